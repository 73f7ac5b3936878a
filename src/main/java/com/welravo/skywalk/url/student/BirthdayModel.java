/*
 * Read-only holder that Gson fills from the birthday list response; it has no setters, so every
 * value comes from the JSON key named in its @SerializedName, and a missing key leaves that field
 * null.
 */
package com.welravo.skywalk.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body for one student whose birthday is listed.
 */
public class BirthdayModel {

    @SerializedName("idStudent")
    @Expose
    private String idStudent;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("middleName")
    @Expose
    private String middleName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    /**
     * The date of birth stays a String exactly as the server sent it; Gson's date format applies
     * only to Date fields, so nothing is parsed here.
     */
    @SerializedName("studentDob")
    @Expose
    private String studentDob;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("className")
    @Expose
    private String className;
    @SerializedName("sectionName")
    @Expose
    private String sectionName;

    public String getIdStudent() {
        return idStudent;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getStudentDob() {
        return studentDob;
    }

    public String getGender() {
        return gender;
    }

    public String getClassName() {
        return className;
    }

    public String getSectionName() {
        return sectionName;
    }
}
