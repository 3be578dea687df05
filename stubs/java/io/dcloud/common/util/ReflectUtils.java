package io.dcloud.common.util;

import android.content.Context;

/**
 * Stand-in for the DCloud uni-MP SDK (io.dcloud.common.util.ReflectUtils): reaches the current
 * Application through reflection on android.app.ActivityThread.
 */
public class ReflectUtils {
    /**
     * The running Application, or null when there is none.
     */
    public static Context getApplicationContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app instanceof Context ? (Context) app : null;
        } catch (Exception e) {
            return null;
        }
    }
}
