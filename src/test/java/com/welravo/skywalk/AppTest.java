package com.welravo.skywalk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welravo.skywalk.database.AppDatabase;
import com.welravo.skywalk.url.ApiConnector;
import com.welravo.skywalk.utils.DownloaderIntent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import school.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs the app from its launcher, Login, against its own replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start(0);
        ApiConnector.url = server.url();
        // the database instance is static: drop the one opened on an earlier test's files
        AppDatabase.destroyInstance();
        // FileProvider keeps each authority's folders in a static cache: drop an earlier test's folders
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // LocalBroadcastManager keeps one instance per process: drop it, or an earlier test's screens hear this test's broadcasts
        java.lang.reflect.Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // Each AsyncTask runs on a worker thread while its caller waits, so the database work the app
        // queues is done, in order, before a later network answer is handled.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread worker = new Thread(task);
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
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

    /** The last added fragment of this type (Glide adds fragments of its own, which top() would return). */
    protected static <T extends Fragment> T shown(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) found = type.cast(f);
        }
        return found;
    }

    /** The top fragment's list once loaded, laid out so that its rows exist. */
    protected static RecyclerView rows(EmptyActivity activity) {
        final RecyclerView list = top(activity).getView().findViewById(R.id.recycleView);
        waitFor(() -> list.getAdapter() != null);
        laidOut(list);
        // the layout reaches the last row, which asks for the next page: let that answer come
        waitFor(() -> ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog() instanceof AlertDialog
                || !ShadowDialog.getLatestDialog().isShowing());
        return list;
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

    /** Presses Back; a section that finishes is then destroyed, as the system would destroy it. */
    protected static void back(EmptyActivity section) {
        section.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        if (section.isFinishing()) {
            android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
            system.callActivityOnPause(section);
            system.callActivityOnStop(section);
            system.callActivityOnDestroy(section);
        }
    }

    /**
     * On a device, showing a dialog whose activity is destroyed crashes the app (BadTokenException:
     * "is your activity running?"); Robolectric lets it show, so tests check that none is showing.
     */
    protected static void noDialogOfClosedScreen() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            android.content.Context owner = d.getContext();
            while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            assertTrue(!d.isShowing() || !(owner instanceof Activity) || !((Activity) owner).isDestroyed());
        }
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

    protected static String text(View row, int id) {
        return row.<TextView>findViewById(id).getText().toString();
    }

    /** Whether a Snackbar with this text is shown in the activity. */
    protected static boolean snackbar(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (v.getId() == android.support.design.R.id.snackbar_text) return true;
        return false;
    }

    /** The activity started a WebActivity on the server's page; it shows the title and loads the page. */
    protected void openPage(Activity from, String path, String title, String pageText) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        String url = server.url() + path;
        assertEquals(url, intent.getStringExtra("url"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(title, web.getSupportActionBar().getTitle().toString());
        assertEquals(url, shadowOf(web.<android.webkit.WebView>findViewById(R.id.webview)).getLastLoadedUrl());
        try {
            java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            assertEquals(200, page.getResponseCode());
            try (java.io.InputStream in = page.getInputStream()) {
                assertTrue(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next().contains(pageText));
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Pulls the list down as a user would (firing the layout's refresh listener) and waits for the reload. */
    protected static void swipe(final EmptyActivity activity) throws Exception {
        final Fragment list = top(activity);
        final RecyclerView view = list.getView().findViewById(R.id.recycleView);
        final RecyclerView.Adapter<?> old = view.getAdapter();
        SwipeRefreshLayout layout = list.getView().findViewById(R.id.swipeRefreshLayout);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        waitFor(() -> view.getAdapter() != old || top(activity) != list);
    }

    /** Opens a picker and picks the items with these labels (OK for a multiple choice). */
    protected static void choose(final View picker, final String... labels) {
        final AlertDialog[] shown = {null};
        waitFor(() -> {
            picker.performClick();
            if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog)) return false;
            shown[0] = (AlertDialog) ShadowDialog.getLatestDialog();
            if (position(shown[0], labels[0]) >= 0) return true;
            shown[0].dismiss();
            return false;
        });
        for (String label : labels) shown[0].getListView().performItemClick(null, position(shown[0], label), 0);
        if (shown[0].isShowing()) shown[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static int position(AlertDialog dialog, String label) {
        for (int i = 0; dialog.getListView() != null && i < dialog.getListView().getCount(); i++) {
            if (label.equals(String.valueOf(dialog.getListView().getItemAtPosition(i)))) return i;
        }
        return -1;
    }

    /** Opens the section's add form from its options menu. */
    protected static Fragment add(final EmptyActivity section) {
        final Fragment list = top(section);
        shadowOf(section).clickMenuItem(R.id.add_story);
        waitFor(() -> top(section) != list);
        return top(section);
    }

    /** Runs the download service that a tap on an attachment started. */
    protected static void download() {
        waitFor(() -> "Downloading please wait..".equals(ShadowToast.getTextOfLatestToast()));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloaderIntent.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildIntentService(DownloaderIntent.class, intent).create().startCommand(0, 1);
    }

    /** Hands a file chooser's result to the form: a content Uri whose provider reports the type. */
    protected static void pick(Fragment form, String name, String type, byte[] data) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        java.nio.file.Files.write(file.toPath(), data);
        Robolectric.setupContentProvider(PickedFiles.class, "picked");
        PickedFiles.types.put(file.getPath(), type);
        form.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked" + file.getPath())));
    }

    /** A document provider as a file manager has: the file's path and its type. */
    public static class PickedFiles extends ContentProvider {
        static final java.util.Map<String, String> types = new java.util.HashMap<>();

        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }

        public String getType(Uri uri) { return types.get(uri.getPath()); }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Binds row i of the list's adapter to a new holder, as the list would, and returns the row's view. */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
        adapter.onBindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The laid-out row whose text view {id} starts with the text. */
    protected static View rowWith(RecyclerView list, int id, String start) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), id).startsWith(start)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + start);
    }
    /** Binds row i into the holder of a laid-out row, as the list does when it recycles that holder. */
    @SuppressWarnings("unchecked")
    protected static View rebind(RecyclerView list, View row, int i) {
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(list.getChildViewHolder(row), i);
        return row;
    }

    /** Adds n copies of the table's row whose idKey is id, with new ids from 1000, so its lists run to further pages. */
    protected void copies(String table, String idKey, String id, int n) {
        com.google.gson.JsonArray rows = server.table(table);
        com.google.gson.JsonObject row = null;
        for (com.google.gson.JsonElement e : rows) if (e.getAsJsonObject().get(idKey).getAsString().equals(id)) row = e.getAsJsonObject();
        for (int i = 0; i < n; i++) {
            com.google.gson.JsonObject copy = row.deepCopy();
            copy.addProperty(idKey, 1000 + i);
            rows.add(copy);
        }
    }

    /** Whether the view shows this image resource (the layout's own picture, not a loaded one; a tint keeps its bitmap). */
    protected static boolean shows(android.widget.ImageView view, int drawable) {
        android.graphics.drawable.Drawable shown = view.getDrawable(), own = view.getContext().getDrawable(drawable);
        return shown instanceof android.graphics.drawable.BitmapDrawable && own instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) shown).getBitmap() == ((android.graphics.drawable.BitmapDrawable) own).getBitmap();
    }

    /** The user leaves the section (finished and destroyed) before anything waiting on the main thread has run. */
    protected static void leave(EmptyActivity section) {
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        section.finish();
        system.callActivityOnPause(section);
        system.callActivityOnStop(section);
        system.callActivityOnDestroy(section);
    }

    /** Waits until no request is in flight, then runs the answers posted to the main thread. */
    protected static void answered() {
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) ApiConnector.getClient().callFactory()).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Recreates the section as a rotation does (state saved, old instance destroyed) and returns the new one. */
    protected static EmptyActivity rotate(EmptyActivity section) {
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        android.os.Bundle state = new android.os.Bundle();
        system.callActivityOnPause(section);
        system.callActivityOnStop(section);
        system.callActivityOnSaveInstanceState(section, state);
        system.callActivityOnDestroy(section);
        return Robolectric.buildActivity(EmptyActivity.class, section.getIntent()).setup(state).get();
    }

    /**
     * Scrolls the list to its last row, as a user does, waits for the page that this asks for, and checks that every
     * new row was reported inserted.
     */
    protected static RecyclerView bottom(RecyclerView list) {
        final RecyclerView.Adapter<?> adapter = list.getAdapter();
        final int before = adapter.getItemCount();
        final int[] inserted = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] += count;
            }
        });
        list.scrollToPosition(before - 1);
        laidOut(list);
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(adapter.getItemCount() - before, inserted[0]);
        return list;
    }

    /** Pulls the fragment's list down (its layout's refresh listener) without waiting for the reload. */
    protected static void pull(Fragment list) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getView().findViewById(R.id.swipeRefreshLayout))).onRefresh();
    }
}
