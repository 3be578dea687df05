/*
 * Converts dp values to pixels using the screen density.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // For example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, truncated to 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
