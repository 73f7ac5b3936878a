/*
 * Shows a weekly timetable either as a list of one weekday's periods or as a full grid of six
 * weekdays by period start times. When the view is created, a student's timetable is fetched from
 * the API; for a teacher, the classes are first read from the local database and the first class's
 * timetable is then fetched, and the class picker in the menu reloads it for another class. Each
 * successful reply replaces timeTable and _totalPeriods, then createTableView builds the grid and,
 * as a side effect, fills weekDayList, which is then handed to a WeekDayAdapter for the single-day
 * list. The arrow buttons and the current day set selectedWeek, which is passed to the adapter as
 * a 1-based weekday id.
 */
package com.welravo.skywalk.fragment.student;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.adapters.WeekDayAdapter;
import com.welravo.skywalk.database.AppDatabase;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.url.ApiInterfaces;
import com.welravo.skywalk.url.student.TimeTableModel;
import com.welravo.skywalk.url.teacher.TeacherClass;
import com.welravo.skywalk.url.teacher.TeacherTimeTable;
import com.welravo.skywalk.utils.DialogModel;
import com.welravo.skywalk.utils.FontMaker;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import retrofit2.Response;

/**
 * The host activity must implement OnFragmentInteractionListener, or attaching throws; the
 * fragment reports an empty student timetable through it.
 */
public class STTFragment extends Fragment {

    private CardView weekDayView;
    private LinearLayout ln_periods;
    private ScrollView parent_scroll;
    private HorizontalScrollView scrollView;

    ImageView prev_day, next_day;
    private TextView tx_weekDay;

    RecyclerView _recycleView;
    WeekDayAdapter adapter;

    Dialog progressDialog;
    DialogModel dialog;
    String[] romans;

    private OnFragmentInteractionListener mListener;
    boolean isWeekDayView = true;
    /**
     * Index i stands for weekday id i + 1, both in the grid columns and in the week number given
     * to the adapter; Sunday has no entry.
     */
    String[] weeksName = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    /**
     * The server times are parsed with simpleDate (hours, minutes, seconds) and shown with this
     * pattern, so "08:30:00" is displayed as "08:30".
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.US);
    SimpleDateFormat simpleDate = new SimpleDateFormat("HH:mm:ss", Locale.US);
    List<SubjectTimeModel> weekDayList = new ArrayList<>();
    List<TimeTableModel> timeTable = new ArrayList<>();
    /**
     * A TreeSet drops duplicate start times and sorts them as strings; for zero-padded times such
     * as "08:30:00" and "10:00:00", string order is also time order, so grid rows run from
     * earliest to latest.
     */
    Set<String> _totalPeriods = new TreeSet<>();
    /**
     * Locale.US keeps the day names in English so they can match the entries in weeksName.
     */
    SimpleDateFormat sdf_ = new SimpleDateFormat("EEEE", Locale.US);
    /**
     * 0-based index into weeksName of the day shown in the single-day view; the arrows keep it
     * between 0 and 5.
     */
    int selectedWeek = 0;
    String dayName;

    ArrayList<TeacherClass> classArrayList = new ArrayList<>();
    /**
     * -1 means no class has been picked from the dialog yet.
     */
    int selectedClassPosition = -1;
    /**
     * Subject of the first class in the last teacher reply; it keeps its old value when a later
     * reply lists no classes.
     */
    String subjectName = null;

    public STTFragment() {
        // Required empty public constructor
    }


    public static STTFragment newInstance() {
        return new STTFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialog = new DialogModel();
        // The progress dialog is built once per fragment and reused by every request; onDestroy
        // dismisses and cancels it.
        progressDialog = dialog.initDialog(getActivity());

        // Without this, onCreateOptionsMenu is not called and the class and full-view actions
        // never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_student_timetable, container, false);
        return initComponents(rootView);
    }

    /**
     * Finds the views, wires the day arrows, then starts the first load, which depends on whether
     * the user is a teacher.
     */
    View initComponents(View rootView) {
        _recycleView = rootView.findViewById(R.id.rv_weekday);
        weekDayView = rootView.findViewById(R.id.card_weekday);
        prev_day = rootView.findViewById(R.id.img_left);
        next_day = rootView.findViewById(R.id.img_right);
        romans = getResources().getStringArray(R.array.romans);
        tx_weekDay = rootView.findViewById(R.id.tx_day);
        parent_scroll = rootView.findViewById(R.id.parent_scroll);
        scrollView = rootView.findViewById(R.id.horizontal_scroll);
        ln_periods = rootView.findViewById(R.id.ln_periods);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        _recycleView.setLayoutManager(layoutManager);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        // Lets the list take part in nested scrolling inside parent_scroll.
        _recycleView.setNestedScrollingEnabled(true);
        FontMaker.getInstance(getActivity()).MFont(tx_weekDay, 3);
        prev_day.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.black), PorterDuff.Mode.SRC_IN);
        next_day.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.black), PorterDuff.Mode.SRC_IN);

        prev_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at index 0 (Monday); the adapter gets the 1-based id, so moving from
                // Tuesday (1) to Monday gives changeWeek(list, 1).
                if (selectedWeek >= 1) {
                    selectedWeek = selectedWeek - 1;
                    tx_weekDay.setText(weeksName[selectedWeek]);
                    if (adapter != null)
                        adapter.changeWeek(weekDayList, selectedWeek + 1);

                }
            }
        });
        next_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the last index, 5 (Saturday), so weeksName is never read past its end.
                if (selectedWeek < weeksName.length - 1) {
                    selectedWeek = selectedWeek + 1;
                    tx_weekDay.setText(weeksName[selectedWeek]);
                    if (adapter != null)
                        adapter.changeWeek(weekDayList, selectedWeek + 1);
                }
            }
        });

        // A student's timetable comes straight from the API, while a teacher's needs a class and
        // section, so the saved classes are loaded first and GetAllClasses then calls teacherData.
        if (!Home.isTeacher)
            addData();
        else
            new GetAllClasses(getActivity(), STTFragment.this).execute();
        return rootView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Teachers get a menu that offers the class picker.
        if (Home.isTeacher)
            inflater.inflate(R.menu.menu_timetable_teacher, menu);
        else
            inflater.inflate(R.menu.menu_timetable, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            // Opens the picker of saved classes; choosing one reloads the grid for that class.
            case R.id.action_classes:
                fn_getClasses();
                break;

            // Switches between the single-day card and the full grid with its column of period
            // times; isWeekDayView records which one is showing.
            case R.id.action_full:
                if (isWeekDayView) {
                    weekDayView.setVisibility(View.GONE);
                    ln_periods.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                    isWeekDayView = false;
                } else {
                    isWeekDayView = true;
                    weekDayView.setVisibility(View.VISIBLE);
                    ln_periods.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, not later, so a host that lacks the listener is caught early.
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

    /**
     * Returns the index of the matching name, or 0 when none matches; for example, "Sunday" is not
     * in weeksName, so a Sunday opens on Monday.
     */
    int getSelectedWeek(String weekDay) {
        int selectedWeek = 0;
        for (int i = 0; i < weeksName.length; i++) {
            if (weeksName[i].equals(weekDay))
                selectedWeek = i;
        }
        return selectedWeek;
    }


    /**
     * Builds the full weekly grid. dayCount is the weekday count and becomes the columns, while
     * periodCount is the number of distinct start times. With 6 weekdays and
     * 8 start times, the table gets 9 rows (one header row plus 8 period rows) of 6 cells each.
     */
    TableLayout createTableView(int dayCount, int periodCount, String[] periodIds) {

        try {
            createPeriods(_totalPeriods.size(), periodIds);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        TableLayout tableLayout;
        TextView header_Txt;

        tableLayout = new TableLayout(getActivity());

        // Row 0 holds the day headers, and row r (r ≥ 1) holds the period whose start time is
        // periodIds[r - 1].
        for (int r = 0; r < periodCount + 1; r++) {
            TableRow row = new TableRow(getActivity());
            for (int c = 0; c < dayCount; c++) {
                header_Txt = new TextView(getActivity());
                header_Txt.setPadding(64, 40, 64, 45);
                header_Txt.setTextSize(18);
                header_Txt.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                header_Txt.setBackgroundResource(R.drawable.dr_white_stroke_rect);
                // The header row replaces the stroked background with the primary color, so the
                // tint below is applied only to body cells.
                if (r == 0) {
                    header_Txt.setBackgroundResource(R.color.colorPrimary);
                    // The trailing line break makes the header text two lines tall, like the
                    // two-line body cells.
                    header_Txt.setText(weeksName[c].concat("\n").concat(""));
                    FontMaker.getInstance(getActivity()).MFont(header_Txt, 4);
                } else {
                    // Each day column gets its own tint from Home.colors, so that array needs at
                    // least dayCount entries.
                    header_Txt.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), Home.colors[c]), PorterDuff.Mode.SRC_IN);
                    // Column c is weekday id c + 1, so column 0 looks up entries whose weekday id
                    // is "1".
                    TimeTableModel table = getTableData(String.valueOf(c + 1), periodIds[r - 1]);
                    if (table != null) {

                        SubjectTimeModel model = new SubjectTimeModel();
                        // A cell with no subject and a lunch-break flag of "o" shows the period
                        // name instead of a subject and teacher.
                        if (table.getSubjectName() == null && table.getIsLunchBreak().equals("o")) {
                            model.setSubject(table.getPeriodName());
                            header_Txt.setText(table.getPeriodName().concat("\n"));
                        } else {
                            model.setSubject(table.getSubjectName());
                            if (table.getSubjectName() != null) {
                                String teacherName = table.getFirstName() != null ? table.getFirstName() : "";
                                header_Txt.setText(table.getSubjectName().concat("\n").concat(teacherName));
                            } else {
                                header_Txt.setText(" ".concat("\n").concat(" "));
                            }
                        }
                        model.setTimeFrom(table.getFromTime());
                        model.setTimeTo(table.getToTime());
                        model.setTeacherName(table.getFirstName());
                        model.setWeek(Integer.parseInt(table.getIdWeekday()));
                        // Every filled cell also becomes an entry for the single-day list, so
                        // weekDayList is only complete after the whole grid has been built.
                        weekDayList.add(model);
                    } else {
                        header_Txt.setText(" ".concat("\n").concat(" "));
                    }
                    FontMaker.getInstance(getActivity()).MFont(header_Txt, 3);
                }

                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                params.setMargins(1, 1, 1, 1);
                header_Txt.setLayoutParams(params);

                row.addView(header_Txt);
            }
            tableLayout.addView(row);
        }
        return tableLayout;
    }


    /**
     * Adds total_text + 1 labels to ln_periods: a blank one beside the header row, then the name
     * and time range of each period in the same order as the grid rows.
     */
    void createPeriods(int total_text, String[] periodIds) throws ParseException {
        TextView header_Txt;
        for (int i = 0; i < total_text + 1; i++) {
            header_Txt = new TextView(getActivity());

            // The blank first label gets taller vertical padding than the period labels to sit
            // beside the day header row.
            if (i == 0)
                header_Txt.setPadding(40, 64, 40, 64);
            else
                header_Txt.setPadding(40, 40, 40, 45);

            header_Txt.setTextSize(18);
            header_Txt.setBackgroundResource(R.drawable.dr_grey_stroke_rect);
            header_Txt.setGravity(Gravity.CENTER);

            // A ParseException from getTimings stops the loop, so later period labels are not
            // added; createTableView catches it and still builds the grid.
            if (i > 0)
                header_Txt.setText(getTimings(periodIds[i - 1]));
            else
                header_Txt.setText("");
            FontMaker.getInstance(getActivity()).MFont(header_Txt, 4);
            ln_periods.addView(header_Txt);
        }
    }


    /**
     * Returns the first entry with both the given weekday id and the start time, or null when that
     * day has no period at that time, which leaves the cell blank.
     */
    TimeTableModel getTableData(String idWeekDay, String fromTime) {
        for (TimeTableModel table : timeTable) {
            if (table.getIdWeekday() != null)
                if (table.getIdWeekday().equals(idWeekDay) && table.getFromTime().equals(fromTime))
                    return table;
                else if (table.getFromTime().equals(fromTime) && table.getIdWeekday() == null)
                    return table;
        }
        return null;
    }

    /**
     * Uses the first entry with this start time on any weekday, so the label shows that entry's
     * period name.
     */
    String getTimings(String fromTime) throws ParseException {

        for (TimeTableModel table : timeTable) {
            if (table.getFromTime().equals(fromTime)) {
                // For example, "08:30:00" to "09:15:00" with period name "I" gives "I", a line
                // break, then "08:30 - 09:15"; a time not in HH:mm:ss form throws ParseException.
                return table.getPeriodName().concat("\n")
                        .concat(simpleDateFormat.format(simpleDate.parse(table.getFromTime()))).concat(" - ")
                        .concat(simpleDateFormat.format(simpleDate.parse(table.getToTime())));
            }
        }
        return "";
    }

    /**
     * Fetches the student's timetable, then builds the grid and the single-day list for today.
     */
    void addData() {
        Date date = new Date();
        dayName = sdf_.format(date);
        // Today's name picks the day shown first; on Sunday this falls back to Monday.
        selectedWeek = getSelectedWeek(dayName);
        tx_weekDay.setText(weeksName[selectedWeek]);
        progressDialog.show();
        ApiInterfaces _retro = ApiConnector.getClient().create(ApiInterfaces.class);
        retrofit2.Call<List<TimeTableModel>> getTimeTable = _retro._timeTable(Home.securityToken.toString(), Integer.parseInt(Home.studentID));
        getTimeTable.enqueue(new retrofit2.Callback<List<TimeTableModel>>() {
            @Override
            public void onResponse(retrofit2.Call<List<TimeTableModel>> call, Response<List<TimeTableModel>> response) {
                // The reply can arrive after the fragment is detached; getString and the views
                // need an attached fragment, so nothing is touched then.
                if (getActivity() == null || !isAdded()) return;
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    // An empty list is reported to the host with the "empty" Uri instead of
                    // drawing an empty grid.
                    if (response.body().size() == 0)
                        STTFragment.this.onButtonPressed(Uri.parse("empty"));
                    else {
                        // The start times and day cells outlive the view, so a rebuilt view
                        // starts them afresh; its scroll view and ln_periods are new and empty.
                        _totalPeriods.clear();
                        weekDayList.clear();
                        timeTable = response.body();
                        for (TimeTableModel data : timeTable) {
                            _totalPeriods.add(data.getFromTime());
                        }
                        // The grid must be built before the adapter below, since building it is
                        // what fills weekDayList.
                        scrollView.addView(createTableView(weeksName.length, _totalPeriods.size(), _totalPeriods.toArray(new String[_totalPeriods.size()])));
                        adapter = new WeekDayAdapter(getActivity(), weekDayList, selectedWeek + 1, null);
                        _recycleView.setAdapter(adapter);
                    }
                }
                // Checked separately from the success branch; any other failing code only
                // dismisses the progress dialog.
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(parent_scroll, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(retrofit2.Call<List<TimeTableModel>> call, Throwable t) {
                // Network or parsing failures land here; the same detach guard applies before
                // showing the message.
                if (getActivity() == null || !isAdded()) return;
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Snackbar.make(parent_scroll, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }


    /*--------------------For Teacher ----------------------*/
    // Loads the teacher's classes from the local database and shows the first one
    static class GetAllClasses extends AsyncTask<Void, List<TeacherClass>, List<TeacherClass>> {
        /**
         * Weak references let the activity and fragment be freed while the database read is still
         * running.
         */
        private WeakReference<Context> contextWeakReference;
        private WeakReference<STTFragment> fragmentWeakReference;

        GetAllClasses(Context context, STTFragment fragment) {
            contextWeakReference = new WeakReference<>(context);
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        protected List<TeacherClass> doInBackground(Void... voids) {
            // Runs off the main thread, as AsyncTask does for doInBackground.
            return AppDatabase.getInstance(contextWeakReference.get()).classDao().getAll();
        }

        @Override
        protected void onPostExecute(List<TeacherClass> teacherClasses) {
            // onPostExecute runs on the main thread; a null fragment means it was already freed,
            // so the result is dropped.
            STTFragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                fragment.classArrayList.clear();
                fragment.classArrayList.addAll(teacherClasses);
                // With no saved classes, no timetable is requested and the grid stays empty.
                if (teacherClasses.size() > 0)
                    fragment.teacherData(teacherClasses.get(0).getIdClass(), teacherClasses.get(0).getIdSection());
            }

            super.onPostExecute(teacherClasses);
        }
    }

    /**
     * Lists the saved classes in a dialog; if GetAllClasses has not finished, the list is empty.
     */
    void fn_getClasses() {
        String[] classNameArr = new String[classArrayList.size()];
        for (int i = 0; i < classArrayList.size(); i++) {
            // Labels are built in the same order as classArrayList, so the tapped index maps
            // straight back to its class.
            classNameArr[i] = classArrayList.get(i).getClassName().concat(" - ").concat(classArrayList.get(i).getSectionName());
        }

        new AlertDialog.Builder(getActivity()).setTitle("Continue with class").setItems(classNameArr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped item, so it is always at least 0 here.
                selectedClassPosition = which;
                if (selectedClassPosition > -1)
                    teacherData(classArrayList.get(selectedClassPosition).getIdClass(), classArrayList.get(selectedClassPosition).getIdSection());

                dialog.dismiss();
            }
        }).setNegativeButton("Cancel", null).create().show();
    }

    /**
     * One period in the single-day list; week holds the 1-based weekday id from the server, and
     * the private setters are still reachable from STTFragment.
     */
    public class SubjectTimeModel {
        String Subject;
        String timeTo;
        String timeFrom;
        String className;

        public String getSubject() {
            return Subject;
        }

        public void setSubject(String subject) {
            Subject = subject;
        }

        public String getTimeTo() {
            return timeTo;
        }

        private void setTimeTo(String timeTo) {
            this.timeTo = timeTo;
        }

        public String getTimeFrom() {
            return timeFrom;
        }

        private void setTimeFrom(String timeFrom) {
            this.timeFrom = timeFrom;
        }

        public int getWeek() {
            return week;
        }

        private void setWeek(int week) {
            this.week = week;
        }

        /**
         * Weekday id of the period, 1 for Monday through 6 for Saturday, matching the week given
         * to changeWeek.
         */
        int week;

        String teacherName;

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }


    /**
     * Fetches one class and section's timetable for a teacher and replaces the grid and list with
     * it; it is called again each time a class is picked.
     */
    void teacherData(String idClass, String idSection) {
        Date date = new Date();
        dayName = sdf_.format(date);
        selectedWeek = getSelectedWeek(dayName);
        tx_weekDay.setText(weeksName[selectedWeek]);
        progressDialog.show();
        ApiInterfaces _retro = ApiConnector.getClient().create(ApiInterfaces.class);
        retrofit2.Call<TeacherTimeTable> getTimeTable = _retro._teacherTimeTable(Home.securityToken.toString(), idClass, idSection);
        getTimeTable.enqueue(new retrofit2.Callback<TeacherTimeTable>() {
            @Override
            public void onResponse(retrofit2.Call<TeacherTimeTable> call, Response<TeacherTimeTable> response) {
                // Same detach guard as in the student reply.
                if (getActivity() == null || !isAdded()) return;
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getPeriods().size() == 0)
                        Snackbar.make(parent_scroll, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    else {

                        // Start times from the previous class are dropped so the grid only has
                        // rows for this class.
                        if (_totalPeriods.size() > 0)
                            _totalPeriods.clear();

                        timeTable = response.body().getPeriods();
                        for (TimeTableModel data : timeTable) {
                            _totalPeriods.add(data.getFromTime());
                        }
                        // The old grid and period labels are removed before new ones are added;
                        // otherwise a second class would append a second grid and another column
                        // of times.
                        scrollView.removeAllViews();
                        ln_periods.removeAllViews();
                        weekDayList.clear();
                        scrollView.addView(createTableView(weeksName.length, _totalPeriods.size(), _totalPeriods.toArray(new String[_totalPeriods.size()])));

                        // Only the first class's subject name is passed to the adapter.
                        if (response.body().getClasses() != null && response.body().getClasses().size() > 0)
                            subjectName = response.body().getClasses().get(0).getSubjectName();


                        // Built after createTableView for the same reason as in addData:
                        // weekDayList is filled while the grid is built.
                        adapter = new WeekDayAdapter(getActivity(), weekDayList, selectedWeek + 1, subjectName);
                        _recycleView.setAdapter(adapter);
                    }
                }
                // Same status handling as the student reply: only 500 and 404 show a message.
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(parent_scroll, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(retrofit2.Call<TeacherTimeTable> call, Throwable t) {
                if (getActivity() == null || !isAdded()) return;
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Snackbar.make(parent_scroll, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Dismissing and cancelling the dialog before the fragment goes away keeps its window from
        // outliving the activity.
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog.cancel();
        }
        super.onDestroy();

    }
}
