package com.android.jsbcmasterapp.utils;

/**
 * 软键盘显示/隐藏的回调
 */
public interface OnKeyboardStateChangeListener {

    /**
     * @param keyboardIsVisible 软键盘是否显示
     * @param keyboardHeight    软键盘高度（像素），隐藏时为 0
     */
    void onKeyboardStateChange(boolean keyboardIsVisible, int keyboardHeight);
}
