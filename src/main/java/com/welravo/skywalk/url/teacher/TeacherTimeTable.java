package com.welravo.skywalk.url.teacher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welravo.skywalk.url.student.TimeTableModel;

import java.util.List;

/**
 * Gson body for the timetable of one class and section as seen by a teacher: the periods and the
 * teacher's subject rows for that class. The class list stays null when the key is missing.
 */
public class TeacherTimeTable {

    @SerializedName("periods")
    @Expose
    private List<TimeTableModel> periods = null;
    @SerializedName("classes")
    @Expose
    private List<Classes> classes = null;

    public List<TimeTableModel> getPeriods() {
        return periods;
    }

    public List<Classes> getClasses() {
        return classes;
    }

    /**
     * One subject the teacher teaches in the requested class.
     */
    public static class Classes {

        @SerializedName("subjectName")
        @Expose
        private String subjectName;

        public String getSubjectName() {
            return subjectName;
        }
    }
}
