/*
 * Loads the school's calendar events over Retrofit and fills a vertical RecyclerView with them.
 * initComponents wires the list and the pull-to-refresh gesture and starts the first load. addData
 * picks the request from the shared Home fields, shows a progress dialog, and handles the reply
 * asynchronously. Header rows are inserted by addHeaders before the CalendarAdapter gets the list.
 * An empty reply goes to the host activity through OnFragmentInteractionListener, which onAttach
 * requires the activity to implement.
 */
package com.welravo.skywalk.fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.adapters.CalendarAdapter;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;
import com.welravo.skywalk.url.student.CalendarModel;
import com.welravo.skywalk.utils.DialogModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the school calendar fetched from the API, grouped by month under a header each. An empty
 * result is reported to the host as the Uri "empty" instead of showing an empty list.
 */
public class CalendarFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    DialogModel dialog;
    Dialog progressDialog;
    ConstraintLayout constraintLayout;
    RecyclerView _recycleView;
    SwipeRefreshLayout swipeRefreshLayout;

    private OnFragmentInteractionListener mListener;

    public CalendarFragment() {
        // Required empty public constructor
    }

    public static CalendarFragment newInstance(String param1, String param2) {
        CalendarFragment fragment = new CalendarFragment();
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
        // The progress dialog is built once here, so initComponents and addData rely on onCreate
        // having run first; it is reused for every refresh.
        dialog = new DialogModel();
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

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once because the progress dialog shown by
                // addData takes its place while the request runs.
                swipeRefreshLayout.setRefreshing(false);
                addData();
            }
        });
        // The first load starts as soon as the view exists, so the list fills without any gesture.
        addData();
        return view;
    }

    /**
     * Starts one request per call; a refresh while a request is pending starts another, and each
     * reply sets the adapter again.
     */
    void addData() {
        progressDialog.show();

        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<List<CalendarModel>> call;
        // A student's account asks for the events of Home.studentID, which must parse as an int or
        // parseInt throws NumberFormatException before the request is sent; a teacher's account
        // asks without a student id.
        if (!Home.isTeacher) {
            call = apiInterfaces._events(Home.securityToken.toString(), Integer.parseInt(Home.studentID));
        } else {
            call = apiInterfaces._events(Home.securityToken.toString());
        }
        call
                .enqueue(new Callback<List<CalendarModel>>() {
                    @Override
                    public void onResponse(Call<List<CalendarModel>> call, Response<List<CalendarModel>> response) {
                        // Dismissed before the isAdded check, so the spinner never stays up after
                        // the user leaves while the request is pending.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Nothing more to show once the user has left this screen.
                        if (getActivity() == null || !isAdded())
                            return;
                        if (response.isSuccessful() && response.code() == 200) {
                            List<CalendarModel> calendarModelList = response.body();
                            // On an empty list the adapter is left untouched, so after a refresh
                            // the previously shown events stay visible while the host is told
                            // "empty".
                            if (response.body().size() == 0) {
                                onButtonPressed(Uri.parse("empty"));
                            } else
                                _recycleView.setAdapter(new CalendarAdapter(getActivity(), addHeaders(calendarModelList), null));
                        }
                        // Only these two codes produce the no-data message.
                        if (response.code() == 500 || response.code() == 404)
                            Snackbar.make(constraintLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<List<CalendarModel>> call, Throwable t) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (getActivity() == null || !isAdded())
                            return;
                        // Network or parse failures end here, with a separate message from the
                        // HTTP error case.
                        Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * CalendarAdapter draws a header at position 0 and wherever the month of a row differs from
     * the month of the next one, and it never shows the header row itself (it takes the date
     * and month of the row below). So an empty row goes first, and before each new month an
     * empty row carrying the previous month: [X, a(Jan), b(Jan), X(Jan), c(Feb)].
     */
    List<CalendarModel> addHeaders(List<CalendarModel> events) {
        List<CalendarModel> rows = new ArrayList<>();
        CalendarModel header = new CalendarModel();
        // events must not be empty, because get(0) would throw; addData only calls this with at
        // least one event.
        header.setMonth(events.get(0).getMonth());
        rows.add(header);
        for (int i = 0; i < events.size(); i++) {
            // Compares each event with the one before it, so months are grouped by position in the
            // server's order. For Jan, Feb, Jan the result gets three headers, not two.
            if (i > 0 && !events.get(i).getMonth().equals(events.get(i - 1).getMonth())) {
                header = new CalendarModel();
                header.setMonth(events.get(i - 1).getMonth());
                rows.add(header);
            }
            rows.add(events.get(i));
        }
        return rows;
    }

    /**
     * Does nothing once onDetach has cleared the listener, so a late reply cannot reach a detached
     * host.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; attaching to any other context fails at
        // once with a RuntimeException naming that context.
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
