/*
 * Tests the fee and salary screens opened from Home's drawer: a parent's fee summary, chart and
 * histories, payment through the gateway's PaymentModesActivity, and a teacher's salary view. Pay
 * now starts that activity with a Checkout; answer() runs it and feeds its result back to the
 * app's activity, and outcome() then reads and closes the transaction dialog. The server's
 * payments, transactions and paidFees tables are searched to check what the app reported, and one
 * test makes the server unreachable so the report waits in the Room payment table until a later
 * Home start sends it.
 */
package com.welravo.skywalk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.paynimo.android.payment.PaymentModesActivity;
import com.paynimo.android.payment.model.Checkout;
import com.welravo.skywalk.database.AppDatabase;
import com.welravo.skywalk.database.PaymentModel;
import com.welravo.skywalk.fragment.student.PaymentFragment;
import com.welravo.skywalk.fragment.teacher.TPaymentFragment;
import com.welravo.skywalk.url.ApiConnector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends AppTest {

    /** Logs in as the parent of two, picks Aarav in "Continue with" and opens the fee screen from the drawer. */
    private static EmptyActivity fees() {
        EmptyActivity activity = drawer(pick(home(false, "9000000001", "parent123"), 0), R.id.nav_pay);
        // The fee screen counts as loaded only once nested_payment is visible.
        waitFor(() -> shown(activity, PaymentFragment.class).getView().findViewById(R.id.nested_payment).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Types the amount, taps Pay now, and returns the intent of the payment screen the app opened. */
    private static Intent pay(EmptyActivity activity, String amount) {
        View screen = shown(activity, PaymentFragment.class).getView();
        screen.<EditText>findViewById(R.id.edt_amount).setText(amount);
        screen.findViewById(R.id.bt_pay_now).performClick();
        // Peeking first means the wait does not take the intent; getNextStartedActivity then
        // removes it, leaving the queue empty for the next payment.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentModesActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the payment screen and hands its answer back to the app. */
    private static void answer(EmptyActivity activity, Intent payment) {
        Activity gateway = Robolectric.buildActivity(PaymentModesActivity.class, payment).setup().get();
        // The result code and intent the gateway activity set during setup reach the app's
        // activity as the answer to the original request.
        shadowOf(activity).receiveResult(payment, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
    }

    /** The shown transaction dialog's status and text; taps its Done. */
    private static String outcome() {
        // Only a showing dialog with a tx_status view counts, so closed or unrelated dialogs are
        // skipped; null means none is up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tx_status) != null) {
                // Status and detail are joined with " / " so a test can check both in one
                // equality.
                String shown = text(dialog.getWindow().getDecorView(), R.id.tx_status) + " / " + text(dialog.getWindow().getDecorView(), R.id.tx_trans_info);
                // Tapping Done closes the dialog, so a later call cannot find the same one again.
                dialog.findViewById(R.id.bt_done).performClick();
                return shown;
            }
        }
        return null;
    }

    /** The outcome the server stored for this transaction, as the app reported it. */
    private JsonObject report(String transactionId) {
        // Returns the response object of the first row with a matching transactionId, or null
        // while the app has not reported yet.
        for (JsonElement e : server.table("payments")) {
            if (transactionId.equals(e.getAsJsonObject().get("transactionId").getAsString())) {
                return e.getAsJsonObject().getAsJsonObject("response");
            }
        }
        return null;
    }

    private JsonObject row(String table, String key, String value) {
        for (JsonElement e : server.table(table)) {
            JsonElement v = e.getAsJsonObject().get(key);
            // Rows without the key are skipped instead of throwing, and values are compared as
            // strings, so a number matches its text form.
            if (v != null && value.equals(v.getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void studentSeesFeesPaysAbortsAndPrintsReceipt() throws Exception {
        EmptyActivity activity = fees();
        View screen = shown(activity, PaymentFragment.class).getView();
        // The figures agree with each other: 18000 total less 9000 due gives the 9000 Paid slice,
        // and the Balance slice equals the due.
        assertEquals("₹ 9000.0", text(screen, R.id.tx_amount));
        assertEquals("Total fee: ₹ 18000.0", text(screen, R.id.tx_total));
        assertEquals("Due: ₹ 9000.0", text(screen, R.id.tx_due));
        assertEquals("Outstanding: ₹ 0.0", text(screen, R.id.tx_oustanding));
        List<PieEntry> slices = screen.<PieChart>findViewById(R.id.charts).getData().getDataSet().getValues();
        assertEquals(2, slices.size());
        assertEquals("Balance", slices.get(0).getLabel());
        assertEquals(9000f, slices.get(0).getValue(), 0f);
        assertEquals("Paid", slices.get(1).getLabel());
        assertEquals(9000f, slices.get(1).getValue(), 0f);
        // Rows are read with getChildAt, which returns only views already laid out.
        RecyclerView heads = laidOut(screen.findViewById(R.id.rv_fee_structure));
        assertEquals(2, heads.getAdapter().getItemCount());
        assertEquals("Tuition fee", text(heads.getChildAt(0), R.id.tx_pay_name));
        assertEquals(" - ₹ 1000", text(heads.getChildAt(0), R.id.tx_discount));
        RecyclerView history = laidOut(screen.findViewById(R.id.rv_payment_history));
        assertEquals(2, history.getAdapter().getItemCount());
        assertEquals("Receipt No: R-1001", text(history.getChildAt(0), R.id.tx_receipt));
        assertEquals("Cleared", text(history.getChildAt(1), R.id.tx_total_amount));
        // The cleared cheque's row holder, reused for the cash payment, shows its fine in grey, not green.
        TextView fine = rebind(history, history.getChildAt(1), 0).findViewById(R.id.tx_total_amount);
        assertEquals(activity.getColor(android.R.color.darker_gray), fine.getCurrentTextColor());
        // Binding position 1 back returns the reused holder to its own row, so the history is as
        // before for the rest of the test.
        rebind(history, history.getChildAt(1), 1);

        // Pay now shows the amount field; an empty amount is refused.
        screen.findViewById(R.id.bt_pay_now).performClick();
        // The first tap only reveals the amount field; the second, with it still empty, is refused
        // with a toast.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edt_amount).getVisibility());
        screen.findViewById(R.id.bt_pay_now).performClick();
        assertEquals("Enter Valid Amount", ShadowToast.getTextOfLatestToast());

        // The server hands out no transaction for a zero amount.
        screen.<EditText>findViewById(R.id.edt_amount).setText("0");
        screen.findViewById(R.id.bt_pay_now).performClick();
        waitFor(() -> "Service not available try again later".equals(snackbar(activity)));
        // No gateway screen may start when there is no transaction; peek leaves the queue
        // untouched.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());

        // The stand-in answers unpaid: the aborted dialog, and the outcome reported to the server.
        Intent payment = pay(activity, "2500");
        Checkout checkout = (Checkout) payment.getSerializableExtra("checkoutData");
        // Transaction identifiers start at TXN000001 in each test, which the report lookups below
        // rely on.
        assertEquals("TXN000001", checkout.getMerchantRequestPayload().getTransaction().getIdentifier());
        assertEquals("2500", checkout.getMerchantRequestPayload().getTransaction().getAmount());
        answer(activity, payment);
        assertEquals("Payment Failed / Your payment of ₹ 2500 was cancelled", outcome());
        waitFor(() -> report("TXN000001") != null);
        assertTrue(report("TXN000001").toString().contains("Transaction Aborted by User"));
        // The report is stored even for an abort, while the transaction row itself stays Pending.
        assertEquals("Pending", row("transactions", "transactionId", "TXN000001").get("status").getAsString());

        // Print on the first history row downloads that receipt.
        history.getChildAt(0).findViewById(R.id.tx_print).performClick();
        download();
        // The receipt is awaited as a file in the app's external files directory that holds the
        // receipt number of the first history row.
        File receipt = new File(activity.getExternalFilesDir(null), "Fee Receipt_1.html");
        waitFor(() -> new String(Files.readAllBytes(receipt.toPath()), StandardCharsets.UTF_8).contains("Fee receipt R-1001"));
    }

    @Test
    public void gatewayRefusesThenPays() {
        EmptyActivity activity = fees();
        // This tap only reveals the amount field, so pay() types the amount and taps a second
        // time.
        shown(activity, PaymentFragment.class).getView().findViewById(R.id.bt_pay_now).performClick();

        // The next gateway answer carries this status code: 0399 ends in the failed dialog and
        // 0300 in the successful one, as the checks below show.
        PaymentModesActivity.setNextAnswer("0399");
        answer(activity, pay(activity, "1000"));
        assertEquals("Payment Failed / Your payment of ₹ 1000 failed", outcome());
        waitFor(() -> report("TXN000001") != null);
        assertEquals("0399", report("TXN000001").get("StatusCode").getAsString());

        PaymentModesActivity.setNextAnswer("0300");
        answer(activity, pay(activity, "1500"));
        assertEquals("Payment Successful / Your payment of ₹ 1500 was successful", outcome());
        waitFor(() -> report("TXN000002") != null);
        assertEquals("0300", report("TXN000002").get("StatusCode").getAsString());
        assertEquals("SUCCESS", report("TXN000002").get("StatusMessage").getAsString());
        assertEquals("1500", report("TXN000002").get("Amount").getAsString());
        // A success moves the transaction to Paid and adds a paidFees row whose totalPaid equals
        // the amount.
        assertEquals("Paid", row("transactions", "transactionId", "TXN000002").get("status").getAsString());
        assertEquals("1500", row("paidFees", "transactionId", "TXN000002").get("totalPaid").getAsString());
    }

    /** Reads the app's database off the main thread, as Room requires. */
    private static <T> T database(Callable<T> query) throws Exception {
        // A new single-thread executor runs the query off the main thread, and get() blocks until
        // it returns.
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    @Test
    public void failedReportIsSentAgainOnNextHomeStart() throws Exception {
        EmptyActivity activity = fees();
        shown(activity, PaymentFragment.class).getView().findViewById(R.id.bt_pay_now).performClick();
        Intent payment = pay(activity, "2500");

        // The server is unreachable when the outcome is reported: the report stays on the phone.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        // ApiConnector.url is static, so this redirects every later request until it is set back
        // below.
        ApiConnector.url = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        answer(activity, payment);
        waitFor(() -> activity.getString(R.string.error_no_data_server).equals(snackbar(activity)));
        final AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The unsent report is kept in the Room payment table, and nothing reaches the server's
        // payments table.
        waitFor(() -> database(() -> db.paymentDao().getAll()).size() == 1);
        PaymentModel pending = database(() -> db.paymentDao().getAll()).get(0);
        assertEquals("TXN000001", pending.getTransaction_id());
        assertEquals(0, server.table("payments").size());

        // Next start of Home, server up: the report is sent again and, once stored, deleted here.
        ApiConnector.url = server.url();
        // Starting a new Home must send the kept report and delete the local copy once the server
        // has stored it.
        Robolectric.buildActivity(Home.class).setup();
        waitFor(() -> report("TXN000001") != null && database(() -> db.paymentDao().getAll()).isEmpty());
        assertTrue(report("TXN000001").toString().contains("Transaction Aborted by User"));
    }

    @Test
    public void teacherSeesSalary() {
        EmptyActivity activity = drawer(home(true, "9100000001", "teacher123"), R.id.nav_pay);
        // The salary screen counts as loaded once its history list has an adapter.
        waitFor(() -> ((RecyclerView) shown(activity, TPaymentFragment.class).getView().findViewById(R.id.rv_payment_history)).getAdapter() != null);
        View screen = shown(activity, TPaymentFragment.class).getView();
        // The fee screen's view ids carry salary parts here: VDA, HRA and conveyance fill the
        // total, due and outstanding fields, and the late fee view is hidden.
        assertEquals("₹ 30000", text(screen, R.id.tx_amount));
        assertEquals("VDA: ₹ 2000", text(screen, R.id.tx_total));
        assertEquals("HRA: ₹ 6000", text(screen, R.id.tx_due));
        assertEquals("Conveyance: ₹ 1600", text(screen, R.id.tx_oustanding));
        assertEquals("EPF ACCOUNT : DL/12345/001\nEPF (%) : 1800", text(screen, R.id.tx_epf));
        assertEquals("ESI ACCOUNT : Not Available\nESI (%) : 0", text(screen, R.id.tx_esi));
        assertEquals(View.GONE, screen.findViewById(R.id.tx_late_fee).getVisibility());
        RecyclerView rows = laidOut(screen.findViewById(R.id.rv_payment_history));
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("May", text(rows.getChildAt(1), R.id.tx_mode));
        assertEquals("31 May 25", text(rows.getChildAt(1), R.id.tx_date));
        assertEquals("Advance : ₹ 2000", text(rows.getChildAt(1), R.id.tx_receipt));
        assertEquals("Deduction : ₹ 500", text(rows.getChildAt(1), R.id.tx_total_amount));
    }

    /** Issue 21: leaving the salary screen before its answer comes keeps the app up. */
    @Test
    public void leavingSalaryBeforeItsAnswerKeepsTheAppUp() {
        Home home = home(true, "9100000001", "teacher123");
        // The header name filling in shows Home's first load has ended before the salary screen
        // opens.
        final android.widget.TextView name = home.findViewById(R.id.nav_view).findViewById(R.id.tx_name_nav);
        waitFor(() -> name.getText().length() > 0);
        // the server answers only once the screen is gone
        synchronized (server) {
            back(drawer(home, R.id.nav_pay));
        }
        // The latest dialog, raised while the request was pending, must end up closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
