package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads banner size; g is the shrunk name of the smart banner size.
 */
public final class AdSize {

    public static final AdSize g = new AdSize();
}
