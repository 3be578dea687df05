package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for SimpleRatingBar (com.willy.ratingbar.ScaleRatingBar): a row of five stars, filled
 * up to the rating (fractions fill part of a star). Display only.
 */
public class ScaleRatingBar extends View {
    /**
     * Always five stars, and no touch handling: the library lets the star count be set and, by
     * default, changes the rating when the stars are tapped or dragged.
     */
    private static final int NUM_STARS = 5;

    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final float defaultStarSize;
    private float rating;

    public ScaleRatingBar(Context context) {
        this(context, null);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        // attrs goes only to View; unlike the library, no rating XML attributes such as star
        // count, rating or star drawables are read.
        super(context, attrs);
        defaultStarSize = 20 * context.getResources().getDisplayMetrics().density;
        emptyPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        filledPaint.setColor(Color.rgb(0xFF, 0xB4, 0x00));
    }

    /**
     * @param rating 0..5; values outside are clamped
     */
    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(NUM_STARS, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (defaultStarSize * NUM_STARS) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) defaultStarSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float size = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), availableWidth / NUM_STARS);
        if (size <= 0) {
            return;
        }
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        for (int i = 0; i < NUM_STARS; i++) {
            float left = getPaddingLeft() + i * (availableWidth / NUM_STARS) + (availableWidth / NUM_STARS - size) / 2;
            buildStar(left, top, size);
            canvas.drawPath(star, emptyPaint);
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                int save = canvas.save();
                canvas.clipRect(left, top, left + size * fill, top + size);
                canvas.drawPath(star, filledPaint);
                canvas.restoreToCount(save);
            }
        }
    }

    private void buildStar(float left, float top, float size) {
        star.reset();
        float cx = left + size / 2;
        float cy = top + size / 2;
        float outer = size / 2;
        float inner = outer * 0.4f;
        for (int p = 0; p < 10; p++) {
            double angle = Math.PI / 2 + p * Math.PI / 5;
            float r = p % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy - (float) (r * Math.sin(angle));
            if (p == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
