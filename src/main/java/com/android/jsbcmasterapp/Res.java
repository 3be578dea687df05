/*
 * Looks up the app's resources by name at run time instead of through R fields. Each typed getter
 * passes a name and a resource type to getID, which asks the app context's Resources for the id in
 * the app's own package. The value getters then turn that id into a color, string, string array or
 * drawable through the same context.
 */
package com.android.jsbcmasterapp;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.android.jsbcmasterapp.application.BaseApplication;

/**
 * 按名称查找应用资源（布局、控件 id、图片、颜色、字符串等）
 */
public class Res {

    private static Context context() {
        return BaseApplication.getAppContext();
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in the package, so the
     * id getters return 0 rather than throwing; the value getters below pass that 0 on to
     * Resources lookups, which fail for it.
     */
    private static int getID(String name, String type) {
        Context context = context();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutID(String name) {
        return getID(name, "layout");
    }

    public static int getWidgetID(String name) {
        return getID(name, "id");
    }

    public static int getDrawableID(String name) {
        return getID(name, "drawable");
    }

    public static int getMipMapID(String name) {
        return getID(name, "mipmap");
    }

    public static int getColorID(String name) {
        return getID(name, "color");
    }

    public static int getStringID(String name) {
        return getID(name, "string");
    }

    public static int getAnimID(String name) {
        return getID(name, "anim");
    }

    public static int getStyleID(String name) {
        return getID(name, "style");
    }

    public static int getDimenID(String name) {
        return getID(name, "dimen");
    }

    public static int getColor(String name) {
        return ContextCompat.getColor(context(), getColorID(name));
    }

    public static String getString(String name) {
        return context().getString(getStringID(name));
    }

    /**
     * Uses the type "array", under which string-array resources are filed, so name is the
     * string-array's name.
     */
    public static String[] getStringArray(String name) {
        return context().getResources().getStringArray(getID(name, "array"));
    }

    public static Drawable getDrawable(String name) {
        return ContextCompat.getDrawable(context(), getDrawableID(name));
    }
}
