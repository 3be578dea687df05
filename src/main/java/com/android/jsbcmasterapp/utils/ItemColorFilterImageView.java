/*
 * Adds no behaviour to ColorFilterImageView: its three constructors only forward to the parent, so
 * the gray display comes from the parent chain.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 列表条目里用的 ColorFilterImageView（头像、加 V 标识、配图等），由布局创建，
 * 图片用 ImageLoader / Glide 加载；isFilter 打开时同样以灰度显示。
 */
public class ItemColorFilterImageView extends ColorFilterImageView {

    public ItemColorFilterImageView(Context context) {
        super(context);
    }

    public ItemColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemColorFilterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
