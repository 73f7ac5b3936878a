/*
 * Tests the path of a push from the app's messaging service into its Room store, the system
 * notification tray and the inbox screens. Messages are built as RemoteMessage bundles and handed
 * straight to a service that Robolectric sets up, and stored() reads the notification table on a
 * separate thread. Later tests log in, push messages and follow them through Home, the inbox list,
 * a circular screen and a swipe delete, and one checks that leaving the inbox before its
 * background read ends still lets the test run to its end.
 */
package com.welravo.skywalk;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.welravo.skywalk.database.AppDatabase;
import com.welravo.skywalk.database.NotificationModel;
import com.welravo.skywalk.fragment.student.NoDataFragment;
import com.welravo.skywalk.fragment.teacher.CircularTeacher;
import com.welravo.skywalk.utils.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends AppTest {
    /** 2023-11-15 12:00 UTC: the 15th in every time zone from -11 to +11. */
    private static final long SENT = 1700049600000L;

    /** A notification message as the push host hands it to the app's messaging service. */
    private static RemoteMessage pushed(String body, long sentTime) {
        // The gcm.notification keys give the message its notification part with a title and body;
        // the data-only message in the first test leaves them out.
        Bundle bundle = new Bundle();
        bundle.putString("from", "1234567890");
        bundle.putLong("google.sent_time", sentTime);
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.notification.title", "Greenfield Public School");
        bundle.putString("gcm.notification.body", body);
        return new RemoteMessage(bundle);
    }

    private static void push(String body, long sentTime) {
        // A new service instance is set up for each push, so nothing is carried in the instance
        // from one message to the next.
        Robolectric.setupService(FirebaseMessaging.class).onMessageReceived(pushed(body, sentTime));
    }

    /** The app's stored notifications, read off the main thread as Room requires. */
    private static List<NotificationModel> stored() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        // A FutureTask on a new thread keeps the query off the main thread while get() blocks the
        // test for the result and rethrows any query failure wrapped in an ExecutionException.
        FutureTask<List<NotificationModel>> read = new FutureTask<>(() -> AppDatabase.getInstance(app).notificationDao().getAll());
        new Thread(read).start();
        return read.get();
    }

    @Test
    public void notificationMessageIsStoredAndShownDataOnlyIsNotAndANewTokenReplacesTheOld() throws Exception {
        FirebaseMessaging service = Robolectric.setupService(FirebaseMessaging.class);
        service.onMessageReceived(pushed("Homework Exercise 4.2 is due tomorrow", SENT));
        Bundle dataOnly = new Bundle();
        dataOnly.putString("from", "1234567890");
        dataOnly.putLong("google.sent_time", SENT + 1000);
        dataOnly.putString("category", "Circular");
        service.onMessageReceived(new RemoteMessage(dataOnly));
        // Two messages went in, but only the one with a notification part may be kept, so the
        // expected size is exactly one.
        waitFor(() -> stored().size() == 1);
        assertEquals("Homework Exercise 4.2 is due tomorrow", stored().get(0).getMsgNotification());
        // The date is stored as the raw sent time in milliseconds, turned into a string.
        assertEquals(String.valueOf(SENT), stored().get(0).getDateNotification());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // The tray entry uses the app's own channel and title, not the school name carried in the
        // push title.
        assertEquals("app_notification", shown.get(0).getChannelId());
        assertEquals("Skywalk", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Homework Exercise 4.2 is due tomorrow", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

        // Two token refreshes before login: the session created later must carry only the latest
        // token.
        service.onNewToken("first-token");
        service.onNewToken("second-token");
        logIn(false, "9000000002", "parent456");
        assertEquals("second-token", server.table("sessions").get(0).getAsJsonObject().get("firebase").getAsString());
    }

    @Test
    public void inboxListsNewestFirstOpensCircularsAndSwipeDeletes() throws Exception {
        // The returned intent is used to build Home after the pushes, so Home reads its count with
        // all three messages stored.
        Intent toHome = logIn(true, "9100000001", "teacher123");
        // Sent times one second apart fix the order: the circular is newest and must head the
        // list, the transport message is oldest and last.
        push("Transport Bus 4 is running late", SENT - 2000);
        push("Homework Exercise 4.2 is due tomorrow", SENT - 1000);
        push("Circular Annual day is on Friday", SENT);
        waitFor(() -> stored().size() == 3);
        final Home home = Robolectric.buildActivity(Home.class, toHome).setup().get();
        waitFor(() -> ((TextView) home.findViewById(R.id.notificationTitle)).getText().toString().equals("3 new notification available"));

        home.findViewById(R.id.img_showAll).performClick();
        final EmptyActivity inbox = next(home, EmptyActivity.class);
        final RecyclerView list = inbox.findViewById(R.id.rv_notification);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Here each category matches the leading word of the body, with Transport shown as
        // Transport Update.
        assertEquals("Circular", text(row(list, 0), R.id.tx_category));
        assertEquals("Circular Annual day is on Friday", text(row(list, 0), R.id.tx_notification));
        // The date shows as day, short month and two-digit year.
        assertEquals("15-Nov-23", text(row(list, 0), R.id.tx_date));
        assertEquals("Homework", text(row(list, 1), R.id.tx_category));
        assertEquals("Transport Update", text(row(list, 2), R.id.tx_category));

        // A transport row has no screen to open and only shows a toast; the circular row opens the
        // teacher circular list in a new EmptyActivity.
        row(list, 2).findViewById(R.id.parentLayout).performClick();
        assertEquals("Notification is for read only purpose cannot navigate", ShadowToast.getTextOfLatestToast());
        row(list, 0).findViewById(R.id.parentLayout).performClick();
        final EmptyActivity circulars = next(inbox, EmptyActivity.class);
        waitFor(() -> top(circulars) instanceof CircularTeacher);

        // Child 1 of the laid-out list is the homework row, which the swipe must remove from both
        // the adapter and the database.
        swipeRow(list, laidOut(list).getChildAt(1));
        waitFor(() -> list.getAdapter().getItemCount() == 2 && stored().size() == 2);
        assertEquals("Transport Update", text(row(list, 1), R.id.tx_category));
        // The remaining stored pair still holds the transport message, so the deleted row was the
        // homework one.
        assertTrue(stored().get(1).getMsgNotification().startsWith("Transport"));
    }

    @Test
    public void emptyInboxShowsTheNoDataScreen() {
        // With no pushes stored, the inbox opened from Home's drawer falls back to the no-data
        // fragment.
        final EmptyActivity inbox = drawer(home(true, "9100000001", "teacher123"), R.id.nav_notify);
        waitFor(() -> top(inbox) instanceof NoDataFragment);
        assertEquals("Nothing to show in notification right now", ((TextView) inbox.findViewById(R.id.tx_label_no_two)).getText().toString());
    }

    @Test
    public void leavingTheInboxBeforeItsReadEndsKeepsTheAppUp() throws Exception {
        Home home = home(true, "9100000001", "teacher123");
        // Waiting for the header name first lets Home's own loading end before the executor is
        // replaced, so held gets only the inbox's task.
        waitFor(() -> ((TextView) home.findViewById(R.id.tx_name_nav)).getText().length() > 0);
        List<Runnable> held = new java.util.ArrayList<>();
        // Each AsyncTask is queued in held instead of running, so the read can be started after
        // the screen is gone.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        leave(drawer(home, R.id.nav_notify));
        // the inbox's read runs only now, on a worker thread as before
        for (Runnable task : held) {
            Thread worker = new Thread(task);
            worker.start();
            worker.join();
        }
        // Idling the main looper delivers whatever the worker posted back to a screen that is
        // already closed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the row to the right across most of the list's width, as a finger would. */
    private static void swipeRow(RecyclerView list, View row) {
        // All events share one down time, as one gesture must, and the moves come 16 ms apart.
        long start = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 90 px take x from 50 to 950, where the ACTION_UP lands.
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + 16 * i, MotionEvent.ACTION_MOVE, 50 + 90 * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 176, MotionEvent.ACTION_UP, 950, y, 0));
        // Idling for a second lets the swipe animation and the removal it triggers finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
