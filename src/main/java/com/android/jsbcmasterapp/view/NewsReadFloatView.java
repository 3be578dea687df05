/*
 * Shows a round 56dp button at the bottom-right of a FrameLayout parent while news is read aloud.
 * It spins while reading, and when paused it draws a shade and a play triangle over itself. A tap
 * does not change the animation itself: it only reports 1 (pause) or 0 (resume) to
 * newsReadStatusListener, based on isPlaying, and the host answers by calling changePlayBtn,
 * startAnim or pauseAnim. A long press reports -1, then stopPlay cancels the spin and detaches the
 * view.
 */
package com.android.jsbcmasterapp.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.jsbcmasterapp.Res;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 新闻朗读时浮在页面右下角的圆形按钮：朗读中图片旋转，暂停时停转并显示播放标记。
 * 单击在暂停（状态 1）与继续（状态 0）间切换，长按结束朗读（状态 -1），
 * 状态通过 newsReadStatusListener 回调。
 */
public class NewsReadFloatView extends ImageView {

    public interface OnNewsReadStatusListener {
        /**
         * @param stateCode -1 结束朗读；0 继续；1 暂停
         */
        void onNewsReadStatus(int stateCode);
    }

    /**
     * Set by the host after construction. While it is null both handlers skip the callback, but a
     * long press still removes the button.
     */
    public OnNewsReadStatusListener newsReadStatusListener;

    private ObjectAnimator rotateAnimator;
    /**
     * True only between startAnim and the next pauseAnim or stopPlay. It starts false, so a first
     * tap reports 0 until the host calls startAnim.
     */
    private boolean isPlaying;
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path playPath = new Path();

    /**
     * @param bgImg 按钮图片地址，为空时用默认图标
     */
    public NewsReadFloatView(Context context, String bgImg) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are dp values cut to whole pixels. At density 2.75 the button is 154px and the
        // bottom margin 264px.
        int size = (int) (56 * density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.BOTTOM);
        params.rightMargin = (int) (16 * density);
        params.bottomMargin = (int) (96 * density);
        setLayoutParams(params);
        setScaleType(ScaleType.CENTER_CROP);
        markPaint.setColor(Color.WHITE);
        markPaint.setStyle(Paint.Style.FILL);
        shadePaint.setColor(Color.argb(90, 0, 0, 0));

        // The image from bgImg is circle-cropped and uses the local icon as placeholder and error
        // image. Without bgImg, the icon is loaded only when its id is non-zero.
        int placeholder = Res.getMipMapID("playing");
        if (!TextUtils.isEmpty(bgImg)) {
            Glide.with(context).load(bgImg)
                    .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder))
                    .into(this);
        } else if (placeholder != 0) {
            Glide.with(context).load(placeholder).apply(RequestOptions.circleCropTransform()).into(this);
        }

        // Makes one full turn every 6 seconds at constant speed, repeated forever. It is only
        // created here and is first started by startAnim.
        rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        rotateAnimator.setDuration(6000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 动画由宿主根据回调调用 startAnim / pauseAnim 切换
                if (newsReadStatusListener != null) {
                    // Reports the action the tap asks for: while playing it asks to pause (1),
                    // otherwise to resume (0).
                    newsReadStatusListener.onNewsReadStatus(isPlaying ? 1 : 0);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (newsReadStatusListener != null) {
                    newsReadStatusListener.onNewsReadStatus(-1);
                }
                // Runs after the callback, so the listener still sees the view attached while it
                // handles -1.
                stopPlay();
                return true;
            }
        });
    }

    /**
     * 切换按钮状态：true 为朗读中（旋转、无播放标记），false 为暂停（停转、显示播放标记）
     */
    public void changePlayBtn(boolean playing) {
        if (playing) {
            startAnim();
        } else {
            pauseAnim();
        }
    }

    /** 开始/继续旋转 */
    public void startAnim() {
        isPlaying = true;
        // Resumes from the paused angle instead of restarting at 0. If the animator is already
        // running, neither branch applies, and a repeated call only sets the flag.
        if (rotateAnimator.isPaused()) {
            rotateAnimator.resume();
        } else if (!rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }
        invalidate();
    }

    /** 暂停旋转 */
    public void pauseAnim() {
        isPlaying = false;
        // pause applies only to a running animator. Before the first startAnim this just sets the
        // flag and redraws with the play mark.
        if (rotateAnimator.isRunning()) {
            rotateAnimator.pause();
        }
        invalidate();
    }

    /** 朗读结束：停止动画并从页面移除 */
    public void stopPlay() {
        isPlaying = false;
        rotateAnimator.cancel();
        // cancel leaves the last animated angle on the view, so the rotation is reset to 0
        // explicitly.
        setRotation(0f);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the endless animator so it stops updating a view that is no longer in a window.
        rotateAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isPlaying) {
            // While playing, only the image is drawn. The overlay appears once isPlaying is false
            // and invalidate has run.
            return;
        }
        // 暂停时画半透明遮罩和播放三角（抵消旋转角度，三角始终朝右）
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        canvas.save();
        // The view itself is rotated, so turning the canvas back by the same angle keeps the shade
        // and triangle upright.
        canvas.rotate(-getRotation(), cx, cy);
        canvas.drawCircle(cx, cy, Math.min(w, h) / 2f, shadePaint);
        // The triangle has its base left of centre, its tip to the right and its centroid on the
        // centre. For a 154px view, side is about 51.3: the base sits 17.1px left of cx, the tip
        // 34.2px right, and the shape spans 25.7px above and below cy.
        float side = Math.min(w, h) / 3f;
        playPath.reset();
        playPath.moveTo(cx - side / 3f, cy - side / 2f);
        playPath.lineTo(cx - side / 3f, cy + side / 2f);
        playPath.lineTo(cx + side * 2f / 3f, cy);
        playPath.close();
        canvas.drawPath(playPath, markPaint);
        canvas.restore();
    }
}
