/*
 * Describes one class-section assignment of a teacher, both as a Gson object and as a Room row
 * whose columns share the JSON key names. Room reaches the private fields through the getter and
 * setter pairs. Each row also carries the teacher and school ids, so rows in the table can be told
 * apart by teacher.
 */
package com.welravo.skywalk.url.teacher;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body for one class and section a teacher teaches (TProfileModel.class) and a row of the
 * teacher_class table. All ids are strings of digits. Column names equal the JSON keys; class_uid
 * is local only and stays 0 until the database assigns it.
 */
@Entity(tableName = "teacher_class")
public class TeacherClass {

    /**
     * The server sends no value for this key, so each parsed row has class_uid 0 and Room assigns
     * a new one on insert. The entity declares no unique index, so saving the same list twice
     * stores each class twice.
     */
    @PrimaryKey(autoGenerate = true)
    private int class_uid;

    @SerializedName("className")
    @Expose
    @ColumnInfo(name = "className")
    private String className;
    @SerializedName("sectionName")
    @Expose
    @ColumnInfo(name = "sectionName")
    private String sectionName;
    /**
     * Both ids here are strings, while ClassSecModel uses Integer for idClass and idSection.
     * Matching the two needs a conversion, for example "3" against 3.
     */
    @SerializedName("idClass")
    @Expose
    @ColumnInfo(name = "idClass")
    private String idClass;
    @SerializedName("idSection")
    @Expose
    @ColumnInfo(name = "idSection")
    private String idSection;
    /**
     * idTeacherClass comes from the server and is separate from class_uid. Room does not treat it
     * as a key, so two rows may hold the same value.
     */
    @SerializedName("idTeacherClass")
    @Expose
    @ColumnInfo(name = "idTeacherClass")
    private String idTeacherClass;
    @SerializedName("idSchool")
    @Expose
    @ColumnInfo(name = "idSchool")
    private String idSchool;
    /**
     * idTeacher is a string here but an Integer in TProfile, so joining the two needs a
     * conversion.
     */
    @SerializedName("idTeacher")
    @Expose
    @ColumnInfo(name = "idTeacher")
    private String idTeacher;

    public int getClass_uid() {
        return class_uid;
    }

    public void setClass_uid(int class_uid) {
        this.class_uid = class_uid;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getIdClass() {
        return idClass;
    }

    public void setIdClass(String idClass) {
        this.idClass = idClass;
    }

    public String getIdSection() {
        return idSection;
    }

    public void setIdSection(String idSection) {
        this.idSection = idSection;
    }

    public String getIdTeacherClass() {
        return idTeacherClass;
    }

    public void setIdTeacherClass(String idTeacherClass) {
        this.idTeacherClass = idTeacherClass;
    }

    public String getIdSchool() {
        return idSchool;
    }

    public void setIdSchool(String idSchool) {
        this.idSchool = idSchool;
    }

    public String getIdTeacher() {
        return idTeacher;
    }

    public void setIdTeacher(String idTeacher) {
        this.idTeacher = idTeacher;
    }
}
