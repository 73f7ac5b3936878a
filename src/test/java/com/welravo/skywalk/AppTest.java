package com.welravo.skywalk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welravo.skywalk.url.ApiConnector;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import school.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    /** LocalBroadcastManager keeps one instance per process: without a fresh one, screens of an earlier test would hear this test's broadcasts. */
    @Before
    public void freshLocalBroadcasts() throws Exception {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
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

    /** Logs in as the seeded teacher and waits until Home shows the teacher's name (profile and classes stored). */
    protected static Home teacherHome() {
        return filled(home(true, "9100000001", "teacher123"));
    }

    /** Logs in as the seeded parent of two, picks the child at that place in "Continue with" and waits for Home's header. */
    protected static Home studentHome(final int child) {
        final Home home = home(false, "9000000001", "parent123");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialog() != null && dialog().isShowing();
            }
        });
        RecyclerView accounts = dialog().findViewById(R.id.rv_notification);
        row(accounts, child).findViewById(R.id.parentStudent).performClick();
        return filled(home);
    }

    private static Home filled(final Home home) {
        final TextView name = home.<NavigationView>findViewById(R.id.nav_view).getHeaderView(0).findViewById(R.id.tx_name_nav);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return name.getText().length() > 0;
            }
        });
        return home;
    }

    /** Logs out through the drawer, answering Yes. */
    protected static void logOut(Home home) {
        home.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The alert dialog shown last. */
    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the entry with this label in the list of the alert dialog shown last. */
    protected static void choose(String label) {
        android.widget.ListView items = dialog().getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (label.equals(String.valueOf(items.getItemAtPosition(i)))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        fail("no entry " + label);
    }

    /** Taps a drawer item of Home and starts the EmptyActivity it asked for. */
    protected static ActivityController<EmptyActivity> open(Home home, int navId) {
        home.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(navId, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EmptyActivity.class, intent).setup();
    }

    /** Presses Back; an activity that finishes is then destroyed, as the system would. */
    protected static void back(ActivityController<? extends Activity> controller) {
        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        if (controller.get().isFinishing()) controller.pause().stop().destroy();
    }

    /**
     * On a device, showing a dialog whose activity is destroyed crashes the app (BadTokenException:
     * "is your activity running?"); Robolectric lets it show, so tests check that none is showing.
     */
    protected static void noDialogOfClosedScreen() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context owner = d.getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) owner = ((ContextWrapper) owner).getBaseContext();
            assertFalse(d.isShowing() && owner instanceof Activity && ((Activity) owner).isDestroyed());
        }
    }

    /** Lets the main looper run for that many seconds of clock time (delayed posts). */
    protected static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits until a Snackbar with this text shows in the activity. */
    protected static void snackbar(final Activity activity, final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hasText(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text, text);
            }
        });
    }

    private static boolean hasText(View view, int id, String text) {
        if (view.getId() == id && view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), id, text)) return true;
            }
        }
        return false;
    }

    /** The row at position as the list's adapter creates and binds it. */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static String text(View parent, int id) {
        return parent.<TextView>findViewById(id).getText().toString();
    }

    /** The result a file picker returns: a content:// Uri served by {@link Files} for a stored file with that type. */
    protected static Intent picked(String name, String type, byte[] data) {
        Robolectric.setupContentProvider(Files.class, Files.AUTHORITY);
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), name))) {
            out.write(data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return new Intent().setData(Uri.parse("content://" + Files.AUTHORITY + "/" + name + "?type=" + type));
    }

    /** A document provider as a file manager has: the file's path in "_data", its type from the Uri. */
    public static class Files extends ContentProvider {
        static final String AUTHORITY = "com.welravo.skywalk.test.files";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{new File(getContext().getFilesDir(), uri.getLastPathSegment()).getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return uri.getQueryParameter("type");
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
