/*
 * A LinearLayout that inflates a playback control bar over an IjkVideoView and drives play/pause,
 * seeking, fullscreen rotation, screen lock and touch gestures, both for on-demand video and for a
 * live stream shown on a 24-hour timeline. setSurface_view must run before play, start or any
 * touch, because it stores the player and parent view, installs the prepared and completion
 * listeners and builds the GestureDetector. Once the media is prepared, a Runnable reposts itself
 * every second on the shared Handler to refresh the seek bar and time labels, and the same Handler
 * hides the bar five seconds after it appears. Touches pick one scroll mode per gesture (seek,
 * brightness or volume), and on finger lift a seek is committed or a live time is reported through
 * the public listener fields.
 */
package com.android.jsbcmasterapp.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.Locale;

import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LiveVideoViewController extends LinearLayout {
    private String playUrl;
    private TextView totaltime_tv;
    private TextView nowtime_tv;
    private ImageButton danmu_btn;
    private ImageView play_btn;
    private View fullscreen_tv;
    private View progress_layout;
    private View progressbar;
    private SeekBar mediacontroller_seekbar;
    private View loading;
    /**
     * When true, the seek bar holds seconds of the current day (0 to MAX_DURATION) rather than the
     * media duration, and drags are turned into wall-clock times instead of seeks.
     */
    private boolean isLive;
    private ShowChangeLayout show_change_layout;
    public RelativeLayout view_instructions;
    /**
     * Cleared in onDown and set on ACTION_UP; getPlay reports a live drag only when this is true,
     * so a jump happens only after the finger lifts.
     */
    public boolean is_down_end = false;
    private final String TAG = "gesturetestm";
    /**
     * Scroll modes for one gesture; NONE lasts until the first onScroll of the gesture picks one
     * of the other three.
     */
    private static final int NONE = 0;
    private static final int VOLUME = 1;
    private static final int BRIGHTNESS = 2;
    private static final int FF_REW = 3;//进度调节

    /**
     * Handler message code that hides the control bar; it is separate from the scroll-mode
     * constants even though the values overlap.
     */
    private static final int HIDE_PROGRESS = 1;
    private AudioManager mAudioManager;
    /**
     * -1 means the stream volume has not yet been read for this gesture; onVolumeSlide reads it
     * once and endGesture resets it, so each swipe is measured from the volume at its start.
     */
    private int mVolume = -1;
    /**
     * 最大音量
     */
    private int mMaxVolume;
    /**
     * Set by changeScreen from the orientation before rotating: true means the view is going to
     * landscape. The seek gesture also uses it to choose the screen dimension that a swipe is
     * measured against.
     */
    public boolean isFullScreen;
    /**
     * While true, taps only flash the lock icon and changeScreen does nothing.
     */
    public boolean isLock = false;//锁屏幕
    private ImageView image_lock;
    private View parentView;
    private View progressview;
    public RelativeLayout tv_discores;
    /**
     * Set by setProgressHide; while true, click() returns before it can show the control bar.
     */
    public boolean for_screen = false;
    /**
     * Keeps progressview visible in live mode (see isLivePlay).
     */
    public boolean watch_tv_flag = false;
    private VideoGestureListener mVideoGestureListener;

    public interface OnVideoClickListener {
        void onVideClick(boolean flag, boolean is_up);
    }

    public OnVideoClickListener onVideoClickListener;

    /**
     * True before the first play and after completion; the play button then reloads playUrl
     * instead of resuming a paused stream.
     */
    private boolean isCompletion = true;

    public interface OnPlayProgressListener {
        void onPlayProgress(long times);
    }

    public OnPlayProgressListener progressListener;


    public interface ShowHideListnener {
        public void showhide();
    }

    public ShowHideListnener showHideListnener;

    private boolean openDanmu = true;


    public interface OnLockClickListener {
        void onLockClick(boolean isLock);
    }

    public interface OnDanmuOpenListener {
        void onDanmuOpen(boolean isopen);
    }

    public OnLockClickListener onLockClickListener;
    public OnDanmuOpenListener onDanmuOpenListener;
    private AppCompatActivity context;

    /**
     * The Handler is built with no Looper, so it runs on the thread that builds this view.
     * HIDE_PROGRESS hides the bar, and the lock icon too unless locked; message 0 fills mDuration
     * from the player while it is still zero.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_PROGRESS:
                    if (progress_layout != null) {
                        progress_layout.setVisibility(GONE);
                        if (!isLock) {
                            image_lock.setVisibility(GONE);
                        }
                    }
                    break;
                case 0:
                    if (0 == mDuration) {
                        mDuration = surface_view.getDuration();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    // 更新进度条和时间
    Runnable runnable = new Runnable() {
        // Refresh tick: it reposts itself every 1000 ms until removeCallbacks(runnable) is called.
        // Callers remove it before posting so that only one chain runs.
        public void run() {
            setProgress();
            handler.postDelayed(runnable, 1000);
        }
    };
    /**
     * True while the user holds the seek bar thumb; setProgress skips its updates meanwhile so the
     * timer does not pull the thumb back.
     */
    private boolean mDragging;
    /**
     * Media duration in milliseconds, taken by each setProgress tick; on completion it is shown as
     * the final position.
     */
    public long mDuration;
    /**
     * Duration captured in onPrepared; dragChangeProgress uses it as the upper bound and does
     * nothing while it is zero.
     */
    private long mDuation;
    /**
     * Index of the list item that is playing; -1 when none, as set by both reset methods.
     */
    int position = -1;
    public OnPlayListener playListener;
    private IjkVideoView surface_view;
    /**
     * When true, releasing the seek bar thumb seeks the player at once.
     */
    private boolean mInstantSeeking = true;


    /**
     * Turns raw touches into one scroll mode per gesture and applies it: horizontal drags preview
     * a seek on show_change_layout, vertical drags change volume (right half) or brightness (left
     * half). Each callback also forwards to mVideoGestureListener when set.
     */
    public class VideoPlayerOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        private LiveVideoViewController videoGestureRelativeLayout;
        /**
         * Margin in pixels by which the first horizontal scroll step must exceed the vertical one
         * to choose seek mode; the FF_REW branch declares a local with the same name.
         */
        private int offsetX = 1;

        public VideoPlayerOnGestureListener(LiveVideoViewController videoGestureRelativeLayout) {
            this.videoGestureRelativeLayout = videoGestureRelativeLayout;
        }


        @Override
        public boolean onDown(MotionEvent e) {
            Log.d(TAG, "onDown: ");
            // The new drag starts from the current playback position. The per-gesture flags
            // are also cleared so the mode can be chosen again.
            oldProgress = getCurrentTime();
            hasFF_REW = false;
            is_down_end = false;
            mScrollMode = NONE;
            if (mVideoGestureListener != null) {
                mVideoGestureListener.onDown(e);
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Log.d(TAG, "onShowPress: ");
            super.onShowPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d(TAG, "onSingleTapUp: ");

            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.d(TAG, "onScroll: e1:" + e1.getX() + "," + e1.getY());
            Log.d(TAG, "onScroll: e2:" + e2.getX() + "," + e2.getY());
            Log.d(TAG, "onScroll: X:" + distanceX + "  Y:" + distanceY);
            // 当前的x,y坐标
            float x = e1.getX();
            // Raw first-touch Y; volume and brightness use the total vertical travel from here, so
            // each event sets an absolute level rather than adding steps.
            float y = e1.getRawY();
            int mOldY = (int) e2.getRawY();
            WindowManager winManager = context.getWindowManager();
            Display display = winManager.getDefaultDisplay();
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            switch (mScrollMode) {
                case NONE:
                    Log.d(TAG, "NONE: ");
                    // A mostly vertical first step lands here; e1.getX() against half the view
                    // width splits brightness (left) from volume (right).
                    if (Math.abs(distanceX) - Math.abs(distanceY) > offsetX) {
                        mScrollMode = FF_REW;
                    } else {
                        // 左半边调节亮度，右半边调节音量
                        if (e1.getX() < LiveVideoViewController.this.getWidth() / 2) {
                            mScrollMode = BRIGHTNESS;
                        } else {
                            mScrollMode = VOLUME;
                        }
                    }
                    break;
                case FF_REW:
                    if (mVideoGestureListener != null) {
                        mVideoGestureListener.onFF_REWGesture(e1, e2, distanceX, distanceY);
                    }
                    float newPosX = e2.getX();
                    float oldPosX = e1.getX();
                    // Total horizontal travel since the finger went down. The target is recomputed
                    // from oldProgress on every event, so moving back toward the start undoes the
                    // preview.
                    float offsetX = newPosX - oldPosX;

                    // The sign picks the forward or back icon; a backward target below zero is
                    // held at 0 in this branch.
                    if (offsetX > 0) {
                        show_change_layout.setImageResource(Res.getMipMapID("fast_forward"));
                        newProgress = (int) (oldProgress + (offsetX / LiveVideoViewController.this.getWidth()) * getMaxTime());
                    } else {
                        show_change_layout.setImageResource(Res.getMipMapID("fast_back"));
                        newProgress = (int) (oldProgress + (offsetX / LiveVideoViewController.this.getWidth()) * getMaxTime());
                        if (newProgress < 0) {
                            newProgress = 0;
                        }
                    }
                    show_change_layout.show();
                    int duration;
                    // Live mode measures the drag against a whole day in milliseconds (86,400,000)
                    // and restarts oldProgress from the current wall-clock time. At 13:00:00,
                    // oldProgress becomes 46,800,000.
                    if (isLive) {
                        duration = 24 * 60 * 60 * 1000;
                        oldProgress = getLiveCurrentTime() * 1000;
                    } else {
                        duration = getMaxTime();
                    }
                    // The swipe becomes a fraction of MyApplication.height in fullscreen or
                    // MyApplication.width otherwise, times the duration. For live mode with width
                    // 1080, offsetX -540 gives -0.5 × 86,400,000, so 13:00 moves back to 01:00
                    // (3,600,000).
                    if (isLive) {
                        if (isFullScreen) {
                            newProgress = (int) (oldProgress + (offsetX / MyApplication.height) * duration);
                        } else {
                            newProgress = (int) (oldProgress + (offsetX / MyApplication.width) * duration);
                        }
                        show_change_layout.setProgress(newProgress);
                    } else {
                        if (isFullScreen) {
                            newProgress = (int) (oldProgress + (offsetX / MyApplication.height) * duration);
                        } else {
                            newProgress = (int) (oldProgress + (offsetX / MyApplication.width) * duration);
                        }
                        show_change_layout.setProgress(newProgress);
                    }
                    show_change_layout.setDuration(duration);
                    // Tells the touch listener that a seek drag happened, so ACTION_UP calls
                    // onEndFF_REW.
                    hasFF_REW = true;
                    Log.d(TAG, "FF_REW: ");
                    break;
                case VOLUME:
                    if (mVideoGestureListener != null) {
                        mVideoGestureListener.onVolumeGesture(e1, e2, distanceX, distanceY);
                    }
                    // y is the raw first touch and mOldY is the current raw position, so an
                    // upward swipe gives a positive fraction of the screen height.
                    onVolumeSlide((y - mOldY) / screenHeight);
                    Log.d(TAG, "VOLUME: ");
                    break;
                case BRIGHTNESS:
                    if (mVideoGestureListener != null) {
                        mVideoGestureListener.onBrightnessGesture(e1, e2, distanceX, distanceY);
                    }
                    // Same fraction as volume: on a 2000 px tall screen, a 500 px upward swipe
                    // passes 0.25, which adds a quarter of full brightness.
                    onBrightnessSlide((y - mOldY) / screenHeight);
                    Log.d(TAG, "BRIGHTNESS: ");
                    break;
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.d(TAG, "onFling: ");
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.d(TAG, "onLongPress: ");
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.d(TAG, "onSingleTapConfirmed: ");
            if (mVideoGestureListener != null) {
                mVideoGestureListener.onSingleTapGesture(e);
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.d(TAG, "onDoubleTap: ");

            if (mVideoGestureListener != null) {
                mVideoGestureListener.onDoubleTapGesture(e);
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            Log.d(TAG, "onDoubleTapEvent: ");
            return super.onDoubleTapEvent(e);
        }


        @Override
        public boolean onContextClick(MotionEvent e) {
            Log.d(TAG, "onContextClick: ");
            return true;
        }
    }


    /**
     * Seconds in a day; the seek bar maximum in live mode.
     */
    public static final int MAX_DURATION = 86400;

    private View currentItem;
    /**
     * Optional playback start time for live mode. When non-null, each setProgress tick parses it
     * with ":00" appended, adds 1000 ms, stores the result back here, and shows that time instead
     * of the wall clock.
     */
    public String delay;
    /**
     * 当前的灯光值
     */
    private int currentLight;
    /**
     * Screen size filled by getScreenSize; changeSize needs phonewidth for the portrait size, so
     * getScreenSize must run before leaving fullscreen, or the player collapses to zero size.
     */
    public int phonewidth;
    public int phoneheight;

    /**
     * Date captured in init as "yyyy-MM-dd"; live drags are reported as times on this date, and
     * onStopTrackingTouch compares it with today.
     */
    public String currentDate;
    /**
     * Milliseconds: oldProgress is where the current drag started and newProgress is the target
     * that getPlay commits on lift.
     */
    public int newProgress, oldProgress;
    public OnDragScreenChangeProgressListener dragScreenChangeProgressListener;

    public OnPlayOpenListener onPlayListener;


    public interface OnDragScreenChangeProgressListener {
        void onDragScreenChangeProgress(String time);
    }

    public LiveVideoViewController(Context context) {
        // init casts the context to AppCompatActivity, so this view can only be created with such
        // an activity as context.
        super(context);
        init(context);
    }

    public LiveVideoViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 视频区域的点击事件
     */
    private void click() {
        // Tap handler for parentView. When locked, it only flashes the lock icon, which toMiss
        // hides after 5 s; with for_screen it is ignored. Otherwise it toggles the bar, passing
        // flag true to onVideoClickListener when the bar becomes visible.
        if (isLock) {//锁屏状态
            image_lock.setVisibility(VISIBLE);
            toMiss(image_lock);
            return;
        }
        if (for_screen) {
            return;
        }
        boolean flag = true;
        if (progress_layout.isShown()) {
            handler.removeMessages(HIDE_PROGRESS);
            flag = false;
            progress_layout.setVisibility(GONE);
            image_lock.setVisibility(GONE);
        } else {
            progress_layout.setVisibility(VISIBLE);

            if (isFullScreen) {
                image_lock.setVisibility(VISIBLE);
            }
            // Starts the 5-second auto-hide for the bar that was just shown.
            showHideProgressInfo();
        }
        if (onVideoClickListener != null) {
            onVideoClickListener.onVideClick(flag, false);
        }
    }

    /**
     * 将毫秒转化成时分秒的格式
     */
    private static String generateTime(long time) {
        // Milliseconds are truncated to whole seconds: 3,725,000 gives "01:02:05", and 125,000
        // gives "02:05" because the hour field is dropped when it is zero.
        int time1 = (int) (time / 1000);
        int seconds = time1 % 60;
        int minutes = (time1 / 60) % 60;
        int hours = time1 / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
        }
    }


    /*
    @param 控制进度条拖动的滑动事件
    */
    private GestureDetector mGestureDetector;
    //滑动监听
    private VideoPlayerOnGestureListener mOnGestureListener;

    private int mScrollMode = NONE;
    /**
     * 当前亮度
     */
    private float mBrightness = -1f;
    @Retention(RetentionPolicy.SOURCE)
    private @interface ScrollMode {
    }

    private boolean hasFF_REW = false;
    private boolean isChangeVoice;
    private boolean isChangeProgress;

    public void init(Context context) {
        // The stored activity is later used for its window (brightness, fullscreen flag), its
        // requested orientation and its resources. The static fullScreen flag is reset for every
        // new instance.
        this.context = (AppCompatActivity) context;
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Upper bound that onVolumeSlide clamps to.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        isCompletion = true;
        fullScreen = false;
        View view = LayoutInflater.from(context).inflate((Res.getLayoutID("mycontraller_layout")), null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tv_discores = view.findViewById(Res.getWidgetID("tv_discores"));
        image_lock = view.findViewById(Res.getWidgetID("image_lock"));
        show_change_layout = view.findViewById(Res.getWidgetID("show_change_layout"));
        view_instructions = view.findViewById(Res.getWidgetID("view_instructions"));
        progress_layout = view.findViewById(Res.getWidgetID("progress_layout"));
        progressbar = view.findViewById(Res.getWidgetID("progressbar"));
        progressview = view.findViewById(Res.getWidgetID("progressview"));
        mediacontroller_seekbar = view.findViewById(Res.getWidgetID("mediacontroller_seekbar"));
        nowtime_tv = view.findViewById(Res.getWidgetID("nowtime_tv"));
        totaltime_tv = view.findViewById(Res.getWidgetID("totaltime_tv"));
        danmu_btn = view.findViewById(Res.getWidgetID("danmubtn"));
        loading = view.findViewById(Res.getWidgetID("loading"));
        currentDate = getCurrentDate();
        // onProgressChanged only records the latest value and whether the user moved it; the seek
        // or report happens once, in onStopTrackingTouch, and programmatic updates from
        // setProgress are skipped through fromUser.
        mediacontroller_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress;
            boolean fromUser;
            public void onStopTrackingTouch(SeekBar bar) {
                mDragging = false;
                if (!fromUser) {
                    return;
                }
                // Live mode: progress is seconds of the day. A time string is built only when the
                // day has changed since init or the thumb is before now. At 13:05:20 (47120),
                // dropping the thumb at 36000 reports "currentDate 10:00:00"; dropping it ahead of
                // now reports null.
                if (isLive) {
                    int time = getLiveCurrentTime();
                    String d = null;
                    if (!getCurrentDate().equals(currentDate) || progress < time) {
                        String time1 = liveTimeOfDay(progress);
                        d = currentDate + " " + time1 + ":00";
                    }

                    if (dragScreenChangeProgressListener != null) {
                        dragScreenChangeProgressListener.onDragScreenChangeProgress(d);
                    }
                } else {
                    // On-demand mode: the seek bar maximum is the duration in milliseconds, so
                    // progress is passed straight to seekTo.
                    long newposition = (mDuration * progress) / 1000;
                    String time = generateTime(newposition);
                    if (mInstantSeeking) {
                        surface_view.seekTo(progress);
                    }
                    if (onSeekChangeListener != null) {
                        onSeekChangeListener.onSeekChange(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                mDragging = true;
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
                this.progress = progress;
                this.fromUser = fromuser;
            }
        });


        view_instructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the overlay stores 1 under "watch_tv_instructions", so changeScreen
                // never shows it again.
                view_instructions.setVisibility(GONE);
                Utils.saveIntData(context, "watch_tv_instructions", 1);
            }
        });

        play_btn = view.findViewById(Res.getWidgetID("play_btn"));
        play_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: pause a stream that is playing; reload playUrl after completion
                // (rePlayListener runs first); otherwise resume. Both start paths send the same
                // local broadcast.
                if (surface_view.isPlaying()) {
                    surface_view.pause();
                    changePlayImage(true);
                } else {
                    if (isCompletion) {
                        if (rePlayListener != null) {
                            rePlayListener.rePlay();
                        }
                        play(playUrl);
                        Intent intent = new Intent("com.android.jsbcmasterapp.radiomyplay");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    } else {
                        surface_view.start();
                        changePlayImage(false);
                        Intent intent = new Intent("com.android.jsbcmasterapp.radiomyplay");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    }
                }
            }
        });
        fullscreen_tv = view.findViewById(Res.getWidgetID("fullscreen_tv"));
        fullscreen_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeScreen();
            }
        });
        image_lock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the lock swaps the icon, hides or restores the bar and notifies
                // onLockClickListener; after locking, toMiss hides the icon after 5 s.
                isLock = !isLock;
                image_lock.setImageResource(isLock ? Res.getMipMapID("icon_lock") : Res.getMipMapID("icon_unlock"));
                progress_layout.setVisibility(isLock ? GONE : VISIBLE);
                if (onLockClickListener != null) {
                    onLockClickListener.onLockClick(isLock);
                }
                if (isLock) {
                    toMiss(image_lock);
                }
            }
        });

    }

    private String changeTime(int time) {
        // Pads to two digits: 7 gives "07" and 12 gives "12".
        return time < 10 ? "0" + time : String.valueOf(time);
    }
    private static String generateTime(long time, boolean isShort) {
        // isShort means the input is already in seconds.
        return generateTime(time, isShort, false);
    }

    /** Seconds of the day as "HH:mm"; 47120 gives "13:05". */
    private static String liveTimeOfDay(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 3600, (seconds / 60) % 60);
    }

    private static String generateTime(long time, boolean isShort, boolean isMill) {
        // With isShort, the input is seconds, and when hours are present the seconds are dropped:
        // 3725 gives "01:02". isMill always shows three fields: 125,000 ms gives "00:02:05".
        int time1 = (int) (time / (isShort ? 1 : 1000));
        int seconds = time1 % 60;
        int minutes = (time1 / 60) % 60;
        int hours = time1 / 3600;
        if (hours > 0) {
            if (isShort && !isMill) {
                return String.format(Locale.US, "%02d:%02d", hours, minutes).toString();
            } else {
                return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString();
            }
        } else {
            if (isMill) {
                return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                return String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
            }
        }
    }

    private String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1; the result looks like "2000-01-09" in form.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return year + "-" + changeTime(month) + "-" + changeTime(day);
    }

    public String getDayEndtime(String value) {
        // The first of value and currentDate that JsonUtils.checkStringIsNull accepts gets "
        // 23:59:59" appended. Otherwise today's date is built from Calendar, with two spaces
        // before the time.
        if (JsonUtils.checkStringIsNull(value)) {
            return value + " 23:59:59";
        }
        if (JsonUtils.checkStringIsNull(currentDate)) {
            return currentDate + " 23:59:59";
        }
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return year + "-" + changeTime(month) + "-" + changeTime(day) + "  23:59:59";
    }

    public void setblockTime(boolean isBlockTime) {
        // Shows or hides the tv_discores overlay.
        if (isBlockTime) {
            tv_discores.setVisibility(VISIBLE);
        } else {
            tv_discores.setVisibility(GONE);
        }
    }


    /**
     * 手势的时候判断位置
     *
     * @param firstTouch
     * @return
     */
    private int changeType(float firstTouch) {
        // Returns 0 when the first touch is on the left half and 1 for the right half. The half is
        // taken from MyApplication.width in portrait and MyApplication.height in landscape.
        if (isProtrait()) {
            if (firstTouch < MyApplication.width / 2) {
                return 0;
            } else {
                return 1;
            }
        } else {
            if (firstTouch < MyApplication.height / 2) {
                return 0;
            } else {
                return 1;
            }
        }


    }

    private void resetVoice(boolean flag) {
        // Steps STREAM_MUSIC by one unit (flag true lowers it), shows the system volume UI, and
        // sets isChangeVoice, which makes getScrollProgress ignore horizontal drags.
        isChangeVoice = true;
        int av = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (flag) {
            av -= 1;
        } else {
            av += 1;
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, av,
                AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

    }


    private void setBrightness(int brightness) {
        isChangeVoice = true;
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // currentLight plus the offset is held to 0–255, then applied to the window as a 0–1
        // fraction and saved as the system setting. For example, 200 + 80 = 280 is held at 255,
        // which gives 1.0.
        int alpha = currentLight + brightness;
        int temp = alpha;
        if (temp < 0) {
            temp = 0;
        } else if (temp > 255) {
            temp = 255;
        }

        float b = temp / 255.0f;
        if (b > 1.0f) {
            b = 1.0f;
        }
        if (b < 0f) {
            b = 0;
        }
        lp.screenBrightness = b;
        context.getWindow().setAttributes(lp);
        saveBrightness(temp);
        System.out.println("light:" + currentLight + " " + brightness + " " + lp.screenBrightness + " getScreenBrightness:" + getScreenBrightness());
    }


    public void saveBrightness(int brightness) {
        // Writes the system-wide brightness setting and notifies observers of that URI;
        // Settings.System writes need the WRITE_SETTINGS grant, without which putInt throws.
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        resolver.notifyChange(uri, null);
    }

    public boolean isProtrait() {
        // Reads the current configuration each time, so it reflects a rotation that has already
        // happened.
        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        return ori == Configuration.ORIENTATION_PORTRAIT;
    }


    private void getScrollProgress(MotionEvent event, float xFirst, float yFirst, boolean is_up) {
        // Horizontal movement of more than 50 px from xFirst counts as a seek drag, unless volume
        // or brightness was already changed, which sets isChangeVoice.
        int mOldX = (int) (event.getX() - xFirst);
        if (Math.abs(mOldX) > 50) {
            if (isChangeVoice) {
                return;
            }
            isChangeProgress = true;
            dragChangeProgress(mOldX, is_up);
        }
    }


    private void dragChangeProgress(int progresss, boolean is_up) {
        // Each pixel moves playback by 100 ms from the current position. At 60,000 ms, a +120 px
        // drag gives 72,000. The target is held within 0 to mDuation and applied only when is_up;
        // live mode does nothing.
        if (!isLive) {
            int av = mediacontroller_seekbar.getProgress();
            long cur = getCurrentTime();
            if (0 == mDuation) {
                return;
            }
            cur = surface_view.getCurrentPosition() + progresss * 100;
            if (cur < 0) {
                cur = 0;
            }

            if (cur > mDuation) {
                cur = mDuation;
            }
            if (is_up) {
                surface_view.seekTo((int) cur);

            }
        }
    }

    public int getScreenBrightness() {
        int value = 0;
        ContentResolver cr = context.getContentResolver();
        try {
            value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private void toMiss(View view) {

        // Each call makes its own Handler, so repeated taps queue several hides; each one hides
        // the view only if the screen is still locked after 5 s.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLock) view.setVisibility(GONE);
            }
        }, 5000);
    }


    /**
     * 隐藏播放控制条
     *
     * @param isHide
     */
    public void setProgressHide(boolean isHide) {
        // Also sets for_screen, so later taps cannot bring the bar back until this is called with
        // false.
        for_screen = isHide;
        if (isHide) {
            progress_layout.setVisibility(GONE);
        }

    }

    /**
     * 是否显示弹幕按钮
     *
     * @param show
     */
    public void showDanmuBtn(boolean show) {
        danmu_btn.setVisibility(show ? VISIBLE : GONE);
    }

    public interface OnPlayOpenListener {
        public void play(boolean flag);
    }

    /**
     * Static, so the value is shared by every instance and reset by each init.
     */
    public static boolean fullScreen = false;

    /**
     * 切换全屏和非全屏
     */
    public void changeScreen() {
        if (!isLock) {
            // The direction comes from the activity's current orientation, not from the previous
            // isFullScreen value: portrait means go to landscape.
            isFullScreen = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            if (isFullScreen) {
                // The instruction overlay appears on entering fullscreen until the user has
                // dismissed it once (stored value 0).
                if (Utils.obtainIntData(context, "watch_tv_instructions", 0) == 0) {
                    view_instructions.setVisibility(VISIBLE);
                } else {
                    view_instructions.setVisibility(GONE);
                }
                image_lock.setVisibility(VISIBLE);
                changeScreenToLandscape();
                fullscreen_tv.setBackgroundResource(Res.getMipMapID("zoomout"));
            } else {
                view_instructions.setVisibility(GONE);
                image_lock.setVisibility(GONE);
                changeScreenToPortrait();
                fullscreen_tv.setBackgroundResource(Res.getMipMapID("zoomin"));
            }
            if (screenChangeListener != null) {
                screenChangeListener.onScreenChange(isFullScreen);
            }
        }
    }

    /**
     * 退出全屏
     */
    public void resetScreen() {
        // Unlike changeScreen, this leaves isFullScreen and screenChangeListener alone.
        changeScreenToPortrait();
        fullscreen_tv.setBackgroundResource(Res.getMipMapID("zoomin"));
    }

    /**
     * 直播的时候隐藏进度条
     *
     * @param isPlay
     */
    public void isLivePlay(boolean isPlay) {
        // Live mode cancels the pending refresh tick, and progressview is made invisible unless
        // watch_tv_flag asks to keep it.
        this.isLive = isPlay;
        if (isPlay) {
            handler.removeCallbacks(runnable);
        }
        if (isPlay && !watch_tv_flag) {
            progressview.setVisibility(INVISIBLE);
        } else {
            progressview.setVisibility(VISIBLE);
        }
    }

    /**
     * 将屏幕旋转为横屏
     */
    private void changeScreenToLandscape() {
        // Hides the status bar, asks for landscape and stretches parentView and surface_view to
        // MATCH_PARENT; setSurface_view must already have supplied both.
        fullScreen = true;
        // 关闭状态栏
        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 横屏
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        changeSize(parentView, true);
        changeSize(surface_view, true);
    }

    /**
     * 将屏幕旋转为竖屏
     */
    public void changeScreenToPortrait() {
        // The views are resized to the portrait size from phonewidth before portrait is requested.
        fullScreen = false;
        // 显示状态栏
        context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        changeSize(parentView, false);
        changeSize(surface_view, false);
        // 竖屏
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 改变播放和暂停的背景图
     */
    public void changePlayImage(boolean isPlay) {
        // isPlay true shows the play icon, meaning playback is paused or stopped; onPlayListener
        // gets the same value.
        play_btn.setBackgroundResource(isPlay ? Res.getMipMapID("btn_play") : Res.getMipMapID("btn_pause"));
        if (onPlayListener != null) {
            onPlayListener.play(isPlay);
        }
    }

    /**
     * 改变布局父布局大小
     *
     * @param view
     * @param isLandscape
     */
    private void changeSize(View view, boolean isLandscape) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (isLandscape) {
            layoutParams.height = LayoutParams.MATCH_PARENT;
            layoutParams.width = LayoutParams.MATCH_PARENT;
        } else {
            // Portrait keeps a 840:470 ratio with integer division: phonewidth 1080 gives 1080 ×
            // 470 / 840 = 604.
            layoutParams.height = phonewidth * 470 / 840;
            layoutParams.width = phonewidth;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * 获取屏幕宽高
     */
    public void getScreenSize() {
        // Stores the default display size in pixels for changeSize.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        phoneheight = display.getHeight();
        phonewidth = display.getWidth();
    }

    /**
     * 设置ijk播放视屏
     *
     * @param surface_view
     */
    public void setSurface_view(View parentView, final IjkVideoView surface_view) {
        // Must run before any play, seek or touch handling: it stores both views, routes
        // parentView taps to click(), and sets up the player callbacks and gesture detector.
        this.parentView = parentView;
        this.surface_view = surface_view;
        surface_view.setRender(2);
        parentView.setOnClickListener(clickListener);
        surface_view.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            public void onCompletion(IMediaPlayer mp) {
                // On completion: mark completion so the play button reloads, stop the tick, show
                // the full duration, rewind and stop, then notify completeListener.
                isCompletion = true;
                handler.removeCallbacks(runnable);
                if (nowtime_tv != null && mDuration > 0) {
                    nowtime_tv.setText(generateTime(mDuration));
                }
                progressbar.setVisibility(GONE);
                loading.setVisibility(GONE);
                changePlayImage(true);
                surface_view.seekTo(0);
                surface_view.stopPlayback();
                if (completeListener != null) {
                    completeListener.onCompletion();
                }
                // When playback ends in landscape, the view returns to portrait and reports
                // fullscreen as false.
                boolean flag = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (flag) {
                    isFullScreen = !flag;
                    changeScreenToPortrait();
                    if (screenChangeListener != null) {
                        screenChangeListener.onScreenChange(!flag);
                    }
                }


            }
        });
        surface_view.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            public boolean onError(IMediaPlayer mp, int what, int extra) {

                return false;
            }
        });
        mOnGestureListener = new VideoPlayerOnGestureListener(this);
        mGestureDetector = new GestureDetector(context, mOnGestureListener);
        // With long press on, GestureDetector stops sending onScroll after a long press fires;
        // turning it off keeps slow drags working.
        mGestureDetector.setIsLongpressEnabled(false);
        surface_view.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            public void onPrepared(IMediaPlayer mp) {
                progressbar.setVisibility(GONE);
                loading.setVisibility(GONE);
                // mDuation is filled only here, so dragChangeProgress has no bound until the media
                // is prepared.
                mDuation = mp.getDuration();
                showHideProgressInfo();
                if (showHideListnener != null) {
                    showHideListnener.showhide();
                }

                // Removing before posting keeps a single one-second refresh chain even if prepare
                // fires again.
                handler.removeCallbacks(runnable);
                handler.post(runnable);
                if (playListener != null) {
                    // playListener gets null, 0, null and false here, not the current item.
                    playListener.onPlay(null, 0, null, false);
                }
            }
        });
        surface_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The end of a seek drag is reported to mVideoGestureListener before the detector
                // sees the up event, and hasFF_REW is cleared so it fires once per drag.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    is_down_end = true;
                    // 拖动手指结束
                    if (hasFF_REW) {
                        // 快进快退模式
                        if (mVideoGestureListener != null) {
                            mVideoGestureListener.onEndFF_REW(event);
                        }
                        hasFF_REW = false;
                    }
                }
                // Events the detector reports as handled stop here; an unhandled ACTION_UP falls
                // through to commit the gesture and toggle the bar.
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        is_down_end = true;
                        // Commits a pending seek or live jump, then clears the cached volume and
                        // brightness.
                        endGesture();

                        if (isLock) {
                            image_lock.setVisibility(VISIBLE);
                            toMiss(image_lock);
                        } else {
                            if (progress_layout != null) {
                                if (progress_layout.isShown()) {
                                    progress_layout.setVisibility(GONE);
                                    image_lock.setVisibility(GONE);
                                } else {
                                    progress_layout.setVisibility(VISIBLE);

                                    if (isFullScreen) {
                                        image_lock.setVisibility(VISIBLE);
                                    }
                                    hideProgress();
                                }
                            }
                            // The is_up argument true tells the listener this came from the touch
                            // path, not from click().
                            if (onVideoClickListener != null) {
                                onVideoClickListener.onVideClick(false, true);
                            }
                        }
                        break;
                }
                return true;
            }
        });
    }

    private String getCurrentTimeValue() {
        // Current wall-clock time as "HH:mm:ss", shown as the live position.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        return changeTime(hour) + ":" + changeTime(minute) + ":" + changeTime(second);
    }

    /**
     * 播放控制条的显示与隐藏
     */
    private void hideProgress() {
        if (handler != null) {
            // Removing first means each call restarts the 5-second countdown rather than adding a
            // second hide.
            handler.removeMessages(HIDE_PROGRESS);
            // 延时5秒，自动隐藏播放控制条
            handler.sendEmptyMessageDelayed(HIDE_PROGRESS, 5000);
        }
    }


    private void endGesture() {
        // Commits the drag and then clears the per-gesture caches, so the next swipe reads volume
        // and brightness again.
        getPlay();
        mVolume = -1;
        mBrightness = -1f;
    }

    private void getPlay() {
        // Only seek gestures are committed; volume and brightness already took effect while
        // moving.
        if (mScrollMode != FF_REW) {
            return;
        }
        if (isLive) {
            String d = null;
            int time = getLiveCurrentTime();
            String time1 = liveTimeOfDay(newProgress / 1000);
            d = currentDate + " " + time1 + ":00";
            // A live jump is reported only after the finger has lifted. newProgress is in
            // milliseconds here, so dividing by 1000 gives seconds of the day for the hours and minutes.
            if (dragScreenChangeProgressListener != null && is_down_end) {
                dragScreenChangeProgressListener.onDragScreenChangeProgress(d);
            }
        } else {
            // On-demand targets outside 0 to just under the duration are ignored. For example,
            // dragging past the end of a 200,000 ms video leaves the position unchanged.
            if (newProgress < getMaxTime() && newProgress >= 0) {
                surface_view.seekTo(newProgress);
            }
        }

    }


    /**
     * 滑动改变声音大小
     *
     * @param volumePercent 手指滑动的距离与控件宽度的百分比
     */
    private void onVolumeSlide(float volumePercent) {
        // The level comes from the volume at gesture start plus the fraction times the maximum,
        // held within 0 to max. With max 15, a start of 5 and a fraction of 0.25: 3.75 truncates
        // to 3, so the result is 8. A toast shows each value.
        isChangeVoice = true;
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;
        }

        int index = (int) (volumePercent * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;
        ToastUtils.showToast(context, "音量大小：" + index);
        // 变更声音
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }

    /**
     * 滑动改变亮度
     *
     * @param brightnessPercent
     */
    private void onBrightnessSlide(float brightnessPercent) {
        // A window brightness of zero or less, including the unset value -1, is treated as 0.5.
        // The result is held within 0.01–1.0 (0.5 + 0.25 gives 0.75) and applies to this window
        // only, not to the system setting.
        isChangeVoice = true;
        if (mBrightness < 0) {
            mBrightness = context.getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f)
                mBrightness = 0.50f;
            if (mBrightness < 0.01f)
                mBrightness = 0.01f;
        }
        WindowManager.LayoutParams lpa = context.getWindow().getAttributes();
        lpa.screenBrightness = mBrightness + brightnessPercent;
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        context.getWindow().setAttributes(lpa);
    }

    /**
     * 延时隐藏播放控制条
     */
    private void showHideProgressInfo() {
        // Restarts the 5-second auto-hide of the control bar.
        handler.removeMessages(HIDE_PROGRESS);
        handler.sendEmptyMessageDelayed(HIDE_PROGRESS, 5000);
    }


    public void resetPlayer() {
        // Stops the refresh tick and playback, shows the play icon, forgets the item, hides the
        // player and returns to portrait if in landscape.
        handler.removeCallbacks(runnable);
        position = -1;
        surface_view.stopPlayback();
        changePlayImage(true);
        currentItem = null;
        parentView.setVisibility(GONE);
        boolean flag = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (flag) {
            changeScreenToPortrait();
        }
    }


    public void resetLivePlayer() {
        // Same teardown as resetPlayer, but the screen orientation is left as it is.
        handler.removeCallbacks(runnable);
        position = -1;
        surface_view.stopPlayback();
        changePlayImage(true);
        currentItem = null;
        parentView.setVisibility(GONE);
        int orientation = context.getResources().getConfiguration().orientation;
    }

    int max = 0;

    /**
     * 获取视屏的最大时间
     *
     * @return
     */
    public int getMaxTime() {
        // Duration in milliseconds straight from the player, also kept in max.
        max = surface_view.getDuration();
        return surface_view.getDuration();
    }

    /**
     * 获取当前时间
     */
    public int getCurrentTime() {
        return surface_view.getCurrentPosition();
    }

    /**
     * Last position seen by setProgress; setSeekTo jumps back to it.
     */
    long seek_position = 0;

    public void setSeekTo() {
        surface_view.seekTo((int) seek_position);
    }


    private long setProgress() {
        // Returns 0 without touching the UI before setSurface_view or while the thumb is held;
        // otherwise it returns the position in ms, held at the duration.
        if (surface_view == null || mDragging) {
            return 0;
        }

        long position = surface_view.getCurrentPosition();
        seek_position = position;
        int duration = surface_view.getDuration();
        String d = null;
        if (delay != null) {
            // 开始时间加一秒
            long delays = Utils.calcTimeDiff(delay + ":00", "yyyy-MM-dd HH:mm:ss") + 1000;
            d = Utils.changeTimestamp2Date(String.valueOf(delays), "yyyy-MM-dd HH:mm:ss");
            delay = d;
        }
        if (mediacontroller_seekbar != null) {
            if (isLive) {
                // Live mode: the bar spans one day in seconds; the thumb follows the advanced
                // delay time when set, otherwise the wall clock.
                mediacontroller_seekbar.setMax(MAX_DURATION);
                if (d != null) {
                    // d has the form "yyyy-MM-dd HH:mm:ss"; its time part becomes seconds of the
                    // day, so "10:00:05" gives 36005.
                    String[] split = d.split(" ");
                    String time = split[1];
                    String[] split1 = time.split(":");
                    int houre = Integer.parseInt(split1[0]);
                    int minute = Integer.parseInt(split1[1]);
                    int secon = Integer.parseInt(split1[2]);
                    mediacontroller_seekbar.setProgress(houre * 60 * 60 + minute * 60 + secon);
                } else if (isLive) {
                    int time = getLiveCurrentTime();
                    mediacontroller_seekbar.setProgress(time);
                }


            } else {
                // On-demand mode: the bar spans the duration in ms, and the secondary bar shows
                // the buffered share. A duration of 200,000 with 30% buffered gives 60,000.
                mediacontroller_seekbar.setMax(duration);
                mediacontroller_seekbar.setProgress((int) position);
                int percent = surface_view.getBufferPercentage();
                mediacontroller_seekbar.setSecondaryProgress((int) ((long) duration * percent / 100));
            }
        }
        mDuration = duration;
        if (totaltime_tv != null) {
            if (isLive) {
                // Live mode always shows the end of the day as the total.
                totaltime_tv.setText("23:59:59");
            } else {
                totaltime_tv.setText(generateTime(mDuration));
            }
        }

        if (nowtime_tv != null) {
            if (position > mDuration) {
                position = mDuration;
            }
            // The current-time label prefers the advanced delay time, then the wall clock in live
            // mode, then the media position.
            if (!TextUtils.isEmpty(d)) {
                String[] split = d.split(" ");
                String time = split[1];
                nowtime_tv.setText(time);
            } else if (isLive) {
                nowtime_tv.setText(getCurrentTimeValue());
            } else {
                nowtime_tv.setText(generateTime(position));
            }
        }
        if (progressListener != null) {
            progressListener.onPlayProgress(position);
        }
        return position;
    }

    public interface OnPlayListener {
        public void onPlay(View currentItem, int position, String playPath, boolean ouststry);
    }

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            click();
        }
    };

    /**
     * 获取当天已过的秒数
     *
     * @return
     */
    private int getLiveCurrentTime() {
        // Seconds since local midnight: 13:05:20 gives 47120.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        return hour * 60 * 60 + minute * 60 + second;
    }


    /**
     * 播放url
     *
     * @param currentItem
     * @param position
     * @param playPath
     * @param outstry
     */
    public void play(View currentItem, int position, String playPath, boolean outstry) {
        // Stores the list item and its index, then starts playPath.
        this.currentItem = currentItem;
        this.position = position;
        play(playPath);
    }

    public void play(String playPath) {
        // Each call gives the player a new HUD view, sets the path and starts it; the button shows
        // pause and the loading views stay visible until onPrepared. Sizes are left unchanged,
        // unlike startPlay.
        playUrl = playPath;
        setVisibility(View.VISIBLE);
        boolean isFullScreen = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        fullscreen_tv.setBackgroundResource(Res.getMipMapID(isFullScreen ? "zoomout" : "zoomin"));
        changePlayImage(false);
        parentView.setVisibility(VISIBLE);
        progressbar.setVisibility(VISIBLE);
        loading.setVisibility(VISIBLE);
        TableLayout hudView = new TableLayout(context);
        surface_view.setHudView(hudView);
        surface_view.setVideoPath(playUrl);
        surface_view.requestFocus();
        surface_view.start();
        isCompletion = false;

    }

    public void startPlay(String playPath) {
        // Same as play(String), but it first resizes parentView and surface_view for the current
        // orientation.
        playUrl = playPath;
        setVisibility(View.VISIBLE);
        boolean isFullScreen = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        fullscreen_tv.setBackgroundResource(Res.getMipMapID(isFullScreen ? "zoomout" : "zoomin"));
        changeSize(parentView, isFullScreen);
        changeSize(surface_view, isFullScreen);
        changePlayImage(false);
        parentView.setVisibility(VISIBLE);
        progressbar.setVisibility(VISIBLE);
        loading.setVisibility(VISIBLE);
        TableLayout hudView = new TableLayout(context);
        surface_view.setHudView(hudView);
        surface_view.setVideoPath(playUrl);
        surface_view.requestFocus();
        surface_view.start();
        isCompletion = false;

    }


    public void start() {
        // Resumes playback; the refresh tick restarts only for on-demand media.
        changePlayImage(false);
        surface_view.start();
        isCompletion = false;
        if (!isLive) {
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }

    }

    public void pause() {
        // The play icon is left unchanged; pauseAndChangePlayImage also switches it.
        surface_view.pause();
        handler.removeCallbacks(runnable);
    }

    public OnCompleteListener completeListener;

    public interface OnCompleteListener {
        public void onCompletion();
    }


    public void pauseAndChangePlayImage() {
        changePlayImage(true);
        pause();
    }

    public void restart(int process) {
        // Does nothing if already playing; otherwise it seeks to process (ms) and resumes.
        if (!surface_view.isPlaying()) {
            changePlayImage(false);
            surface_view.seekTo(process);
            surface_view.start();
            isCompletion = false;
            if (!isLive) {
                handler.removeCallbacks(runnable);
                handler.post(runnable);
            }
        }
    }

    public boolean isPlaying() {
        // Returns false before setSurface_view has supplied a player.
        boolean playing = false;
        if (surface_view != null) {
            playing = surface_view.isPlaying();
        }
        return playing;
    }

    public void pauseOrStart() {
        // Toggles playback; the tick is always removed first and posted again only when resuming
        // on-demand media.
        handler.removeCallbacks(runnable);
        if (surface_view.isPlaying()) {
            surface_view.pause();
            changePlayImage(true);
        } else {
            changePlayImage(false);
            surface_view.start();
            isCompletion = false;
            if (!isLive) {
                handler.post(runnable);
            }
        }
    }


    public void stop() {
        // Shows the play icon, stops the tick and stops playback, but keeps isCompletion as it is.
        changePlayImage(true);
        handler.removeCallbacks(runnable);
        surface_view.stopPlayback();

    }

    /**
     * Called with the dropped seek bar value for on-demand media after onStopTrackingTouch.
     */
    public OnSeekChangeListener onSeekChangeListener;

    public interface OnSeekChangeListener {
        public void onSeekChange(int progress);
    }

    /**
     * Called by the play button before playUrl is reloaded after completion.
     */
    public OnRePlayListener rePlayListener;


    public interface OnRePlayListener {
        public void rePlay();
    }

    /**
     * 屏幕旋转回调
     */
    public OnScreenChangeListener screenChangeListener;

    public interface OnScreenChangeListener {
        public void onScreenChange(boolean isFullScreen);
    }
}
