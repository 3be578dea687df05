/*
 * A FrameLayout that hosts a file preview. onStopDisplay ends the preview by removing every child
 * view, and the constructors add nothing beyond what FrameLayout itself does.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 文件预览容器。页面销毁时调用 onStopDisplay 结束预览并释放其中的视图。
 */
public class SuperFileView extends FrameLayout {

    public SuperFileView(Context context) {
        super(context);
    }

    public SuperFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperFileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 结束文件预览
     */
    public void onStopDisplay() {
        removeAllViews();
    }
}
