/*
 * Decodes a QR code from a bitmap, either on the caller's thread or on a new worker thread that
 * posts the decoded text to a Handler. The synchronous method does the work: pixels go through an
 * RGB luminance source and a hybrid binarizer into ZXing's QRCodeReader. Any decode failure yields
 * an empty string instead of an exception.
 */
package com.android.jsbcmasterapp.qrscan.zxing.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 二维码工具
 */
public class QrCodeUtils {
    /**
     * The Message.what value of the result posted by the asynchronous getQrcode, so the receiving
     * handler can tell it apart from other messages.
     */
    public final static int LOAD_QRCODE_RESULT = 10101;

    public static void getQrcode(final Context context, final Bitmap bitmap, final Handler handler) {
        // A null bitmap posts no message at all, so the caller gets no callback in that case.
        if (bitmap == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                String string = getQrcode(context, bitmap);
                // Obj carries the decoded text, or an empty string when nothing was found; the
                // message is handled on the handler's own thread.
                handler.obtainMessage(LOAD_QRCODE_RESULT, string).sendToTarget();
            }
        }.start();
    }

    public static String getQrcode(final Context context, Bitmap bitmap) {
        String result = "";
        if (bitmap == null) {
            return result;
        }
        Result rawResult = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Reads the whole bitmap as packed ARGB ints with a row stride equal to the width, the
        // layout RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);           //更细致的扫描
            // POSSIBLE_FORMATS lists every format, but QRCodeReader itself only decodes QR codes.
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.allOf(BarcodeFormat.class));
            rawResult = reader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        if (rawResult == null) {
            return result;
        } else {
            return rawResult.getText();
        }
    }

}
