/*
 * Lets callers read an ImageView's natural size before layout. Each getter measures the view
 * first, then reads the measured value.
 */
package com.android.jsbcmasterapp.tab;

import android.view.View;
import android.widget.ImageView;

/**
 * 测量控件尚未布局时的尺寸
 */
public class WidgetController {

    public static int getWidth(ImageView view) {
        measure(view);
        return view.getMeasuredWidth();
    }

    public static int getHeight(ImageView view) {
        measure(view);
        return view.getMeasuredHeight();
    }

    private static void measure(View view) {
        // UNSPECIFIED with size 0 puts no limit on either axis, so the view reports the size its
        // content asks for.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
