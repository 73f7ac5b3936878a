/*
 * Read-only Gson holder for one newsletter item; it has no setters and no id field of its own, so
 * items can only be told apart by their values.
 */
package com.welravo.skywalk.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body for one newsletter. image is null for a video-only entry, which then opens
 * videoLink.
 */
public class NewsLetterModel {

    @SerializedName("idSchool")
    @Expose
    private String idSchool;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * The publish date is raw server text and is not parsed here.
     */
    @SerializedName("publishDate")
    @Expose
    private String publishDate;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * The video link is kept as the server sent it, and no URL checking is done.
     */
    @SerializedName("videoLink")
    @Expose
    private String videoLink;

    public String getIdSchool() {
        return idSchool;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getImage() {
        return image;
    }

    public String getVideoLink() {
        return videoLink;
    }
}
