/*
 * Shows one toast at a time from any thread. Every public method ends in show, which ignores a
 * null context or empty message, switches to the application context and, off the main thread,
 * posts the work to a handler bound to the main looper. showNow cancels the toast kept in the
 * static field before making and showing the new one, so rapid calls replace each other rather
 * than queue. A gravity of -1 keeps the system default position.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示信息：同一时间只显示一条，新的提示替换旧的；可在任意线程调用
 */
public class ToastUtils {

    /**
     * Last toast shown; touched only in showNow, which always runs on the main thread.
     */
    private static Toast toast;
    /**
     * Bound to the main looper when the class loads, so runnables posted from worker threads run
     * on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showShort(Context context, String message) {
        // -1 tells showNow not to call setGravity.
        show(context, message, Toast.LENGTH_SHORT, -1);
    }

    /**
     * @param gravity 显示位置，如 Gravity.CENTER
     */
    public static void showShort(Context context, String message, int gravity) {
        show(context, message, Toast.LENGTH_SHORT, gravity);
    }

    public static void showLong(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG, -1);
    }

    public static void showToast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT, -1);
    }

    public static void toast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT, -1);
    }

    /**
     * @param resId 字符串资源
     */
    public static void toast(Context context, int resId) {
        if (context == null) {
            return;
        }
        String message;
        // A bad resource id makes getString throw, and the toast is skipped silently.
        try {
            message = context.getString(resId);
        } catch (Exception e) {
            return;
        }
        show(context, message, Toast.LENGTH_SHORT, -1);
    }

    private static void show(final Context context, final String message, final int duration, final int gravity) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The application context is used when available, so a posted runnable does not hold the
        // caller's Activity; otherwise the given context is kept.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // On the main thread the toast is shown synchronously; elsewhere it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(appContext, message, duration, gravity);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showNow(appContext, message, duration, gravity);
                }
            });
        }
    }

    private static void showNow(Context context, String message, int duration, int gravity) {
        // Cancelling the previous toast before replacing the field is what keeps only one on
        // screen.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, duration);
        if (gravity != -1) {
            // The x and y offsets are fixed at 0 from the chosen gravity.
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }
}
