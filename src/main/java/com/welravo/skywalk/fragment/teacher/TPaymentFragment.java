/*
 * Shows a teacher's salary breakdown and payment history, fetched from the remote API with the
 * user's security token. onCreate builds a progress dialog first. onCreateView then binds nine
 * text views and the history list, starts the asynchronous request and applies fonts. When the
 * request finishes, the callback dismisses the dialog, stops if the fragment is no longer
 * attached, and fills the views from the response (zeros when the salary section is missing). It
 * reports an empty body to the host activity, which must implement OnFragmentInteractionListener
 * or onAttach throws.
 */
package com.welravo.skywalk.fragment.teacher;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;
import com.welravo.skywalk.url.teacher.SalaryModel;
import com.welravo.skywalk.utils.DialogModel;
import com.welravo.skywalk.utils.FontMaker;
import com.welravo.skywalk.utils.MenuClickListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TPaymentFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TPaymentFragment extends Fragment implements MenuClickListener
{
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach and cleared in onDetach; onButtonPressed checks it for null, so a call after
     * detach does nothing.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Order fixed by initComponents and relied on by index elsewhere: 1 is the amount, 2 the late
     * fee (always hidden once data arrives), 4 to 6 VDA, HRA and conveyance, 7 EPF and 8 ESI;
     * addData never writes 0 and 3.
     */
    TextView[] textView;
    NestedScrollView nested_payment;
    RecyclerView rv_payment_history;
    SalaryAdapter adapter;
    DialogModel dialog;
    /**
     * Created once in onCreate, shown just before each request and dismissed in whichever callback
     * runs.
     */
    Dialog progressDialog;

    public TPaymentFragment()
    {
        // Required empty public constructor
    }

    /**
     * Parameters go through the arguments bundle rather than fields, so they are restored when the
     * system re-creates the fragment.
     */
    public static TPaymentFragment newInstance(String param1, String param2)
    {
        TPaymentFragment fragment = new TPaymentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        dialog = new DialogModel();
        // Built here, before onCreateView, because initComponents calls addData, which shows this
        // dialog straight away.
        progressDialog = dialog.initDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        return initComponents(inflater.inflate(R.layout.fragment_payment_teacher, container, false));
    }

    /**
     * Views must be bound before addData runs, since the callback writes into textView and
     * rv_payment_history.
     */
    View initComponents(View view)
    {
        textView=new TextView[]{
                view.findViewById(R.id.tx_label_one),
                view.findViewById(R.id.tx_amount),
                view.findViewById(R.id.tx_late_fee),
                view.findViewById(R.id.tx_label_two),
                view.findViewById(R.id.tx_total),
                view.findViewById(R.id.tx_due),
                view.findViewById(R.id.tx_oustanding),
                view.findViewById(R.id.tx_epf),
                view.findViewById(R.id.tx_esi)
        };
        nested_payment=view.findViewById(R.id.nested_payment);
        rv_payment_history=view.findViewById(R.id.rv_payment_history);

        LinearLayoutManager lm=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        rv_payment_history.setLayoutManager(lm);
        rv_payment_history.setItemAnimator(new DefaultItemAnimator());
        // Lets the list scroll as part of the enclosing NestedScrollView instead of scrolling on
        // its own.
        rv_payment_history.setNestedScrollingEnabled(false);

        addData();
        changeFont();
        return view;
    }
    void addData()
    {
        progressDialog.show();
        ApiInterfaces api= ApiConnector.getClient().create(ApiInterfaces.class);
        // Home.securityToken must already be set; calling toString on null would throw before the
        // request is queued.
        Call<SalaryModel> call=api._salaryTeacher(Home.securityToken.toString());
        // enqueue returns at once; Retrofit on Android delivers the callback on the main thread,
        // so views can be touched there.
        call.enqueue(new Callback<SalaryModel>() {
            @Override
            public void onResponse(Call<SalaryModel> call, Response<SalaryModel> response) {
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                // The answer may come after the user has left; views and resources are gone then.
                if (getActivity() == null || !isAdded())
                    return;
                // Only an exact 200 fills the screen; another 2xx such as 204 leaves the views
                // unchanged and shows no message.
                if (response.isSuccessful()&&response.code()==200)
                {
                    SalaryModel salaryModel=response.body();
                    if (response.body()==null)
                    {
                        // A 200 with no body is passed to the host as the URI "empty" instead of
                        // showing zeros.
                        onButtonPressed(Uri.parse("empty"));
                    }
                    else {
                        adapter=new SalaryAdapter(getActivity(),salaryModel);
                        rv_payment_history.setAdapter(adapter);
                        textView[2].setVisibility(View.GONE);
                        if (salaryModel.getSalary()!=null)
                        {
                            textView[1].setText(getResources().getString(R.string.rupee_symbol,salaryModel.getSalary().getBasicSalary()));
                            textView[4].setText(getResources().getString(R.string.text_vda,salaryModel.getSalary().getVda()));
                            textView[5].setText(getResources().getString(R.string.text_hra,salaryModel.getSalary().getHra()));
                            textView[6].setText(getResources().getString(R.string.text_conv,salaryModel.getSalary().getConv()));
                            // Example: account number null and getEpf() returning "12" gives "EPF
                            // ACCOUNT : Not Available", a line break, then "EPF (%) : 12".
                            String epf = "EPF ACCOUNT : ".concat(salaryModel.getSalary().getEpfAccountno()!=null?salaryModel.getSalary().getEpfAccountno():"Not Available").concat("\n").concat("EPF (%) : ").concat(salaryModel.getSalary().getEpf());
                            textView[7].setText(epf);
                            String esi = "ESI ACCOUNT : ".concat(salaryModel.getSalary().getEsiAccountno()!=null?salaryModel.getSalary().getEsiAccountno():"Not Available").concat("\n").concat("ESI (%) : ").concat(salaryModel.getSalary().getEsi());
                            textView[8].setText(esi);
                        }
                        else
                        {
                            // Without a salary section, every figure is shown as "0" and both
                            // accounts as "Not Available", while the history adapter is still set
                            // from the body.
                            textView[1].setText(getResources().getString(R.string.rupee_symbol,"0"));
                            textView[4].setText(getResources().getString(R.string.text_vda,"0"));
                            textView[5].setText(getResources().getString(R.string.text_hra,"0"));
                            textView[6].setText(getResources().getString(R.string.text_conv,"0"));
                            String epf = "EPF ACCOUNT : ".concat("Not Available").concat("\n").concat("EPF (%) : ").concat("0");
                            textView[7].setText(epf);
                            String esi = "ESI ACCOUNT : ".concat("Not Available").concat("\n").concat("ESI (%) : ").concat("0");
                            textView[8].setText(esi);
                        }
                    }
                }
                // Checked separately from the success branch. Only 500 and 404 show this message;
                // other error codes end silently with the dialog closed.
                if (response.code()==500||response.code()==404)
                {
                    Snackbar.make(nested_payment,getString(R.string.error_no_data),Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SalaryModel> call, Throwable t) {
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                // Same guard as in onResponse: without it, getString and the Snackbar would run
                // against a detached fragment.
                if (getActivity() == null || !isAdded())
                    return;
                // Reached when the call cannot complete or the body cannot be converted, as
                // opposed to an HTTP error status.
                Snackbar.make(nested_payment,getString(R.string.error_no_data_server),Snackbar.LENGTH_SHORT).show();

            }
        });
    }
    void changeFont()
    {
        // Every label gets style 3 first; the line after overrides the amount with style 4, so the
        // two steps must stay in this order.
        for (TextView label:textView)
        {
            FontMaker.getInstance(getActivity()).MFont(label,3);
        }
            FontMaker.getInstance(getActivity()).MFont(textView[1],4);
    }
    @Override
    public void menuSelected(int resourceId)
    {

    }

    /**
     * Forwards the URI to the host activity when one is attached; otherwise the call is dropped.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time so that a host lacking the listener is caught before any data
        // loads.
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

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener
    {
        /**
         * Receives the "empty" URI from addData when the salary response has no body.
         */
        void onFragmentInteraction(Uri uri);
    }
}
