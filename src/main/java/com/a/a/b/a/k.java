package com.a.a.b.a;

/**
 * 图片缩放方式
 * FIT_INSIDE
 * CROP
 */
public enum k {
    /**
     * Only two scale types; b stores whichever one it is given.
     */
    FIT_INSIDE, CROP;

}
