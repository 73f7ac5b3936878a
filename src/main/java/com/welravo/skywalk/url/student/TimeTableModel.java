package com.welravo.skywalk.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body for one timetable period. idWeekday is a digit string ("1" = Monday); times are
 * "HH:mm:ss". A row without subjectName whose isLunchBreak is "o" is a break.
 */
public class TimeTableModel {

    @SerializedName("idWeekday")
    @Expose
    private String idWeekday;
    @SerializedName("fromTime")
    @Expose
    private String fromTime;
    @SerializedName("toTime")
    @Expose
    private String toTime;
    @SerializedName("periodName")
    @Expose
    private String periodName;
    @SerializedName("subjectName")
    @Expose
    private String subjectName;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("isLunchBreak")
    @Expose
    private String isLunchBreak;

    public String getIdWeekday() {
        return idWeekday;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public String getPeriodName() {
        return periodName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getIsLunchBreak() {
        return isLunchBreak;
    }
}
