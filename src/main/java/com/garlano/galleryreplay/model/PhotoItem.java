/*
 * Holds one photo for display: a position index, a decoded bitmap, a name, a file path and a
 * selected flag. Each field is set and read through plain accessors with no checks.
 */
package com.garlano.galleryreplay.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Data model for photo items with a bitmap and selection state
 *
 */
public class PhotoItem implements Serializable {
    // This tag
    private static final String TAG = PhotoItem.class.getSimpleName();

    private int index;
    private Bitmap bitmap;
    private String name;
    private String path;
    /**
     * Starts false. Unlike the string setters of the other models here, setName and setPath keep
     * null as null.
     */
    private boolean selected;

    public int getIndex() { return index; }

    public Bitmap getBitmap() { return bitmap; }

    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }

    public void setPath(String path) { this.path = path; }

    public void setSelected(boolean selected) { this.selected = selected; }

    public void setIndex(int index) { this.index = index; }

    public String getPath() { return path; }

    public void setName(String name) { this.name = name; }

    public String getName() { return name; }

    public boolean isSelected() { return selected; }
}
