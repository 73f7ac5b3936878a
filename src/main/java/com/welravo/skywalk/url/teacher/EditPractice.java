package com.welravo.skywalk.url.teacher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welravo.skywalk.url.student.PracticeModel;

import java.util.List;

/**
 * Gson body for editing a practice set: the set plus the students it targets. The student list
 * stays null when the key is missing (the set goes to whole sections).
 */
public class EditPractice {

    @SerializedName("practice")
    @Expose
    private PracticeModel practice;
    @SerializedName("student")
    @Expose
    private List<String> student = null;

    public PracticeModel getPractice() {
        return practice;
    }

    public List<String> getStudent() {
        return student;
    }
}
