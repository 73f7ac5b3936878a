/*
 * Shows a list of birthdays fetched from the server in a vertical RecyclerView. onCreate builds
 * the progress dialog; onCreateView inflates the layout, and initComponents sets up the list and
 * calls addData. addData shows the dialog and enqueues a Retrofit call, whose callbacks either
 * fill the list or show a Snackbar. An empty result is passed to the host activity as the Uri
 * "empty", and the host must implement OnFragmentInteractionListener.
 */
package com.welravo.skywalk.fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.adapters.BirthdayAdapter;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;
import com.welravo.skywalk.url.student.BirthdayModel;
import com.welravo.skywalk.utils.DialogModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BirthdayFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    DialogModel dialog;
    Dialog progressDialog;
    ConstraintLayout constraintLayout;
    RecyclerView _recycleView;

    private OnFragmentInteractionListener mListener;

    public BirthdayFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments Bundle so they survive the fragment being recreated;
     * onCreate reads them back.
     */
    public static BirthdayFragment newInstance(String param1, String param2) {
        BirthdayFragment fragment = new BirthdayFragment();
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
        // Built here, before any view exists, because addData shows it as soon as initComponents
        // runs.
        progressDialog = dialog.initDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return initComponents(inflater.inflate(R.layout.fragment_calendar, container, false));
    }

    View initComponents(View view) {
        _recycleView = view.findViewById(R.id.recycleView);
        constraintLayout = view.findViewById(R.id.container_calendar);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        _recycleView.setLayoutManager(layoutManager);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(false);
        // The request starts on every onCreateView, so returning to this fragment from the back
        // stack fetches the list again.
        addData();
        return view;
    }

    void addData() {
        progressDialog.show();

        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<List<BirthdayModel>> call;
        // The static fields on Home pick the request. A student call also sends Home.studentID
        // through Integer.parseInt, which throws NumberFormatException if the ID is not a decimal
        // number, for example "12a".
        if (!Home.isTeacher) {
            call = apiInterfaces._birthDay(Home.securityToken.toString(), Integer.parseInt(Home.studentID));
        } else {
            call = apiInterfaces._birthDay(Home.securityToken.toString());
        }
        call
                .enqueue(new Callback<List<BirthdayModel>>() {
                    @Override
                    public void onResponse(Call<List<BirthdayModel>> call, Response<List<BirthdayModel>> response) {
                        // The answer can come after the user has left the screen; it is dropped then.
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        // The dialog is dismissed before the status is checked, so it closes
                        // whatever code comes back.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Only a 200 response fills the list. A list with entries becomes a
                        // BirthdayAdapter; an empty list creates no adapter, and the host is told
                        // through onButtonPressed instead.
                        if (response.isSuccessful() && response.code() == 200) {
                            List<BirthdayModel> birthdayModelList = response.body();
                            if (response.body().size() == 0) {
                                onButtonPressed(Uri.parse("empty"));
                            } else
                                _recycleView.setAdapter(new BirthdayAdapter(getActivity(), birthdayModelList));
                        }
                        // Only 500 and 404 raise the no-data Snackbar; any other non-200 code,
                        // such as 401, closes the dialog and shows nothing else.
                        if (response.code() == 500 || response.code() == 404)
                            Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<List<BirthdayModel>> call, Throwable t) {
                        // Same guard as in onResponse: a failure that arrives after the fragment
                        // has left its activity is ignored, since getString and the Snackbar need
                        // an attached fragment.
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Passes a Uri to the host. mListener is null between onDetach and the next onAttach, so calls
     * made then are dropped.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener; any other host makes onAttach
        // throw, so the fragment cannot be attached to it.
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
