/*
 * Robolectric tests of the gallery, run against the test server as a parent and as a teacher. They
 * cover browsing folders and images, downloading, opening and sharing an image, and thumbnails on
 * recycled tiles. They also cover surviving a failed reload, and a teacher creating and deleting
 * folders and uploading images. folders and openFolder wait until each screen's RecyclerView has
 * an adapter and then lay it out. Names, titles and shownImage read what the screen shows, and
 * stored and serverFolders read the server's tables to compare against it.
 */
package com.welravo.skywalk;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.request.SingleRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welravo.skywalk.fragment.student.ExploreMedia;
import com.welravo.skywalk.fragment.student.GSFragment;
import com.welravo.skywalk.url.ApiConnector;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryTest extends AppTest {

    /** The gallery's folder grid, once loaded. */
    private static RecyclerView folders(EmptyActivity activity) {
        // The adapter is set only once loading ends, so a null adapter means the grid is not ready
        // yet.
        waitFor(() -> ((RecyclerView) shown(activity, GSFragment.class).getView().findViewById(R.id.recycleView)).getAdapter() != null);
        return laidOut(shown(activity, GSFragment.class).getView().findViewById(R.id.recycleView));
    }

    /** Folder names as the grid shows them (the teacher's add tile reads "Add Folder"). */
    private static List<String> names(RecyclerView grid) {
        // Only attached child views are read, so a folder scrolled out of view is missing from the
        // list. For a teacher, position 0 is the add tile.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(text(grid.getChildAt(i), R.id.tx_folder_name));
        }
        return names;
    }

    /** Taps the folder with this name and returns the image strip once loaded. */
    private static RecyclerView openFolder(EmptyActivity activity, String name) {
        RecyclerView grid = folders(activity);
        // The name must be among the attached tiles. Otherwise indexOf gives -1, getChildAt(-1)
        // gives null, and the click throws.
        grid.getChildAt(names(grid).indexOf(name)).findViewById(R.id.parent_folder).performClick();
        waitFor(() -> ((RecyclerView) shown(activity, ExploreMedia.class).getView().findViewById(R.id.media_viewer)).getAdapter() != null);
        return laidOut(shown(activity, ExploreMedia.class).getView().findViewById(R.id.media_viewer));
    }

    private static String title(RecyclerView strip, int position) {
        return text(strip.getChildAt(position), R.id.tx_folder_name);
    }

    /** The address of the image Glide was last asked to show in this view. */
    private static String shownImage(ImageView view) throws Exception {
        // Glide keeps its request in the view's tag. This reads the private model field of that
        // SingleRequest and expects a String url.
        Field model = SingleRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        return (String) model.get(view.getTag());
    }

    /** The bytes the server holds at this storage path. */
    private byte[] stored(String path) {
        for (JsonElement f : server.table("files")) {
            if (path.equals(f.getAsJsonObject().get("path").getAsString())) {
                return Base64.getDecoder().decode(f.getAsJsonObject().get("data").getAsString());
            }
        }
        // Unlike the circular tests' helper, a missing path fails at once and names the path
        // instead of returning null.
        throw new AssertionError("no file " + path);
    }

    private List<String> serverFolders() {
        List<String> names = new ArrayList<>();
        for (JsonElement f : server.table("folders")) names.add(f.getAsJsonObject().get("folderName").getAsString());
        return names;
    }

    @Test
    public void studentBrowsesDownloadsAndShares() throws Exception {
        EmptyActivity activity = drawer(home(false, "9000000002", "parent456"), R.id.nav_gallery);
        // Kabir (class 5) sees the school's folders; inside, only images for the whole school or his class.
        assertEquals(java.util.Arrays.asList("Field-Trip", "Sports-Meet", "Annual Day"), names(folders(activity)));
        RecyclerView strip = openFolder(activity, "Sports-Meet");
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals("Long jump", title(strip, 0));
        assertEquals("Relay race", title(strip, 1));
        ImageView large = shown(activity, ExploreMedia.class).getView().findViewById(R.id.img_main);
        // The large view starts on the first image. Tapping a strip card changes the url Glide is
        // given to that image's storage url.
        assertEquals(server.url() + "storage/schools/1/galleries/Sports-Meet/long-jump.jpg", shownImage(large));
        strip.getChildAt(1).findViewById(R.id.card_parent_media).performClick();
        assertEquals(server.url() + "storage/schools/1/galleries/Sports-Meet/race.jpg", shownImage(large));

        // The first Download fetches and stores the image; the next one opens the stored copy.
        shadowOf(activity).clickMenuItem(R.id.action_download);
        download();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        // The downloaded image is stored as Gallery_3.jpeg in the app's external files folder,
        // byte-for-byte equal to the server file.
        File copy = new File(activity.getExternalFilesDir(null), "Gallery_3.jpeg");
        assertArrayEquals(stored("schools/1/galleries/Sports-Meet/race.jpg"), Files.readAllBytes(copy.toPath()));

        // A second Download on the same image opens the stored copy through a content URI under
        // /downloads instead of fetching it again.
        shadowOf(activity).clickMenuItem(R.id.action_download);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
        assertEquals("content://com.welravo.skywalk/downloads/Gallery_3.jpeg", view.getData().toString());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Share sends the same content URI as the viewer received, as EXTRA_STREAM.
        assertEquals(view.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The EditText of the "Add Folder" dialog. */
    private static EditText field(View view) {
        // Searches the view tree depth-first and returns the first EditText found, or null if
        // there is none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Folders without image show the folder icon, in new and recycled tiles; a recycled add tile is the add tile again. */
    @Test
    public void tilesWithoutImageShowTheFolderIcon() {
        Home home = home(false, "9000000002", "parent456");
        RecyclerView grid = folders(drawer(home, R.id.nav_gallery));
        assertTrue(folderIcon(grid.getChildAt(0)));
        // rebind gives tile 1, which has a thumbnail, to position 0 (Field-Trip, which has no
        // image). The reused tile must show the folder icon again instead of the old thumbnail.
        assertEquals("Field-Trip", text(rebind(grid, loaded(grid, 1), 0), R.id.tx_folder_name));
        assertTrue(folderIcon(grid.getChildAt(1)));

        logOut(home);
        grid = folders(drawer(home(true, "9100000001", "teacher123"), R.id.nav_gallery));
        // For a teacher, every folder is shifted one position by the add tile, so Field-Trip sits
        // at position 1.
        assertEquals("Field-Trip", text(rebind(grid, loaded(grid, 2), 1), R.id.tx_folder_name));
        assertTrue(folderIcon(grid.getChildAt(2)));
        // A tile with a loaded thumbnail, rebound to position 0, must become the add tile again,
        // showing its label and the folder icon.
        assertEquals("Add Folder", text(rebind(grid, loaded(grid, 3), 0), R.id.tx_folder_name));
        assertTrue(folderIcon(grid.getChildAt(3)));
    }

    private static boolean folderIcon(View tile) {
        // shows is asked whether the thumbnail currently displays the folder drawable.
        return shows(tile.findViewById(R.id.img_folder_thumb), R.drawable.ic_folder_black_24dp);
    }

    /** The tile at index once its thumbnail has loaded. */
    private static View loaded(RecyclerView grid, int index) {
        View tile = grid.getChildAt(index);
        // Waits until the thumbnail has replaced the folder icon, so the rebind starts from a tile
        // that shows an image.
        waitFor(() -> !folderIcon(tile));
        return tile;
    }

    /** The user leaves the gallery while its reload is pending, and the reload fails: the app stays up (issue 24). */
    @Test
    public void leavingBeforeAFailedReloadKeepsTheAppUp() throws Exception {
        EmptyActivity activity = drawer(home(false, "9000000002", "parent456"), R.id.nav_gallery);
        folders(activity);
        // Requests to this address fail, so the pulled reload fails after the activity has been
        // left.
        ApiConnector.url = "http://127.0.0.1:1/";
        pull(shown(activity, GSFragment.class));
        leave(activity);
        // The test passes if the failed answer arrives and is handled without the app crashing.
        answered();
    }

    @Test
    public void teacherCreatesFolder() {
        Home home = home(true, "9100000001", "teacher123");
        EmptyActivity activity = drawer(home, R.id.nav_gallery);
        RecyclerView grid = folders(activity);
        // Four tiles: the add tile at position 0 plus the three seeded folders.
        assertEquals(4, grid.getAdapter().getItemCount());

        // An empty name closes the dialog and sends nothing (no request, so no progress dialog).
        grid.getChildAt(0).findViewById(R.id.parent_folder).performClick();
        AlertDialog empty = (AlertDialog) ShadowDialog.getLatestDialog();
        empty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The latest dialog is still the name dialog, so no progress dialog opened and no request
        // was sent. The server keeps its three folders.
        assertSame(empty, ShadowDialog.getLatestDialog());
        assertEquals(3, server.table("folders").size());

        grid.getChildAt(0).findViewById(R.id.parent_folder).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        field(dialog.getWindow().getDecorView()).setText("Science Fair");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new folder is listed right after the add tile, at position 1, making five tiles.
        waitFor(() -> "Folder Created Successfully".equals(snackbar(activity)) && folders(activity).getAdapter().getItemCount() == 5);
        assertTrue(serverFolders().contains("Science Fair"));
        assertEquals("Science Fair", names(folders(activity)).get(1));

        // Names are unique per school: a taken one is refused and the dialog reopens with it.
        folders(activity).getChildAt(0).findViewById(R.id.parent_folder).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // This differs from "Annual Day" only in case, and the server refuses it, so folder names
        // are compared without regard to case.
        field(dialog.getWindow().getDecorView()).setText("annual day");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Failed to create folder".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the dialog reopens with the typed name still in its field, and the
        // server keeps four folders.
        assertEquals("annual day", field(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getText().toString());
        assertEquals(4, server.table("folders").size());

        // The new folder is in the student's list too.
        logOut(home);
        assertTrue(names(folders(drawer(home(false, "9000000002", "parent456"), R.id.nav_gallery))).contains("Science Fair"));
    }

    @Test
    public void teacherDeletesFolder() {
        EmptyActivity activity = drawer(home(true, "9100000001", "teacher123"), R.id.nav_gallery);
        RecyclerView grid = folders(activity);
        // The delete icon removes the folder with no confirmation dialog, leaving the add tile and
        // two folders.
        grid.getChildAt(names(grid).indexOf("Sports-Meet")).findViewById(R.id.img_delete).performClick();
        waitFor(() -> "Folder deleted Successfully".equals(snackbar(activity)) && folders(activity).getAdapter().getItemCount() == 3);
        assertFalse(names(folders(activity)).contains("Sports-Meet"));
        assertFalse(serverFolders().contains("Sports-Meet"));
        // The seeded images with folder id "2" are expected to be removed along with Sports-Meet.
        for (JsonElement image : server.table("gallery")) assertFalse("2".equals(image.getAsJsonObject().get("idFolder").getAsString()));
    }

    @Test
    public void teacherUploadsImageForClass() throws Exception {
        byte[] picture = stored("schools/1/galleries/Annual Day/stage.jpg");
        Home home = home(true, "9100000001", "teacher123");
        EmptyActivity activity = drawer(home, R.id.nav_gallery);
        // Field-Trip starts empty, so the uploaded image will be its only item.
        assertEquals(0, openFolder(activity, "Field-Trip").getAdapter().getItemCount());
        shadowOf(activity).clickMenuItem(R.id.upload_image);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Upload opens a chooser whose wrapped intent asks for content with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        pick(shown(activity, ExploreMedia.class), "sports-day.jpg", "image/jpeg", picture);

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("sports-day.jpg", dialog.<TextView>findViewById(R.id.label_selected_photo).getText().toString());
        assertEquals("Field-Trip", dialog.<TextView>findViewById(R.id.tx_folder_name).getText().toString());
        dialog.findViewById(R.id.bt_upload).performClick();
        // Uploading without a title is refused with a toast, and the dialog stays open.
        assertEquals(activity.getString(R.string.error_empty_fields), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.<EditText>findViewById(R.id.photo_title).setText("Picnic");
        Spinner classes = dialog.findViewById(R.id.sp_folder);
        // Class 5 is at position 1 of the class spinner. Selecting it stores the image with class
        // id "1".
        assertEquals("Class 5", classes.getItemAtPosition(1));
        classes.setSelection(1);
        dialog.findViewById(R.id.bt_upload).performClick();
        waitFor(() -> "File Uploaded Successfully".equals(snackbar(activity))
                && ((RecyclerView) shown(activity, ExploreMedia.class).getView().findViewById(R.id.media_viewer)).getAdapter().getItemCount() == 1);
        assertEquals("Picnic", title(laidOut(shown(activity, ExploreMedia.class).getView().findViewById(R.id.media_viewer)), 0));
        JsonObject row = server.table("gallery").get(server.table("gallery").size() - 1).getAsJsonObject();
        assertEquals("1", row.get("idClass").getAsString());
        // The server saves the bytes under the folder's path, using the file name recorded in the
        // new gallery row's image field.
        assertArrayEquals(picture, stored("schools/1/galleries/Field-Trip/" + row.get("image").getAsString()));

        // A student of class 5 now sees the folder and the image.
        logOut(home);
        EmptyActivity student = drawer(home(false, "9000000002", "parent456"), R.id.nav_gallery);
        // After logging out, a parent of class 5 sees the class-only image in Field-Trip.
        RecyclerView strip = openFolder(student, "Field-Trip");
        assertEquals(1, strip.getAdapter().getItemCount());
        assertEquals("Picnic", title(strip, 0));
    }
}
