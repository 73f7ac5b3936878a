package com.welravo.skywalk.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One online-payment result kept until the server has been told about it: the student it was for,
 * the payment screen's response as JSON text, the transaction id and the date ("dd-MM-yyyy"). A
 * pay_id of 0 means the database assigns the key on insert.
 */
@Entity(tableName = "payment_transactions")
public class PaymentModel {

    @PrimaryKey(autoGenerate = true)
    private int pay_id;

    @ColumnInfo(name = "pay_user_id")
    private int pay_user_id;
    @ColumnInfo(name = "response")
    private String response;
    @ColumnInfo(name = "transaction_id")
    private String transaction_id;
    @ColumnInfo(name = "last_update")
    private String last_update;

    public int getPay_id() {
        return pay_id;
    }

    public void setPay_id(int pay_id) {
        this.pay_id = pay_id;
    }

    public int getPay_user_id() {
        return pay_user_id;
    }

    public void setPay_user_id(int pay_user_id) {
        this.pay_user_id = pay_user_id;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }
}
