/*
 * Holds one image to show: either a decoded Bitmap or a Uri, never both, since the private
 * constructor is only reached through the two factories, each of which sets one and leaves the
 * other null.
 */
package demo.android.com.devlib.view.subscaleview;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * SubsamplingScaleImageView 要显示的图片来源：一张已解码的 Bitmap，或一个图片地址。
 */
public final class ImageSource {
    private final Bitmap bitmap;
    private final Uri uri;

    private ImageSource(Bitmap bitmap, Uri uri) {
        this.bitmap = bitmap;
        this.uri = uri;
    }

    /**
     * 直接显示一张 Bitmap
     */
    public static ImageSource bitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new NullPointerException("Bitmap must not be null");
        }
        return new ImageSource(bitmap, null);
    }

    /**
     * 显示一个图片地址：带协议的地址（file://、content://、android.resource://）按原样使用，
     * 不带协议的按本地文件路径处理。
     */
    public static ImageSource uri(String uri) {
        if (uri == null) {
            throw new NullPointerException("Uri must not be null");
        }
        if (uri.contains("://")) {
            return new ImageSource(null, Uri.parse(uri));
        }
        return new ImageSource(null, Uri.fromFile(new File(uri)));
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    Uri getUri() {
        return uri;
    }
}
