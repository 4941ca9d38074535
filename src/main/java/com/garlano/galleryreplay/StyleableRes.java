package com.garlano.galleryreplay;

/**
 * The attribute arrays that the custom views read, declared in res/values/attrs.xml.
 */
public final class StyleableRes {

    public static final class Styleables {
        public static final int[] AnimTypeView = R.styleable.AnimTypeView;
        public static final int[] FrameBgStyle = R.styleable.FrameBgStyle;
    }
}
