/*
 * Wraps a VideoView that fills this RelativeLayout and passes its error, prepared and completion
 * events to one MediaPlayerImpl listener. Callers set the url, and optionally the small-window
 * parent, then call openVideo. Tapping the video toggles full screen. Entering full screen
 * detaches this view from its parent, remembers its layout params and child index, adds it to the
 * Activity's content area and requests landscape. Leaving full screen puts the view back in the
 * same slot and restores the orientation requested before. stop() leaves full screen before ending
 * playback, so the view is back in its list when listeners hear about it.
 */
package com.android.jsbcmasterapp.livehddetail.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
 * 图文直播列表中的小视频播放器。可切换全屏：全屏时挂到 Activity 的内容区，退出时回到原父布局。
 */
public class VideoPlayView extends RelativeLayout {

    /**
     * 播放器状态回调
     */
    public interface MediaPlayerImpl {
        /**
         * Called from the VideoView error listener.
         */
        void onError();

        /**
         * Called after the view has moved into the Activity content area.
         */
        void onExpend();

        /**
         * Called after the view is back in its small-window parent.
         */
        void onShrik();

        /**
         * Called each time the VideoView reports the media as prepared.
         */
        void recalculate();

        /**
         * Called by stop() after stopPlayback, including when playback completes on its own.
         */
        void stop();
    }

    /**
     * The click handler reads this flag to pick the toggle direction. changeScreen is the only
     * method here that sets it, and the flag must match where the view is actually attached.
     */
    public boolean isFullScreen;

    private VideoView videoView;
    private String url;
    private MediaPlayerImpl mediaPlayerImpl;
    /**
     * 小窗时所在的父布局
     */
    private ViewGroup parentViewGroup;
    /**
     * Layout params and child index recorded just before leaving the small parent. A smallIndex of
     * -1 means no slot has been recorded yet.
     */
    private ViewGroup.LayoutParams smallLayoutParams;
    private int smallIndex = -1;
    /**
     * The Activity's requested orientation saved when entering full screen and restored when
     * leaving it.
     */
    private int orientationBeforeFull = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public VideoPlayView(Context context) {
        super(context);
        init(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here, so a VideoView child and its listeners exist before any public
     * method is called.
     */
    private void init(Context context) {
        videoView = new VideoView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(videoView, params);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mediaPlayerImpl != null) {
                    mediaPlayerImpl.onError();
                }
                // Returning true marks the error as handled. VideoView then shows no error dialog
                // of its own and does not go on to call the completion listener.
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Natural completion goes through stop(). It leaves full screen first and then
                // tells the listener.
                stop();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mediaPlayerImpl != null) {
                    mediaPlayerImpl.recalculate();
                }
            }
        });
        // 点击视频切换全屏/小窗
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeScreen(!isFullScreen);
            }
        });
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMediaPlayerListenr(MediaPlayerImpl mediaPlayerImpl) {
        this.mediaPlayerImpl = mediaPlayerImpl;
    }

    /**
     * Optional. If it is never set, the first changeScreen(true) uses whatever parent the view has
     * at that moment.
     */
    public void setParentViewGroup(RelativeLayout parentViewGroup) {
        this.parentViewGroup = parentViewGroup;
    }

    /**
     * 打开并播放当前 url，url 为空时什么也不做
     */
    public void openVideo() {
        // A null or empty url leaves the view hidden and starts nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        setVisibility(VISIBLE);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public void pause() {
        // pause() is skipped when nothing is playing, so calling it repeatedly is harmless.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * 停止播放并释放；全屏时先退出全屏
     */
    public void stop() {
        // Full screen is left before stopPlayback, so the view is back in its own parent by the
        // time mediaPlayerImpl.stop runs.
        if (isFullScreen) {
            changeScreen(false);
        }
        videoView.stopPlayback();
        if (mediaPlayerImpl != null) {
            mediaPlayerImpl.stop();
        }
    }

    /**
     * 切换全屏（true）或小窗（false）
     */
    public void changeScreen(boolean fullScreen) {
        // Asking for the current state is a no-op, so onExpend and onShrik never fire twice in a
        // row.
        if (fullScreen == isFullScreen) {
            return;
        }
        Activity activity = findActivity(getContext());
        if (fullScreen) {
            // Without an Activity behind the context, entering full screen is ignored and
            // isFullScreen stays false.
            if (activity == null) {
                return;
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            ViewGroup currentParent = (ViewGroup) getParent();
            // A parent given through setParentViewGroup wins. The current parent is only used when
            // none was set.
            if (parentViewGroup == null && currentParent != null) {
                parentViewGroup = currentParent;
            }
            if (currentParent != null) {
                // Params and index are read before removeView because afterwards indexOfChild
                // returns -1. For example, a view that was the third child is recorded as index 2.
                smallLayoutParams = getLayoutParams();
                smallIndex = currentParent.indexOfChild(this);
                currentParent.removeView(this);
            }
            // android.R.id.content is a FrameLayout, so FrameLayout params with MATCH_PARENT and
            // center gravity make the video cover the content area.
            content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            // The current request is saved first so that leaving full screen can restore it rather
            // than forcing portrait.
            orientationBeforeFull = activity.getRequestedOrientation();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isFullScreen = true;
            if (mediaPlayerImpl != null) {
                mediaPlayerImpl.onExpend();
            }
        } else {
            // In full screen the parent here is the Activity content area, so removing the view
            // takes it out of full screen.
            ViewGroup currentParent = (ViewGroup) getParent();
            if (currentParent != null) {
                currentParent.removeView(this);
            }
            if (parentViewGroup != null) {
                // Falls back to MATCH_PARENT params when no small-window params were recorded.
                ViewGroup.LayoutParams params = smallLayoutParams != null ? smallLayoutParams
                        : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The saved index is reused only if it still fits. With smallIndex 3 and a parent
                // that now has 2 children, addView at index 3 would throw, so the view is appended
                // instead.
                if (smallIndex >= 0 && smallIndex <= parentViewGroup.getChildCount()) {
                    parentViewGroup.addView(this, smallIndex, params);
                } else {
                    parentViewGroup.addView(this, params);
                }
            }
            // The orientation is restored only when an Activity is found. Otherwise the view is
            // still moved back and the flag cleared.
            if (activity != null) {
                activity.setRequestedOrientation(orientationBeforeFull);
            }
            isFullScreen = false;
            if (mediaPlayerImpl != null) {
                mediaPlayerImpl.onShrik();
            }
        }
    }

    private static Activity findActivity(Context context) {
        // Walks the wrapper chain, for example a theme wrapper around the Activity, until it
        // reaches an Activity. It returns null when the chain ends at a non-wrapper context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
