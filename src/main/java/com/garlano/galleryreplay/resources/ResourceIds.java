package com.garlano.galleryreplay.resources;

import com.garlano.galleryreplay.R;

public class ResourceIds {
    
    /**
     * The two frame arrays are read by the same index, and index 0 holds 0 in both. Keep both
     * arrays the same length and order.
     */
    public static final int[] frameOnIds = {
        0,
        R.drawable.frame_01_on,
        R.drawable.frame_02_on,
        R.drawable.frame_03_on,
        R.drawable.frame_04_on,
        R.drawable.frame_05_on
    };
    
    public static final int[] frameOffIds = {
        0,
        R.drawable.frame_01_off,
        R.drawable.frame_02_off,
        R.drawable.frame_03_off,
        R.drawable.frame_04_off,
        R.drawable.frame_05_off
    };
    
    /**
     * Five entries here and in sampleFrameIds. Any index must stay within 0..4.
     */
    public static final int[] sampleAnimIds = {
        R.drawable.sample_anim_1,
        R.drawable.sample_anim_2,
        R.drawable.sample_anim_3,
        R.drawable.sample_anim_4,
        R.drawable.sample_anim_5
    };
    
    public static final int[] sampleFrameIds = {
        R.drawable.sample_frame_1,
        R.drawable.sample_frame_2,
        R.drawable.sample_frame_3,
        R.drawable.sample_frame_4,
        R.drawable.sample_frame_5
    };
}
