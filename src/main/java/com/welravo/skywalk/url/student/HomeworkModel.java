/*
 * Read-only Gson holder for one entry of the homework list; every field is filled from the JSON
 * key named in its @SerializedName and stays null when that key is absent.
 */
package com.welravo.skywalk.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body for one homework. idClass and idSection are null when it is not tied to a class;
 * homeworkFile is null when there is no attachment.
 */
public class HomeworkModel {

    /**
     * Boxed Integer, so it can be null; unboxing it to int without a check would throw.
     */
    @SerializedName("idHomework")
    @Expose
    private Integer idHomework;
    @SerializedName("idClass")
    @Expose
    private String idClass;
    @SerializedName("idSection")
    @Expose
    private String idSection;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("homework")
    @Expose
    private String homework;
    @SerializedName("homeworkFile")
    @Expose
    private String homeworkFile;
    @SerializedName("publishDate")
    @Expose
    private String publishDate;
    /**
     * The Java name differs from the snake-case JSON key, so a rename must keep the annotation's
     * value.
     */
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    public Integer getIdHomework() {
        return idHomework;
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

    public String getHomework() {
        return homework;
    }

    public String getHomeworkFile() {
        return homeworkFile;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
