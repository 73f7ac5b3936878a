/*
 * Robolectric tests of the three reading sections (news, thoughts and short stories), run with the
 * same steps for each. The Kind table holds, for each section, its drawer item, list, row title
 * view, server table, message word and image folder. Helpers open a section from Home's drawer,
 * wait for its list to reach an exact row count, open a row's full ReadStory view, and post an
 * item through the add form with a class choice and an image. The tests check what parents and
 * teachers see, paging and refresh, adding, editing and deleting. They also check that leaving a
 * screen before its answer, or rotating it, keeps the app running. Server tables are read back
 * afterwards to confirm the stored rows.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welravo.skywalk.fragment.ReadStory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: positive news (J26-J29), thoughts (J30-J33) and short stories (J34-J37). */
public class ReadingTest extends AppTest {

    /** One of the three sections: drawer item, list, row title view, store table, word of its messages, image folder. */
    private static final class Kind {
        /**
         * Resource ids of the drawer item, the RecyclerView and the row view whose text the tests
         * read and tap.
         */
        final int nav, list, title;
        /**
         * table is the server table name, name is the word in snackbars such as "News Added
         * Successfully", and folder is the storage folder used in image URLs.
         */
        final String table, name, folder;

        Kind(int nav, int list, int title, String table, String name, String folder) {
            this.nav = nav; this.list = list; this.title = title; this.table = table; this.name = name; this.folder = folder;
        }
    }

    private static final Kind NEWS = new Kind(R.id.nav_news, R.id.rv_news, R.id.news_title, "news", "News", "positivenews");
    private static final Kind THOUGHTS = new Kind(R.id.nav_thought, R.id.rv_thoughts, R.id.tx_thought, "thoughts", "Thoughts", "thoughts");
    private static final Kind STORIES = new Kind(R.id.nav_ss, R.id.recycleView, R.id.title, "stories", "Stories", "stories");
    /**
     * The order matters: the paging test takes only the first two, and the seen counts in the add
     * test follow this order.
     */
    private static final Kind[] KINDS = {NEWS, THOUGHTS, STORIES};

    /**
     * Bytes uploaded as the picked image; the add test fetches the stored file and compares it
     * byte for byte.
     */
    private static final byte[] IMAGE = "JFIF sunrise".getBytes();

    private static Home teacher() {
        // The teacher account sees edit and delete buttons and can add items.
        return home(true, "9100000001", "teacher123");
    }

    /** Waits for the section's list to hold that many rows. */
    private static RecyclerView list(EmptyActivity section, Kind kind, int rows) {
        RecyclerView list = section.findViewById(kind.list);
        // The adapter is checked for null first because the section may set it late; the count
        // must match exactly, so a list that jumps from 2 to 3 rows never satisfies a wait for 2.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static String title(Kind kind, RecyclerView list, int position) {
        return text(row(list, position), kind.title);
    }

    /** The screen on top in the section (Glide adds a fragment of its own outside the container). */
    private static Fragment screen(EmptyActivity section) {
        // Looks up by container id rather than scanning the fragment list, so Glide's own fragment
        // is never returned.
        return section.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /** Taps the row's title and waits for the full view to show it; returns the full text. */
    private static String readFull(EmptyActivity section, Kind kind, RecyclerView list, int position, String title) {
        row(list, position).findViewById(kind.title).performClick();
        // Idling the main looper runs the transaction the tap posted, so screen returns the
        // ReadStory and not the list.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast throws if the tap opened any other fragment.
        View full = ((ReadStory) screen(section)).getView();
        waitFor(() -> text(full, R.id.title).equals(title));
        return text(full, R.id.story);
    }

    /** Fills the fields the form has (title, source, text). */
    private static void fill(View form, String title, String source, String text) {
        EditText edtTitle = form.findViewById(R.id.edt_title);
        // The title field may be absent from a form; then only the source and the text are set.
        if (edtTitle != null) edtTitle.setText(title);
        form.<EditText>findViewById(R.id.edt_source).setText(source);
        form.<EditText>findViewById(R.id.edt_story).setText(text);
    }

    /** Posts an item for the class (or "--Select All--") with an image; waits until the form has closed. */
    private static void post(EmptyActivity section, Kind kind, String classes, String title) throws Exception {
        Fragment form = add(section);
        // the class picker works once the classes have come (the form's progress dialog is gone)
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // "--Select All--" posts for every class, and the server then stores no idClass; "Class 7"
        // is stored as idClass 2.
        choose(form.getView().findViewById(R.id.tx_class_select), classes);
        fill(form.getView(), title, "Staff room", title + ", in full.");
        // After the file is picked, the form must show its name in tx_file_name.
        pick(form, "sunrise.jpg", "image/jpeg", IMAGE);
        assertEquals("sunrise.jpg", text(form.getView(), R.id.tx_file_name));
        form.getView().findViewById(R.id.bt_submit).performClick();
        waitFor(() -> snackbar(section, kind.name + " Added Successfully"));
        // Two seconds of looper time let the form close itself after the success snackbar; isAdded
        // false shows it has left the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(form.isAdded());
    }

    private static byte[] fetch(String url) throws Exception {
        // try-with-resources closes the stream even when a read throws.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies up to 4096 bytes per read until read returns -1 at the end of the stream;
            // read with a nonempty buffer does not return 0.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    /**
     * News and thoughts: each time the end is reached the next page comes, the thoughts' next card reaches the
     * last of every page, and while a refresh reloads the list it scrolls and takes an edit (issue 24).
     */
    @Test
    public void everyPageComesAndTheListWorksDuringARefresh() {
        Home home = teacher();
        // Id field names under which copies duplicates the news and thoughts rows.
        String[] ids = {"idNews", "idThought"};
        for (int k = 0; k < 2; k++) {
            // 43 copies of the item with id 1, plus the two sample rows, give 45 rows in all.
            copies(KINDS[k].table, ids[k], "1", 43);
            EmptyActivity section = drawer(home, KINDS[k].nav);
            final RecyclerView list = section.findViewById(KINDS[k].list);
            waitFor(() -> list.getAdapter().getItemCount() > 0);
            // bottom is applied twice, reaching the end once per further page; 45 means every row
            // arrived, for example as pages of 20, 20 and 5.
            assertEquals(45, bottom(bottom(list)).getAdapter().getItemCount());
            if (KINDS[k] == THOUGHTS) {
                // 50 taps exceed the 45 items, so the next card must stop at the last position,
                // 44.
                for (int i = 0; i < 50; i++) section.findViewById(R.id.card_next).performClick();
                assertEquals(44, ((LinearLayoutManager) laidOut(list).getLayoutManager()).findLastVisibleItemPosition());
                // Waits for any loading dialog the taps opened to close before the refresh.
                waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            }
            // sendBroadcastSync delivers on this thread, so the scroll and the second refresh
            // (with edit true) happen while the first reload is in flight.
            LocalBroadcastManager.getInstance(section).sendBroadcastSync(new Intent("refresh-list"));
            list.scrollBy(-1000, -1000);
            LocalBroadcastManager.getInstance(section).sendBroadcastSync(new Intent("refresh-list").putExtra("edit", true));
            // After the reload the list holds 20 rows, one page of the 45.
            waitFor(() -> list.getAdapter().getItemCount() == 20);
            // Closes the section so that the next Kind opens from Home's drawer.
            back(section);
        }
    }

    @Test
    public void studentsReadInFullAndTeachersSeeTheirOwnWithMarks() {
        // The parent picks child 0, who sees two news rows.
        Home home = pick(home(false, "9000000001", "parent123"), 0);
        EmptyActivity news = drawer(home, R.id.nav_news);
        RecyclerView list = list(news, NEWS, 2);
        assertEquals("Football cup", title(NEWS, list, 0));
        assertEquals("from School office", text(row(list, 1), R.id.tx_source));
        // Parents get no edit button on rows.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.img_bt_edit).getVisibility());
        assertEquals("Three of our students won medals at the state maths olympiad.", readFull(news, NEWS, list, 1, "Maths olympiad winners"));
        back(news);
        // After the first back, the fragment tagged "Stories" is gone and the section is still
        // open; the second back closes the section.
        assertNull(news.getSupportFragmentManager().findFragmentByTag("Stories"));
        assertFalse(news.isFinishing());
        back(news);

        EmptyActivity thoughts = drawer(home, R.id.nav_thought);
        // Thought rows show their text wrapped in quotes and spaces.
        assertEquals("\" Learning never exhausts the mind. \"", title(THOUGHTS, list(thoughts, THOUGHTS, 1), 0));
        back(thoughts);

        EmptyActivity stories = drawer(home, R.id.nav_ss);
        list = list(stories, STORIES, 2);
        assertEquals("A tiny mouse freed a great lion from a hunter's net.", readFull(stories, STORIES, list, 0, "The lion and the mouse"));
        back(stories);
        assertNull(stories.getSupportFragmentManager().findFragmentByTag("Stories"));
        assertFalse(stories.isFinishing());
        back(stories);

        logOut(home);
        home = teacher();
        for (Kind kind : KINDS) {
            EmptyActivity section = drawer(home, kind.nav);
            View row = row(list(section, kind, 2), 0);
            assertEquals(View.VISIBLE, row.findViewById(R.id.img_bt_edit).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.img_bt_delete).getVisibility());
            back(section);
        }
        // The teacher's first news row differs from the parent's "Football cup", so the list
        // depends on the account.
        assertEquals("Tree planting drive", title(NEWS, list(drawer(home, R.id.nav_news), NEWS, 2), 0));
    }

    /** A recycled thought row without an image shows none. */
    @Test
    public void recycledThoughtWithoutImageShowsNone() {
        // Child 1 sees two thoughts; scrolling to position 1 lays out the row with an image.
        RecyclerView list = list(drawer(pick(home(false, "9000000001", "parent123"), 1), R.id.nav_thought), THOUGHTS, 2);
        list.scrollToPosition(1);
        // After the scroll, the last laid-out child is the row bound to position 1.
        View withImage = laidOut(list).getChildAt(list.getChildCount() - 1);
        android.widget.ImageView image = withImage.findViewById(R.id.img_back_thoughts);
        waitFor(() -> image.getDrawable() != null);
        // Binds position 0 into that same view, as recycling would; the image left from position 1
        // must be cleared.
        rebind(list, withImage, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\" Well begun is half done. \"", text(withImage, R.id.tx_thought));
        assertNull(image.getDrawable());
    }

    @Test
    public void teacherAddsForOneClassAndForAllWithAnImage() throws Exception {
        Home home = teacher();
        for (Kind kind : KINDS) {
            EmptyActivity section = drawer(home, kind.nav);
            list(section, kind, 2);
            // Submitting the empty form must report error_empty_fields; the back below closes that
            // form.
            add(section).getView().findViewById(R.id.bt_submit).performClick();
            waitFor(() -> snackbar(section, section.getString(R.string.error_empty_fields)));
            back(section);
            post(section, kind, "Class 7", kind.name + " for Class 7");
            // Each successful post adds a row, so the count goes from 2 to 3 and then to 4.
            list(section, kind, 3);
            post(section, kind, "--Select All--", kind.name + " for all");
            // contains, not equals, because a thought row shows its text, e.g. "\" Thoughts for
            // all, in full. \"", which holds the posted title.
            assertTrue(title(kind, list(section, kind, 4), 0).contains(kind.name + " for all"));
            back(section);

            JsonArray rows = server.table(kind.table);
            // The two newest rows on the server are the class post and the all-classes post, in
            // that order.
            JsonObject forClass = rows.get(rows.size() - 2).getAsJsonObject(), forAll = rows.get(rows.size() - 1).getAsJsonObject();
            assertEquals("2", forClass.get("idClass").getAsString());
            assertFalse(forAll.has("idClass"));
            // The image is served back under storage/schools/1/<folder>/ with the stored file name
            // and identical bytes.
            assertArrayEquals(IMAGE, fetch(server.url() + "storage/schools/1/" + kind.folder + "/" + forAll.get("image").getAsString()));
        }
        // The URL helpers build the same folder paths for school 1.
        assertEquals(server.url() + "storage/schools/1/positivenews/", Home.getPositiveNews(1));
        assertEquals(server.url() + "storage/schools/1/thoughts/", Home.getThoughts(1));
        assertEquals(server.url() + "storage/schools/1/stories/", Home.getStoryImageUrl(1));

        logOut(home);
        home = pick(home(false, "9000000001", "parent123"), 1);
        // Row counts per kind that child 1 sees after both posts; the Class 7 item sits at
        // position 1.
        int[] seen = {5, 4, 3};
        for (int i = 0; i < KINDS.length; i++) {
            RecyclerView list = list(drawer(home, KINDS[i].nav), KINDS[i], seen[i]);
            assertTrue(title(KINDS[i], list, 1).contains(KINDS[i].name + " for Class 7"));
        }
    }

    @Test
    public void editingPatchesTheRowAndTheFullView() {
        Home home = teacher();
        for (Kind kind : KINDS) {
            EmptyActivity section = drawer(home, kind.nav);
            RecyclerView list = list(section, kind, 2);
            // Edit replaces the list with the form; idling runs that transaction so screen returns
            // the form.
            row(list, 1).findViewById(R.id.img_bt_edit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment form = screen(section);
            EditText source = form.getView().findViewById(R.id.edt_source);
            // Waits for the loaded source before overwriting the fields.
            waitFor(() -> source.getText().length() > 0);
            fill(form.getView(), "Edited " + kind.name, "Edited source", "Edited text.");
            form.getView().findViewById(R.id.bt_submit).performClick();
            waitFor(() -> snackbar(section, kind.name + " Updated Successfully"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(form.isAdded());
            // Thought rows show the quoted text and the source; the other kinds show the title in
            // the row and the text in the full view.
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
        Home home = teacher();
        for (Kind kind : KINDS) {
            EmptyActivity section = drawer(home, kind.nav);
            RecyclerView list = list(section, kind, 2);
            String second = title(kind, list, 1);
            row(list, 0).findViewById(R.id.img_bt_delete).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> snackbar(section, kind.name + " Deleted Successfully"));
            assertEquals(1, list.getAdapter().getItemCount());
            // The former second row moves up to position 0.
            assertEquals(second, title(kind, list, 0));
            back(section);
        }
        // Rows left on the server after one delete per kind.
        assertEquals(2, server.table("news").size());
        assertEquals(1, server.table("thoughts").size());
        assertEquals(1, server.table("stories").size());
    }

    /**
     * Issue 21: with no class list (the teacher has none), a picked file that cannot be read and no
     * image, items are still added and edited; leaving before a form closes itself keeps the app up.
     */
    @Test
    public void formsWorkWithoutClassesAndMayBeLeftEarly() throws Exception {
        Home home = teacher();
        for (Kind kind : KINDS) {
            EmptyActivity section = drawer(home, kind.nav);
            while (server.table("teacherClasses").size() > 0) server.table("teacherClasses").remove(0);
            // The teacher's classes were emptied just above, before this list and its form load.
            RecyclerView list = list(section, kind, 2);
            Fragment form = add(section);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            // With no classes the picker is still tapped and must not crash.
            form.getView().findViewById(R.id.tx_class_select).performClick();
            // A content URI that nothing serves makes the form show its fetch-failure toast, and
            // the item goes without an image.
            form.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/sunrise.jpg")));
            assertEquals("Failed to fetch the file try upload from storage", ShadowToast.getTextOfLatestToast());
            fill(form.getView(), kind.name + " for all", "Staff room", "For everyone.");
            form.getView().findViewById(R.id.bt_submit).performClick();
            waitFor(() -> snackbar(section, kind.name + " Added Successfully"));
            back(section);
            // The section was left while the form was still due to close itself; two seconds of
            // looper time let that close run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            // the list under the form, left before it closed itself, still shows the new item; the item cannot be
            // loaded for editing without the class list; saving it reloads the list
            for (boolean leave : new boolean[]{false, true}) {
                // Row 1 is edited in both passes; in the second pass back is pressed before the
                // form closes itself.
                row(list(section, kind, 3), 1).findViewById(R.id.img_bt_edit).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                Fragment edit = screen(section);
                // Without classes the item cannot load for editing, so only the loading dialog is
                // awaited.
                waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
                fill(edit.getView(), "Edited " + kind.name, "Edited source", "Edited text.");
                edit.getView().findViewById(R.id.bt_submit).performClick();
                waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
                if (leave) back(section);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                // Either way the edit form is gone.
                assertFalse(edit.isAdded());
            }
            // Saving reloads the list, and it still holds three rows.
            list(section, kind, 3);
            back(section);
        }
        // Stories gained one row over the two sample rows.
        assertEquals(3, server.table("stories").size());
    }

    /** Leaving the full view before its answer keeps the app up: news and a story with images, a story gone (404). */
    @Test
    public void leavingTheFullViewBeforeItsAnswerKeepsTheAppUp() {
        Home home = pick(home(false, "9000000001", "parent123"), 0);
        EmptyActivity news = drawer(home, R.id.nav_news);
        leaveFull(news, NEWS, list(news, NEWS, 2), 1);
        back(news);
        EmptyActivity stories = drawer(home, R.id.nav_ss);
        RecyclerView list = list(stories, STORIES, 2);
        leaveFull(stories, STORIES, list, 0);
        server.table("stories").remove(0);
        // The first stored story is removed between the two opens, so the second full view asks
        // for a removed item.
        leaveFull(stories, STORIES, list, 1);
        assertFalse(stories.isFinishing());
    }

    /** Opens the row's full view and goes Back; the server answers once the view has closed. */
    private void leaveFull(EmptyActivity section, Kind kind, RecyclerView list, int position) {
        // The tap, the Back and a second of looper time all run while this thread holds the
        // server's monitor; answered follows once it is released.
        synchronized (server) {
            row(list, position).findViewById(kind.title).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            section.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        answered();
        // The late answer must not bring the full view back.
        assertFalse(screen(section) instanceof ReadStory);
    }

    /** A rotation keeps one section under the open full view, and its title; Back then closes the view only. */
    @Test
    public void rotationKeepsTheSectionUnderTheFullView() {
        EmptyActivity news = drawer(pick(home(false, "9000000001", "parent123"), 0), R.id.nav_news);
        readFull(news, NEWS, list(news, NEWS, 2), 1, "Maths olympiad winners");
        // rotate returns the recreated activity; only that reference is used afterwards.
        final EmptyActivity rotated = rotate(news);
        waitFor(() -> text(((ReadStory) screen(rotated)).getView(), R.id.title).equals("Maths olympiad winners"));
        // The section's action bar title survives the rotation.
        assertEquals("Positive News", rotated.getSupportActionBar().getTitle().toString());
        back(rotated);
        assertFalse(rotated.isFinishing());
        // Back pops the full view only and leaves the Positive list fragment on top.
        assertTrue(screen(rotated) instanceof com.welravo.skywalk.fragment.student.Positive);
    }

    /** Closed news and thoughts screens must not hear the list refresh that an added news item sends. */
    @Test
    public void addingNewsAfterLeavingThoughtsKeepsTheAppUp() throws Exception {
        Home home = teacher();
        // News and thoughts are opened and closed first, so both screens exist but are closed when
        // the post sends its refresh.
        EmptyActivity closed = drawer(home, R.id.nav_news);
        list(closed, NEWS, 2);
        back(closed);
        EmptyActivity thoughts = drawer(home, R.id.nav_thought);
        list(thoughts, THOUGHTS, 2);
        back(thoughts);
        EmptyActivity news = drawer(home, R.id.nav_news);
        list(news, NEWS, 2);
        post(news, NEWS, "--Select All--", "Sports day results");
        assertEquals("Sports day results", title(NEWS, list(news, NEWS, 3), 0));
        // Final check after the post, over the screens closed above.
        noDialogOfClosedScreen();
    }
}
