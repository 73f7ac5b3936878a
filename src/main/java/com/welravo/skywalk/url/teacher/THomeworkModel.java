package com.welravo.skywalk.url.teacher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body with the outcome of a write request, also parsed from 422 error bodies. success is
 * "SUCCESS" when the write went through; message carries an error text, or the stored file name
 * after some updates, and may be null.
 */
public class THomeworkModel {

    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("message")
    @Expose
    private String message;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
