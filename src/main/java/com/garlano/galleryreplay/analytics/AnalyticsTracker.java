/*
 * Sends screen views and button clicks to Google Analytics through one Tracker that is created on
 * first use and shared by every static method. Each public method that sends a hit first asks
 * AdFreeChecker whether tracking is enabled, and returns without sending when it is not. Button
 * events use the screen's label as the category and the fixed action "button_click". The event's
 * label, sometimes followed by a comma and extra text, becomes the hit label.
 */
package com.garlano.galleryreplay.analytics;

import android.app.Activity;
import android.content.Context;

import com.garlano.galleryreplay.R;
import com.garlano.galleryreplay.util.AdFreeChecker;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsTracker {
    
    /**
     * Created lazily by getTracker and then reused for the life of the process.
     */
    private static Tracker tracker;

    /**
     * Runs the tracking check, but ignores its result and creates no tracker.
     */
    public static void initialize(Context context) {
        AdFreeChecker.isTrackingEnabled(context);
    }
    
    public static void trackScreenName(Context context, String screenName) {
        
        if (!AdFreeChecker.isTrackingEnabled(context)) return;
        
        // setScreenName stays on the shared tracker, so later hits that set no screen name of
        // their own still carry this one.
        getTracker(context).setScreenName(screenName);
        getTracker(context).send(new HitBuilders.ScreenViewBuilder().build());
        
    }
    
    public static void trackButtonClick(Context context, ScreenName screen, TrackedEvent button) {
        
        if (!AdFreeChecker.isTrackingEnabled(context)) return;
        
        getTracker(context).send(new HitBuilders.EventBuilder().setCategory(screen.toString())
                .setAction("button_click")
                .setLabel(button.toString()).build());
    }
    
    /**
     * The extra text follows the event label after a comma; for example, HOME_FOLDER with label
     * "3" sends "Home Folder, 3".
     */
    public static void trackButtonClickWithLabel(Context context, ScreenName screen, TrackedEvent button, String label) {
        
        if (!AdFreeChecker.isTrackingEnabled(context)) return;
        
        getTracker(context).send(new HitBuilders.EventBuilder().setCategory(screen.toString())
                .setAction("button_click")
                .setLabel(button.toString() + ", " + label).build());
    }
    
    public static void trackCurrentScreen(Context context) {
        
        if (!AdFreeChecker.isTrackingEnabled(context)) return;
        
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        getTracker(context).setScreenName(((Activity) context).getLocalClassName());
        getTracker(context).send(new HitBuilders.ScreenViewBuilder().build());
    }
    
    /**
     * Synchronized so two threads making the first call cannot both create a tracker; the tracking
     * id comes from a string resource.
     */
    private synchronized static Tracker getTracker(Context context) {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(context).newTracker(context.getString(R.string.ga_trackingId));
        }
        return tracker;
    }
}
