/*
 * Reads an image file's EXIF orientation tag and turns a decoded bitmap upright by rotating it 90,
 * 180 or 270 degrees to match. rotateBitmap calls readOrientation first.
 */
package com.garlano.galleryreplay.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

public class ExifRotator {

    public static int readOrientation(String filePath) {
        int exifOrientation = ExifInterface.ORIENTATION_NORMAL;

        // Read current Exif interface
        try {
            ExifInterface exif = new ExifInterface(filePath);
            exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            // Any failure to open or parse the file counts as normal orientation, so callers get
            // no exception from here.
            return ExifInterface.ORIENTATION_NORMAL;
        }

        return exifOrientation;
    }

    public static Bitmap rotateBitmap(String filePath, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        int exifOrientation = readOrientation(filePath);

        float angle = 0;

        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            angle = 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            angle = 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            angle = 270;
        } else
            return bitmap;

        matrix.postRotate(angle);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
    }
}
