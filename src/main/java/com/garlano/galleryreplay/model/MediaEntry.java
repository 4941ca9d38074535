package com.garlano.galleryreplay.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Data model for media entries
 *
 */
public class MediaEntry implements Serializable {
    // This tag
    private static final String TAG = MediaEntry.class.getSimpleName();

    private int kind;
    private String title;
    private String path;
    private String date;
    private String album;


    /**
     * Kind is stored as given; strings stay null until their setters run, and kind defaults to
     * zero.
     */
    public int getKind() { return kind; }
    public void setKind(int kind) { this.kind = kind; }

    public String getTitle() { return title; }
    /**
     * Each string setter maps null or empty input to an empty string, so a field that has been set
     * is never null.
     */
    public void setTitle(String str) {
        if(TextUtils.isEmpty(str)) str = "";
        this.title = str;
    }

    public String getPath() { return path; }
    public void setPath(String str) {
        if(TextUtils.isEmpty(str)) str = "";
        this.path = str;
    }

    public String getDate() { return date; }
    public void setDate(String str) {
        if(TextUtils.isEmpty(str)) str = "";
        this.date = str;
    }

    public String getAlbum() { return album; }
    public void setAlbum(String str) {
        if(TextUtils.isEmpty(str)) str = "";
        this.album = str;
    }

}
