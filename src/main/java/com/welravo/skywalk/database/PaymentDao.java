/*
 * Declares the Room operations on payment_transactions: list rows newest pay_id first, count them,
 * delete by transaction id, and insert a batch.
 */
package com.welravo.skywalk.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface PaymentDao {

    @Query("SELECT * FROM payment_transactions ORDER BY pay_id DESC")
    List<PaymentModel> getAll();

    @Query("SELECT COUNT(*) FROM payment_transactions")
    int getCount();

    /**
     * Despite its name, this removes only the rows whose transaction_id matches id, not the whole
     * table.
     */
    @Query("DELETE FROM payment_transactions where transaction_id LIKE  :id ")
    void emptyTable(String id);

    @Insert
    void insertAll(PaymentModel... payment);
}
