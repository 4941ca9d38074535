/*
 * Runs the app the way a launcher would, inside Robolectric. The launch intent is resolved to its
 * activity class, the activity is set up, and any permission request is answered with every
 * permission granted. The window is then drawn to a PNG file, and the entries in the home grid are
 * printed. Native graphics mode lets the draw produce real pixels.
 */
package com.garlano.galleryreplay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garlano.galleryreplay.model.MediaEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here, where Robolectric is the host: the manifest's Application, then the
 * launcher activity, with the permissions it asks for granted; the screen is drawn to
 * target/screens/home.png and what it lists is printed. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage reads the launcher entry from the manifest, so the screen
        // started is whichever one the manifest names, not a fixed class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        // The user accepts what the screen asks for.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // A null request means the screen asked for nothing, so this step is skipped. Otherwise
        // the shadow application grants the names, and the activity is told, with one
        // PERMISSION_GRANTED per requested name, as the system would after the user accepts.
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }

        View root = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so it is drawn only after setup has
        // measured the window.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File file = new File("target/screens/home.png");
        // mkdirs creates target/screens when it does not exist, so the first run does not fail on
        // a missing folder.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Started " + home.getLocalClassName() + ", drawn to " + file);
        GridView grid = home.findViewById(R.id.activity_home_gridview);
        for (int i = 0; i < grid.getCount(); i++) {
            MediaEntry entry = (MediaEntry) grid.getItemAtPosition(i);
            // Type "1" entries print as folders by title and all others as photos by path. A play
            // value of "1" adds the played mark.
            System.out.println(("1".equals(entry.getType()) ? "folder: " + entry.getTitle() : "photo: " + entry.getPath())
                    + ("1".equals(entry.getPlay()) ? " (played)" : ""));
        }
        // With an empty grid, the empty view's message is printed instead.
        if (grid.getCount() == 0) {
            System.out.println(((TextView) home.findViewById(R.id.empty_layout_text)).getText());
        }
    }
}
