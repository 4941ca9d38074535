package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Google Analytics tracker (shrunk name e): sends nothing, and logs each hit it
 * is sent under the tag "Analytics", with the tracking id and the current screen name.
 */
public class e {

    private final String trackingId;
    private String screenName;

    e(String trackingId) {
        this.trackingId = trackingId;
    }

    public void a(String screenName) {
        this.screenName = screenName;
    }

    public void a(Map<String, String> hit) {
        Log.i("Analytics", trackingId + " screen=" + screenName + " " + hit);
    }
}
