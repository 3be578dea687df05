/*
 * Static helpers that read the display metrics from the context's resources and convert view and
 * screen measurements.
 */
package com.example.community.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 屏幕尺寸与换算。
 */
public class ScreenUtils {

    /**
     * dp 转像素（四舍五入）。
     */
    public static int dp2px(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, for example 3 dp at density
        // 2.625 gives 7.875 + 0.5 = 8.375, so 8 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 屏幕宽度（像素）。
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * 屏幕高度（像素）。
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * 控件左上角在屏幕上的位置：[0] = x，[1] = y。
     */
    public static int[] getViewScreenLocation(View view) {
        int[] location = new int[2];
        // The returned coordinates are relative to the whole screen, not to the parent view.
        view.getLocationOnScreen(location);
        return location;
    }
}
