/*
 * Captures screen metrics into static fields and sets up the Universal Image Loader singleton when
 * the process starts. Any class can then read the screen size and load images with the default
 * options without passing a Context of its own.
 */
package com.android.jsbcmasterapp.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;

import com.android.jsbcmasterapp.Res;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 应用基类：屏幕尺寸、机型、图片加载器
 */
public class BaseApplication extends Application {
    /**
     * Pixel size and density come from the display metrics and are set in onCreate. They read as
     * zero before it runs and are not updated here on rotation.
     */
    public static int width;
    public static int height;
    public static float screenDensity;
    /**
     * 手机厂商（小写比较用，不为空）
     */
    public static String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    /**
     * Set in onCreate, so getAppContext returns null before then.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        screenDensity = dm.density;
        // The loader must be initialised before any display call. Doing it here makes
        // initDisplayImageOptions the default for every request that gives no options of its own.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(initDisplayImageOptions(this))
                .build());
    }

    /**
     * 列表图片的默认显示选项：内存与磁盘缓存，加载中/失败显示默认图
     */
    public static DisplayImageOptions initDisplayImageOptions(Context context) {
        int defaultImage = Res.getMipMapID("img_default");
        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888 and drops transparency.
        // IN_SAMPLE_POWER_OF_2 decodes large images at a half, a quarter and so on of their size
        // to save memory.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
