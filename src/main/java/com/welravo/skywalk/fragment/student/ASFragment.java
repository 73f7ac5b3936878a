/*
 * Shows one student's attendance for a single month as coloured day markers on a calendar, with
 * working, absent and present totals below it. onCreate builds a progress dialog that every fetch
 * reuses. onCreateView inflates the layout, and initComponents wires the month arrows, calls
 * addData to set the header and start the first fetch, then has changeFonts build the labels
 * array. getAttendance sends the token, student id and currentMonth, and a successful non-empty
 * answer goes to addEvent, which redraws the markers and writes the totals into labels.
 * currentMonth must be refreshed from the calendar before each fetch, which the arrow handlers and
 * addData do.
 */
package com.welravo.skywalk.fragment.student;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;
import com.welravo.skywalk.url.student.ATModel;
import com.welravo.skywalk.utils.DialogModel;
import com.welravo.skywalk.utils.FontMaker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ASFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ASFragment extends Fragment {

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    CompactCalendarView compactCalendarView;
    DialogModel dialog;
    TextView tx_month;
    CardView cardAttendance;
    /**
     * Month number from 1 to 12 sent with each attendance request; it is recomputed from the
     * calendar's displayed month before every fetch.
     */
    int currentMonth = 0;

    /**
     * Built by changeFonts. addEvent writes totals by position, so indices 4, 6 and 7 must stay on
     * the views meant for the working, absent and present totals.
     */
    TextView[] labels;


    Dialog progressDialog;

    /**
     * Header format: full month name, two spaces, four-digit year, in the device locale.
     */
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMMM  yyyy", Locale.getDefault());
    /**
     * Reassigned to a fresh instance for each record in addEvent, so this starting value is not
     * read there.
     */
    private Calendar currentCalender = Calendar.getInstance(Locale.getDefault());
    /**
     * Parses the server's yyyy-MM-dd date strings; a string in any other shape throws
     * ParseException, which addEvent catches per record.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * Totals for the month shown under the calendar. Each answer clears the markers and the totals
     * first, so each day of that month is counted once however often the month is fetched.
     */
    private int totalDays = 0;
    private int totalPresent = 0;
    private int totalAbsent = 0;


    /**
     * Host activity, set in onAttach and cleared in onDetach, so onButtonPressed forwards nothing
     * once the fragment is detached.
     */
    private OnFragmentInteractionListener mListener;

    public ASFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ASFragment.
     */
    public static ASFragment newInstance(String param1, String param2) {
        ASFragment fragment = new ASFragment();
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

        // The dialog is built once here and only shown and dismissed afterwards; getActivity is
        // non-null because onCreate runs after onAttach.
        dialog = new DialogModel();
        progressDialog = dialog.initDialog(getActivity());
        // Menu participation is switched on, but onCreateOptionsMenu only defers to the
        // superclass, so nothing is added.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_attendence__student, container, false);
        return initComponents(view);
    }

    View initComponents(View view) {
        compactCalendarView = view.findViewById(R.id.compactCalendarView);
        cardAttendance = view.findViewById(R.id.cardAttendance);
        tx_month = view.findViewById(R.id.tx_month);
        ImageView img_next = view.findViewById(R.id.img_next);
        ImageView img_prev = view.findViewById(R.id.img_prev);

        img_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scroll first, then read the month back. Date.getMonth is zero-based, so a
                // calendar now showing March gives 2 and currentMonth becomes 3. The header text
                // is updated separately by onMonthScroll.
                compactCalendarView.scrollLeft();
                currentMonth = compactCalendarView.getFirstDayOfCurrentMonth().getMonth() + 1;
                getAttendance();

            }
        });

        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as the previous arrow: the month is read only after scrolling, so the
                // request asks for the newly shown month.
                compactCalendarView.scrollRight();
                currentMonth = compactCalendarView.getFirstDayOfCurrentMonth().getMonth() + 1;
                getAttendance();


            }
        });
        // addData starts the first request before changeFonts fills labels. This works because
        // Retrofit delivers the callback later on the main thread, after initComponents has
        // returned.
        addData();

        changeFonts(view);


        return view;
    }

    void addData() {

        // Header and currentMonth both come from the month the calendar opens on, so the first
        // fetch asks for that month.
        tx_month.setText(dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));
        currentMonth = compactCalendarView.getFirstDayOfCurrentMonth().getMonth() + 1;
        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                compactCalendarView.getEvents(dateClicked);


            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // Keeps the header text in step with the arrows; this listener does not fetch, the
                // arrow handlers do.
                tx_month.setText(dateFormatForMonth.format(firstDayOfNewMonth));

            }
        });
        compactCalendarView.setFirstDayOfWeek(Calendar.MONDAY);
        // Swiping between months is turned off, leaving the arrows, which refetch, as the way to
        // change month.
        compactCalendarView.shouldScrollMonth(false);
        getAttendance();

    }

    void changeFonts(View view) {

        FontMaker.getInstance(getActivity()).MFont(tx_month, 4);
        // Ten entries with tx_label_three at positions 2, 5 and 8. Every entry gets the same font,
        // and positions 4, 6 and 7 (tx_label_five, tx_label_six and tx_label_seven) receive the
        // totals in addEvent.
        labels = new TextView[]{
                view.findViewById(R.id.tx_label_two),
                view.findViewById(R.id.tx_label_one),
                view.findViewById(R.id.tx_label_three),
                view.findViewById(R.id.tx_label_four),
                view.findViewById(R.id.tx_label_five),
                view.findViewById(R.id.tx_label_three),
                view.findViewById(R.id.tx_label_six),
                view.findViewById(R.id.tx_label_seven),
                view.findViewById(R.id.tx_label_three),
                view.findViewById(R.id.tx_label_eight)
        };

        for (TextView textView : labels) {
            FontMaker.getInstance(getActivity()).MFont(textView, 3);

        }


    }

    void getAttendance() {
        // Shown before the call and dismissed in either callback, but only while the fragment is
        // still attached.
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        // Integer.parseInt throws NumberFormatException here, before any request is sent, if
        // Home.studentID is not a decimal integer.
        apiInterfaces._getAttendance(Home.securityToken.toString(), Integer.parseInt(Home.studentID), currentMonth).enqueue(new Callback<List<ATModel>>() {
            @Override
            public void onResponse(Call<List<ATModel>> call, Response<List<ATModel>> response) {
                // Callbacks can arrive after the fragment is detached; then nothing is touched,
                // the dialog included.
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    // A 200 with an empty list only shows a message, leaving the markers and
                    // totals as the last addEvent call set them. A null body shows nothing.
                    if (response.isSuccessful() && response.code() == 200) {
                        if (response.body() != null) {
                            if (response.body().size() > 0) {
                                addEvent(response.body());
                            } else {
                                Snackbar.make(cardAttendance, "No data available for this month", Snackbar.LENGTH_SHORT).show();

                            }
                        }
                    }
                    // Other failing status codes dismiss the dialog without any message.
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar.make(cardAttendance, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();

                    }
                }
            }

            @Override
            public void onFailure(Call<List<ATModel>> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    // Reached when no usable response arrived, such as on a network error.
                    Snackbar.make(cardAttendance, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    void addEvent(List<ATModel> aTModels) {

        // totalDays counts every record, including repeats of a day, unknown statuses and dates
        // that fail to parse. For P on day 1 twice, A on day 2 and H on day 3, the totals are 4
        // working, 1 present and 1 absent.
        totalDays = aTModels.size();
        totalPresent = 0;
        totalAbsent = 0;
        // removeAllEvents drops the markers of every month, not only the displayed one.
        compactCalendarView.removeAllEvents();
        for (ATModel aTModel : aTModels) {
            currentCalender = Calendar.getInstance();
            try {
                currentCalender.setTime(simpleDateFormat.parse(aTModel.getDate()));
                // Pins the time to the start of the day so every record for one date gives the
                // same timestamp for the getEvents lookup below.
                currentCalender.set(Calendar.HOUR_OF_DAY, 0);
                currentCalender.set(Calendar.MINUTE, 0);
                currentCalender.set(Calendar.SECOND, 0);
                long timeInMillisec = currentCalender.getTimeInMillis();

                // "IN" and "P" both count as present and only "A" counts as absent; any other
                // status is neither marked nor counted.
                if (aTModel.getStatus().equals("IN") || aTModel.getStatus().equals("P")) {
                    List<Event> events = compactCalendarView.getEvents(timeInMillisec);
                    // Only the first record for a day is marked and counted. Later duplicates
                    // for that day are ignored.
                    if (events.size() == 0) {
                        Event event = new Event(Color.parseColor("#33a532"), timeInMillisec);
                        totalPresent++;
                        compactCalendarView.addEvent(event);
                    }
                } else if (aTModel.getStatus().equals("A")) {
                    // Absent records follow the same first-record-wins rule, so a day already
                    // marked present stays present.
                    List<Event> events = compactCalendarView.getEvents(timeInMillisec);
                    if (events.size() == 0) {
                        Event event = new Event(Color.parseColor("#cc0605"), timeInMillisec);
                        totalAbsent++;
                        compactCalendarView.addEvent(event);
                    }


                }

            } catch (ParseException e) {
                // A bad date skips only that record, which still counts in totalDays.
                e.printStackTrace();
            }
        }
        // Each string resource takes the number as its format argument, and " days" is appended
        // afterwards.
        labels[4].setText(getString(R.string.total_working_days, String.valueOf(totalDays)).concat(" days"));
        labels[6].setText(getString(R.string.text_absent_days, String.valueOf(totalAbsent)).concat(" days"));
        labels[7].setText(getString(R.string.text_present_days, String.valueOf(totalPresent)).concat(" days"));


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts must implement the listener; attaching to any other context fails at once with a
        // RuntimeException.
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
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
