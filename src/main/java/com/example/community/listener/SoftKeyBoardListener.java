/*
 * Detects the soft keyboard opening and closing by watching the height of the window's visible
 * area on every global layout pass of the activity's decor view. The first pass only records a
 * baseline. Later passes compare against it, and only jumps larger than the threshold fire a
 * callback and move the baseline.
 */
package com.example.community.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出和收起：比较窗口可见区域高度的变化。高度减少超过 200 像素算弹出，
 * 增加超过 200 像素算收起，回调里给出键盘高度（变化量）。
 */
public class SoftKeyBoardListener {
    /**
     * Minimum change in visible height, in pixels, counted as the keyboard; smaller changes are
     * ignored.
     */
    private static final int THRESHOLD = 200;

    private final View rootView;
    /** 上一次的可见区域高度，0 表示还没有测量过 */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /**
     * Private: instances come only from setListener, which attaches the callback right after
     * construction.
     */
    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        // The global layout listener is added to the decor view's observer and stays registered
        // for as long as that view tree lives.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first measurement only sets the baseline and fires nothing.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // Example: baseline 1920, keyboard opens and visible height becomes 1120, a drop
                // of 800 that is above 200, so keyBoardShow(800) fires and the baseline becomes
                // 1120. A drop from 1920 to 1850 (70) fires nothing and leaves the baseline at
                // 1920.
                if (rootViewVisibleHeight - visibleHeight > THRESHOLD) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    // The baseline moves only after a real show or hide, so the next hide is
                    // measured against the keyboard-open height.
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > THRESHOLD) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    /**
     * 为 activity 的窗口注册监听。
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // Each call adds another layout listener to the same decor view, so calling it twice for
        // one activity delivers every event to both.
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.onSoftKeyBoardChangeListener = listener;
    }
}
