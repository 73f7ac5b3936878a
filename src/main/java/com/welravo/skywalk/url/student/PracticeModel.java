package com.welravo.skywalk.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body for one practice set. idClass and idSection are null when it is not tied to a class;
 * practiceFile is null when there is no attachment. The list screen also builds one from an edit
 * broadcast to update a row in place.
 */
public class PracticeModel {

    @SerializedName("idSet")
    @Expose
    private Integer idSet;
    @SerializedName("idClass")
    @Expose
    private String idClass;
    @SerializedName("idSection")
    @Expose
    private String idSection;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("practiceFile")
    @Expose
    private String practiceFile;
    @SerializedName("publishDate")
    @Expose
    private String publishDate;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    public Integer getIdSet() {
        return idSet;
    }

    public void setIdSet(Integer idSet) {
        this.idSet = idSet;
    }

    public String getIdClass() {
        return idClass;
    }

    public String getIdSection() {
        return idSection;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPracticeFile() {
        return practiceFile;
    }

    public void setPracticeFile(String practiceFile) {
        this.practiceFile = practiceFile;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
