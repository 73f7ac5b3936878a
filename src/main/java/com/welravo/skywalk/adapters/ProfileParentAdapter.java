/*
 * Fills a list of label, icon and value rows with a student's father's details and then the
 * mother's, from one profile object. Positions 0 to 8 read the father getters and 9 to 17 read the
 * mother getters in the same field order, and labelIcons repeats the same nine icons for each
 * half. The row count comes from the parent_fields string array, whose order must match both the
 * icon array and the switch.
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
import com.welravo.skywalk.url.student.ProfileModel;
import com.welravo.skywalk.utils.FontMaker;

public class ProfileParentAdapter extends RecyclerView.Adapter<ProfileParentAdapter.MenuItem> {
    private Context context;
    private String[] labels;
    /**
     * Eighteen entries, nine for the father and then the same nine for the mother, so a
     * parent_fields array longer than eighteen makes labelIcons[i] throw.
     */
    private int[] labelIcons={
            R.drawable.ic_account_circle_black_24dp,
            R.drawable.ic_birthday_cake,
            R.drawable.ic_document,
            R.drawable.ic_work_black_24dp,
            R.drawable.ic_perm_contact_calendar_black_24dp,
            R.drawable.ic_business_black_24dp,
            R.drawable.ic_location_on_black_24dp,
            R.drawable.ic_mail_black_24dp,
            R.drawable.ic_call_black_24dp,

            R.drawable.ic_account_circle_black_24dp,
            R.drawable.ic_birthday_cake,
            R.drawable.ic_document,
            R.drawable.ic_work_black_24dp,
            R.drawable.ic_perm_contact_calendar_black_24dp,
            R.drawable.ic_business_black_24dp,
            R.drawable.ic_location_on_black_24dp,
            R.drawable.ic_mail_black_24dp,
            R.drawable.ic_call_black_24dp
    };

    private ProfileModel profileModel;

    public ProfileParentAdapter(Context context, ProfileModel profileModel){
        this.context=context;
        this.profileModel=profileModel;
        // Only the labels come from this array; values come from fixed switch positions, so
        // reordering the array alone would put labels beside the wrong values.
        this.labels=context.getResources().getStringArray(R.array.parent_fields);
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
                // getFatherFname must be non-null. The surname comes from getFatherLname, and a null
                // surname leaves a trailing space.
                menuItem.profile_value.setText(profileModel.getFatherFname().concat(" ").concat(profileModel.getFatherLname()!=null?profileModel.getFatherLname():""));
                break;
            }
            case 1:{
                // Each field from here on, father and mother alike, shows as empty text when its
                // getter returns null.
                menuItem.profile_value.setText(profileModel.getFatherDob()!=null?profileModel.getFatherDob():"");
                break;
            }
            case 2:{
                menuItem.profile_value.setText(profileModel.getFatherQualification()!=null?profileModel.getFatherQualification():"");
                break;
            }
            case 3:{
                menuItem.profile_value.setText(profileModel.getFatherOccupation()!=null?profileModel.getFatherOccupation():"");
                break;
            }
            case 4:{
                menuItem.profile_value.setText(profileModel.getFatherDesignation()!=null?profileModel.getFatherDesignation():"");
                break;
            }
            case 5:{
                menuItem.profile_value.setText(profileModel.getFatherCompany()!=null?profileModel.getFatherCompany():"");
                break;
            }
            case 6:{
                menuItem.profile_value.setText(profileModel.getFatherWorkloc()!=null?profileModel.getFatherWorkloc():"");
                break;
            }
            case 7:{
                menuItem.profile_value.setText(profileModel.getFatherEmail()!=null?profileModel.getFatherEmail():"");
                break;
            }
            case 8:{
                menuItem.profile_value.setText(profileModel.getFatherMobile()!=null?profileModel.getFatherMobile():"");
                // Only the two mobile rows, 8 and 17, tint their icon black; the filter is set on
                // the holder's ImageView when that row binds.
                menuItem.img_logo.setColorFilter(ContextCompat.getColor(context, android.R.color.black), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 9:{
                // Unlike case 0, both name parts are null-guarded, so two nulls show a single
                // space and a first name "Ann" with a null last name shows "Ann " with a trailing
                // space.
                menuItem.profile_value.setText((profileModel.getMotherFname()!=null?profileModel.getMotherFname():"").concat(" ")
                        .concat(profileModel.getMotherLname()!=null?profileModel.getMotherLname():""));
                break;
            }
            case 10:{
                menuItem.profile_value.setText(profileModel.getMotherDob()!=null?profileModel.getMotherDob():"");
                break;
            }
            case 11:{
                menuItem.profile_value.setText(profileModel.getMotherQualification()!=null?profileModel.getMotherQualification():"");
                break;
            }
            case 12:{
                menuItem.profile_value.setText(profileModel.getMotherOccupation()!=null?profileModel.getMotherOccupation():"");
                break;
            }
            case 13:{
                menuItem.profile_value.setText(profileModel.getMotherDesignation()!=null?profileModel.getMotherDesignation():"");
                break;
            }
            case 14:{
                menuItem.profile_value.setText(profileModel.getMotherCompany()!=null?profileModel.getMotherCompany():"");
                break;
            }
            case 15:{
                menuItem.profile_value.setText(profileModel.getMotherWorkloc()!=null?profileModel.getMotherWorkloc():"");
                break;
            }
            case 16:{
                menuItem.profile_value.setText(profileModel.getMotherEmail()!=null?profileModel.getMotherEmail():"");
                break;
            }
            case 17:{
                // Mirrors case 8 for the mother's mobile number, including the black tint.
                menuItem.profile_value.setText(profileModel.getMotherMobile()!=null?profileModel.getMotherMobile():"");
                menuItem.img_logo.setColorFilter(ContextCompat.getColor(context, android.R.color.black), PorterDuff.Mode.SRC_IN);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the string array alone, so only eighteen labels have a matching
        // icon and switch case.
        return labels.length;
    }

    /**
     * Non-static so the constructor can reach the adapter's context for FontMaker.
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
