// Stand-in for the payment SDK's checkout object (written from the app's callers only; the SDK
// itself is served by no registry here). The app fills the request with the setters, and the
// stand-in PaymentModesActivity fills the response payload when a test has made it answer.
package com.paynimo.android.payment.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Checkout implements Serializable {
    private RequestPayload merchantRequestPayload = new RequestPayload();
    /**
     * Null until the payment screen has answered.
     */
    private ResponsePayload merchantResponsePayload;

    public RequestPayload getMerchantRequestPayload() {
        return merchantRequestPayload;
    }

    public ResponsePayload getMerchantResponsePayload() {
        return merchantResponsePayload;
    }

    public void setMerchantResponsePayload(ResponsePayload merchantResponsePayload) {
        this.merchantResponsePayload = merchantResponsePayload;
    }

    public void setMerchantIdentifier(String merchantIdentifier) {
        merchantRequestPayload.merchantIdentifier = merchantIdentifier;
    }

    public void setTransactionIdentifier(String identifier) {
        merchantRequestPayload.transaction.identifier = identifier;
    }

    public void setTransactionReference(String reference) {
        merchantRequestPayload.transaction.reference = reference;
    }

    public void setTransactionType(String type) {
        merchantRequestPayload.transaction.type = type;
    }

    public void setTransactionSubType(String subType) {
        merchantRequestPayload.transaction.subType = subType;
    }

    public void setTransactionCurrency(String currency) {
        merchantRequestPayload.transaction.currency = currency;
    }

    public void setTransactionAmount(String amount) {
        merchantRequestPayload.transaction.amount = amount;
    }

    public void setTransactionDateTime(String dateTime) {
        merchantRequestPayload.transaction.dateTime = dateTime;
    }

    public void setConsumerIdentifier(String consumerIdentifier) {
        merchantRequestPayload.consumerIdentifier = consumerIdentifier;
    }

    public void setConsumerEmailID(String consumerEmailID) {
        merchantRequestPayload.consumerEmailID = consumerEmailID;
    }

    public void setConsumerMobileNumber(String consumerMobileNumber) {
        merchantRequestPayload.consumerMobileNumber = consumerMobileNumber;
    }

    public void setConsumerAccountNo(String consumerAccountNo) {
        merchantRequestPayload.consumerAccountNo = consumerAccountNo;
    }

    /**
     * One cart line: its identifier and amount first, then the caller's six other item values,
     * kept as given.
     */
    public void addCartItem(String identifier, String amount, String value3, String value4,
                            String value5, String value6, String value7, String value8) {
        merchantRequestPayload.cartItems.add(new String[]{identifier, amount, value3, value4,
                value5, value6, value7, value8});
    }

    /**
     * What the app asked for.
     */
    public static class RequestPayload implements Serializable {
        private String merchantIdentifier;
        private Transaction transaction = new Transaction();
        private String consumerIdentifier;
        private String consumerEmailID;
        private String consumerMobileNumber;
        private String consumerAccountNo;
        private List<String[]> cartItems = new ArrayList<>();

        public Transaction getTransaction() {
            return transaction;
        }
    }

    public static class Transaction implements Serializable {
        private String identifier;
        private String reference;
        private String type;
        private String subType;
        private String currency;
        private String amount;
        private String dateTime;

        public String getIdentifier() {
            return identifier;
        }

        public String getType() {
            return type;
        }

        public String getSubType() {
            return subType;
        }

        public String getAmount() {
            return amount;
        }
    }

    /**
     * What the payment screen answered.
     */
    public static class ResponsePayload implements Serializable {
        private String merchantTransactionIdentifier;
        private PaymentMethod paymentMethod;

        public String getMerchantTransactionIdentifier() {
            return merchantTransactionIdentifier;
        }

        public void setMerchantTransactionIdentifier(String merchantTransactionIdentifier) {
            this.merchantTransactionIdentifier = merchantTransactionIdentifier;
        }

        public PaymentMethod getPaymentMethod() {
            return paymentMethod;
        }

        public void setPaymentMethod(PaymentMethod paymentMethod) {
            this.paymentMethod = paymentMethod;
        }
    }

    public static class PaymentMethod implements Serializable {
        private String bankSelectionCode;
        private String instrumentAliasName;
        private PaymentTransaction paymentTransaction;

        public String getBankSelectionCode() {
            return bankSelectionCode;
        }

        public void setBankSelectionCode(String bankSelectionCode) {
            this.bankSelectionCode = bankSelectionCode;
        }

        public String getInstrumentAliasName() {
            return instrumentAliasName;
        }

        public void setInstrumentAliasName(String instrumentAliasName) {
            this.instrumentAliasName = instrumentAliasName;
        }

        public PaymentTransaction getPaymentTransaction() {
            return paymentTransaction;
        }

        public void setPaymentTransaction(PaymentTransaction paymentTransaction) {
            this.paymentTransaction = paymentTransaction;
        }
    }

    public static class PaymentTransaction implements Serializable {
        private String statusCode;
        private String statusMessage;
        private String errorMessage;
        private String amount;
        private String dateTime;
        private String identifier;
        private String bankReferenceIdentifier;
        private String refundIdentifier;
        private String balanceAmount;
        private Instruction instruction;

        public String getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(String statusCode) {
            this.statusCode = statusCode;
        }

        public String getStatusMessage() {
            return statusMessage;
        }

        public void setStatusMessage(String statusMessage) {
            this.statusMessage = statusMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public String getBankReferenceIdentifier() {
            return bankReferenceIdentifier;
        }

        public void setBankReferenceIdentifier(String bankReferenceIdentifier) {
            this.bankReferenceIdentifier = bankReferenceIdentifier;
        }

        public String getRefundIdentifier() {
            return refundIdentifier;
        }

        public void setRefundIdentifier(String refundIdentifier) {
            this.refundIdentifier = refundIdentifier;
        }

        public String getBalanceAmount() {
            return balanceAmount;
        }

        public void setBalanceAmount(String balanceAmount) {
            this.balanceAmount = balanceAmount;
        }

        public Instruction getInstruction() {
            return instruction;
        }

        public void setInstruction(Instruction instruction) {
            this.instruction = instruction;
        }
    }

    /**
     * Standing-instruction part of a transaction; the stand-in never sets one up, so its values
     * are empty.
     */
    public static class Instruction implements Serializable {
        private String id = "";
        private String statusCode = "";
        private String errorcode = "";

        public String getId() {
            return id;
        }

        public String getStatusCode() {
            return statusCode;
        }

        public String getErrorcode() {
            return errorcode;
        }
    }
}
