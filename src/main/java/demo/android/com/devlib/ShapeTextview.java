/*
 * Builds a new rectangular GradientDrawable background on each setBgStyle call, replacing whatever
 * background the view had before. The RGB overload converts its components to an opaque color and
 * delegates to the main method.
 */
package demo.android.com.devlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 用代码设置圆角、填充色和描边背景的 TextView。
 */
public class ShapeTextview extends TextView {

    public ShapeTextview(Context context) {
        super(context);
    }

    public ShapeTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置背景
     *
     * @param color       填充色
     * @param radius      圆角半径（px）
     * @param strokeWidth 描边宽度（px），0 表示无描边
     * @param strokeColor 描边颜色
     */
    public void setBgStyle(int color, int radius, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // The radius applies equally to all four corners.
        drawable.setCornerRadius(radius);
        // A width of 0 or less adds no stroke, and strokeColor is then ignored.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        setBackground(drawable);
    }

    /**
     * 设置背景，填充色由 r、g、b 三个分量给出（不透明）。
     */
    public void setBgStyle(int red, int green, int blue, int radius, int strokeWidth, int strokeColor) {
        // Color.rgb sets alpha to 255, for example 255, 128, 0 gives 0xFFFF8000.
        setBgStyle(Color.rgb(red, green, blue), radius, strokeWidth, strokeColor);
    }
}
