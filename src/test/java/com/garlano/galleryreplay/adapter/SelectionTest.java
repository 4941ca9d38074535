package com.garlano.galleryreplay.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.model.MediaEntry;
import com.garlano.galleryreplay.model.PhotoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SelectionTest {

    private static int level(BaseItemAdapter<?> adapter, int position, int removeId) {
        View row = adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        ImageView remove = row.findViewById(removeId);
        return remove.getVisibility() == View.VISIBLE ? remove.getDrawable().getLevel() : -1;
    }

    private static MediaEntry folder() {
        MediaEntry entry = new MediaEntry();
        entry.setPath("2");
        entry.setDate("1");
        entry.setAlbum("0");
        return entry;
    }

    @Test
    public void selectedFoldersShowRemoveMarkUntilSelectionModeEnds() {
        FolderAdapter adapter = new FolderAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.addItems(Arrays.asList(folder(), folder()));
        SparseArray<MediaEntry> selected = new SparseArray<>();
        selected.put(1, adapter.getItem(1));
        adapter.setSelectionMode(true);
        adapter.updateSelection(selected);
        assertEquals(0, level(adapter, 0, R.id.folder_item_remove));
        assertEquals(1, level(adapter, 1, R.id.folder_item_remove));

        adapter.setSelectionMode(false);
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
        assertEquals(-1, level(adapter, 0, R.id.photo_item_remove));
        adapter.setSelectionMode(true);
        assertEquals(1, level(adapter, 0, R.id.photo_item_remove));
    }
}
