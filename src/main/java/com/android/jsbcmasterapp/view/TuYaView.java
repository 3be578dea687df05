/*
 * A drawing layer over an image. Finished strokes are kept in an offscreen ARGB bitmap sized by
 * the constructor, while the stroke in progress lives in path and is drawn over that bitmap in
 * onDraw. Touch events build path from smoothed curves, and when the finger lifts or the gesture
 * is cancelled, path is drawn into the bitmap and cleared. Color and width changes apply only to
 * the current and later strokes, because finished strokes are already pixels.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 涂鸦画板：透明画布叠在图片上，手指滑动画线；可改画笔颜色和粗细、清空画布。
 */
public class TuYaView extends ImageView {

    private Bitmap drawBitmap;
    private Canvas drawCanvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);
    private final Path path = new Path();
    private float lastX;
    private float lastY;
    /**
     * Kept to turn dp sizes into pixels, both for the default 3dp width and in setPaintSize.
     */
    private final float density;

    /**
     * @param width  画布宽度（px）
     * @param height 画布高度（px）
     */
    public TuYaView(Context context, int width, int height) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3 * density);
        // Bitmap.createBitmap rejects zero or negative sizes, so each side is at least 1px.
        createCanvas(Math.max(1, width), Math.max(1, height));
    }

    private void createCanvas(int width, int height) {
        drawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(drawBitmap);
    }

    /** 画笔颜色 */
    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    /** 画笔粗细（dp） */
    public void setPaintSize(int size) {
        paint.setStrokeWidth(size * density);
    }

    /** 清空画布 */
    public void clearCanvas() {
        path.reset();
        // CLEAR mode makes every bitmap pixel fully transparent. Resetting path also drops any
        // stroke in progress.
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bitmap is drawn unscaled at the top-left, so touch coordinates map one to one onto
        // its pixels.
        canvas.drawBitmap(drawBitmap, 0, 0, bitmapPaint);
        // 正在画的这一笔
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                // Stops scrolling parents from taking over the gesture once a stroke has started.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 用二次贝塞尔曲线连接，线条更平滑
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Closes the gap from the last midpoint to the final finger position.
                path.lineTo(x, y);
                // 一笔结束后画到画布上保存
                drawCanvas.drawPath(path, paint);
                path.reset();
                break;
            default:
                break;
        }
        invalidate();
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
