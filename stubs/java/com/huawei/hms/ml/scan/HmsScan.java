package com.huawei.hms.ml.scan;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Huawei Scan Kit (com.huawei.hms.ml.scan.HmsScan): one decoded code. scanType uses
 * Scan Kit's values (1 QR code, 2 Aztec, 4 Data Matrix, 8 PDF417, 16 Code 39, 32 Code 93,
 * 64 Code 128, 128 EAN-13, 256 EAN-8, 512 ITF, 1024 UPC-A, 2048 UPC-E, 4096 Codabar).
 */
public class HmsScan implements Parcelable {
    public String originalValue;
    public int scanType;
    private final double zoomValue;
    private final Rect borderRect;

    public HmsScan(String originalValue, int scanType, double zoomValue, Rect borderRect) {
        this.originalValue = originalValue;
        this.scanType = scanType;
        this.zoomValue = zoomValue;
        this.borderRect = borderRect;
    }

    protected HmsScan(Parcel in) {
        originalValue = in.readString();
        scanType = in.readInt();
        zoomValue = in.readDouble();
        borderRect = in.readInt() == 1 ? new Rect(in.readInt(), in.readInt(), in.readInt(), in.readInt()) : null;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    /**
     * The zoom the camera should use to read the code better; 1.0 means no change.
     */
    public double getZoomValue() {
        return zoomValue;
    }

    /**
     * Where the code lies in the decoded image (pixels), or null when unknown.
     */
    public Rect getBorderRect() {
        return borderRect;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalValue);
        dest.writeInt(scanType);
        dest.writeDouble(zoomValue);
        dest.writeInt(borderRect == null ? 0 : 1);
        if (borderRect != null) {
            dest.writeInt(borderRect.left);
            dest.writeInt(borderRect.top);
            dest.writeInt(borderRect.right);
            dest.writeInt(borderRect.bottom);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HmsScan> CREATOR = new Creator<HmsScan>() {
        @Override
        public HmsScan createFromParcel(Parcel in) {
            return new HmsScan(in);
        }

        @Override
        public HmsScan[] newArray(int size) {
            return new HmsScan[size];
        }
    };
}
