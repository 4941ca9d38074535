package com.garlano.galleryreplay.analytics;

import android.app.Activity;
import android.content.Context;

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.util.AdFreeChecker;
import com.google.android.gms.analytics.e;

public class AnalyticsTracker {
    
    private static e tracker;

    public static void initialize(Context context) {
        AdFreeChecker.isTrackingEnabled(context);
    }
    
    public static void trackScreenName(Context context, String screenName) {
        
        // When the check fails, nothing is sent and the tracker is never created.
        if (!AdFreeChecker.isTrackingEnabled(context)) return;
        
        getTracker(context).a(screenName);
        getTracker(context).a(new com.google.android.gms.analytics.c.c_2().a());
        
    }
    
    public static void trackButtonClick(Context context, ScreenName screen, TrackedEvent button) {
        
        if (!AdFreeChecker.isTrackingEnabled(context)) return;
        
        getTracker(context).a(new com.google.android.gms.analytics.c.a().a(screen.toString())
                .b("button_click")
                .c(button.toString()).a());
    }
    
    /**
     * The label is appended after a comma, so HOME_FOLDER with "Travel" sends "Home Folder,
     * Travel".
     */
    public static void trackButtonClickWithLabel(Context context, ScreenName screen, TrackedEvent button, String label) {
        
        if (!AdFreeChecker.isTrackingEnabled(context)) return;
        
        getTracker(context).a(new com.google.android.gms.analytics.c.a().a(screen.toString())
                .b("button_click")
                .c(button.toString() + ", " + label).a());
    }
    
    /**
     * context must be an Activity or the cast throws ClassCastException. The reported name is the
     * activity's local class name.
     */
    public static void trackCurrentScreen(Context context) {
        
        if (!AdFreeChecker.isTrackingEnabled(context)) return;
        
        getTracker(context).a(((Activity) context).getLocalClassName());
        getTracker(context).a(new com.google.android.gms.analytics.c.c_2().a());
    }
    
    /**
     * Synchronized so only one tracker is created. It is built from the first context passed in
     * and reused for the rest of the process.
     */
    private synchronized static e getTracker(Context context) {
        if (tracker == null) {
            tracker = com.google.android.gms.analytics.b.a(context).a(context.getString(R.string.ga_trackingId));
        }
        return tracker;
    }
}
