/*
 * Reads and writes the folder and photo tables created by GalleryDbHelper. Every public data
 * method opens the database if needed, runs one statement or query, and then closes the helper
 * before returning. A call therefore needs no setup, and no connection stays open between calls.
 * Queries turn each cursor row into a MediaEntry or PhotoInfo. Updates and deletes turn the
 * affected row count into a boolean that is true when at least one row changed.
 */
package com.garlano.galleryreplay.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garlano.galleryreplay.model.MediaEntry;
import com.garlano.galleryreplay.model.PhotoInfo;
import com.garlano.galleryreplay.util.Logger;

import java.util.ArrayList;

public class GalleryDao {
    
    private static final String TAG = GalleryDao.class.getSimpleName();

    private SQLiteDatabase database;
    private GalleryDbHelper dbHelper;
    
    private Context context;

    public GalleryDao(Context context) {
        this.context = context;
    }
    
    //add a folder to the folder table
    public long insertFolder(MediaEntry folderInfo) {
        // Opens lazily, so callers never have to call open first.
        if (!isOpen()) {
            open();
        }
        ContentValues values = new ContentValues();
        // The folder's title goes into the name column and its path into the icon column;
        // getFolders reads them back the same way.
        values.put("name", folderInfo.getTitle());
        values.put("icon", folderInfo.getPath());
        values.put("type", folderInfo.getType());
        values.put("play", folderInfo.getPlay());
        // insert returns the new row id, which equals the serial primary key, or -1 on failure.
        long result = database.insert("folder", null, values);
        Logger.logInfo(TAG, "insert data to folder success ? " + result);
        // Closes after every single insert, so the next call opens a fresh helper.
        close();
        
        return result;
    }

    //add a photo to the photo table
    public long insertPhoto(PhotoInfo photoInfo) {
        if (!isOpen()) {
            open();
        }
        ContentValues values = new ContentValues();
        values.put("folder_id", photoInfo.getFolderId());
        values.put("url", photoInfo.getPath());
        values.put("play", photoInfo.getPlay());
        long result = database.insert("photo", null, values);
        Logger.logInfo(TAG, "insert data to photo success ? " + result);
        close();
        
        return result;
    }
    
    public GalleryDao open() {
        // Each call builds a new helper, replacing the reference that the next close will use.
        dbHelper = new GalleryDbHelper(this.context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    // get all the photos of a folder
    public ArrayList<PhotoInfo> getPhotosByFolder(String folderId) {
        if (!isOpen()) {
            open();
        }
        
        ArrayList<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
        // An empty column array selects every column, just as null would.
        Cursor cursor = database.query("photo", new String[] {}, "folder_id = ?",
                new String[] {folderId}, null, null, null);

        // Closes before the early return, because the finally block below only covers the cursor.
        if (cursor == null) {
            Logger.logError(TAG, "Invalide query.");
            close();
            return photoList;
        }

        try {
            while (cursor.moveToNext()) {

                PhotoInfo temp = new PhotoInfo();

                // A missing column makes getColumnIndex return -1 and the read throw. The catch
                // below then logs the error and returns only the rows read so far.
                temp.setIndex(cursor.getInt(cursor.getColumnIndex("serial")));
                temp.setFolderId(cursor.getString(cursor.getColumnIndex("folder_id")));
                temp.setPath(cursor.getString(cursor.getColumnIndex("url")));
                temp.setPlay(cursor.getString(cursor.getColumnIndex("play")));

                photoList.add(temp);
            }

        } catch (Exception e) {
            Logger.logInfo(TAG, "Search photo table error " + e.toString());
        } finally {
            cursor.close();
        }
        close();
        
        return photoList;
    }

    // update the play flag of a folder
    public boolean updateFolderPlay(String folderID, String play) {
        if (!isOpen()) {
            open();
        }
        ContentValues values = new ContentValues();
        values.put("play", play);
        // The folder's serial is bound as a text argument; the method is true only when a folder
        // row matched.
        long result = database.update("folder", values, "serial" + " = ?",
                new String[] {folderID});
        close();
        
        return result > 0 ? true : false;
    }

    // delete folders
    public boolean deleteFolders(ArrayList<MediaEntry> folderList) {
        if (!isOpen()) {
            open();
        }
        long result = -1;
        // Each delete overwrites result, so the return value reflects only the last folder in the
        // list; an empty list leaves -1 and returns false.
        for (MediaEntry folderInfo : folderList) {
            // The serial is joined into the SQL text instead of being bound as an argument.
            String whereClause = "serial = " + folderInfo.getSerial();
            result = database.delete("folder", whereClause, null);
        }
        close();
        
        return result > 0 ? true : false;
    }

    // get all the folders
    public ArrayList<MediaEntry> getFolders() {
        if (!isOpen()) {
            open();
        }
        ArrayList<MediaEntry> folderList = new ArrayList<MediaEntry>();
        Cursor cursor = database.query("folder", new String[] {}, null, null, null, null, null);

        if (cursor == null) {
            Logger.logError(TAG, "Invalide query.");
            close();
            return folderList;
        }

        try {
            while (cursor.moveToNext()) {

                MediaEntry temp = new MediaEntry();
                // The serial and the other columns follow the mapping used
                // in insertFolder.
                temp.setSerial(cursor.getInt(cursor.getColumnIndex("serial")));
                temp.setTitle(cursor.getString(cursor.getColumnIndex("name")));
                temp.setPath(cursor.getString(cursor.getColumnIndex("icon")));
                temp.setType(cursor.getString(cursor.getColumnIndex("type")));
                temp.setPlay(cursor.getString(cursor.getColumnIndex("play")));
                folderList.add(temp);
            }

        } catch (Exception e) {
            Logger.logInfo(TAG, "Search folder table error " + e.toString());
        } finally {
            cursor.close();
        }
        close();
        
        return folderList;
    }

    // mark all photos in a folder as played
    public boolean markFolderPhotosPlayed(String folderID) {
        if (!isOpen()) {
            open();
        }
        ContentValues values = new ContentValues();
        // Stored as the text "1", which the "play = 1" filter in getPlayedPhotos matches.
        values.put("play", "1");
        long result = database.update("photo", values, "folder_id = ?",
                new String[] {folderID});
        close();
        return result > 0 ? true : false;
    }

    // delete photos in database
    public boolean deletePhotos(ArrayList<PhotoInfo> photoList) {
        if (!isOpen()) {
            open();
        }
        // As in deleteFolders, only the last photo's deletion count decides the result, and an
        // empty list returns false.
        long result = -1;
        for (PhotoInfo photoInfo : photoList) {
            String whereClause = "serial = " + photoInfo.getIndex();
            result = database.delete("photo", whereClause, null);
            Logger.logInfo(TAG, "delete data from photo success ? " + result);
        }
        close();
        return result > 0 ? true : false;
    }

    // get played photos(play = 1)
    public ArrayList<PhotoInfo> getPlayedPhotos() {
        if (!isOpen()) {
            open();
        }
        ArrayList<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
        // Selects photos across all folders, not just one.
        Cursor cursor = database.query("photo", new String[] {}, "play = 1", null, null, null, null);

        if (cursor == null) {
            Logger.logError(TAG, "Invalide query.");
            close();
            return photoList;
        }

        try {
            while (cursor.moveToNext()) {

                PhotoInfo temp = new PhotoInfo();

                temp.setIndex(cursor.getInt(cursor.getColumnIndex("serial")));
                temp.setFolderId(cursor.getString(cursor.getColumnIndex("folder_id")));
                temp.setPath(cursor.getString(cursor.getColumnIndex("url")));
                temp.setPlay(cursor.getString(cursor.getColumnIndex("play")));

                photoList.add(temp);
            }

        } catch (Exception e) {
            Logger.logInfo(TAG, "Search photo table error " + e.toString());
        } finally {
            cursor.close();
        }
        close();
        return photoList;
    }

    // mark all photos in a specific folder as unplayed
    public boolean markFolderPhotosUnplayed(String folderID) {
        if (!isOpen()) {
            open();
        }
        ContentValues values = new ContentValues();
        // The text "0" resets photos so that getPlayedPhotos no longer returns them.
        values.put("play", "0");
        long result = database.update("photo", values, "folder_id = ?",
                new String[] {folderID});
        close();
        return result > 0 ? true : false;
    }

    // delete all photos of the given folders
    public boolean deletePhotosOfFolders(ArrayList<MediaEntry> folderList) {
        if (!isOpen()) {
            open();
        }
        // Counts are summed, so the result is true if any folder lost photos; for example, counts
        // of 3 and 0 give 3 and true.
        long result = 0;
        for (MediaEntry folderInfo : folderList) {
            // Photos point to their folder by the folder's serial, stored in folder_id.
            String whereClause = "folder_id = " + folderInfo.getSerial();
            result += database.delete("photo", whereClause, null);
            Logger.logInfo(TAG, "delete data from photo success ? " + result);
        }
        close();
        return result > 0 ? true : false;
    }
    
    /**
     * Requires open to have run at least once; before that dbHelper is null and this throws.
     */
    public void close() {
        dbHelper.close();
    }
    
    public boolean isOpen() {
        return database != null && database.isOpen();
    }
}
