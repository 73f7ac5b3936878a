/*
 * Shows a student's fee summary and runs the online payment flow. addData fetches the fee record,
 * fills the amount labels, the history and breakdown lists and the pie chart, then reveals the
 * content. The pay button asks the server for a transaction ID through getTransactionID, and
 * acceptPayment then opens the payment library's checkout screen. onActivityResult turns the
 * result into a PayResponse, shows a status dialog and posts the record via addPayment, which
 * saves it to the local database when the server does not confirm it. Shared state runs in order:
 * adapter is set before addChart reads it, and currentTransactionID is set before checkout starts.
 */
package com.welravo.skywalk.fragment.student;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.database.AppDatabase;
import com.welravo.skywalk.database.PaymentModel;
import com.welravo.skywalk.database.StorageModel;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;
import com.welravo.skywalk.url.student.FeeModel;
import com.welravo.skywalk.url.student.TransactionModel;
import com.welravo.skywalk.url.teacher.THomeworkModel;
import com.welravo.skywalk.utils.CodeUtils;
import com.welravo.skywalk.utils.DialogModel;
import com.welravo.skywalk.utils.DownloaderIntent;
import com.welravo.skywalk.utils.FontMaker;
import com.welravo.skywalk.utils.MenuClickListener;
import com.paynimo.android.payment.PaymentModesActivity;
import com.paynimo.android.payment.model.Checkout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link PaymentFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link PaymentFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PaymentFragment extends Fragment implements MenuClickListener {
    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Host activity, assigned in onAttach and cleared in onDetach; onButtonPressed only forwards
     * to it while it is non-null.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Created in the fee response and read by addChart and the label updates, so it stays null
     * until the first successful fee response with a body.
     */
    PaymentAdapter adapter;
    DialogModel dialog;
    /**
     * Built once in onCreate and shared by the fee, transaction-ID and payment calls; each call
     * shows it and dismisses it in its callbacks.
     */
    Dialog progressDialog;
    PieChart pieChart;
    /**
     * Seven labels in fixed order: 1 paid amount, 2 late fee, 4 total (tapping it toggles the
     * breakdown card), 5 due, 6 outstanding; 0 and 3 only get the font from changeFont.
     */
    TextView[] textView;
    Button pay_now;
    CardView card_break_down;
    NestedScrollView nested_payment;
    EditText edt_amount;
    /**
     * Set from the server's transaction ID in getTransactionID, which is the only caller of
     * acceptPayment, so it is non-null whenever a checkout result arrives; the cancel branch and
     * addPayment read it.
     */
    StringBuilder currentTransactionID;
    /**
     * Pattern dd-MM-yyyy with a fixed US locale so digits do not follow the device language; the
     * checkout date-time and the local record's last_update both use it.
     */
    SimpleDateFormat paymentDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

    RecyclerView rv_payment_history, rv_fee_struct;

    public PaymentFragment() {
        // Required empty public constructor
    }
    /**
     * Packs both strings into the arguments Bundle so they survive fragment recreation and come
     * back in onCreate.
     */
    public static PaymentFragment newInstance(String param1, String param2) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        dialog = new DialogModel();
        progressDialog = dialog.initDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_payment, container, false);
        // initComponents binds the views and also starts the fee request, so every new view
        // hierarchy triggers a new fetch.
        return initComponents(view);
    }

    /**
     * Both lists get their own vertical LinearLayoutManager, since a layout manager cannot be
     * shared between RecyclerViews; nested scrolling is turned off so the outer NestedScrollView
     * scrolls them with the rest of the page.
     */
    View initComponents(View view) {
        card_break_down = view.findViewById(R.id.card_break_down);
        pieChart= view.findViewById(R.id.charts);
        textView = new TextView[]{
                view.findViewById(R.id.tx_label_one),
                view.findViewById(R.id.tx_amount),
                view.findViewById(R.id.tx_late_fee),
                view.findViewById(R.id.tx_label_two),
                view.findViewById(R.id.tx_total),
                view.findViewById(R.id.tx_due),
                view.findViewById(R.id.tx_oustanding)};
        pay_now=view.findViewById(R.id.bt_pay_now);
        nested_payment=view.findViewById(R.id.nested_payment);
        rv_payment_history=view.findViewById(R.id.rv_payment_history);
        rv_fee_struct=view.findViewById(R.id.rv_fee_structure);
        edt_amount=view.findViewById(R.id.edt_amount);
        LinearLayoutManager mLayoutManager= new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false);
        rv_payment_history.setLayoutManager(mLayoutManager);
        rv_payment_history.setItemAnimator(new DefaultItemAnimator());
        rv_payment_history.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager_one= new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false);
        rv_fee_struct.setLayoutManager(mLayoutManager_one);
        rv_fee_struct.setItemAnimator(new DefaultItemAnimator());
        rv_fee_struct.setNestedScrollingEnabled(false);
        // Tapping the total label flips the breakdown card between VISIBLE and GONE.
        textView[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                card_break_down.setVisibility(card_break_down.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // Two-step button: the first tap shows the amount field and relabels the button; later
        // taps send the typed text as the amount, and only emptiness is checked here.
        pay_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (edt_amount.getVisibility()==View.GONE)
                {
                    pay_now.setText("Pay Amount");
                    edt_amount.setVisibility(View.VISIBLE);
                }
                else
                {
                    if (!edt_amount.getText().toString().isEmpty())
                        getTransactionID(edt_amount.getText().toString());
                    else
                    {
                        Toast.makeText(getActivity(), "Enter Valid Amount", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        addData();
        changeFont();
        return view;
    }

    /**
     * Hides the content with INVISIBLE, so the layout keeps its space, until the response decides
     * whether to show it. Integer.parseInt throws NumberFormatException if Home.studentID is not
     * numeric.
     */
    void addData()
    {
        progressDialog.show();
        nested_payment.setVisibility(View.INVISIBLE);
        ApiInterfaces apiService = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<FeeModel> call=apiService._fees(Home.securityToken.toString(),Integer.parseInt(Home.studentID));
        call.enqueue(new Callback<FeeModel>() {
            @Override
            public void onResponse(@NonNull Call<FeeModel> call, @NonNull Response<FeeModel> response)
            {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // Only a 200 with a body fills the screen; a 200 with a null body tells the host
                // "empty".
                if (response.isSuccessful() && response.code()==200)
                {
                    FeeModel res=response.body();
                    if (response.body()==null)
                    {
                        onButtonPressed(Uri.parse("empty"));
                    }
                    else
                    {
                        // getFeeRecord is called before any of the amount getters below, which all
                        // read from this adapter.
                        adapter=new PaymentAdapter(getActivity(),res,PaymentFragment.this);
                        adapter.getFeeRecord();
                        rv_payment_history.setAdapter(adapter);
                        textView[2].setText(getResources().getString(R.string.text_late_fee,String.valueOf(adapter.getPenaltyAmount())));
                        textView[1].setText(getResources().getString(R.string.rupee_symbol,String.valueOf(adapter.getPaidAmount())));
                        textView[4].setText(getResources().getString(R.string.text_total_fee,String.valueOf(adapter.getTotalAmount())));
                        // Due is total minus paid; with a total of 12000.0 and 4500.0 paid the
                        // label gets "7500.0".
                        textView[5].setText(getResources().getString(R.string.text_due_fee,String.valueOf(adapter.getTotalAmount()-adapter.getPaidAmount())));
                        textView[6].setText(getResources().getString(R.string.text_outstanding_fee,String.valueOf(adapter.getExcessAmount())));
                        rv_fee_struct.setAdapter(new PaymentBreakAdapter(getActivity(),res.getFees(),res.getDiscount()));
                        addChart();
                        // A zero total prints as "0.0", so the content is shown only when the
                        // total is non-zero; otherwise the host is told "empty".
                        if (!String.valueOf(adapter.getTotalAmount()).equals("0.0"))
                            nested_payment.setVisibility(View.VISIBLE);
                        else
                            onButtonPressed(Uri.parse("empty"));
                    }
                }
                // Checked apart from the success branch, so 500 and 404 show the no-data message
                // and any other error code shows nothing.
                if (response.code()==500||response.code()==404)
                {
                    Snackbar.make(nested_payment,getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<FeeModel> call, @NonNull Throwable t)
            {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Snackbar.make(nested_payment,getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Every label gets style 3 first, then the paid amount is set to style 4; swapping the order
     * would let the loop overwrite it.
     */
    void changeFont(){
        FontMaker f= FontMaker.getInstance(getActivity());
        for (TextView aTextView : textView) {
            f.MFont(aTextView, 3);
        }
        f.MFont(textView[1], 4);
        f.MFont(pay_now, 3);
        f.MFont(edt_amount, 3);
    }
    /**
     * Builds the pie from the adapter's totals, so it must run after the adapter exists. The
     * Balance slice is always added, even at zero, while Paid appears only when above zero; with a
     * total of 10000 and nothing paid the chart has one slice of 10000.
     */
    void addChart()
    {
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(adapter.getTotalAmount()-adapter.getPaidAmount(), "Balance", null));
        if (adapter.getPaidAmount()>0f)
            entries.add(new PieEntry(adapter.getPaidAmount(), "Paid", null));

        PieDataSet dataSet = new PieDataSet(entries, "Payment Details");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        // Slice labels sit outside the pie, joined to their slices by two-part connector lines
        // sized by the next three calls.
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        ArrayList<Integer>colors=new ArrayList<>();
        // Copies the template's int array into the list that setColors takes; the chart reuses
        // these colors in turn when there are more slices than colors.
        for (int c:ColorTemplate.JOYFUL_COLORS) {
            colors.add(c);
        }
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setValueTextSize(14f);
        data.setValueTextColor(Color.BLACK);
        pieChart.setData(data);
        pieChart.setEntryLabelColor(Color.parseColor("#000000"));
        pieChart.setRotationEnabled(false);
        pieChart.invalidate();
    }
    /**
     * Called with the "empty" URI when the fee response has no data or a zero total.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void menuSelected(int item) {
        new GetStorage(getActivity(),String.valueOf(item)).execute();
    }
    /**
     * Builds a single-item SALE/DEBIT checkout in INR from the values the server returned, stamps
     * it with the current date and the student ID, and starts the library's PaymentModesActivity.
     * The result returns to this fragment under request code 7281, which onActivityResult matches.
     */
    void acceptPayment(String amount,String transactionID,String email,String phoneNumber,String refID)
    {
        Checkout checkoutItem = new Checkout();
        checkoutItem.setMerchantIdentifier("YOUR_MERCHANT_ID");
        checkoutItem.setTransactionIdentifier(transactionID);
        checkoutItem.setTransactionReference(refID);
        checkoutItem.setTransactionType("SALE");
        checkoutItem.setTransactionSubType("DEBIT");
        checkoutItem.setTransactionCurrency("INR");
        checkoutItem.setTransactionAmount(amount);
        checkoutItem.setTransactionDateTime(paymentDateFormat.format(Calendar.getInstance().getTime()));
        checkoutItem.setConsumerIdentifier(Home.studentID);
        checkoutItem.setConsumerEmailID(email);
        checkoutItem.setConsumerMobileNumber(phoneNumber);
        checkoutItem.setConsumerAccountNo("");
        // One cart item carries the whole amount, so the checkout total equals the amount the
        // server returned.
        checkoutItem.addCartItem("FIRST", amount, "0.0", "0.0", "", "", "", "");
        Intent intent = new Intent(getActivity(), PaymentModesActivity.class);
        intent.putExtra("checkoutData", checkoutItem);
        intent.putExtra("paynimo.payment.publicKey", "");
        intent.putExtra("paynimo.payment.requestedPaymentMode", "All");
        // Called on the fragment rather than the activity, so the result reaches this fragment's
        // onActivityResult with the same request code.
        startActivityForResult(intent, 7281);
    }
    /**
     * Posts the student ID and the typed amount. A body reporting "SUCCESS" supplies the
     * transaction ID, amount, email, phone and reference for acceptPayment; the checkout then uses
     * the server's amount, not the typed text.
     */
    void getTransactionID(String amount)
    {
        progressDialog.show();
        Map<String,String>map=new HashMap<>();
        map.put("id",Home.studentID);
        map.put("amount",amount);
        ApiInterfaces apiService = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<TransactionModel> call=apiService._getTransactionId(Home.securityToken.toString(),map);
        call.enqueue(new Callback<TransactionModel>() {
            @Override
            public void onResponse(@NonNull Call<TransactionModel> call, @NonNull Response<TransactionModel> response)
            {
                // The reply may arrive after the fragment has left its activity; skipping it then
                // avoids getString and Snackbar calls on a detached fragment.
                if (getActivity()!=null&&isAdded())
                {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (response.isSuccessful() && response.code()==200)
                    {
                        if (response.body().getSuccess().equals("SUCCESS")) {
                            TransactionModel model = response.body();
                            // Saved before the checkout starts so the cancel branch and addPayment
                            // can tag their records with this ID.
                            currentTransactionID = new StringBuilder(model.getTransactionId());
                            acceptPayment(model.getAmount(), model.getTransactionId(), model.getEmail(), model.getPhoneNumber(), model.getReferenceId());
                        }
                        else
                        {
                            Snackbar.make(nested_payment,"Service not available try again later", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    if (response.code()==500||response.code()==404)
                    {
                        Snackbar.make(nested_payment,getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<TransactionModel> call, @NonNull Throwable t)
            {
                if (getActivity()!=null&&isAdded())
                {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Snackbar.make(nested_payment,getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 7281) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Any exception in the long getter chains, such as a missing payload part, is
                    // caught and printed. If it is thrown before the dialog, nothing is shown; if
                    // it is thrown after, the dialog shows but addPayment is not reached.
                    try {
                        Checkout res = null;
                        PayResponse response=new PayResponse();
                        res = (Checkout) data.getSerializableExtra("checkoutData");
                        String SIType = res.getMerchantRequestPayload().getTransaction().getType();
                        String SISubType = res.getMerchantRequestPayload().getTransaction().getSubType();
                        // For a PREAUTH/RESERVE request, status "0200" gives the success dialog
                        // and any other status gives failure.
                        if (SIType != null && SIType.equalsIgnoreCase("PREAUTH") && SISubType != null && SISubType.equalsIgnoreCase("RESERVE")) {
                            if (res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0200")) {
                                showInfoDialog(0,res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount());
                                if (res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode().equalsIgnoreCase("")) {
                                    Log.v("TRANSACTION SI STATUS=>", "SI Transaction Not Initiated");
                                }
                            } else {
                                showInfoDialog(1,res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount());
                            }
                        } else {
                            // For every other request type, "0300" and "0398" both give the
                            // success dialog and any other code gives failure; the nested checks
                            // on the instruction ID only write log lines.
                            if (res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0300")) {
                                showInfoDialog(0,res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount());
                                // An empty instruction ID logs "not initiated", a non-empty one
                                // logs "SUCCESS", and a null one logs nothing.
                                if (res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId() != null && res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId().isEmpty()) {
                                    Log.v("TRANSACTION SI STATUS=>", "SI Transaction Not Initiated");
                                } else if (res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId() != null && res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId().isEmpty() == false) {
                                    Log.v("TRANSACTION SI STATUS=>", "SUCCESS");
                                }
                            } else {
                                if (res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0398")) {
                                    showInfoDialog(0,res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount());
                                    if (res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId() != null && res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId().isEmpty()==false) {
                                        Log.v("TRANSACTION SI STATUS=>", "INITIATED");
                                    } else {
                                        Log.v("TRANSACTION SI STATUS=>", "FAILURE");
                                    }
                                } else {
                                    showInfoDialog(1,res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount());
                                }
                            }
                        }
                        // The status, amounts, identifiers and instruction fields are copied after
                        // the dialog; getInstruction() is dereferenced for every OK result here,
                        // not only inside the branches above.
                        response.setStatusCode(res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode());
                        response.setStatusMessage(res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusMessage());
                        response.setErrorMessage(res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage());
                        response.setAmount(res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount());
                        response.setDateTime(res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime());
                        response.setMerchantTransactionIdentifier(res.getMerchantResponsePayload().getMerchantTransactionIdentifier());
                        response.setIdentifier(res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier());
                        response.setBankSelectionCode(res.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode());
                        response.setBankReferenceIdentifier(res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBankReferenceIdentifier());
                        response.setRefundIdentifier(res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getRefundIdentifier());
                        response.setBalanceAmount(res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBalanceAmount());
                        response.setInstrumentAliasName(res.getMerchantResponsePayload().getPaymentMethod().getInstrumentAliasName());
                        response.setsIMandateId(res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId());
                        response.setsIMandateStatus(res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode());
                        response.setsIMandateErrorCode(res.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getErrorcode());
                        addPayment(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // payment gateway error result
            else if (resultCode == -2) {
                // The dialog and the record appear only when both extras are present; the dialog
                // shows the typed amount because the error result carries no amount.
                if (data.hasExtra("error_code") && data.hasExtra("error_description")) {
                    String errorCode = data.getStringExtra("error_code");
                    String errorDescription = data.getStringExtra("error_description");
                    Toast.makeText(getActivity(), " Got error :" + errorCode + "--- " + errorDescription, Toast.LENGTH_SHORT).show();
                    PayResponse response=new PayResponse();
                    response.setErrorMessage(errorDescription);
                    response.setStatusCode(errorCode);
                    addPayment(response);
                    showInfoDialog(1,edt_amount.getText().toString());
                }
            }
            else if (resultCode == Activity.RESULT_CANCELED)
            {
                // Status 2 takes showInfoDialog's default case, which shows the abort text under
                // the failed title.
                showInfoDialog(2,edt_amount.getText().toString());
                PayResponse response=new PayResponse();
                response.setErrorMessage("Transaction Aborted by User");
                // Safe to dereference because a checkout result can only follow getTransactionID,
                // which set this ID before launching the checkout.
                response.setMerchantTransactionIdentifier(currentTransactionID.toString());
                // An empty status code is still serialized, unlike null fields, so the stored JSON
                // keeps a StatusCode key.
                response.setStatusCode("");
                addPayment(response);
            }
        }
        // Passed on for every request code, so results meant for other requests still reach the
        // base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Serializes the PayResponse to JSON for the server and builds a local PaymentModel with the
     * same JSON, the current transaction ID and today's date. The model is saved locally when the
     * server body is not "SUCCESS", on 500 or 404, or when the call fails, so the local table
     * holds the records the server did not accept.
     */
    void addPayment(PayResponse response)
    {
        progressDialog.show();
        ApiInterfaces apiService = ApiConnector.getClient().create(ApiInterfaces.class);
        // A default Gson writes every field under its SerializedName key and leaves out null
        // fields; for a cancel the JSON holds only StatusCode, ErrorMessage and
        // MerchantTransactionIdentifier. The Expose marks take effect only on an instance built
        // with excludeFieldsWithoutExposeAnnotation.
        Gson gson = new Gson();
        JSONObject obj = null;
        try {
            // If the conversion throws, obj stays null and is passed to the call as is.
            obj = new JSONObject(gson.toJson(response));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<THomeworkModel>call=apiService._addPayment(Home.securityToken.toString(),obj);
        // Declared final so the anonymous callback below can use the same instance in each of its
        // save paths.
        final PaymentModel model=new PaymentModel();
        model.setPay_user_id(Integer.parseInt(Home.studentID));
        model.setResponse(gson.toJson(response));
        model.setTransaction_id(currentTransactionID.toString());
        model.setLast_update(paymentDateFormat.format(Calendar.getInstance().getTime()));
        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(@NonNull Call<THomeworkModel> call, @NonNull Response<THomeworkModel> response) {
                if (getActivity()!=null && isAdded())
                {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    // A 200 whose body reports anything other than "SUCCESS" is treated as not
                    // recorded, and the payment is kept locally.
                    if (response.isSuccessful() && response.code()==200 && !response.body().getSuccess().equals("SUCCESS"))
                    {
                        new AddPaymentStorage(getActivity()).execute(model);
                    }
                    if (response.code()==500||response.code()==404)
                    {
                        Snackbar.make(nested_payment,getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                        new AddPaymentStorage(getActivity()).execute(model);
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<THomeworkModel> call, @NonNull Throwable t) {
                // Runs before the attachment check, so the record is queued even when the fragment
                // has already left its activity.
                new AddPaymentStorage(getActivity()).execute(model);
                if (getActivity()!=null &&  isAdded())
                {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Snackbar.make(nested_payment,getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();

                }
            }
        });

    }
    /**
     * Record sent to the server and stored locally; each field is written under its SerializedName
     * key, and some of those keys contain spaces.
     */
    class PayResponse
    {
        @SerializedName("StatusCode")
        @Expose
        private String statusCode;
        @SerializedName("StatusMessage")
        @Expose
        private String statusMessage;
        @SerializedName("ErrorMessage")
        @Expose
        private String errorMessage;
        @SerializedName("Amount")
        @Expose
        private String amount;
        @SerializedName("DateTime")
        @Expose
        private String dateTime;
        @SerializedName("MerchantTransactionIdentifier")
        @Expose
        private String merchantTransactionIdentifier;
        @SerializedName("Identifier")
        @Expose
        private String identifier;
        @SerializedName("BankSelectionCode")
        @Expose
        private String bankSelectionCode;
        @SerializedName("BankReferenceIdentifier")
        @Expose
        private String bankReferenceIdentifier;
        @SerializedName("RefundIdentifier")
        @Expose
        private String refundIdentifier;
        @SerializedName("BalanceAmount")
        @Expose
        private String balanceAmount;
        @SerializedName("InstrumentAliasName")
        @Expose
        private String instrumentAliasName;
        @SerializedName("SI Mandate Id")
        @Expose
        private String sIMandateId;
        @SerializedName("SI Mandate Status")
        @Expose
        private String sIMandateStatus;
        @SerializedName("SI Mandate Error Code")
        @Expose
        private String sIMandateErrorCode;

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

        public String getMerchantTransactionIdentifier() {
            return merchantTransactionIdentifier;
        }

        public void setMerchantTransactionIdentifier(String merchantTransactionIdentifier) {
            this.merchantTransactionIdentifier = merchantTransactionIdentifier;
        }

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public String getBankSelectionCode() {
            return bankSelectionCode;
        }

        public void setBankSelectionCode(String bankSelectionCode) {
            this.bankSelectionCode = bankSelectionCode;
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

        public String getInstrumentAliasName() {
            return instrumentAliasName;
        }

        public void setInstrumentAliasName(String instrumentAliasName) {
            this.instrumentAliasName = instrumentAliasName;
        }

        public String getsIMandateId() {
            return sIMandateId;
        }

        public void setsIMandateId(String sIMandateId) {
            this.sIMandateId = sIMandateId;
        }

        public String getsIMandateStatus() {
            return sIMandateStatus;
        }

        public void setsIMandateStatus(String sIMandateStatus) {
            this.sIMandateStatus = sIMandateStatus;
        }

        public String getsIMandateErrorCode() {
            return sIMandateErrorCode;
        }

        public void setsIMandateErrorCode(String sIMandateErrorCode) {
            this.sIMandateErrorCode = sIMandateErrorCode;
        }
    }

    /**
     * Status 0 shows a green tick with the success text; 1 shows a red error icon with the failure
     * text; any other value shows the abort text under the failed title. The dialog uses the full
     * app theme with a translucent overlay background and closes on the done button or a tap
     * outside.
     */
    void showInfoDialog(int status,String amount)
    {
        Dialog dialog = new Dialog(getActivity(), R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_transaction);
        dialog.setCanceledOnTouchOutside(true);
        ImageView imgStatus= dialog.findViewById(R.id.imgStatus);
        TextView tx_trans_info= dialog.findViewById(R.id.tx_trans_info);
        TextView tx_status=dialog.findViewById(R.id.tx_status);
        Button bt_done=dialog.findViewById(R.id.bt_done);
        switch (status)
        {
            case 0:
                imgStatus.setImageResource(R.drawable.ic_done_black_24dp);
                imgStatus.getBackground().setColorFilter(ContextCompat.getColor(getActivity(),R.color.green), PorterDuff.Mode.SRC_IN);
                tx_trans_info.setText(getString(R.string.payment_success_text,amount));
                tx_status.setText(getString(R.string.payment_success));
                break;
            case 1:
                imgStatus.setImageResource(R.drawable.ic_error_black_24dp);
                imgStatus.getBackground().setColorFilter(ContextCompat.getColor(getActivity(),R.color.red), PorterDuff.Mode.SRC_IN);
                tx_trans_info.setText(getString(R.string.payment_fail_text,amount));
                tx_status.setText(getString(R.string.payment_failed));
                break;
            default:
                imgStatus.setImageResource(R.drawable.ic_error_black_24dp);
                imgStatus.getBackground().setColorFilter(ContextCompat.getColor(getActivity(),R.color.red), PorterDuff.Mode.SRC_IN);
                tx_trans_info.setText(getString(R.string.payment_abort_text,amount));
                tx_status.setText(getString(R.string.payment_failed));
                break;
        }
        bt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is the local Dialog built above, which hides the fragment's
                // DialogModel field of the same name inside this method.
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.color.black_overlay));
        dialog.show();
    }
    /**
     * Inserts only the first PaymentModel passed to execute, on a background thread. It keeps the
     * context through a WeakReference so a pending insert does not keep the activity alive.
     */
    static class AddPaymentStorage extends AsyncTask<PaymentModel, Void, Void> {
        WeakReference<Context>contextWeakReference;
        AddPaymentStorage(Context context)
        {
            contextWeakReference=new WeakReference<>(context);
        }
        @Override
        protected Void doInBackground(PaymentModel... paymentModels) {
            AppDatabase.getInstance(contextWeakReference.get()).paymentDao().insertAll(paymentModels[0]);
            return null;
        }
    }
    /**
     * Looks up the locally stored file for fileId and the "Fee Receipt" type off the main thread,
     * then on the main thread either opens it or starts a download.
     */
    static class GetStorage extends AsyncTask<Void,Void,StorageModel>
    {
        WeakReference<Context>contextWeakReference;
        private String fileId;
        GetStorage(Context context,String fileId)
        {
            contextWeakReference=new WeakReference<>(context);
            this.fileId=fileId;
        }
        @Override
        protected StorageModel doInBackground(Void... aVoid) {
            return AppDatabase.getInstance(contextWeakReference.get()).storageDao().findByID(fileId,"Fee Receipt");

        }
        @Override
        protected void onPostExecute(StorageModel storage) {
            if (storage!=null)
            {
                // The FileProvider authority is CodeUtils.PACKAGE_NAME, which has to match the
                // provider declared in the manifest or getUriForFile throws.
                Uri imageUri = FileProvider.getUriForFile(contextWeakReference.get(),CodeUtils.PACKAGE_NAME, new File(storage.getStorageLocation()));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Grants the viewing app temporary read access to the content URI, which it needs
                // to open a file this app owns.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(imageUri, storage.getFileType());
                try
                {
                    contextWeakReference.get().startActivity(intent);
                }
                catch (ActivityNotFoundException exception)
                {
                    // Reached when no installed app can handle the stored file type.
                    Toast.makeText(contextWeakReference.get(), contextWeakReference.get().getString(R.string.error_no_activity), Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                // fileId came from String.valueOf on an int in menuSelected, so parsing it back
                // cannot fail on that path.
                DownloaderIntent.startDownload(contextWeakReference.get(),"Fee Receipt",Integer.parseInt(fileId), Home.isTeacher);
            }
            super.onPostExecute(storage);
        }
    }
    /**
     * Implemented by the host activity; this fragment only sends the "empty" URI through it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
