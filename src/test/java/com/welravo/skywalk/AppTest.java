package com.welravo.skywalk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.welravo.skywalk.url.ApiConnector;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    protected static Fragment top(android.support.v4.app.FragmentActivity activity) {
        java.util.List<Fragment> list = activity.getSupportFragmentManager().getFragments();
        return list.get(list.size() - 1);
    }

    /** Opens a section from Home's drawer once Home has shown its user; returns the EmptyActivity it started. */
    protected static EmptyActivity open(Home home, int navItem) {
        final NavigationView drawer = home.findViewById(R.id.nav_view);
        waitFor(() -> ((android.widget.TextView) drawer.getHeaderView(0).findViewById(R.id.tx_name_nav)).length() > 0);
        drawer.getMenu().performIdentifierAction(navItem, 0);
        return next(home, EmptyActivity.class);
    }

    /** The last added fragment of this type (Glide adds fragments of its own, so top() may not be it). */
    protected static <T extends Fragment> T shown(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) found = type.cast(f);
        }
        return found;
    }

    /** The RecyclerView with this id in the fragment, laid out so that its rows exist. */
    protected static android.support.v7.widget.RecyclerView list(Fragment fragment, int id) {
        android.support.v7.widget.RecyclerView rv = fragment.getView().findViewById(id);
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** Text of the Snackbar shown in this activity, or null. */
    protected static String snackbar(Activity activity) {
        android.widget.TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Runs the download service the app started and waits for its "downloaded" notification; returns the stored copy. */
    protected static java.io.File download(Intent service, String name) {
        assertEquals(com.welravo.skywalk.utils.DownloaderIntent.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(com.welravo.skywalk.utils.DownloaderIntent.class, service).create().handleIntent();
        final android.app.NotificationManager notifications = (android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).size() > 0);
        return new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
    }
}
