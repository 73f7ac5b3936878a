/*
 * Stores a teacher's profile both as JSON fields mapped by Gson and as a Room row whose columns
 * carry the same names. Room reaches the private fields through the getter and setter pairs, which
 * is why every field, the local key included, has both. The key carries no Expose or
 * SerializedName, so a Gson set to require Expose skips it. A Gson set that way also never fills
 * it from the response.
 */
package com.welravo.skywalk.url.teacher;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body for a teacher's profile (TProfileModel.profile) and the single row of the
 * teacher_profile table. Column names equal the JSON keys; tprofile_uid is local only and stays 0
 * until the database assigns it.
 */
@Entity(tableName = "teacher_profile")
public class TProfile {

    /**
     * On insert Room treats 0 as unset and generates a key. A freshly parsed profile saved as-is
     * therefore gets a new uid rather than matching the stored row, unless the existing uid is
     * copied onto it first.
     */
    @PrimaryKey(autoGenerate = true)
    private int tprofile_uid;

    /**
     * idTeacher is a boxed Integer, unlike the other ids here, which stay strings. It is null when
     * the key is missing, and Room keeps it in a nullable integer column.
     */
    @SerializedName("idTeacher")
    @Expose
    @ColumnInfo(name = "idTeacher")
    private Integer idTeacher;
    @SerializedName("idSchool")
    @Expose
    @ColumnInfo(name = "idSchool")
    private String idSchool;
    /**
     * idType stays a string as received, and nothing in this type checks its value.
     */
    @SerializedName("idType")
    @Expose
    @ColumnInfo(name = "idType")
    private String idType;
    @SerializedName("enrollmentNo")
    @Expose
    @ColumnInfo(name = "enrollmentNo")
    private String enrollmentNo;
    @SerializedName("firstName")
    @Expose
    @ColumnInfo(name = "firstName")
    private String firstName;
    @SerializedName("lastName")
    @Expose
    @ColumnInfo(name = "lastName")
    private String lastName;
    @SerializedName("guardianName")
    @Expose
    @ColumnInfo(name = "guardianName")
    private String guardianName;
    /**
     * photo holds whatever the server sends for the picture, and it is stored unchanged.
     */
    @SerializedName("photo")
    @Expose
    @ColumnInfo(name = "photo")
    private String photo;
    @SerializedName("address")
    @Expose
    @ColumnInfo(name = "address")
    private String address;
    @SerializedName("mobile")
    @Expose
    @ColumnInfo(name = "mobile")
    private String mobile;
    @SerializedName("email")
    @Expose
    @ColumnInfo(name = "email")
    private String email;
    /**
     * dob and doj are kept as text as received, so Room stores them as TEXT columns with no date
     * conversion; any comparison by date needs parsing first.
     */
    @SerializedName("dob")
    @Expose
    @ColumnInfo(name = "dob")
    private String dob;
    @SerializedName("doj")
    @Expose
    @ColumnInfo(name = "doj")
    private String doj;
    @SerializedName("schoolName")
    @Expose
    @ColumnInfo(name = "schoolName")
    private String schoolName;

    /**
     * The uid accessors exist for Room; code that replaces the stored profile has to carry this
     * value over to hit the same row.
     */
    public int getTprofile_uid() {
        return tprofile_uid;
    }

    public void setTprofile_uid(int tprofile_uid) {
        this.tprofile_uid = tprofile_uid;
    }

    public Integer getIdTeacher() {
        return idTeacher;
    }

    public void setIdTeacher(Integer idTeacher) {
        this.idTeacher = idTeacher;
    }

    public String getIdSchool() {
        return idSchool;
    }

    public void setIdSchool(String idSchool) {
        this.idSchool = idSchool;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getEnrollmentNo() {
        return enrollmentNo;
    }

    public void setEnrollmentNo(String enrollmentNo) {
        this.enrollmentNo = enrollmentNo;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGuardianName() {
        return guardianName;
    }

    public void setGuardianName(String guardianName) {
        this.guardianName = guardianName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getDoj() {
        return doj;
    }

    public void setDoj(String doj) {
        this.doj = doj;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
