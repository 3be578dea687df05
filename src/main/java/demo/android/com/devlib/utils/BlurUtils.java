/*
 * Blurs a bitmap by copying it to a mutable ARGB_8888 bitmap, reading its pixels into an int array
 * and running two rounds of a one-dimensional box blur, first along rows and then along columns.
 * blurLine does the averaging with a running sum per channel, index maps a line and a position to
 * an array slot, and clamp repeats the edge pixels. The pixels array and a same-sized temp array
 * swap roles within each round.
 */
package demo.android.com.devlib.utils;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

/**
 * 图片模糊（用作背景）。对像素做两轮横向+纵向的盒式模糊，效果接近高斯模糊。
 */
public class BlurUtils {

    /**
     * 返回 source 的模糊副本，source 本身不变（不会被回收）。
     *
     * @param radius 模糊半径（px），小于 1 时返回未模糊的副本
     */
    public static Bitmap fastblur(FragmentActivity activity, Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        // The copy is what gets blurred and returned; if copy yields null, that null is passed
        // straight back.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Rows are read from pixels into temp and columns from temp back into pixels, so after
        // each round the result is in pixels, which setPixels below reads.
        for (int pass = 0; pass < 2; pass++) {
            blurLine(pixels, temp, w, h, radius, true);
            blurLine(temp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 一维盒式模糊。horizontal 为 true 时逐行处理，否则逐列处理；边界外的像素取边缘像素。
     */
    private static void blurLine(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            long sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = in[index(line, clamp(i, length), w, horizontal)];
                sa += c >>> 24;
                sr += (c >> 16) & 0xff;
                sg += (c >> 8) & 0xff;
                sb += c & 0xff;
            }
            // Each output is a channel sum divided by window, truncated; the sum then slides by
            // dropping the pixel at i - radius and adding the one at i + radius + 1. Example,
            // radius 1, one channel 10,20,30,40: the start sum is 10+10+20=40, so the output is
            // 13; then minus 10 plus 30 gives 60, so the next output is 20.
            for (int i = 0; i < length; i++) {
                out[index(line, i, w, horizontal)] = (int) ((sa / window) << 24 | (sr / window) << 16 | (sg / window) << 8 | (sb / window));
                int removed = in[index(line, clamp(i - radius, length), w, horizontal)];
                int added = in[index(line, clamp(i + radius + 1, length), w, horizontal)];
                sa += (added >>> 24) - (removed >>> 24);
                sr += ((added >> 16) & 0xff) - ((removed >> 16) & 0xff);
                sg += ((added >> 8) & 0xff) - ((removed >> 8) & 0xff);
                sb += (added & 0xff) - (removed & 0xff);
            }
        }
    }

    private static int index(int line, int pos, int w, boolean horizontal) {
        return horizontal ? line * w + pos : pos * w + line;
    }

    private static int clamp(int value, int length) {
        return value < 0 ? 0 : (value >= length ? length - 1 : value);
    }
}
