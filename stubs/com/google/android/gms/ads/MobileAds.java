package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK entry point. No ad service is reached from here.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
