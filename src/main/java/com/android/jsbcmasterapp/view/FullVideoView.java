/*
 * Hosts a video surface with a tap-toggled control bar (play/pause, seek bar, elapsed and total
 * time), and switches between inline and full-screen landscape playback by moving itself between
 * an embedding parent and the activity's content frame. Playback goes through the PlayerUtils
 * singleton: play() registers this view and its TextureRenderView there, takes the player, and
 * installs listeners that drive the controls and forward prepare, completion and error events to
 * callers. A Handler runs a once-per-second progress refresh while playing, a five-second
 * auto-hide of the controls, and a delayed pause. Vertical drags on the left or right quarter of
 * the display change window brightness or music volume. The host context must be an Activity, and
 * setParentViewGroup must be called before any screen change.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;

import tv.danmaku.ijk.media.exo.demo.widget.media.TextureRenderView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 全屏视频播放view
 * <p>
 */
public class FullVideoView extends LinearLayout {
    /**
     * Inline container the view returns to when leaving full screen; changeScreen uses it without
     * a null check, so setParentViewGroup must run first.
     */
    private ViewGroup parentViewGroup;
    /**
     * The activity's android.R.id.content frame, which holds this view while in full screen.
     */
    private ViewGroup content;
    public RelativeLayout rl_video;

    public ImageView image_back;
    private LinearLayout progressview;
    private TextureRenderView videoview;

    public View progress_layout;
    private ImageView play_btn, fullscreen_btn;
    private SeekBar seekbar;
    private TextView nowtime_tv, totaltime_tv;
    private View progressbar;

    private Context mContext;
    /**
     * Besides marking the mode, this keeps onSurfaceTextureDestroyed from ending playback while
     * changeScreen moves the view between parents.
     */
    private boolean isFullScreen;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    public OnChangeSmallScreenListener smallScreenListener;
    /**
     * Notified by stop() before PlayerUtils stops playback.
     */
    public OnStopListener stopListener;
    public int mVideoWidth, mVideoHeight;

    /**
     * Taken from PlayerUtils in play(); while it is null, the play button only shows the play
     * icon.
     */
    private IMediaPlayer player;

    public interface OnChangeSmallScreenListener {
        void onChangeSmallScreen();
    }

    public interface OnStopListener {
        void stop();
    }

    public FullVideoView(Context context) {
        super(context);
        init(context);
    }

    public FullVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FullVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setShowProgeess(boolean isShow) {
        isShowProgress = isShow;
    }
    public void setParentViewGroup(ViewGroup parentViewGroup) {
        this.parentViewGroup = parentViewGroup;
    }

    private GestureDetector mGestureDetector;
    private int mMaxVolume;
    private AudioManager mAudioManager;
    /**
     * -1 means no volume has been captured for the current drag; onVolumeSlide fills it in and
     * endGesture resets it on touch-up, and mBrightness below follows the same rule.
     */
    private int mVolume = -1;
    private float mBrightness = -1f;
    /**
     * Last seek bar value at which the user released the thumb; the refresh loop never shows less
     * than this until play() resets it to 0.
     */
    private long seekScrollerTime = 0;


    private void init(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // The Activity cast requires an Activity context; the gesture, brightness and
        // screen-change code make the same cast.
        content = ((Activity) context).findViewById(android.R.id.content);

        View view = View.inflate(mContext, Res.getLayoutID("full_video_layout"), null);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        rl_video = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_video"));
        image_back = (ImageView) view.findViewById(Res.getWidgetID("image_back"));
        progressview = (LinearLayout) view.findViewById(Res.getWidgetID("progressview"));
        videoview = (TextureRenderView) view.findViewById(Res.getWidgetID("full_videoview"));
        progress_layout = (View) view.findViewById(Res.getWidgetID("progress_layout"));
        play_btn = (ImageView) view.findViewById(Res.getWidgetID("play_btn"));
        fullscreen_btn = (ImageView) view.findViewById(Res.getWidgetID("fullscreen_btn"));
        seekbar = (SeekBar) view.findViewById(Res.getWidgetID("seekbar"));
        nowtime_tv = (TextView) view.findViewById(Res.getWidgetID("nowtime_tv"));
        totaltime_tv = (TextView) view.findViewById(Res.getWidgetID("totaltime_tv"));
        progressbar = (View) view.findViewById(Res.getWidgetID("progressbar"));
        initListener();
    }

    /**
     * Passing true makes the progress view INVISIBLE, keeping its space; passing false shows it.
     */
    public void setIsShow(boolean b) {
        if (b)
            progressview.setVisibility(View.INVISIBLE);
        else
            progressview.setVisibility(VISIBLE);
    }

    private void initListener() {
        rl_video.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHidePro();
            }
        });
        image_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeScreen(false);
            }
        });
        play_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon follows the action taken: resuming shows the pause icon, while pausing
                // or a null player shows the play icon; the auto-hide timer is then restarted.
                boolean isPlay = false;
                if (player != null) {
                    if (!player.isPlaying()) {
                        isPlay = true;
                        resumePlay();
                    } else {
                        pausePlay();
                    }
                }
                changePlayBtn(isPlay);
                hideProgress();
            }
        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // A seek happens only when the thumb is released, and only if the user changed the
            // value during the drag; onStartTrackingTouch clears fromUser, so a touch that never
            // moves the value does not seek.
            int progress = 0;
            boolean fromUser;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    this.progress = progress;
                    this.fromUser = true;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                this.progress = seekBar.getProgress();
                this.fromUser = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekScrollerTime = progress;
                try {
                    if (fromUser) {
                        // The seek bar uses a 0–1000 scale: for example, 250 on a 200000 ms video
                        // gives 250 * 200000 / 1000 = 50000 ms. Any exception thrown here ends the
                        // handler without a seek.
                        long currentTime = progress * player.getDuration() / 1000;
                        String currentShowTime = Utils.generateTime(currentTime);
                        player.seekTo((int) currentTime);
                        if (nowtime_tv != null)
                            nowtime_tv.setText(currentShowTime);
                    }
                } catch (Exception e) {
                }
            }
        });

        fullscreen_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeScreen();
            }
        });
        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            //滑动
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float mOldX = e1.getX();
                float mOldY = e1.getY();
                int y = (int) e2.getY();
                Display disp = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                int windowWidth = disp.getWidth();
                int windowHeight = disp.getHeight();
                // Only drags that start in the right quarter (volume) or the left quarter
                // (brightness) act. The fraction is the upward distance from the touch-down point
                // over the display height, so 480 px up on a 1920 px display gives 0.25.
                if (mOldX > windowWidth * 3.0 / 4.0)
                    onVolumeSlide((mOldY - y) / windowHeight);
                else if (mOldX < windowWidth / 4.0)
                    onBrightnessSlide((mOldY - y) / windowHeight);
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });

        videoview.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the detector does not consume the event, a touch-up clears the cached
                // volume and brightness and, if isShowProgress is set, toggles the bar. Returning
                // true keeps the rest of the touch stream coming to this view.
                if (mGestureDetector.onTouchEvent(event))
                    return true;
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        endGesture();
                        if (isShowProgress)
                            showOrHidePro();
                        break;
                }
                return true;
            }
        });


        videoview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override   //首次被呼叫时执行
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                System.out.println("******onSurfaceTextureAvailable");
                // Every new texture, including the one made when the view is re-attached after a
                // move, is passed to PlayerUtils.
                PlayerUtils.getInstance().resetSurface(st);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override   //当SurfaceTexture即将被摧毁时执行
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                System.out.println("******onSurfaceTextureDestroyed");
                // Removing the view from a parent detaches the TextureView and destroys its
                // surface. changeScreen sets isFullScreen before moving into full screen and
                // clears it only after moving back, so neither move ends playback; isCommend set
                // to true also prevents it.
                if (!isFullScreen && !isCommend) {
                    playFinish();
                }
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

    }

    /**
     * Showing the bar also schedules it to hide after 5 seconds; hiding it cancels nothing.
     */
    private void showOrHidePro() {
        if (progress_layout != null) {
            if (progress_layout.isShown()) {
                progress_layout.setVisibility(View.GONE);
            } else {
                progress_layout.setVisibility(View.VISIBLE);
                hideProgress();
            }
        }
    }

    /**
     * Stops first (stopListener, then PlayerUtils), then hides the view and reports completion, so
     * onCompletionListener is called even when the video did not reach its end.
     */
    public void playFinish() {
        this.stop();
        playerRelease();
    }

    public void playerRelease() {
        setVisibility(View.GONE);
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(player);
        }
    }

    private void changePlayBtn(boolean isShow) {
        play_btn.setBackgroundResource(Res.getMipMapID(isShow ? "btn_pause" : "btn_play"));
    }

    public void play(String path, int postion) {
        // The ratio is height over width: a 1920-wide, 1080-high video gives 0.5625. If either
        // value is 0, the previous proportion is kept.
        if (mVideoHeight != 0 && mVideoWidth != 0) {
            PlayerUtils.getInstance().proportion = (float) mVideoHeight / mVideoWidth;
        }
        // Clears the seek floor left by an earlier video so the new bar starts from its real
        // position.
        seekScrollerTime = 0;
        PlayerUtils.getInstance().setFullVideoView(this, videoview);
        // The texture may still be null if onSurfaceTextureAvailable has not run yet; that
        // callback passes the later texture to PlayerUtils.
        PlayerUtils.getInstance().playVideo(mContext, videoview.getSurfaceTexture(), path, postion);
        setVisibility(View.VISIBLE);
        videoview.setVisibility(View.VISIBLE);
        player = PlayerUtils.getInstance().getPlayer();
        progressbar.setVisibility(View.GONE);
        setPlayerListener();
        // The refresh chain stops as soon as the player is not playing; onPrepared and the playing
        // status restart it.
        refreshProgress(true);
    }

    public void setVolume(float leftVolume, float rightVolume)
    {
        if(PlayerUtils.getInstance().getPlayer() != null)
        {
            PlayerUtils.getInstance().getPlayer().setVolume(leftVolume, rightVolume);
        }
    }

    private void setPlayerListener() {
        // Each installed listener updates the controls and then forwards to the caller's listener,
        // if one is set.
        PlayerUtils.getInstance().setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer player) {
                progressbar.setVisibility(View.GONE);
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(player);
                }
                changePlayBtn(true);
                if (isShowProgress)
                    progress_layout.setVisibility(View.VISIBLE);
                if (totaltime_tv != null)
                    totaltime_tv.setText(Utils.generateTime(player.getDuration()));
                refreshProgress(true);
                hideProgress();
            }
        }).setCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer player) {
                progress_layout.setVisibility(GONE);
                refreshProgress(false);
                // A completion in full screen first returns the view to its inline parent.
                if (isFullScreen)
                    changeScreen(false);
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(player);
                }
            }
        }).setOnPlayStatusListener(new PlayerUtils.OnPlayStatusListener() {
            @Override
            public void onPlayStatus(int status) {
                switch (status) {
                    case 0: // 暂停
                        changePlayBtn(false);
                        refreshProgress(false);
                        break;
                    case 1: // 播放中
                        changePlayBtn(true);
                        refreshProgress(true);
                        break;
                }
            }
        }).setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if (onErrorListener != null) {
                    onErrorListener.onError(mp, what, extra);
                }
                // Returning true reports the error to the player as handled.
                return true;
            }
        });
    }

    private void refreshProgress(boolean isRefresh) {
        if (handler != null) {
            // Removing any pending tick before posting keeps a single refresh chain; passing false
            // just ends the chain.
            handler.removeMessages(0);
            if (isRefresh)
                handler.sendEmptyMessage(0);
        }
    }

    private void hideProgress() {
        if (handler != null) {
            // Restarts the 5-second countdown, so each interaction pushes the hide further back.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    /**
     * When false, the bar is neither shown on prepare nor toggled by touch-ups on the video,
     * though clicks on rl_video still toggle it.
     */
    public boolean isShowProgress = true;
    /**
     * When true, losing the surface never ends playback.
     */
    public boolean isCommend = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (player != null && player.isPlaying()) {
                        long currentTime = player.getCurrentPosition();
                        long totalTime = player.getDuration();

                        if (seekbar != null && totalTime > 0) {
                            // Position on the 0–1000 scale: 30000 of 120000 ms gives 250. It is
                            // held at or above seekScrollerTime, so the thumb does not fall back
                            // below a seek target.
                            long pos = 1000L * currentTime / totalTime;
                            if (pos < seekScrollerTime)
                                pos = seekScrollerTime;
                            seekbar.setProgress((int) pos);
                            seekbar.setSecondaryProgress((int) pos);
                        }
                        if (nowtime_tv != null) {
                            // Clamped so the elapsed-time label never passes the total.
                            if(currentTime > totalTime)
                            {
                                currentTime = totalTime;
                            }
                            nowtime_tv.setText(Utils.generateTime(currentTime));
                        }
                        // Re-posts itself only while playing, which gives a one-second tick.
                        sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
                case 1:
                    if (progress_layout != null)
                        progress_layout.setVisibility(View.GONE);
                    break;
                // Posted 100 ms after resumePlay when entering full screen while paused; it pauses
                // again and shows the play icon, so the player ends up paused.
                case 109:
                    pausePlay();
                    changePlayBtn(false);
                    hideProgress();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void pausePlay() {
        PlayerUtils.getInstance().pausePlay(mContext);
    }

    public void resumePlay() {
        // Requires the application object to be MyApplication; its playService, if present, is
        // paused before this player starts.
        MyApplication application = (MyApplication) mContext.getApplicationContext();
        if (application.playService != null) {
            application.playService.pausePlay();
        }
        PlayerUtils.getInstance().startPlay(mContext);
    }

    public void stop() {
        if (stopListener != null) {
            stopListener.stop();
        }
        PlayerUtils.getInstance().stopPlay(mContext);
    }

    /**
     * Toggles based on the current mode: normal size goes full screen, full screen goes
     * back.
     */
    public void changeScreen() {
        if (!isFullScreen) {
            changeScreen(true);
        } else {
            changeScreen(false);
        }
    }

    public void changeScreen(boolean isFullScreen) {
        // Leaving full screen restores the window flags and portrait orientation, then moves the
        // view back into parentViewGroup before clearing the flag.
        if (!isFullScreen) {
            fullscreen_btn.setBackgroundResource(Res.getMipMapID("zoomin"));
            FullVideoView.changeScreen((Activity) mContext, false);
            content.removeView(this);
            parentViewGroup.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.isFullScreen = isFullScreen;
            image_back.setVisibility(View.INVISIBLE);
        } else {
            // Set before the move so the surface loss during the move does not end playback.
            this.isFullScreen = isFullScreen;
            fullscreen_btn.setBackgroundResource(Res.getMipMapID("zoomout"));
            FullVideoView.changeScreen((Activity) mContext, true);
            parentViewGroup.removeView(this);
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image_back.setVisibility(View.VISIBLE);
            // A paused video is resumed and then paused again by message 109.
            if (player != null && !player.isPlaying()) {
                resumePlay();
                handler.sendEmptyMessageDelayed(109, 100);
            }
        }
        // Runs for both directions, after the view is in its new parent.
        PlayerUtils.getInstance().changeVideoSize(isFullScreen);
    }

    public static boolean isPortraitScreen(Context context) {
        boolean isPortraitScreen = false;
        int i = context.getResources().getConfiguration().orientation;
        // Only ORIENTATION_PORTRAIT gives true; landscape and undefined give false.
        if (i == Configuration.ORIENTATION_PORTRAIT) {
            isPortraitScreen = true;
        } else {
            isPortraitScreen = false;
        }
        return isPortraitScreen;
    }

    public static void changeScreen(Activity activity, boolean isFullScreen) {
        // Entering sets FLAG_FULLSCREEN and requests landscape; leaving clears the flag and always
        // requests portrait, whatever the orientation was before.
        if (isFullScreen) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    //手势
    private void endGesture() {
        mVolume = -1;
        mBrightness = -1f;
    }

    //设置音量
    private void onVolumeSlide(float percent) {
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;
        }
        // The volume is the base captured at the drag's start plus the fraction times the stream
        // maximum, clamped to [0, max]. With max 15, base 5 and fraction 0.25, the result is 5 + 3
        // = 8. Because the fraction is measured from touch-down, repeated scroll events do not add
        // up.
        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }

    //设置亮度
    private void onBrightnessSlide(float percent) {
        // A non-positive window brightness, which includes the system-default value, is taken as
        // 0.5. The result is the base plus the fraction, clamped to [0.01, 1.0]; for example, 0.5
        // + 0.3 = 0.8.
        if (mBrightness < 0) {
            mBrightness = ((Activity) mContext).getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f)
                mBrightness = 0.50f;
            if (mBrightness < 0.01f)
                mBrightness = 0.01f;
        }
        WindowManager.LayoutParams lpa = ((Activity) mContext).getWindow().getAttributes();
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        ((Activity) mContext).getWindow().setAttributes(lpa);
    }

    public TextureView getVideoview() {
        return videoview;
    }

    /**
     * These listeners are stored here and called by the ones setPlayerListener installs; each
     * setter returns this so the calls can be chained.
     */
    public FullVideoView setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
        return this;
    }

    public FullVideoView setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
        return this;
    }

    public FullVideoView setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
        return this;
    }

    public FullVideoView setStopListener(OnStopListener stopListener) {
        this.stopListener = stopListener;
        return this;
    }
}
