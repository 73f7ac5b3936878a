/*
 * Shows one selectable row per student profile, with the name, the class and section, and a photo
 * or a placeholder icon. onBindViewHolder fills each recycled MenuItem from the profile at that
 * position. It also stores the student id as the row's tag, so a tap hands that id to the
 * AccountClickListener given to the constructor. The list is kept by reference, not copied.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.url.student.ProfileModel;
import com.welravo.skywalk.utils.AccountClickListener;
import com.welravo.skywalk.utils.FontMaker;

import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.MenuItem> {

    private Context context;
    private List<ProfileModel> profileModels;
    private AccountClickListener listener;

    public AccountAdapter(Context context, List<ProfileModel> list, AccountClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.profileModels = list;
    }

    @NonNull
    @Override
    public AccountAdapter.MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_account_select,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, int position) {

        // The label is class_hint, then the class name, then sec_hint, then the section name, so
        // any spacing must come from the hint strings. A null class or section name makes concat
        // throw.
        holder.studentClass.setText(context.getString(R.string.class_hint)
                .concat(profileModels.get(position).getClassName())
                .concat(context.getString(R.string.sec_hint))
                .concat(profileModels.get(position).getSectionName())
        );


        // Joins the first, middle and last names with single spaces and uses "" for a missing
        // middle or last name. A profile without a middle name therefore shows two spaces between
        // first and last.
        holder.studentName.setText(profileModels.get(position).getFirstName().concat(" ")
                .concat(profileModels.get(position).getMiddleName()!=null?profileModels.get(position).getMiddleName():"").concat(" ")
                .concat(profileModels.get(position).getLastName()!=null?profileModels.get(position).getLastName():""));

        // Both branches set or undo the tint and padding every time, because a recycled holder may
        // still carry placeholder styling from an earlier row.
        if(profileModels.get(position).getPhoto()!=null){
            holder.studentPic.clearColorFilter();
            holder.studentPic.setPadding(0,0,0,0);
            // The URL is the school's image base from Home.getImageUrl, keyed by the school id
            // parsed as an int, followed by the photo path. A non-numeric id throws
            // NumberFormatException. The image is circle-cropped and falls back to the account
            // icon if loading fails.
            Glide.with(context).applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                    .applyDefaultRequestOptions(RequestOptions.errorOf(R.drawable.ic_account_circle_black_24dp))
                    .load(Home.getImageUrl(Integer.parseInt(profileModels.get(position).getIdSchool())).concat(profileModels.get(position).getPhoto())).into(holder.studentPic);
        }else{
            // Cancels any load still pending on this view, so a late photo from a previous row
            // cannot replace the placeholder.
            Glide.with(context).clear(holder.studentPic);
            holder.studentPic.setImageResource(R.drawable.ic_account_circle_black_24dp);
            holder.studentPic.setColorFilter(ContextCompat.getColor(context, android.R.color.white));
            holder.studentPic.setPadding(10,10,10,10);
        }


        // The tag carries the student id, so the click handler reads it from the clicked view
        // instead of capturing the position.
        holder.parentStudent.setTag(profileModels.get(position).getIdStudent());

         holder.parentStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               listener.menuSelected(v.getTag().toString());
            }
        });

    }

    @Override
    public int getItemCount() {
        return profileModels.size();
    }

    class MenuItem extends RecyclerView.ViewHolder {

        private ConstraintLayout parentStudent;
        private TextView studentName;
        private TextView studentClass;
        private ImageView studentPic;

        public MenuItem(@NonNull View itemView) {
            super(itemView);
            parentStudent = itemView.findViewById(R.id.parentStudent);
            studentName = itemView.findViewById(R.id.tx_studentName);
            studentClass = itemView.findViewById(R.id.tx_studentClass);
            studentPic = itemView.findViewById(R.id.img_studentPic);
            // As an inner class the holder reads the adapter's context; fonts are applied once per
            // holder, not on every bind.
            FontMaker.getInstance(context).MFont(studentName, 3);
            FontMaker.getInstance(context).MFont(studentClass, 3);
        }
    }
}
