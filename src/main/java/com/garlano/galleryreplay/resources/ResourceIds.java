package com.garlano.galleryreplay.resources;

public class ResourceIds {
    
    /**
     * The two toggle arrays are read by the same index, and index 0 holds 0 in both. Keep both
     * arrays the same length and order.
     */
    public static final int[] toggleOnIds = {
        0,
        2131230859,
        2131230861,
        2131230863,
        2131230865,
        2131230867
    };
    
    public static final int[] toggleOffIds = {
        0,
        2131230860,
        2131230862,
        2131230864,
        2131230866,
        2131230868
    };
    
    /**
     * Five entries here and in dialogIds. Any index must stay within 0..4.
     */
    public static final int[] menuIds = {
        2131230810,
        2131230811,
        2131230812,
        2131230813,
        2131230814
    };
    
    public static final int[] dialogIds = {
        2131230869,
        2131230870,
        2131230871,
        2131230872,
        2131230873
    };
}
