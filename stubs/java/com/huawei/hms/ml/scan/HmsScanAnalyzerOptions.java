package com.huawei.hms.ml.scan;

/**
 * Stand-in for Huawei Scan Kit (com.huawei.hms.ml.scan.HmsScanAnalyzerOptions): which code types
 * to look for (0 = all) and whether the image is a photo (decoded more thoroughly) rather than a
 * camera frame.
 */
public class HmsScanAnalyzerOptions {
    final int scanTypes;
    final boolean photoMode;

    private HmsScanAnalyzerOptions(int scanTypes, boolean photoMode) {
        this.scanTypes = scanTypes;
        this.photoMode = photoMode;
    }

    public static class Creator {
        private int scanTypes;
        private boolean photoMode;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            int mask = type;
            if (moreTypes != null) {
                for (int t : moreTypes) {
                    mask |= t;
                }
            }
            this.scanTypes = mask;
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(scanTypes, photoMode);
        }
    }
}
