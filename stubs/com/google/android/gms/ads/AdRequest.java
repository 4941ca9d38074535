package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads request. b(id) is the shrunk addTestDevice.
 */
public final class AdRequest {

    public static final class Builder {

        public Builder b(String testDeviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
