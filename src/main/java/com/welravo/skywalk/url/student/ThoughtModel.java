package com.welravo.skywalk.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body for one thought of the day; image is the file name of its picture, or null. The list
 * screen also builds one from an edit broadcast to update a row in place.
 */
public class ThoughtModel {

    @SerializedName("idThought")
    @Expose
    private Integer idThought;
    @SerializedName("idSchool")
    @Expose
    private String idSchool;
    @SerializedName("idClass")
    @Expose
    private String idClass;
    @SerializedName("thought")
    @Expose
    private String thought;
    @SerializedName("source")
    @Expose
    private String source;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("publishDate")
    @Expose
    private String publishDate;

    public Integer getIdThought() {
        return idThought;
    }

    public void setIdThought(Integer idThought) {
        this.idThought = idThought;
    }

    public String getIdSchool() {
        return idSchool;
    }

    public String getIdClass() {
        return idClass;
    }

    public String getThought() {
        return thought;
    }

    public void setThought(String thought) {
        this.thought = thought;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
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
