package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the Google Analytics singleton (shrunk name b): a(context) gives it, a(trackingId)
 * gives a tracker.
 */
public class b {

    private static b instance;

    public static synchronized b a(Context context) {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }

    public e a(String trackingId) {
        return new e(trackingId);
    }
}
