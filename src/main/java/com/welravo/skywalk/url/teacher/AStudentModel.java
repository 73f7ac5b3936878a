package com.welravo.skywalk.url.teacher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body for one student of a class, as listed for attendance and for picking the students a
 * homework or practice set goes to.
 */
public class AStudentModel {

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
    @SerializedName("ecNo")
    @Expose
    private String ecNo;
    /**
     * Today's attendance as recorded on the server ("P", "A", "IN"), or null when none.
     */
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * True when the attendance was recorded by the device rather than by a teacher.
     */
    @SerializedName("automatic")
    @Expose
    private boolean automatic;
    /**
     * Row state kept by the list; never read from or written to JSON. -1 until set, then 0
     * absent, 1 present, 10/11 not selected/selected.
     */
    private transient int checked = -1;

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

    public String getEcNo() {
        return ecNo;
    }

    public String getStatus() {
        return status;
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }
}
