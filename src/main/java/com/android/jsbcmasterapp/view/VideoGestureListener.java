package com.android.jsbcmasterapp.view;

import android.view.MotionEvent;

/**
 * 播放器手势回调
 */
public interface VideoGestureListener {

    /** 亮度手势（左半屏上下滑动） */
    void onBrightnessGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    /** 音量手势（右半屏上下滑动） */
    void onVolumeGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    /** 快进快退手势（左右滑动） */
    void onFF_REWGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    /** 快进快退结束（手指抬起） */
    void onEndFF_REW(MotionEvent e);

    /** 单击 */
    void onSingleTapGesture(MotionEvent e);

    /** 双击 */
    void onDoubleTapGesture(MotionEvent e);

    /** 按下 */
    void onDown(MotionEvent e);
}
