/*
 * Draws the ImageView's drawable as a circle, scaled centerCrop-style into the largest square that
 * fits inside the padding. onDraw gets a bitmap from toBitmap, builds a BitmapShader whose matrix
 * scales and centres it, and fills a circle with that shader. If no bitmap can be made, it falls
 * back to the plain ImageView drawing. The paint and matrix fields are reused on every draw.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：图片按 centerCrop 缩放后裁成圆形显示。
 */
public class CircleImageView extends ImageView {

    /**
     * Anti-aliased so the circle's edge is smooth; its shader is replaced on each draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Draws nothing at all if there is no drawable or the area inside the padding is empty.
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable);
        if (bitmap == null) {
            // toBitmap returns null only when allocating the bitmap runs out of memory; the image
            // is then drawn the normal, uncropped way.
            super.onDraw(canvas);
            return;
        }
        // Example: a 200x100 content area with a 400x300 bitmap gives diameter 100 and scale
        // max(0.25, 0.333) = 0.333, so the bitmap becomes about 133x100 and fully covers the
        // circle's square.
        float diameter = Math.min(width, height);
        // centerCrop：按较大的缩放比例铺满圆所在的正方形
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        shaderMatrix.setScale(scale, scale);
        // Moves the scaled bitmap's centre onto the circle's centre; in the example cx = 100, so x
        // shifts by 100 - 66.7 = 33.3 and y by 50 - 50 = 0.
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        paint.setShader(shader);
        canvas.drawCircle(cx, cy, diameter / 2f, paint);
    }

    /**
     * A BitmapDrawable's own bitmap is used directly; any other drawable is rendered into a new
     * ARGB_8888 bitmap at its intrinsic size.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            // 颜色等无固有尺寸的图按控件大小绘制
            w = Math.max(1, getWidth());
            h = Math.max(1, getHeight());
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            // Returning null on out-of-memory lets onDraw fall back to the default drawing.
            return null;
        }
    }
}
