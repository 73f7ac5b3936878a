/*
 * Shows one app section in a single container, chosen by the "itemPosition" extra, and lets that
 * section's fragments open extra screens through string callbacks. A section or extra screen is
 * added on top of the container with add() rather than replace(), so the screen beneath stays in
 * place. onBackPressed then removes only the screen last pushed by a callback, or returns a result
 * when the "user_changed" callback has fired. The fields lastTag, lastFragment, removeFragment,
 * isBackAllowed and operations carry this state between the callbacks, back handling and result
 * forwarding, and most are saved across recreation.
 */
package com.welravo.skywalk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.welravo.skywalk.fragment.BirthdayFragment;
import com.welravo.skywalk.fragment.CalendarFragment;
import com.welravo.skywalk.fragment.Notification;
import com.welravo.skywalk.fragment.Profile;
import com.welravo.skywalk.fragment.ReadStory;
import com.welravo.skywalk.fragment.student.ASFragment;
import com.welravo.skywalk.fragment.student.ChangeNumber;
import com.welravo.skywalk.fragment.student.ChangePassword;
import com.welravo.skywalk.fragment.student.Circular;
import com.welravo.skywalk.fragment.student.ExploreMedia;
import com.welravo.skywalk.fragment.student.GSFragment;
import com.welravo.skywalk.fragment.student.HSFragment;
import com.welravo.skywalk.fragment.student.NewsLetter;
import com.welravo.skywalk.fragment.student.NoDataFragment;
import com.welravo.skywalk.fragment.student.PSFragment;
import com.welravo.skywalk.fragment.student.PaymentFragment;
import com.welravo.skywalk.fragment.student.Positive;
import com.welravo.skywalk.fragment.student.SSSFragment;
import com.welravo.skywalk.fragment.student.STTFragment;
import com.welravo.skywalk.fragment.student.Thoughts;
import com.welravo.skywalk.fragment.teacher.ATFragment;
import com.welravo.skywalk.fragment.teacher.CircularTFragment;
import com.welravo.skywalk.fragment.teacher.CircularTeacher;
import com.welravo.skywalk.fragment.teacher.HTEditFragment;
import com.welravo.skywalk.fragment.teacher.HTFragment;
import com.welravo.skywalk.fragment.teacher.PNTFragment;
import com.welravo.skywalk.fragment.teacher.PracticeEditFragment;
import com.welravo.skywalk.fragment.teacher.PracticeFragment;
import com.welravo.skywalk.fragment.teacher.SSTFragment;
import com.welravo.skywalk.fragment.teacher.TPaymentFragment;
import com.welravo.skywalk.fragment.teacher.TTFragment;
import com.welravo.skywalk.utils.FontMaker;

public class EmptyActivity extends AppCompatActivity implements Circular.OnFragmentInteractionListener, ATFragment.OnFragmentInteractionListener, ASFragment.OnFragmentInteractionListener, HSFragment.OnFragmentInteractionListener, HTFragment.OnFragmentInteractionListener, SSSFragment.OnFragmentInteractionListener, GSFragment.OnFragmentInteractionListener, ExploreMedia.OnFragmentInteractionListener, PaymentFragment.OnFragmentInteractionListener, CalendarFragment.OnFragmentInteractionListener, BirthdayFragment.OnFragmentInteractionListener, NewsLetter.OnFragmentInteractionListener, Positive.OnFragmentInteractionListener, Profile.OnFragmentInteractionListener, Thoughts.OnFragmentInteractionListener, PSFragment.OnFragmentInteractionListener, TPaymentFragment.OnFragmentInteractionListener, CircularTFragment.OnFragmentInteractionListener, Notification.OnFragmentInteractionListener, CircularTeacher.OnFragmentInteractionListener,STTFragment.OnFragmentInteractionListener,HTEditFragment.OnFragmentInteractionListener {
    /**
     * Tag of the most recently added fragment. The default branch of both callbacks reuses it as
     * the NoDataFragment argument and tag.
     */
    String lastTag;
    /**
     * True while a screen pushed by a callback is on top. The next back press then removes just
     * that screen instead of leaving the activity.
     */
    boolean isBackAllowed = false;
    /**
     * Starts at -1. It is set to 0 for the story-reading screens and 1 for add or edit screens,
     * and only 1 makes back refresh the options menu.
     */
    int operations = -1;
    /**
     * The screen the next allowed back press removes. Each callback case overwrites it, so it
     * holds only the latest pushed screen.
     */
    Fragment removeFragment;
    /**
     * Set only by the "user_changed" callback. Once true, a back press with no pushed screen
     * finishes the activity with RESULT_OK.
     */
    boolean isUserChanged = false;
    /**
     * Most recently added fragment. onActivityResult forwards every result to it, and back uses it
     * to reach the activity for menu refresh.
     */
    Fragment lastFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);

        // Title stays blank until initComponents picks a section, or for any position it does not
        // handle.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            // Fresh start only. A missing extra defaults to 1, which opens the Payment section.
            initComponents(getIntent().getIntExtra("itemPosition", 1));
        } else {
            // Recreated (e.g. on rotation): the fragment manager has restored the screens, so the
            // section is not added again over them; the title and tracking fields are read back.
            getSupportActionBar().setTitle(FontMaker.getInstance(this).MSMedium(savedInstanceState.getString("title")));
            lastTag = savedInstanceState.getString("lastTag");
            isBackAllowed = savedInstanceState.getBoolean("isBackAllowed");
            operations = savedInstanceState.getInt("operations");
            isUserChanged = savedInstanceState.getBoolean("isUserChanged");
            // Both references point to the fragment the manager finds in the container. This lets
            // result forwarding and back removal work on a restored instance.
            lastFragment = removeFragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The styled title is saved as plain text and styled again with MSMedium in onCreate. It
        // is never null here because onCreate sets at least "".
        outState.putString("title", getSupportActionBar().getTitle().toString());
        outState.putString("lastTag", lastTag);
        outState.putBoolean("isBackAllowed", isBackAllowed);
        outState.putInt("operations", operations);
        outState.putBoolean("isUserChanged", isUserChanged);
    }

    /**
     * Maps a menu position to a styled title and one section fragment. Positions with no case (17
     * to 19, above 22, negatives) add nothing and leave a blank title. For example, 16 with
     * Home.isTeacher set adds ATFragment tagged "attendance", and with it clear adds ASFragment
     * under the same tag.
     */
    void initComponents(int position) {
        switch (position) {
            case 22:
                getSupportActionBar().setTitle(FontMaker.getInstance(this).MSMedium("Change Password"));
                changeFragment(ChangePassword.newInstance(), "Password");
                break;
            case 21:
                getSupportActionBar().setTitle(FontMaker.getInstance(this).MSMedium("Notification"));
                changeFragment(Notification.newInstance(), "Notification");
                break;
            case 20:
                getSupportActionBar().setTitle(FontMaker.getInstance(this).MSMedium("Profile"));
                changeFragment(Profile.newInstance(), "profile");
                break;
            case 15:
                getSupportActionBar().setTitle(FontMaker.getInstance(this).MSMedium("Change No"));
                changeFragment(ChangeNumber.newInstance(), "changeNo");
                break;
            case 6:
                getSupportActionBar().setTitle(FontMaker.getInstance(this).MSMedium("Positive News"));
                changeFragment(Positive.newInstance(), "News");
                break;
            case 8:
                getSupportActionBar().setTitle(FontMaker.getInstance(this).MSMedium("Short Stories"));
                changeFragment(SSSFragment.newInstance(), "Short Stories");
                break;
            case 5:
                getSupportActionBar().setTitle(FontMaker.getInstance(this).MSMedium("Live Class"));
                changeFragment(NewsLetter.newInstance(), "Live Class");
                break;
            case 7:
                getSupportActionBar().setTitle(FontMaker.getInstance(this).MSMedium("Thoughts"));
                changeFragment(Thoughts.newInstance(), "Thoughts");
                break;
            case 13:
                getSupportActionBar().setTitle(FontMaker.getInstance(this).MSMedium("Bus Tracking"));
                changeFragment(NoDataFragment.newInstance("Bus Tracking"), "Bus Tracking");
                break;
            case 2:
                getSupportActionBar().setTitle(FontMaker.getInstance(this).MSMedium("Calendar"));
                changeFragment(CalendarFragment.newInstance("", ""), "Calendar");
                break;
            case 0:
                getSupportActionBar().setTitle(FontMaker.getInstance(this).MSMedium("Circular"));
                // The static Home.isTeacher flag picks the teacher variant where the two roles
                // differ. Circular and Payment use it, and Payment also changes the tag to
                // "Salary".
                if (!Home.isTeacher)
                    changeFragment(Circular.newInstance(), "Circular");
                else
                    changeFragment(CircularTeacher.newInstance(), "Circular");
                break;
            case 3:
                getSupportActionBar().setTitle(FontMaker.getInstance(this).MSMedium("Gallery"));
                changeFragment(GSFragment.newInstance("", ""), "Gallery");
                break;
            case 10:
                getSupportActionBar().setTitle(FontMaker.getInstance(this).MSMedium("BirthDay"));
                changeFragment(BirthdayFragment.newInstance("", ""), "Birthday");
                break;
            case 9:
                getSupportActionBar().setTitle(FontMaker.getInstance(this).MSMedium("Marks"));
                changeFragment(NoDataFragment.newInstance("Marks"), "marks");
                break;
            case 4:
                getSupportActionBar().setTitle(FontMaker.getInstance(this).MSMedium("Practice"));
                changeFragment(PSFragment.newInstance(), "Practice");
                break;
            case 1:
                getSupportActionBar().setTitle(FontMaker.getInstance(this).MSMedium("Payment"));
                if (!Home.isTeacher)
                    changeFragment(PaymentFragment.newInstance("", ""), "Payment");
                else
                    changeFragment(TPaymentFragment.newInstance("", ""), "Salary");
                break;
            case 12:
                getSupportActionBar().setTitle(FontMaker.getInstance(this).MSMedium("Homework"));
                if (!Home.isTeacher)
                    changeFragment(HSFragment.newInstance(), "Homework");
                else
                    changeFragment(HSFragment.newInstance(), "Homework");
                break;
            case 14:
                getSupportActionBar().setTitle(FontMaker.getInstance(this).MSMedium("E-library"));
                changeFragment(NoDataFragment.newInstance("E-library"), "library");
                break;
            case 16:
                getSupportActionBar().setTitle(FontMaker.getInstance(this).MSMedium("Student Attendance"));
                if (Home.isTeacher)
                    changeFragment(ATFragment.newInstance("", ""), "attendance");
                else
                    changeFragment(ASFragment.newInstance("", ""), "attendance");
                break;
            case 11:
                getSupportActionBar().setTitle(FontMaker.getInstance(this).MSMedium("Time Table"));
                changeFragment(STTFragment.newInstance(), "Time Table");
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, so it follows the same pushed-screen
        // and result rules as the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Records the tag and fragment before committing, so later callbacks and results target the
     * new screen. add() keeps the previous fragment in the container, and removing the new one
     * reveals the previous one again.
     */
    void changeFragment(Fragment fragment, String tag) {
        lastTag = tag;
        lastFragment = fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment, fragment, tag);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    /**
     * Removes only the given fragment with a close transition and leaves the rest of the container
     * intact.
     */
    void removeFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.commit();
    }

    /**
     * Callback without a position. The URI's string form must match a case exactly. Each add or
     * edit case sets operations to 1, allows back, and stores the new screen in removeFragment
     * before adding it.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
        switch (uri.toString()) {
            case  "add_homeWork":
                operations = 1;
                isBackAllowed = true;
                removeFragment = HTFragment.newInstance();
                changeFragment(removeFragment, "HomeWork");
                break;
            case  "edit_homeWork":
                operations = 1;
                isBackAllowed = true;
                removeFragment = HTEditFragment.newInstance();
                changeFragment(removeFragment, "HomeWork");
                break;
            case "add_circular":
                operations = 1;
                isBackAllowed = true;
                removeFragment = CircularTFragment.newInstance();
                changeFragment(removeFragment, "Circular");
                break;
            case "edit_circular":
                operations = 1;
                isBackAllowed = true;
                removeFragment = CircularTFragment.newInstance();
                changeFragment(removeFragment, "Circular");
                break;
            case "newGallery":
                operations = 1;
                isBackAllowed = true;
                removeFragment = ExploreMedia.newInstance("", "");
                changeFragment(removeFragment, "Gallery");
                break;
            case "add_practice":
                operations = 1;
                isBackAllowed = true;
                removeFragment = PracticeFragment.newInstance();
                changeFragment(removeFragment, "Practice");
                break;
            case "edit_practice":
                operations = 1;
                isBackAllowed = true;
                removeFragment = PracticeEditFragment.newInstance();
                changeFragment(removeFragment, "Practice");
                break;
            // Only sets the flag and adds no screen. The result is sent on a later back press.
            case "user_changed":
                isUserChanged = true;
                break;
            default:
                // Unknown strings add a NoDataFragment labelled with the current tag. For example,
                // with lastTag "Gallery", NoDataFragment("Gallery") is added tagged "Gallery".
                // isBackAllowed and removeFragment stay as they were.
                changeFragment(NoDataFragment.newInstance(lastTag), lastTag);
                break;
        }
    }

    /**
     * Checked in order: first a pushed screen, then a pending user change, otherwise the default
     * behaviour, which closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (isBackAllowed) {
            // Cleared before removal, so the following back press falls through to the user-change
            // or default rule. Only one pushed level is undone per flag.
            isBackAllowed = false;
            removeFragment(removeFragment);
            // After an add or edit screen, which sets operations to 1, the options menu is rebuilt
            // through the activity that lastFragment reports. Reading screens (0) skip this.
            if (operations == 1)
                lastFragment.getActivity().invalidateOptionsMenu();
        } else if (isUserChanged) {
            // The launching intent is reused as the result data, with "user_change" set to true,
            // then the activity finishes with RESULT_OK.
            Intent intent = getIntent();
            intent.putExtra("user_change", isUserChanged);
            setResult(RESULT_OK, intent);
            finish();
        } else
            super.onBackPressed();
    }

    /**
     * Callback with a list position. Reading and edit cases pass the position to the new screen,
     * while add cases always pass 0. For example, "editNews" with position 3 adds
     * PNTFragment.newInstance(3) tagged "Edit_News".
     */
    @Override
    public void onFragmentInteraction(Uri uri, int position) {
        switch (uri.toString()) {
            case "fullNews":
                // 0 marks a reading screen, so back removes it without rebuilding the options
                // menu.
                operations=0;
                isBackAllowed = true;
                removeFragment = ReadStory.newInstance("news", position);
                changeFragment(removeFragment, "Stories");
                break;
            case "fullStories":
                operations=0;
                isBackAllowed = true;
                removeFragment = ReadStory.newInstance("stories", position);
                changeFragment(removeFragment, "Stories");
                break;
            // Add cases set the same back flag and operations value as the edit cases, but with
            // position 0 instead of the callback's position.
            case "add_stories":
                isBackAllowed = true;
                operations = 1;
                removeFragment = SSTFragment.newInstance(0);
                changeFragment(removeFragment, "Add_Stories");
                break;
            case "add_news":
                isBackAllowed = true;
                operations = 1;
                removeFragment = PNTFragment.newInstance(0);
                changeFragment(removeFragment, "Add_News");
                break;
            case "add_thoughts":
                isBackAllowed = true;
                operations = 1;
                removeFragment = TTFragment.newInstance(0);
                changeFragment(removeFragment, "Add_Thoughts");
                break;
            case "editNews":
                isBackAllowed = true;
                operations = 1;
                removeFragment = PNTFragment.newInstance(position);
                changeFragment(removeFragment, "Edit_News");
                break;
            case "editThoughts":
                isBackAllowed = true;
                operations = 1;
                removeFragment = TTFragment.newInstance(position);
                changeFragment(removeFragment, "Edit_Thoughts");
                break;
            case "editStories":
                isBackAllowed = true;
                operations = 1;
                removeFragment = SSTFragment.newInstance(position);
                changeFragment(removeFragment, "Add_Stories");
                break;
            default:
                // Same fallback as the other callback. An unknown string shows NoDataFragment for
                // the current tag and leaves the back state unchanged.
                changeFragment(NoDataFragment.newInstance(lastTag), lastTag);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the most recently added fragment, or the one found on
        // restore, whatever the request code.
        lastFragment.onActivityResult(requestCode, resultCode, data);
    }
}
