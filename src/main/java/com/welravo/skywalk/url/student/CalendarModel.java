package com.welravo.skywalk.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Gson body for one calendar event. fromDate is a Date, so the Gson that reads it needs the
 * server's date format ("yyyy-MM-dd").
 */
public class CalendarModel {

    @SerializedName("fromDate")
    @Expose
    private Date fromDate;
    /**
     * English month name of the event, e.g. "January"; its first three letters name the header
     * image.
     */
    @SerializedName("month")
    @Expose
    private String month;
    @SerializedName("holidayName")
    @Expose
    private String holidayName;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Colour index chosen by the list adapter; local state, never read from or written to JSON.
     */
    private transient int colorIndex = -1;

    public Date getFromDate() {
        return fromDate;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getHolidayName() {
        return holidayName;
    }

    public String getType() {
        return type;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }
}
