package com.welravo.skywalk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welravo.skywalk.database.AppDatabase;
import com.welravo.skywalk.url.ApiConnector;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import school.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs the app from its launcher, Login, against its own replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected SchoolServer server;

    @Before
    public void startServer() {
        server = SchoolServer.start(0);
        AppDatabase.destroyInstance(); // each test's app gets a fresh data folder, so a fresh database
        ApiConnector.url = server.url();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run until the condition holds, or fails after 10 s. */
    protected static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) return;
            } catch (Exception ignored) {
                // not there yet
            }
            if (System.currentTimeMillis() > deadline) fail("condition not met in time");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static Login startLogin() {
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    /** Logs in from Login and returns the intent Login started (Home's). */
    protected static Intent logIn(boolean teacher, String mobile, String password) {
        final Login login = startLogin();
        if (teacher) login.<android.support.design.widget.BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigation_teacher);
        login.<EditText>findViewById(R.id.email).setText(mobile);
        login.<EditText>findViewById(R.id.password).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Logs in and starts Home, waiting until its header is filled. */
    protected static Home home(boolean teacher, String mobile, String password) {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class, logIn(teacher, mobile, password)).setup();
        return controller.get();
    }

    /** Starts the activity that the given one started last. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Whether a Snackbar with this text is in the activity's window. */
    protected static boolean snackbarShows(Activity activity, String text) {
        return hasText(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text, text);
    }

    private static boolean hasText(android.view.View view, int id, String text) {
        if (view.getId() == id && view instanceof android.widget.TextView
                && text.equals(((android.widget.TextView) view).getText().toString())) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (hasText(group.getChildAt(i), id, text)) return true;
        }
        return false;
    }

    protected static Fragment top(android.support.v4.app.FragmentActivity activity) {
        java.util.List<Fragment> list = activity.getSupportFragmentManager().getFragments();
        return list.get(list.size() - 1);
    }

    /** Waits for Home's header (the profile is loaded), picks the drawer item and starts the section it opens. */
    protected static EmptyActivity drawer(Home home, int itemId) {
        final NavigationView nav = home.findViewById(R.id.nav_view);
        waitFor(() -> nav.<TextView>findViewById(R.id.tx_name_nav).getText().length() > 0);
        nav.getMenu().performIdentifierAction(itemId, 0);
        return next(home, EmptyActivity.class);
    }

    /** Waits for Home's header, taps the shortcut tile at index and starts the section it opens. */
    protected static EmptyActivity tile(Home home, int index) {
        final NavigationView nav = home.findViewById(R.id.nav_view);
        waitFor(() -> nav.<TextView>findViewById(R.id.tx_name_nav).getText().length() > 0);
        RecyclerView tiles = home.findViewById(R.id.recent_menu);
        laidOut(tiles).getChildAt(index).findViewById(R.id.content_recent).performClick();
        return next(home, EmptyActivity.class);
    }

    /** Lays the list out on a phone-sized screen so that its rows exist as child views. */
    protected static RecyclerView laidOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The text of the Snackbar shown in the activity, or null. */
    protected static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Logs out from the drawer (answering Yes), as a user does before the next account logs in. */
    protected static void logOut(Home home) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the child at index in Home's "Continue with" dialog (a parent with several children). */
    protected static Home pick(Home home, int index) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv_notification) != null);
        RecyclerView accounts = ShadowDialog.getLatestDialog().findViewById(R.id.rv_notification);
        laidOut(accounts).getChildAt(index).findViewById(R.id.parentStudent).performClick();
        return home;
    }

    /** Binds row i of the list's adapter to a new holder, as the list would, and returns the row's view. */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
        adapter.onBindViewHolder(holder, i);
        return holder.itemView;
    }
}
