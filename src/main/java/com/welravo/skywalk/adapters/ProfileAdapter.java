/*
 * Fills a list of label, icon and value rows from one student profile. Row i takes its label from
 * the fields string array, its icon from labelIcons and its value from the switch in
 * onBindViewHolder, so all three must stay in the same order. The row count is the length of that
 * string array.
 */
package com.welravo.skywalk.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravo.skywalk.R;
import com.welravo.skywalk.url.student.ProfileModel;
import com.welravo.skywalk.utils.FontMaker;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.MenuItem> {
    private Context context;
    private String[] labels;
    /**
     * One icon per row in display order; the eleven entries match switch cases 0 to 10, so a
     * fields array longer than eleven makes labelIcons[i] throw.
     */
    private int[] labelIcons={
            R.drawable.ic_account_circle_black_24dp,
            R.drawable.ic_assignment_ind_black_24dp,
            R.drawable.ic_class_black_24dp,
            R.drawable.ic_event_seat_black_24dp,
            R.drawable.ic_wc_black_24dp,
            R.drawable.ic_birthday_cake,
            R.drawable.ic_camera_front_black_24dp,
            R.drawable.ic_location_on_black_24dp,
            R.drawable.ic_home_black_24dp,
            R.drawable.ic_location_city_black_24dp,
            R.drawable.ic_local_post_office_black_24dp};

    private ProfileModel profileModel;

    public ProfileAdapter(Context context, ProfileModel profileModel){
        this.context=context;
        this.profileModel=profileModel;
        this.labels=context.getResources().getStringArray(R.array.fields);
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
                // The first name must be non-null; a null middle or last name becomes empty but
                // both spaces stay, so first "Ann", middle null, last "Lee" shows "Ann  Lee" with
                // two spaces.
                menuItem.profile_value.setText(profileModel.getFirstName().concat(" ").concat(profileModel.getMiddleName()!=null?profileModel.getMiddleName():"")
                        .concat(" ").concat(profileModel.getLastName()!=null?profileModel.getLastName():""));
                break;
            }
            case 1:{
                // Cases 1 to 5 pass the getter value to setText unchanged, while cases 6 to 10 put
                // an empty string in place of null.
                menuItem.profile_value.setText(profileModel.getEcNo());
                break;
            }
            case 2:{
                menuItem.profile_value.setText(profileModel.getClassName());
                break;
            }
            case 3:{
                menuItem.profile_value.setText(profileModel.getSectionName());
                break;
            }
            case 4:{
                menuItem.profile_value.setText(profileModel.getGender());
                break;
            }
            case 5:{
                menuItem.profile_value.setText(profileModel.getStudentDob());
                break;
            }
            case 6:{
                menuItem.profile_value.setText(profileModel.getAadhaarNo()!=null?profileModel.getAadhaarNo():"");
                break;
            }
            case 7:{
                menuItem.profile_value.setText(profileModel.getStudentPob()!=null?profileModel.getStudentPob():"");
                break;
            }
            case 8:{
                menuItem.profile_value.setText(profileModel.getResAddress()!=null?profileModel.getResAddress():"");
                break;
            }
            case 9:{
                menuItem.profile_value.setText(profileModel.getResCity()!=null?profileModel.getResCity():"");
                break;
            }
            case 10:{
                menuItem.profile_value.setText(profileModel.getResPincode()!=null?profileModel.getResPincode():"");
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A fields array shorter than eleven shows only that many rows, and the later switch cases
        // are never reached.
        return labels.length;
    }

    /**
     * Non-static so it can read the adapter's context when setting fonts.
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
