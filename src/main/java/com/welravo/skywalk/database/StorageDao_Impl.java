/*
 * Implements StorageDao on a RoomDatabase by turning each call into SQL on storage_attachment and
 * rows into StorageModel objects. Inserts and both deletes run in transactions that commit only
 * when the statement finishes. Lookups bind two string filters into a pooled RoomSQLiteQuery and
 * read at most the first row. Values are placed by position, so the column order in the INSERT
 * text and in bind must stay aligned.
 */
package com.welravo.skywalk.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

@SuppressWarnings("unchecked")
public class StorageDao_Impl implements StorageDao {
  /**
   * Database handle used for transactions and queries, and the one the shared statements compile
   * against.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfStorageModel;

  private final SharedSQLiteStatement __preparedStmtOfEmptyTable;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public StorageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Reused for each element passed to insertAll; insertAll returns void, so callers never see
    // the keys the database assigns.
    this.__insertionAdapterOfStorageModel = new EntityInsertionAdapter<StorageModel>(__db) {
      @Override
      public String createQuery() {
        // A store_uid of 0 is turned into NULL by nullif, so the database assigns the key; a
        // nonzero store_uid is stored as given, and a clash aborts with an exception.
        return "INSERT OR ABORT INTO `storage_attachment`(`store_uid`,`idFile`,`storageLocation`,`storageType`,`fileType`,`fileDate`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StorageModel value) {
        // Positions 1 to 6 follow the column list in createQuery; each text field goes to bindNull
        // when it is null.
        stmt.bindLong(1, value.getStore_uid());
        if (value.getIdFile() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIdFile());
        }
        if (value.getStorageLocation() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStorageLocation());
        }
        if (value.getStorageType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStorageType());
        }
        if (value.getFileType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileType());
        }
        if (value.getFileDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFileDate());
        }
      }
    };
    // Two separate shared statements back emptyTable and deleteById. Each is acquired and
    // released on its own.
    this.__preparedStmtOfEmptyTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM storage_attachment";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM storage_attachment where store_uid LIKE ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(StorageModel... storageModels) {
    __db.beginTransaction();
    try {
      // Either every element is inserted or none is: a throw skips setTransactionSuccessful, and
      // endTransaction rolls back the earlier rows.
      __insertionAdapterOfStorageModel.insert(storageModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void emptyTable() {
    // Acquired before beginTransaction and released in finally after endTransaction, so the
    // statement goes back for reuse even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfEmptyTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfEmptyTable.release(_stmt);
    }
  }

  @Override
  public void deleteById(int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // id is the numeric store_uid; a value that matches no row deletes nothing and does not
      // throw.
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public StorageModel findByID(String id, String type) {
    final String _sql = "SELECT * FROM storage_attachment where idFile LIKE  ? AND storageType LIKE ?";
    // 2 is the number of ? placeholders; positions 1 and 2 are filled below in the order of the
    // WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null id or type binds NULL, LIKE NULL matches no row, and the method then returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Every column index is fetched up front, even when no row is found, so a schema missing any
      // of these columns throws here.
      final int _cursorIndexOfStoreUid = _cursor.getColumnIndexOrThrow("store_uid");
      final int _cursorIndexOfIdFile = _cursor.getColumnIndexOrThrow("idFile");
      final int _cursorIndexOfStorageLocation = _cursor.getColumnIndexOrThrow("storageLocation");
      final int _cursorIndexOfStorageType = _cursor.getColumnIndexOrThrow("storageType");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
      final int _cursorIndexOfFileDate = _cursor.getColumnIndexOrThrow("fileDate");
      final StorageModel _result;
      // Only the first row is read; e.g. if two rows share idFile and storageType, the one SQLite
      // returns first is mapped and the other is ignored.
      if(_cursor.moveToFirst()) {
        _result = new StorageModel();
        final int _tmpStore_uid;
        _tmpStore_uid = _cursor.getInt(_cursorIndexOfStoreUid);
        _result.setStore_uid(_tmpStore_uid);
        final String _tmpIdFile;
        _tmpIdFile = _cursor.getString(_cursorIndexOfIdFile);
        _result.setIdFile(_tmpIdFile);
        final String _tmpStorageLocation;
        _tmpStorageLocation = _cursor.getString(_cursorIndexOfStorageLocation);
        _result.setStorageLocation(_tmpStorageLocation);
        final String _tmpStorageType;
        _tmpStorageType = _cursor.getString(_cursorIndexOfStorageType);
        _result.setStorageType(_tmpStorageType);
        final String _tmpFileType;
        _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
        _result.setFileType(_tmpFileType);
        final String _tmpFileDate;
        _tmpFileDate = _cursor.getString(_cursorIndexOfFileDate);
        _result.setFileDate(_tmpFileDate);
      } else {
        // No match gives null rather than an empty object, so callers must check before use.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on both the found and the
      // not-found paths.
      _cursor.close();
      _statement.release();
    }
  }
}
