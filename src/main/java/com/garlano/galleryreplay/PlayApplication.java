package com.garlano.galleryreplay;

import android.app.Application;
import android.graphics.Bitmap;

import com.a.a.a.a.a.c;
import com.a.a.b.c.b;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.a.a.c.d;
import com.garlano.galleryreplay.util.Logger;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class PlayApplication extends Application {

    private static final String TAG = PlayApplication.class.getSimpleName();
    private static d_2 imageLoader;

    /**
     * 获取图片加载器单例
     */
    public static d_2 getImageLoader() {
        // Null until onCreate has run initImageLoader; adapters read it in their constructors.
        return imageLoader;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A bad log config must not stop the image loader and ads setup below.
        try {
            Logger.loadLogConfig(this);
        } catch (Throwable e) {
            Logger.logThrowable(TAG, "", e);
        }
        initImageLoader();

        /*
         * AdMob初始化
         */
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
    }

    private void initImageLoader() {
        e_2 config = buildImageLoaderConfig(createDisplayOptions());

        imageLoader = d_2.a();
        imageLoader.a(config);
    }

    private c_2 createDisplayOptions() {
        return new c_2.a()
                .a(false)
                .a(10)
                .b(true)
                .c(true)
                .d(true)
                .a(com.a.a.b.a.d.IN_SAMPLE_INT)
                .a(Bitmap.Config.ARGB_8888)
                .a(new b())
                .a();
    }

    /**
     * 系统内存不足时释放并重建图片加载器
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        System.gc();// 手动调回垃圾回收机制

        // c() runs on the old loader before the rebuild, and the static field is then reassigned.
        imageLoader.c();
        initImageLoader();
    }

    private e_2 buildImageLoaderConfig(c_2 options) {
        File cacheDir = d.a(this);

        return new e_2.a(getApplicationContext())
                .a(new com.a.a.a.b.a.d())
                .a(52428800)// 50Mb，1024*1024*50
                .a(new c(cacheDir))
                .b(1000)
                .a(options)
                .a();

    }


}
