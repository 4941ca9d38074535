package com.garlano.galleryreplay.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.model.MediaEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.garlano.galleryreplay.TestSupport.addEntry;
import static com.garlano.galleryreplay.TestSupport.addImage;
import static com.garlano.galleryreplay.TestSupport.addPhoto;
import static com.garlano.galleryreplay.TestSupport.start;
import static com.garlano.galleryreplay.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherStartsHomeListingFoldersAndPhotosOfTheDatabase() throws Exception {
        addEntry("Travel", "4", "1", "1");
        String url = addImage(40, 30);
        addPhoto(addEntry("", url, "2", "1"), url);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity home = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);

        GridView grid = home.findViewById(R.id.activity_home_gridview);
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals(2, grid.getCount());
        assertEquals("Travel", ((MediaEntry) grid.getItemAtPosition(0)).getTitle());
        assertEquals(url, ((MediaEntry) grid.getItemAtPosition(1)).getPath());
        assertEquals(View.GONE, home.findViewById(R.id.empty_layout).getVisibility());
        // The single photo is loaded through the image loader at the cell size.
        final ImageView photo = grid.getChildAt(1).findViewById(R.id.folder_item_image);
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        assertEquals("Travel", ((TextView) grid.getChildAt(0).findViewById(R.id.folder_item_name)).getText().toString());
    }
}
