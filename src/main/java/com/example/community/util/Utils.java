/*
 * Shared helpers: a login constant used with Configs.isLogin, image loading and margin setting.
 */
package com.example.community.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.jsbcmasterapp.application.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Utils {
    public static final int LOGIN_RETURN = 200;

    public static void setGlide(Context mContext, ImageView imageView, String url) {
        // Loads through Universal Image Loader's ImageLoader with MyApplication's display options,
        // not Glide.
        ImageLoader.getInstance().displayImage(url, imageView, MyApplication.initDisplayImageOptions(mContext));
    }
    public static void setMargin(View v, int l, int t, int r, int b) {
        // Only views whose params are MarginLayoutParams get the margins; any others are left
        // unchanged.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}
