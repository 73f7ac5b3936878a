/*
 * Maps rows of the teacher_profile table to TProfile objects and back, on top of Room's
 * RoomDatabase. The constructor builds two reusable statement holders: an insertion adapter that
 * binds the fifteen TProfile fields in column order, and a shared DELETE statement. insertAll and
 * emptyTable run these inside a transaction, so a failure leaves the table as it was. getAll and
 * findByID each build a one-off query, look up column indices by name and copy each row into a new
 * TProfile, closing the cursor and releasing the query whether they return or throw.
 */
package com.welravo.skywalk.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.welravo.skywalk.url.teacher.TProfile;

import java.util.ArrayList;
import java.util.List;

public class TProfileDao_Impl implements TProfileDao {
  /**
   * Database every statement here runs against: insertAll and emptyTable open their transactions
   * on it, and both query methods read through it.
   */
  private final RoomDatabase __db;

  /**
   * Reused across insertAll calls; it pairs the INSERT text in createQuery with bind, which fills
   * the placeholders for one TProfile per row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTProfile;

  /**
   * Shared DELETE statement: emptyTable must acquire it before use and release it afterwards so
   * later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfEmptyTable;

  public TProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTProfile = new EntityInsertionAdapter<TProfile>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL, so a profile whose tprofile_uid was never set
        // lets SQLite pick the key when that column is an integer primary key; any other uid, say
        // 7, is stored as given. OR ABORT makes a clash on a unique column fail the statement with
        // an exception instead of replacing the row.
        return "INSERT OR ABORT INTO `teacher_profile`(`tprofile_uid`,`idTeacher`,`idSchool`,`idType`,`enrollmentNo`,`firstName`,`lastName`,`guardianName`,`photo`,`address`,`mobile`,`email`,`dob`,`doj`,`schoolName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TProfile value) {
        // Placeholder indices are 1-based and follow the column list in createQuery, so reordering
        // those columns means reordering these bind calls. The uid is a primitive and is always
        // bound, leaving the 0 case to nullif.
        stmt.bindLong(1, value.getTprofile_uid());
        // idTeacher is a boxed Integer, so null is bound as SQL NULL; passing it to bindLong would
        // unbox it and throw a NullPointerException. Each String field below gets the same null
        // check.
        if (value.getIdTeacher() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getIdTeacher());
        }
        if (value.getIdSchool() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIdSchool());
        }
        if (value.getIdType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIdType());
        }
        if (value.getEnrollmentNo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEnrollmentNo());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastName());
        }
        if (value.getGuardianName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGuardianName());
        }
        if (value.getPhoto() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPhoto());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAddress());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMobile());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEmail());
        }
        if (value.getDob() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDob());
        }
        if (value.getDoj() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDoj());
        }
        if (value.getSchoolName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSchoolName());
        }
      }
    };
    this.__preparedStmtOfEmptyTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every teacher profile row is removed.
        final String _query = "DELETE FROM teacher_profile";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final TProfile... _profiles) {
    // All rows of one call go in under a single transaction. If any insert throws, for example on
    // an OR ABORT conflict, setTransactionSuccessful is skipped and endTransaction rolls back the
    // rows already written by this call. An empty varargs array commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTProfile.insert(_profiles);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is closed even when insert throws; the
      // exception still reaches the caller.
      __db.endTransaction();
    }
  }

  @Override
  public void emptyTable() {
    // Acquired before the transaction begins and handed back in finally, after endTransaction, so
    // the shared statement is returned even if the delete fails.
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
  public List<TProfile> getAll() {
    final String _sql = "SELECT * FROM teacher_profile";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indices are looked up by column name rather than by position, so the column order of
      // SELECT * does not matter; getColumnIndexOrThrow throws IllegalArgumentException if a
      // column is missing.
      final int _cursorIndexOfTprofileUid = _cursor.getColumnIndexOrThrow("tprofile_uid");
      final int _cursorIndexOfIdTeacher = _cursor.getColumnIndexOrThrow("idTeacher");
      final int _cursorIndexOfIdSchool = _cursor.getColumnIndexOrThrow("idSchool");
      final int _cursorIndexOfIdType = _cursor.getColumnIndexOrThrow("idType");
      final int _cursorIndexOfEnrollmentNo = _cursor.getColumnIndexOrThrow("enrollmentNo");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfGuardianName = _cursor.getColumnIndexOrThrow("guardianName");
      final int _cursorIndexOfPhoto = _cursor.getColumnIndexOrThrow("photo");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfDob = _cursor.getColumnIndexOrThrow("dob");
      final int _cursorIndexOfDoj = _cursor.getColumnIndexOrThrow("doj");
      final int _cursorIndexOfSchoolName = _cursor.getColumnIndexOrThrow("schoolName");
      // The row count serves only as the initial capacity; an empty table yields an empty list,
      // never null.
      final List<TProfile> _result = new ArrayList<TProfile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TProfile _item;
        _item = new TProfile();
        final int _tmpTprofile_uid;
        _tmpTprofile_uid = _cursor.getInt(_cursorIndexOfTprofileUid);
        _item.setTprofile_uid(_tmpTprofile_uid);
        // Only idTeacher is read through isNull into a nullable Integer, because getInt cannot
        // report NULL; the String columns need no check, since getString returns null for a NULL
        // value.
        final Integer _tmpIdTeacher;
        if (_cursor.isNull(_cursorIndexOfIdTeacher)) {
          _tmpIdTeacher = null;
        } else {
          _tmpIdTeacher = _cursor.getInt(_cursorIndexOfIdTeacher);
        }
        _item.setIdTeacher(_tmpIdTeacher);
        final String _tmpIdSchool;
        _tmpIdSchool = _cursor.getString(_cursorIndexOfIdSchool);
        _item.setIdSchool(_tmpIdSchool);
        final String _tmpIdType;
        _tmpIdType = _cursor.getString(_cursorIndexOfIdType);
        _item.setIdType(_tmpIdType);
        final String _tmpEnrollmentNo;
        _tmpEnrollmentNo = _cursor.getString(_cursorIndexOfEnrollmentNo);
        _item.setEnrollmentNo(_tmpEnrollmentNo);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _item.setFirstName(_tmpFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _item.setLastName(_tmpLastName);
        final String _tmpGuardianName;
        _tmpGuardianName = _cursor.getString(_cursorIndexOfGuardianName);
        _item.setGuardianName(_tmpGuardianName);
        final String _tmpPhoto;
        _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
        _item.setPhoto(_tmpPhoto);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        _item.setMobile(_tmpMobile);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        final String _tmpDob;
        _tmpDob = _cursor.getString(_cursorIndexOfDob);
        _item.setDob(_tmpDob);
        final String _tmpDoj;
        _tmpDoj = _cursor.getString(_cursorIndexOfDoj);
        _item.setDoj(_tmpDoj);
        final String _tmpSchoolName;
        _tmpSchoolName = _cursor.getString(_cursorIndexOfSchoolName);
        _item.setSchoolName(_tmpSchoolName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both whether the loop
      // completes or a getter throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TProfile findByID(final String idTeacher) {
    // The argument is matched with LIKE, so it is compared as text under SQLite's LIKE rules: %
    // and _ act as wildcards, and ASCII letters compare case-insensitively. For example, "12"
    // matches an idTeacher of 12, while "1%" matches 12, 13 and 100.
    final String _sql = "SELECT * FROM teacher_profile where idTeacher LIKE  ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL, and idTeacher LIKE NULL is never true, so the method then returns
    // null.
    if (idTeacher == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idTeacher);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTprofileUid = _cursor.getColumnIndexOrThrow("tprofile_uid");
      final int _cursorIndexOfIdTeacher = _cursor.getColumnIndexOrThrow("idTeacher");
      final int _cursorIndexOfIdSchool = _cursor.getColumnIndexOrThrow("idSchool");
      final int _cursorIndexOfIdType = _cursor.getColumnIndexOrThrow("idType");
      final int _cursorIndexOfEnrollmentNo = _cursor.getColumnIndexOrThrow("enrollmentNo");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfGuardianName = _cursor.getColumnIndexOrThrow("guardianName");
      final int _cursorIndexOfPhoto = _cursor.getColumnIndexOrThrow("photo");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfDob = _cursor.getColumnIndexOrThrow("dob");
      final int _cursorIndexOfDoj = _cursor.getColumnIndexOrThrow("doj");
      final int _cursorIndexOfSchoolName = _cursor.getColumnIndexOrThrow("schoolName");
      final TProfile _result;
      // Only the first matching row is read. If several rows match, which one comes first is not
      // fixed, because the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        _result = new TProfile();
        final int _tmpTprofile_uid;
        _tmpTprofile_uid = _cursor.getInt(_cursorIndexOfTprofileUid);
        _result.setTprofile_uid(_tmpTprofile_uid);
        final Integer _tmpIdTeacher;
        if (_cursor.isNull(_cursorIndexOfIdTeacher)) {
          _tmpIdTeacher = null;
        } else {
          _tmpIdTeacher = _cursor.getInt(_cursorIndexOfIdTeacher);
        }
        _result.setIdTeacher(_tmpIdTeacher);
        final String _tmpIdSchool;
        _tmpIdSchool = _cursor.getString(_cursorIndexOfIdSchool);
        _result.setIdSchool(_tmpIdSchool);
        final String _tmpIdType;
        _tmpIdType = _cursor.getString(_cursorIndexOfIdType);
        _result.setIdType(_tmpIdType);
        final String _tmpEnrollmentNo;
        _tmpEnrollmentNo = _cursor.getString(_cursorIndexOfEnrollmentNo);
        _result.setEnrollmentNo(_tmpEnrollmentNo);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _result.setFirstName(_tmpFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _result.setLastName(_tmpLastName);
        final String _tmpGuardianName;
        _tmpGuardianName = _cursor.getString(_cursorIndexOfGuardianName);
        _result.setGuardianName(_tmpGuardianName);
        final String _tmpPhoto;
        _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
        _result.setPhoto(_tmpPhoto);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _result.setAddress(_tmpAddress);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        _result.setMobile(_tmpMobile);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _result.setEmail(_tmpEmail);
        final String _tmpDob;
        _tmpDob = _cursor.getString(_cursorIndexOfDob);
        _result.setDob(_tmpDob);
        final String _tmpDoj;
        _tmpDoj = _cursor.getString(_cursorIndexOfDoj);
        _result.setDoj(_tmpDoj);
        final String _tmpSchoolName;
        _tmpSchoolName = _cursor.getString(_cursorIndexOfSchoolName);
        _result.setSchoolName(_tmpSchoolName);
      } else {
        // No matching row gives null rather than an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
