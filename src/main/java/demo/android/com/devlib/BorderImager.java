/*
 * Clips the drawn image to a rounded rectangle the size of the view whenever the radius is
 * positive. The Path and RectF are reused across draws instead of being allocated in each onDraw.
 */
package demo.android.com.devlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角 ImageView：按 setRectAdius 给出的半径裁剪四角。
 */
public class BorderImager extends ImageView {
    private int radius;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public BorderImager(Context context) {
        super(context);
    }

    public BorderImager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderImager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置圆角半径（px），0 表示直角。
     */
    public void setRectAdius(int radius) {
        // Negative values are clamped to 0. invalidate redraws with the new radius.
        this.radius = Math.max(0, radius);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The clip covers the full view bounds, padding included, so padding areas are also
        // rounded.
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saving and restoring the canvas limits the clip to this image draw.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
