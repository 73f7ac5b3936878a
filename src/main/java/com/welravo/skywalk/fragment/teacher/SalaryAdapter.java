/*
 * Shows a teacher's salary transactions in a RecyclerView, one element_payment row per
 * transaction. Each row shows the shared name from Home, the month name, the creation date
 * reformatted to a short form, and the advance and deduction amounts. The same basic salary is
 * shown on every row, taken once from the model in the constructor, or "0" when the model has no
 * salary object. The print action is always hidden.
 */
package com.welravo.skywalk.fragment.teacher;

import android.content.Context;
import android.graphics.PorterDuff;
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
import com.welravo.skywalk.url.teacher.SalaryModel;
import com.welravo.skywalk.utils.FontMaker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SalaryAdapter extends RecyclerView.Adapter<SalaryAdapter.MenuItem> {

    /**
     * Output format for the row date: day, short month and two-digit year.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yy", Locale.US);
    /**
     * Input format expected for each transaction's createdAt; hh is the 12-hour field.
     */
    private SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US);
    private List<SalaryModel.Transaction> salaryDetails;
    private Context context;
    /**
     * Basic salary text shared by all rows, fixed when the adapter is built.
     */
    StringBuilder salary;

    public SalaryAdapter(Context context, SalaryModel model) {
        this.context = context;
        if (model.getSalary() != null) {
            salary = new StringBuilder(model.getSalary().getBasicSalary());
        } else
            salary = new StringBuilder("0");
        // The transaction list is kept as given; its size is the item count.
        this.salaryDetails = model.getTransaction();
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_payment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, int position) {
        holder.tx_name.setText(Home.nameStudent);
        holder.tx_mode.setText(salaryDetails.get(position).getMonthName());
        try {
            // createdAt is parsed with simpleDate and reformatted with simpleDateFormat. When
            // parsing fails, the date view keeps its previous text, which for a reused holder is
            // an earlier row's date.
            holder.date.setText(simpleDateFormat.format(simpleDate.parse(salaryDetails.get(position).getCreatedAt())));
        } catch (ParseException e) {
            e.printStackTrace();

        }
        holder.img_status.setColorFilter(ContextCompat.getColor(context, R.color.card_green), PorterDuff.Mode.SRC_IN);
        // rupee_symbol takes the amount as a format argument; advance and deduction come from each
        // transaction, while the middle amount is the shared basic salary.
        holder.tx_receipt.setText("Advance : ".concat(context.getResources().getString(R.string.rupee_symbol, salaryDetails.get(position).getAdvance())));
        holder.tx_amount.setText(context.getResources().getString(R.string.rupee_symbol, salary.toString()));
        holder.tx_total_amount.setText("Deduction : ".concat(context.getResources().getString(R.string.rupee_symbol, salaryDetails.get(position).getDeduction())));
        holder.tx_print.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return salaryDetails.size();
    }

    /**
     * Holder for element_payment rows; fonts and the green tint are set once here, using the
     * adapter's context.
     */
    class MenuItem extends RecyclerView.ViewHolder {
        private TextView tx_print;
        private ImageView img_status;
        private TextView tx_mode;
        private TextView tx_receipt;
        private TextView date;
        private TextView tx_name;
        private TextView tx_amount;
        private TextView tx_total_amount;

        public MenuItem(@NonNull View itemView) {
            super(itemView);
            tx_print = itemView.findViewById(R.id.tx_print);
            img_status = itemView.findViewById(R.id.img_status);
            tx_mode = itemView.findViewById(R.id.tx_mode);
            tx_receipt = itemView.findViewById(R.id.tx_receipt);
            date = itemView.findViewById(R.id.tx_date);
            tx_name = itemView.findViewById(R.id.tx_name_nav);
            tx_amount = itemView.findViewById(R.id.tx_amount);
            tx_total_amount = itemView.findViewById(R.id.tx_total_amount);
            FontMaker.getInstance(context).MFont(tx_print, 3);
            FontMaker.getInstance(context).MFont(tx_mode, 3);
            FontMaker.getInstance(context).MFont(tx_total_amount, 3);
            FontMaker.getInstance(context).MFont(tx_receipt, 3);
            FontMaker.getInstance(context).MFont(date, 3);
            FontMaker.getInstance(context).MFont(tx_name, 3);
            FontMaker.getInstance(context).MFont(tx_amount, 4);
            img_status.setColorFilter(ContextCompat.getColor(context, R.color.card_green), PorterDuff.Mode.SRC_IN);
        }
    }

}
