/*
 * Opens ShowPhotoActivityDialog with a photo given either as the "extra_photo_url" extra or as
 * ACTION_VIEW data, and waits for the loader to bind it. The tests check which header controls
 * show in each mode, that home opens HomeActivity and finishes, and how touches route between the
 * image, the content area and the surrounding view.
 */
package com.garlano.galleryreplay.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.view.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.garlano.galleryreplay.TestSupport.addImage;
import static com.garlano.galleryreplay.TestSupport.start;
import static com.garlano.galleryreplay.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowPhotoActivityDialogTest {

    /**
     * The photo loads asynchronously; a BitmapDrawable on the image view means the load is done.
     */
    private static void waitForPhoto(ShowPhotoActivityDialog screen) {
        TouchImageView image = screen.findViewById(R.id.activity_show_photo_dialog_image);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Sends one event 5 pixels right of and below the view's top-left corner in window
     * coordinates, through the activity so its own touch handling runs, and returns whether it was
     * handled.
     */
    private static boolean touch(ShowPhotoActivityDialog screen, int id, int action) {
        int[] at = new int[2];
        screen.findViewById(id).getLocationInWindow(at);
        // Down and event times are 0 and no meta state is set; only the action and position matter
        // here.
        MotionEvent event = MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + 5, 0);
        return screen.dispatchTouchEvent(event);
    }

    @Test
    public void contentOnlyShowsTheExtraPhotoWithoutHomeOrTitle() throws Exception {
        ShowPhotoActivityDialog screen = start(ShowPhotoActivityDialog.class, new Intent()
                .putExtra("extra_photo_url", addImage(40, 30)).putExtra("show_content_only", true));

        waitForPhoto(screen);
        // show_content_only hides both the home button and the title header.
        assertEquals(View.GONE, screen.findViewById(R.id.activity_show_photo_dialog_home).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.header_title_layout).getVisibility());
    }

    @Test
    public void widgetPhotoLoadsFromTheDataAndHomeOpensHome() throws Exception {
        // ACTION_VIEW with the image URI as data, with no extras at all.
        ShowPhotoActivityDialog screen = start(ShowPhotoActivityDialog.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(addImage(50, 20))));

        waitForPhoto(screen);
        View home = screen.findViewById(R.id.activity_show_photo_dialog_home);
        assertEquals(View.VISIBLE, home.getVisibility());
        home.performClick();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Home starts HomeActivity and closes this screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void touchOutsideTheContentClosesAndExpandResetsTheView() throws Exception {
        ShowPhotoActivityDialog screen = start(ShowPhotoActivityDialog.class, new Intent()
                .putExtra("extra_photo_url", addImage(40, 30)).putExtra("show_content_only", true));
        waitForPhoto(screen);
        ImageView image = screen.findViewById(R.id.activity_show_photo_dialog_image);

        touch(screen, R.id.activity_show_photo_dialog_image, MotionEvent.ACTION_DOWN);
        // A down event on the image switches it to MATRIX scale.
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
        screen.findViewById(R.id.activity_show_photo_dialog_expand).performClick();
        // Expand puts it back to CENTER_CROP.
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
        touch(screen, R.id.activity_show_photo_dialog_content, MotionEvent.ACTION_DOWN);
        // A touch on the content area keeps the screen open, while one on the outer view closes
        // it.
        assertFalse(screen.isFinishing());
        touch(screen, R.id.activity_show_photo_dialog_view, MotionEvent.ACTION_DOWN);
        assertTrue(screen.isFinishing());
    }
}
