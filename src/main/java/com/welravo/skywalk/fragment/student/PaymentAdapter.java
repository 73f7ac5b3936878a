/*
 * Turns one fee model into a list of payment receipts and a set of fee totals. The constructor
 * keeps the model's paid-fee, fee and discount lists. getFeeRecord is the only code that fills the
 * six totals, so it must run before the amount getters are read. Each row shows one paid fee with
 * a status icon whose colour and rotation depend on payment mode and status. Tapping a row's print
 * text passes its transaction id to the listener.
 */
package com.welravo.skywalk.fragment.student;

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
import com.welravo.skywalk.url.student.FeeModel;
import com.welravo.skywalk.utils.FontMaker;
import com.welravo.skywalk.utils.MenuClickListener;

import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.MenuItem> {
    /**
     * Running sums written only by getFeeRecord and read by the getters. They start at zero and
     * are never reset, so a second call to getFeeRecord adds the same amounts again.
     */
    private float totalAmount = 0, paidAmount = 0, discountAmount = 0, fineAmount = 0, penaltyAmount = 0, excessAmount = 0;
    private Context context;
    private List<FeeModel.PaidFee> feeList;
    private List<FeeModel.Fee> feeRecord;
    private List<FeeModel.Discount> feeDiscount;
    MenuClickListener listener;

    PaymentAdapter(Context context, FeeModel model, MenuClickListener listener) {
        this.listener = listener;
        this.context = context;
        this.feeList = model.getPaidFee();
        this.feeRecord = model.getFees();
        this.feeDiscount = model.getDiscount();
    }

    /**
     * Adds each fee's amount and fine to the totals, plus the first discount whose fee-head id,
     * compared as a string, equals the fee's id. Example: fees "1000" (head 4, fine "50") and
     * "500" (head 9, fine "0") with one discount "100" for head "4" give total 1500, fine 50 and
     * discount 100. Amount, fine and total-paid strings must parse as floats.
     */
    void getFeeRecord() {
        for (FeeModel.Fee fee : feeRecord) {
            totalAmount = totalAmount + Float.parseFloat(fee.getAmount());
            fineAmount = fineAmount + Float.parseFloat(fee.getFine());

            for (FeeModel.Discount discount : feeDiscount) {
                if (String.valueOf(fee.getIdFeehead()).equals(discount.getIdFeehead())) {
                    discountAmount = discountAmount + Float.parseFloat(discount.getAmount());
                    break;
                }
            }
        }

        for (FeeModel.PaidFee fee : feeList) {
            paidAmount = paidAmount + Float.parseFloat(fee.getTotalPaid());
            // Excess and penalty amounts may be null, and then they add nothing.
            if (fee.getExcessAmount() != null)
                excessAmount = excessAmount + Float.parseFloat(fee.getExcessAmount());
            if (fee.getPenaltyAmount() != null)
                penaltyAmount = penaltyAmount + Float.parseFloat(fee.getPenaltyAmount());
        }
    }

    public float getExcessAmount() {
        return excessAmount;
    }

    float getPaidAmount() {
        return paidAmount;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public float getDiscountAmount() {
        return discountAmount;
    }

    public float getFineAmount() {
        return fineAmount;
    }

    float getPenaltyAmount() {
        return penaltyAmount;
    }

    @NonNull
    @Override
    public PaymentAdapter.MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.element_payment, parent, false);
        return new MenuItem(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final PaymentAdapter.MenuItem holder, final int position) {
        holder.tx_name.setText(Home.nameStudent);
        holder.tx_receipt.setText("Receipt No: ".concat(feeList.get(position).getReceiptNo()));
        holder.date.setText(feeList.get(position).getPaymentDate());
        // The rotation, colour and grey text colour are set on every bind so a recycled holder
        // never keeps the red icon or green status of an earlier row. The checks below only
        // override these defaults.
        holder.img_status.setRotation(90);
        holder.img_status.setColorFilter(ContextCompat.getColor(context, R.color.card_green), PorterDuff.Mode.SRC_IN);
        holder.tx_mode.setText(feeList.get(position).getPaymentMode());
        // Both amounts are the model's raw strings formatted through rupee_symbol. The second view
        // starts out showing the fine.
        holder.tx_amount.setText(context.getResources().getString(R.string.rupee_symbol, feeList.get(position).getTotalPaid()));
        holder.tx_total_amount.setText(context.getResources().getString(R.string.rupee_symbol, feeList.get(position).getFine()));
        holder.tx_total_amount.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
        // The tag carries the transaction id to the click handler, which casts it back to Integer.
        holder.tx_print.setTag(feeList.get(position).getIdTransaction());
        holder.tx_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.menuSelected((Integer) v.getTag());
            }
        });
        // A cheque with a status shows that status in place of the fine, in green only for
        // "Cleared". A cheque with no status keeps the fine. The payment mode must not be null
        // here.
        if (feeList.get(position).getPaymentMode().equals("Cheque")) {
            if (feeList.get(position).getStatus() != null) {
                holder.tx_total_amount.setText(feeList.get(position).getStatus());
                if (feeList.get(position).getStatus().equals("Cleared"))
                    holder.tx_total_amount.setTextColor(ContextCompat.getColor(context, R.color.green));
            }
        }
        if (feeList.get(position).getPaymentMode().equals("Online")) {
            if (feeList.get(position).getStatus() != null) {
                // Any online status other than "Success" turns the icon red and rotates it to 270
                // degrees. A null status keeps the green default.
                if (!feeList.get(position).getStatus().equals("Success")) {
                    //not success
                    holder.img_status.setColorFilter(ContextCompat.getColor(context, R.color.red));
                    holder.img_status.setRotation(270);
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        return feeList.size();
    }

    class MenuItem extends RecyclerView.ViewHolder {
        private TextView tx_print;
        private ImageView img_status;
        private TextView tx_mode;
        private TextView tx_receipt;
        private TextView date;
        private TextView tx_name;
        private TextView tx_amount;
        private TextView tx_total_amount;

        /**
         * Finds the views and applies their fonts once per holder rather than on every bind. It
         * uses the adapter's context, so it must stay an inner class.
         */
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
