/*
 * Gson-mapped holder for one NoticeModel under the key "notice" and two string lists under "class"
 * and "section", with plain getters and setters and no checks.
 */
package com.welravo.skywalk.url.teacher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welravo.skywalk.url.student.NoticeModel;

import java.util.List;

public class EditNoticeModel {

    @SerializedName("notice")
    @Expose
    private NoticeModel notice;
    /**
     * Named _class because class is a Java keyword; the annotation maps it to the JSON key
     * "class", and both lists stay null unless the JSON supplies them.
     */
    @SerializedName("class")
    @Expose
    private List<String> _class = null;
    @SerializedName("section")
    @Expose
    private List<String> section = null;

    public NoticeModel getNotice() {
        return notice;
    }

    public void setNotice(NoticeModel notice) {
        this.notice = notice;
    }

    public List<String> getClass_() {
        return _class;
    }

    public void setClass_(List<String> _class) {
        this._class = _class;
    }

    public List<String> getSection() {
        return section;
    }

    public void setSection(List<String> section) {
        this.section = section;
    }
}
