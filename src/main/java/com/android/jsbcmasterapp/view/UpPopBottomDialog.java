/*
 * Base for dialogs that slide up from the bottom. The constructor picks the bottom style and drops
 * the title bar. onCreate then makes the window transparent, pins it to the bottom at full width
 * and wrap-content height, and lets a tap outside cancel it.
 */
package com.android.jsbcmasterapp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.jsbcmasterapp.Res;

/**
 * 从屏幕底部弹出的对话框基类：无标题、透明窗口背景、贴底全宽，进出动画由
 * MyDialogStyleBottom 样式给出。子类在 super.onCreate 之后 setContentView，
 * 需要其它尺寸时自行再调用 window.setLayout。
 */
public abstract class UpPopBottomDialog extends Dialog {

    public UpPopBottomDialog(Context context) {
        // requestWindowFeature has to run before any content is set, so it sits in the constructor
        // and not after a subclass's setContentView.
        super(context, Res.getStyleID("MyDialogStyleBottom"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 弹出软键盘时把内容顶上去，输入框不被遮挡
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        setCanceledOnTouchOutside(true);
    }
}
