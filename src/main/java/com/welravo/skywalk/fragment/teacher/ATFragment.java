/*
 * A teacher uses this screen to record attendance for one class on one day. A background task
 * first copies the teacher's classes from the local database into classArrayList. The class
 * chooser then sets selectedClass, which triggers a student request for that class and the
 * displayed date. Changing the date later repeats that request for the same class. The submit
 * button turns the current adapter's students into JSON and posts them, then returns to the
 * previous screen on success.
 */
package com.welravo.skywalk.fragment.teacher;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.database.AppDatabase;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;
import com.welravo.skywalk.url.teacher.AStudentModel;
import com.welravo.skywalk.url.teacher.THomeworkModel;
import com.welravo.skywalk.url.teacher.TeacherClass;
import com.welravo.skywalk.utils.DialogModel;
import com.welravo.skywalk.utils.FontMaker;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own date listener, so the picker built in changeFont delivers the chosen day
 * to onDateSet.
 */
public class ATFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    FrameLayout frame;
    TextView tx_current_date, tx_class;
    Button bt_attendanceSubmit;
    RecyclerView _recycleView;

    Dialog progressDialog;
    DialogModel dialog;

    /**
     * The date label is the only place the chosen day is stored, and it is written in this display
     * pattern. fn_getAllStudents parses the label back with this format and re-formats it with
     * webFormat for the request. Locale.US keeps month abbreviations in English, so that round
     * trip does not depend on the device language.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
    SimpleDateFormat webFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Stays empty until GetAllClasses finishes. Until then the class chooser shows no entries.
     */
    ArrayList<TeacherClass> classArrayList = new ArrayList<>();
    String[] classes;
    /**
     * -1 means no class is chosen. onDateSet refetches students only when this is 0 or higher.
     */
    int selectedClass = -1;
    /**
     * Stays null until a non-empty student list arrives, and is reset to null on an empty one. The
     * submit button does nothing while it is null.
     */
    ATAdapter adapter;

    private OnFragmentInteractionListener mListener;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public ATFragment() {
    }

    /**
     * The two strings are stored as arguments so they survive re-creation, and onCreate reads them
     * back.
     */
    public static ATFragment newInstance(String param1, String param2) {
        ATFragment fragment = new ATFragment();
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

        // One progress dialog is created here and reused by both requests. Each callback dismisses
        // it, and onDestroy cancels it.
        dialog=new DialogModel();
        progressDialog=dialog.initDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_attendence__teacher, container, false);
        return initComponents(view);
    }

    /**
     * changeFont must run before any student request, because it writes today's date into the
     * label that fn_getAllStudents parses.
     */
    View initComponents(View view){
        frame = view.findViewById(R.id.frame_attendence);
        tx_current_date = view.findViewById(R.id.tx_date);
        bt_attendanceSubmit = view.findViewById(R.id.bt_attendanceSubmit);
        tx_class=view.findViewById(R.id.tx_class);
        _recycleView = view.findViewById(R.id.rv_attendance);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        _recycleView.setLayoutManager(mLayoutManager);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(false);

        changeFont();
        addData();
        bt_attendanceSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // nothing to submit until a class has been loaded
                if (adapter == null)
                    return;
                Gson gson = new Gson();
                try {
                    // Gson serializes the adapter's student list, and the result is re-parsed into
                    // an org.json array for the API call. If that parsing fails, only a stack
                    // trace is printed and nothing is sent.
                    fn_manualAttendance(new JSONArray(gson.toJson(adapter.getAllStudent())));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * Starts the asynchronous class load and wires the class label to open the chooser. A tap
     * before the load finishes shows an empty list.
     */
    void addData() {
        new GetAllClasses(getActivity(), this).execute();


        tx_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fn_show_class();
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {


        inflater.inflate(R.menu.search, menu);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        final SearchView  mSearchView = (SearchView) menu.findItem(R.id.search_menu).getActionView();
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Returning true on submit marks the query as handled by this listener. Returning false on
        // change leaves handling to the SearchView.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {


                return true;
            }

            @Override
            public boolean onQueryTextChange(String text) {


                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

    }

    /**
     * Besides setting fonts, this seeds the label with today's date. It also builds a single
     * picker that starts at today and is reused on every tap.
     */
    void changeFont() {
        FontMaker.getInstance(getActivity()).MFont(tx_current_date,4);
        FontMaker.getInstance(getActivity()).MFont(tx_class,4);
        Calendar calendar = Calendar.getInstance();

        tx_current_date.setText(simpleDateFormat.format(calendar.getTime()));

        final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        tx_current_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog.show();
            }
        });

    }

    void fn_show_class() {

        // selectedClass is borrowed as an array index while the labels are built, then set back to
        // -1. Opening the chooser therefore clears any earlier choice. If it is dismissed without
        // a pick, later date changes stop refetching.
        selectedClass = 0;
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose a class");

        classes = new String[classArrayList.size()];

        for (TeacherClass teacherClass : classArrayList) {
            // Labels use the form "ClassName - SectionName", the same text that is later written
            // into the class label.
            classes[selectedClass] = teacherClass.getClassName().concat(" - ").concat(teacherClass.getSectionName());
            selectedClass++;
        }

        selectedClass = -1;
        builder.setItems(classes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The dialog index maps directly onto classArrayList, because the labels were
                // built from that list in the same order.
                selectedClass = i;
                tx_class.setText(classArrayList.get(selectedClass).getClassName().concat(" - ").concat(classArrayList.get(selectedClass).getSectionName()));
                try {
                    // A ParseException here means the date label no longer matches
                    // simpleDateFormat. The request is then skipped and only a stack trace is
                    // printed.
                    fn_getAllStudents(selectedClass);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dialogInterface.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The parameter hides the field of the same name. The class and section ids are parsed with
     * Integer.parseInt, so non-numeric ids throw NumberFormatException before any request is sent.
     */
    void fn_getAllStudents(final int selectedClass) throws ParseException {
        progressDialog.show();
        ApiConnector.getClient().create(ApiInterfaces.class)
                ._allStudents(Home.securityToken.toString(), Integer.parseInt(classArrayList.get(selectedClass).getIdClass()),
                        Integer.parseInt(classArrayList.get(selectedClass).getIdSection()), webFormat.format(simpleDateFormat.parse(tx_current_date.getText().toString())))
                .enqueue(new Callback<List<AStudentModel>>() {
                    @Override
                    public void onResponse(Call<List<AStudentModel>> call, Response<List<AStudentModel>> response) {
                        // The callback can arrive after the fragment is detached. frame, getString
                        // and the adapter all need an attached fragment, so the whole body is
                        // skipped in that case.
                        if(getActivity()!=null&&isAdded()) {
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();

                            // Only an exact 200 replaces the list. Other 2xx codes leave the
                            // previous adapter untouched.
                            if (response.isSuccessful() && response.code() == 200) {
                                List<AStudentModel> studentArrayList = response.body();
                                if (response.body().size() == 0) {
                                    // The previous class's students must not stay listed or be submitted again.
                                    adapter = null;
                                    _recycleView.setAdapter(null);
                                    Snackbar.make(frame, "No students available in this class", Snackbar.LENGTH_SHORT).show();
                                } else {
                                    // The school id of the chosen class is parsed to int and
                                    // handed to the adapter together with the students.
                                    adapter = new ATAdapter(getActivity(), studentArrayList, Integer.parseInt(classArrayList.get(selectedClass).getIdSchool()));
                                    _recycleView.setAdapter(adapter);
                                }
                            }

                            // Only 500 and 404 produce a message. Any other error code closes the
                            // progress dialog silently.
                            if (response.code() == 500 || response.code() == 404) {
                                Snackbar.make(frame, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<AStudentModel>> call, Throwable t) {
                        if(getActivity()!=null&&isAdded()) {
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();

                            Snackbar.make(frame, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Posts the serialized attendance with the security token. The outcome is reported only
     * through snackbars and, on success, by leaving the screen.
     */
    void fn_manualAttendance(JSONArray jsonArray) {
        progressDialog.show();
        ApiConnector.getClient().create(ApiInterfaces.class)
                .addManualAttendance(Home.securityToken.toString(), jsonArray)
                .enqueue(new Callback<THomeworkModel>() {
                    @Override
                    public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                        if(getActivity()!=null&&isAdded()) {
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();

                            if (response.isSuccessful() && response.code() == 200) {
                                // The success flag must equal "SUCCESS" exactly, with the same
                                // case. Any other value shows the retry message.
                                if (response.body().getSuccess().equals("SUCCESS")) {
                                    Snackbar.make(frame, "Attendance Updated Successfully", Snackbar.LENGTH_SHORT).show();
                                    Handler handler = new Handler();
                                    // The 2000 ms delay lets the success snackbar show before
                                    // navigating back. The null check covers the fragment being
                                    // detached during that wait.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() == null) return;
                                            getActivity().onBackPressed();
                                        }
                                    }, 2000);

                                } else {
                                    Snackbar.make(frame, "Attendance not submitted try again or contact administrator", Snackbar.LENGTH_LONG).show();
                                }

                            }
                            if (response.code() == 500 || response.code() == 404) {
                                Snackbar.make(frame, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<THomeworkModel> call, Throwable t) {
                        if(getActivity()!=null&&isAdded()) {
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();

                            Snackbar.make(frame, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Forwards a URI to the host activity, but only while the fragment is attached and the
     * listener is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener. Attaching to any other context fails
        // immediately with a RuntimeException.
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
        // Dropping the listener here means onButtonPressed becomes a no-op after detach.
        mListener = null;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);

        tx_current_date.setText(simpleDateFormat.format(calendar.getTime()));

        try {
            if (selectedClass > -1)
                fn_getAllStudents(selectedClass);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses a visible dialog first, then cancels it, so it does not outlive the fragment.
        if(progressDialog!=null){
            if(progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog.cancel();
        }
        super.onDestroy();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Reads the teacher's classes off the main thread. The context and fragment are held through
     * weak references, so a pending task does not keep them in memory.
     */
    static class GetAllClasses extends AsyncTask<Void, List<TeacherClass>, List<TeacherClass>> {
        private WeakReference<Context> contextWeakReference;
        private WeakReference<ATFragment> fragmentWeakReference;

        GetAllClasses(Context context, ATFragment teacherClassFragment) {
            this.contextWeakReference = new WeakReference<>(context);
            this.fragmentWeakReference = new WeakReference<>(teacherClassFragment);
        }

        @Override
        protected List<TeacherClass> doInBackground(Void... voids) {
            return AppDatabase.getInstance(contextWeakReference.get()).classDao().getAll();
        }

        @Override
        protected void onPostExecute(List<TeacherClass> teacherClasses) {
            // Runs on the main thread and replaces the fragment's class list with the loaded rows,
            // rather than appending to it.
            fragmentWeakReference.get().classArrayList.clear();
            fragmentWeakReference.get().classArrayList.addAll(teacherClasses);
            super.onPostExecute(teacherClasses);
        }
    }

    /**
     * Pairs an ecNo string with a one-character attendance status, and exposes both through
     * getters and setters.
     */
    public static class StudentATObject {
        private String ecNo;
        private char studentStatus;

        public StudentATObject(String ecNo, char studentStatus) {
            this.ecNo = ecNo;
            this.studentStatus = studentStatus;
        }

        public String getEcNo() {
            return ecNo;
        }

        public void setEcNo(String ecNo) {
            this.ecNo = ecNo;
        }

        public char getStudentStatus() {
            return studentStatus;
        }

        public void setStudentStatus(char studentStatus) {
            this.studentStatus = studentStatus;
        }
    }
}
