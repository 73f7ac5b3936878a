/*
 * Tests the practice-set screens reached from Home's drawer, as a parent and as a teacher:
 * listing, paging, adding, editing and deleting sets, and the server rows those changes leave.
 * practice() waits for the list to reach a row count before rows are read by position. Teacher
 * forms are filled through helpers for spinners and picked files and then submitted, with each
 * refusal and each success awaited as a snackbar. Several tests hold AsyncTask work or close a
 * screen early to check that late results do not break a closed screen.
 */
package com.welravo.skywalk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.welravo.skywalk.fragment.student.PSFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: practice sets (J22-J25). */
public class PracticeTest extends AppTest {

    /** Waits for the section's practice list to hold that many rows. */
    private static RecyclerView practice(EmptyActivity section, final int rows) {
        final RecyclerView list = section.findViewById(R.id.recycleView);
        // The adapter is checked first because it may still be null right after the screen opens.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static String message(RecyclerView list, int position) {
        return text(row(list, position), R.id.tx_text);
    }


    @Test
    public void studentsSeeTheirSectionsSetsAndTeachersTheirOwn() {
        Home home = pick(home(false, "9000000001", "parent123"), 0);
        EmptyActivity section = drawer(home, R.id.nav_pratice);
        RecyclerView list = practice(section, 1);
        View row = row(list, 0);
        assertEquals("Mathematics", text(row, R.id.tx_sub));
        assertEquals("Practice set on decimals.", text(row, R.id.tx_text));
        // A parent's row has no edit control; teacher rows show delete, as checked below.
        assertEquals(View.GONE, row.findViewById(R.id.img_home_edit).getVisibility());
        row.findViewById(R.id.tx_attach).performClick();
        download();
        // The attachment is saved as Practice_1.pdf in the app's external files directory.
        waitFor(() -> new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Practice_1.pdf").exists());

        back(section);
        // Logging out first lets the same app run switch from parent to teacher.
        logOut(home);
        list = practice(drawer(home(true, "9100000001", "teacher123"), R.id.nav_pratice), 3);
        row = row(list, 0);
        // Teacher rows add the class and section to the subject, and the parent's one set is the
        // teacher's last of three.
        assertEquals("Mathematics (Class 7 - A)", text(row, R.id.tx_sub));
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_home_del).getVisibility());
        assertEquals("Practice set on decimals.", message(list, 2));
    }

    /** Each time the end is reached the next page comes; while a refresh reloads the list its rows scroll and take a tap and an edit (issue 24). */
    @Test
    public void everyPageComesAndTheListWorksDuringARefresh() throws Exception {
        // With 42 more rows the teacher has 45, which with pages of 20 means 20, 20 and 5: each
        // bottom() call reaches the end and brings the next page.
        copies("practice", "idSet", "1", 42);
        EmptyActivity section = drawer(home(true, "9100000001", "teacher123"), R.id.nav_pratice);
        RecyclerView list = bottom(bottom(rows(section)));
        assertEquals(45, list.getAdapter().getItemCount());
        // While the refresh runs, the list is scrolled, a row's attachment tapped and an edit
        // refresh sent synchronously, and none of this may fail.
        pull(top(section));
        list.scrollBy(-1000, -1000);
        row(list, 44).findViewById(R.id.img_attachment).performClick();
        LocalBroadcastManager.getInstance(section).sendBroadcastSync(new Intent("refresh-list").putExtra("edit", true));
        // After the reload only the first page of 20 rows is back.
        assertEquals(20, rows(section).getAdapter().getItemCount());
    }

    @Test
    public void teacherAddsASetForASectionWithAFile() throws Exception {
        Home home = home(true, "9100000001", "teacher123");
        // A Practice screen opened and closed before must not hear the refresh the add sends.
        EmptyActivity closed = drawer(home, R.id.nav_pratice);
        practice(closed, 3);
        back(closed);
        EmptyActivity section = drawer(home, R.id.nav_pratice);
        practice(section, 3);
        Fragment form = add(section);
        View v = form.getView();

        // Submitting with nothing filled, then after each field in turn, shows the checks in
        // order: empty fields, class, then section.
        v.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> snackbar(section, section.getString(R.string.error_empty_fields)));
        v.<EditText>findViewById(R.id.edt_subject).setText("Geometry");
        v.<EditText>findViewById(R.id.edt_homework).setText("Draw three triangles.");
        v.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> snackbar(section, section.getString(R.string.error_select_class)));
        choose(v.findViewById(R.id.teacher_subject), "Class 5");
        v.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> snackbar(section, section.getString(R.string.error_select_section)));
        choose(v.findViewById(R.id.teacher_class), "A");
        // The picked file's name must show in the form before submission.
        pick(form, "triangles.pdf", "application/pdf", "%PDF-1.4 triangles".getBytes());
        assertEquals("triangles.pdf", text(v, R.id.tx_file_name));
        v.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> snackbar(section, "Practice Added Successfully"));

        // The new set is the server's fourth row, and Class 5 with section A is sent as section id
        // 1.
        JsonObject added = server.table("practice").get(3).getAsJsonObject();
        assertEquals("Geometry", added.get("subject").getAsString());
        assertEquals("1", added.get("idSection").getAsString());
        // Idling two seconds lets the form close itself after the success and the list reload with
        // the new set on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView list = practice(section, 4);
        assertTrue(top(section) instanceof PSFragment);
        assertEquals("Geometry (Class 5 - A)", text(row(list, 0), R.id.tx_sub));
        noDialogOfClosedScreen();

        logOut(home);
        // The parent now sees two sets, the new one first with an attachment link.
        list = practice(drawer(pick(home(false, "9000000001", "parent123"), 0), R.id.nav_pratice), 2);
        assertEquals("Draw three triangles.", message(list, 0));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tx_attach).getVisibility());
    }

    @Test
    public void editingPatchesTheRowAndTheStudentSeesIt() {
        Home home = home(true, "9100000001", "teacher123");
        EmptyActivity section = drawer(home, R.id.nav_pratice);
        RecyclerView list = practice(section, 3);
        // Row 2 is the set the parent also sees; the form fills in from the server, so its message
        // is awaited.
        row(list, 2).findViewById(R.id.img_home_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View v = top(section).getView();
        EditText message = v.findViewById(R.id.edt_homework);
        waitFor(() -> message.getText().toString().equals("Practice set on decimals."));
        assertEquals("Class: Class 5", text(v, R.id.teacher_subject));
        message.setText("Decimals: ten new sums.");
        v.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> snackbar(section, "Practice Updated Successfully"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(top(section) instanceof PSFragment);
        // The edit changes row 2 in place instead of adding a row.
        assertEquals("Decimals: ten new sums.", message(list, 2));

        logOut(home);
        list = practice(drawer(pick(home(false, "9000000001", "parent123"), 0), R.id.nav_pratice), 1);
        assertEquals("Decimals: ten new sums.", message(list, 0));
    }

    @Test
    public void deletingRemovesTheRow() {
        EmptyActivity section = drawer(home(true, "9100000001", "teacher123"), R.id.nav_pratice);
        RecyclerView list = practice(section, 3);
        // Deleting asks first; the positive button of the confirmation sends it.
        row(list, 1).findViewById(R.id.img_home_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> snackbar(section, "Practice Deleted Successfully"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Algebra warm-up.", message(list, 0));
        assertEquals("Practice set on decimals.", message(list, 1));
        // The server's practice table shrinks from three rows to two as well.
        assertEquals(2, server.table("practice").size());
    }

    /** Issue 22: another class needs its own sections; a file that cannot be read; Back before the form closes itself. */
    @Test
    public void anotherClassNeedsItsOwnSections() throws Exception {
        EmptyActivity section = drawer(home(true, "9100000001", "teacher123"), R.id.nav_pratice);
        practice(section, 3);
        Fragment form = add(section);
        View v = form.getView();
        v.<EditText>findViewById(R.id.edt_subject).setText("Science");
        v.<EditText>findViewById(R.id.edt_homework).setText("Shadows at noon.");
        // Choosing Class 5 and section B loads that section's students; switching to Class 7
        // afterwards must clear the section, so submit is refused until one is chosen again.
        choose(v.findViewById(R.id.teacher_subject), "Class 5");
        choose(v.findViewById(R.id.teacher_class), "B");
        RecyclerView students = v.findViewById(R.id.rv_ecno);
        waitFor(() -> students.getAdapter() != null);
        choose(v.findViewById(R.id.teacher_subject), "Class 7");
        v.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> snackbar(section, section.getString(R.string.error_select_section)));
        choose(v.findViewById(R.id.teacher_class), "A");
        Robolectric.setupContentProvider(PickedFiles.class, "picked");
        // The URI is handed to onActivityResult as a file picker would return it, and the add must
        // still go through.
        form.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked/gone/shadows.pdf")));
        v.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> snackbar(section, "Practice Added Successfully"));
        JsonObject added = server.table("practice").get(3).getAsJsonObject();
        // Class 7 with section A is sent as section id 3.
        assertEquals("3", added.get("idSection").getAsString());
        back(section);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(top(section) instanceof PSFragment);
        practice(section, 4);
    }

    /** Issue 22: editing a set that is gone, or of a section no longer taught, with a file of no known type. */
    @Test
    public void editCopesWithWhatIsNoLongerThere() throws Exception {
        server.table("teacherClasses").remove(2); // Class 7 A, the section of "Algebra warm-up."
        EmptyActivity section = drawer(home(true, "9100000001", "teacher123"), R.id.nav_pratice);
        RecyclerView list = practice(section, 3);
        server.table("practice").remove(1); // "Ten questions on light and shadows."
        row(list, 1).findViewById(R.id.img_home_edit).performClick();
        // Editing a set removed on the server shows the no-data snackbar; the form is still
        // filled, submitted and then left with Back.
        waitFor(() -> snackbar(section, section.getString(R.string.error_no_data)));
        View v = top(section).getView();
        v.<EditText>findViewById(R.id.edt_subject).setText("Physics");
        v.<EditText>findViewById(R.id.edt_homework).setText("Light and shadows, again.");
        v.findViewById(R.id.bt_submit).performClick();
        back(section);
        row(list, 0).findViewById(R.id.img_home_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment form = top(section);
        waitFor(() -> text(form.getView(), R.id.edt_homework).equals("Algebra warm-up."));
        // With its section no longer taught, the form shows the section label with nothing after
        // it.
        assertEquals("Sec : ", text(form.getView(), R.id.teacher_class));
        // A null MIME type must still let the update go through.
        pick(form, "algebra.txt", null, "x + 2 = 5".getBytes());
        form.getView().findViewById(R.id.bt_submit).performClick();
        waitFor(() -> snackbar(section, "Practice Updated Successfully"));
        back(section);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(top(section) instanceof PSFragment);
        // The server still holds two sets, so the failed edit added none.
        assertEquals(2, server.table("practice").size());

        // Back before the class table is read: the closed screen loads nothing and leaves no spinner.
        java.util.List<Runnable> held = new java.util.ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        row(list, 1).findViewById(R.id.img_home_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        back(section);
        // held.get(0) is the read the edit queued; it runs on a worker thread and is joined, so
        // its result is posted before the main looper idles.
        Thread worker = new Thread(held.get(0));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        // The closed screen must leave no dialog showing.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
