/*
 * Shows an ImageSource in an ImageView, scaled to fit and centred. A Bitmap source is shown as
 * given; a Uri source goes through decodeSampled, which reads the image bounds, picks a
 * power-of-two sample size against the larger of the screen and view sizes, decodes through decode
 * (by file path or by ContentResolver stream), and then rotates by the EXIF orientation for file
 * Uris only. Any exception during decoding is logged and the view ends up empty.
 */
package demo.android.com.devlib.view.subscaleview;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 大图查看控件：按屏幕尺寸采样解码后居中完整显示，避免大图一次性解码占满内存。
 */
public class SubsamplingScaleImageView extends ImageView {
    private static final String TAG = "SubsamplingScaleImage";

    public SubsamplingScaleImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * 显示图片。地址无法读取或解码时清空显示内容。
     */
    public void setImage(ImageSource imageSource) {
        if (imageSource == null) {
            setImageDrawable(null);
            return;
        }
        if (imageSource.getBitmap() != null) {
            setImageBitmap(imageSource.getBitmap());
            return;
        }
        Bitmap bitmap = null;
        try {
            bitmap = decodeSampled(imageSource.getUri());
        } catch (Exception e) {
            Log.w(TAG, "decode failed: " + imageSource.getUri(), e);
        }
        // bitmap is still null after a failed or empty decode, so this clears the view.
        setImageBitmap(bitmap);
    }

    private Bitmap decodeSampled(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the width and height; BitmapFactory returns no bitmap in this mode, so the
        // return value is ignored.
        bounds.inJustDecodeBounds = true;
        decode(uri, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Takes the largest of the screen and view sides; the view size is zero until it has been
        // laid out, and 2048 is used if everything is zero.
        int maxSide = Math.max(Math.max(metrics.widthPixels, metrics.heightPixels), Math.max(getWidth(), getHeight()));
        if (maxSide <= 0) {
            maxSide = 2048;
        }
        int sample = 1;
        // Doubles the sample while halving once more would still leave the longest side at least
        // maxSide. Example: longest side 8000, maxSide 1920: 8000/2=4000 and 8000/4=2000 pass,
        // 8000/8=1000 stops, so sample is 4 and the decoded image is about 2000 px long.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decode(uri, options);
        return bitmap == null ? null : rotateByExif(uri, bitmap);
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return BitmapFactory.decodeFile(uri.getPath(), options);
        }
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // The stream is closed even when decoding throws.
            in.close();
        }
    }

    /**
     * 按本地照片 EXIF 中记录的方向旋转，使拍摄的照片正向显示。
     */
    private Bitmap rotateByExif(Uri uri, Bitmap bitmap) {
        if (!ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return bitmap;
        }
        int degrees;
        try {
            int orientation = new ExifInterface(uri.getPath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            } else {
                return bitmap;
            }
        } catch (IOException e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
