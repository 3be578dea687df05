/*
 * Small view helpers for the on-scene screens: image loading through Universal Image Loader,
 * margin changes, timestamp formatting, dp-to-px conversion, follow-button styling and an EditText
 * cursor tint. The follow button style is picked from three options: a grey filter look, a themed
 * look built from AppSettingConfig.sTextColor, or packaged drawable resources. The shape drawables
 * for the first two are built on first use and cached in static fields.
 */
package com.android.jsbcmasterapp.onscene.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类似于Tools类==小工具类的意思
 *
 */
public class Utils {
    /**
     * Display options come from MyApplication.initDisplayImageOptions on each call.
     */
    public static void setGlide(Context context, ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, MyApplication.initDisplayImageOptions(context));
    }

    public static void setMargin(View view, int left, int top,
                                 int right, int bottom) {
        ViewGroup.LayoutParams temp = view.getLayoutParams();
        // Only margin-capable layout params are changed. Any other kind, or a view with no params,
        // is left as it was.
        if (temp instanceof android.view.ViewGroup.MarginLayoutParams) {
            android.view.ViewGroup.MarginLayoutParams layoutParams = (android.view.ViewGroup.MarginLayoutParams) temp;
            layoutParams.setMargins(left, top, right, bottom);
            // Setting margins on the params object alone does not re-lay out the view;
            // requestLayout makes the change take effect.
            view.requestLayout();
        }

    }

    public static final int LOGIN_RETURN = 200;

    public static String changeTimestamp2Date(String timestamp, String formate) {
        // timestamp is milliseconds since the epoch as decimal text; non-numeric text throws
        // NumberFormatException. The date is formatted in the default time zone and locale.
        Long timelong = Long.parseLong(timestamp);
        SimpleDateFormat dateFormat = new SimpleDateFormat(formate);
        return dateFormat.format(new Date(timelong));
    }

    /**
     * according dip  conver to px int
     * <p>
     * dip
     * @param context
     * @param dipValue
     * @return
     */
    public static int dip2px(Context context, float dipValue) {
        // Rounds to nearest by adding 0.5 before truncating: density 1.5 and 15dp give 22.5 + 0.5
        // = 23 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


    public static int textColorFilter = Color.parseColor("#858484");
    /**
     * Each is built once by its init method and then reused for every button. Later changes to
     * sTextColor or textColorFilter do not rebuild them.
     */
    private static GradientDrawable followY, followN, followYFilter, followNFilter;

    /**
     * Followed buttons get a filled rounded background, and unfollowed ones a transparent fill
     * with a 1dp border. Filter mode is checked first, then a non-empty sTextColor, then the
     * packaged resources.
     */
    public static void setFollowGradientDrawableBySetting(TextView tv, boolean isFollowed, String txt) {
        if (isFollowed) {
            if(ColorFilterImageView.isFilter){
                initFollowYFilter(tv.getContext());
                tv.setBackgroundDrawable(followYFilter);
            }else{
                if (!TextUtils.isEmpty(AppSettingConfig.sTextColor)) {
                    initFollowY(tv.getContext());
                    tv.setBackgroundDrawable(followY);

                } else {
                    tv.setBackgroundResource(Res.getDrawableID("bg_reporter_follow"));
                }
            }
            // In every followed branch, including filter mode, the text colour comes from the
            // resource.
            tv.setTextColor(Res.getColor("reporter_follow_y"));
            tv.setText(txt);
        } else {
            if(ColorFilterImageView.isFilter){
                initFollowNFilter(tv.getContext());
                tv.setBackgroundDrawable(followNFilter);
                tv.setTextColor(textColorFilter);
            }else{
                if (!TextUtils.isEmpty(AppSettingConfig.sTextColor)) {
                    // initFollowN runs before the parseColor below, so any "#" prefix it adds to
                    // sTextColor is already in place.
                    initFollowN(tv.getContext());
                    tv.setTextColor(Color.parseColor(AppSettingConfig.sTextColor));
                    tv.setBackgroundDrawable(followN);
                } else {
                    tv.setTextColor(Res.getColor("reporter_follow_n"));
                    tv.setBackgroundResource(Res.getDrawableID("bg_reporter_follow_n"));
                }
            }
            tv.setText(txt);
        }

    }

    /**
     * sTextColor must be non-null because startsWith is called on it; callers reach here only
     * after a non-empty check.
     */
    public static void initFollowY(Context content) {
        if (followY == null) {
            followY = new GradientDrawable();
            // The 25dp corner radius uses dip2px from com.android.jsbcmasterapp.utils.Utils, not
            // the one in this class.
            followY
                    .setCornerRadius(com.android.jsbcmasterapp.utils.Utils.dip2px(content, 25));
            // Adds the "#" that Color.parseColor needs to the shared setting itself, so later
            // readers also see the prefixed form.
            if (!AppSettingConfig.sTextColor.startsWith("#")) {
                AppSettingConfig.sTextColor = "#" + AppSettingConfig.sTextColor;
            }
            followY.setColor(Color.parseColor(AppSettingConfig.sTextColor));
        }
    }
    public static void initFollowYFilter(Context content) {
        if (followYFilter == null) {
            followYFilter = new GradientDrawable();
            followYFilter
                    .setCornerRadius(com.android.jsbcmasterapp.utils.Utils.dip2px(content, 25));
            followYFilter.setColor(textColorFilter);
        }
    }
    public static void initFollowN(Context content) {
        if (followN == null) {
            followN = new GradientDrawable();
            followN
                    .setCornerRadius(com.android.jsbcmasterapp.utils.Utils.dip2px(content, 25));
            if (!AppSettingConfig.sTextColor.startsWith("#")) {
                AppSettingConfig.sTextColor = "#" + AppSettingConfig.sTextColor;

            }
            followN.setColor(Color.parseColor("#00000000"));//透明色
            followN.setStroke(com.android.jsbcmasterapp.utils.Utils.dip2px(content, 1), Color.parseColor(AppSettingConfig.sTextColor));
        }


    }

    public static void initFollowNFilter(Context content) {
        if (followNFilter == null) {
            followNFilter = new GradientDrawable();
            followNFilter
                    .setCornerRadius(com.android.jsbcmasterapp.utils.Utils.dip2px(content, 25));
            followNFilter.setColor(Color.parseColor("#00000000"));//透明色
            followNFilter.setStroke(com.android.jsbcmasterapp.utils.Utils.dip2px(content, 1), textColorFilter);
        }


    }



    /**
     * 设置EditText 光标颜色
     *
     * @param editText
     * @param color
     */
    public static void setCursorDrawableColor(EditText editText, int color) {
        try {


            // From Android P on, the method returns at once and leaves the cursor unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                return;
            // Reads TextView's private cursor resource id and its Editor object by reflection. It
            // then replaces the Editor's mCursorDrawable array with two tinted copies of that
            // drawable.
            Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = fCursorDrawableRes.getInt(editText);
            Field fEditor = TextView.class.getDeclaredField("mEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(editText);
            Class<?> clazz = editor.getClass();
            Field fCursorDrawable = clazz.getDeclaredField("mCursorDrawable");
            fCursorDrawable.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = editText.getContext().getResources().getDrawable(mCursorDrawableRes);
            drawables[1] = editText.getContext().getResources().getDrawable(mCursorDrawableRes);
            // SRC_IN keeps the drawable's shape and alpha but paints it in the given colour.
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            fCursorDrawable.set(editor, drawables);

        } catch (Throwable ignored) {
            // Any failure, such as a field not being found, is only logged, and the cursor keeps
            // its previous look.
            Log.d("======", ignored.getMessage());
        }
    }

}
