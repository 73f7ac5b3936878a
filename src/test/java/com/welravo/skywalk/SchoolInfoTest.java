/*
 * Drives the newsletter, birthday and calendar sections through the navigation drawer for a parent
 * login and a teacher login, and checks what their lists show against the test server's tables.
 * Most tests first change server rows, then open a section, wait for its RecyclerView to get an
 * adapter and read text from the bound rows. The calendar test builds its expected rows from the
 * events table itself, so it follows the data rather than fixed strings. Other tests cover a
 * newsletter with nothing to open, paging with a refresh in the middle, an empty birthday list and
 * leaving the birthday screen before the server answers.
 */
package com.welravo.skywalk;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welravo.skywalk.fragment.student.NoDataFragment;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Newsletters ("Live Class"), birthdays and the school calendar (issue 11). */
public class SchoolInfoTest extends AppTest {

    /** Waits for the section's list to get its adapter. */
    private static RecyclerView list(EmptyActivity section, int id) {
        final RecyclerView list = section.findViewById(id);
        // Callers read rows as soon as this returns, so without the wait they could see a list
        // that has no adapter yet and no items.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void newslettersShowForBothRolesAndTheVideoOpens() {
        // Logs in as a parent and picks the first child; the newsletter rows below are checked for
        // that choice.
        Home home = pick(home(false, "9000000001", "parent123"), 0);
        EmptyActivity section = drawer(home, R.id.nav_newsletter);
        assertEquals("Live Class", section.getSupportActionBar().getTitle().toString());
        // Children exist only after layout, so the first two rows are read here: the video
        // newsletter first, then the image one.
        RecyclerView list = laidOut(list(section, R.id.rv_news));
        View video = list.getChildAt(0), image = list.getChildAt(1);
        assertEquals("Live class: plant cells", text(video, R.id.news_title));
        // The expected date is yesterday, computed at run time in ISO form, so the check does not
        // depend on the day the test runs.
        assertEquals(LocalDate.now().minusDays(1).toString(), text(video, R.id.news_date));
        assertEquals("Recorded science class for Class 7.", text(video, R.id.news_desc));
        assertEquals("Monthly newsletter", text(image, R.id.news_title));
        // The image newsletter hides the card that the video row uses as its click target below.
        assertEquals(View.GONE, image.findViewById(R.id.card_view).getVisibility());
        final ImageView picture = image.findViewById(R.id.img_news);
        // The picture is set some time after binding, so the test waits for a drawable rather than
        // checking at once.
        waitFor(() -> picture.getDrawable() != null);

        video.findViewById(R.id.card_view).performClick();
        // Robolectric records started activities instead of launching them, and this returns the
        // intent the click produced.
        Intent open = shadowOf(section).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://video.example/watch?v=plant-cells", open.getDataString());

        logOut(home);
        // The teacher login must see the same two newsletters in the same order.
        section = drawer(home(true, "9100000001", "teacher123"), R.id.nav_newsletter);
        list = laidOut(list(section, R.id.rv_news));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Monthly newsletter", text(list.getChildAt(1), R.id.news_title));
    }

    /** A newsletter with neither image nor video opens nothing. */
    @Test
    public void newsletterWithNothingToOpenOpensNothing() {
        // The card clicked below is the first one shown, so this relies on table index 1 being the
        // newsletter listed first.
        server.table("newsletters").get(1).getAsJsonObject().remove("videoLink");
        EmptyActivity section = drawer(pick(home(false, "9000000001", "parent123"), 0), R.id.nav_newsletter);
        laidOut(list(section, R.id.rv_news)).getChildAt(0).findViewById(R.id.card_view).performClick();
        // Null from Robolectric means the click started no activity.
        assertEquals(null, shadowOf(section).getNextStartedActivity());
    }

    /** Each time the end is reached the next page comes; the list scrolls while the refresh label reloads it (issue 24). */
    @Test
    public void everyNewsletterPageComesAndTheListScrollsDuringARefresh() {
        // The two base newsletters plus these 43 copies make the 45 items expected below.
        copies("newsletters", "idNewsletter", "2", 43);
        EmptyActivity section = drawer(home(true, "9100000001", "teacher123"), R.id.nav_newsletter);
        // The refresh below settles at 20, the first page, so the two reaches of the end load 20 +
        // 20 + 5 = 45 items.
        final RecyclerView list = bottom(bottom(list(section, R.id.rv_news)));
        assertEquals(45, list.getAdapter().getItemCount());
        section.findViewById(R.id.tx_label_elven).performClick();
        // Scrolling while the reload is still running must not fail; the wait then expects the
        // list to drop back to a single page of 20.
        list.scrollBy(-1000, -1000);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
    }

    /**
     * The chosen child's own birthday card hides the wish button, and another child's card shows
     * it. Each card shows the class, and the date of birth in ISO form.
     */
    @Test
    public void birthdaysShowForBothRolesAndNoneShowsTheNoDataScreen() {
        // Aarav, the chosen child, has his birthday today too; Isha has no gender.
        server.table("students").get(0).getAsJsonObject().addProperty("studentDob", LocalDate.now().minusYears(11).toString());
        // The card for the student without a gender must still show its message, date and class.
        server.table("students").get(3).getAsJsonObject().remove("gender");
        Home home = pick(home(false, "9000000001", "parent123"), 0);
        EmptyActivity section = drawer(home, R.id.nav_birthday);
        RecyclerView cards = rows(section);
        // The expected message has two spaces between the names, so it pins the text exactly as
        // the app builds it.
        assertEquals("Happy Birthday Aarav  Mehta", text(cards.getChildAt(0), R.id.tx_msg));
        assertEquals(View.GONE, cards.getChildAt(0).findViewById(R.id.tx_send_wish).getVisibility());
        View card = cards.getChildAt(1);
        assertEquals(View.VISIBLE, card.findViewById(R.id.tx_send_wish).getVisibility());
        assertEquals("Happy Birthday Isha  Rao", text(card, R.id.tx_msg));
        assertEquals(LocalDate.now().minusYears(10).toString(), text(card, R.id.tx_date));
        assertEquals("Class 5 A", text(card, R.id.tx_birthday_label));

        logOut(home);
        home = home(true, "9100000001", "teacher123");
        RecyclerView list = rows(drawer(home, R.id.nav_birthday));
        // The teacher sees three birthday cards, and the third one comes from another class than
        // the parent's cards.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Happy Birthday Neel  Das", text(list.getChildAt(2), R.id.tx_msg));
        assertEquals("Class 7 B", text(list.getChildAt(2), R.id.tx_birthday_label));

        // Kabir's class (Class 5 B) gets dates of birth that never fall today.
        for (JsonElement student : server.table("students")) {
            JsonObject row = student.getAsJsonObject();
            if (row.get("idSection").getAsString().equals("2")) row.addProperty("studentDob", LocalDate.now().minusYears(10).minusDays(1).toString());
        }
        logOut(home);
        // Logs in as the second parent, whose child is in the class moved off today, so the
        // section should have no birthdays.
        final EmptyActivity none = drawer(home(false, "9000000002", "parent456"), R.id.nav_birthday);
        waitFor(() -> top(none) instanceof NoDataFragment);
    }

    /** Leaving birthdays before the answer (a 404: Kabir's row is gone) keeps the app up. */
    @Test
    public void leavingBirthdaysBeforeTheAnswerKeepsTheAppUp() {
        Home home = home(false, "9000000002", "parent456");
        // A filled navigation name shows the login has finished, so the row removal below only
        // affects the birthday request.
        waitFor(() -> ((TextView) home.findViewById(R.id.tx_name_nav)).getText().length() > 0);
        server.table("students").remove(2);
        synchronized (server) { // the server answers once the user has left
            leave(drawer(home, R.id.nav_birthday));
        }
        // Runs once the lock is released and the late 404 can arrive; the test passes if nothing
        // fails on the way.
        answered();
    }

    @Test
    public void calendarGroupsTheEventsByMonthForBothRoles() {
        List<String> expected = new ArrayList<>();
        // The header shows the full month and a two-digit year. The day row is the two-digit day,
        // a newline, then the short month, with the event's name and type added below.
        SimpleDateFormat header = new SimpleDateFormat("MMMM yy", Locale.US), day = new SimpleDateFormat("dd\nMMM", Locale.US);
        String month = null;
        for (JsonElement e : server.table("events")) {
            // java.sql.Date.valueOf reads a yyyy-mm-dd string as local midnight, so formatting it
            // in the default time zone keeps the same day.
            java.util.Date date = java.sql.Date.valueOf(e.getAsJsonObject().get("fromDate").getAsString());
            // The assignment inside the call stores the new month, so events in the same month
            // share one header. This assumes the table is in the order the app lists them: a month
            // that came back later would get a second header.
            if (!header.format(date).equals(month)) expected.add(month = header.format(date));
            expected.add(day.format(date) + " " + e.getAsJsonObject().get("holidayName").getAsString() + " " + e.getAsJsonObject().get("type").getAsString());
        }

        Home home = pick(home(false, "9000000001", "parent123"), 0);
        // Both roles must show exactly the same rows as the table yields.
        assertEquals(expected, shown(list(drawer(home, R.id.nav_cal), R.id.recycleView)));
        logOut(home);
        assertEquals(expected, shown(list(drawer(home(true, "9100000001", "teacher123"), R.id.nav_cal), R.id.recycleView)));
    }

    /** What the calendar rows show: a header's month, or an event's date, name and type. */
    @SuppressWarnings("unchecked")
    private static List<String> shown(RecyclerView list) {
        // The raw adapter type makes this cast unchecked, which is what the warning suppression on
        // the method covers.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binds every position to a fresh holder instead of reading laid-out children, so rows
            // that are off screen are read too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            // A header row has no event view; its month text is in the view that this layout calls
            // tx_school_nav.
            rows.add(row.findViewById(R.id.tx_event) == null ? text(row, R.id.tx_school_nav)
                    : text(row, R.id.tx_date) + " " + text(row, R.id.tx_event) + " " + text(row, R.id.tx_event_type));
        }
        return rows;
    }
}
