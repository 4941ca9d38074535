/*
 * Asks for camera and storage access in one request, and checks whether a given set of permissions
 * is already granted.
 */
package com.garlano.galleryreplay.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

public class PermissionUtil {
    public static final String[] PERMISSIONS =
            {
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

    public static void requestPermissions(Activity activity) {
        // The answer comes back to the activity's onRequestPermissionsResult with request code
        // 9999.
        ActivityCompat.requestPermissions(activity,
                PERMISSIONS,
                9999);
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // Below Marshmallow, permissions are granted at install, so the loop is skipped and true
        // is returned. An empty array also returns true.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

}
