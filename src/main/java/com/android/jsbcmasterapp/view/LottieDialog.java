/*
 * Plays the like animation from assets once in a transparent square window at the screen centre,
 * then closes itself. The size is read from flag in onCreate, so flag must be set before show().
 * Both the load-failure listener and the end-of-animation listener close the dialog through
 * dismissSafely.
 */
package com.android.jsbcmasterapp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;

/**
 * 点赞成功后在屏幕中央播放一次 Lottie 点赞动画（assets/like.json），播完自动关闭。
 * flag 为 1 时是评论的点赞，动画以较小尺寸显示。
 */
public class LottieDialog extends Dialog {

    /** 点赞动画文件（assets 内） */
    private static final String LIKE_ANIMATION = "like.json";

    /** 0：内容点赞；1：评论点赞（较小的动画） */
    public int flag = 0;

    /**
     * The title feature must be requested before onCreate sets the content view.
     */
    public LottieDialog(Context context) {
        super(context, Res.getStyleID("DialogStyle"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LottieAnimationView animationView = new LottieAnimationView(getContext());
        setContentView(animationView);
        // Example with a 1080 px screen: 540 px square, or 360 px when flag is 1; without the
        // app's stored width, the display width is used.
        int screenWidth = MyApplication.width > 0 ? MyApplication.width
                : getContext().getResources().getDisplayMetrics().widthPixels;
        int size = flag == 1 ? screenWidth / 3 : screenWidth / 2;
        Window window = getWindow();
        if (window != null) {
            // The transparent background leaves only the animation visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            window.setLayout(size, size);
            // 动画不拦截触摸，下面的页面照常可点
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        // A repeat count of 0 plays once, so the end listener closes the dialog right after.
        animationView.setRepeatCount(0);
        animationView.setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                // 动画文件缺失或无法解析时直接关闭
                dismissSafely();
            }
        });
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismissSafely();
            }
        });
        animationView.setAnimation(LIKE_ANIMATION);
        animationView.playAnimation();
    }

    /**
     * The isShowing check keeps a second call from dismissing again; exceptions from dismiss are
     * ignored.
     */
    private void dismissSafely() {
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            // 宿主页面已销毁
        }
    }
}
