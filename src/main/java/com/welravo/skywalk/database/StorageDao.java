/*
 * Declares the Room operations on storage_attachment: find a row by file id and storage type,
 * delete one row by key, clear the table, and insert a batch.
 */
package com.welravo.skywalk.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

@Dao
public interface StorageDao {

    /**
     * Both filters must match; if several rows do, only one is returned.
     */
    @Query("SELECT * FROM storage_attachment where idFile LIKE  :id AND storageType LIKE :type")
    StorageModel findByID(String id, String type);

    /**
     * Deletes one row by store_uid. emptyTable clears the table.
     */
    @Query("DELETE FROM storage_attachment where store_uid LIKE :id")
    void deleteById(int id);

    @Query("DELETE FROM storage_attachment")
    void emptyTable();

    @Insert
    void insertAll(StorageModel... storageModels);
}
