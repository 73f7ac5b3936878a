/*
 * Robolectric tests of the homework list and of the teacher's add, edit and delete forms, against
 * the base class's in-memory server tables. Each test opens the homework section from the drawer,
 * acts on rows or form fields, and waits for the snackbar that ends the request. It then checks
 * the "homework" and "files" tables directly through homework(id) and file(path). Several tests
 * log out and back in as a parent to confirm what the student's list now shows. After a successful
 * submit the form returns to the list on its own, which tests observe by idling the main looper
 * for two seconds.
 */
package com.welravo.skywalk;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welravo.skywalk.fragment.student.HSFragment;
import com.welravo.skywalk.fragment.student.NoDataFragment;
import com.welravo.skywalk.fragment.teacher.HTEditFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The four seeded homework rows have ids 1 to 4, so new rows get ids 5 onward.
 */
public class HomeworkTest extends AppTest {

    /** J18: each sees their homework; the attachment mark downloads the file. */
    @Test
    public void studentAndTeacherSeeHomework() {
        final Home teacher = home(true, "9100000001", "teacher123");
        EmptyActivity homework = drawer(teacher, R.id.nav_home);
        RecyclerView list = rows(homework);
        // The teacher sees all four seeded homework rows across the classes they teach.
        assertEquals(4, list.getAdapter().getItemCount());
        View fractions = rowWith(list, R.id.tx_text, "Exercise 4.2");
        assertEquals("Mathematics (Class 5 - A)", text(fractions, R.id.tx_sub));
        assertEquals("Science (Class 7 - B)", text(rowWith(list, R.id.tx_text, "Draw the parts"), R.id.tx_sub));
        fractions.findViewById(R.id.img_attachment).performClick();
        // After the attachment mark is tapped, download() lets the file transfer run; the bytes
        // land in the app's external files directory.
        download();
        final File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Homework_1.pdf");
        final byte[] stored = Base64.getDecoder().decode(file("schools/1/homework/hw-fractions.pdf").get("data").getAsString());
        // The write finishes asynchronously, so the test waits until the saved bytes equal the
        // Base64-decoded data held for the stored file.
        waitFor(() -> Arrays.equals(stored, Files.readAllBytes(file.toPath())));

        logOut(teacher);
        list = rows(drawer(home(false, "9000000002", "parent456"), R.id.nav_home));
        // The parent sees only the single homework of their child's section.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Mathematics", text(row, R.id.tx_sub));
        assertEquals("Learn the tables of 12 and 13.", text(row, R.id.tx_text));
        // A homework without a file hides the attachment label entirely (GONE), not just
        // invisibly.
        assertEquals(View.GONE, row.findViewById(R.id.tx_attach).getVisibility());
    }


    /** Each time the end is reached the next page comes; a row tapped while a refresh reloads is ignored (issue 24). */
    @Test
    public void everyPageComesAndARowTappedDuringARefreshIsIgnored() throws Exception {
        // Adds 41 copies of homework 1, giving 45 rows in all.
        copies("homework", "idHomework", "1", 41);
        EmptyActivity homework = drawer(home(true, "9100000001", "teacher123"), R.id.nav_home);
        // With pages of 20, reaching the bottom twice loads 20 + 20 + 5 rows; 45 shows every page
        // arrived.
        RecyclerView list = bottom(bottom(rows(homework)));
        assertEquals(45, list.getAdapter().getItemCount());
        // Starts a pull-to-refresh on the list fragment.
        pull(top(homework));
        row(list, 2).findViewById(R.id.img_attachment).performClick();
        // The tap during the reload is ignored, and the refreshed list holds just the first page
        // of 20 rows.
        assertEquals(20, rows(homework).getAdapter().getItemCount());
    }

    /** J19: once for a whole section with a file, once for two ticked students of two sections. */
    @Test
    public void teacherAddsHomeworkForSectionAndForTickedStudents() throws Exception {
        final Home teacher = home(true, "9100000001", "teacher123");
        final EmptyActivity homework = drawer(teacher, R.id.nav_home);
        rows(homework);
        Fragment form = add(homework);
        View v = form.getView();
        // The first spinner picks the class and the second the section, as the chosen values show.
        choose(v.findViewById(R.id.teacher_subject), "Class 5");
        choose(v.findViewById(R.id.teacher_class), "B");
        v.<EditText>findViewById(R.id.edt_subject).setText("Mathematics");
        v.<EditText>findViewById(R.id.edt_homework).setText("Tables of 14.");
        // A small byte array standing in for a PDF, so the uploaded copy can be compared byte for
        // byte.
        byte[] sheet = "%PDF-1.4 tables".getBytes(StandardCharsets.US_ASCII);
        pick(form, "tables.pdf", "application/pdf", sheet);
        v.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> snackbar(homework, "HomeWork Added Successfully"));
        // The new row is id 5, the first after the four seeded rows.
        JsonObject added = homework(5);
        // Class 5 section B is stored as section "2"; homework for a whole section carries no
        // "students" list.
        assertEquals("2", added.get("idSection").getAsString());
        assertEquals(false, added.has("students"));
        assertArrayEquals(sheet, Base64.getDecoder().decode(file("schools/1/homework/" + added.get("homeworkFile").getAsString()).get("data").getAsString()));
        // The form returns to the list after a delay, so idling two seconds lets that transition
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> top(homework) instanceof HSFragment);

        form = add(homework);
        v = form.getView();
        choose(v.findViewById(R.id.teacher_subject), "Class 5");
        // "--Select All--" lists the students of every section of the class, four here.
        choose(v.findViewById(R.id.teacher_class), "--Select All--");
        final RecyclerView students = v.findViewById(R.id.rv_ecno);
        waitFor(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 4);
        laidOut(students);
        // Ticks two students from different sections.
        rowWith(students, R.id.tx_name_nav, "Isha").findViewById(R.id.tx_attendence).performClick();
        rowWith(students, R.id.tx_name_nav, "Kabir").findViewById(R.id.tx_attendence).performClick();
        v.<EditText>findViewById(R.id.edt_subject).setText("English");
        v.<EditText>findViewById(R.id.edt_homework).setText("Read chapter 3 aloud.");
        v.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> snackbar(homework, "HomeWork Added Successfully"));
        // One homework per section of the ticked students is added: 5 + 2 = 7 rows.
        assertEquals(7, server.table("homework").size());
        JsonArray targeted = new JsonArray();
        targeted.add("3");
        targeted.add("4");
        // Both new rows, ids 6 and 7, carry the same ticked student ids ["3","4"].
        assertEquals(targeted, homework(6).get("students"));
        assertEquals(targeted, homework(7).get("students"));

        logOut(teacher);
        Home kabir = home(false, "9000000002", "parent456");
        // The parent of a ticked student sees the new English homework besides their two
        // Mathematics rows.
        assertEquals(Arrays.asList("English", "Mathematics", "Mathematics"), subjects(rows(drawer(kabir, R.id.nav_home))));
        logOut(kabir);
        Home aarav = pick(home(false, "9000000001", "parent123"), 0);
        // The other parent's first child was not ticked, so only their Mathematics row remains.
        assertEquals(Arrays.asList("Mathematics"), subjects(rows(drawer(aarav, R.id.nav_home))));
    }

    /** J19: empty texts, no class and no section each stop the form. */
    @Test
    public void addingNeedsTextsClassAndSection() {
        // The checks run in order: empty texts first, then missing class, then missing section.
        final EmptyActivity homework = drawer(home(true, "9100000001", "teacher123"), R.id.nav_home);
        rows(homework);
        View v = add(homework).getView();
        v.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> snackbar(homework, homework.getString(R.string.error_empty_fields)));
        v.<EditText>findViewById(R.id.edt_subject).setText("Mathematics");
        v.<EditText>findViewById(R.id.edt_homework).setText("Tables of 14.");
        v.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> snackbar(homework, homework.getString(R.string.error_select_class)));
        choose(v.findViewById(R.id.teacher_subject), "Class 5");
        v.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> snackbar(homework, homework.getString(R.string.error_select_section)));
        // No rejected submit reached the server, so the table still holds the four seeded rows.
        assertEquals(4, server.table("homework").size());
    }

    /** J20 */
    @Test
    public void teacherEditsHomeworkAndTheStudentSeesIt() {
        final Home teacher = home(true, "9100000001", "teacher123");
        final EmptyActivity homework = drawer(teacher, R.id.nav_home);
        rowWith(rows(homework), R.id.tx_text, "Learn the tables").findViewById(R.id.img_home_edit).performClick();
        waitFor(() -> top(homework) instanceof HTEditFragment);
        final View v = top(homework).getView();
        // The form loads the homework asynchronously; the test waits for the text before reading
        // the labels.
        waitFor(() -> text(v, R.id.edt_homework).equals("Learn the tables of 12 and 13."));
        // The edit form shows the class and section as fixed labels.
        assertEquals("Class: Class 5", text(v, R.id.teacher_subject));
        assertEquals("Sec : B", text(v, R.id.teacher_class));
        v.<EditText>findViewById(R.id.edt_subject).setText("Maths");
        v.<EditText>findViewById(R.id.edt_homework).setText("Learn the tables of 14.");
        v.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> snackbar(homework, "HomeWork Updated Successfully"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> top(homework) instanceof HSFragment);

        logOut(teacher);
        View row = rows(drawer(home(false, "9000000002", "parent456"), R.id.nav_home)).getChildAt(0);
        assertEquals("Maths", text(row, R.id.tx_sub));
        assertEquals("Learn the tables of 14.", text(row, R.id.tx_text));
    }

    /** J21 */
    @Test
    public void teacherDeletesHomeworkFromBothLists() {
        final Home teacher = home(true, "9100000001", "teacher123");
        final EmptyActivity homework = drawer(teacher, R.id.nav_home);
        final RecyclerView list = rows(homework);
        // Keeping the old adapter lets the test wait for a new one, which means the list was
        // reloaded after the delete.
        final RecyclerView.Adapter<?> old = list.getAdapter();
        rowWith(list, R.id.tx_text, "Learn the tables").findViewById(R.id.img_home_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> snackbar(homework, "Deleted Successfully") && list.getAdapter() != old);
        assertEquals(3, rows(homework).getAdapter().getItemCount());
        // homework(4) returns null once the row is gone from the server.
        assertEquals(null, homework(4));

        logOut(teacher);
        final EmptyActivity student = drawer(home(false, "9000000002", "parent456"), R.id.nav_home);
        // With no homework left, the student's section shows the NoDataFragment placeholder.
        waitFor(() -> top(student) instanceof NoDataFragment);
    }

    /** Issue 22: another class needs its own sections; a file of no known type; Back before the form closes itself. */
    @Test
    public void anotherClassNeedsItsOwnSections() throws Exception {
        final EmptyActivity homework = drawer(home(true, "9100000001", "teacher123"), R.id.nav_home);
        rows(homework);
        Fragment form = add(homework);
        View v = form.getView();
        v.<EditText>findViewById(R.id.edt_subject).setText("Science");
        v.<EditText>findViewById(R.id.edt_homework).setText("Press two leaves.");
        choose(v.findViewById(R.id.teacher_subject), "Class 5");
        choose(v.findViewById(R.id.teacher_class), "B");
        final RecyclerView students = v.findViewById(R.id.rv_ecno);
        waitFor(() -> students.getAdapter() != null);
        // Choosing another class clears the section picked for the first one, so the submit below
        // is refused.
        choose(v.findViewById(R.id.teacher_subject), "Class 7");
        v.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> snackbar(homework, homework.getString(R.string.error_select_section)));
        // The refused submit added nothing.
        assertEquals(4, server.table("homework").size());
        choose(v.findViewById(R.id.teacher_class), "A");
        // A null MIME type is passed to cover a file whose type is not known.
        pick(form, "leaves.pdf", null, "%PDF-1.4 leaves".getBytes(StandardCharsets.US_ASCII));
        v.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> snackbar(homework, "HomeWork Added Successfully"));
        // Class 7 section A is stored as section "3".
        assertEquals("3", homework(5).get("idSection").getAsString());
        // Going back before the delayed close must still leave the list on top once the looper has
        // idled.
        back(homework);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(top(homework) instanceof HSFragment);
    }

    /** Issue 22: editing homework that is gone, whose students are gone, or of a section no longer taught. */
    @Test
    public void editCopesWithWhatIsNoLongerThere() throws Exception {
        server.table("teacherClasses").remove(1); // Class 5 B, the section of "Learn the tables"
        final EmptyActivity homework = drawer(home(true, "9100000001", "teacher123"), R.id.nav_home);
        RecyclerView list = rows(homework);
        server.table("homework").remove(0); // "Exercise 4.2"
        server.table("students").remove(3); // Isha, the one student of "Redo the test corrections"
        // This homework was removed from the server after the list loaded, so opening its form
        // reports no data.
        View v = edit(homework, list, "Exercise 4.2").getView();
        waitFor(() -> snackbar(homework, homework.getString(R.string.error_no_data)));
        v.<EditText>findViewById(R.id.edt_subject).setText("Maths");
        v.<EditText>findViewById(R.id.edt_homework).setText("Exercise 4.3.");
        v.findViewById(R.id.bt_submit).performClick();
        back(homework);
        final View redo = edit(homework, list, "Redo the test").getView();
        waitFor(() -> text(redo, R.id.edt_homework).startsWith("Redo"));
        // With its only student gone, the per-student checkbox is hidden (INVISIBLE).
        assertEquals(View.INVISIBLE, redo.findViewById(R.id.checkBox).getVisibility());
        back(homework);
        final Fragment form = edit(homework, list, "Learn the tables");
        waitFor(() -> text(form.getView(), R.id.edt_homework).startsWith("Learn"));
        // The section is no longer taught, so the section label is left without a value.
        assertEquals("Sec : ", text(form.getView(), R.id.teacher_class));
        pick(form, "tables.pdf", null, "%PDF-1.4 tables".getBytes(StandardCharsets.US_ASCII));
        form.getView().findViewById(R.id.bt_submit).performClick();
        waitFor(() -> snackbar(homework, "HomeWork Updated Successfully"));
        // The upload made with a null type is stored as "application/octet-stream".
        assertEquals("application/octet-stream", file("schools/1/homework/" + homework(4).get("homeworkFile").getAsString()).get("contentType").getAsString());
        back(homework);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(top(homework) instanceof HSFragment);
    }

    /**
     * Taps the edit mark of the row whose text contains the given words and waits for
     * HTEditFragment to come on top.
     */
    static Fragment edit(EmptyActivity homework, RecyclerView list, String row) {
        rowWith(list, R.id.tx_text, row).findViewById(R.id.img_home_edit).performClick();
        waitFor(() -> top(homework) instanceof HTEditFragment);
        return top(homework);
    }

    /**
     * Collects the subject of each attached row, so only rows currently laid out are listed.
     */
    static List<String> subjects(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), R.id.tx_sub));
        return out;
    }

    /**
     * Scans the server's homework table by "idHomework"; returns null when no row has that id.
     */
    JsonObject homework(int id) {
        for (JsonElement h : server.table("homework")) {
            if (h.getAsJsonObject().get("idHomework").getAsInt() == id) return h.getAsJsonObject();
        }
        return null;
    }

    /**
     * Scans the server's files table for an exact "path" match; returns null when there is none.
     */
    JsonObject file(String path) {
        for (JsonElement f : server.table("files")) {
            if (f.getAsJsonObject().get("path").getAsString().equals(path)) return f.getAsJsonObject();
        }
        return null;
    }
}
