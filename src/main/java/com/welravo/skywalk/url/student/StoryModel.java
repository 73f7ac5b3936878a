/*
 * Holds one story's fields as Gson maps them by their SerializedName keys. Every field is
 * nullable, and values arrive either through Gson reflection or through the five setters.
 */
package com.welravo.skywalk.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body for one short story; image is the file name of its picture, or null. The list screen
 * also builds one from an edit broadcast to update a row in place.
 */
public class StoryModel {

    /**
     * idStory is a boxed Integer, so it stays null when the key is absent instead of defaulting to
     * 0.
     */
    @SerializedName("idStory")
    @Expose
    private Integer idStory;
    /**
     * idSchool, idClass and publishDate have no setters, so only Gson fills them and an instance
     * built by hand leaves them null.
     */
    @SerializedName("idSchool")
    @Expose
    private String idSchool;
    @SerializedName("idClass")
    @Expose
    private String idClass;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("source")
    @Expose
    private String source;
    @SerializedName("story")
    @Expose
    private String story;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * publishDate is kept as the raw text the server sends, with no parsing here.
     */
    @SerializedName("publishDate")
    @Expose
    private String publishDate;

    public Integer getIdStory() {
        return idStory;
    }

    public void setIdStory(Integer idStory) {
        this.idStory = idStory;
    }

    public String getIdSchool() {
        return idSchool;
    }

    public String getIdClass() {
        return idClass;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPublishDate() {
        return publishDate;
    }
}
