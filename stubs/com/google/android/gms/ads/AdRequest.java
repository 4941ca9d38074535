package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads request.
 */
public final class AdRequest {

    public static final class Builder {

        /**
         * Ignores the id, which the real Builder records.
         */
        public Builder addTestDevice(String testDeviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
