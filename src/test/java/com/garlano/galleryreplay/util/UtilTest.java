/*
 * Tests the util helpers under Robolectric, one behaviour per test: Logger filtering by manifest
 * metadata, the duration of ViewAnimator.expandView, ExifRotator on tagged, untagged and missing
 * files, the all-or-nothing check of PermissionUtil, and the remove dialog of DialogFactory. Each
 * test sets platform state through Robolectric shadows, then calls the helper and asserts on what
 * it returned, logged or showed.
 */
package com.garlano.galleryreplay.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void loggerFollowsTheManifestLevelAndSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        // The test edits this metadata and then calls loadLogConfig again, so Logger picks up each
        // change from the reload.
        Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        Logger.loadLogConfig(app);
        Logger.logInfo("L", "info");
        // At level ERROR the warn line is dropped and the error line kept; once "log" is switched
        // off even an error is dropped, leaving info, error.
        meta.putInt("log_level", android.util.Log.ERROR);
        Logger.loadLogConfig(app);
        Logger.logWarn("L", "warn");
        Logger.logError("L", "error");
        meta.putBoolean("log", false);
        Logger.loadLogConfig(app);
        Logger.logError("L", "off");

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("L")) {
            logged.add(item.msg);
        }
        assertEquals(Arrays.asList("info", "error"), logged);
    }

    /**
     * Native graphics make the TextView measure real text, so it wraps inside the 100 px wide
     * parent.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void expandGrowsAtOneDpAMillisecondToTheHeightWrappedInItsParent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        TextView text = new TextView(activity);
        text.setText("A name long enough to wrap over several lines in a narrow parent");
        parent.addView(text);
        activity.setContentView(parent, new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs the pending layout pass, so getHeight gives the wrapped height.
        shadowOf(Looper.getMainLooper()).idle();
        int wrapped = text.getHeight();
        assertTrue(wrapped > text.getLineHeight());

        ViewAnimator.expandView(text);
        // Duration in ms times density must match the wrapped height within 1 px; for example, 90
        // px at density 1.5 needs 60 ms, one dp per millisecond.
        assertEquals(wrapped, text.getAnimation().getDuration() * activity.getResources().getDisplayMetrics().density, 1);
    }

    @Test
    public void exifOrientation6RotatesAndOtherFilesKeepTheBitmap() throws Exception {
        File jpeg = File.createTempFile("photo", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A fresh JPEG has no orientation tag and the second path does not exist; both give back
        // the same Bitmap instance rather than failing.
        assertSame(bitmap, ExifRotator.rotateBitmap(jpeg.getPath(), bitmap));
        assertSame(bitmap, ExifRotator.rotateBitmap("/no/such/file.jpg", bitmap));

        ExifInterface exif = new ExifInterface(jpeg.getPath());
        // ORIENTATION_ROTATE_90 is the EXIF value 6; a quarter turn swaps the sides, so 40 by 30
        // comes back 30 by 40.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap rotated = ExifRotator.rotateBitmap(jpeg.getPath(), bitmap);
        assertEquals(30, rotated.getWidth());
        assertEquals(40, rotated.getHeight());
    }

    @Test
    public void permissionsHoldOnlyWhenAllAreGranted() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionUtil.PERMISSIONS);
        // PERMISSIONS has at least three entries, and one denied entry is enough for
        // hasPermissions to return false.
        shadowOf(app).denyPermissions(PermissionUtil.PERMISSIONS[2]);
        assertFalse(PermissionUtil.hasPermissions(app, PermissionUtil.PERMISSIONS));
        shadowOf(app).grantPermissions(PermissionUtil.PERMISSIONS[2]);
        assertTrue(PermissionUtil.hasPermissions(app, PermissionUtil.PERMISSIONS));
    }

    @Test
    public void removeDialogWordingFollowsTypeAndOkCallsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] ok = {false};
        AlertDialog folder = (AlertDialog) DialogFactory.createRemoveDialog(activity, (d, w) -> ok[0] = true, 1);
        // Type 1 gets the folder wording and type 2 the photo wording; creating and showing the
        // photo dialog also works with a null listener.
        AlertDialog photo = (AlertDialog) DialogFactory.createRemoveDialog(activity, null, 2);
        folder.show();
        photo.show();

        assertEquals("Remove items", shadowOf(folder).getTitle().toString());
        assertEquals("Remove photos", shadowOf(photo).getTitle().toString());
        assertEquals("Remove the selected photos from this folder?", shadowOf(photo).getMessage().toString());
        folder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers a button click to its listener as a message on the main looper, so
        // the looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ok[0]);
    }
}
