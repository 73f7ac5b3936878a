/*
 * Shows calendar events grouped under month headers, each header with a month label and a
 * background image. getItemViewType asks isHeader which positions start a new month,
 * onCreateViewHolder inflates the header or event layout for that type, and onBindViewHolder fills
 * it. Headers and items share the colorIndex field. Each header bind picks a random index, and
 * items bound afterwards tint their cards with it, so colouring follows bind order. When
 * currentMonth is given, every header shows that fixed month instead of one taken from the list.
 */
package com.welravo.skywalk.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.url.student.CalendarModel;
import com.welravo.skywalk.utils.FontMaker;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Random;

@SuppressWarnings("ConstantConditions")
public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CalendarModel> _calendarList;
    /**
     * When non-null, this fixes every header's label and image; when null, both come from the list
     * entries.
     */
    private String currentMonth = null;
    // colour index picked at each header, applied to the items below it
    int colorIndex = 0;
    private Context context;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Gives the two-digit day, a newline, then the short month name (for example "05", newline,
     * "Mar"). The bind shrinks the second line.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd\nMMM", Locale.US);
    /**
     * Full month name followed by a two-digit year, used for header labels.
     */
    private SimpleDateFormat simpleDateMonth = new SimpleDateFormat("MMMM yy", Locale.US);
    private RequestOptions requestOptions;


    public CalendarAdapter(Context context, List<CalendarModel> calendarModelList, String currentMonth) {
        this.context = context;
        _calendarList = calendarModelList;
        this.currentMonth = currentMonth;
        // transforms returns new options, so the result is reassigned; header images are
        // center-cropped.
        requestOptions = new RequestOptions();
        requestOptions = requestOptions.transforms(new CenterCrop());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == TYPE_HEADER) {
            return new HeaderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_calendar_header, parent, false));
        }
        return new MenuItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_calendar, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CalendarAdapter.MenuItem) {

            MenuItem menuItem = (MenuItem) holder;
            // Index 2 is the newline after the two-digit day, so the 0.5 span halves only the
            // month line.
            SpannableStringBuilder str = new SpannableStringBuilder(simpleDateFormat.format(_calendarList.get(position).getFromDate()));
            str.setSpan(new RelativeSizeSpan(0.5f), 2, str.length(), 0);
            menuItem.tx_date.setText(str, TextView.BufferType.SPANNABLE);
            menuItem.event.setText(_calendarList.get(position).getHolidayName());
            menuItem.event_type.setText(_calendarList.get(position).getType());
            // Stores the index picked by the most recently bound header on the model itself. The
            // card is then tinted from Home.colors at that index.
            _calendarList.get(position).setColorIndex(this.colorIndex);

            if (_calendarList.get(position).getColorIndex() != -1)
                menuItem.cardView.setCardBackgroundColor(ContextCompat.getColor(context, Home.colors[_calendarList.get(position).getColorIndex()]));


        } else if (currentMonth == null && _calendarList.size() > 1) {

            // With a list-derived month and more than one entry, a header sits at position 0 or at
            // the last entry before a month change. Its label and image therefore come from the
            // next entry, position + 1.
            HeaderItem menuItem = (HeaderItem) holder;

            menuItem.textView.setText(simpleDateMonth.format(_calendarList.get(position + 1).getFromDate()));
            menuItem.textView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            // The image name is the month's first three letters in lower case plus ".jpg",
            // appended to Home.getCalendar(); month "March" gives "mar.jpg". A month string
            // shorter than three characters makes substring throw.
            Glide.with(context).load(Home.getCalendar().concat(_calendarList.get(position + 1).getMonth().substring(0,3).toLowerCase().concat(".jpg"))).apply(requestOptions).into(menuItem.img_back);
            // nextInt(8) yields 0 to 7, and event rows bound after this header take that colour.
            this.colorIndex = new Random().nextInt(8);

        } else if (currentMonth == null && _calendarList.size() == 1) {

            // With a single entry it is both the header and the only row, so the header reads that
            // entry itself.
            HeaderItem menuItem = (HeaderItem) holder;

            menuItem.textView.setText(simpleDateMonth.format(_calendarList.get(position).getFromDate()));
            menuItem.textView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            Glide.with(context).load(Home.getCalendar().concat(_calendarList.get(position).getMonth().substring(0,3).toLowerCase().concat(".jpg"))).apply(requestOptions).into(menuItem.img_back);
            this.colorIndex = new Random().nextInt(8);

        } else if (currentMonth != null) {

            // Fixed month label; its first three letters choose the image in the same way.
            HeaderItem menuItem = (HeaderItem) holder;

            menuItem.textView.setText(currentMonth);
            menuItem.textView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            Glide.with(context).load(Home.getCalendar().concat(currentMonth.substring(0,3).toLowerCase().concat(".jpg"))).apply(requestOptions).into(menuItem.img_back);
            this.colorIndex = new Random().nextInt(8);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row at position 0, which isHeader treats as a header.
        // That row shows currentMonth if it is set and is left unfilled otherwise.
        return _calendarList.size() == 0 ? 1 : _calendarList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    private boolean isHeader(int position) {
        if (position == 0) {
            return true;
        }
        // A position is a header when its month differs from the next entry's. Example with months
        // Jan, Jan, Feb, Feb: 0 is a header by rule, 1 is a header (Jan then Feb), and 2 and 3 are
        // items. The entry at a header position is shown as a header, not as an event, and the
        // last position is a header only when it is 0.
        if (_calendarList.size() - 1 > position) {
            return !_calendarList.get(position).getMonth().equals(_calendarList.get(position + 1).getMonth());
        }
        return false;
    }


    class MenuItem extends RecyclerView.ViewHolder {

        private TextView tx_date;
        private TextView event_type;
        private TextView event;
        private CardView cardView;

        public MenuItem(@NonNull View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.calendar_card);
            tx_date = itemView.findViewById(R.id.tx_date);
            event_type = itemView.findViewById(R.id.tx_event_type);
            event = itemView.findViewById(R.id.tx_event);

            FontMaker.getInstance(context).MFont(tx_date, 4);
            FontMaker.getInstance(context).MFont(event_type, 3);
            FontMaker.getInstance(context).MFont(event, 3);
        }
    }

    class HeaderItem extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView img_back;

        public HeaderItem(@NonNull View itemView) {
            super(itemView);

            img_back = itemView.findViewById(R.id.img_view);

            textView = itemView.findViewById(R.id.tx_school_nav);
            // setTextSize(float) takes sp units, so header text is 24sp.
            textView.setTextSize(24.0f);
            FontMaker.getInstance(context).MFont(textView, 4);
        }
    }
}
