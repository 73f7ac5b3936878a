/*
 * Lists birthday entries, each with a greeting built from the student's full name, the date of
 * birth as given, and the class and section. A "send wish" label shows on every row except the one
 * whose student id equals Home.studentID. No click handling is attached here.
 */
package com.welravo.skywalk.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.url.student.BirthdayModel;
import com.welravo.skywalk.utils.FontMaker;

import java.util.List;

public class BirthdayAdapter extends RecyclerView.Adapter<BirthdayAdapter.MenuItem> {

    List<BirthdayModel> birthdayList;
    private Context context;


    public BirthdayAdapter(Context context, List<BirthdayModel> list) {
        this.birthdayList = list;
        this.context = context;
    }

    @NonNull
    @Override
    public BirthdayAdapter.MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_birthday, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BirthdayAdapter.MenuItem holder, int position) {

        // The full name (first, then middle or "", then last or "", joined by spaces) is the
        // argument of the happy_birthday_msg format string.
        holder.tx_msg.setText(context.getResources().getString(R.string.happy_birthday_msg, birthdayList.get(position).getFirstName().concat(" ")
                .concat(birthdayList.get(position).getMiddleName() != null ? birthdayList.get(position).getMiddleName() : "").concat(" ")
                .concat(birthdayList.get(position).getLastName() != null ? birthdayList.get(position).getLastName() : "")));
        // Cleared on every bind so a recycled row never keeps text from an earlier entry.
        holder.wish.setText("");
        holder.date.setText(birthdayList.get(position).getStudentDob());

        // equals is called on the entry's id, so an entry with a null student id throws. A null
        // Home.studentID only leaves the label visible.
        holder.send_wish.setVisibility(birthdayList.get(position).getIdStudent().equals(Home.studentID) ? View.GONE : View.VISIBLE);

        // Class and section are joined with one space; if either is null, concat throws.
        holder.birthday_label.setText(birthdayList.get(position).getClassName()
                .concat(" ").concat(birthdayList.get(position).getSectionName()));
    }

    @Override
    public int getItemCount() {
        return birthdayList.size();
    }

    class MenuItem extends RecyclerView.ViewHolder {

        private TextView tx_msg;
        private TextView date;
        private TextView send_wish;
        private TextView wish;
        private TextView birthday_label;
        private ImageView img_attach;
        private CardView cardView;

        public MenuItem(@NonNull View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cardView);
            birthday_label = itemView.findViewById(R.id.tx_birthday_label);
            tx_msg = itemView.findViewById(R.id.tx_msg);
            date = itemView.findViewById(R.id.tx_date);
            send_wish = itemView.findViewById(R.id.tx_send_wish);
            wish = itemView.findViewById(R.id.tx_wish);

            // Fonts are set once per holder through the outer adapter's context.
            FontMaker.getInstance(context).MFont(birthday_label, 4);
            FontMaker.getInstance(context).MFont(tx_msg, 3);
            FontMaker.getInstance(context).MFont(date, 3);
            FontMaker.getInstance(context).MFont(send_wish, 3);
            FontMaker.getInstance(context).MFont(wish, 3);
        }
    }
}
