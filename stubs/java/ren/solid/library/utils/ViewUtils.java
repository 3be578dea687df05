package ren.solid.library.utils;

import android.content.Context;

/**
 * Stand-in for ren.solid.library (ViewUtils): view size helpers.
 */
public class ViewUtils {
    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
