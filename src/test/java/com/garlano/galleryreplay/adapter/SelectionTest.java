/*
 * Checks BaseItemAdapter subclasses outside any activity by calling getView directly. The remove
 * mark's drawable level shows selection (1 marked, 0 not), and the mark is hidden outside
 * selection mode. A folder selection is dropped when the mode ends, while a photo selection is
 * kept. Another check rebinds a recycled row before an image load for its old position has
 * finished and expects that load not to replace the row's image.
 */
package com.garlano.galleryreplay.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlano.galleryreplay.PlayApplication;
import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.model.MediaEntry;
import com.garlano.galleryreplay.model.PhotoInfo;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.garlano.galleryreplay.TestSupport.addImage;
import static com.garlano.galleryreplay.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectionTest {

    /**
     * Builds a fresh row for the position and returns the remove mark's drawable level, or -1 when
     * the mark is not visible.
     */
    private static int level(BaseItemAdapter<?> adapter, int position, int removeId) {
        View row = adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        ImageView remove = row.findViewById(removeId);
        return remove.getVisibility() == View.VISIBLE ? remove.getDrawable().getLevel() : -1;
    }

    /**
     * A type "2" entry whose path is the image URL, so its row loads that image.
     */
    private static MediaEntry entry(String url) {
        MediaEntry entry = folder();
        entry.setPath(url);
        entry.setType("2");
        return entry;
    }

    /**
     * Fixed entry values; the remove-mark tests bind these rows without needing an image.
     */
    private static MediaEntry folder() {
        MediaEntry entry = new MediaEntry();
        entry.setPath("2");
        entry.setType("1");
        entry.setPlay("0");
        return entry;
    }

    /** Binds the row to the image that is cached, to the late one, then back at once. */
    private static void assertLateLoadLeavesTheRecycledRow(BaseItemAdapter<?> adapter, String late, int imageId)
            throws InterruptedException {
        // One parent and one row are reused, the way a grid recycles cells.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getView(1, null, parent);
        ImageView image = row.findViewById(imageId);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // Position 1's image has loaded and is shown; this bitmap is the expected end state.
        Bitmap cached = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Binding to position 0 starts the late image's load, and binding back to 1 at once
        // returns the row to its earlier image.
        adapter.getView(0, row, parent);
        adapter.getView(1, row, parent);
        // Waits until the late image is in the loader's memory cache, so its load has ended.
        waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(late,
                PlayApplication.getImageLoader().getMemoryCache()).isEmpty());
        // The short sleep and idle let any display step posted by the late load run; the row must
        // still hold the position-1 bitmap.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(cached, ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void aLoadThatEndsAfterItsRowWasReusedIsDropped() throws Exception {
        PhotoInfo late = new PhotoInfo();
        // The late image is 30 by 30 and the one at position 1 is 20 by 20, so the two bitmaps
        // differ.
        late.setPath(addImage(30, 30));
        PhotoInfo cached = new PhotoInfo();
        cached.setPath(addImage(20, 20));
        PhotoAdapter photos = new PhotoAdapter(RuntimeEnvironment.getApplication(), null);
        photos.addItems(Arrays.asList(late, cached));
        assertLateLoadLeavesTheRecycledRow(photos, late.getPath(), R.id.photo_item_image);

        FolderAdapter entries = new FolderAdapter(RuntimeEnvironment.getApplication(), null);
        entries.addItems(Arrays.asList(entry(addImage(30, 30)), entry(addImage(20, 20))));
        // The same check for the folder adapter, with the late URL read from its first entry.
        assertLateLoadLeavesTheRecycledRow(entries, entries.getItem(0).getPath(), R.id.folder_item_image);
    }

    @Test
    public void selectedFoldersShowRemoveMarkUntilSelectionModeEnds() {
        FolderAdapter adapter = new FolderAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.addItems(Arrays.asList(folder(), folder()));
        SparseArray<MediaEntry> selected = new SparseArray<>();
        // Position 1 is marked: its row shows level 1 and the unmarked row level 0.
        selected.put(1, adapter.getItem(1));
        adapter.setSelectionMode(true);
        adapter.updateSelection(selected);
        assertEquals(0, level(adapter, 0, R.id.folder_item_remove));
        assertEquals(1, level(adapter, 1, R.id.folder_item_remove));

        adapter.setSelectionMode(false);
        // Leaving selection mode hides the mark; on return position 1 shows level 0, so the folder
        // selection was cleared.
        assertEquals(-1, level(adapter, 1, R.id.folder_item_remove));
        adapter.setSelectionMode(true);
        assertEquals(0, level(adapter, 1, R.id.folder_item_remove));
    }

    @Test
    public void selectedPhotosKeepTheirMarkAcrossSelectionModes() {
        PhotoAdapter adapter = new PhotoAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.addItems(Arrays.asList(new PhotoInfo(), new PhotoInfo()));
        SparseArray<PhotoInfo> selected = new SparseArray<>();
        selected.put(0, adapter.getItem(0));
        adapter.setSelectionMode(true);
        adapter.updateSelection(selected);
        assertEquals(1, level(adapter, 0, R.id.photo_item_remove));
        assertEquals(0, level(adapter, 1, R.id.photo_item_remove));

        adapter.setSelectionMode(false);
        // For photos the mark is back at level 1 after the mode is switched off and on, so the
        // selection is kept.
        assertEquals(-1, level(adapter, 0, R.id.photo_item_remove));
        adapter.setSelectionMode(true);
        assertEquals(1, level(adapter, 0, R.id.photo_item_remove));
    }
}
