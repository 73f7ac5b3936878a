package com.welravo.skywalk.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body for one gallery folder; image is the file name of its thumbnail. The list screen also
 * creates an empty one as the teacher's "add folder" tile.
 */
public class GalleryModel {

    @SerializedName("idFolder")
    @Expose
    private Integer idFolder;
    @SerializedName("idSchool")
    @Expose
    private String idSchool;
    @SerializedName("folderName")
    @Expose
    private String folderName;
    @SerializedName("image")
    @Expose
    private String image;

    public Integer getIdFolder() {
        return idFolder;
    }

    public String getIdSchool() {
        return idSchool;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getImage() {
        return image;
    }
}
