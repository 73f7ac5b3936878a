package com.welravo.skywalk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welravo.skywalk.fragment.ReadStory;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: positive news (J26-J29), thoughts (J30-J33) and short stories (J34-J37). */
public class ReadingTest extends AppTest {

    /** One of the three sections: drawer item, list, store table, row title view, word of its messages, image folder. */
    private static final class Kind {
        final int nav, list, title;
        final String table, name, folder;

        Kind(int nav, int list, int title, String table, String name, String folder) {
            this.nav = nav; this.list = list; this.title = title; this.table = table; this.name = name; this.folder = folder;
        }
    }

    private static final Kind NEWS = new Kind(R.id.nav_news, R.id.rv_news, R.id.news_title, "news", "News", "positivenews");
    private static final Kind THOUGHTS = new Kind(R.id.nav_thought, R.id.rv_thoughts, R.id.tx_thought, "thoughts", "Thoughts", "thoughts");
    private static final Kind STORIES = new Kind(R.id.nav_ss, R.id.recycleView, R.id.title, "stories", "Stories", "stories");
    private static final Kind[] KINDS = {NEWS, THOUGHTS, STORIES};

    private static final byte[] IMAGE = "JFIF sunrise".getBytes();

    /** Waits for the section's list to hold that many rows. */
    private static RecyclerView list(ActivityController<EmptyActivity> section, Kind kind, final int rows) {
        final RecyclerView list = section.get().findViewById(kind.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** The screen on top in the section (Glide adds its own fragment outside the container). */
    private static Fragment screen(ActivityController<EmptyActivity> section) {
        return section.get().getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private static String title(Kind kind, RecyclerView list, int position) {
        return text(row(list, position), kind.title);
    }

    /** Taps the row's title and waits for the full view to show it; returns the full text. */
    private static String readFull(ActivityController<EmptyActivity> section, Kind kind, RecyclerView list, int position, final String title) {
        row(list, position).findViewById(kind.title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View full = ((ReadStory) screen(section)).getView();
        waitFor(() -> text(full, R.id.title).equals(title));
        return text(full, R.id.story);
    }

    /** Taps the add item of the section's menu and returns the form it opens. */
    private static View form(ActivityController<EmptyActivity> section) {
        shadowOf(section.get()).clickMenuItem(R.id.add_story);
        shadowOf(Looper.getMainLooper()).idle();
        return screen(section).getView();
    }

    /** Fills the fields the form has (title, source, text). */
    private static void fill(View form, String title, String source, String text) {
        EditText edtTitle = form.findViewById(R.id.edt_title);
        if (edtTitle != null) edtTitle.setText(title);
        form.<EditText>findViewById(R.id.edt_source).setText(source);
        form.<EditText>findViewById(R.id.edt_story).setText(text);
    }

    /** Adds an item for the class (or "--Select All--") with an image, and waits until the form has closed. */
    private static void add(ActivityController<EmptyActivity> section, Kind kind, String classes, String title) {
        final View form = form(section);
        Fragment fragment = screen(section);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        form.findViewById(R.id.tx_class_select).performClick();
        choose(classes);
        if (dialog().isShowing()) dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        fill(form, title, "Staff room", title + ", in full.");
        fragment.onActivityResult(0, Activity.RESULT_OK, picked("sunrise.jpg", "image/jpeg", IMAGE));
        assertEquals("sunrise.jpg", text(form, R.id.tx_file_name));
        form.findViewById(R.id.bt_submit).performClick();
        snackbar(section.get(), kind.name + " Added Successfully");
        later(2);
        assertFalse(fragment.isAdded());
    }

    private byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    @Test
    public void studentsReadInFullAndTeachersSeeTheirOwnWithMarks() {
        Home home = studentHome(0);
        ActivityController<EmptyActivity> news = open(home, R.id.nav_news);
        RecyclerView list = list(news, NEWS, 2);
        assertEquals("Football cup", title(NEWS, list, 0));
        assertEquals("from School office", text(row(list, 1), R.id.tx_source));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.img_bt_edit).getVisibility());
        assertEquals("Three of our students won medals at the state maths olympiad.", readFull(news, NEWS, list, 1, "Maths olympiad winners"));
        back(news);
        assertNull(news.get().getSupportFragmentManager().findFragmentByTag("Stories"));
        assertFalse(news.get().isFinishing());
        back(news);

        ActivityController<EmptyActivity> thoughts = open(home, R.id.nav_thought);
        assertEquals("\" Learning never exhausts the mind. \"", title(THOUGHTS, list(thoughts, THOUGHTS, 1), 0));
        back(thoughts);

        ActivityController<EmptyActivity> stories = open(home, R.id.nav_ss);
        list = list(stories, STORIES, 2);
        assertEquals("A tiny mouse freed a great lion from a hunter's net.", readFull(stories, STORIES, list, 0, "The lion and the mouse"));
        back(stories);
        assertNull(stories.get().getSupportFragmentManager().findFragmentByTag("Stories"));
        assertFalse(stories.get().isFinishing());
        back(stories);

        logOut(home);
        home = teacherHome();
        for (Kind kind : KINDS) {
            ActivityController<EmptyActivity> section = open(home, kind.nav);
            View row = row(list(section, kind, 2), 0);
            assertEquals(View.VISIBLE, row.findViewById(R.id.img_bt_edit).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.img_bt_delete).getVisibility());
            back(section);
        }
        assertEquals("Tree planting drive", title(NEWS, list(open(home, R.id.nav_news), NEWS, 2), 0));
    }

    @Test
    public void teacherAddsForOneClassAndForAllWithAnImage() throws IOException {
        Home home = teacherHome();
        for (Kind kind : KINDS) {
            ActivityController<EmptyActivity> section = open(home, kind.nav);
            list(section, kind, 2);
            View form = form(section);
            form.findViewById(R.id.bt_submit).performClick();
            snackbar(section.get(), section.get().getString(R.string.error_empty_fields));
            back(section);
            add(section, kind, "Class 7", kind.name + " for Class 7");
            list(section, kind, 3);
            add(section, kind, "--Select All--", kind.name + " for all");
            assertTrue(title(kind, list(section, kind, 4), 0).contains(kind.name + " for all"));
            back(section);

            JsonArray rows = server.table(kind.table);
            JsonObject forClass = rows.get(rows.size() - 2).getAsJsonObject(), forAll = rows.get(rows.size() - 1).getAsJsonObject();
            assertEquals("2", forClass.get("idClass").getAsString());
            assertFalse(forAll.has("idClass"));
            assertArrayEquals(IMAGE, fetch(server.url() + "storage/schools/1/" + kind.folder + "/" + forAll.get("image").getAsString()));
        }
        assertEquals(Home.gePositiveNews(1), server.url() + "storage/schools/1/positivenews/");
        assertEquals(Home.getThoughts(1), server.url() + "storage/schools/1/thoughts/");
        assertEquals(Home.getStoryImageUrl(1), server.url() + "storage/schools/1/stories/");

        logOut(home);
        home = studentHome(1);
        int[] seen = {5, 4, 3};
        for (int i = 0; i < KINDS.length; i++) {
            RecyclerView list = list(open(home, KINDS[i].nav), KINDS[i], seen[i]);
            assertTrue(title(KINDS[i], list, 1).contains(KINDS[i].name + " for Class 7"));
        }
    }

    @Test
    public void editingPatchesTheRowAndTheFullView() {
        Home home = teacherHome();
        for (Kind kind : KINDS) {
            ActivityController<EmptyActivity> section = open(home, kind.nav);
            RecyclerView list = list(section, kind, 2);
            row(list, 1).findViewById(R.id.img_bt_edit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment fragment = screen(section);
            final EditText source = fragment.getView().findViewById(R.id.edt_source);
            waitFor(() -> source.getText().length() > 0);
            fill(fragment.getView(), "Edited " + kind.name, "Edited source", "Edited text.");
            fragment.getView().findViewById(R.id.bt_submit).performClick();
            snackbar(section.get(), kind.name + " Updated Successfully");
            later(2);
            assertFalse(fragment.isAdded());
            if (kind == THOUGHTS) {
                assertEquals("\" Edited text. \"", title(kind, list, 1));
                assertEquals("Edited source", text(row(list, 1), R.id.tx_source));
            } else {
                assertEquals("Edited " + kind.name, title(kind, list, 1));
                assertEquals("Edited text.", readFull(section, kind, list, 1, "Edited " + kind.name));
            }
            back(section);
        }
    }

    @Test
    public void deletingAsksAndRemovesTheRow() {
        Home home = teacherHome();
        for (Kind kind : KINDS) {
            ActivityController<EmptyActivity> section = open(home, kind.nav);
            RecyclerView list = list(section, kind, 2);
            String second = title(kind, list, 1);
            row(list, 0).findViewById(R.id.img_bt_delete).performClick();
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            snackbar(section.get(), kind.name + " Deleted Successfully");
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals(second, title(kind, list, 0));
            back(section);
        }
        assertEquals(2, server.table("news").size());
        assertEquals(1, server.table("thoughts").size());
        assertEquals(1, server.table("stories").size());
    }

    /** Closed news and thoughts screens must not hear the list refresh that an added news item sends. */
    @Test
    public void addingNewsAfterLeavingThoughtsKeepsTheAppUp() {
        Home home = teacherHome();
        ActivityController<EmptyActivity> closed = open(home, R.id.nav_news);
        list(closed, NEWS, 2);
        back(closed);
        ActivityController<EmptyActivity> thoughts = open(home, R.id.nav_thought);
        list(thoughts, THOUGHTS, 2);
        back(thoughts);
        ActivityController<EmptyActivity> news = open(home, R.id.nav_news);
        list(news, NEWS, 2);
        add(news, NEWS, "--Select All--", "Sports day results");
        assertEquals("Sports day results", title(NEWS, list(news, NEWS, 3), 0));
        noDialogOfClosedScreen();
    }
}
