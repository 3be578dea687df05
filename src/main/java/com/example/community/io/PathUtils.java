/*
 * Returns absolute filesystem paths: the app's package resource and code files and its private
 * files and cache directories from the Context, and the shared external storage root from
 * Environment. Each call queries them afresh; nothing is cached.
 */
package com.example.community.io;

import android.content.Context;
import android.os.Environment;

public class PathUtils {
    public static String getAPPPath(Context context) {
        return context.getPackageResourcePath();
    }
    public static String getCodePath(Context context) {
        return context.getPackageCodePath();
    }
    public static String getFilesPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
