/*
 * Picks a representative colour from a bitmap by generating a Palette and trying its swatches in a
 * fixed order.
 */
package com.android.jsbcmasterapp.utils;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

public class PaletteUtils {

    public static int parseColor(Bitmap bitmap){
        Palette palette=Palette.from(bitmap).generate();
        return getColor(palette,0);
    }

    /**
     * Tries dark muted, light muted, dark vibrant, light vibrant, muted, then vibrant, keeping the
     * first result that differs from defaultColor. With 0 as default, an image with no swatches
     * yields 0.
     */
    private static int getColor(Palette palette, int defaultColor){
        int result = defaultColor;
        result = palette.getDarkMutedColor(result);
        if(result == defaultColor)
            result = palette.getLightMutedColor(result);
        if(result == defaultColor)
            result = palette.getDarkVibrantColor(result);
        if(result == defaultColor)
            result = palette.getLightVibrantColor(result);
        if(result == defaultColor)
            result = palette.getMutedColor(result);
        if(result == defaultColor)
            result = palette.getVibrantColor(result);
        return result;
    }

}
