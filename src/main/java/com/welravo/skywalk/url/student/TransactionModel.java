/*
 * Carries the server's reply to creating a payment transaction. All six fields are strings with
 * getters only, so Gson is the only thing that fills them.
 */
package com.welravo.skywalk.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body of a new online-payment transaction: its ids and the details handed to the payment
 * screen.
 */
public class TransactionModel {

    /**
     * success is kept as text rather than a boolean, so whatever value the server sends is held
     * unchanged.
     */
    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("transactionId")
    @Expose
    private String transactionId;
    /**
     * amount stays a string exactly as sent, so any arithmetic on it needs parsing by the caller
     * first.
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    @SerializedName("referenceId")
    @Expose
    private String referenceId;

    public String getSuccess() {
        return success;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getAmount() {
        return amount;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getReferenceId() {
        return referenceId;
    }
}
