package com.welravo.skywalk;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.welravo.skywalk.fragment.student.PSFragment;
import com.welravo.skywalk.fragment.teacher.PracticeEditFragment;
import com.welravo.skywalk.fragment.teacher.PracticeFragment;
import com.welravo.skywalk.utils.DownloaderIntent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: practice sets (J22-J25). */
public class PracticeTest extends AppTest {

    /** Waits for the Practice list of the section to hold that many rows. */
    private static RecyclerView practice(ActivityController<EmptyActivity> section, final int rows) {
        final RecyclerView list = section.get().findViewById(R.id.recycleView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static String message(RecyclerView list, int position) {
        return text(row(list, position), R.id.tx_text);
    }

    @Test
    public void studentsSeeTheirSectionsSetsAndTeachersTheirOwn() {
        Home home = studentHome(0);
        ActivityController<EmptyActivity> section = open(home, R.id.nav_pratice);
        RecyclerView list = practice(section, 1);
        View row = row(list, 0);
        assertEquals("Mathematics", text(row, R.id.tx_sub));
        assertEquals("Practice set on decimals.", text(row, R.id.tx_text));
        assertEquals(View.GONE, row.findViewById(R.id.img_home_edit).getVisibility());
        row.findViewById(R.id.tx_attach).performClick();
        final Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloaderIntent.class.getName(), download.getComponent().getClassName());
        assertEquals("Practice", download.getStringExtra("com.welravo.skywalk.utils.extra.PARAM1"));
        assertEquals(1, download.getIntExtra("com.welravo.skywalk.utils.extra.PARAM2", 0));

        back(section);
        logOut(home);
        list = practice(open(teacherHome(), R.id.nav_pratice), 3);
        row = row(list, 0);
        assertEquals("Mathematics (Class 7 - A)", text(row, R.id.tx_sub));
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_home_del).getVisibility());
        assertEquals("Practice set on decimals.", message(list, 2));
    }

    @Test
    public void teacherAddsASetForASectionWithAFile() {
        Home home = teacherHome();
        // A Practice screen opened and closed before must not hear the refresh the add sends.
        ActivityController<EmptyActivity> closed = open(home, R.id.nav_pratice);
        practice(closed, 3);
        back(closed);
        ActivityController<EmptyActivity> section = open(home, R.id.nav_pratice);
        RecyclerView list = practice(section, 3);
        EmptyActivity activity = section.get();
        shadowOf(activity).clickMenuItem(R.id.add_story);
        shadowOf(Looper.getMainLooper()).idle();
        PracticeFragment form = (PracticeFragment) top(activity);
        View v = form.getView();

        v.findViewById(R.id.bt_submit).performClick();
        snackbar(activity, activity.getString(R.string.error_empty_fields));
        v.<EditText>findViewById(R.id.edt_subject).setText("Geometry");
        v.<EditText>findViewById(R.id.edt_homework).setText("Draw three triangles.");
        v.findViewById(R.id.bt_submit).performClick();
        snackbar(activity, activity.getString(R.string.error_select_class));

        v.findViewById(R.id.teacher_subject).performClick();
        choose("Class 5");
        v.findViewById(R.id.bt_submit).performClick();
        snackbar(activity, activity.getString(R.string.error_select_section));

        v.findViewById(R.id.teacher_class).performClick();
        choose("A");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.onActivityResult(0, Activity.RESULT_OK, picked("triangles.pdf", "application/pdf", "%PDF-1.4 triangles".getBytes()));
        assertEquals("triangles.pdf", text(v, R.id.tx_file_name));
        v.findViewById(R.id.bt_submit).performClick();
        snackbar(activity, "Practice Added Successfully");

        JsonObject added = server.table("practice").get(3).getAsJsonObject();
        assertEquals("Geometry", added.get("subject").getAsString());
        assertEquals("1", added.get("idSection").getAsString());
        later(2);
        list = practice(section, 4);
        assertTrue(top(activity) instanceof PSFragment);
        assertEquals("Geometry (Class 5 - A)", text(row(list, 0), R.id.tx_sub));
        noDialogOfClosedScreen();

        logOut(home);
        list = practice(open(studentHome(0), R.id.nav_pratice), 2);
        assertEquals("Draw three triangles.", message(list, 0));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tx_attach).getVisibility());
    }

    @Test
    public void editingPatchesTheRowAndTheStudentSeesIt() {
        Home home = teacherHome();
        ActivityController<EmptyActivity> section = open(home, R.id.nav_pratice);
        RecyclerView list = practice(section, 3);
        EmptyActivity activity = section.get();
        row(list, 2).findViewById(R.id.img_home_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View v = ((PracticeEditFragment) top(activity)).getView();
        final EditText message = v.findViewById(R.id.edt_homework);
        waitFor(() -> message.getText().toString().equals("Practice set on decimals."));
        assertEquals("Class: Class 5", text(v, R.id.teacher_subject));
        message.setText("Decimals: ten new sums.");
        v.findViewById(R.id.bt_submit).performClick();
        snackbar(activity, "Practice Updated Successfully");
        later(2);
        assertTrue(top(activity) instanceof PSFragment);
        assertEquals("Decimals: ten new sums.", message(list, 2));

        logOut(home);
        list = practice(open(studentHome(0), R.id.nav_pratice), 1);
        assertEquals("Decimals: ten new sums.", message(list, 0));
    }

    @Test
    public void deletingRemovesTheRow() {
        ActivityController<EmptyActivity> section = open(teacherHome(), R.id.nav_pratice);
        RecyclerView list = practice(section, 3);
        row(list, 1).findViewById(R.id.img_home_del).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        snackbar(section.get(), "Practice Deleted Successfully");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Algebra warm-up.", message(list, 0));
        assertEquals("Practice set on decimals.", message(list, 1));
        assertEquals(2, server.table("practice").size());
    }
}
