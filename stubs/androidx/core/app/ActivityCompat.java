package androidx.core.app;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Stand-in for androidx ActivityCompat: the two permission calls the app makes, handed on to the
 * platform.
 */
public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Runtime permissions exist from API 23; before that they are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
