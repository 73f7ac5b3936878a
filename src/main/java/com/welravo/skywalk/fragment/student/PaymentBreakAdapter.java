/*
 * Lists each fee head of a fee record with its amount, fine, date range and matching discount.
 * Rows follow the fee list in order, and discountFor searches the discount list again for each
 * row.
 */
package com.welravo.skywalk.fragment.student;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welravo.skywalk.R;
import com.welravo.skywalk.url.student.FeeModel;
import com.welravo.skywalk.utils.FontMaker;

import java.util.List;

public class PaymentBreakAdapter extends RecyclerView.Adapter<PaymentBreakAdapter.MenuItem> {
    private Context context;
    private List<FeeModel.Fee> feeRecord;
    private List<FeeModel.Discount> feeDiscount;
    int sizeOfDiscount = 0;

    PaymentBreakAdapter(Context context,  List<FeeModel.Fee> feeRecord, List<FeeModel.Discount> feeDiscount) {
        this.context = context;
        this.feeRecord = feeRecord;
        this.feeDiscount = feeDiscount;
    }

    @NonNull
    @Override
    public PaymentBreakAdapter.MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.element_break_pay, parent, false);
        return new MenuItem(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final PaymentBreakAdapter.MenuItem holder, final int position) {
        holder.tx_pay_name.setText(feeRecord.get(position).getFeeheadName());
        holder.tx_amount.setText(context.getString(R.string.rupee_symbol, feeRecord.get(position).getAmount()));
        holder.tx_pay_fine.setText(context.getString(R.string.rupee_symbol, feeRecord.get(position).getFine()));
        // Shows the range as "<from> to <to>". Both dates must be non-null for concat.
        holder.tx_pay_date.setText(feeRecord.get(position).getFromDate().concat(" to ").concat(feeRecord.get(position).getToDate()));
        // The leading " - " makes the discount read as a deduction. A head with no discount shows
        // a rupee-formatted "0".
        holder.tx_discount.setText(" - ".concat(context.getString(R.string.rupee_symbol, discountFor(feeRecord.get(position).getIdFeehead().intValue()))));
    }

    /**
     * Returns the amount string of the first discount whose fee-head id, parsed as an int, equals
     * id, or "0" when none does. Example: discounts for heads "3" (amount "50") and "7" (amount
     * "120") give "120" for id 7 and "0" for id 5. A non-numeric fee-head id makes
     * Integer.parseInt throw.
     */
    String discountFor(int id) {
        for (FeeModel.Discount discount : feeDiscount) {
            if (Integer.parseInt(discount.getIdFeehead()) == id)
                return discount.getAmount();
        }
        return "0";
    }

    @Override
    public int getItemCount() {
        return feeRecord.size();
    }

    public class MenuItem extends RecyclerView.ViewHolder {
        TextView tx_pay_name;
        TextView tx_pay_date;
        TextView tx_amount;
        TextView tx_pay_fine;
        TextView tx_discount;
        /**
         * Fonts are applied once when the holder is built, using the adapter's context.
         */
        public MenuItem(@NonNull View itemView) {
            super(itemView);
            tx_pay_name = itemView.findViewById(R.id.tx_pay_name);
            tx_pay_date = itemView.findViewById(R.id.tx_pay_date);
            tx_amount = itemView.findViewById(R.id.tx_amount);
            tx_pay_fine = itemView.findViewById(R.id.tx_pay_fine);
            tx_discount = itemView.findViewById(R.id.tx_discount);
            FontMaker.getInstance(context).MFont(tx_discount, 3);
            FontMaker.getInstance(context).MFont(tx_pay_name, 3);
            FontMaker.getInstance(context).MFont(tx_pay_fine, 3);
            FontMaker.getInstance(context).MFont(tx_amount, 4);
            FontMaker.getInstance(context).MFont(tx_pay_date, 3);
        }
    }
}
