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
    private String folderId;
    private String path;
    private String play;

    public int getIndex() { return index; }
    /**
     * Null or empty input becomes an empty string; setPath and setPlay apply the same rule.
     */
    public void setFolderId(String folderId) {
        if(TextUtils.isEmpty(folderId)) folderId = "";
        this.folderId = folderId;
    }

    public void setIndex(int index) { this.index = index; }
    public String getFolderId() { return folderId; }

    public String getPath() { return path; }
    public void setPath(String path) {
        if(TextUtils.isEmpty(path)) path = "";
        this.path = path;
    }

    public String getPlay() { return play; }
    public void setPlay(String play) {
        if(TextUtils.isEmpty(play)) play = "";
        this.play = play;
    }

}
