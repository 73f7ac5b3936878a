package com.welravo.skywalk.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body for one image of a gallery folder; image is the file name under the school's
 * storage.
 */
public class GFileModel {

    @SerializedName("idGallery")
    @Expose
    private Integer idGallery;
    @SerializedName("idSchool")
    @Expose
    private String idSchool;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("imageTitle")
    @Expose
    private String imageTitle;

    public Integer getIdGallery() {
        return idGallery;
    }

    public String getIdSchool() {
        return idSchool;
    }

    public String getImage() {
        return image;
    }

    public String getImageTitle() {
        return imageTitle;
    }
}
