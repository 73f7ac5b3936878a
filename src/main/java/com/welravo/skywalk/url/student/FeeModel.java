/*
 * Gson reads the fee response into three lists, one per JSON array, each holding one of the nested
 * static types. Nothing is computed here, so totals and balances are left to callers. The three
 * lists start as null and stay null when the response omits their key, so a caller must check
 * before iterating. Fee and Discount refer to the same fee head through idFeehead under different
 * Java types, so matching them needs a conversion.
 */
package com.welravo.skywalk.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson body for a student's fees: the fee heads due, the discounts on them and the payments
 * already made. Amounts are numeric strings.
 */
public class FeeModel {

    @SerializedName("fees")
    @Expose
    private List<Fee> fees = null;
    /**
     * Nothing here ties a discount to a fee except idFeehead; this class enforces no order and no
     * one-to-one pairing.
     */
    @SerializedName("discount")
    @Expose
    private List<Discount> discount = null;
    @SerializedName("paidFee")
    @Expose
    private List<PaidFee> paidFee = null;

    public List<Fee> getFees() {
        return fees;
    }

    public List<Discount> getDiscount() {
        return discount;
    }

    public List<PaidFee> getPaidFee() {
        return paidFee;
    }

    /**
     * One fee head. Its id is an Integer, while Discount carries the same id as a String.
     */
    public static class Fee {

        /**
         * This is an Integer, so comparing it with Discount.getIdFeehead() needs String.valueOf or
         * parsing; Integer.equals on a String is always false.
         */
        @SerializedName("idFeehead")
        @Expose
        private Integer idFeehead;
        @SerializedName("feeheadName")
        @Expose
        private String feeheadName;
        /**
         * Amount and fine are numeric text, so callers must parse them, for example with new
         * BigDecimal or Double.parseDouble, which throw on null or non-numeric values.
         */
        @SerializedName("amount")
        @Expose
        private String amount;
        @SerializedName("fine")
        @Expose
        private String fine;
        /**
         * The period bounds are kept as the server's text; no format is checked here.
         */
        @SerializedName("fromDate")
        @Expose
        private String fromDate;
        @SerializedName("toDate")
        @Expose
        private String toDate;

        public Integer getIdFeehead() {
            return idFeehead;
        }

        public String getFeeheadName() {
            return feeheadName;
        }

        public String getAmount() {
            return amount;
        }

        public String getFine() {
            return fine;
        }

        public String getFromDate() {
            return fromDate;
        }

        public String getToDate() {
            return toDate;
        }
    }

    /**
     * A discount on one fee head, named by the head's id as a string of digits.
     */
    public static class Discount {

        @SerializedName("idFeehead")
        @Expose
        private String idFeehead;
        @SerializedName("amount")
        @Expose
        private String amount;

        public String getIdFeehead() {
            return idFeehead;
        }

        public String getAmount() {
            return amount;
        }
    }

    /**
     * One payment already received.
     */
    public static class PaidFee {

        /**
         * Only this id is numeric; every money field below is a String, like the fee amounts.
         */
        @SerializedName("idTransaction")
        @Expose
        private Integer idTransaction;
        @SerializedName("receiptNo")
        @Expose
        private String receiptNo;
        @SerializedName("paymentDate")
        @Expose
        private String paymentDate;
        @SerializedName("paymentMode")
        @Expose
        private String paymentMode;
        @SerializedName("totalPaid")
        @Expose
        private String totalPaid;
        @SerializedName("fine")
        @Expose
        private String fine;
        @SerializedName("excessAmount")
        @Expose
        private String excessAmount;
        @SerializedName("penaltyAmount")
        @Expose
        private String penaltyAmount;
        /**
         * The status is passed through as text, and no values are checked here.
         */
        @SerializedName("status")
        @Expose
        private String status;

        public Integer getIdTransaction() {
            return idTransaction;
        }

        public String getReceiptNo() {
            return receiptNo;
        }

        public String getPaymentDate() {
            return paymentDate;
        }

        public String getPaymentMode() {
            return paymentMode;
        }

        public String getTotalPaid() {
            return totalPaid;
        }

        public String getFine() {
            return fine;
        }

        public String getExcessAmount() {
            return excessAmount;
        }

        public String getPenaltyAmount() {
            return penaltyAmount;
        }

        public String getStatus() {
            return status;
        }
    }
}
