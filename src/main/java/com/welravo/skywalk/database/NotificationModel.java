package com.welravo.skywalk.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "notification")
public class NotificationModel {

    /**
     * 0 marks an unsaved row: the insert binds it through nullif(?, 0), so the database picks the
     * key, and getAll later sets the stored key.
     */
    @PrimaryKey(autoGenerate = true)
    private int notification_uid;

    @ColumnInfo(name = "dateNotification")
    private String dateNotification;

    @ColumnInfo(name = "msgNotification")
    private String msgNotification;

    public int getNotification_uid() {
        return notification_uid;
    }

    public void setNotification_uid(int notification_uid) {
        this.notification_uid = notification_uid;
    }

    public String getDateNotification() {
        return dateNotification;
    }

    public void setDateNotification(String dateNotification) {
        this.dateNotification = dateNotification;
    }

    public String getMsgNotification() {
        return msgNotification;
    }

    public void setMsgNotification(String msgNotification) {
        this.msgNotification = msgNotification;
    }


}
