/*
 * Runs PickPhotosActivity against images seeded in the media store, in native graphics mode so
 * thumbnails decode to real bitmaps. The pick helper follows the full path: a menu tap on the
 * calling screen starts the picker for result, the picker is built from that same intent, cells
 * are toggled, done is tapped, and the result code is fed back to the caller, whose grid and the
 * DAO are then checked. Other tests call the picker's loader callback directly, stop and restart
 * it with a scrolled grid, and tap done with nothing selected.
 */
package com.garlano.galleryreplay.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.model.MediaEntry;
import com.garlano.galleryreplay.model.PhotoInfo;
import com.garlano.galleryreplay.model.PhotoItem;
import com.garlano.galleryreplay.util.PermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static com.garlano.galleryreplay.TestSupport.addEntry;
import static com.garlano.galleryreplay.TestSupport.addImage;
import static com.garlano.galleryreplay.TestSupport.dao;
import static com.garlano.galleryreplay.TestSupport.start;
import static com.garlano.galleryreplay.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickPhotosActivityTest {

    /**
     * Taps the child at an index of a LinearLayout bar; the menu item indexes used below differ
     * per screen, 4 on home and 2 on the folder screen.
     */
    private static void click(Activity screen, int bar, int child) {
        ((LinearLayout) screen.findViewById(bar)).getChildAt(child).performClick();
    }

    /**
     * The header title shows the selection count, as in "Pick photos (selected/total)".
     */
    private static String title(Activity pick) {
        return ((TextView) pick.findViewById(R.id.header_title_hometext)).getText().toString();
    }

    /** Opens the picker from the screen's menu, taps the cells and done, and hands the result back. */
    private static PickPhotosActivity pick(Activity from, int menuItem, int total, int... cells) {
        click(from, R.id.header_title_actionbar, 0);
        click(from, R.id.header_menu_layout, menuItem);
        // The intent the caller started is reused so the picker sees the same extras and its
        // result goes back under the same request.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        PickPhotosActivity pick = Robolectric.buildActivity(PickPhotosActivity.class, intent).setup().get();
        GridView grid = pick.findViewById(R.id.actvity_pick_photos_list);
        // Waits until every cell is counted and laid out and the first thumbnail holds a bitmap,
        // so item clicks land on real views.
        waitFor(() -> grid.getCount() == total && grid.getChildCount() == total
                && ((BitmapDrawable) ((ImageView) grid.getChildAt(0).findViewById(R.id.pick_photos_item_image))
                .getDrawable()).getBitmap() != null);
        // Nothing is selected when the picker opens.
        assertEquals("Pick photos (0/" + total + ")", title(pick));
        for (int cell : cells) {
            // Each click toggles its cell, so a cell passed twice ends up unselected.
            grid.performItemClick(grid.getChildAt(cell), cell, cell);
        }
        click(pick, R.id.header_title_actionbar, 0);
        // No data intent is passed back; what the caller did is checked through the DAO and its
        // grid.
        shadowOf(from).receiveResult(intent, shadowOf(pick).getResultCode(), null);
        return pick;
    }

    @Test
    public void picksFromHomeBecomeSinglePhotoEntriesListedThere() throws Exception {
        String first = addImage(20, 20);
        addImage(20, 20);
        String third = addImage(20, 20);
        HomeActivity home = start(HomeActivity.class, null);
        // From home: menu item 4, three images, cells 0 and 2. The list is newest first (the next
        // test shows cell 1 of two is the older image), so cell 0 is the third image and cell 2
        // the first.
        PickPhotosActivity pick = pick(home, 4, 3, 0, 2);

        assertEquals("Pick photos (2/3)", title(pick));
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        List<MediaEntry> entries = dao().getFolders();
        // Entries come out in pick order; each is a type "2" entry whose single photo has the
        // entry's own path.
        assertEquals(third, entries.get(0).getPath());
        assertEquals(first, entries.get(1).getPath());
        for (MediaEntry entry : entries) {
            assertEquals("2", entry.getType());
            assertEquals(entry.getPath(), dao().getPhotosByFolder(String.valueOf(entry.getSerial())).get(0).getPath());
        }
        // Home's grid lists the two new entries.
        assertEquals(2, ((GridView) home.findViewById(R.id.activity_home_gridview)).getCount());
    }

    @Test
    public void picksFromFolderScreenJoinTheFolder() throws Exception {
        MediaEntry folder = addEntry("Trip", "2", "1", "0");
        String url = addImage(20, 20);
        addImage(20, 20);
        ManagePhotoActivity manage = start(ManagePhotoActivity.class, new Intent().putExtra("extra_cur_folder", folder));
        // Cell 1 of two is the older image, url, which the name check below confirms.
        PickPhotosActivity pick = pick(manage, 2, 2, 1);

        assertEquals(url, ((PhotoItem) ((GridView) pick.findViewById(R.id.actvity_pick_photos_list)).getItemAtPosition(1)).getName());
        // Picking into a folder adds no entry; the photo joins that folder with play "0", and the
        // folder screen's grid shows it.
        assertEquals(1, dao().getFolders().size());
        PhotoInfo photo = dao().getPhotosByFolder(String.valueOf(folder.getSerial())).get(0);
        assertEquals(url, photo.getPath());
        assertEquals("0", photo.getPlay());
        assertEquals(1, ((GridView) manage.findViewById(R.id.activity_manage_photos_gridview)).getCount());
    }

    /**
     * Returns the bitmap bound to a cell's thumbnail.
     */
    private static Bitmap thumbnail(GridView grid, int child) {
        return ((BitmapDrawable) ((ImageView) grid.getChildAt(child).findViewById(R.id.pick_photos_item_image))
                .getDrawable()).getBitmap();
    }

    @Test
    public void aNewDeliveryReplacesTheListAndTheSelectionAndLeavesTheCursorOpen() throws Exception {
        addImage(20, 20);
        addImage(20, 20);
        // Opened with no intent, without a calling screen.
        PickPhotosActivity pick = start(PickPhotosActivity.class, null);
        GridView grid = pick.findViewById(R.id.actvity_pick_photos_list);
        waitFor(() -> grid.getCount() == 2 && grid.getChildCount() == 2 && thumbnail(grid, 0) != null);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // One of two images is selected before the new data arrives.
        assertEquals("Pick photos (1/2)", title(pick));

        addImage(20, 20);
        // Queries all three images, newest first, to hand to the loader callback as a fresh
        // cursor.
        Cursor cursor = pick.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null, "_id DESC");
        for (int delivery = 0; delivery < 2; delivery++) { // the second as after a rotation
            // Each delivery replaces the list with three items and clears the selection, shown as
            // 0/3; the cursor must stay open, and the test closes it itself at the end.
            pick.onLoadFinished(null, cursor);
            assertFalse(cursor.isClosed());
            assertEquals(3, grid.getCount());
            assertEquals("Pick photos (0/3)", title(pick));
        }
        // The third cell still gets its thumbnail after the two deliveries.
        waitFor(() -> grid.getChildCount() == 3 && thumbnail(grid, 2) != null);
        cursor.close();
    }

    @Test
    public void cellsInViewGetTheirThumbnailsBackWhenTheScreenReturns() throws Exception {
        for (int i = 0; i < 48; i++) {
            addImage(20, 20);
        }
        // Grants the permissions in PermissionUtil.PERMISSIONS to the application before the
        // activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.PERMISSIONS);
        ActivityController<PickPhotosActivity> controller = Robolectric.buildActivity(PickPhotosActivity.class).setup();
        GridView grid = controller.get().findViewById(R.id.actvity_pick_photos_list);
        waitFor(() -> grid.getCount() == 48 && grid.getChildCount() > 0 && thumbnail(grid, 0) != null);
        // Scrolls to the last of the 48 cells, away from the top.
        grid.setSelection(47);
        waitFor(() -> grid.getLastVisiblePosition() == 47);

        // A full pause, stop, restart and resume cycle; on return every visible cell must show a
        // thumbnail again.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> {
            for (int child = 0; child < grid.getChildCount(); child++) {
                if (thumbnail(grid, child) == null) {
                    return false;
                }
            }
            // A first visible position above 0 shows that the grid kept its scroll instead of
            // jumping to the top.
            return grid.getFirstVisiblePosition() > 0;
        });
    }

    @Test
    public void doneWithNoneSelectedAddsNothing() throws Exception {
        addImage(20, 20);
        HomeActivity home = start(HomeActivity.class, null);
        // Cell 0 is passed twice; the second click undoes the first, so done runs with nothing
        // selected.
        PickPhotosActivity pick = pick(home, 4, 1, 0, 0);

        assertEquals("Pick photos (0/1)", title(pick));
        assertTrue(pick.isFinishing());
        // The picker finishes with RESULT_CANCELED, and home adds no entry.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pick).getResultCode());
        assertTrue(dao().getFolders().isEmpty());
    }
}
