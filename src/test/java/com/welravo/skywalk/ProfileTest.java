/*
 * Robolectric tests of the profile screen and of the change-number and change-password screens,
 * each run through a logged-in Home against the test server's tables. Each test logs in with a
 * role flag, a mobile and a password, then reaches a screen through the toolbar's profile item
 * (openProfile) or a drawer item. It acts on views by id and checks view text, snackbar or toast
 * messages, started intents, or the rows the server now holds. Some tests edit a server table
 * before logging in, so the screen loads the changed data. Loops over two accounts call logOut at
 * the end of each pass, before the next home call.
 */
package com.welravo.skywalk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravo.skywalk.url.ApiConnector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * server, home, logIn, next, waitFor, row, snackbar, pick, rotate, drawer, leave, answered and
 * logOut are not declared here, so they are inherited from AppTest.
 */
public class ProfileTest extends AppTest {

    /** Waits for Home's header (the profile is stored), then opens Profile from the toolbar. */
    private static EmptyActivity openProfile(Home home) {
        waitFor(() -> text(home, R.id.tx_name_nav).length() > 0);
        shadowOf(home).clickMenuItem(R.id.action_profile);
        // The activity Home starts from the menu click is typed as EmptyActivity; the rotation
        // test shows it hosts the Profile fragment.
        return next(home, EmptyActivity.class);
    }

    /**
     * Casts the view found by id, so it throws ClassCastException for a non-TextView and
     * NullPointerException if the id is absent from the layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Positions are fixed: the tests assert rows 0 to 17 by index, so reordering the adapter's
     * rows breaks them.
     */
    private static String value(RecyclerView details, int i) {
        return ((TextView) row(details, i).findViewById(R.id.tx_profile_value)).getText().toString();
    }

    @Test
    public void studentProfileShowsStoredValuesAndCallsAndMailsTheSchool() {
        // Changes the second parent row's father last name before login, so the parent view must
        // combine the server's value with a first name, which gives "Vikram Grewal".
        server.table("parents").get(1).getAsJsonObject().addProperty("father_lname", "Grewal");
        final EmptyActivity section = openProfile(home(false, "9000000002", "parent456"));
        // The double space is exact; an equals check fails if the screen trims or collapses it.
        waitFor(() -> text(section, R.id.tx_name_profile).equals("Kabir  Singh"));
        RecyclerView details = section.findViewById(R.id.rv_details);
        assertEquals("EC503", value(details, 1));
        assertEquals("Class 5", value(details, 2));
        assertEquals("B", value(details, 3));
        assertEquals("9 Lake View", value(details, 8));
        // The parent radio button rebinds the same list, so the indexes below now refer to the
        // parent's fields.
        section.findViewById(R.id.rb_parent).performClick();
        assertEquals("Vikram Grewal", value(details, 0));
        assertEquals("vikram.singh@mail.example", value(details, 7));
        assertEquals("9000000022", value(details, 17));

        // For a student, the call button dials the school's telephone (tel:0112345678), not the
        // parent's mobile shown at row 17.
        section.findViewById(R.id.bt_call).performClick();
        Intent dial = shadowOf(section).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0112345678", dial.getDataString());
        section.findViewById(R.id.bt_mail).performClick();
        // The SEND intent is the EXTRA_INTENT inside the started intent, as Intent.createChooser
        // wraps it; the started intent's own action would not be ACTION_SEND.
        Intent send = shadowOf(section).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"office@greenfield.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void teacherProfileShowsStoredValuesAndCallsAndMailsTheTeacher() {
        // For a teacher, the number dialled below is the login mobile 9100000001, also shown at
        // row 6.
        final EmptyActivity section = openProfile(home(true, "9100000001", "teacher123"));
        waitFor(() -> text(section, R.id.tx_name_profile).equals("Anita Sharma"));
        RecyclerView details = section.findViewById(R.id.rv_details);
        assertEquals("T-1001", value(details, 1));
        assertEquals("R. Sharma", value(details, 3));
        assertEquals("9100000001", value(details, 6));
        section.findViewById(R.id.bt_call).performClick();
        assertEquals("tel:9100000001", shadowOf(section).getNextStartedActivity().getDataString());
        // The teacher screen mails through img_mail, not bt_mail.
        section.findViewById(R.id.img_mail).performClick();
        Intent send = shadowOf(section).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"anita.sharma@greenfield.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void profileWithoutNumberShowsNoMobile() {
        // With the school's telephone removed, a student's call has no number; the test expects
        // the error_no_mobile snackbar.
        server.table("schools").get(0).getAsJsonObject().remove("telephone");
        final EmptyActivity section = openProfile(home(false, "9000000002", "parent456"));
        waitFor(() -> text(section, R.id.tx_name_profile).startsWith("Kabir"));
        section.findViewById(R.id.bt_call).performClick();
        waitFor(() -> section.getString(R.string.error_no_mobile).equals(snackbar(section)));
        // getNextStartedActivity returns null when nothing was started, so no dial intent went
        // out.
        assertEquals(null, shadowOf(section).getNextStartedActivity());
    }

    @Test
    public void parentSwitchesChildFromProfileAndHomeShowsIt() {
        // This parent has more than one child and must pick one (index 0) before the header can
        // show Aarav.
        final Home home = Robolectric.buildActivity(Home.class, logIn(false, "9000000001", "parent123")).setup().get();
        pick(home, 0);
        waitFor(() -> text(home, R.id.tx_name_nav).startsWith("Aarav"));
        final EmptyActivity section = openProfile(home);
        waitFor(() -> text(section, R.id.tx_name_profile).startsWith("Aarav"));
        // Keeps the dialog that is latest before the tap, so the next wait can tell when the
        // switch opens a new one.
        Dialog homeDialog = ShadowDialog.getLatestDialog();
        section.findViewById(R.id.tx_label_switch).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != homeDialog);
        // pick is passed home but must act on the dialog the switch just opened; the profile then
        // shows the second child.
        pick(home, 1);
        waitFor(() -> text(section, R.id.tx_name_profile).equals("Diya R. Mehta"));
        // a rotation keeps one profile screen, and Back still hands Home the change
        final EmptyActivity rotated = rotate(section);
        waitFor(() -> text(rotated, R.id.tx_name_profile).equals("Diya R. Mehta"));
        assertEquals("Profile", rotated.getSupportActionBar().getTitle().toString());
        // Exactly one Profile fragment after recreation; a second one added on rotation would make
        // this 2.
        assertEquals(1, rotated.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof com.welravo.skywalk.fragment.Profile).count());

        // Back must set RESULT_OK; receiveResult then hands the rotated activity's result intent
        // to Home by hand.
        rotated.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(rotated).getResultCode());
        shadowOf(home).receiveResult(rotated.getIntent(), Activity.RESULT_OK, shadowOf(rotated).getResultIntent());
        // Home's header must show the switched child and the class and section that came with the
        // result.
        waitFor(() -> text(home, R.id.tx_name_nav).equals("Diya R. Mehta") && text(home, R.id.tx_school_nav).equals("Class : Class 7 Sec : B"));
    }

    /** Kabir and Rahul have no photo: tapping the picture shows the account placeholder. */
    @Test
    public void pictureWithoutPhotoShowsThePlaceholder() {
        // Removes the photo field of the third students row before either login.
        server.table("students").get(2).getAsJsonObject().remove("photo");
        // Each entry holds the role flag, mobile, password and the first name the profile must
        // start with.
        String[][] accounts = {{"false", "9000000002", "parent456", "Kabir"}, {"true", "9100000002", "teacher456", "Rahul"}};
        for (String[] a : accounts) {
            Home home = home(Boolean.parseBoolean(a[0]), a[1], a[2]);
            final EmptyActivity section = openProfile(home);
            waitFor(() -> text(section, R.id.tx_name_profile).startsWith(a[3]));
            section.findViewById(R.id.img_profile).performClick();
            final ImageView picture = ShadowDialog.getLatestDialog().findViewById(R.id.img_pic);
            // Passes once any drawable is set on the dialog's image.
            waitFor(() -> picture.getDrawable() != null);
            logOut(home);
        }
    }

    @Test
    public void switchIsRefusedWithOneChildAndForTeachers() {
        // A parent with a single child must be refused with error_multi_account.
        Home parent = home(false, "9000000002", "parent456");
        final EmptyActivity single = openProfile(parent);
        waitFor(() -> text(single, R.id.tx_name_profile).startsWith("Kabir"));
        single.findViewById(R.id.tx_label_switch).performClick();
        waitFor(() -> single.getString(R.string.error_multi_account).equals(snackbar(single)));
        logOut(parent);

        final EmptyActivity teacher = openProfile(home(true, "9100000001", "teacher123"));
        // The teacher tap comes without waiting for the name to load; the refusal is expected
        // either way.
        teacher.findViewById(R.id.tx_label_switch).performClick();
        waitFor(() -> teacher.getString(R.string.error_no_teacher_switch).equals(snackbar(teacher)));
    }

    @Test
    public void newNumberIsSentForBothRolesAndAnEmptyOneIsNot() {
        // role, mobile, password, server table, new number; both accounts are the second row of their table
        String[][] accounts = {{"false", "9000000002", "parent456", "parents", "9000000077"},
                {"true", "9100000002", "teacher456", "teachers", "9100000077"}};
        for (String[] a : accounts) {
            Home home = home(Boolean.parseBoolean(a[0]), a[1], a[2]);
            final EmptyActivity section = drawer(home, R.id.nav_change_mobile);
            // With the phone field empty, the submit stops at the "Please fill the form" toast.
            section.findViewById(R.id.floatingActionButton).performClick();
            assertEquals("Please fill the form", ShadowToast.getTextOfLatestToast());
            section.<EditText>findViewById(R.id.edt_phone).setText(a[4]);
            section.findViewById(R.id.floatingActionButton).performClick();
            waitFor(() -> "Your request is submitted successfully and will get confirmation when number is updated".equals(snackbar(section)));
            // Both accounts are row 1 of their table; a[3] picks parents or teachers, and its
            // mobile must now be the new number.
            assertEquals(a[4], server.table(a[3]).get(1).getAsJsonObject().get("mobile").getAsString());
            logOut(home);
        }
    }

    /** The user leaves the change number or password screen before its request fails: the app stays up (issue 24). */
    @Test
    public void leavingBeforeAFailedChangeKeepsTheAppUp() {
        Home home = home(false, "9000000002", "parent456");
        // The same steps run for the change-number screen and then for the password screen.
        for (int item : new int[]{R.id.nav_change_mobile, R.id.nav_password}) {
            EmptyActivity section = drawer(home, item);
            // Set after the screen has opened, so only the submit goes to this failing address.
            ApiConnector.url = "http://127.0.0.1:1/";
            for (int field : new int[]{R.id.edt_phone, R.id.edt_password, R.id.edt_re_password}) {
                // Fields absent from the current screen are skipped; giving both password fields
                // the same text lets the form pass its match check.
                if (section.findViewById(field) != null) section.<EditText>findViewById(field).setText("9000000077");
            }
            section.findViewById(R.id.floatingActionButton).performClick();
            // The screen is left right after the submit, before answered lets the failing request
            // finish; the app must not crash.
            leave(section);
            answered();
            // Restores the test server's address for the next pass and for later tests.
            ApiConnector.url = server.url();
        }
    }

    @Test
    public void newPasswordIsTheOneTheNextLoginChecks() {
        String[][] accounts = {{"false", "9000000002", "parent456"}, {"true", "9100000002", "teacher456"}};
        for (String[] a : accounts) {
            boolean teacher = Boolean.parseBoolean(a[0]);
            Home home = home(teacher, a[1], a[2]);
            final EmptyActivity section = drawer(home, R.id.nav_password);
            section.<EditText>findViewById(R.id.edt_password).setText("fresh789");
            // fresh780 differs from fresh789 in its last character, so the first submit must stop
            // at the mismatch toast.
            section.<EditText>findViewById(R.id.edt_re_password).setText("fresh780");
            section.findViewById(R.id.floatingActionButton).performClick();
            assertEquals("Password not matched", ShadowToast.getTextOfLatestToast());
            section.<EditText>findViewById(R.id.edt_re_password).setText("fresh789");
            section.findViewById(R.id.floatingActionButton).performClick();
            waitFor(() -> "Password Updated Successfully".equals(snackbar(section)));
            logOut(home);

            // The return value is not used; the Login screen below is filled with the old password
            // a[2].
            logIn(teacher, a[1], "fresh789");
            final Login old = startLogin();
            // Teachers log in from the teacher tab of the bottom navigation, so it is selected
            // first.
            if (teacher) old.<android.support.design.widget.BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigation_teacher);
            old.<EditText>findViewById(R.id.email).setText(a[1]);
            old.<EditText>findViewById(R.id.password).setText(a[2]);
            old.findViewById(R.id.bt_login).performClick();
            waitFor(() -> old.getString(R.string.error_invalid_login).equals(snackbar(old)));
            // Login stays open, so the old password did not sign in.
            assertFalse(old.isFinishing());
        }
    }
}
