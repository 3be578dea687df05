/*
 * Applies one font from the app's assets to text views, creating the Typeface once and caching it
 * in a static field that later calls share. obtainTypeface is synchronized so only one thread
 * loads it, and a failed load is remembered so it is not tried again.
 */
package demo.android.com.devlib.utils;

import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/**
 * 给标题类文字设置应用自带字体（assets/myfont.otf，正文网页用的也是这份字体）。
 */
public class TextFontUtils {
    private static final String FONT_ASSET = "myfont.otf";
    private static Typeface typeface;
    /**
     * 字体文件读取失败后不再重复尝试
     */
    private static boolean loadFailed;

    /**
     * 为 textView 设置字体；字体文件不存在时保持原字体不变。
     */
    public static void setFonts(FragmentActivity activity, TextView textView) {
        if (activity == null || textView == null) {
            return;
        }
        Typeface font = obtainTypeface(activity);
        if (font != null) {
            textView.setTypeface(font);
        }
    }

    private static synchronized Typeface obtainTypeface(FragmentActivity activity) {
        if (typeface == null && !loadFailed) {
            try {
                // Any exception here leaves typeface null, so setFonts keeps the view's current
                // font.
                typeface = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), FONT_ASSET);
            } catch (Exception e) {
                loadFailed = true;
                Log.w("TextFontUtils", "font asset not available: " + FONT_ASSET);
            }
        }
        return typeface;
    }
}
