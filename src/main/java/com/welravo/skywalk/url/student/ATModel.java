package com.welravo.skywalk.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body for one attendance day of a student: the date ("yyyy-MM-dd") and its status
 * ("P"/"IN" present, "A" absent).
 */
public class ATModel {

    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("status")
    @Expose
    private String status;

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }
}
