/*
 * Declares the Room operations on user_profile, whose rows map to ProfileModel: list all, look one
 * up by student id, clear, and batch insert.
 */
package com.welravo.skywalk.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.welravo.skywalk.url.student.ProfileModel;

import java.util.List;

@Dao
public interface ProfileDao {
    @Query("SELECT * FROM user_profile")
    List<ProfileModel> getAll();

    /**
     * Returns one ProfileModel for an idStudent match, or null when nothing matches.
     */
    @Query("SELECT * FROM user_profile where idStudent LIKE  :id")
    ProfileModel findByID(String id);

    @Query("DELETE FROM user_profile")
    void emptyTable();

    @Insert
    void insertAll(ProfileModel... profileModels);
}
