/*
 * Creates files under one of the app's storage directories, picking the root each time a file is
 * made. The root is the app's external files directory, then its internal files directory, and
 * when the application object is not yet set, the path from PathUtils.getSDPath. Missing parent
 * directories are created first. Failures are only logged, and the caller still gets the File
 * object.
 */
package com.example.community.io;

import android.content.Context;
import android.util.Log;

import com.android.jsbcmasterapp.application.MyApplication;

import java.io.File;
import java.io.IOException;

/**
 * 在应用的存储目录下建文件。根目录是应用的外部文件目录（不可用时用内部文件目录；
 * 应用对象还没有时用外部存储根目录）。
 */
public class FileHelper {
    private static final String TAG = "FileHelper";

    /**
     * Created eagerly when the class loads; get returns this single instance.
     */
    private static final FileHelper INSTANCE = new FileHelper();

    public static FileHelper get() {
        return INSTANCE;
    }

    private FileHelper() {
    }

    /**
     * 建立 根目录/relativePath 文件（连同缺少的上级目录），返回该文件。
     * 文件已存在时直接返回；建立失败时只记日志，仍返回该路径的 File。
     */
    public File createFile(String relativePath) {
        // The relative path may contain directories: "cache/a/b.txt" under the root needs cache/a
        // created first.
        File file = new File(getRootDir(), relativePath);
        File parent = file.getParentFile();
        // A failed mkdirs is only logged; createNewFile below then fails too and is likewise only
        // logged.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Log.e(TAG, "mkdirs failed: " + parent);
        }
        try {
            // An existing file is returned untouched, not truncated.
            if (!file.exists() && !file.createNewFile()) {
                Log.e(TAG, "createNewFile failed: " + file);
            }
        } catch (IOException e) {
            Log.e(TAG, "" + e);
        }
        return file;
    }

    private File getRootDir() {
        // MyApplication.instance can be null before the application object has been set, which is
        // when the storage-root fallback is used.
        Context context = MyApplication.instance;
        if (context != null) {
            // getExternalFilesDir returns null when shared storage is not available, so internal
            // storage is used then.
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            return dir;
        }
        return new File(PathUtils.getSDPath());
    }
}
