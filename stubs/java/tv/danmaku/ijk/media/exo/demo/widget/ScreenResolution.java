package tv.danmaku.ijk.media.exo.demo.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.WindowManager;

/**
 * Stand-in for the ijkplayer sample widgets (ScreenResolution): the screen size in pixels.
 */
public class ScreenResolution {
    /**
     * (width, height) of the whole display, system bars included.
     */
    public static Pair<Integer, Integer> getResolution(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null && wm.getDefaultDisplay() != null) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }
}
