// Stand-in for the payment SDK's payment screen (written from the app's callers only; the SDK
// itself is served by no registry here). It answers unpaid unless a test sets it: it shows
// nothing and finishes at once with RESULT_CANCELED (the user aborted). Only a test calling
// setNextAnswer makes the next start answer RESULT_OK with a response payload.
package com.paynimo.android.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.paynimo.android.payment.model.Checkout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PaymentModesActivity extends Activity {
    /**
     * Status code of the next answer; null answers unpaid.
     */
    private static String nextStatusCode = null;

    /**
     * For tests only. The next start of this screen answers RESULT_OK with this status code
     * ("0300" = paid, anything else, e.g. "0399" = refused); null goes back to answering unpaid.
     * It is used once, and later starts answer unpaid again.
     */
    public static void setNextAnswer(String statusCode) {
        nextStatusCode = statusCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String statusCode = nextStatusCode;
        nextStatusCode = null;
        Checkout checkout = (Checkout) getIntent().getSerializableExtra("checkoutData");
        if (statusCode == null || checkout == null) {
            setResult(RESULT_CANCELED);
        } else {
            checkout.setMerchantResponsePayload(answer(checkout.getMerchantRequestPayload().getTransaction(), statusCode));
            Intent data = new Intent();
            data.putExtra("checkoutData", checkout);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * Builds the answer to the requested transaction: its identifier and amount come back with
     * the status code, a new payment identifier and the time of the answer.
     */
    private Checkout.ResponsePayload answer(Checkout.Transaction request, String statusCode) {
        boolean paid = "0300".equals(statusCode);

        Checkout.PaymentTransaction transaction = new Checkout.PaymentTransaction();
        transaction.setStatusCode(statusCode);
        transaction.setStatusMessage(paid ? "SUCCESS" : "FAILURE");
        transaction.setErrorMessage(paid ? "" : "Transaction refused");
        transaction.setAmount(request.getAmount());
        transaction.setDateTime(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date()));
        transaction.setIdentifier(String.valueOf(System.currentTimeMillis()));
        transaction.setBankReferenceIdentifier("");
        transaction.setRefundIdentifier("");
        transaction.setBalanceAmount("");
        transaction.setInstruction(new Checkout.Instruction());

        Checkout.PaymentMethod paymentMethod = new Checkout.PaymentMethod();
        paymentMethod.setBankSelectionCode("");
        paymentMethod.setInstrumentAliasName("");
        paymentMethod.setPaymentTransaction(transaction);

        Checkout.ResponsePayload payload = new Checkout.ResponsePayload();
        payload.setMerchantTransactionIdentifier(request.getIdentifier());
        payload.setPaymentMethod(paymentMethod);
        return payload;
    }
}
