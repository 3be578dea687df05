/*
 * Renders text as a square QR code bitmap, either plain or with a logo drawn over its center. Each
 * variant encodes the text with ZXing's QRCodeWriter into a BitMatrix of the requested size. It
 * then turns set modules into opaque black pixels and the rest into opaque white ones in an
 * ARGB_8888 bitmap. The logo variant first rewrites the shared static IMAGE_HALFWIDTH from the
 * requested size, then reads it while scaling and placing the logo.
 */
package com.android.jsbcmasterapp.qrscan.zxing.qrcode;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QRCode {

    /**
     * Half the side length of the logo square. createQRCodeWithLogo overwrites it on every call
     * with a tenth of the requested size, so the initial 50 only holds until the first logo call.
     */
    private static int IMAGE_HALFWIDTH = 50;

    /**
     * Uses a default side of 500 pixels.
     */
    public static Bitmap createQRCode(String str) {
        return createQRCode(str, 500);
    }

    public static Bitmap createQRCode(String str, int widthAndHeight) {
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // The UTF-8 hint makes non-ASCII text encode as UTF-8. The matrix comes back at the
            // full requested width and height, so each bitmap pixel reads exactly one matrix cell.
            BitMatrix matrix = new QRCodeWriter().encode(str,
                    BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
            int width = widthAndHeight;
            int height = widthAndHeight;
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            // Any failure, encoding errors included, is printed and turns into a null result.
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap createQRCodeWithLogo(String str, Bitmap bitmap) {
        return createQRCodeWithLogo(str, 500, bitmap);
    }

    public static Bitmap createQRCodeWithLogo(String str, int widthAndHeight, Bitmap bitmap) {
        try {
            // For a size of 500 this gives 50, so the logo covers a 100 by 100 square, 4 percent
            // of the image.
            IMAGE_HALFWIDTH = widthAndHeight / 10;
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is ZXing's highest error-correction level, which gives the code the most
            // redundancy to survive having its center covered by the logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix matrix = new QRCodeWriter().encode(str,
                    BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
            int width = widthAndHeight;
            int height = widthAndHeight;
            int centerX = width / 2;
            int centerY = height / 2;
            Matrix m = new Matrix();
            // The scale factors stretch the logo to about 2*IMAGE_HALFWIDTH on each side
            // regardless of its aspect ratio; for example, a 400 by 200 logo with a half-width of
            // 50 gets 0.25 and 0.5.
            float sx = (float) 2 * IMAGE_HALFWIDTH / bitmap.getWidth();
            float sy = (float) 2 * IMAGE_HALFWIDTH / bitmap.getHeight();
            m.setScale(sx, sy);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, false);
            int[] pixels = new int[widthAndHeight * widthAndHeight];
            for (int y = 0; y < widthAndHeight; y++) {
                for (int x = 0; x < widthAndHeight; x++) {
                    // The bounds are exclusive: with a size of 500, pixels 201 to 299 on each axis
                    // come from the logo, at logo coordinates 1 to 99.
                    if (x > centerX - IMAGE_HALFWIDTH
                            && x < centerX + IMAGE_HALFWIDTH
                            && y > centerY - IMAGE_HALFWIDTH
                            && y < centerY + IMAGE_HALFWIDTH) {
                        pixels[y * width + x] = bitmap.getPixel(x - centerX
                                + IMAGE_HALFWIDTH, y - centerY + IMAGE_HALFWIDTH);
                    } else {
                        if (matrix.get(x, y)) {
                            pixels[y * widthAndHeight + x] = 0xff000000;
                        } else {
                            pixels[y * widthAndHeight + x] = 0xffffffff;
                        }
                    }
                }
            }
            Bitmap bitmap2 = Bitmap.createBitmap(widthAndHeight,
                    widthAndHeight, Bitmap.Config.ARGB_8888);
            bitmap2.setPixels(pixels, 0, widthAndHeight, 0, 0,
                    widthAndHeight, widthAndHeight);
            return bitmap2;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
