/*
 * Implements TClassDao on a RoomDatabase: it writes TeacherClass objects into teacher_class, reads
 * them all back through a Cursor, and clears the table. Inserts and the clear each run in a
 * transaction that commits only when the statement completes. The clear reuses one compiled
 * SharedSQLiteStatement that is acquired and released on each call. Columns are placed by position
 * on insert and found by name on read, so a new column needs edits in createQuery, bind and
 * getAll.
 */
package com.welravo.skywalk.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.welravo.skywalk.url.teacher.TeacherClass;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class TClassDao_Impl implements TClassDao {
  private final RoomDatabase __db;

  /**
   * Shared INSERT for teacher_class rows; insert(array) binds and runs it once for each element.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTeacherClass;

  private final SharedSQLiteStatement __preparedStmtOfEmptyTable;

  public TClassDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTeacherClass = new EntityInsertionAdapter<TeacherClass>(__db) {
      @Override
      public String createQuery() {
        // With nullif(?, 0), a class_uid of 0 lets the database choose the key; e.g. two new
        // objects both with uid 0 get two distinct keys, whereas two with uid 9 make the second
        // insert abort.
        return "INSERT OR ABORT INTO `teacher_class`(`class_uid`,`className`,`sectionName`,`idClass`,`idSection`,`idTeacherClass`,`idSchool`,`idTeacher`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TeacherClass value) {
        // class_uid is the only column bound without a null check; positions 2 to 8 hold optional
        // strings, bound as NULL when absent.
        stmt.bindLong(1, value.getClass_uid());
        if (value.getClassName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getClassName());
        }
        if (value.getSectionName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSectionName());
        }
        if (value.getIdClass() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIdClass());
        }
        if (value.getIdSection() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIdSection());
        }
        if (value.getIdTeacherClass() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIdTeacherClass());
        }
        if (value.getIdSchool() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getIdSchool());
        }
        if (value.getIdTeacher() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getIdTeacher());
        }
      }
    };
    // The DELETE has no parameters, so nothing is bound before it runs; it is compiled once and
    // reused by every emptyTable call.
    this.__preparedStmtOfEmptyTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM teacher_class";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(TeacherClass... teacherClasses) {
    // One transaction per call keeps the batch atomic instead of committing each row on its own.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTeacherClass.insert(teacherClasses);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure; if setTransactionSuccessful was not reached, it rolls
      // everything back.
      __db.endTransaction();
    }
  }

  @Override
  public void emptyTable() {
    // The statement is borrowed, run inside a transaction, and handed back in finally once the
    // transaction has ended.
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
  public List<TeacherClass> getAll() {
    final String _sql = "SELECT * FROM teacher_class";
    // There are no bind arguments, so 0 is passed as the placeholder count.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes come from column names rather than SELECT * order; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfClassUid = _cursor.getColumnIndexOrThrow("class_uid");
      final int _cursorIndexOfClassName = _cursor.getColumnIndexOrThrow("className");
      final int _cursorIndexOfSectionName = _cursor.getColumnIndexOrThrow("sectionName");
      final int _cursorIndexOfIdClass = _cursor.getColumnIndexOrThrow("idClass");
      final int _cursorIndexOfIdSection = _cursor.getColumnIndexOrThrow("idSection");
      final int _cursorIndexOfIdTeacherClass = _cursor.getColumnIndexOrThrow("idTeacherClass");
      final int _cursorIndexOfIdSchool = _cursor.getColumnIndexOrThrow("idSchool");
      final int _cursorIndexOfIdTeacher = _cursor.getColumnIndexOrThrow("idTeacher");
      // The list is presized to the cursor's row count; an empty table gives an empty list.
      final List<TeacherClass> _result = new ArrayList<TeacherClass>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row exactly once, the
      // first included.
      while(_cursor.moveToNext()) {
        final TeacherClass _item;
        _item = new TeacherClass();
        final int _tmpClass_uid;
        // The key is read with getInt; the text columns after it come back as null wherever the
        // stored value is SQL NULL.
        _tmpClass_uid = _cursor.getInt(_cursorIndexOfClassUid);
        _item.setClass_uid(_tmpClass_uid);
        final String _tmpClassName;
        _tmpClassName = _cursor.getString(_cursorIndexOfClassName);
        _item.setClassName(_tmpClassName);
        final String _tmpSectionName;
        _tmpSectionName = _cursor.getString(_cursorIndexOfSectionName);
        _item.setSectionName(_tmpSectionName);
        final String _tmpIdClass;
        _tmpIdClass = _cursor.getString(_cursorIndexOfIdClass);
        _item.setIdClass(_tmpIdClass);
        final String _tmpIdSection;
        _tmpIdSection = _cursor.getString(_cursorIndexOfIdSection);
        _item.setIdSection(_tmpIdSection);
        final String _tmpIdTeacherClass;
        _tmpIdTeacherClass = _cursor.getString(_cursorIndexOfIdTeacherClass);
        _item.setIdTeacherClass(_tmpIdTeacherClass);
        final String _tmpIdSchool;
        _tmpIdSchool = _cursor.getString(_cursorIndexOfIdSchool);
        _item.setIdSchool(_tmpIdSchool);
        final String _tmpIdTeacher;
        _tmpIdTeacher = _cursor.getString(_cursorIndexOfIdTeacher);
        _item.setIdTeacher(_tmpIdTeacher);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first and the pooled query released after it, on every exit path,
      // including an exception thrown during mapping.
      _cursor.close();
      _statement.release();
    }
  }
}
