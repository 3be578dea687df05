/*
 * Puts the devlib ColorFilterImageView under this package's name, with the three standard View
 * constructors forwarding to it; the isFilter switch and the gray drawing are all inherited.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可整体置灰的 ImageView（布局里使用）。
 * <p>
 * 与 demo.android.com.devlib.ColorFilterImageView 是同一个控件：置灰开关 isFilter 和
 * setImgColorFilter 都由它继承而来，两个类名读写的是同一个静态字段。isFilter 打开时图片以灰度显示。
 */
public class ColorFilterImageView extends demo.android.com.devlib.ColorFilterImageView {

    public ColorFilterImageView(Context context) {
        super(context);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
