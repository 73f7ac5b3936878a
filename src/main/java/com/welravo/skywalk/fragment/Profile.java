/*
 * Shows the profile of the signed-in student or teacher, read from the local AppDatabase on
 * background AsyncTasks chosen by Home.isTeacher: GetUserData for students and GetTeacherData for
 * teachers. Each task fills the details list, the name and the round avatar, and stores the phone,
 * mail and photo fields that the call, mail and photo-dialog clicks read later. Students can also
 * switch accounts. GetAll loads every stored profile, fn_showSelector lists them, and menuSelected
 * saves the pick. Closing the selector reloads the profile and sends "user_changed" to the host
 * activity, which must implement OnFragmentInteractionListener or onAttach throws.
 */
package com.welravo.skywalk.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welravo.skywalk.Home;
import com.welravo.skywalk.R;
import com.welravo.skywalk.adapters.AccountAdapter;
import com.welravo.skywalk.adapters.ProfileAdapter;
import com.welravo.skywalk.adapters.ProfileParentAdapter;
import com.welravo.skywalk.adapters.ProfileTeacherAdapter;
import com.welravo.skywalk.database.AppDatabase;
import com.welravo.skywalk.url.student.ProfileModel;
import com.welravo.skywalk.url.teacher.TProfile;
import com.welravo.skywalk.utils.AccountClickListener;
import com.welravo.skywalk.utils.FontMaker;
import com.welravo.skywalk.utils.TokenPreference;

import java.lang.ref.WeakReference;
import java.util.List;

public class Profile extends Fragment
    implements AccountClickListener
{
  /**
   * Host activity, set in onAttach and cleared in onDetach; onButtonPressed skips the callback
   * while it is null.
   */
  private OnFragmentInteractionListener mListener;
  RecyclerView _recycleViewAccount, _recycleView;
  ConstraintLayout constraintLayout;
  RadioGroup radioGroup;
  RadioButton rb_personal, rb_parent;
  Button call, mail;
  ImageView img_profile, img_mail, img_switch;
  TextView name_profile, label_switch;
  /**
   * Last list returned by GetAll that opened the selector, that is, any size other than one.
   */
  List<ProfileModel> profileList;
  /**
   * Created by fn_showSelector; menuSelected dismisses it, so a pick can only arrive while the
   * selector exists.
   */
  AlertDialog accountDialog;
  TokenPreference tokenPreference;
  /**
   * Filled by whichever load task finishes, from telephone for students or mobile for teachers;
   * the call button checks for null because it stays null until then.
   */
  String mobileNumber;
  String mailId;
  /**
   * Student profile set by GetUserData; the radio switch and the photo dialog build from it, and
   * it is never set on the teacher path.
   */
  private ProfileModel profileData;
  private String photoUrl;
  private String schoolId;

  public static Profile newInstance() {
    return new Profile();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Created before the views so that menuSelected can save the chosen account id.
    tokenPreference = new TokenPreference(getActivity());
    return initComponents(inflater.inflate(R.layout.fragment_profile, container, false));
  }

  /**
   * Binds the views and wires every click listener before starting the role's load task, so the
   * views exist when the task's onPostExecute writes into them.
   */
  View initComponents(View root) {
    constraintLayout = root.findViewById(R.id.content_profile);
    radioGroup = root.findViewById(R.id.radioGroup);
    rb_personal = radioGroup.findViewById(R.id.rb_personal);
    rb_parent = radioGroup.findViewById(R.id.rb_parent);
    name_profile = root.findViewById(R.id.tx_name_profile);
    label_switch = root.findViewById(R.id.tx_label_switch);
    call = root.findViewById(R.id.bt_call);
    img_mail = root.findViewById(R.id.img_mail);
    img_profile = root.findViewById(R.id.img_profile);
    img_switch = root.findViewById(R.id.img_switch);
    mail = root.findViewById(R.id.bt_mail);
    // Tints the switch icon gray and the mail icon white through SRC_IN, which keeps each icon's
    // shape and replaces its colour.
    img_switch.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.darker_gray),
        android.graphics.PorterDuff.Mode.SRC_IN);
    img_mail.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.white),
        android.graphics.PorterDuff.Mode.SRC_IN);
    _recycleView = root.findViewById(R.id.rv_details);
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    _recycleView.setLayoutManager(mLayoutManager);
    _recycleView.setItemAnimator(new DefaultItemAnimator());

    label_switch.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Account switching is only offered to students; teachers get a snackbar instead of the
        // database query.
        if (!Home.isTeacher) {
          new GetAll(getActivity()).execute();
        } else {
          Snackbar.make(constraintLayout, getString(R.string.error_no_teacher_switch),
              Snackbar.LENGTH_SHORT).show();
        }
      }
    });

    call.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        // ACTION_DIAL opens the dialer with the number filled in and does not place the call;
        // while no load task has set the number, a snackbar shows instead.
        if (mobileNumber != null) {
          Intent intent = new Intent(Intent.ACTION_DIAL);
          intent.setData(Uri.parse("tel:" + mobileNumber));
          startActivity(intent);
        } else {
          Snackbar.make(constraintLayout, getString(R.string.error_no_mobile), Snackbar.LENGTH_SHORT).show();
        }
      }
    });

    img_mail.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        mailData();
      }
    });

    mail.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        mailData();
      }
    });

    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton radioButton = group.findViewById(checkedId);
        // The checked button is told apart by its text, compared with the account_pearent string.
        // That button shows ProfileParentAdapter, and any other shows ProfileAdapter. Both are
        // built from profileData, so a switch made before GetUserData finishes passes null.
        if (!radioButton.getText().toString().equals(getString(R.string.account_pearent))) {
          _recycleView.setAdapter(new ProfileAdapter(getActivity(), profileData));
        } else {
          _recycleView.setAdapter(new ProfileParentAdapter(getActivity(), profileData));
        }
      }
    });
    img_profile.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        fn_showProfilePic();
      }
    });
    changeFont();
    // Teachers hide the personal/parent toggle, because only the student path has the two adapters
    // it switches between.
    if (!Home.isTeacher) {
      new GetUserData(getActivity(), Profile.this).execute(Home.studentID);
    } else {
      radioGroup.setVisibility(View.GONE);
      new GetTeacherData(getActivity(), Profile.this).execute(Home.teacherID);
    }
    return root;
  }

  /**
   * Sends ACTION_SEND with mailId as the only recipient, and lets the user pick the mail app
   * through a chooser titled "Send Email".
   */
  void mailData() {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/html");
    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailId});
    startActivity(Intent.createChooser(intent, "Send Email"));
  }

  /**
   * Called through AccountClickListener when a row of the selector's AccountAdapter is tapped. It
   * saves the id in TokenPreference and copies the stored student id into Home.studentID, which
   * the dismiss listener uses to reload.
   */
  @Override public void menuSelected(String accountId) {
    accountDialog.dismiss();
    tokenPreference.addDBID(String.valueOf(accountId));
    Home.studentID = tokenPreference.getStudentId();
  }

  void changeFont() {
    FontMaker.getInstance(getActivity()).MFont(name_profile, 3);
    FontMaker.getInstance(getActivity()).MFont(label_switch, 3);
    FontMaker.getInstance(getActivity()).MFont(rb_parent, 3);
    FontMaker.getInstance(getActivity()).MFont(rb_personal, 3);
    FontMaker.getInstance(getActivity()).MFont(call, 3);
    FontMaker.getInstance(getActivity()).MFont(mail, 3);
  }

  public void onButtonPressed(Uri uri) {
    if (mListener != null) {
      mListener.onFragmentInteraction(uri);
    }
  }

  /**
   * Any host that does not implement OnFragmentInteractionListener makes attaching fail with a
   * RuntimeException naming that context.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }
  }

  @Override public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  /**
   * Reuses the notification layout's RecyclerView to list the accounts, and passes this fragment
   * to AccountAdapter as the click listener so a tap reaches menuSelected.
   */
  void fn_showSelector(List<ProfileModel> profileList) {
    AlertDialog.Builder accountBuilder = new AlertDialog.Builder(getActivity());
    accountBuilder.setTitle("Continue with");
    View accountView = getLayoutInflater().inflate(R.layout.fragment_notification, null);
    accountBuilder.setView(accountView);
    _recycleViewAccount = accountView.findViewById(R.id.rv_notification);
    LinearLayoutManager mLayoutManager =
        new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    _recycleViewAccount.setLayoutManager(mLayoutManager);
    _recycleViewAccount.setItemAnimator(new DefaultItemAnimator());
    _recycleViewAccount.setNestedScrollingEnabled(true);
    _recycleViewAccount.setAdapter(new AccountAdapter(Profile.this.getActivity(), profileList, this));

    accountDialog = accountBuilder.create();
    // Runs on every dismissal, including back or a tap outside, so the profile reloads and the
    // host gets "user_changed" even when no new account was picked.
    accountDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialogInterface) {
        new GetUserData(getActivity(), Profile.this).execute(Home.studentID);
        onButtonPressed(Uri.parse("user_changed"));
      }
    });
    accountDialog.show();
  }

  /**
   * The teacher path needs schoolId and photoUrl from GetTeacherData. The student path needs
   * profileData from GetUserData. A non-numeric school id makes Integer.parseInt throw. A failed
   * image load, or a profile without a photo, shows the account placeholder.
   */
  void fn_showProfilePic() {
    Dialog dialog = new Dialog(getActivity());
    dialog.setContentView(R.layout.dialog_profile_pic);
    ImageView imageView = dialog.findViewById(R.id.img_pic);
    if (Home.isTeacher) {
      Glide.with(getActivity())
          .applyDefaultRequestOptions(
              RequestOptions.errorOf(R.drawable.ic_account_circle_black_24dp))
          .load(photoUrl != null ? Home.getImageUrl(Integer.parseInt(schoolId))
              .concat(photoUrl) : null)
          .into(imageView);
    } else {
      Glide.with(getActivity())
          .applyDefaultRequestOptions(
              RequestOptions.errorOf(R.drawable.ic_account_circle_black_24dp))
          .load(profileData.getPhoto() != null ? Home.getImageUrl(Integer.parseInt(profileData.getIdSchool()))
              .concat(profileData.getPhoto()) : null)
          .into(imageView);
    }
    dialog.show();
  }

  /**
   * Inner, non-static task, so onPostExecute writes the fragment's fields directly; the isAdded
   * check drops the result once the fragment has left its activity.
   */
  class GetAll extends AsyncTask<String, ProfileModel, List<ProfileModel>> {
    private Context context;

    GetAll(Context context) {
      this.context = context;
    }

    @Override protected List<ProfileModel> doInBackground(String... strings) {
      return AppDatabase.getInstance(context).profileDao().getAll();
    }

    @Override protected void onPostExecute(List<ProfileModel> profileModels) {
      if (!isAdded()) return;
      // Exactly one stored profile leaves nothing to switch to, so only a snackbar shows. Any
      // other count, zero included, opens the selector; three profiles give a dialog with three
      // rows.
      if (profileModels.size() == 1) {
        Snackbar.make(constraintLayout, getString(R.string.error_multi_account), Snackbar.LENGTH_LONG)
            .show();
      } else {
        profileList = profileModels;
        fn_showSelector(profileList);
      }
      super.onPostExecute(profileModels);
    }
  }

  /**
   * Holds the context and the fragment only through weak references, so a pending query does not
   * keep them alive. onPostExecute drops the result once the fragment is gone or detached.
   */
  static class GetTeacherData extends AsyncTask<String, TProfile, TProfile> {
    private WeakReference<Context> context;
    private WeakReference<Profile> profile;

    GetTeacherData(Context context, Profile profile) {
      this.context = new WeakReference<>(context);
      this.profile = new WeakReference<Profile>(profile);
    }

    @Override protected TProfile doInBackground(String... strings) {
      return AppDatabase.getInstance(context.get()).tProfileDao().findByID(strings[0]);
    }

    @Override protected void onPostExecute(TProfile tProfile) {
      if (profile.get() == null || profile.get().getActivity() == null) return;
      profile.get()._recycleView.setAdapter(new ProfileTeacherAdapter(context.get(),
          tProfile));
      // The name is the first name, a space, then the last name or "". A teacher with first name
      // "A" and no last name shows "A " with a trailing space.
      profile.get().name_profile.setText(tProfile.getFirstName().concat(" ")
          .concat(tProfile.getLastName() != null ? tProfile.getLastName() : ""));

      // Without a photo the avatar is not loaded and keeps what the layout shows. With one, the
      // URL is the school's image base plus the file name, cropped to a circle, and the account
      // placeholder shows if loading fails.
      if (tProfile.getPhoto() != null) {
        Glide.with(context.get())
            .applyDefaultRequestOptions(RequestOptions.circleCropTransform())
            .applyDefaultRequestOptions(
                RequestOptions.errorOf(R.drawable.ic_account_circle_black_24dp))
            .load(Home.getImageUrl(Integer.parseInt(tProfile.getIdSchool()))
                .concat(tProfile.getPhoto()))
            .into(profile.get().img_profile);
      }
      // Kept for later clicks: fn_showProfilePic reads schoolId and photoUrl, the call button
      // reads mobileNumber and the mail actions read mailId.
      profile.get().schoolId = tProfile.getIdSchool();
      profile.get().photoUrl = tProfile.getPhoto();
      profile.get().mobileNumber = tProfile.getMobile();
      profile.get().mailId = tProfile.getEmail();
      super.onPostExecute(tProfile);
    }
  }

  /**
   * Student counterpart of GetTeacherData with the same weak references. It also stores
   * profileData, which the personal/parent toggle and the photo dialog rebuild from.
   */
  static class GetUserData extends AsyncTask<String, ProfileModel, ProfileModel> {
    private WeakReference<Context> context;
    private WeakReference<Profile> profile;

    GetUserData(Context context, Profile profile) {
      this.context = new WeakReference<>(context);
      this.profile = new WeakReference<Profile>(profile);
    }

    @Override protected ProfileModel doInBackground(String... strings) {
      return AppDatabase.getInstance(context.get()).profileDao().findByID(strings[0]);
    }

    @Override protected void onPostExecute(ProfileModel profileModel) {
      if (profile.get() == null || profile.get().getActivity() == null) return;
      profile.get().profileData = profileModel;
      profile.get()._recycleView.setAdapter(new ProfileAdapter(context.get(), profileModel));
      // Separators are always added: first "A", no middle and last "B" gives "A  B" with two
      // spaces.
      profile.get().name_profile.setText(profileModel.getFirstName().concat(" ")
          .concat(profileModel.getMiddleName() != null ? profileModel.getMiddleName() : "")
          .concat(" ")
          .concat(profileModel.getLastName() != null ? profileModel.getLastName() : ""));

      if (profileModel.getPhoto() != null) {
        Glide.with(context.get())
            .applyDefaultRequestOptions(RequestOptions.circleCropTransform())
            .applyDefaultRequestOptions(
                RequestOptions.errorOf(R.drawable.ic_account_circle_black_24dp))
            .load(Home.getImageUrl(Integer.parseInt(profileModel.getIdSchool()))
                .concat(profileModel.getPhoto()))
            .into(profile.get().img_profile);
      }
      profile.get().mobileNumber = profileModel.getTelephone();
      profile.get().mailId = profileModel.getEmail();
      super.onPostExecute(profileModel);
    }
  }

  /**
   * The only Uri this fragment sends is "user_changed", after the account selector closes.
   */
  public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
  }
}
