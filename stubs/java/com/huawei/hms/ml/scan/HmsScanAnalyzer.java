package com.huawei.hms.ml.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Stand-in for Huawei Scan Kit (com.huawei.hms.ml.scan.HmsScanAnalyzer): finds the codes in a
 * frame. Decoding is handed on to ZXing (MultiFormatReader, several codes per image).
 */
public class HmsScanAnalyzer {
    private static final BarcodeFormat[] FORMATS = {
            BarcodeFormat.QR_CODE, BarcodeFormat.AZTEC, BarcodeFormat.DATA_MATRIX, BarcodeFormat.PDF_417,
            BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.CODABAR};

    private final HmsScanAnalyzerOptions options;

    public HmsScanAnalyzer(HmsScanAnalyzerOptions options) {
        this.options = options != null ? options : new HmsScanAnalyzerOptions.Creator().create();
    }

    /**
     * Decodes synchronously; an empty array when no code is found.
     */
    public SparseArray<HmsScan> analyseFrame(MLFrame frame) {
        SparseArray<HmsScan> array = new SparseArray<>();
        List<HmsScan> scans = decode(frame == null ? null : frame.readBitmap());
        for (int i = 0; i < scans.size(); i++) {
            array.put(i, scans.get(i));
        }
        return array;
    }

    /**
     * Decodes on a background thread; the task's listeners run on the main looper with the
     * codes found (an empty list when none).
     */
    public Task<List<HmsScan>> analyzInAsyn(final MLFrame frame) {
        return Task.callInBackground(new Callable<List<HmsScan>>() {
            @Override
            public List<HmsScan> call() {
                return decode(frame == null ? null : frame.readBitmap());
            }
        });
    }

    List<HmsScan> decode(Bitmap bitmap) {
        List<HmsScan> scans = new ArrayList<>();
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return scans;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        List<BarcodeFormat> formats = new ArrayList<>();
        for (int i = 0; i < FORMATS.length; i++) {
            if (options.scanTypes == 0 || (options.scanTypes & (1 << i)) != 0) {
                formats.add(FORMATS[i]);
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (options.photoMode) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        GenericMultipleBarcodeReader multiReader = new GenericMultipleBarcodeReader(reader);
        Result[] results = null;
        try {
            results = multiReader.decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (Exception notFound) {
            try {
                results = multiReader.decodeMultiple(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
            } catch (Exception ignored) {
            }
        }
        if (results != null) {
            for (Result result : results) {
                scans.add(new HmsScan(result.getText(), scanTypeOf(result.getBarcodeFormat()), 1.0, borderOf(result)));
            }
        }
        return scans;
    }

    /**
     * Bounding box of the points ZXing located (finder patterns or bar ends), or null.
     */
    private static Rect borderOf(Result result) {
        ResultPoint[] points = result.getResultPoints();
        if (points == null || points.length == 0) {
            return null;
        }
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (ResultPoint p : points) {
            if (p == null) {
                continue;
            }
            left = Math.min(left, p.getX());
            top = Math.min(top, p.getY());
            right = Math.max(right, p.getX());
            bottom = Math.max(bottom, p.getY());
        }
        return left > right ? null : new Rect((int) left, (int) top, (int) Math.ceil(right), (int) Math.ceil(bottom));
    }

    private static int scanTypeOf(BarcodeFormat format) {
        for (int i = 0; i < FORMATS.length; i++) {
            if (FORMATS[i] == format) {
                return 1 << i;
            }
        }
        return 0;
    }

    public static class Creator {
        private final HmsScanAnalyzerOptions.Creator options = new HmsScanAnalyzerOptions.Creator();

        public Creator(Context context) {
        }

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            options.setHmsScanTypes(type, moreTypes);
            return this;
        }

        public HmsScanAnalyzer create() {
            return new HmsScanAnalyzer(options.create());
        }
    }
}
