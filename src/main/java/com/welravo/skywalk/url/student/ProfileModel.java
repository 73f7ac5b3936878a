/*
 * Serves both as the Gson target for a profile response and as a Room row, so a parsed object can
 * be inserted directly and a stored one read back with the same getters. Each data field carries
 * equal @SerializedName and @ColumnInfo values, so renaming a Java field changes neither the JSON
 * mapping nor the table, while changing either annotation value breaks that side. Room reads and
 * writes the private fields through the getter and setter pairs, and every field has both. All
 * values, dates and ids included, are plain Strings.
 */
package com.welravo.skywalk.url.student;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body for one student profile (a parent receives one per child) and a row of the
 * user_profile table. Column names equal the JSON keys; profile_uid is local only and stays 0
 * until the database assigns it.
 */
@Entity(tableName = "user_profile")
public class ProfileModel {

    @PrimaryKey(autoGenerate = true)
    private int profile_uid;

    /**
     * School name, telephone and email are copied into every profile row, so with several children
     * stored, the same school data appears once per row.
     */
    @SerializedName("schoolName")
    @Expose
    @ColumnInfo(name = "schoolName")
    private String schoolName;
    @SerializedName("telephone")
    @Expose
    @ColumnInfo(name = "telephone")
    private String telephone;
    @SerializedName("email")
    @Expose
    @ColumnInfo(name = "email")
    private String email;
    /**
     * Class and section come here as names and, separately, as idClass and idSection below; both
     * pairs are plain text.
     */
    @SerializedName("className")
    @Expose
    @ColumnInfo(name = "className")
    private String className;
    @SerializedName("sectionName")
    @Expose
    @ColumnInfo(name = "sectionName")
    private String sectionName;
    /**
     * Any name part is null when its key is absent, so joining them with + would print the text
     * "null".
     */
    @SerializedName("firstName")
    @Expose
    @ColumnInfo(name = "firstName")
    private String firstName;
    @SerializedName("middleName")
    @Expose
    @ColumnInfo(name = "middleName")
    private String middleName;
    @SerializedName("lastName")
    @Expose
    @ColumnInfo(name = "lastName")
    private String lastName;
    /**
     * Dates of birth stay as the server's text; the Gson date format set in ApiConnector affects
     * only Date fields, and Room stores the text unchanged.
     */
    @SerializedName("studentDob")
    @Expose
    @ColumnInfo(name = "studentDob")
    private String studentDob;
    @SerializedName("studentPob")
    @Expose
    @ColumnInfo(name = "studentPob")
    private String studentPob;
    @SerializedName("gender")
    @Expose
    @ColumnInfo(name = "gender")
    private String gender;
    @SerializedName("aadhaarNo")
    @Expose
    @ColumnInfo(name = "aadhaarNo")
    private String aadhaarNo;
    @SerializedName("bloodGroup")
    @Expose
    @ColumnInfo(name = "bloodGroup")
    private String bloodGroup;
    /**
     * The address, pincode and phone numbers are Strings, which keeps leading zeros that a numeric
     * type would drop.
     */
    @SerializedName("resAddress")
    @Expose
    @ColumnInfo(name = "resAddress")
    private String resAddress;
    @SerializedName("resCity")
    @Expose
    @ColumnInfo(name = "resCity")
    private String resCity;
    @SerializedName("resPincode")
    @Expose
    @ColumnInfo(name = "resPincode")
    private String resPincode;
    @SerializedName("resTelephone")
    @Expose
    @ColumnInfo(name = "resTelephone")
    private String resTelephone;
    /**
     * The student id is text in both the JSON and the table; code that needs a number must parse
     * it, and Integer.parseInt throws NumberFormatException on null or non-digit text.
     */
    @SerializedName("idStudent")
    @Expose
    @ColumnInfo(name = "idStudent")
    private String idStudent;
    /**
     * The school, financial year, class and section ids are also text, so comparisons must use
     * equals rather than ==.
     */
    @SerializedName("idSchool")
    @Expose
    @ColumnInfo(name = "idSchool")
    private String idSchool;
    @SerializedName("idFinancialYear")
    @Expose
    @ColumnInfo(name = "idFinancialYear")
    private String idFinancialYear;
    /**
     * admissionNo and ecNo are kept exactly as sent, so any leading zeros or letters survive.
     */
    @SerializedName("admissionNo")
    @Expose
    @ColumnInfo(name = "admissionNo")
    private String admissionNo;
    @SerializedName("idClass")
    @Expose
    @ColumnInfo(name = "idClass")
    private String idClass;
    @SerializedName("idSection")
    @Expose
    @ColumnInfo(name = "idSection")
    private String idSection;
    @SerializedName("ecNo")
    @Expose
    @ColumnInfo(name = "ecNo")
    private String ecNo;
    /**
     * The photo is stored as the text the server sends; this class builds no path or URL from it.
     */
    @SerializedName("photo")
    @Expose
    @ColumnInfo(name = "photo")
    private String photo;
    @SerializedName("financialYearName")
    @Expose
    @ColumnInfo(name = "financialYearName")
    private String financialYearName;
    /**
     * The field, JSON key and column all use the name motherTounge; both annotation values must
     * stay equal to the server's key and the existing column for parsing and queries to keep
     * working.
     */
    @SerializedName("motherTounge")
    @Expose
    @ColumnInfo(name = "motherTounge")
    private String motherTounge;
    @SerializedName("contactPerson")
    @Expose
    @ColumnInfo(name = "contactPerson")
    private String contactPerson;
    /**
     * Parent fields use snake-case JSON and column names while the Java fields are camel-case, so
     * SQL queries on this table must use names like father_fname, not fatherFname.
     */
    @SerializedName("father_fname")
    @Expose
    @ColumnInfo(name = "father_fname")
    private String fatherFname;
    @SerializedName("father_lname")
    @Expose
    @ColumnInfo(name = "father_lname")
    private String fatherLname;
    /**
     * Parents' dates of birth are text as well, in whatever format the server uses.
     */
    @SerializedName("father_dob")
    @Expose
    @ColumnInfo(name = "father_dob")
    private String fatherDob;
    @SerializedName("father_qualification")
    @Expose
    @ColumnInfo(name = "father_qualification")
    private String fatherQualification;
    @SerializedName("father_occupation")
    @Expose
    @ColumnInfo(name = "father_occupation")
    private String fatherOccupation;
    @SerializedName("father_designation")
    @Expose
    @ColumnInfo(name = "father_designation")
    private String fatherDesignation;
    @SerializedName("father_company")
    @Expose
    @ColumnInfo(name = "father_company")
    private String fatherCompany;
    @SerializedName("father_workloc")
    @Expose
    @ColumnInfo(name = "father_workloc")
    private String fatherWorkloc;
    /**
     * Telephone and mobile are separate columns, and either can be null on its own.
     */
    @SerializedName("father_telephone")
    @Expose
    @ColumnInfo(name = "father_telephone")
    private String fatherTelephone;
    @SerializedName("father_mobile")
    @Expose
    @ColumnInfo(name = "father_mobile")
    private String fatherMobile;
    @SerializedName("father_email")
    @Expose
    @ColumnInfo(name = "father_email")
    private String fatherEmail;
    /**
     * The mother block mirrors the father block field for field, with the same snake-case naming
     * in the JSON and the table.
     */
    @SerializedName("mother_fname")
    @Expose
    @ColumnInfo(name = "mother_fname")
    private String motherFname;
    @SerializedName("mother_lname")
    @Expose
    @ColumnInfo(name = "mother_lname")
    private String motherLname;
    @SerializedName("mother_dob")
    @Expose
    @ColumnInfo(name = "mother_dob")
    private String motherDob;
    @SerializedName("mother_qualification")
    @Expose
    @ColumnInfo(name = "mother_qualification")
    private String motherQualification;
    @SerializedName("mother_occupation")
    @Expose
    @ColumnInfo(name = "mother_occupation")
    private String motherOccupation;
    @SerializedName("mother_designation")
    @Expose
    @ColumnInfo(name = "mother_designation")
    private String motherDesignation;
    @SerializedName("mother_company")
    @Expose
    @ColumnInfo(name = "mother_company")
    private String motherCompany;
    @SerializedName("mother_workloc")
    @Expose
    @ColumnInfo(name = "mother_workloc")
    private String motherWorkloc;
    @SerializedName("mother_telephone")
    @Expose
    @ColumnInfo(name = "mother_telephone")
    private String motherTelephone;
    @SerializedName("mother_mobile")
    @Expose
    @ColumnInfo(name = "mother_mobile")
    private String motherMobile;
    @SerializedName("mother_email")
    @Expose
    @ColumnInfo(name = "mother_email")
    private String motherEmail;
    /**
     * Room needs a getter for each private field to read rows; removing one of these accessors
     * would stop the entity from compiling with Room.
     */
    public int getProfile_uid() {
        return profile_uid;
    }

    /**
     * Room calls this with the generated key when it reads a row back; setting a nonzero value
     * before insert makes the insert use that key instead of generating one.
     */
    public void setProfile_uid(int profile_uid) {
        this.profile_uid = profile_uid;
    }

    public String getSchoolName() {
        return schoolName;
    }

    /**
     * The setters let Room fill fields when loading rows; Gson does not use them, because it
     * writes the fields directly.
     */
    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Returns the date of birth as unparsed text; callers who want a Date must parse it with the
     * server's format themselves.
     */
    public String getStudentDob() {
        return studentDob;
    }

    public void setStudentDob(String studentDob) {
        this.studentDob = studentDob;
    }

    public String getStudentPob() {
        return studentPob;
    }

    public void setStudentPob(String studentPob) {
        this.studentPob = studentPob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAadhaarNo() {
        return aadhaarNo;
    }

    public void setAadhaarNo(String aadhaarNo) {
        this.aadhaarNo = aadhaarNo;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public String getResAddress() {
        return resAddress;
    }

    public void setResAddress(String resAddress) {
        this.resAddress = resAddress;
    }

    public String getResCity() {
        return resCity;
    }

    public void setResCity(String resCity) {
        this.resCity = resCity;
    }

    public String getResPincode() {
        return resPincode;
    }

    public void setResPincode(String resPincode) {
        this.resPincode = resPincode;
    }

    public String getResTelephone() {
        return resTelephone;
    }

    public void setResTelephone(String resTelephone) {
        this.resTelephone = resTelephone;
    }

    /**
     * Returns the id as text, or null when the profile JSON lacked idStudent.
     */
    public String getIdStudent() {
        return idStudent;
    }

    /**
     * Changing the id here does not change the row's key; profile_uid alone identifies the row for
     * updates and deletes.
     */
    public void setIdStudent(String idStudent) {
        this.idStudent = idStudent;
    }

    public String getIdSchool() {
        return idSchool;
    }

    public void setIdSchool(String idSchool) {
        this.idSchool = idSchool;
    }

    public String getIdFinancialYear() {
        return idFinancialYear;
    }

    public void setIdFinancialYear(String idFinancialYear) {
        this.idFinancialYear = idFinancialYear;
    }

    public String getAdmissionNo() {
        return admissionNo;
    }

    public void setAdmissionNo(String admissionNo) {
        this.admissionNo = admissionNo;
    }

    public String getIdClass() {
        return idClass;
    }

    /**
     * Only the id changes; className is not updated with it, so both must be set together to keep
     * them consistent.
     */
    public void setIdClass(String idClass) {
        this.idClass = idClass;
    }

    public String getIdSection() {
        return idSection;
    }

    public void setIdSection(String idSection) {
        this.idSection = idSection;
    }

    public String getEcNo() {
        return ecNo;
    }

    public void setEcNo(String ecNo) {
        this.ecNo = ecNo;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getFinancialYearName() {
        return financialYearName;
    }

    public void setFinancialYearName(String financialYearName) {
        this.financialYearName = financialYearName;
    }

    /**
     * The accessor names follow the field name motherTounge, which Room uses to match the getter
     * and setter to the field.
     */
    public String getMotherTounge() {
        return motherTounge;
    }

    public void setMotherTounge(String motherTounge) {
        this.motherTounge = motherTounge;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    /**
     * The parent accessors are camel-case forms of the field names, not of the snake-case columns;
     * Room pairs them by field name.
     */
    public String getFatherFname() {
        return fatherFname;
    }

    public void setFatherFname(String fatherFname) {
        this.fatherFname = fatherFname;
    }

    public String getFatherLname() {
        return fatherLname;
    }

    public void setFatherLname(String fatherLname) {
        this.fatherLname = fatherLname;
    }

    public String getFatherDob() {
        return fatherDob;
    }

    public void setFatherDob(String fatherDob) {
        this.fatherDob = fatherDob;
    }

    public String getFatherQualification() {
        return fatherQualification;
    }

    public void setFatherQualification(String fatherQualification) {
        this.fatherQualification = fatherQualification;
    }

    public String getFatherOccupation() {
        return fatherOccupation;
    }

    public void setFatherOccupation(String fatherOccupation) {
        this.fatherOccupation = fatherOccupation;
    }

    public String getFatherDesignation() {
        return fatherDesignation;
    }

    public void setFatherDesignation(String fatherDesignation) {
        this.fatherDesignation = fatherDesignation;
    }

    public String getFatherCompany() {
        return fatherCompany;
    }

    public void setFatherCompany(String fatherCompany) {
        this.fatherCompany = fatherCompany;
    }

    public String getFatherWorkloc() {
        return fatherWorkloc;
    }

    public void setFatherWorkloc(String fatherWorkloc) {
        this.fatherWorkloc = fatherWorkloc;
    }

    public String getFatherTelephone() {
        return fatherTelephone;
    }

    public void setFatherTelephone(String fatherTelephone) {
        this.fatherTelephone = fatherTelephone;
    }

    public String getFatherMobile() {
        return fatherMobile;
    }

    public void setFatherMobile(String fatherMobile) {
        this.fatherMobile = fatherMobile;
    }

    public String getFatherEmail() {
        return fatherEmail;
    }

    public void setFatherEmail(String fatherEmail) {
        this.fatherEmail = fatherEmail;
    }

    /**
     * The mother accessors repeat the father ones, and each reads or writes only its own field.
     */
    public String getMotherFname() {
        return motherFname;
    }

    public void setMotherFname(String motherFname) {
        this.motherFname = motherFname;
    }

    public String getMotherLname() {
        return motherLname;
    }

    public void setMotherLname(String motherLname) {
        this.motherLname = motherLname;
    }

    public String getMotherDob() {
        return motherDob;
    }

    public void setMotherDob(String motherDob) {
        this.motherDob = motherDob;
    }

    public String getMotherQualification() {
        return motherQualification;
    }

    public void setMotherQualification(String motherQualification) {
        this.motherQualification = motherQualification;
    }

    public String getMotherOccupation() {
        return motherOccupation;
    }

    public void setMotherOccupation(String motherOccupation) {
        this.motherOccupation = motherOccupation;
    }

    public String getMotherDesignation() {
        return motherDesignation;
    }

    public void setMotherDesignation(String motherDesignation) {
        this.motherDesignation = motherDesignation;
    }

    public String getMotherCompany() {
        return motherCompany;
    }

    public void setMotherCompany(String motherCompany) {
        this.motherCompany = motherCompany;
    }

    public String getMotherWorkloc() {
        return motherWorkloc;
    }

    public void setMotherWorkloc(String motherWorkloc) {
        this.motherWorkloc = motherWorkloc;
    }

    public String getMotherTelephone() {
        return motherTelephone;
    }

    public void setMotherTelephone(String motherTelephone) {
        this.motherTelephone = motherTelephone;
    }

    public String getMotherMobile() {
        return motherMobile;
    }

    public void setMotherMobile(String motherMobile) {
        this.motherMobile = motherMobile;
    }

    public String getMotherEmail() {
        return motherEmail;
    }

    public void setMotherEmail(String motherEmail) {
        this.motherEmail = motherEmail;
    }
}
