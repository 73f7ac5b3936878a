/*
 * Holds the id and name of a class and of a section as Gson maps them. Every field has a setter,
 * so the same type serves both rows parsed from JSON and rows filled in by code.
 */
package com.welravo.skywalk.url.teacher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body for one class or one section of the school. The screens also build "--Select All--"
 * rows by hand with id 0.
 */
public class ClassSecModel {

    /**
     * idClass and idSection are boxed Integers that are null when the key is absent, so null, 0
     * and a real id are three distinct states.
     */
    @SerializedName("idClass")
    @Expose
    private Integer idClass;
    @SerializedName("className")
    @Expose
    private String className;
    @SerializedName("idSection")
    @Expose
    private Integer idSection;
    @SerializedName("sectionName")
    @Expose
    private String sectionName;

    public Integer getIdClass() {
        return idClass;
    }

    public void setIdClass(Integer idClass) {
        this.idClass = idClass;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Integer getIdSection() {
        return idSection;
    }

    public void setIdSection(Integer idSection) {
        this.idSection = idSection;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
}
