/*
 * Applies or clears a greyscale filter from one static switch when the view is created or when
 * setImgColorFilter is called. Because isFilter is shared by all instances, changing it has no
 * effect on existing views until setImgColorFilter is called on each one.
 */
package demo.android.com.devlib;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 支持灰色模式的 ImageView：isFilter 为 true 时图片以黑白显示。
 */
public class ColorFilterImageView extends ImageView {
    /**
     * 灰色模式开关，默认关闭。
     */
    public static boolean isFilter = false;

    public ColorFilterImageView(Context context) {
        super(context);
        setImgColorFilter();
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImgColorFilter();
    }

    public ColorFilterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImgColorFilter();
    }

    /**
     * 按当前的 isFilter 设置颜色滤镜：开启时去饱和为黑白，关闭时清除滤镜。
     */
    public void setImgColorFilter() {
        if (isFilter) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 turns each pixel into a grey of matching brightness while keeping
            // alpha.
            matrix.setSaturation(0);
            setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            clearColorFilter();
        }
    }
}
