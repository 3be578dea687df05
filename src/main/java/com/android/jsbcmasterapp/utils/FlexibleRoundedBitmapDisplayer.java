/*
 * Draws a view into a bitmap on a white background and saves it as a JPEG at the fixed path that
 * getPostPath returns, so sharing code can read the poster from that file. Every call overwrites
 * the same poster.jpg.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 海报用的两个静态方法：把海报控件画成位图并存成文件（loadBitmapFromView），
 * 以及该文件的路径（getPostPath），供分享使用。
 */
public class FlexibleRoundedBitmapDisplayer {

    private static final String TAG = "FlexibleRounded";

    private static final String POSTER_FILE_NAME = "poster.jpg";

    /**
     * 海报图片文件的路径（loadBitmapFromView 写入的位置）
     */
    public static String getPostPath(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, in which case
        // internal storage is used.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The same file on every call, so a new poster replaces the previous one.
        return new File(dir, POSTER_FILE_NAME).getAbsolutePath();
    }

    /**
     * 把控件按当前大小画成位图（白底），同时存成 JPEG 到 getPostPath；控件为空或还没有大小时返回 null。
     */
    public static Bitmap loadBitmapFromView(Context context, View view) {
        // A view that has not been laid out yet has zero size, so null is returned and no file is
        // written.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill comes first so that transparent parts of the view come out white in the
        // JPEG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(getPostPath(context));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            // A failed save is only logged and the bitmap is still returned, so a non-null result
            // does not prove the file was written.
            Log.e(TAG, "save poster failed", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bitmap;
    }
}
