package com.garlano.galleryreplay.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Data model for photo items
 *
 */
public class PhotoInfo implements Serializable {
    // This tag
    private static final String TAG = PhotoInfo.class.getSimpleName();

    /**
     * Index defaults to zero, and strings stay null until their setter is first called.
     */
    private int index;
    private String name;
    private String path;
    private String date;

    public int getIndex() { return index; }
    /**
     * Null or empty input becomes an empty string; setPath and setDate apply the same rule.
     */
    public void setName(String name) {
        if(TextUtils.isEmpty(name)) name = "";
        this.name = name;
    }

    public void setIndex(int index) { this.index = index; }
    public String getName() { return name; }

    public String getPath() { return path; }
    public void setPath(String path) {
        if(TextUtils.isEmpty(path)) path = "";
        this.path = path;
    }

    public String getDate() { return date; }
    public void setDate(String date) {
        if(TextUtils.isEmpty(date)) date = "";
        this.date = date;
    }

}
