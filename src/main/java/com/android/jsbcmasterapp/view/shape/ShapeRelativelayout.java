/*
 * A RelativeLayout whose background can be replaced at runtime by a rectangle GradientDrawable
 * built from a fill colour, a corner radius and an optional stroke. The three constructors only
 * pass through to RelativeLayout, so the view can be created from code or inflated from XML.
 */
package com.android.jsbcmasterapp.view.shape;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 用代码设置圆角、填充色和描边背景的 RelativeLayout。
 */
public class ShapeRelativelayout extends RelativeLayout {

    public ShapeRelativelayout(Context context) {
        super(context);
    }

    public ShapeRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeRelativelayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // A new drawable is built on every call, so each call replaces the previous background as
        // a whole.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        // A stroke width of 0 or less skips setStroke, which leaves an unstroked rectangle;
        // strokeColor is then ignored.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        setBackground(drawable);
    }
}
