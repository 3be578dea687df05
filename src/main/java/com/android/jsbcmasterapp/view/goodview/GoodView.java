/*
 * Popup that plays a one-shot float-up animation above an anchor view. show sizes the window to
 * hold the image plus its travel distance and places it directly over the anchor. It then slides
 * the image upward while fading it out, and the popup dismisses itself when the animation ends.
 * setImage supplies the picture.
 */
package com.android.jsbcmasterapp.view.goodview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * 点赞时在按钮上方弹出的“+1”动画：图片向上飘起并淡出，结束后自动关闭。
 */
public class GoodView extends PopupWindow {

    private static final int DURATION = 800;
    /** 上飘距离（dp） */
    private static final int DISTANCE = 60;

    private final Context context;
    private final ImageView imageView;
    private final FrameLayout container;

    public GoodView(Context context) {
        super(context);
        this.context = context;
        container = new FrameLayout(context);
        imageView = new ImageView(context);
        container.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.BOTTOM));
        setContentView(container);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(false);
        // The popup takes no focus or touches, so it never blocks input to the screen beneath it.
        setTouchable(false);
        setOutsideTouchable(false);
        // Lets the window extend past the screen edge when the anchor sits near the top.
        setClippingEnabled(false);
    }

    /** 弹出的图片 */
    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * 在 anchor 正上方播放动画
     */
    public void show(View anchor) {
        // A view not yet attached to a window has no token, and showing against it would throw, so
        // the call returns early.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        // Converts dp to pixels; for example, at density 3, 60 dp becomes 180 px.
        int distance = (int) (DISTANCE * context.getResources().getDisplayMetrics().density);
        imageView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = Math.max(imageView.getMeasuredWidth(), anchor.getWidth());
        // The extra height leaves room for the full climb, so the image, aligned to the bottom,
        // stays inside the window at the top of its travel.
        int height = imageView.getMeasuredHeight() + distance;
        setWidth(width);
        setHeight(height);
        if (isShowing()) {
            // An already visible popup ignores a new show call, so it is dismissed first to
            // re-show with the new size.
            dismiss();
        }
        int offsetX = (anchor.getWidth() - width) / 2;
        // showAsDropDown places the window below the anchor, so this offset lifts it by the anchor
        // height plus its own height. That puts the window's bottom on the anchor's top edge; for
        // example, a 100 px anchor and a 250 px window give -350.
        int offsetY = -anchor.getHeight() - height;
        showAsDropDown(anchor, offsetX, offsetY);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(0, 0, 0, -distance));
        set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        set.setDuration(DURATION);
        set.setInterpolator(new AccelerateInterpolator());
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dismiss is posted to run later on the view's thread instead of inside the
                // animation callback.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        imageView.startAnimation(set);
    }
}
