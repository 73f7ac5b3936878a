/*
 * Binds homework rows to cards, keeping the list passed in by the fragment and appending later
 * pages with addData. Each clickable view is tagged with the row's homework id, so its click
 * handler reports that id rather than a position: attachment taps go to MenuClickListener, and
 * edit and delete go to MenuEditDeleteListener. Home.isTeacher decides whether the subject carries
 * a class and section label and whether the edit, delete and attachment-text controls are shown.
 * The class list is read only when a row is bound.
 */
package com.welravo.skywalk.fragment.student;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.url.student.HomeworkModel;
import com.welravo.skywalk.url.teacher.TeacherClass;
import com.welravo.skywalk.utils.FontMaker;
import com.welravo.skywalk.utils.MenuClickListener;
import com.welravo.skywalk.utils.MenuEditDeleteListener;

import java.util.List;
import java.util.Random;

public class HomeworkAdapter extends RecyclerView.Adapter<HomeworkAdapter.MenuItem> {

    private List<HomeworkModel> homeworkList;
    Context context;
    /**
     * Row count before the last addData, used as the start of the inserted range.
     */
    int previousLength = 0;
    private MenuEditDeleteListener editDeleteListener;
    private MenuClickListener listener;
    private List<TeacherClass> classArrayList;

    /**
     * Stores the list and the class list by reference, so the fragment's later refill of the class
     * list is seen here and addData grows the list that came from the response.
     */
    HomeworkAdapter(Context context, List<HomeworkModel> homework, MenuClickListener listener, MenuEditDeleteListener editDeleteListener, List<TeacherClass> list) {
        this.context = context;
        this.homeworkList = homework;
        this.editDeleteListener = editDeleteListener;
        this.listener = listener;
        this.classArrayList = list;
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.element_homework,
                viewGroup, false);
        return new MenuItem(view);
    }

    /**
     * Example: with 20 rows and a page of 10, rows 20 to 29 are reported as inserted, then all 30
     * rows are reported changed and rebound, which also picks new random subject colours.
     */
    protected void addData(List<HomeworkModel> homework) {
        previousLength = homeworkList.size();
        this.homeworkList.addAll(homework);
        notifyItemRangeInserted(previousLength, homework.size());
        notifyItemRangeChanged(0, homeworkList.size());
    }

    /**
     * Linear search by homework id that returns the first match's updatedAt, or null when no row
     * has that id.
     */
    protected String getDate(int homeID) {
        for (HomeworkModel modelHome : homeworkList) {
            if (modelHome.getIdHomework() == homeID) {
                return modelHome.getUpdatedAt();
            }
        }
        return null;
    }


    @Override
    public void onBindViewHolder(@NonNull MenuItem menuItem, int i) {
        if (Home.isTeacher) {
            // The class label is added only when both the class and section ids are present,
            // giving for example "Math (5 - A)"; if no saved class matches, getClasses returns ""
            // and the text becomes "Math ()".
            if (homeworkList.get(i).getIdClass() != null && homeworkList.get(i).getIdSection() != null) {
                menuItem.subject.setText(homeworkList.get(i).getSubject().concat(" (").
                        concat(getClasses(homeworkList.get(i).getIdClass(), homeworkList.get(i).getIdSection())).concat(")"));
            } else
                menuItem.subject.setText(homeworkList.get(i).getSubject());
        } else
            menuItem.subject.setText(homeworkList.get(i).getSubject());

        // nextInt(8) gives an index from 0 to 7, so Home.colors needs at least 8 entries, and each
        // bind can show a different colour for the same row.
        menuItem.subject.setTextColor(ContextCompat.getColor(context, Home.colors[new Random().nextInt(8)]));
        menuItem.homework.setText(homeworkList.get(i).getHomework());
        menuItem.date.setText(homeworkList.get(i).getPublishDate());

        // Tags are set on every bind because views are recycled, so each click reports the id of
        // the row currently shown.
        menuItem.attachment.setTag(homeworkList.get(i).getIdHomework());
        menuItem.img_attach.setTag(homeworkList.get(i).getIdHomework());
        menuItem.img_edit.setTag(homeworkList.get(i).getIdHomework());
        menuItem.img_delete.setTag(homeworkList.get(i).getIdHomework());

        if (homeworkList.get(i).getHomeworkFile() != null) {
            menuItem.attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.menuSelected((Integer) v.getTag());
                }
            });

            menuItem.img_attach.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.menuSelected((Integer) v.getTag());
                }
            });
            menuItem.img_attach.setVisibility(View.VISIBLE);
            // Students see both the attachment text and the icon; teachers get only the icon here.
            if (!Home.isTeacher)
                menuItem.attachment.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space in the layout, while GONE removes the attachment
            // text entirely.
            menuItem.img_attach.setVisibility(View.INVISIBLE);
            menuItem.attachment.setVisibility(View.GONE);
        }

        menuItem.img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDeleteListener.editSelected((Integer) v.getTag());
            }
        });

        menuItem.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDeleteListener.deleteSelected((Integer) v.getTag());
            }
        });
    }

    /**
     * A class matches only when both its class id and section id are equal to the row's, and it
     * yields "ClassName - SectionName"; the result is an empty string when the list is null or
     * nothing matches.
     */
    private String getClasses(String classID, String sectionID) {
        if (classArrayList != null) {
            for (TeacherClass tc : classArrayList) {
                if (tc.getIdClass().equals(classID) && tc.getIdSection().equals(sectionID)) {
                    return tc.getClassName().concat(" - ").concat(tc.getSectionName());
                }
            }
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return homeworkList.size();
    }

    /**
     * Fonts and role-based visibility are set once when the holder is created; Home.isTeacher is
     * read at that time, so for students edit and delete stay hidden in every holder.
     */
    class MenuItem extends RecyclerView.ViewHolder {
        private TextView homework, subject, date, attachment;
        private ImageView img_attach, img_edit, img_delete;

        public MenuItem(@NonNull View view) {
            super(view);
            img_attach = view.findViewById(R.id.img_attachment);
            homework = view.findViewById(R.id.tx_text);
            subject = view.findViewById(R.id.tx_sub);
            date = view.findViewById(R.id.tx_date);
            attachment = view.findViewById(R.id.tx_attach);
            img_edit = view.findViewById(R.id.img_home_edit);
            img_delete = view.findViewById(R.id.img_home_del);

            FontMaker.getInstance(context).MFont(homework, 3);
            FontMaker.getInstance(context).MFont(subject, 4);
            FontMaker.getInstance(context).MFont(date, 3);
            if (!Home.isTeacher) {
                img_delete.setVisibility(View.GONE);
                img_edit.setVisibility(View.GONE);
                attachment.setVisibility(View.VISIBLE);
            }
        }
    }
}
