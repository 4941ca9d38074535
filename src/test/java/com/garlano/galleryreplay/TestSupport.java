package com.garlano.galleryreplay;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.garlano.galleryreplay.database.GalleryDao;
import com.garlano.galleryreplay.model.MediaEntry;
import com.garlano.galleryreplay.model.PhotoInfo;
import com.garlano.galleryreplay.util.PermissionUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the device's media store, the database, starting screens, waiting. */
public final class TestSupport {

    /** The device's media store: images as PNG files, listed in the order the query asks. */
    public static class MediaProvider extends ContentProvider {
        final TreeMap<Integer, File> files = new TreeMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (int id : order != null && order.endsWith("DESC") ? files.descendingKeySet() : files.keySet()) {
                cursor.addRow(new Object[] {id, files.get(id).getPath()});
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(files.get(Integer.parseInt(uri.getLastPathSegment())),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static MediaProvider media;
    // Ids go on rising across tests, so the image loader's cache, which outlives a test, never
    // answers for another test's image.
    private static int lastId;

    /** Adds an image of the given size to the device's media store and returns its content URI. */
    public static String addImage(int width, int height) throws IOException {
        if (media == null || media.getContext() == null
                || media.getContext().getApplicationContext() != RuntimeEnvironment.getApplication()) {
            media = Robolectric.buildContentProvider(MediaProvider.class).create("media").get();
        }
        File file = File.createTempFile("image", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        media.files.put(++lastId, file);
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + lastId;
    }

    public static GalleryDao dao() {
        return new GalleryDao(RuntimeEnvironment.getApplication()).open();
    }

    /** Adds a Home entry: type "1" is a folder with an icon number as path, "2" a single photo. */
    public static MediaEntry addEntry(String title, String path, String type, String play) {
        MediaEntry entry = new MediaEntry();
        entry.setTitle(title);
        entry.setPath(path);
        entry.setType(type);
        entry.setPlay(play);
        entry.setSerial((int) dao().insertFolder(entry));
        return entry;
    }

    public static PhotoInfo addPhoto(MediaEntry entry, String url) {
        PhotoInfo photo = new PhotoInfo();
        photo.setFolderId(String.valueOf(entry.getSerial()));
        photo.setPath(url);
        photo.setPlay(entry.getPlay());
        photo.setIndex((int) dao().insertPhoto(photo));
        return photo;
    }

    /** Starts a screen as a user who has granted the app's permissions. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.PERMISSIONS);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
