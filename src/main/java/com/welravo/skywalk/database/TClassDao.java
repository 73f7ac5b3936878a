/*
 * Declares the Room operations on teacher_class, whose rows map to TeacherClass: read every row,
 * clear the table, and insert a batch.
 */
package com.welravo.skywalk.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.welravo.skywalk.url.teacher.TeacherClass;

import java.util.List;

@Dao
public interface TClassDao {

    /**
     * There is no ORDER BY, so this query does not fix the row order.
     */
    @Query("SELECT * FROM teacher_class")
    List<TeacherClass> getAll();

    @Query("DELETE FROM teacher_class")
    void emptyTable();

    @Insert
    void insertAll(TeacherClass... teacherClasses);
}
