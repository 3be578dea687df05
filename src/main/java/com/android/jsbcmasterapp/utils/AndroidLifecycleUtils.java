/*
 * Decides whether a Context still belongs to a live screen. It unwraps ContextWrapper layers until
 * an Activity turns up, then checks that activity's finishing and destroyed flags.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 判断界面是否还活着，避免对已销毁的 Activity 发起图片加载（Glide 会因此抛异常）。
 */
public class AndroidLifecycleUtils {

    /**
     * context 所属的 Activity 正在结束或已销毁时返回 false；找不到 Activity（如 Application）时返回 true。
     */
    public static boolean canLoadImage(Context context) {
        if (context == null) {
            return false;
        }
        Activity activity = findActivity(context);
        if (activity == null) {
            return true;
        }
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    private static Activity findActivity(Context context) {
        // The loop stops at a non-wrapper, or at a wrapper whose base is itself, which prevents an
        // endless loop. A null base ends it through the while condition.
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (context instanceof ContextWrapper) {
                Context base = ((ContextWrapper) context).getBaseContext();
                if (base == context) {
                    break;
                }
                context = base;
            } else {
                break;
            }
        }
        return null;
    }
}
