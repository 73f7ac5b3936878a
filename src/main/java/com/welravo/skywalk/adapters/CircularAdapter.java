/*
 * Lists notices with a subject, text, publish date, an optional attachment link, and edit and
 * delete icons. Teachers see the subject followed by the class and section it targets, looked up
 * in the teacher's class list; other users get no edit or delete icons. Each clickable view
 * carries its row position as a tag. At click time the handler looks up that notice and passes its
 * noticeboard id to MenuClickListener for attachments, or to MenuEditDeleteListener for edit and
 * delete. addData appends further notices to the same list.
 */
package com.welravo.skywalk.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.url.student.NoticeModel;
import com.welravo.skywalk.url.teacher.TeacherClass;
import com.welravo.skywalk.utils.FontMaker;
import com.welravo.skywalk.utils.MenuClickListener;
import com.welravo.skywalk.utils.MenuEditDeleteListener;

import java.util.List;
import java.util.Random;

public class CircularAdapter extends RecyclerView.Adapter<CircularAdapter.MenuItem> {

    /**
     * List size before the last append, used as the start of the inserted range.
     */
    int previousLength = 0;
    private List<NoticeModel> circularList;
    private List<TeacherClass> classArrayList;
    private Context context;
    private MenuClickListener listener;
    private MenuEditDeleteListener editDeleteListener;

    public CircularAdapter(Context context, List<NoticeModel> list, MenuClickListener listener, MenuEditDeleteListener editListener,
                           List<TeacherClass> teacherClassList) {
        this.context = context;
        this.editDeleteListener = editListener;
        this.listener = listener;
        this.circularList = list;
        this.classArrayList = teacherClassList;

    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_circular, parent, false));
    }

    public void addData(List<NoticeModel> modelList) {
        // Appends into the list passed to the constructor, which is held by reference. The new
        // rows are reported as inserted from the old size, then every row is marked changed so all
        // visible rows rebind. Example: 10 rows plus 5 gives an insert at 10 with count 5, then a
        // change over 0 to 15.
        previousLength = this.circularList.size();
        this.circularList.addAll(modelList);
        notifyItemRangeInserted(previousLength, modelList.size());
        notifyItemRangeChanged(0, circularList.size());
    }

    /**
     * Returns updatedAt of the first notice with this id, or null when none matches.
     */
    public String getDate(int _id) {

        for (NoticeModel model : circularList) {
            if (model.getIdNoticeboard() == _id)
                return model.getUpdatedAt();
        }
        return null;
    }

    /**
     * Returns "Class - Section" for the first teacher class matching both ids, or "" when the list
     * is null or nothing matches.
     */
    private String getClasses(String classId, String secId) {
        if (classArrayList != null) {
            for (TeacherClass teacherClass : classArrayList) {
                if (teacherClass.getIdClass().equals(classId) && teacherClass.getIdSection().equals(secId))
                    return teacherClass.getClassName().concat(" - ").concat(teacherClass.getSectionName());
            }
        }
        return "";
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, int position) {

        holder.notice.setText(circularList.get(position).getNotice());
        if (!Home.isTeacher) {
            holder.subject.setText(circularList.get(position).getSubject());
        } else {
            // A notice without a class or section id shows only its subject.
            if (circularList.get(position).getIdClass() == null ||
                    circularList.get(position).getIdSection() == null) {
                holder.subject.setText(circularList.get(position).getSubject());
            } else {
                // Example: subject "Exam" with a matching class "5" and section "A" gives "Exam (5
                // - A)"; no match gives "Exam ()".
                holder.subject.setText(circularList.get(position).getSubject().concat(" (")
                        .concat(getClasses(circularList.get(position).getIdClass(), circularList.get(position).getIdSection())
                                .concat(")")));
            }
        }
        holder.date.setText(circularList.get(position).getPublishDate());
        holder.notice.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        // The subject colour is drawn again on every bind, so it can change when a row is rebound.
        holder.subject.setTextColor(ContextCompat.getColor(context, Home.colors[new Random().nextInt(8)]));
        // Position tags let each handler find its notice at click time instead of capturing it at
        // bind time.
        holder.attachment.setTag(position);
        holder.img_attach.setTag(position);
        holder.img_edit.setTag(position);
        holder.img_delete.setTag(position);

        // equals is called on the file name, so a null value throws; only the empty string counts
        // as no attachment.
        if (!circularList.get(position).getNoticeFile().equals("")) {

            holder.attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.menuSelected(circularList.get((Integer) v.getTag()).getIdNoticeboard());
                }
            });

            holder.img_attach.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.menuSelected(circularList.get((Integer) v.getTag()).getIdNoticeboard());
                }
            });
            holder.img_attach.setVisibility(View.VISIBLE);
            // Teachers get only the icon; for them the text link keeps whatever visibility the
            // layout gives it.
            if (!Home.isTeacher) {
                holder.attachment.setVisibility(View.VISIBLE);
            }
        } else {
            // INVISIBLE keeps the icon's space so the row layout does not shift, while GONE
            // removes the text link entirely.
            holder.img_attach.setVisibility(View.INVISIBLE);
            holder.attachment.setVisibility(View.GONE);
        }

        // These handlers are attached for every user, but for non-teachers the icons were set GONE
        // in the holder, so they cannot be tapped.
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDeleteListener.deleteSelected(circularList.get((Integer) v.getTag()).getIdNoticeboard());
            }
        });

        holder.img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDeleteListener.editSelected(circularList.get((Integer) v.getTag()).getIdNoticeboard());
            }
        });


    }

    @Override
    public int getItemCount() {
        return circularList.size();
    }

    class MenuItem extends RecyclerView.ViewHolder {
        private TextView notice;
        private TextView subject;
        private TextView date;
        private ImageView img_attach;
        private ImageView img_edit;
        private ImageView img_delete;
        private TextView attachment;
        private CardView cardView;

        public MenuItem(@NonNull View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cardView);
            notice = itemView.findViewById(R.id.tx_text);
            subject = itemView.findViewById(R.id.tx_sub);
            date = itemView.findViewById(R.id.tx_date);
            attachment = itemView.findViewById(R.id.tx_attach);
            img_attach = itemView.findViewById(R.id.img_attachment);
            img_edit = itemView.findViewById(R.id.img_home_edit);
            img_delete = itemView.findViewById(R.id.img_home_del);

            FontMaker.getInstance(context).MFont(notice, 3);
            FontMaker.getInstance(context).MFont(subject, 4);
            FontMaker.getInstance(context).MFont(date, 3);

            // The role is checked once when the holder is created; existing holders do not follow
            // a later change to Home.isTeacher.
            if (!Home.isTeacher) {
                img_delete.setVisibility(View.GONE);
                img_edit.setVisibility(View.GONE);
                attachment.setVisibility(View.VISIBLE);
            }

        }
    }
}
