/*
 * Robolectric tests of the Home screen for parent and teacher logins, run against the seeded
 * server tables of the shared test base. Each test starts Home, usually waits until the drawer
 * header shows the expected name, and then checks what the screen derived from the profile call.
 * That includes header texts, the static ids on Home, the chosen student in the "skywalker_sp"
 * preferences and the teacher's classes in AppDatabase. Other tests check the itemPosition that
 * drawer items, menu tiles and recent tiles hand to EmptyActivity, and that logout clears the
 * stored keys and returns to Login.
 */
package com.welravo.skywalk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravo.skywalk.database.AppDatabase;
import com.welravo.skywalk.fragment.BirthdayFragment;
import com.welravo.skywalk.fragment.CalendarFragment;
import com.welravo.skywalk.fragment.Notification;
import com.welravo.skywalk.fragment.Profile;
import com.welravo.skywalk.fragment.student.ASFragment;
import com.welravo.skywalk.fragment.student.ChangeNumber;
import com.welravo.skywalk.fragment.student.ChangePassword;
import com.welravo.skywalk.fragment.student.Circular;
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
import com.welravo.skywalk.fragment.teacher.CircularTeacher;
import com.welravo.skywalk.fragment.teacher.TPaymentFragment;
import com.welravo.skywalk.url.teacher.TeacherClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests edit the base class's server tables before Home loads, so removing a row there makes the
 * matching profile call fail.
 */
public class HomeTest extends AppTest {

    /**
     * Reads views from the first header view of the navigation drawer, where the profile name and
     * the school or class line are shown.
     */
    private static TextView header(Home home, int id) {
        return home.<NavigationView>findViewById(R.id.nav_view).getHeaderView(0).findViewById(id);
    }

    /**
     * Starts Home and returns only once the header name equals the expected text exactly, so later
     * assertions see a finished profile load; a double space between name parts must be kept.
     */
    private static Home homeWith(boolean teacher, String mobile, String password, final String name) {
        final Home home = home(teacher, mobile, password);
        waitFor(() -> name.equals(header(home, R.id.tx_name_nav).getText().toString()));
        return home;
    }

    /**
     * The same private preferences file Home writes; tests read the AppStudent, AppToken and
     * AppTeacher keys from it.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("skywalker_sp", Context.MODE_PRIVATE);
    }

    /** Taps the list's row at this position. */
    private static void tap(RecyclerView list, int position) {
        // The list is laid out first so attached children exist; the position is an index among
        // attached child views, so only rows currently on screen can be tapped.
        laidOut(list).getChildAt(position).performClick();
    }

    @Test
    public void parentWithOneChildSeesTheChild() {
        // With a single child no chooser is needed, and that child's id "3" ends up both in the
        // static Home.studentID and in the AppStudent preference.
        Home home = homeWith(false, "9000000002", "parent456", "Kabir  Singh");
        assertEquals("Class : Class 5 Sec : B", header(home, R.id.tx_school_nav).getText().toString());
        assertEquals("3", Home.studentID);
        assertEquals("3", prefs().getString("AppStudent", ""));
    }

    /** Recycled rows of "Continue with": a child without photo shows the plain icon; one with a photo, no tint. */
    @Test
    public void recycledChildRowsShowTheirOwnPhoto() {
        // Dropping "photo" from the student at table index 1 makes the second row of the chooser a
        // child without a picture.
        server.table("students").get(1).getAsJsonObject().remove("photo");
        home(false, "9000000001", "parent123");
        // The chooser is shown asynchronously, so the test waits until the latest dialog exists
        // and holds its list.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv_notification) != null);
        RecyclerView children = laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.rv_notification));
        ImageView aarav = children.getChildAt(0).findViewById(R.id.img_studentPic), diya = children.getChildAt(1).findViewById(R.id.img_studentPic);
        // Row 0 has a photo; the test waits until its load has replaced the placeholder icon
        // before recycling the row.
        waitFor(() -> !shows(aarav, R.drawable.ic_account_circle_black_24dp));
        // Binding row view 0 to position 1, the photo-less child, must put the plain icon back
        // instead of keeping the earlier photo.
        rebind(children, children.getChildAt(0), 1);
        // Runs posted main-thread work so any pending image update lands before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(aarav, R.drawable.ic_account_circle_black_24dp));
        // Binding row view 1 to position 0, a child with a photo, must drop the tint and top
        // padding that the icon styling used.
        rebind(children, children.getChildAt(1), 0);
        assertNull(diya.getColorFilter());
        assertEquals(0, diya.getPaddingTop());
    }

    @Test
    public void parentWithTwoChildrenContinuesWithTheOnePicked() {
        // pick(..., 1) chooses the second of the two children listed in the chooser.
        final Home home = pick(home(false, "9000000001", "parent123"), 1);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Continue with", chooser.<TextView>findViewById(android.support.v7.appcompat.R.id.alertTitle).getText().toString());
        assertEquals(2, chooser.<RecyclerView>findViewById(R.id.rv_notification).getAdapter().getItemCount());
        // The chooser must have closed itself after the pick.
        assertFalse(chooser.isShowing());
        waitFor(() -> "Diya R. Mehta".equals(header(home, R.id.tx_name_nav).getText().toString()));
        assertEquals("Class : Class 7 Sec : B", header(home, R.id.tx_school_nav).getText().toString());
        // AppStudent holds the picked child's id, "2" here, rather than the first child's.
        assertEquals("2", prefs().getString("AppStudent", ""));
    }

    @Test
    public void teacherSeesNameAndSchoolAndHerClassesAreStored() throws Exception {
        Home home = homeWith(true, "9100000001", "teacher123", "Anita Sharma");
        assertEquals("Greenfield Public School", header(home, R.id.tx_school_nav).getText().toString());
        assertEquals("1", Home.teacherID);
        assertEquals("T-1001", Home.teacherEnrolment);
        final AppDatabase db = AppDatabase.getInstance(home);
        // Reads the stored classes on a separate thread and blocks on get() until the DAO returns.
        List<TeacherClass> stored = Executors.newSingleThreadExecutor().submit(() -> db.classDao().getAll()).get();
        List<String> classes = new ArrayList<>();
        for (TeacherClass c : stored) classes.add(c.getClassName() + " " + c.getSectionName());
        // Sorting makes the check independent of storage order; the four class and section pairs
        // compare as one string.
        Collections.sort(classes);
        assertEquals("[Class 5 A, Class 5 B, Class 7 A, Class 7 B]", classes.toString());
    }

    @Test
    public void failingProfileCallShowsNoData() {
        // logIn succeeds first, and only then is the parent row removed, so it is the profile call
        // made by Home that fails.
        Intent student = logIn(false, "9000000002", "parent456");
        server.table("parents").remove(1);
        final Home home = Robolectric.buildActivity(Home.class, student).setup().get();
        waitFor(() -> snackbar(home, home.getString(R.string.error_no_data)));

        Intent teacher = logIn(true, "9100000001", "teacher123");
        server.table("teachers").remove(0);
        final Home teacherHome = Robolectric.buildActivity(Home.class, teacher).setup().get();
        waitFor(() -> snackbar(teacherHome, teacherHome.getString(R.string.error_no_data)));
        // After the failed load no student id was stored, so AppStudent still reads as the empty
        // default.
        assertEquals("", prefs().getString("AppStudent", ""));
    }

    /** Section title and fragment EmptyActivity shows at each position, for students. */
    private static final Map<Integer, Object[]> SECTIONS = new HashMap<>();

    static {
        // Each entry is {position, title, fragment}; positions 17 to 19 have no entry, and
        // positions 9, 13 and 14 all use the NoDataFragment placeholder.
        Object[][] sections = {
                {0, "Circular", Circular.class}, {1, "Payment", PaymentFragment.class}, {2, "Calendar", CalendarFragment.class},
                {3, "Gallery", GSFragment.class}, {4, "Practice", PSFragment.class}, {5, "Live Class", NewsLetter.class},
                {6, "Positive News", Positive.class}, {7, "Thoughts", Thoughts.class}, {8, "Short Stories", SSSFragment.class},
                {9, "Marks", NoDataFragment.class}, {10, "BirthDay", BirthdayFragment.class}, {11, "Time Table", STTFragment.class},
                {12, "Homework", HSFragment.class}, {13, "Bus Tracking", NoDataFragment.class}, {14, "E-library", NoDataFragment.class},
                {15, "Change No", ChangeNumber.class}, {16, "Student Attendance", ASFragment.class}, {20, "Profile", Profile.class},
                {21, "Notification", Notification.class}, {22, "Change Password", ChangePassword.class}};
        // Re-keyed by position so a lookup yields {title, fragment class}.
        for (Object[] s : sections) SECTIONS.put((Integer) s[0], new Object[]{s[1], s[2]});
    }

    /**
     * Pairs of drawer menu id and expected itemPosition, for example nav_home with 12 (Homework)
     * and nav_notify with 21; nav_manage and nav_privacy are left out because they open other
     * screens.
     */
    private static final int[][] DRAWER = {
            {R.id.nav_circular, 0}, {R.id.nav_pay, 1}, {R.id.nav_cal, 2}, {R.id.nav_gallery, 3}, {R.id.nav_pratice, 4},
            {R.id.nav_newsletter, 5}, {R.id.nav_news, 6}, {R.id.nav_thought, 7}, {R.id.nav_ss, 8}, {R.id.nav_marks, 9},
            {R.id.nav_birthday, 10}, {R.id.nav_time, 11}, {R.id.nav_home, 12}, {R.id.nav_bus, 13}, {R.id.nav_lib, 14},
            {R.id.nav_change_mobile, 15}, {R.id.nav_notify, 21}, {R.id.nav_password, 22}};

    /** Home started EmptyActivity at this position; it shows the section's title and fragment. */
    private static void opened(Activity from, int position, String title, Class<? extends Fragment> type) {
        // getNextStartedActivity consumes the recorded intent, so each call checks exactly the
        // next launch and one skipped check would shift every later one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), intent.getComponent().getClassName());
        // The -1 default makes a missing extra fail the equality check.
        assertEquals(position, intent.getIntExtra("itemPosition", -1));
        // A null title checks only the intent, without starting EmptyActivity.
        if (title == null) return;
        // Only the placeholder screens are run to their views; the sections' own tests run the others.
        boolean placeholder = type == NoDataFragment.class;
        ActivityController<EmptyActivity> controller = Robolectric.buildActivity(EmptyActivity.class, intent);
        // setup() runs the full lifecycle so placeholder views exist; create() alone is enough to
        // check the title and fragment type.
        EmptyActivity section = (placeholder ? controller.setup() : controller.create()).get();
        // Runs the queued fragment transaction so findFragmentById can see the fragment.
        section.getSupportFragmentManager().executePendingTransactions();
        assertEquals(title, section.getSupportActionBar().getTitle().toString());
        assertEquals(type, section.getSupportFragmentManager().findFragmentById(R.id.fragment).getClass());
        if (placeholder) {
            assertEquals(section.getString(R.string.error_no_data_screen), section.<TextView>findViewById(R.id.tx_label_no_one).getText().toString());
            // The sub-label is formatted with the lower-cased title, so position 9 expects
            // "marks".
            assertEquals(section.getString(R.string.error_no_data_screen_sub, title.toLowerCase()),
                    section.<TextView>findViewById(R.id.tx_label_no_two).getText().toString());
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void drawerItemsAndTilesOpenTheirSections() {
        Home home = homeWith(false, "9000000002", "parent456", "Kabir  Singh");
        NavigationView drawer = home.findViewById(R.id.nav_view);
        for (int[] item : DRAWER) {
            drawer.getMenu().performIdentifierAction(item[0], 0);
            Object[] section = SECTIONS.get(item[1]);
            opened(home, item[1], (String) section[0], (Class<? extends Fragment>) section[1]);
        }
        drawer.getMenu().performIdentifierAction(R.id.nav_manage, 0);
        openPage(home, "help", "Help & Support", "Help &amp; Support");
        drawer.getMenu().performIdentifierAction(R.id.nav_privacy, 0);
        // Privacy starts an activity with the page address in its "url" extra, not EmptyActivity.
        assertEquals("http://vendor.example/privacy-policy/", shadowOf(home).getNextStartedActivity().getStringExtra("url"));
        shadowOf(home).clickMenuItem(R.id.action_profile);
        opened(home, 20, "Profile", Profile.class);
        home.findViewById(R.id.img_showAll).performClick();
        // Show-all opens notifications at position 21; only the intent is checked.
        opened(home, 21, null, null);
        RecyclerView tiles = home.findViewById(R.id.main_menu);
        // Main tiles 0 to 14 open the section whose position equals the tile index.
        for (int tile = 0; tile < 15; tile++) {
            tap(tiles, tile);
            opened(home, tile, null, null);
        }
        RecyclerView recent = home.findViewById(R.id.recent_menu);
        // Recent tiles map to positions 16, 12, 11 and 13; only the first is run to its views and
        // the rest are checked by intent.
        int[] recentPositions = {16, 12, 11, 13};
        for (int tile = 0; tile < recentPositions.length; tile++) {
            tap(recent, tile);
            Object[] section = SECTIONS.get(recentPositions[tile]);
            opened(home, recentPositions[tile], tile == 0 ? (String) section[0] : null, (Class<? extends Fragment>) section[1]);
        }
    }

    @Test
    public void teacherOpensTheTeacherVariants() {
        Home home = homeWith(true, "9100000001", "teacher123", "Anita Sharma");
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_circular, 0);
        opened(home, 0, "Circular", CircularTeacher.class);
        drawer.getMenu().performIdentifierAction(R.id.nav_pay, 0);
        opened(home, 1, "Payment", TPaymentFragment.class);
        tap(home.<RecyclerView>findViewById(R.id.recent_menu), 0);
        opened(home, 16, "Student Attendance", ATFragment.class);
    }

    @Test
    public void logOutFromTheDrawerAndFromTile15() {
        Home home = homeWith(false, "9000000002", "parent456", "Kabir  Singh");
        logOut(home);
        loggedOut(home);

        Home teacher = homeWith(true, "9100000001", "teacher123", "Anita Sharma");
        // Index 15 is the tile after the 15 section tiles 0 to 14; it shows a Logout confirmation
        // instead of starting EmptyActivity.
        tap(teacher.<RecyclerView>findViewById(R.id.main_menu), 15);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Logout", dialog.<TextView>findViewById(android.support.v7.appcompat.R.id.alertTitle).getText().toString());
        // Confirming the dialog performs the logout that loggedOut checks.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        loggedOut(teacher);
    }

    /**
     * Logout must finish Home, remove the token and student (a null default tells removed apart
     * from empty), drop the AppTeacher key entirely and start Login next.
     */
    private static void loggedOut(Home home) {
        waitFor(home::isFinishing);
        assertNull(prefs().getString("AppToken", null));
        assertNull(prefs().getString("AppStudent", null));
        assertFalse(prefs().contains("AppTeacher"));
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
