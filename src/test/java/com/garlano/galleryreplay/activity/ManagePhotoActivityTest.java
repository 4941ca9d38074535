/*
 * Drives ManagePhotoActivity under Robolectric for one folder, after TestSupport has seeded
 * folders, images and photo rows. The tests compare the grid with the DAO in four cases: listing
 * only that folder's photos, deleting marked photos through selection mode and a confirm dialog,
 * dropping marks on back, and adding a camera result to the folder. The header bars are reached by
 * child index, so the helpers depend on the child order in those layouts.
 */
package com.garlano.galleryreplay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.model.MediaEntry;
import com.garlano.galleryreplay.model.PhotoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static com.garlano.galleryreplay.TestSupport.addEntry;
import static com.garlano.galleryreplay.TestSupport.addImage;
import static com.garlano.galleryreplay.TestSupport.addPhoto;
import static com.garlano.galleryreplay.TestSupport.dao;
import static com.garlano.galleryreplay.TestSupport.start;
import static com.garlano.galleryreplay.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManagePhotoActivityTest {

    /**
     * Passes the folder under the extra key that every test in this class opens the screen with.
     */
    private static ManagePhotoActivity open(MediaEntry folder) {
        return start(ManagePhotoActivity.class, new Intent().putExtra("extra_cur_folder", folder));
    }

    /**
     * Returns the child at an index of a header bar; for example, child 1 of
     * header_title_actionbar is the delete button used below.
     */
    private static View bar(Activity screen, int bar, int child) {
        return ((LinearLayout) screen.findViewById(bar)).getChildAt(child);
    }

    /**
     * Reads the folder's photo rows straight from the DAO, keyed by the serial as a string, so
     * assertions see what was stored rather than what the grid shows.
     */
    private static List<PhotoInfo> photos(MediaEntry folder) {
        return dao().getPhotosByFolder(String.valueOf(folder.getSerial()));
    }

    /** In selection mode: marks the cells, taps done and OKs the remove dialog when one shows. */
    private static void mark(Activity screen, int... cells) {
        GridView grid = screen.findViewById(R.id.activity_manage_photos_gridview);
        // Runs pending main-thread work first so the grid has laid out its cells before getChildAt
        // is called.
        shadowOf(Looper.getMainLooper()).idle();
        for (int cell : cells) {
            View remove = grid.getChildAt(cell).findViewById(R.id.photo_item_remove);
            // A mark is visible only while the screen is in selection mode, so the caller must
            // have tapped delete first or still be in that mode after an earlier delete.
            assertEquals(View.VISIBLE, remove.getVisibility());
            remove.performClick();
        }
        // Child 0 of the extend bar acts as done.
        bar(screen, R.id.header_title_extendbar, 0).performClick();
        // With no cells marked no dialog is expected, so the positive button is skipped; callers
        // then check that getLatestAlertDialog is still null.
        if (cells.length > 0) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Lets the deletion and grid refresh queued by the dialog run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheFolderPhotosThroughTheImageLoader() throws Exception {
        MediaEntry folder = addEntry("Trip", "1", "1", "1");
        // Two photos in two folders; a grid count of 1 shows that only this folder's photo is
        // listed.
        addPhoto(folder, addImage(40, 30));
        addPhoto(addEntry("Other", "2", "1", "1"), addImage(40, 30));
        GridView grid = open(folder).findViewById(R.id.activity_manage_photos_gridview);
        assertEquals(1, grid.getCount());
        ImageView image = grid.getChildAt(0).findViewById(R.id.photo_item_image);
        // The image arrives asynchronously; a BitmapDrawable in the cell shows the loader
        // delivered a bitmap.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void deleteRemovesMarkedPhotosUntilTheFolderIsEmpty() throws Exception {
        MediaEntry folder = addEntry("Trip", "1", "1", "1");
        addPhoto(folder, addImage(40, 30));
        String kept = addPhoto(folder, addImage(40, 30)).getPath();
        ManagePhotoActivity screen = open(folder);
        GridView grid = screen.findViewById(R.id.activity_manage_photos_gridview);
        View delete = bar(screen, R.id.header_title_actionbar, 1);
        // Tapping delete enters selection mode, and done with nothing marked leaves it without a
        // dialog.
        delete.performClick();
        mark(screen);
        // After leaving selection mode the remove mark is hidden.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.photo_item_remove).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        delete.performClick();
        // Cell 0 holds the first photo added, so deleting it must leave the one saved as kept,
        // both in the grid and in the DAO.
        mark(screen, 0);
        waitFor(() -> grid.getCount() == 1);
        assertEquals(kept, ((PhotoInfo) grid.getItemAtPosition(0)).getPath());
        assertEquals(kept, photos(folder).get(0).getPath());

        // There is no delete tap here: mark asserts the remove mark is visible, so the screen
        // stays in selection mode after a confirmed delete.
        mark(screen, 0);
        waitFor(() -> grid.getCount() == 0);
        assertTrue(photos(folder).isEmpty());
        // Once the last photo is gone, the empty layout shows its text and the delete button is
        // hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_layout).getVisibility());
        assertEquals("No photos yet", ((TextView) screen.findViewById(R.id.empty_layout_text)).getText().toString());
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    public void backDropsTheMarksSoALaterDoneDeletesNothing() throws Exception {
        MediaEntry folder = addEntry("Trip", "1", "1", "1");
        addPhoto(folder, addImage(40, 30));
        ManagePhotoActivity screen = open(folder);
        View delete = bar(screen, R.id.header_title_actionbar, 1);
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) screen.findViewById(R.id.activity_manage_photos_gridview)).getChildAt(0)
                .findViewById(R.id.photo_item_remove).performClick();
        // Cell 0 was marked but done was never tapped; back must clear that mark, so the next
        // delete and done find nothing, no dialog shows and the photo stays.
        screen.onBackPressed();
        delete.performClick();
        mark(screen);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, photos(folder).size());
    }

    @Test
    public void cameraPhotoJoinsTheFolder() throws Exception {
        MediaEntry folder = addEntry("Trip", "1", "1", "0");
        ManagePhotoActivity screen = open(folder);
        // Child 0 of the action bar opens the menu whose first button starts the camera.
        bar(screen, R.id.header_title_actionbar, 0).performClick();
        Button camera = (Button) bar(screen, R.id.header_menu_layout, 0);
        assertEquals("Take a photo", camera.getText().toString());
        camera.performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // The camera is started for result with request code 3, and the results below are
        // delivered against that same intent.
        assertEquals(3, started.requestCode);

        // A cancelled result must add nothing to the folder.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(photos(folder).isEmpty());
        String url = addImage(40, 30);
        // On RESULT_OK the data URI becomes the photo's path; the photo is stored with play "0"
        // and shows in the grid at once.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(url)));
        PhotoInfo photo = photos(folder).get(0);
        assertEquals(url, photo.getPath());
        assertEquals("0", photo.getPlay());
        GridView grid = screen.findViewById(R.id.activity_manage_photos_gridview);
        assertEquals(url, ((PhotoInfo) grid.getItemAtPosition(0)).getPath());
    }
}
