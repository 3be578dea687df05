/*
 * Plain ImageView subclass whose three constructors only pass through to the superclass, adding no
 * behaviour of their own.
 */
package com.android.jsbcmasterapp.view.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 布局中使用的基础 ImageView。
 */
public class CImageView extends ImageView {

    public CImageView(Context context) {
        super(context);
    }

    public CImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
