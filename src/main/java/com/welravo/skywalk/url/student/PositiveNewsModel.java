/*
 * Gson fills every field from the news response, but this class also has setters for the editable
 * parts, so one object can be created empty and filled from edited values. idSchool, idClass and
 * publishDate have no setters and stay null on an object built that way.
 */
package com.welravo.skywalk.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body for one positive-news item; image is the file name of its picture, or null. The list
 * screen also builds one from an edit broadcast to update a row in place.
 */
public class PositiveNewsModel {

    @SerializedName("idNews")
    @Expose
    private Integer idNews;
    @SerializedName("idSchool")
    @Expose
    private String idSchool;
    @SerializedName("idClass")
    @Expose
    private String idClass;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("news")
    @Expose
    private String news;
    @SerializedName("source")
    @Expose
    private String source;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("publishDate")
    @Expose
    private String publishDate;

    public Integer getIdNews() {
        return idNews;
    }

    /**
     * idNews is the only field that identifies the item, so a built object needs it set before it
     * can match an existing row.
     */
    public void setIdNews(Integer idNews) {
        this.idNews = idNews;
    }

    public String getIdSchool() {
        return idSchool;
    }

    public String getIdClass() {
        return idClass;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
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

    /**
     * Stores the file name only as given; no path or URL is added here.
     */
    public void setImage(String image) {
        this.image = image;
    }

    public String getPublishDate() {
        return publishDate;
    }
}
