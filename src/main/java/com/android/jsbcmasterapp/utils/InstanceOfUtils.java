/*
 * Checks an Activity's type by comparing class names up its superclass chain, so callers test by
 * name rather than by class reference. isInstanceOfMain applies this to the main screen's class
 * name.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;

/**
 * 判断页面类型（按类名判断，避免直接依赖具体页面类）
 */
public class InstanceOfUtils {

    private static final String MAIN_ACTIVITY = "com.android.jsbcmasterapp.MainActivity";

    /**
     * activity 是否是 className 所指的类（或其子类）的实例
     */
    public static boolean isInstanceOf(Activity activity, String className) {
        if (activity == null || className == null) {
            return false;
        }
        Class<?> clazz = activity.getClass();
        // Climbs from the concrete class to Object, whose superclass is null, and checks no
        // interfaces. For example, a subclass of MainActivity matches on the second step.
        while (clazz != null) {
            if (className.equals(clazz.getName())) {
                return true;
            }
            clazz = clazz.getSuperclass();
        }
        return false;
    }

    /**
     * 是否是首页（MainActivity）
     */
    public static boolean isInstanceOfMain(Activity activity) {
        return isInstanceOf(activity, MAIN_ACTIVITY);
    }
}
