/*
 * Read-only Gson holder for one noticeboard entry; each field takes the JSON key named in its
 * @SerializedName, and an absent key leaves it null.
 */
package com.welravo.skywalk.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body for one notice (circular). idClass and idSection are null for a notice to all
 * classes; noticeFile is "" when there is no attachment.
 */
public class NoticeModel {

    @SerializedName("idNoticeboard")
    @Expose
    private Integer idNoticeboard;
    @SerializedName("idClass")
    @Expose
    private String idClass;
    @SerializedName("idSection")
    @Expose
    private String idSection;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("notice")
    @Expose
    private String notice;
    /**
     * No attachment is marked by an empty string rather than null, so a check needs isEmpty() as
     * well; a missing key still leaves the field null.
     */
    @SerializedName("noticeFile")
    @Expose
    private String noticeFile;
    @SerializedName("publishDate")
    @Expose
    private String publishDate;
    /**
     * Maps the snake-case JSON key updated_at onto a camel-case field; the annotation value must
     * keep the underscore.
     */
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    public Integer getIdNoticeboard() {
        return idNoticeboard;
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

    public String getNotice() {
        return notice;
    }

    public String getNoticeFile() {
        return noticeFile;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
