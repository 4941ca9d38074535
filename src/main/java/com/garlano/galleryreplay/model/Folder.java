package com.garlano.galleryreplay.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Data model for folder items
 *
 */
public class Folder implements Serializable {
    // This tag
    private static final String TAG = Folder.class.getSimpleName();

    /**
     * Unlike the string fields, index and icon take any int, including negatives, with no check.
     */
    private int index;
    private String name;
    private int icon;

    public String getName() { return name; }

    public void setIndex(int index) { this.index = index; }
    /**
     * Null or empty input is stored as an empty string, so getName returns null only if setName
     * was never called.
     */
    public void setName(String name) {
        if(TextUtils.isEmpty(name)) name = "";
        this.name = name;
    }


    public int getIcon() { return icon; }
    public void setIcon(int icon) { this.icon = icon; }
}
