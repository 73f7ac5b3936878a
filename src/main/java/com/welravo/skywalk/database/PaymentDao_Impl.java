/*
 * Implements PaymentDao on a RoomDatabase by translating each call into SQL on
 * payment_transactions and mapping each row to a PaymentModel through its setters. Inserts and the
 * delete run in a transaction that commits only when the statement completes. The delete reuses
 * one compiled SharedSQLiteStatement, which is acquired before each call and released after it.
 * Reads borrow a pooled RoomSQLiteQuery, walk a Cursor, and close both in finally.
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
public class PaymentDao_Impl implements PaymentDao {
  private final RoomDatabase __db;

  /**
   * Holds the INSERT for payment rows; insert(array) binds and executes it once for each element.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPaymentModel;

  private final SharedSQLiteStatement __preparedStmtOfEmptyTable;

  public PaymentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPaymentModel = new EntityInsertionAdapter<PaymentModel>(__db) {
      @Override
      public String createQuery() {
        // A pay_id of 0 becomes NULL through nullif, so the database assigns the key; any other
        // pay_id is stored as given, and OR ABORT throws on a duplicate.
        return "INSERT OR ABORT INTO `payment_transactions`(`pay_id`,`pay_user_id`,`response`,`transaction_id`,`last_update`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PaymentModel value) {
        // pay_user_id is bound as a number with no null check, so a value is always stored, 0
        // included.
        stmt.bindLong(1, value.getPay_id());
        stmt.bindLong(2, value.getPay_user_id());
        // The three text fields are optional: a null binds SQL NULL at positions 3 to 5, in the
        // column order of createQuery.
        if (value.getResponse() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getResponse());
        }
        if (value.getTransaction_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTransaction_id());
        }
        if (value.getLast_update() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLast_update());
        }
      }
    };
    // Compiled once per instance and shared by every emptyTable call; only the bound id changes
    // between calls.
    this.__preparedStmtOfEmptyTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM payment_transactions where transaction_id LIKE  ? ";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(PaymentModel... payment) {
    __db.beginTransaction();
    try {
      // One transaction for the batch: if element 3 of 5 has a duplicate pay_id, the insert
      // throws, the commit flag is never set, and endTransaction undoes elements 1 and 2.
      __insertionAdapterOfPaymentModel.insert(payment);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void emptyTable(String id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfEmptyTable.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null id binds NULL, and LIKE NULL is never true, so no row is deleted.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and returns the statement for reuse whether or not the
      // delete threw.
      __preparedStmtOfEmptyTable.release(_stmt);
    }
  }

  @Override
  public List<PaymentModel> getAll() {
    final String _sql = "SELECT * FROM payment_transactions ORDER BY pay_id DESC";
    // 0 arguments, because the query has no placeholders and nothing is bound before it runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Resolving each column by name keeps the mapping independent of the table's column order.
      final int _cursorIndexOfPayId = _cursor.getColumnIndexOrThrow("pay_id");
      final int _cursorIndexOfPayUserId = _cursor.getColumnIndexOrThrow("pay_user_id");
      final int _cursorIndexOfResponse = _cursor.getColumnIndexOrThrow("response");
      final int _cursorIndexOfTransactionId = _cursor.getColumnIndexOrThrow("transaction_id");
      final int _cursorIndexOfLastUpdate = _cursor.getColumnIndexOrThrow("last_update");
      final List<PaymentModel> _result = new ArrayList<PaymentModel>(_cursor.getCount());
      // Rows arrive highest pay_id first, as the SQL orders them, and each one becomes a new
      // PaymentModel.
      while(_cursor.moveToNext()) {
        final PaymentModel _item;
        _item = new PaymentModel();
        final int _tmpPay_id;
        _tmpPay_id = _cursor.getInt(_cursorIndexOfPayId);
        _item.setPay_id(_tmpPay_id);
        final int _tmpPay_user_id;
        _tmpPay_user_id = _cursor.getInt(_cursorIndexOfPayUserId);
        _item.setPay_user_id(_tmpPay_user_id);
        final String _tmpResponse;
        // getString returns null for SQL NULL, so an optional text field comes back as null.
        _tmpResponse = _cursor.getString(_cursorIndexOfResponse);
        _item.setResponse(_tmpResponse);
        final String _tmpTransaction_id;
        _tmpTransaction_id = _cursor.getString(_cursorIndexOfTransactionId);
        _item.setTransaction_id(_tmpTransaction_id);
        final String _tmpLast_update;
        _tmpLast_update = _cursor.getString(_cursorIndexOfLastUpdate);
        _item.setLast_update(_tmpLast_update);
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
    final String _sql = "SELECT COUNT(*) FROM payment_transactions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // moveToFirst fails only if no row came back, and COUNT(*) always returns one row, so 0 is
      // just a fallback.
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
