/*
 * Robolectric tests that drive the circular screens through a test server, first as a parent and
 * then as a teacher. The parent tests cover the list, paging and refresh, and attachment download,
 * storage and reopening. The teacher tests cover adding, validating, editing and deleting
 * circulars. Each test logs in with home, opens the screen with drawer, and changes or checks rows
 * in server tables. notice(id) returns the live row in the notices table, so changing it changes
 * what the app loads next. afternoon moves the default time zone, and restoreZone undoes that
 * after every test.
 */
package com.welravo.skywalk;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welravo.skywalk.database.AppDatabase;
import com.welravo.skywalk.fragment.teacher.CircularTFragment;
import com.welravo.skywalk.fragment.teacher.CircularTeacher;
import com.welravo.skywalk.url.ApiConnector;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class CircularTest extends AppTest {
    /**
     * JUnit builds a new instance for each test, so this holds the default zone from before that
     * test. restoreZone sets it back, so a zone set by afternoon does not carry into later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Computed once, when the class loads, in the default zone at that moment, so a later
     * afternoon() does not change it. Notices built by notice(...) use it as publishDate, and the
     * parent list is expected to show it as each row's date.
     */
    static final String TODAY = java.time.LocalDate.now().toString();

    @Test
    public void studentSeesTheClassCirculars() throws Exception {
        // The parent login sees two seeded circulars. The first has no file and the second, Annual
        // Day, has one.
        EmptyActivity circulars = drawer(home(false, "9000000002", "parent456"), R.id.nav_circular);
        RecyclerView list = rows(circulars);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("Library books", text(first, R.id.tx_sub));
        assertEquals("Return the library books this week.", text(first, R.id.tx_text));
        assertEquals(TODAY, text(first, R.id.tx_date));
        // A row without a file hides its attachment link entirely (GONE). The second row, which
        // has a file, shows the link.
        assertEquals(View.GONE, first.findViewById(R.id.tx_attach).getVisibility());
        assertEquals("Annual Day", text(second, R.id.tx_sub));
        assertEquals(View.VISIBLE, second.findViewById(R.id.tx_attach).getVisibility());

        // Adds a fifth notice for section "2" with no file. The list only shows it after the swipe
        // reloads, and the new row is expected at the top.
        server.table("notices").add(notice(5, "2", "Sports day", ""));
        swipe(circulars);
        list = rows(circulars);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Sports day", text(list.getChildAt(0), R.id.tx_sub));
    }

    /** Each time the end is reached the next page comes, also after a refresh; a row tapped during the reload is ignored (issue 24). */
    @Test
    public void everyPageComesAsTheEndIsReached() throws Exception {
        // Adds 43 rows based on notice 4, giving the parent 2 + 43 = 45 circulars.
        copies("notices", "idNoticeboard", "4", 43);
        EmptyActivity circulars = drawer(home(false, "9000000002", "parent456"), R.id.nav_circular);
        // A page holds 20 rows (see the count after the pull below). The first load gives 20, and
        // each of the two scrolls to the end loads another page: 20 + 20 + 5 = 45.
        assertEquals(45, bottom(bottom(rows(circulars))).getAdapter().getItemCount());
        // After a refresh, the same two scrolls must again reach all 45 rows, so paging starts
        // over correctly.
        swipe(circulars);
        RecyclerView list = bottom(bottom(rows(circulars)));
        assertEquals(45, list.getAdapter().getItemCount());
        // Starts a reload and taps the last row while it is still running. The tap must do
        // nothing, and the list ends on the reloaded first page of 20.
        pull(top(circulars));
        row(list, 44).findViewById(R.id.tx_attach).performClick();
        assertEquals(20, rows(circulars).getAdapter().getItemCount());
    }


    @Test
    public void teacherSeesOwnCircularsWithClassAndSection() {
        // A teacher sees only their own three circulars. Each subject is followed by "(Class
        // <name> - <section>)".
        RecyclerView list = rows(drawer(home(true, "9100000001", "teacher123"), R.id.nav_circular));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Library books (Class 5 - B)", text(list.getChildAt(0), R.id.tx_sub));
        assertEquals("Science fair (Class 7 - B)", text(list.getChildAt(1), R.id.tx_sub));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.img_attachment).getVisibility());
        // Rows without a file make the icon INVISIBLE rather than GONE, so it still takes its
        // space in the row layout.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.img_attachment).getVisibility());
    }

    @Test
    public void emptyListShowsNoDataScreen() {
        final EmptyActivity circulars = drawer(home(true, "9100000002", "teacher456"), R.id.nav_circular);
        // This teacher login has no circulars, so the list fragment is replaced by NoDataFragment
        // instead of showing an empty list.
        waitFor(() -> top(circulars) instanceof com.welravo.skywalk.fragment.student.NoDataFragment);
    }

    /** First tap downloads (file, row, notification); the next opens the stored copy, also in the afternoon. */
    @Test
    public void attachmentIsDownloadedThenOpened() throws Exception {
        // Runs the test at 15:xx local time, so comparing the stored copy against updated_at is
        // checked at an afternoon hour.
        afternoon();
        final Application app = RuntimeEnvironment.getApplication();
        EmptyActivity circulars = drawer(home(false, "9000000002", "parent456"), R.id.nav_circular);
        rows(circulars).getChildAt(1).findViewById(R.id.tx_attach).performClick();
        download();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        assertEquals("Your Circular file is download click to view",
                shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText().toString());
        // The copy is named Circular_<noticeboard id>.pdf in the app's external files folder. Here
        // the id is 1, and its bytes must match the server's stored file exactly.
        File file = new File(app.getExternalFilesDir(null), "Circular_1.pdf");
        assertArrayEquals(stored("schools/1/noticeboard/annual-day.pdf"), Files.readAllBytes(file.toPath()));
        // The download is also recorded in the app database under id "1" and type "Circular". The
        // lookup runs on another thread and is polled until the row appears.
        waitFor(() -> Executors.newSingleThreadExecutor().submit(
                () -> AppDatabase.getInstance(app).storageDao().findByID("1", "Circular")).get() != null);

        // the circular was updated a minute before the download: the stored copy is still current
        notice(1).addProperty("updated_at", LocalDateTime.now().minusMinutes(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        // Reloads the list so the app sees the changed updated_at before the second tap.
        swipe(circulars);
        rows(circulars).getChildAt(1).findViewById(R.id.tx_attach).performClick();
        // A second tap on the same attachment opens the stored copy in a viewer instead of
        // downloading again.
        waitFor(() -> shadowOf(circulars).peekNextStartedActivity() != null);
        Intent view = shadowOf(circulars).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("com.welravo.skywalk", view.getData().getAuthority());
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void downloadErrorShowsNoData() {
        EmptyActivity circulars = drawer(home(true, "9100000001", "teacher123"), R.id.nav_circular);
        JsonElement file = null;
        // Finds the stored science-fair.pdf and removes it, so the server has nothing to send for
        // the teacher's second row.
        for (JsonElement f : server.table("files")) if (f.getAsJsonObject().get("path").getAsString().endsWith("science-fair.pdf")) file = f;
        server.table("files").remove(file);
        rows(circulars).getChildAt(1).findViewById(R.id.img_attachment).performClick();
        download();
        // A missing file on the server ends the download with the error_no_data toast.
        waitFor(() -> circulars.getString(R.string.error_no_data).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A type with parameters still names the file by its subtype; a failed copy stores nothing and says so. */
    @Test
    public void failedCopyIsReportedAndTheNextTapDownloadsAgain() throws Exception {
        for (JsonElement f : server.table("files")) {
            // Adds a parameter to the content type. The file is still expected as Circular_1.pdf,
            // named by the part before the ';'.
            if (f.getAsJsonObject().get("path").getAsString().endsWith("annual-day.pdf")) f.getAsJsonObject().addProperty("contentType", "application/pdf; charset=binary");
        }
        EmptyActivity circulars = drawer(home(false, "9000000002", "parent456"), R.id.nav_circular);
        final File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Circular_1.pdf");
        file.mkdirs(); // a folder in the file's place makes the copy fail
        rows(circulars).getChildAt(1).findViewById(R.id.tx_attach).performClick();
        download();
        // The failed write is reported with error_no_data_server. Because nothing was stored, the
        // next tap has to download again.
        waitFor(() -> circulars.getString(R.string.error_no_data_server).equals(ShadowToast.getTextOfLatestToast()));
        // Removes the blocking folder so the second download can write the file.
        file.delete();
        rows(circulars).getChildAt(1).findViewById(R.id.tx_attach).performClick();
        download();
        waitFor(() -> Arrays.equals(stored("schools/1/noticeboard/annual-day.pdf"), Files.readAllBytes(file.toPath())));
    }

    @Test
    public void teacherAddsCircularWithPdfForASection() throws Exception {
        final Home teacher = home(true, "9100000001", "teacher123");
        final EmptyActivity circulars = drawer(teacher, R.id.nav_circular);
        rows(circulars);
        // rows(circulars) runs first, so the list is loaded before the add form is opened.
        Fragment form = add(circulars);
        View v = form.getView();
        // On the add form, the teacher_subject picker selects the class and teacher_class selects
        // the section.
        choose(v.findViewById(R.id.teacher_subject), "Class 5");
        choose(v.findViewById(R.id.teacher_class), "B");
        v.<EditText>findViewById(R.id.edt_subject).setText("Picnic");
        v.<EditText>findViewById(R.id.edt_homework).setText("The picnic is on Saturday.");
        final byte[] pdf = "%PDF-1.4 picnic".getBytes(StandardCharsets.US_ASCII);
        // Delivers a picked document named picnic.pdf. Its name is expected to appear on the form.
        pick(form, "picnic.pdf", "application/pdf", pdf);
        assertEquals("picnic.pdf", text(v, R.id.tx_file_name));
        v.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> snackbar(circulars, "Circular Added Successfully"));
        // In the seeded data, "Class 5" is stored as class id "1" and section "B" as section id
        // "2". The new circular gets id 5.
        assertEquals("1", notice(5).get("idClass").getAsString());
        assertEquals("2", notice(5).get("idSection").getAsString());
        // Advances the main looper by two seconds so the form's delayed return to the list runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> top(circulars) instanceof CircularTeacher);

        logOut(teacher);
        // After logging out, a parent in that class sees the new circular first and can download
        // the same bytes as Circular_5.pdf.
        View first = rows(drawer(home(false, "9000000002", "parent456"), R.id.nav_circular)).getChildAt(0);
        assertEquals("Picnic", text(first, R.id.tx_sub));
        first.findViewById(R.id.tx_attach).performClick();
        download();
        final File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Circular_5.pdf");
        waitFor(() -> Arrays.equals(pdf, Files.readAllBytes(file.toPath())));
    }

    @Test
    public void addingNeedsSubjectTextAndClass() {
        final EmptyActivity circulars = drawer(home(true, "9100000001", "teacher123"), R.id.nav_circular);
        rows(circulars);
        View v = add(circulars).getView();
        v.<EditText>findViewById(R.id.edt_homework).setText("No subject.");
        v.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> snackbar(circulars, circulars.getString(R.string.error_empty_fields)));
        v.<EditText>findViewById(R.id.edt_subject).setText("Subject");
        v.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> snackbar(circulars, circulars.getString(R.string.error_select_class)));
        // Neither refused submit reached the server: the notices table still holds its four seeded
        // rows.
        assertEquals(4, server.table("notices").size());
    }

    @Test
    public void teacherEditsCircular() throws Exception {
        final EmptyActivity circulars = drawer(home(true, "9100000001", "teacher123"), R.id.nav_circular);
        // The edit icon on the first row, Library books, opens CircularTFragment. The form fills
        // in only after its load finishes, hence the wait.
        rows(circulars).getChildAt(0).findViewById(R.id.img_home_edit).performClick();
        waitFor(() -> top(circulars) instanceof CircularTFragment);
        final View v = top(circulars).getView();
        waitFor(() -> text(v, R.id.edt_subject).equals("Library books"));
        // The pickers show the saved class and section with "Class : " and "Sec : " labels.
        assertEquals("Class : Class 5", text(v, R.id.teacher_subject));
        assertEquals("Sec : B", text(v, R.id.teacher_class));
        v.<EditText>findViewById(R.id.edt_subject).setText("Library week");
        v.<EditText>findViewById(R.id.edt_homework).setText("Return all books by Friday.");
        v.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> snackbar(circulars, "Circular Updated Successfully"));
        // Lets the delayed return to the list run, then swipes so the list reloads with the edited
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> top(circulars) instanceof CircularTeacher);
        swipe(circulars);
        View first = rows(circulars).getChildAt(0);
        assertEquals("Library week (Class 5 - B)", text(first, R.id.tx_sub));
        assertEquals("Return all books by Friday.", text(first, R.id.tx_text));
    }

    @Test
    public void teacherDeletesCircularAfterConfirming() {
        final Home teacher = home(true, "9100000001", "teacher123");
        final EmptyActivity circulars = drawer(teacher, R.id.nav_circular);
        final RecyclerView list = rows(circulars);
        // The list gets a new adapter after deleting, so comparing against the old one shows the
        // reload has happened.
        final RecyclerView.Adapter<?> old = list.getAdapter();
        list.getChildAt(0).findViewById(R.id.img_home_del).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(circulars.getString(R.string.text_alert_msg), text(confirm.getWindow().getDecorView(), android.R.id.message));
        // The server row is removed only after the confirmation's positive button is pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> snackbar(circulars, "Deleted Successfully") && list.getAdapter() != old);
        assertEquals(2, rows(circulars).getAdapter().getItemCount());
        assertEquals("Science fair (Class 7 - B)", text(list.getChildAt(0), R.id.tx_sub));
        // The deleted circular was notice 4, Library books. It is gone from the server, so the
        // parent below sees only Annual Day.
        assertEquals(null, notice(4));

        logOut(teacher);
        RecyclerView student = rows(drawer(home(false, "9000000002", "parent456"), R.id.nav_circular));
        assertEquals(1, student.getAdapter().getItemCount());
        assertEquals("Annual Day", text(student.getChildAt(0), R.id.tx_sub));
    }

    /** Issue 21: a new class drops the sections picked for the last one; leaving before the form closes is safe. */
    @Test
    public void changedClassDropsPickedSectionsAndTheFormMayBeLeftEarly() {
        final EmptyActivity circulars = drawer(home(true, "9100000001", "teacher123"), R.id.nav_circular);
        rows(circulars);
        View v = add(circulars).getView();
        choose(v.findViewById(R.id.teacher_subject), "Class 5");
        choose(v.findViewById(R.id.teacher_class), "B");
        // Choosing another class must clear the section B picked for Class 5. The new circular is
        // therefore saved with class id "2" and no idSection.
        choose(v.findViewById(R.id.teacher_subject), "Class 7");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        v.<EditText>findViewById(R.id.edt_subject).setText("Sports");
        v.<EditText>findViewById(R.id.edt_homework).setText("Sports day for Class 7.");
        v.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> snackbar(circulars, "Circular Added Successfully"));
        assertEquals("2", notice(5).get("idClass").getAsString());
        assertFalse(notice(5).has("idSection"));
        back(circulars);
        // Leaves the form, then lets the delayed close run afterwards. The app must survive that
        // order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // the circular could not be loaded: saving is refused instead of crashing
        waitFor(() -> top(circulars) instanceof CircularTeacher);
        // Points the client at an address where requests fail, so the edit form opens without its
        // circular. The server url is restored right after the error shows.
        ApiConnector.url = "http://127.0.0.1:1/";
        rows(circulars).getChildAt(0).findViewById(R.id.img_home_edit).performClick();
        waitFor(() -> snackbar(circulars, circulars.getString(R.string.error_no_data_server)));
        ApiConnector.url = server.url();
        final View form = top(circulars).getView();
        form.<EditText>findViewById(R.id.edt_subject).setText("Library week");
        form.<EditText>findViewById(R.id.edt_homework).setText("Return all books by Friday.");
        form.findViewById(R.id.bt_submit).performClick();
        // Submitting a form whose circular never loaded is refused with error_no_data, and notice
        // 4 keeps its subject.
        waitFor(() -> snackbar(circulars, circulars.getString(R.string.error_no_data)));
        assertEquals("Library books", notice(4).get("subject").getAsString());
        back(circulars);

        waitFor(() -> top(circulars) instanceof CircularTeacher);
        rows(circulars).getChildAt(0).findViewById(R.id.img_home_edit).performClick();
        waitFor(() -> top(circulars) instanceof CircularTFragment && text(top(circulars).getView(), R.id.edt_subject).length() > 0);
        // Submitting a loaded form with no changes still counts as a successful update.
        top(circulars).getView().findViewById(R.id.bt_submit).performClick();
        waitFor(() -> snackbar(circulars, "Circular Updated Successfully"));
        back(circulars);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Issue 21: after a pull to refresh, scrolling to the end still loads the next page. */
    @Test
    public void refreshedListStillLoadsItsNextPage() throws Exception {
        // Ids 5 to 26 add 22 notices owned by teacher "1". With the teacher's 3, that makes 25:
        // one page of 20 and a second page of 5.
        for (int id = 5; id < 27; id++) {
            JsonObject n = notice(id, "2", "Notice " + id, "");
            n.addProperty("idTeacher", "1");
            server.table("notices").add(n);
        }
        EmptyActivity circulars = drawer(home(true, "9100000001", "teacher123"), R.id.nav_circular);
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 1) swipe(circulars);
            final RecyclerView list = rows(circulars);
            // Row 19 is the last row of the first page. Scrolling there must load the second page,
            // both on first open and after the swipe in pass 1.
            list.scrollToPosition(19);
            laidOut(list);
            waitFor(() -> list.getAdapter().getItemCount() == 25);
        }
    }

    /** Sets the clock's zone so that it is 3 p.m. or later here. */
    static void afternoon() {
        // The offset is the number of hours that moves the current UTC hour to 15. For example,
        // UTC 03:xx gives +12 and 15:xx local. UTC 00:xx gives 15, which is folded to -9, still
        // 15:xx local but on the previous day. The offsets used range from -9 to +14.
        int offset = 15 - LocalTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 14 ? offset - 24 : offset)));
    }

    /**
     * Decodes the Base64 data of the server file stored at this path. Returns null when no file
     * matches.
     */
    byte[] stored(String path) {
        for (JsonElement f : server.table("files")) {
            if (f.getAsJsonObject().get("path").getAsString().equals(path)) {
                return Base64.getDecoder().decode(f.getAsJsonObject().get("data").getAsString());
            }
        }
        return null;
    }

    /**
     * Returns the live object held in the notices table, so addProperty on it changes what the
     * server serves. Returns null once the notice is gone.
     */
    JsonObject notice(int id) {
        for (JsonElement n : server.table("notices")) {
            if (n.getAsJsonObject().get("idNoticeboard").getAsInt() == id) return n.getAsJsonObject();
        }
        return null;
    }

    /**
     * Builds a notice for school "1" and class "1" with placeholder text, published on TODAY, and
     * a fixed updated_at that tests may overwrite. An empty file string means no attachment.
     */
    static JsonObject notice(int id, String idSection, String subject, String file) {
        JsonObject n = new JsonObject();
        n.addProperty("idNoticeboard", id);
        n.addProperty("idSchool", "1");
        n.addProperty("idClass", "1");
        n.addProperty("idSection", idSection);
        n.addProperty("subject", subject);
        n.addProperty("notice", "text");
        n.addProperty("noticeFile", file);
        n.addProperty("publishDate", TODAY);
        n.addProperty("updated_at", "2025-01-11 09:00:00");
        return n;
    }
}
