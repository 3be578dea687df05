/*
 * Overlay that draws a dot for each detected code and turns a tap on a dot into a callback. add,
 * clear and setCameraInfo share one lock with onDraw and onTouchEvent. The two methods that redraw
 * use postInvalidate, which works from any thread. Each graphic maps its code's border center from
 * frame coordinates through scaleX and scaleY every time it draws or hit-tests.
 */
package com.android.jsbcmasterapp.view.qrscan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.hms.ml.scan.HmsScan;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码结果覆盖层：在每个识别出的码的位置画一个绿点，点中绿点时回调该码。
 * 码的位置是相机帧坐标，按 setCameraInfo 给出的帧尺寸缩放到本视图。
 */
public class ScanResultView extends View {

    public interface OnQRCodeSelectListener {
        void onQRCodeSelect(HmsScan hmsScan);
    }

    public OnQRCodeSelectListener onQRCodeSelectListener;

    private final Object lock = new Object();
    private final List<HmsScanGraphic> graphics = new ArrayList<>();
    private int cameraWidth;
    private int cameraHeight;

    public ScanResultView(Context context) {
        super(context);
    }

    public ScanResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnQRCodeSelectListener(OnQRCodeSelectListener listener) {
        this.onQRCodeSelectListener = listener;
    }

    /**
     * 相机帧的宽高，用来把码的坐标换算到视图上
     */
    public void setCameraInfo(int width, int height) {
        synchronized (lock) {
            cameraWidth = width;
            cameraHeight = height;
        }
        postInvalidate();
    }

    public void add(HmsScanGraphic graphic) {
        synchronized (lock) {
            // add schedules no redraw, so a new dot appears only at the next invalidation, such as
            // the one setCameraInfo posts.
            graphics.add(graphic);
        }
    }

    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    float scaleX(float x) {
        // Without a frame size, the value passes through unscaled. For example, a 1080-wide frame
        // on a 540-wide view maps x = 400 to 200.
        return cameraWidth > 0 ? x * getWidth() / cameraWidth : x;
    }

    float scaleY(float y) {
        return cameraHeight > 0 ? y * getHeight() / cameraHeight : y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            for (HmsScanGraphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        HmsScanGraphic hit = null;
        synchronized (lock) {
            if (graphics.isEmpty()) {
                // With no dots, touches fall back to normal View handling, such as a click
                // listener.
                return super.onTouchEvent(event);
            }
            // Only the lift is hit-tested; returning true for the other events keeps the rest of
            // the gesture coming to this view.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (HmsScanGraphic graphic : graphics) {
                    if (graphic.contains(event.getX(), event.getY())) {
                        hit = graphic;
                        break;
                    }
                }
            }
        }
        // The listener runs after the lock is released, so drawing from other threads is not held
        // up while it runs.
        if (hit != null && onQRCodeSelectListener != null) {
            onQRCodeSelectListener.onQRCodeSelect(hit.hmsScan);
        }
        return true;
    }

    /**
     * 一个识别结果的绘制：码中心处的绿点（白色外圈）
     */
    public static class HmsScanGraphic {

        private final ScanResultView overlay;
        final HmsScan hmsScan;
        private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float radius;

        public HmsScanGraphic(ScanResultView overlay, HmsScan hmsScan) {
            this.overlay = overlay;
            this.hmsScan = hmsScan;
            float density = overlay.getResources().getDisplayMetrics().density;
            // The radius is 12 dp; at density 2 that is 24 px, with a 6 px white stroke centred on
            // the same edge.
            radius = 12 * density;
            fillPaint.setColor(Color.rgb(0, 200, 83));
            fillPaint.setStyle(Paint.Style.FILL);
            ringPaint.setColor(Color.WHITE);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(3 * density);
        }

        private float centerX() {
            Rect rect = hmsScan == null ? null : hmsScan.getBorderRect();
            // A scan with no border rectangle is drawn at the view centre.
            return rect == null ? overlay.getWidth() / 2f : overlay.scaleX(rect.exactCenterX());
        }

        private float centerY() {
            Rect rect = hmsScan == null ? null : hmsScan.getBorderRect();
            return rect == null ? overlay.getHeight() / 2f : overlay.scaleY(rect.exactCenterY());
        }

        void draw(Canvas canvas) {
            float cx = centerX();
            float cy = centerY();
            canvas.drawCircle(cx, cy, radius, fillPaint);
            // The ring is drawn after the fill so it sits on top of the dot's edge.
            canvas.drawCircle(cx, cy, radius, ringPaint);
        }

        /** 触点是否落在绿点上（放宽到两倍半径便于点中） */
        boolean contains(float x, float y) {
            float dx = x - centerX();
            float dy = y - centerY();
            // Compares squared distances; 4·r² equals (2r)², so with r = 24 px, a tap up to 48 px
            // from the centre hits.
            return dx * dx + dy * dy <= radius * radius * 4;
        }
    }
}
