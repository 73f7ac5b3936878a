/*
 * Opens the timetable section for a parent's first child and for a teacher, and reads each period
 * of the shown day as "subject, teacher, times". The main test steps to a neighbouring day,
 * switches to the full-week table, and as the teacher picks another class from a dialog and waits
 * for its periods. The other tests detach and reattach the fragment to check that no period is
 * listed twice, and empty the timetable table to reach the no-data screen.
 */
package com.welravo.skywalk;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.welravo.skywalk.fragment.student.NoDataFragment;
import com.welravo.skywalk.fragment.student.STTFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The week's timetable for a student and a teacher's classes (issue 14). */
public class TimetableTest extends AppTest {

    /** The periods listed for the day shown: "subject, teacher, times" per row. */
    private static String day(EmptyActivity section) {
        final RecyclerView list = section.findViewById(R.id.rv_weekday);
        waitFor(() -> list.getAdapter() != null);
        // Only laid-out children are read, so the string holds the periods that fit on screen.
        laidOut(list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A period with no teacher leaves an empty field between the commas, as in "Lunch, ,
            // 08:45 - 09:15; ".
            rows.append(text(row, R.id.tx_subject)).append(", ").append(text(row, R.id.tx_teacher_name)).append(", ").append(text(row, R.id.tx_time)).append("; ");
        }
        return rows.toString();
    }

    @Test
    public void studentStepsThroughTheWeekAndTeacherSwitchesClass() {
        Home home = pick(home(false, "9000000001", "parent123"), 0);
        EmptyActivity section = drawer(home, R.id.nav_time);
        // The parent's first child has three periods on the day shown: two lessons with Lunch
        // between them.
        assertEquals("Mathematics, Anita, 08:00 - 08:45; Lunch, , 08:45 - 09:15; English, Rahul, 09:15 - 10:00; ", day(section));
        RecyclerView periods = section.findViewById(R.id.rv_weekday);
        // Mathematics' row holder, reused for Lunch, keeps no teacher name.
        assertEquals("", text(rebind(periods, periods.getChildAt(0), 1), R.id.tx_teacher_name));
        // The screen is expected to open on Monday on a Sunday, and on the current day otherwise.
        DayOfWeek today = LocalDate.now().getDayOfWeek() == DayOfWeek.SUNDAY ? DayOfWeek.MONDAY : LocalDate.now().getDayOfWeek();
        assertEquals(today.getDisplayName(TextStyle.FULL, Locale.US), text(section.getWindow().getDecorView(), R.id.tx_day));
        // Saturday is the last day the screen steps to, so on Saturday the test steps left instead
        // of right.
        boolean right = today != DayOfWeek.SATURDAY;
        section.findViewById(right ? R.id.img_right : R.id.img_left).performClick();
        assertEquals(today.plus(right ? 1 : -1).getDisplayName(TextStyle.FULL, Locale.US), text(section.getWindow().getDecorView(), R.id.tx_day));
        // The neighbouring day also lists three periods.
        assertEquals(3, ((RecyclerView) section.findViewById(R.id.rv_weekday)).getAdapter().getItemCount());

        // The full-week menu item hides the single-day card and shows the scrolling table.
        shadowOf(section).clickMenuItem(R.id.action_full);
        assertEquals(View.GONE, section.findViewById(R.id.card_weekday).getVisibility());
        assertEquals(View.VISIBLE, section.findViewById(R.id.horizontal_scroll).getVisibility());
        TableLayout week = (TableLayout) ((ViewGroup) section.findViewById(R.id.horizontal_scroll)).getChildAt(0);
        // Column 5 of the header row holds Saturday, and its text ends with a newline.
        assertEquals("Saturday\n", ((TextView) ((TableRow) week.getChildAt(0)).getChildAt(5)).getText().toString());
        assertEquals("English\nRahul", ((TextView) ((TableRow) week.getChildAt(3)).getChildAt(5)).getText().toString());
        // The third entry of the period column gives Lunch with its times on a second line.
        assertEquals("Lunch\n08:45 - 09:15", ((TextView) ((ViewGroup) section.findViewById(R.id.ln_periods)).getChildAt(2)).getText().toString());

        logOut(home);
        section = drawer(home(true, "9100000001", "teacher123"), R.id.nav_time);
        assertEquals("Mathematics, Anita, 08:00 - 08:45; Lunch, , 08:45 - 09:15; English, Rahul, 09:15 - 10:00; ", day(section));
        shadowOf(section).clickMenuItem(R.id.action_classes);
        // Robolectric keeps the last dialog shown, here the teacher's list of classes.
        AlertDialog classes = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Class 7 - B", classes.getListView().getAdapter().getItem(3).toString());
        // Clicks the item at position 3 with id 3, the class checked just above.
        classes.getListView().performItemClick(null, 3, 3);
        final RecyclerView list = section.findViewById(R.id.rv_weekday);
        // The new class's periods come with a new adapter, so waiting for it to change keeps day()
        // from reading the old class's rows.
        final RecyclerView.Adapter<?> first = list.getAdapter();
        waitFor(() -> list.getAdapter() != first);
        // The new class has other subjects, and one period has no teacher name.
        assertEquals("Science, Anita, 08:00 - 08:45; Lunch, , 08:45 - 09:15; Geography, , 09:15 - 10:00; ", day(section));
    }

    /** The timetable's view is built again (the fragment detached and attached): each period shows once (issue 24). */
    @Test
    public void rebuiltViewListsEachPeriodOnce() {
        // Keeps the periods from the first build so they can be compared after the view is built
        // again.
        EmptyActivity section = drawer(pick(home(false, "9000000001", "parent123"), 0), R.id.nav_time);
        String periods = day(section);
        STTFragment timetable = shown(section, STTFragment.class);
        // commitNow runs each transaction at once, so the detach tears down the view before the
        // attach builds it again.
        section.getSupportFragmentManager().beginTransaction().detach(timetable).commitNow();
        section.getSupportFragmentManager().beginTransaction().attach(timetable).commitNow();
        // The same string shows that the rebuilt list repeats no period.
        assertEquals(periods, day(section));
    }

    @Test
    public void emptyTimetableShowsTheNoDataScreen() {
        // The timetable table is emptied in place, so the section's request finds no periods.
        JsonArray periods = server.table("timetable");
        while (periods.size() > 0) periods.remove(0);
        final EmptyActivity section = drawer(pick(home(false, "9000000001", "parent123"), 0), R.id.nav_time);
        waitFor(() -> top(section) instanceof NoDataFragment);
    }
}
