package com.welravo.skywalk.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One downloaded attachment kept on the device: which server file it is, which kind of item it
 * belongs to, where it was saved, its MIME type and when it was downloaded. A uid of 0 means the
 * database assigns the key on insert.
 */
@Entity(tableName = "storage_attachment")
public class StorageModel {

    @PrimaryKey(autoGenerate = true)
    private int store_uid;

    @ColumnInfo(name = "idFile")
    private String idFile;
    @ColumnInfo(name = "storageLocation")
    private String storageLocation;
    @ColumnInfo(name = "storageType")
    private String storageType;
    @ColumnInfo(name = "fileType")
    private String fileType;
    @ColumnInfo(name = "fileDate")
    private String fileDate;

    public int getStore_uid() {
        return store_uid;
    }

    public void setStore_uid(int store_uid) {
        this.store_uid = store_uid;
    }

    public String getIdFile() {
        return idFile;
    }

    public void setIdFile(String idFile) {
        this.idFile = idFile;
    }

    public String getStorageLocation() {
        return storageLocation;
    }

    public void setStorageLocation(String storageLocation) {
        this.storageLocation = storageLocation;
    }

    public String getStorageType() {
        return storageType;
    }

    public void setStorageType(String storageType) {
        this.storageType = storageType;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileDate() {
        return fileDate;
    }

    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }
}
