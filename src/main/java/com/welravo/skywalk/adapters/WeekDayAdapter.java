/*
 * Shows one weekday of a timetable: from a list of subject-time entries it keeps those whose week
 * equals the chosen day and shows each entry's subject, teacher name, HH:mm time range and a
 * randomly picked background colour. Unlike the caller's list, the filtered entries live in the
 * adapter's own list, which the constructor fills first and changeWeek clears and refills for
 * another day before redrawing every row.
 */
package com.welravo.skywalk.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.fragment.student.STTFragment;
import com.welravo.skywalk.utils.FontMaker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class WeekDayAdapter extends RecyclerView.Adapter<WeekDayAdapter.MenuItem> {
    /**
     * Owned by the adapter; only the constructor and changeWeek write to it, so the caller's list
     * is never changed.
     */
    List<STTFragment.SubjectTimeModel> timeTable = new ArrayList<>();
    private Context context;
    /**
     * Output format for times; simpleDate below is the HH:mm:ss input format, so 08:30:00 is shown
     * as 08:30.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.US);
    private SimpleDateFormat simpleDate = new SimpleDateFormat("HH:mm:ss", Locale.US);
    String subjectName;

    public WeekDayAdapter(Context context, List<STTFragment.SubjectTimeModel> timeTableSubject, int week, String subjectName) {
        // Keep only the entries of the requested weekday
        for (STTFragment.SubjectTimeModel subjectTimeModel : timeTableSubject) {
            // Both sides go through String.valueOf, so week 3 matches an entry whose week is 3.
            if (String.valueOf(week).equals(String.valueOf(subjectTimeModel.getWeek()))) {
                timeTable.add(subjectTimeModel);
            }
        }
        this.context = context;
        this.subjectName = subjectName;
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_weekday, parent, false));
    }

    /**
     * Drops the current day's entries, keeps those whose week equals the new one and redraws all
     * rows, since any number of rows may differ.
     */
    public void changeWeek(List<STTFragment.SubjectTimeModel> timeTableSubjectList, int week) {
        timeTable.clear();
        for (STTFragment.SubjectTimeModel subjectTimeModel : timeTableSubjectList) {
            if (week == subjectTimeModel.getWeek()) {
                timeTable.add(subjectTimeModel);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, final int position) {
        holder.tx_subject.setText(timeTable.get(position).getSubject());

        // The teacher name is shown only when both the subject and the teacher name are non-null.
        if (timeTable.get(position).getSubject() != null && timeTable.get(position).getTeacherName() != null) {
            holder.tx_teacher_name.setText(timeTable.get(position).getTeacherName());
        } else {
            holder.tx_teacher_name.setText("");
        }

        // Random background colour from the app palette
        holder.parent_weekday.setBackgroundColor(ContextCompat.getColor(context, Home.colors[new Random().nextInt(8)]));
        // Show times as "HH:mm - HH:mm"
        try {
            // Example: a from time of 08:00:00 and a to time of 08:45:00 give 08:00 - 08:45; if
            // either fails to parse, the time text is left empty.
            holder.tx_time.setText(simpleDateFormat.format(simpleDate.parse(timeTable.get(position).getTimeFrom())).concat(" - ").concat(simpleDateFormat.format(simpleDate.parse(timeTable.get(position).getTimeTo()))));
        } catch (ParseException e) {
            holder.tx_time.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return timeTable.size();
    }

    /**
     * Inner class so FontMaker can use the adapter's context; fonts are set once when the holder
     * is created.
     */
    class MenuItem extends RecyclerView.ViewHolder {

        private ConstraintLayout parent_weekday;
        private TextView tx_subject;
        private TextView tx_time;
        private TextView tx_teacher_name;


        public MenuItem(@NonNull View itemView) {
            super(itemView);

            parent_weekday = itemView.findViewById(R.id.parent_weekday);
            tx_subject = itemView.findViewById(R.id.tx_subject);
            tx_time = itemView.findViewById(R.id.tx_time);
            tx_teacher_name = itemView.findViewById(R.id.tx_teacher_name);

            FontMaker.getInstance(context).MFont(tx_teacher_name, 3);
            FontMaker.getInstance(context).MFont(tx_subject, 3);
            FontMaker.getInstance(context).MFont(tx_time, 3);
        }
    }
}
