/*
 * Saves an image, given as an http(s) address or a local file path, into the system gallery. save
 * runs on a new background thread, where readImage loads the whole image into memory.
 * writeToGallery then detects the format from the leading bytes and writes the image into a folder
 * named after the app, through MediaStore on Android 10 and later, or as a file under the public
 * Pictures directory before that. The result, 1 or 0, is posted back to the main thread for the
 * listener or the toast.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把图片（网络地址或本机文件路径）保存到系统相册。下载和写入在后台线程进行，结果回到主线程。
 */
public class SavePicUtils {

    private static final String TAG = "SavePicUtils";
    private static final int TIMEOUT = 15 * 1000;

    /**
     * Only the application context is kept, so the helper never holds on to an activity after the
     * activity closes.
     */
    private final Context context;
    /**
     * The handler is bound to the main looper, so listener callbacks always run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SavePicUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 保存图片，完成后提示“图片已保存到相册”或“图片保存失败”
     */
    public void downloadAndSave(final Activity activity, final String url) {
        save(url, new OnLoadListener() {
            @Override
            public void loadState(int stateCode) {
                // The toast is skipped if the activity finished while the save was still running.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                ToastUtils.showShort(activity, stateCode == 1 ? "图片已保存到相册" : "图片保存失败");
            }
        });
    }

    /**
     * 保存图片，完成后回调 listener：1 成功，0 失败
     */
    public void downloadAndCallbackSave(Context context, String url, OnLoadListener listener) {
        save(url, listener);
    }

    private void save(final String url, final OnLoadListener listener) {
        // Each call starts its own thread, and concurrent saves are not queued.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    byte[] data = readImage(url);
                    // Success needs non-empty bytes and a completed write; a null from readImage,
                    // a false from writeToGallery or any exception all end as 0.
                    ok = data != null && data.length > 0 && writeToGallery(data);
                } catch (Exception e) {
                    Log.e(TAG, "save image failed: " + url, e);
                }
                final int state = ok ? 1 : 0;
                // The listener is called once per save, whether the save succeeded or failed.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.loadState(state);
                        }
                    }
                });
            }
        }, "SavePicUtils").start();
    }

    /**
     * http(s) 地址下载，其他按本机文件路径（可带 file:// 前缀）读取
     */
    private byte[] readImage(String url) throws IOException {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        InputStream in;
        HttpURLConnection conn = null;
        // Only these two prefixes are downloaded, and anything else is tried as a file path.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setInstanceFollowRedirects(true);
            // Any final status other than 200 gives null instead of an exception.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            in = conn.getInputStream();
        } else {
            String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
            File file = new File(path);
            if (!file.isFile()) {
                return null;
            }
            in = new FileInputStream(file);
        }
        // The full image is buffered in memory before writing, because imageType needs its first
        // bytes to choose the format.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            // Closing in finally releases the stream and the connection even when a read fails
            // partway through.
            in.close();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private boolean writeToGallery(byte[] data) throws IOException {
        String[] type = imageType(data);
        // The name uses the current millis, as in IMG_<millis>.png, with the extension taken from
        // the detected type.
        String fileName = "IMG_" + System.currentTimeMillis() + "." + type[0];
        String folder = albumName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, type[1]);
            // The relative path places the file in Pictures/<album name> without building any file
            // path by hand.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folder);
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            OutputStream out = resolver.openOutputStream(uri);
            // If no stream can be opened, the row that was just inserted is deleted, so no empty
            // gallery entry remains.
            if (out == null) {
                resolver.delete(uri, null, null);
                return false;
            }
            try {
                out.write(data);
                out.flush();
            } finally {
                out.close();
            }
            return true;
        }
        // Before Android 10 the file is written directly into the public Pictures directory, and
        // the folder is created on demand.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
            out.flush();
        } finally {
            out.close();
        }
        // 通知相册扫描新文件
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{type[1]}, null);
        return true;
    }

    /**
     * 按文件头判断图片类型，返回 {扩展名, MIME}
     */
    private static String[] imageType(byte[] d) {
        // The header checks are GIF8 for GIF, byte 0x89 followed by PNG for PNG, and RIFF at
        // offset 0 with WEBP at offset 8 for WebP.
        if (d.length >= 4 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F' && d[3] == '8') {
            return new String[]{"gif", "image/gif"};
        }
        if (d.length >= 4 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return new String[]{"png", "image/png"};
        }
        if (d.length >= 12 && d[0] == 'R' && d[1] == 'I' && d[2] == 'F' && d[3] == 'F'
                && d[8] == 'W' && d[9] == 'E' && d[10] == 'B' && d[11] == 'P') {
            return new String[]{"webp", "image/webp"};
        }
        // Anything that does not match, including JPEG itself and data shorter than four bytes, is
        // saved as jpg.
        return new String[]{"jpg", "image/jpeg"};
    }

    /**
     * 相册里的文件夹名：应用名
     */
    private String albumName() {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // Characters that are not allowed in file names, such as slash, colon and quotes, are
        // stripped; an empty result falls back to the package name.
        String name = label == null ? "" : label.toString().replaceAll("[\\\\/:*?\"<>|]", "").trim();
        return TextUtils.isEmpty(name) ? context.getPackageName() : name;
    }

    /**
     * The callback for saves: it receives 1 on success and 0 on failure, always on the main
     * thread.
     */
    public interface OnLoadListener {
        /**
         * @param stateCode 1 保存成功，0 失败
         */
        void loadState(int stateCode);
    }
}
