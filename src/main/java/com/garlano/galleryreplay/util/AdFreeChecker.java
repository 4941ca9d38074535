package com.garlano.galleryreplay.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.garlano.galleryreplay.R;

import java.util.Date;

/**
 * Package facts for the About screen, the tracking switch and the ad-free purchase check.
 */
public class AdFreeChecker {

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    // The last update time in the device's date format
    public static String getLastUpdateDate(Context context) {
        return DateFormat.getDateFormat(context).format(new Date(packageInfo(context).lastUpdateTime));
    }

    public static boolean isTrackingEnabled(Context context) {
        return !TextUtils.isEmpty(context.getString(R.string.ga_trackingId));
    }

    /**
     * Ad-free only when the unlock package, this package's name plus ".adfree", is installed and
     * signed with this app's own certificate.
     */
    public static boolean isAdFree(Context context) {
        return context.getPackageManager().checkSignatures(context.getPackageName(),
                context.getPackageName() + ".adfree") == PackageManager.SIGNATURE_MATCH;
    }
}
