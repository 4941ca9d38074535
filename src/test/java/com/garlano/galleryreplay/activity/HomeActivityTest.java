/*
 * Checks the Home screen on a Robolectric device whose database and media store are filled through
 * TestSupport before the screen starts. The tests cover the launcher listing folders and single
 * photos, opening entries, the permission-refusal dialog, the more and add menus, a camera photo,
 * marking entries played, and deleting marked entries in selection mode. Clicks go through click,
 * which idles the main looper for two seconds of delayed work. Background image loads and deletes
 * are awaited with waitFor.
 */
package com.garlano.galleryreplay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.model.MediaEntry;
import com.garlano.galleryreplay.util.PermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

import static com.garlano.galleryreplay.TestSupport.addEntry;
import static com.garlano.galleryreplay.TestSupport.addImage;
import static com.garlano.galleryreplay.TestSupport.addPhoto;
import static com.garlano.galleryreplay.TestSupport.dao;
import static com.garlano.galleryreplay.TestSupport.start;
import static com.garlano.galleryreplay.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherStartsHomeListingFoldersAndPhotosOfTheDatabase() throws Exception {
        // A folder entry has type "1" and an icon number as its path. The single photo entry has
        // type "2", the image URL as its path, and a matching photo record.
        addEntry("Travel", "4", "1", "1");
        String url = addImage(40, 30);
        addPhoto(addEntry("", url, "2", "1"), url);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the manifest's launch intent, so the test also proves that Home is
        // the launcher screen.
        Activity home = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);

        GridView grid = home.findViewById(R.id.activity_home_gridview);
        assertEquals(HomeActivity.class, home.getClass());
        // The two entries appear in insertion order: the folder first, then the single photo.
        assertEquals(2, grid.getCount());
        assertEquals("Travel", ((MediaEntry) grid.getItemAtPosition(0)).getTitle());
        assertEquals(url, ((MediaEntry) grid.getItemAtPosition(1)).getPath());
        assertEquals(View.GONE, home.findViewById(R.id.empty_layout).getVisibility());
        // The single photo is loaded through the image loader at the cell size.
        final ImageView photo = grid.getChildAt(1).findViewById(R.id.folder_item_image);
        // The photo is decoded off the main thread, so the looper is run until the image view
        // holds a bitmap drawable.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        assertEquals("Travel", ((TextView) grid.getChildAt(0).findViewById(R.id.folder_item_name)).getText().toString());
    }

    private static HomeActivity home() {
        return start(HomeActivity.class, null);
    }

    private static void click(View view) {
        view.performClick();
        settle();
    }

    private static void settle() {
        // Idling the main looper for two seconds runs tasks posted with a delay as well as those
        // due now, so assertions see the state after the click settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Returns one child of a bar layout. In header_title_actionbar the tests use child 0 as add, 1
     * as delete and 2 as more.
     */
    private static View bar(Activity home, int id, int child) {
        return ((ViewGroup) home.findViewById(id)).getChildAt(child);
    }

    /**
     * getChildAt counts visible children, so the index matches the grid position only while the
     * grid is not scrolled.
     */
    private static View cell(Activity home, int position, int id) {
        return ((GridView) home.findViewById(R.id.activity_home_gridview)).getChildAt(position).findViewById(id);
    }

    @Test
    public void emptyDatabaseShowsTheEmptyViewAndNoDelete() {
        HomeActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_layout).getVisibility());
        // With no entries, the delete button in the action bar is hidden.
        assertEquals(View.GONE, bar(home, R.id.header_title_actionbar, 1).getVisibility());
    }

    @Test
    public void folderOpensItsPhotosAndSinglePhotoOpensThePhotoDialog() {
        MediaEntry folder = addEntry("Travel", "4", "1", "0");
        // Both entries have play "0". The photo's URL need not exist in the media store, since
        // only the started intent is checked.
        addEntry("", "content://media/external/images/media/1", "2", "0");
        HomeActivity home = home();
        GridView grid = home.findViewById(R.id.activity_home_gridview);

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ManagePhotoActivity.class.getName(), opened.getComponent().getClassName());
        // The folder is passed as a serializable MediaEntry extra and compared by its serial.
        assertEquals(folder.getSerial(), ((MediaEntry) opened.getSerializableExtra("extra_cur_folder")).getSerial());

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ShowPhotoActivityDialog.class.getName(), opened.getComponent().getClassName());
        assertEquals("content://media/external/images/media/1", opened.getStringExtra("extra_photo_url"));
        // A single photo opens the photo dialog with its URL and show_content_only set to true.
        assertTrue(opened.getBooleanExtra("show_content_only", false));
    }

    @Test
    public void refusedPermissionsShowTheDialogWhoseOkClosesTheApp() {
        // This screen is built without TestSupport.start, so nothing is granted and Home must ask
        // for exactly PermissionUtil.PERMISSIONS.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Arrays.asList(PermissionUtil.PERMISSIONS), Arrays.asList(request.requestedPermissions));

        // The first permission is denied and the others granted, which brings up the refusal
        // dialog. Its positive button finishes Home.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.error_title_permission_deny), shadowOf(dialog).getTitle().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(home.isFinishing());
    }

    @Test
    public void moreMenuOpensSettingsAndAboutAndClosesOnTouchOutsideOrBack() {
        HomeActivity home = home();
        View more = bar(home, R.id.header_title_actionbar, 2);
        ViewGroup menu = home.findViewById(R.id.header_menu_layout);

        // Settings is the first menu item and About the third. Choosing an item starts its screen
        // and closes the menu.
        click(more);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(home.getString(R.string.menu_settings), ((TextView) menu.getChildAt(0)).getText().toString());
        click(menu.getChildAt(0));
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, menu.getVisibility());

        click(more);
        assertEquals(home.getString(R.string.menu_about), ((TextView) menu.getChildAt(2)).getText().toString());
        click(menu.getChildAt(2));
        assertEquals(AboutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        click(more);
        // A touch inside the menu's bounds leaves it open, while a touch 10 pixels below its
        // bottom edge closes it.
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, menu.getLeft() + 1, menu.getTop() + 1, 0));
        assertEquals(View.VISIBLE, menu.getVisibility());
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, menu.getBottom() + 10, 0));
        assertEquals(View.GONE, menu.getVisibility());

        click(more);
        // The more button's window position places the down and up events on it. Tapping it while
        // the menu is open closes the menu instead of leaving it shown.
        int[] at = new int[2];
        more.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            home.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 1, at[1] + 1, 0));
        }
        settle();
        assertEquals(View.GONE, menu.getVisibility());

        click(more);
        // Back with the menu open closes only the menu, and Home keeps running.
        home.onBackPressed();
        assertEquals(View.GONE, menu.getVisibility());
        assertFalse(home.isFinishing());
    }

    @Test
    public void cameraPhotoBecomesASinglePhotoEntryWithItsRecord() {
        HomeActivity home = home();
        ViewGroup menu = home.findViewById(R.id.header_menu_layout);
        // Child 0 opens the add menu. Item 0 is create folder, item 4 is pick photos, and item 2
        // starts the camera.
        click(bar(home, R.id.header_title_actionbar, 0));
        assertEquals(home.getString(R.string.create_folder), ((TextView) menu.getChildAt(0)).getText().toString());
        assertEquals(home.getString(R.string.pick_photos), ((TextView) menu.getChildAt(4)).getText().toString());
        click(menu.getChildAt(2));

        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera is started for result with request code 3. The returned data URI is stored as
        // the entry's photo record.
        assertEquals(3, capture.requestCode);
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        MediaEntry entry = dao().getFolders().get(0);
        assertEquals("2", entry.getType());
        // A camera photo is saved as a single-photo entry of type "2" that is already marked
        // played.
        assertEquals("1", entry.getPlay());
        assertEquals("content://media/external/images/media/7", dao().getPhotosByFolder(String.valueOf(entry.getSerial())).get(0).getPath());
        assertEquals(1, ((GridView) home.findViewById(R.id.activity_home_gridview)).getCount());
    }

    @Test
    public void tickMarksTheEntryAndItsPhotosPlayedAndUnplayed() {
        MediaEntry folder = addEntry("Travel", "4", "1", "0");
        addPhoto(folder, "content://media/external/images/media/1");
        addPhoto(folder, "content://media/external/images/media/2");
        // A second folder with its own photo shows that ticking one entry leaves the other entry's
        // photos unplayed: two played photos, not three.
        addPhoto(addEntry("Other", "2", "1", "0"), "content://media/external/images/media/3");
        HomeActivity home = home();

        // Ticking the first cell sets the folder's play to "1" and marks both of its photos
        // played. The tick image's drawable level becomes 1.
        click(cell(home, 0, R.id.folder_item_checked));
        assertEquals("1", dao().getFolders().get(0).getPlay());
        assertEquals(2, dao().getPlayedPhotos().size());
        assertEquals(1, ((ImageView) cell(home, 0, R.id.folder_item_checked)).getDrawable().getLevel());

        // A second tick reverses both, giving play "0" and no played photos at all.
        click(cell(home, 0, R.id.folder_item_checked));
        assertEquals("0", dao().getFolders().get(0).getPlay());
        assertEquals(0, dao().getPlayedPhotos().size());
    }

    @Test
    public void deleteRemovesMarkedEntriesAndTheirPhotos() {
        MediaEntry a = addEntry("A", "1", "1", "1");
        addPhoto(a, "content://media/external/images/media/1");
        addEntry("B", "2", "1", "1");
        addEntry("C", "3", "1", "1");
        HomeActivity home = home();
        GridView grid = home.findViewById(R.id.activity_home_gridview);

        // The delete button enters selection mode, which shows the extend bar holding the done
        // button.
        click(bar(home, R.id.header_title_actionbar, 1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.header_title_extendbar).getVisibility());
        // Cells 0 and 2, entries A and C, are marked. Done asks for confirmation, and the positive
        // button starts the delete.
        click(cell(home, 0, R.id.folder_item_remove));
        click(cell(home, 2, R.id.folder_item_remove));
        click(bar(home, R.id.header_title_extendbar, 0));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // The delete finishes off the main thread, so the test waits until the grid shrinks to the
        // one remaining entry, B.
        waitFor(() -> grid.getCount() == 1);
        assertEquals("B", ((MediaEntry) grid.getItemAtPosition(0)).getTitle());
        assertEquals("B", dao().getFolders().get(0).getTitle());
        assertEquals(1, dao().getFolders().size());
        // Deleting A also removed its photo records.
        assertEquals(0, dao().getPhotosByFolder(String.valueOf(a.getSerial())).size());
    }

    @Test
    public void doneWithNothingMarkedOrBackLeavesSelectionModeAndEmptyGridHidesDelete() {
        addEntry("A", "1", "1", "1");
        HomeActivity home = home();
        View delete = bar(home, R.id.header_title_actionbar, 1);
        View done = bar(home, R.id.header_title_extendbar, 0);

        click(delete);
        // Done with nothing marked leaves selection mode without any confirmation dialog, and the
        // remove marks are hidden again.
        click(done);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.GONE, cell(home, 0, R.id.folder_item_remove).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.header_title_actionbar).getVisibility());

        click(delete);
        // Back in selection mode leaves the mode instead of finishing Home.
        home.onBackPressed();
        settle();
        assertFalse(home.isFinishing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.header_title_actionbar).getVisibility());
        assertEquals(View.GONE, cell(home, 0, R.id.folder_item_remove).getVisibility());

        click(delete);
        click(cell(home, 0, R.id.folder_item_remove));
        click(done);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // After the last entry is deleted in the background, the wait also needs the delete button
        // hidden, which the test expects once the grid is empty.
        waitFor(() -> dao().getFolders().isEmpty() && delete.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.header_title_actionbar).getVisibility());
    }
}
