/*
 * Implements NotificationDao on a RoomDatabase by turning each call into SQL on the notification
 * table and each row into a NotificationModel. Inserts, the clear and the single delete each run
 * in a transaction that commits only if the statement finishes without throwing. The two deletes
 * reuse SharedSQLiteStatement objects that are compiled once per instance, borrowed with acquire
 * and returned with release. Reads take a pooled RoomSQLiteQuery and walk a Cursor, and both are
 * closed in finally.
 */
package com.welravo.skywalk.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class NotificationDao_Impl implements NotificationDao {
  /**
   * Database handle shared by every method; it supplies the transactions and queries, and the
   * shared statements compile against it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfNotificationModel;

  private final SharedSQLiteStatement __preparedStmtOfEmptyTable;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public NotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds one NotificationModel per row; insert(array) reuses this one compiled INSERT for each
    // element of the batch.
    this.__insertionAdapterOfNotificationModel = new EntityInsertionAdapter<NotificationModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL so the database assigns the key; e.g. a fresh
        // model with uid 0 gets a new key, while uid 7 is written as 7 and OR ABORT throws if 7
        // already exists.
        return "INSERT OR ABORT INTO `notification`(`notification_uid`,`dateNotification`,`msgNotification`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationModel value) {
        // Values are placed by 1-based position matching the column list in createQuery, so
        // reordering one without the other puts data in the wrong columns.
        stmt.bindLong(1, value.getNotification_uid());
        // A null field is bound with bindNull and stored as SQL NULL, which getAll reads back as
        // null.
        if (value.getDateNotification() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDateNotification());
        }
        if (value.getMsgNotification() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMsgNotification());
        }
      }
    };
    this.__preparedStmtOfEmptyTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM notification";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM notification where notification_uid LIKE  ? ";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(NotificationModel... notification) {
    // The whole batch is one transaction: if any row throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back the rows already inserted.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotificationModel.insert(notification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void emptyTable() {
    // The statement is borrowed before the transaction and handed back in finally after
    // endTransaction, so it is returned even when the delete throws.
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
      // The uid is bound as a number; if no row has that uid, nothing is deleted and no error is
      // raised.
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<NotificationModel> getAll() {
    final String _sql = "SELECT * FROM notification ORDER BY notification_uid DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cursor is opened before try, so the finally only runs once the query has succeeded; it
    // closes the cursor and then returns the query to its pool.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name rather than taken from SELECT * order; a
      // missing column throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfNotificationUid = _cursor.getColumnIndexOrThrow("notification_uid");
      final int _cursorIndexOfDateNotification = _cursor.getColumnIndexOrThrow("dateNotification");
      final int _cursorIndexOfMsgNotification = _cursor.getColumnIndexOrThrow("msgNotification");
      // The list is presized to the row count; an empty table gives an empty list, never null.
      final List<NotificationModel> _result = new ArrayList<NotificationModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotificationModel _item;
        _item = new NotificationModel();
        final int _tmpNotification_uid;
        _tmpNotification_uid = _cursor.getInt(_cursorIndexOfNotificationUid);
        _item.setNotification_uid(_tmpNotification_uid);
        final String _tmpDateNotification;
        _tmpDateNotification = _cursor.getString(_cursorIndexOfDateNotification);
        _item.setDateNotification(_tmpDateNotification);
        final String _tmpMsgNotification;
        _tmpMsgNotification = _cursor.getString(_cursorIndexOfMsgNotification);
        _item.setMsgNotification(_tmpMsgNotification);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM notification";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) yields one row even for an empty table, so the else branch is only a fallback
      // that returns 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
