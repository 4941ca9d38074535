/*
 * Selectable delays in milliseconds, from 5 seconds to 5 minutes (300000).
 */
package com.garlano.galleryreplay.resources;

public class DelayIntervals {
    
    public static final int[] delayMillis = {
        5000,
        10000,
        30000,
        60000,
        5 * 60000
    };
}
