/*
 * Declares the Room operations on teacher_profile, whose rows map to TProfile: list all, find one
 * by teacher id, clear, and batch insert.
 */
package com.welravo.skywalk.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.welravo.skywalk.url.teacher.TProfile;

import java.util.List;

@Dao
public interface TProfileDao {
    @Query("SELECT * FROM teacher_profile")
    List<TProfile> getAll();

    /**
     * Returns at most one TProfile; when no idTeacher matches, Room returns null.
     */
    @Query("SELECT * FROM teacher_profile where idTeacher LIKE  :id")
    TProfile findByID(String id);

    @Query("DELETE FROM teacher_profile")
    void emptyTable();

    @Insert
    void insertAll(TProfile... teachers);
}
