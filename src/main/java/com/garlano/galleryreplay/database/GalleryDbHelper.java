/*
 * Creates the two SQLite tables behind GalleryDao, a folder table and a photo table, the first
 * time the database file is opened. The framework calls onCreate only when the file does not exist
 * yet. It calls onUpgrade only when the version passed to the constructor rises above the stored
 * one.
 */
package com.garlano.galleryreplay.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garlano.galleryreplay.util.Logger;

public class GalleryDbHelper extends SQLiteOpenHelper {
    
    private static final String TAG = GalleryDbHelper.class.getSimpleName();

    public GalleryDbHelper(Context context) {
        
        // Version 1; raising this number triggers onUpgrade on existing installs.
        super(context, "galleryreplay.db", null, 1);
    }
    
    // Create tables for database
    private void createTables(SQLiteDatabase db) {
        createFolderTable(db);
        createPhotoTable(db);
    }
    
    // Create folder table: id, name, icon, type and play
    private void createFolderTable(SQLiteDatabase db) {
        // INTEGER PRIMARY KEY makes serial an alias of the rowid, so inserts assign it
        // automatically.
        String folderDataStr = "CREATE TABLE folder (serial INTEGER PRIMARY KEY,name TEXT,icon TEXT,type TEXT,play TEXT);";
        db.execSQL(folderDataStr);
    }
    
    // Create photo table: id, folder id, url and play
    private void createPhotoTable(SQLiteDatabase db) {
        // folder_id is TEXT and holds the serial of a folder row.
        String photoDataStr = "CREATE TABLE photo (serial INTEGER PRIMARY KEY,folder_id TEXT,url TEXT,play TEXT);";
        db.execSQL(photoDataStr);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs a warning and runs no SQL, so the existing tables and rows are left as they
        // are.
        Logger.logWarn(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
    }
}
