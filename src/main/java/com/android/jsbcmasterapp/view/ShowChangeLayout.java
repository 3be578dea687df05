/*
 * Builds an icon, a time text and a horizontal progress bar in code, stacked and centred on a
 * rounded, translucent black panel that starts hidden. setDuration and setProgress clamp negative
 * values to 0, update the bar and reformat the text as progress/duration. show makes the panel
 * visible and restarts a one-second timer that hides it again, so repeated calls keep it up until
 * a second after the last one.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * 播放器手势操作时居中显示的提示框：图标（快进/快退）、“当前时间/总时长”文字和进度条。
 * show() 显示后一秒内没有新的 show() 就自动隐藏。进度与时长单位为毫秒。
 */
public class ShowChangeLayout extends LinearLayout {

    private static final long HIDE_DELAY = 1000;

    private ImageView iv_center;
    private TextView tv_time;
    private ProgressBar progressBar;
    /**
     * Both are in milliseconds and are never negative after the setters run.
     */
    private int duration;
    private int progress;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public ShowChangeLayout(Context context) {
        super(context);
        init(context);
    }

    public ShowChangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShowChangeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.argb(160, 0, 0, 0));
        bg.setCornerRadius(dp(6));
        setBackground(bg);

        iv_center = new ImageView(context);
        addView(iv_center, new LayoutParams(dp(40), dp(40)));

        tv_time = new TextView(context);
        tv_time.setTextColor(Color.WHITE);
        tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_time.setGravity(Gravity.CENTER);
        LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeParams.topMargin = dp(6);
        addView(tv_time, timeParams);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        LayoutParams barParams = new LayoutParams(dp(120), dp(4));
        barParams.topMargin = dp(6);
        addView(progressBar, barParams);

        setVisibility(GONE);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: at density 2.625, dp(12) is 31.5 + 0.5, which gives 32px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 设置提示图标 */
    public void setImageResource(int resId) {
        iv_center.setImageResource(resId);
    }

    /** 设置总时长（毫秒） */
    public void setDuration(int duration) {
        this.duration = Math.max(0, duration);
        progressBar.setMax(this.duration);
        // Re-clamps the stored progress so a shorter duration does not leave the bar overfull.
        progressBar.setProgress(Math.min(progress, this.duration));
        updateText();
    }

    /** 设置目标进度（毫秒） */
    public void setProgress(int progress) {
        this.progress = Math.max(0, progress);
        // With no duration yet, the raw progress is passed on, and the text shows it against a
        // zero total.
        progressBar.setProgress(duration > 0 ? Math.min(this.progress, duration) : this.progress);
        updateText();
    }

    /** 显示提示框，稍后自动隐藏 */
    public void show() {
        setVisibility(VISIBLE);
        // Drops any pending hide, so the one-second countdown starts from this call.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, a pending hide would stay queued after the view leaves the window.
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }

    private void updateText() {
        // One flag for both halves keeps them in the same format. It switches on when either value
        // reaches 3,600,000 ms.
        boolean withHour = duration >= 3600 * 1000 || progress >= 3600 * 1000;
        tv_time.setText(format(progress, withHour) + "/" + format(duration, withHour));
    }

    private static String format(int millis, boolean withHour) {
        // Leftover milliseconds are dropped: 3,725,400 ms gives 01:02:05 with hours, and 125,400
        // ms gives 02:05 without.
        int totalSeconds = millis / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (withHour) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes + hours * 60, seconds);
    }
}
