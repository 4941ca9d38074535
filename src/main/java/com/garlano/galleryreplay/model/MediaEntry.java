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

    private int serial;
    private String title;
    private String path;
    private String type;
    private String play;


    /**
     * Serial is stored as given; strings stay null until their setters run, and serial defaults
     * to zero.
     */
    public int getSerial() { return serial; }
    public void setSerial(int serial) { this.serial = serial; }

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

    public String getType() { return type; }
    public void setType(String str) {
        if(TextUtils.isEmpty(str)) str = "";
        this.type = str;
    }

    public String getPlay() { return play; }
    public void setPlay(String str) {
        if(TextUtils.isEmpty(str)) str = "";
        this.play = str;
    }

}
