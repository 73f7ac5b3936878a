/*
 * Declares the Room operations on the notification table: list all rows, count them, clear the
 * table, delete one row by key, and insert a batch.
 */
package com.welravo.skywalk.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface NotificationDao {

    /**
     * Rows come back highest notification_uid first.
     */
    @Query("SELECT * FROM notification ORDER BY notification_uid DESC")
    List<NotificationModel> getAll();

    @Query("SELECT COUNT(*) FROM notification")
    int getCount();

    @Query("DELETE FROM notification")
    void emptyTable();

    /**
     * Deletes one row by uid. emptyTable clears the whole table.
     */
    @Query("DELETE FROM notification where notification_uid LIKE  :id ")
    void deleteById(int id);

    @Insert
    void insertAll(NotificationModel... notification);
}
