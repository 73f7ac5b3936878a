/*
 * Gson-mapped teacher profile response: a TProfile under "profile" and a TeacherClass list under
 * "class".
 */
package com.welravo.skywalk.url.teacher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TProfileModel {

    @SerializedName("profile")
    @Expose
    private TProfile profile;
    @SerializedName("class")
    @Expose
    private List<TeacherClass> _class = null;

    public TProfile getProfile() {
        return profile;
    }

    public void setProfile(TProfile profile) {
        this.profile = profile;
    }

    /**
     * The accessors are named differently from the field, but Gson reads fields directly, so only
     * the annotation string matters for parsing.
     */
    public List<TeacherClass> get_Teacher_classes() {
        return _class;
    }

    public void set_Teacher_classes(List<TeacherClass> teacherClasses) {
        this._class = teacherClasses;
    }

}
