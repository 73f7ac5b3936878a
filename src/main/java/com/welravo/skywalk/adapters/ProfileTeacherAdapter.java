/*
 * Fills a list of label, icon and value rows from one teacher profile, taking labels from the
 * teacher_fields string array, icons from labelIcons and values from the switch by position. The
 * row count is the array length, so the array, the icons and switch cases 0 to 7 must keep the
 * same order.
 */
package com.welravo.skywalk.adapters;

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

import com.welravo.skywalk.R;
import com.welravo.skywalk.url.teacher.TProfile;
import com.welravo.skywalk.utils.FontMaker;

public class ProfileTeacherAdapter extends RecyclerView.Adapter<ProfileTeacherAdapter.MenuItem> {
    private Context context;
    private String[] labels;
    /**
     * Eight icons for rows 0 to 7; a teacher_fields array longer than eight makes labelIcons[i]
     * throw.
     */
    private int[] labelIcons={
            R.drawable.ic_account_circle_black_24dp,
            R.drawable.ic_assignment_ind_black_24dp,
            R.drawable.ic_event_black_24dp,
            R.drawable.ic_group_black_24dp,
            R.drawable.ic_birthday_cake,
            R.drawable.ic_mail_black_24dp,
            R.drawable.ic_call_black_24dp,
            R.drawable.ic_home_black_24dp};

    private TProfile profileModel;

    /**
     * Takes a TProfile rather than the student ProfileModel that the other profile adapters use.
     */
    public ProfileTeacherAdapter(Context context, TProfile profileModel){
        this.context=context;
        this.profileModel=profileModel;
        this.labels=context.getResources().getStringArray(R.array.teacher_fields);
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MenuItem(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.element_details,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem menuItem, int i) {
        menuItem.profile_title.setText(labels[i]);
        menuItem.img_logo.setImageResource(labelIcons[i]);
        switch (i){
            case 0:{
                // The first name must be non-null; a null last name leaves a trailing space, so
                // "Ann" with no last name shows "Ann ".
                menuItem.profile_value.setText(profileModel.getFirstName().concat(" ").concat(profileModel.getLastName()!=null?profileModel.getLastName():""));
                break;
            }
            case 1:{
                // Cases 1 to 5 pass values to setText unchanged, while cases 6 and 7 put an empty
                // string in place of null.
                menuItem.profile_value.setText(profileModel.getEnrollmentNo());
                break;
            }
            case 2:{
                menuItem.profile_value.setText(profileModel.getDoj());
                break;
            }
            case 3:{
                menuItem.profile_value.setText(profileModel.getGuardianName());
                break;
            }
            case 4:{
                menuItem.profile_value.setText(profileModel.getDob());
                break;
            }
            case 5:{
                menuItem.profile_value.setText(profileModel.getEmail());
                break;
            }
            case 6:{
                // Only the mobile row tints its icon black.
                menuItem.img_logo.setColorFilter(ContextCompat.getColor(context, android.R.color.black), PorterDuff.Mode.SRC_IN);
                menuItem.profile_value.setText(profileModel.getMobile()!=null?profileModel.getMobile():"");
                break;
            }
            case 7:{
                menuItem.profile_value.setText(profileModel.getAddress()!=null?profileModel.getAddress():"");
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    /**
     * Non-static so it can read the adapter's context for fonts.
     */
    class MenuItem extends RecyclerView.ViewHolder{
        private TextView profile_title,profile_value;
        private ImageView img_logo;

        public MenuItem(@NonNull View itemView) {
            super(itemView);
            this.profile_title=itemView.findViewById(R.id.tx_profile_title);
            this.profile_value=itemView.findViewById(R.id.tx_profile_value);
            this.img_logo=itemView.findViewById(R.id.img_logo);

            FontMaker.getInstance(context).MFont(profile_title, 3);
            FontMaker.getInstance(context).MFont(profile_value, 3);
        }
    }
}
