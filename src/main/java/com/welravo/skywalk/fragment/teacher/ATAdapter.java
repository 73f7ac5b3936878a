/*
 * Binds one attendance row per student: an initial-letter badge, the full name, the EC number and
 * a tappable status box. IdSchool picks the tap behaviour. Non-zero toggles present/absent (1/0),
 * and zero toggles selection (11/10). On first bind the server status moves a row from -1 to 0 or
 * 1, and automatic rows are fixed as ticked. getAllStudent, selectAll and getStudentIds read or
 * rewrite the checked values of the same list object passed to the constructor.
 */
package com.welravo.skywalk.fragment.teacher;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.url.teacher.AStudentModel;
import com.welravo.skywalk.utils.FontMaker;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * getChecked() encodes the row state. -1 means not yet set, 0 absent, 1 present, and 10/11
 * unselected/selected when IdSchool is 0. Any other value is shown as present.
 */
public class ATAdapter extends RecyclerView.Adapter<ATAdapter.MenuItem> {
    private Context context;
    private List<AStudentModel> aStudentModelList;
    private int IdSchool;

    protected ATAdapter(Context context, List<AStudentModel> aStudentModelList, int IdSchool){
        this.context = context;
        this.IdSchool = IdSchool;
        this.aStudentModelList = aStudentModelList;
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuItem(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.element_attendence,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, int position) {
        // The badge colour is drawn from the first 14 entries of Home.colors on every bind, so a
        // row can change colour whenever it is rebound.
        holder.profile.getBackground().setColorFilter(ContextCompat.getColor(context,
                Home.colors[new Random().nextInt(14)]),
                PorterDuff.Mode.SRC_IN);
        holder.profile.setText(aStudentModelList.get(position).getFirstName().substring(0,1).toUpperCase());
        // At -1 the status view goes back to the layout's empty box. The server status further
        // down fills it in.
        if(aStudentModelList.get(position).getChecked()==-1) {
            holder.tx_status.setText("");
            holder.tx_status.setBackgroundResource(R.drawable.dr_grey_stroke_rect);
        } else {
            // Every set state uses the same red rectangle drawable, and each case below tints it.
            holder.tx_status.setBackgroundResource(R.drawable.attendance_red_rect);
            switch (aStudentModelList.get(position).getChecked()) {
                case 0:
                    holder.tx_status.setText("A");
                    holder.tx_status.getBackground().setColorFilter(
                            ContextCompat.getColor(context, R.color.red), PorterDuff.Mode.SRC_IN);
                    break;
                case 10:
                    holder.tx_status.setText("");
                    holder.tx_status.getBackground().setColorFilter(
                            ContextCompat.getColor(context, R.color.stroke_grey_one), PorterDuff.Mode.SRC_IN);
                    break;
                case 11:
                    holder.tx_status.setText(context.getString(R.string.tick_mark));
                    holder.tx_status.getBackground().setColorFilter(
                            ContextCompat.getColor(context, R.color.green), PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    holder.tx_status.setText("P");
                    holder.tx_status.getBackground().setColorFilter(
                            ContextCompat.getColor(context, R.color.green), PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
        // The click handler reads the row index from this tag. notifyItemChanged at the end
        // rebinds the row so the box shows the new state.
        holder.tx_status.setTag(position);
        holder.tx_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection mode: 11 becomes 10, and anything else (-1 or 10) becomes 11.
                // Attendance mode: 1 becomes 0, and anything else becomes 1, so tapping an unset
                // row (-1) marks it present.
                if(IdSchool==0){
                    if(aStudentModelList.get((int) v.getTag()).getChecked()==11){
                        aStudentModelList.get((int) v.getTag()).setChecked(10);
                    }else{
                        aStudentModelList.get((int) v.getTag()).setChecked(11);
                    }
                }else {
                    if(aStudentModelList.get((int) v.getTag()).getChecked()==1){
                        aStudentModelList.get((int) v.getTag()).setChecked(0);
                    }else{
                        aStudentModelList.get((int) v.getTag()).setChecked(1);
                    }
                }
                notifyItemChanged((Integer)v.getTag());
            }
        });
        // A null middle or last name becomes empty but its separating space stays. For example,
        // "Ann", null, "Lee" shows as "Ann  Lee" with two spaces.
        holder.tx_name.setText(aStudentModelList.get(position).getFirstName().concat(" ")
        .concat(aStudentModelList.get(position).getMiddleName()!=null?
                        aStudentModelList.get(position).getMiddleName():"")
                .concat(" ")
                .concat(aStudentModelList.get(position).getLastName()!=null?
                aStudentModelList.get(position).getLastName():""));
        holder.tx_roll.setText("EC No. : ".concat(aStudentModelList.get(position).getEcNo()));
        // Automatic entries always show a green tick and ignore taps, whatever getChecked() returns.
        if(aStudentModelList.get(position).isAutomatic()){
            holder.tx_status.setText(context.getString(R.string.tick_mark));
            holder.tx_status.getBackground().setColorFilter(
                    ContextCompat.getColor(context, R.color.green), PorterDuff.Mode.SRC_IN);
            // Removes the toggle listener attached above, so taps on automatic rows do nothing.
            holder.tx_status.setOnClickListener(null);
        }else{
            // The server status is applied only while the row is still -1. "A" seeds 0, and any
            // other non-null status seeds 1. Writing to the model means later binds follow the
            // switch above and keep the teacher's taps. With a null status the row stays -1 and
            // shows the empty grey box.
            if(aStudentModelList.get(position).getStatus()!=null){
                if(aStudentModelList.get(position).getStatus().equals("A")){
                    if(aStudentModelList.get(position).getChecked()==-1){
                        holder.tx_status.setText("A");
                        holder.tx_status.getBackground().setColorFilter(
                                ContextCompat.getColor(context, R.color.red), PorterDuff.Mode.SRC_IN);
                        aStudentModelList.get(position).setChecked(0);
                    }
                }else{
                    if(aStudentModelList.get(position).getChecked()==-1){
                        holder.tx_status.setText("P");
                        holder.tx_status.getBackground().setColorFilter(
                                ContextCompat.getColor(context, R.color.green), PorterDuff.Mode.SRC_IN);
                        aStudentModelList.get(position).setChecked(1);
                    }
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        return aStudentModelList.size();
    }

    /**
     * Each student maps to its EC number and a letter. Automatic rows give 'I', checked 0 gives
     * 'A', and every other value, including -1, 10 and 11, gives 'P'.
     */
    List<ATFragment.StudentATObject> getAllStudent(){
        List<ATFragment.StudentATObject> studentATObjectList=new ArrayList<>();
        for (AStudentModel sModel:aStudentModelList){
            if(!sModel.isAutomatic()){
                studentATObjectList.add(new ATFragment.StudentATObject(sModel.getEcNo(),
                        sModel.getChecked()==0?'A':'P'));
            }else{
                studentATObjectList.add(new ATFragment.StudentATObject(sModel.getEcNo(),'I'));
            }
        }
        return studentATObjectList;
    }

    /**
     * Sets every row, including automatic ones, to 11 or 10, then rebinds all rows so the boxes
     * update.
     */
    void selectAll(boolean isSelect){
        for (AStudentModel sModel:aStudentModelList){
            sModel.setChecked(isSelect?11:10);
        }
        notifyDataSetChanged();
    }

    /**
     * Collects only rows at 11, parsing each student id with Integer.parseInt, which throws if an
     * id is not a decimal integer.
     */
    List<Integer> getStudentIds(){
        List<Integer> studentIdList=new ArrayList<>();
        for(AStudentModel sModel:aStudentModelList){
            if(sModel.getChecked()==11){
                studentIdList.add(Integer.parseInt(sModel.getIdStudent()));
            }
        }
        return studentIdList;
    }

    /**
     * Holds the row's views, looked up once per holder. It sets fixed pixel margins and square
     * corners on the card and applies FontMaker fonts to the text views.
     */
    class MenuItem extends RecyclerView.ViewHolder{
        private TextView profile,tx_name,tx_roll,tx_status;
        private CardView cardView;
        public MenuItem(@NonNull View itemView) {
            super(itemView);
            cardView=itemView.findViewById(R.id.cardView);
            profile=itemView.findViewById(R.id.img_profile);
            tx_name=itemView.findViewById(R.id.tx_name_nav);
            tx_roll=itemView.findViewById(R.id.tx_roll);
            tx_status=itemView.findViewById(R.id.tx_attendence);
            ((RecyclerView.LayoutParams)cardView.getLayoutParams()).setMargins(16,1,16,0);
            cardView.setRadius(0);
            FontMaker.getInstance(context).MFont(tx_name,3);
            FontMaker.getInstance(context).MFont(tx_roll,3);
            FontMaker.getInstance(context).MFont(tx_status,4);
            FontMaker.getInstance(context).MFont(profile,4);
        }
    }
}
