package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.mlsdk.common.MLFrame;

/**
 * Stand-in for Huawei Scan Kit (com.huawei.hms.hmsscankit.ScanUtil): decodes the codes in a
 * bitmap (by way of the ZXing-backed HmsScanAnalyzer stand-in).
 */
public class ScanUtil {
    /**
     * The codes found, an empty array when none.
     */
    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        SparseArray<HmsScan> found = new HmsScanAnalyzer(options).analyseFrame(MLFrame.fromBitmap(bitmap));
        HmsScan[] scans = new HmsScan[found.size()];
        for (int i = 0; i < found.size(); i++) {
            scans[i] = found.valueAt(i);
        }
        return scans;
    }
}
