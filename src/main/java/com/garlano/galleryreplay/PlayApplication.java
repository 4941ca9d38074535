/*
 * Sets up process-wide services when the app starts: the log configuration, a shared image loader
 * and the mobile ads SDK. The image loader is built from display options and from a configuration
 * with a weak memory cache and a disk cache in the app's cache directory. It is then stored in a
 * static field that adapters read through getImageLoader. On low memory the loader is destroyed
 * and then set up again by rerunning initImageLoader.
 */
package com.garlano.galleryreplay;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.garlano.galleryreplay.util.Logger;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class PlayApplication extends Application {

    private static final String TAG = PlayApplication.class.getSimpleName();
    /**
     * Only initImageLoader sets this field. It stays null until onCreate has run, so
     * getImageLoader returns null if it is called earlier.
     */
    private static ImageLoader imageLoader;

    /**
     * 获取图片加载器单例
     */
    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A failure while loading the log configuration is logged and swallowed, so the image
        // loader and ads setup still run.
        try {
            Logger.loadLogConfig(this);
        } catch (Throwable e) {
            Logger.logThrowable(TAG, "", e);
        }
        // This must run before any adapter is built, because BaseItemAdapter reads the loader once
        // in its constructor.
        initImageLoader();

        /*
         * AdMob初始化
         */
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
    }

    private void initImageLoader() {
        // The display options are built first because the configuration uses them as the defaults
        // for any load that passes none of its own.
        ImageLoaderConfiguration config = buildImageLoaderConfig(createDisplayOptions());

        // getInstance returns the library's single shared loader, and init gives it the
        // configuration built above.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    private DisplayImageOptions createDisplayOptions() {
        // Each load waits 10 ms and is cached in memory and on disk. The image follows its EXIF
        // orientation, is downsampled by a whole-number factor and is decoded at four bytes per
        // pixel.
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .delayBeforeLoading(10)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * 系统内存不足时释放并重建图片加载器
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        System.gc();// 手动调回垃圾回收机制

        // destroy() runs on the old loader before the rebuild, and the static field is then reassigned.
        imageLoader.destroy();
        initImageLoader();
    }

    private ImageLoaderConfiguration buildImageLoaderConfig(DisplayImageOptions options) {
        // The disk cache lives in the cache directory that StorageUtils picks for this app.
        File cacheDir = StorageUtils.getCacheDirectory(this);

        // WeakMemoryCache holds bitmaps through weak references, so the garbage collector can
        // reclaim them when memory runs short.
        return new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(52428800)// 50Mb，1024*1024*50
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheFileCount(1000)
                .defaultDisplayImageOptions(options)
                .build();

    }


}
