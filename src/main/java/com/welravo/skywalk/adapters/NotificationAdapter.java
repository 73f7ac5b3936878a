/*
 * Shows stored notifications as coloured cards, and each card reports a category code to a
 * MenuClickListener when tapped. The first word of the message picks the category, and the
 * category sets the card colours, the icon, the label and an integer tag. A tap passes that tag to
 * menuSelected, and getID maps a row position back to the notification's uid. deleteItem takes a
 * row out of the shared list and refreshes the positions that follow it.
 */
package com.welravo.skywalk.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravo.skywalk.R;
import com.welravo.skywalk.database.NotificationModel;
import com.welravo.skywalk.utils.FontMaker;
import com.welravo.skywalk.utils.MenuClickListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MenuItem> {
    MenuClickListener menuClickListener;
    /**
     * Eight card colours chosen by fixed index per category: 0 Newsletter, 1 Circular, 2 Practice,
     * 3 Homework, 4 Thoughts, 5 Transport, 6 News, 7 Short.
     */
    int colors[] = {R.color.card_blue, R.color.card_brown, R.color.card_dark_blue, R.color.card_green
            , R.color.card_grey, R.color.card_orange, R.color.card_yellow, R.color.card_maroon};
    private List<NotificationModel> notificationsList;
    /**
     * Formats a date as a two-digit day, a three-letter month and a two-digit year. The locale is
     * fixed to US, so month names stay in English whatever the device language.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yy", Locale.US);
    private Context context;

    public NotificationAdapter(Context context, List<NotificationModel> notificationsList, MenuClickListener menuClickListener) {
        this.notificationsList = notificationsList;
        this.context = context;
        this.menuClickListener = menuClickListener;
    }


    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_notification, parent, false));
    }

    /**
     * Returns the notification's own uid rather than its row position, so callers can find the
     * stored record after rows have shifted.
     */
    public int getID(int position) {
        return notificationsList.get(position).getNotification_uid();
    }

    /**
     * The rows from 0 to the new size are then rebound, so each card's listener and styling match
     * its new position.
     */
    public void deleteItem(int position) {
        notifyItemRemoved(position);
        notificationsList.remove(position);
        notifyItemRangeChanged(0, notificationsList.size());
    }


    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, final int position) {
        Calendar calendar = Calendar.getInstance();
        // The stored date is a string of epoch milliseconds. Text that is not a number makes
        // parseLong throw a NumberFormatException.
        calendar.setTimeInMillis(Long.parseLong(notificationsList.get(position).getDateNotification()));
        holder.tx_date.setText(simpleDateFormat.format(calendar.getTime()));
        // The category is the first space-separated word of the message. For example, "Homework
        // for class 5" gives "Homework", and the label is then replaced by the switch below.
        holder.tx_cat.setText(notificationsList.get(position).getMsgNotification().split(" ")[0]);
        holder.tx_notification.setText(notificationsList.get(position).getMsgNotification());
        // Each case sets every colour, icon and tag, so a recycled row keeps no style from the
        // category it showed before. The two styles are a white card with a coloured icon circle,
        // or a coloured card with white text and a white circle behind a coloured icon.
        switch (notificationsList.get(position).getMsgNotification().split(" ")[0]) {
            // Circular is the only light-style case with black category and date text and a brown
            // card instead of a white one.
            case "Circular":
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, colors[1]));
                holder.tx_cat.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                holder.tx_date.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                holder.tx_notification.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                holder.imageView.getBackground().setColorFilter(ContextCompat.getColor(context, android.R.color.white), PorterDuff.Mode.SRC_IN);
                holder.imageView.setColorFilter(ContextCompat.getColor(context, colors[1]));
                holder.imageView.setImageResource(R.drawable.ic_circular);
                holder.tx_cat.setText("Circular");
                holder.cardView.setTag(0);
                break;
            // Event, Gallery and the default case replace the icon background with a blue gradient
            // drawable instead of tinting the existing background.
            case "Event":
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                holder.tx_cat.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                holder.tx_date.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                holder.tx_notification.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                holder.imageView.setBackgroundResource(R.drawable.dr_gradient_blue);
                holder.imageView.setColorFilter(ContextCompat.getColor(context, android.R.color.white));
                holder.imageView.setImageResource(R.drawable.ic_calendar_white);
                holder.tx_cat.setText("Event");
                holder.cardView.setTag(2);
                break;
            case "Gallery":
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                holder.tx_cat.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                holder.tx_date.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                holder.tx_notification.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                holder.imageView.setBackgroundResource(R.drawable.dr_gradient_blue);
                holder.imageView.setColorFilter(ContextCompat.getColor(context, android.R.color.white));
                holder.imageView.setImageResource(R.drawable.ic_collections_black_24dp);
                holder.tx_cat.setText("Gallery");
                holder.cardView.setTag(3);
                break;
            case "Practice":
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                holder.tx_cat.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                holder.tx_date.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                holder.tx_notification.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                holder.imageView.getBackground().setColorFilter(ContextCompat.getColor(context, colors[2]), PorterDuff.Mode.SRC_IN);
                holder.imageView.setColorFilter(ContextCompat.getColor(context, android.R.color.white));
                holder.imageView.setImageResource(R.drawable.ic_attach_file_black_24dp);
                holder.tx_cat.setText("Practice");
                holder.cardView.setTag(4);
                break;
            // Homework carries tag 12, the largest code this switch hands to the listener.
            case "Homework":
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, colors[3]));
                holder.tx_cat.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                holder.tx_date.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                holder.tx_notification.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                holder.imageView.getBackground().setColorFilter(ContextCompat.getColor(context, android.R.color.white), PorterDuff.Mode.SRC_IN);
                holder.imageView.setColorFilter(ContextCompat.getColor(context, colors[3]));
                holder.imageView.setImageResource(R.drawable.ic_document);
                holder.tx_cat.setText("Homework");
                holder.cardView.setTag(12);
                break;
            case "Newsletter":
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, colors[0]));
                holder.tx_cat.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                holder.tx_date.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                holder.tx_notification.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                holder.imageView.getBackground().setColorFilter(ContextCompat.getColor(context, android.R.color.white), PorterDuff.Mode.SRC_IN);
                holder.imageView.setColorFilter(ContextCompat.getColor(context, colors[0]));
                holder.imageView.setImageResource(R.drawable.ic_newsletter);
                holder.tx_cat.setText("Newsletter");
                holder.cardView.setTag(5);
                break;
            // Messages starting with "News" show the longer label "Positive News". Because
            // "Newsletter" is a separate first word, it matches its own case above.
            case "News":
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, colors[6]));
                holder.tx_cat.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                holder.tx_date.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                holder.tx_notification.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                holder.imageView.getBackground().setColorFilter(ContextCompat.getColor(context, android.R.color.white), PorterDuff.Mode.SRC_IN);
                holder.imageView.setColorFilter(ContextCompat.getColor(context, colors[6]));
                holder.imageView.setImageResource(R.drawable.ic_positive_feedback);
                holder.tx_cat.setText("Positive News");
                holder.cardView.setTag(6);
                break;
            case "Thoughts":
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                holder.tx_cat.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                holder.tx_date.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                holder.tx_notification.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                holder.imageView.getBackground().setColorFilter(ContextCompat.getColor(context, colors[4]), PorterDuff.Mode.SRC_IN);
                holder.imageView.setColorFilter(ContextCompat.getColor(context, android.R.color.white));
                holder.imageView.setImageResource(R.drawable.ic_speech_bubble);
                holder.tx_cat.setText("Thoughts");
                holder.cardView.setTag(7);
                break;
            // Matches messages whose first word is "Short" and labels them "Short Stories".
            case "Short":
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                holder.tx_cat.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                holder.tx_date.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                holder.tx_notification.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                holder.imageView.getBackground().setColorFilter(ContextCompat.getColor(context, colors[7]), PorterDuff.Mode.SRC_IN);
                holder.imageView.setColorFilter(ContextCompat.getColor(context, android.R.color.white));
                holder.imageView.setImageResource(R.drawable.ic_story);
                holder.tx_cat.setText("Short Stories");
                holder.cardView.setTag(8);
                break;
            case "Transport":
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                holder.tx_cat.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                holder.tx_date.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                holder.tx_notification.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                holder.imageView.getBackground().setColorFilter(ContextCompat.getColor(context, colors[5]), PorterDuff.Mode.SRC_IN);
                holder.imageView.setColorFilter(ContextCompat.getColor(context, android.R.color.white));
                holder.imageView.setImageResource(R.drawable.ic_bus);
                holder.tx_cat.setText("Transport Update");
                // Transport shares tag -1 with the default case, so the listener cannot tell a
                // transport update from an uncategorised notification.
                holder.cardView.setTag(-1);
                break;
            // Any other first word, including an empty message, falls through to the generic
            // notification style.
            default:
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                holder.tx_cat.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                holder.tx_date.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                holder.tx_notification.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                holder.imageView.setBackgroundResource(R.drawable.dr_gradient_blue);
                holder.imageView.setColorFilter(ContextCompat.getColor(context, android.R.color.white));
                holder.imageView.setImageResource(R.drawable.ic_notifications_black_24dp);
                holder.tx_cat.setText("Notification");
                holder.cardView.setTag(-1);
                break;
        }

        // Reads the tag set above back as an int. This works only because every switch branch
        // stores an Integer tag before the listener is attached.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuClickListener.menuSelected((int) view.getTag());
            }
        });
    }

    @Override
    public int getItemCount() {
        return notificationsList.size();
    }

    /**
     * Caches the card, icon and three text views of one notification row.
     */
    class MenuItem extends RecyclerView.ViewHolder {
        private CardView cardView;
        private ImageView imageView;
        private TextView tx_cat, tx_notification, tx_date;

        public MenuItem(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.parentLayout);
            imageView = itemView.findViewById(R.id.ic_notification);
            tx_cat = itemView.findViewById(R.id.tx_category);
            tx_notification = itemView.findViewById(R.id.tx_notification);
            tx_date = itemView.findViewById(R.id.tx_date);
            // Only the category and message get FontMaker style 3, and the date text keeps the
            // font from the layout.
            FontMaker.getInstance(context).MFont(tx_cat, 3);
            FontMaker.getInstance(context).MFont(tx_notification, 3);
        }
    }
}
