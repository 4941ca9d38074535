package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the Google Analytics singleton: getInstance(context) gives it, newTracker(trackingId)
 * gives a tracker.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
