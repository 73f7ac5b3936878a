/*
 * Tests of the attendance screens, run through the AppTest helpers against the replacement server.
 * Each test first edits the server's attendance or students table directly, then logs in as a
 * parent or a teacher and opens the first shortcut tile. It then checks the calendar marks, the
 * day counts, the snackbars and the rows the server stored. The seeding has to happen before
 * login, because the screen asks for its month or class as soon as it opens.
 */
package com.welravo.skywalk;

import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welravo.skywalk.url.ApiConnector;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Date;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The student's monthly attendance and the teacher's register (issue 14). */
public class AttendanceTest extends AppTest {
    /**
     * These are the marks the calendar uses: the checks below show that P and IN both give GREEN,
     * and A gives RED.
     */
    private static final int GREEN = Color.parseColor("#33a532"), RED = Color.parseColor("#cc0605");

    /** The colours marked on the calendar for a day, once they are there. */
    private static List<Integer> marks(final CompactCalendarView calendar, LocalDate day) {
        // Date.valueOf turns the LocalDate into a java.sql.Date, which is a java.util.Date, so it
        // can be used as the calendar's key for that day.
        final java.util.Date date = Date.valueOf(day);
        // The month's events arrive from the server after the screen opens, so this waits for them
        // (waitFor fails after 10 s).
        waitFor(() -> !calendar.getEvents(date).isEmpty());
        List<Integer> colours = new ArrayList<>();
        for (Event event : calendar.getEvents(date)) colours.add(event.getColor());
        return colours;
    }

    /**
     * The row only changes what the server answers to later requests, so it must be added before
     * the screen loads that month.
     */
    private void attendance(String idStudent, LocalDate date, String status) {
        JsonObject row = new JsonObject();
        row.addProperty("idStudent", idStudent);
        row.addProperty("date", date.toString());
        row.addProperty("status", status);
        server.table("attendance").add(row);
    }

    @Test
    public void studentSeesTheMonthMarkedAndStepsThroughMonths() {
        JsonArray rows = server.table("attendance");
        // Walking backwards keeps the remaining indices valid after each remove; clearing student
        // 1's rows first means the counts below reflect only the rows seeded here.
        for (int i = rows.size() - 1; i >= 0; i--) if (rows.get(i).getAsJsonObject().get("idStudent").getAsString().equals("1")) rows.remove(i);
        // All three seeded days fall within the current month, since first.plusDays(2) is at most
        // day 3.
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        attendance("1", first, "P");
        attendance("1", first.plusDays(1), "A");
        attendance("1", first.plusDays(2), "IN");
        attendance("1", first.minusMonths(1).plusDays(4), "A");

        // The assertions below rely on the first child in the picker being student 1.
        EmptyActivity section = tile(pick(home(false, "9000000001", "parent123"), 0), 0);
        CompactCalendarView calendar = section.findViewById(R.id.compactCalendarView);
        assertEquals(singletonList(GREEN), marks(calendar, first));
        assertEquals(singletonList(RED), marks(calendar, first.plusDays(1)));
        assertEquals(singletonList(GREEN), marks(calendar, first.plusDays(2)));
        // The three seeded rows are P, A and IN, giving total 3, absent 1 (the A) and present 2 (P
        // plus IN), so IN counts as present.
        assertEquals("Total working days: 3 days", text(section.getWindow().getDecorView(), R.id.tx_label_five));
        assertEquals("Absent: 1 days", text(section.getWindow().getDecorView(), R.id.tx_label_six));
        assertEquals("Present: 2 days", text(section.getWindow().getDecorView(), R.id.tx_label_seven));

        section.findViewById(R.id.img_prev).performClick();
        assertEquals(singletonList(RED), marks(calendar, first.minusMonths(1).plusDays(4)));
        // The previous month holds the single A row, so the counts are total 1, absent 1 and
        // present 0.
        assertEquals("Total working days: 1 days", text(section.getWindow().getDecorView(), R.id.tx_label_five));
        assertEquals("Absent: 1 days", text(section.getWindow().getDecorView(), R.id.tx_label_six));
        assertEquals("Present: 0 days", text(section.getWindow().getDecorView(), R.id.tx_label_seven));
        // Two steps forward land on next month, for which no row exists.
        section.findViewById(R.id.img_next).performClick();
        section.findViewById(R.id.img_next).performClick();
        final EmptyActivity shown = section;
        waitFor(() -> snackbar(shown, "No data available for this month"));
    }

    /** The user leaves while a month's request is answered 404: the app stays up (issue 24). */
    @Test
    public void leavingBeforeAnErrorAnswerKeepsTheAppUp() {
        EmptyActivity section = tile(pick(home(false, "9000000001", "parent123"), 0), 0);
        // Waiting for the first month's dialog to close leaves the coming request as the only one
        // in flight.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ApiConnector.url = server.url() + "gone/";
        section.findViewById(R.id.img_prev).performClick();
        // The screen is destroyed before its answer is handled; answered() then delivers that
        // answer, and the test passes if nothing throws.
        leave(section);
        answered();
    }

    @Test
    public void teacherTakesAttendanceAndTheStudentSeesIt() {
        Home home = home(true, "9100000001", "teacher123");
        final EmptyActivity section = tile(home, 0);
        // Submitting before any class is chosen must store nothing, so the table size is compared
        // with this count.
        int stored = server.table("attendance").size();
        section.findViewById(R.id.bt_attendanceSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stored, server.table("attendance").size());

        final TextView chooser = section.findViewById(R.id.tx_class);
        choose(chooser, "Class 5 - B");
        assertEquals("Class 5 - B", chooser.getText().toString());
        final RecyclerView students = section.findViewById(R.id.rv_attendance);
        waitFor(() -> students.getAdapter() != null);
        View kabir = laidOut(students).getChildAt(0), sara = students.getChildAt(1);
        assertEquals("Kabir  Singh", text(kabir, R.id.tx_name_nav));
        kabir.findViewById(R.id.tx_attendence).performClick();
        // Kabir's row holder, now showing P, reused for Sara (not yet marked) shows the empty box.
        assertEquals("", text(rebind(students, laidOut(students).getChildAt(0), 1), R.id.tx_attendence));
        // Rebinding row 0 gives Kabir's holder back to Kabir before the next taps.
        rebind(students, students.getChildAt(0), 0);
        // Sara is tapped twice: the first tap shows P, as it did for Kabir, and the second turns
        // it to A.
        sara.findViewById(R.id.tx_attendence).performClick();
        laidOut(students).getChildAt(1).findViewById(R.id.tx_attendence).performClick();
        laidOut(students);
        assertEquals("P", text(students.getChildAt(0), R.id.tx_attendence));
        assertEquals("A", text(students.getChildAt(1), R.id.tx_attendence));
        section.findViewById(R.id.bt_attendanceSubmit).performClick();
        waitFor(() -> snackbar(section, "Attendance Updated Successfully"));
        // The submit stores one row per marked student with today's date: student 3 is P and
        // student 6 is A.
        assertEquals("P", status("3", LocalDate.now()));
        assertEquals("A", status("6", LocalDate.now()));

        logOut(home);
        EmptyActivity kabirs = tile(home(false, "9000000002", "parent456"), 0);
        assertEquals(singletonList(GREEN), marks(kabirs.findViewById(R.id.compactCalendarView), LocalDate.now()));
    }

    /** Issue 21: a class without students empties the register; leaving right after a submit keeps the app up. */
    @Test
    public void emptyClassClearsTheRegisterAndLeavingAfterSubmitIsSafe() {
        JsonArray rows = server.table("students");
        // With section 3's students removed, Class 7 - A (chosen below) has no students.
        for (int i = rows.size() - 1; i >= 0; i--) if (rows.get(i).getAsJsonObject().get("idSection").getAsString().equals("3")) rows.remove(i);
        final EmptyActivity section = tile(home(true, "9100000001", "teacher123"), 0);
        final TextView chooser = section.findViewById(R.id.tx_class);
        final RecyclerView students = section.findViewById(R.id.rv_attendance);
        choose(chooser, "Class 5 - B");
        waitFor(() -> students.getAdapter() != null);
        choose(chooser, "Class 7 - A");
        waitFor(() -> snackbar(section, "No students available in this class"));
        // The register is cleared to no adapter at all, rather than keeping Class 5 - B's rows.
        assertEquals(null, students.getAdapter());

        choose(chooser, "Class 5 - B");
        waitFor(() -> students.getAdapter() != null);
        section.findViewById(R.id.bt_attendanceSubmit).performClick();
        waitFor(() -> snackbar(section, "Attendance Updated Successfully"));
        back(section);
        // Delayed main-thread work from the submit runs after the screen is gone; the test passes
        // if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Returns the status of the first row for that student and date, or null if no such row
     * exists.
     */
    private String status(String idStudent, LocalDate date) {
        for (JsonElement e : server.table("attendance")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("idStudent").getAsString().equals(idStudent) && row.get("date").getAsString().equals(date.toString())) return row.get("status").getAsString();
        }
        return null;
    }
}
