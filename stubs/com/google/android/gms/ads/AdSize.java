package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads banner size.
 */
public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
