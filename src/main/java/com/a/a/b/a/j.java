package com.a.a.b.a;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 获取加载图片Bitmap
 */
public class j extends i {
    private Bitmap a;

    public Bitmap a() {
        return a;
    }

    @Override
    public void a(String imageUri, View view, Bitmap bitmap) {
        // Keeps only the last bitmap delivered; a() returns null until this runs.
        a = bitmap;
    }

}
