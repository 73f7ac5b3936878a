package com.welravo.skywalk.url.teacher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welravo.skywalk.url.student.HomeworkModel;

import java.util.List;

/**
 * Gson body for editing a homework: the homework plus the students it targets. The student list
 * stays null when the key is missing (the homework goes to whole sections).
 */
public class EditHomework {

    @SerializedName("homework")
    @Expose
    private HomeworkModel homework;
    @SerializedName("student")
    @Expose
    private List<String> student = null;

    public HomeworkModel getHomework() {
        return homework;
    }

    public List<String> getStudent() {
        return student;
    }
}
