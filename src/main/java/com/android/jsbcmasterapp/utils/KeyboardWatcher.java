/*
 * Infers the soft keyboard state from the global layout of a root view by measuring how much of
 * the screen bottom the window's visible frame leaves hidden. init registers this object as a
 * layout listener and release removes it; the listener is called only when the state changes. Each
 * get() returns a new watcher, so each page has its own.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的显示与隐藏：根据窗口可见区域的变化判断，状态变化时回调
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private View rootView;
    private OnKeyboardStateChangeListener listener;
    /**
     * The last state reported, used so unchanged layouts raise no callback.
     */
    private boolean keyboardVisible = false;
    private int keyboardHeight = 0;

    private KeyboardWatcher() {
    }

    /**
     * 每次返回新的监听器，页面各自持有
     */
    public static KeyboardWatcher get() {
        return new KeyboardWatcher();
    }

    /**
     * @param activity 所在页面
     * @param rootView 页面根视图（一般为 DecorView）
     * @param listener 状态变化回调
     */
    public KeyboardWatcher init(Activity activity, View rootView, OnKeyboardStateChangeListener listener) {
        // Re-initialising first unregisters the earlier root, so the watcher is never registered
        // twice.
        release();
        // A null rootView falls back to the Activity's DecorView. If both are null, nothing is
        // registered.
        this.rootView = rootView != null ? rootView : (activity != null ? activity.getWindow().getDecorView() : null);
        this.listener = listener;
        if (this.rootView != null) {
            this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        return this;
    }

    /**
     * 停止监听
     */
    public void release() {
        // Clearing rootView also makes any late onGlobalLayout call return at once.
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        rootView = null;
    }

    @Override
    public void onGlobalLayout() {
        if (rootView == null) {
            return;
        }
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        // The root view's height is used as the screen height.
        int screenHeight = rootView.getRootView().getHeight();
        if (screenHeight <= 0) {
            return;
        }
        // For example, with a screen of 2000 and a visible bottom of 1200, the difference is 800,
        // which is above 2000/4 = 500, so the keyboard counts as shown with height 800. A gap of
        // 100 counts as hidden.
        int heightDiff = screenHeight - rect.bottom;
        // 可见区域被遮住超过屏幕高度的 1/4 视为软键盘弹出
        boolean visible = heightDiff > screenHeight / 4;
        int height = visible ? heightDiff : 0;
        // Fires when visibility flips, or when the height changes while the keyboard is shown.
        if (visible != keyboardVisible || (visible && height != keyboardHeight)) {
            keyboardVisible = visible;
            keyboardHeight = height;
            if (listener != null) {
                listener.onKeyboardStateChange(visible, height);
            }
        }
    }
}
