/*
 * Lays a playback control overlay over an IjkVideoView and drives it: a play/pause button, a seek
 * bar with time labels, full-screen and lock buttons, and touch gestures for volume, brightness
 * and seeking. The constructor calls init, which needs an AppCompatActivity context and inflates
 * the overlay. setSurface_view must run before any playback call, because it stores the video view
 * and its container, registers the player callbacks and builds the gesture detector. After the
 * player is prepared, a self-reposting Runnable on handler calls setProgress once per second, and
 * a HIDE_PROGRESS message hides the control bar five seconds after it is shown. In live mode the
 * seek bar spans the seconds of one day, and drags become "date HH:mm:00" strings passed to
 * dragScreenChangeProgressListener instead of player seeks.
 */
package com.example.community.view;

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
import com.android.jsbcmasterapp.view.ShowChangeLayout;
import com.android.jsbcmasterapp.view.VideoGestureListener;

import java.util.Calendar;
import java.util.Locale;

import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 这是视频的播放控制器
 */
public class VideoViewController extends LinearLayout {
    /**
     * Set through setParentView; changeVideoSize resizes it together with the video view on every
     * screen change and when the player is prepared.
     */
    public View secondaryParent;
    private boolean openDanmu = true;
    /**
     * Container passed to setSurface_view: it receives the tap listener, changeSize resizes it,
     * and the reset methods hide it.
     */
    private View parentView;
    /**
     * Together with videoHeight, read only when sizing in vertical full screen, where the ratio
     * videoHeight / videoWidth sets the height from the full width; callers must set both.
     */
    public float videoWidth;
    public float videoHeight;
    /**
     * When true, isLivePlay keeps progressview visible even for live playback.
     */
    public boolean watch_tv_flag = false;
    // 上下文
    private AppCompatActivity context;
    /**
     * Filled by getScreenSize; portrait sizing in changeSize and changeVideoSize derives from
     * phonewidth, so getScreenSize must run before a portrait layout is applied.
     */
    public int phoneheight;
    public int phonewidth;
    /**
     * Built in setSurface_view and fed every touch that reaches surface_view.
     */
    private GestureDetector mGestureDetector;


    private AudioManager mAudioManager;
    /**
     * Shown or hidden by setblockTime.
     */
    public RelativeLayout tv_discores;
    /**
     * Target of the last seek-bar drag (ms, or seconds in live mode). setProgress skips its update
     * while the player reports a smaller position, so the thumb does not jump back before the seek
     * lands; play, restart and gesture seeks reset it to 0.
     */
    private long seekScrollerTime = 0;
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch; setProgress returns early meanwhile
     * so the timer does not move the thumb under the finger.
     */
    private boolean mDragging;
    //最大音量
    private int mMaxVolume;

    /**
     * When true, "full screen" keeps portrait orientation and window flags, widens the views to
     * MyApplication.width and shows image_back; changeScreen then flips isFullScreen instead of
     * reading the orientation.
     */
    public boolean isVerticalFull = false;

    /**
     * Seconds in a day; it is the seek bar maximum in live mode, so live progress means seconds
     * since midnight.
     */
    public static final int MAX_DURATION = 24 * 60 * 60;

    // 显示更改
    private ShowChangeLayout show_change_layout;
    /**
     * When non-null, each gesture is also forwarded to it, in addition to the built-in volume,
     * brightness and seek handling.
     */
    private VideoGestureListener mVideoGestureListener;

    private VideoPlayerOnGestureListener mOnGestureListener;

    //手势操作说明
    public RelativeLayout view_instructions;


    /**
     * Turns GestureDetector callbacks into player actions: onDown resets the per-gesture state,
     * and the first onScroll of a gesture picks one mode that holds until the next onDown. Later
     * scroll steps then adjust volume or brightness, or preview a seek target in
     * show_change_layout. The seek itself is applied only when the finger lifts, through the touch
     * listener and endGesture. The methods work on the outer controller's fields rather than on
     * the stored reference.
     */
    public class VideoPlayerOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        private VideoViewController videoGestureRelativeLayout;

        public VideoPlayerOnGestureListener(VideoViewController videoGestureRelativeLayout) {
            this.videoGestureRelativeLayout = videoGestureRelativeLayout;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Log.d(TAG, "onDown: ");
            // Each gesture starts from the current playback position. For live playback this
            // value is replaced with the current time once seeking starts.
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
        public void onLongPress(MotionEvent e) {
            Log.d(TAG, "onLongPress: ");
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.d(TAG, "onScroll: e1:" + e1.getX() + "," + e1.getY());
            Log.d(TAG, "onScroll: e2:" + e2.getX() + "," + e2.getY());
            Log.d(TAG, "onScroll: X:" + distanceX + "  Y:" + distanceY);

            float mOldX = e1.getX();
            float oldY = e1.getY();
            int y = (int) e2.getY();
            // The window height normalises vertical drags, so moving up by half the window height
            // gives a percent of 0.5.
            Display disp = context.getWindowManager().getDefaultDisplay();

            int windowWidth = disp.getWidth();
            int windowHeight = disp.getHeight();

            switch (mScrollMode) {
                case NONE:
                    Log.d(TAG, "NONE: ");
                    // A step is horizontal when |dx| exceeds |dy| by more than offsetX (1 px):
                    // dx=-5, dy=2 gives 3 > 1, so FF_REW. Otherwise the start x picks the mode:
                    // left half of the view is brightness, right half is volume.
                    if (Math.abs(distanceX) - Math.abs(distanceY) > offsetX) {
                        mScrollMode = FF_REW;
                    } else if (e1.getX() < getWidth() / 2) {
                        mScrollMode = BRIGHTNESS;
                    } else {
                        mScrollMode = VOLUME;
                    }
                    break;
                case VOLUME:
                    if (mVideoGestureListener != null) {
                        mVideoGestureListener.onVolumeGesture(e1, e2, distanceX, distanceY);
                    }
                    // oldY - y is positive when the finger moves up, so an upward drag raises the
                    // volume, relative to the level captured at the first step.
                    onVolumeSlide((oldY - y) / windowHeight);
                    Log.d(TAG, "VOLUME: ");
                    break;
                case BRIGHTNESS:
                    if (mVideoGestureListener != null) {
                        mVideoGestureListener.onBrightnessGesture(e1, e2, distanceX, distanceY);
                    }
                    onBrightnessSlide((oldY - y) / windowHeight);
                    Log.d(TAG, "BRIGHTNESS: ");
                    break;
                case FF_REW:
                    if (mVideoGestureListener != null) {
                        mVideoGestureListener.onFF_REWGesture(e1, e2, distanceX, distanceY);
                    }
                    // Total horizontal travel since the gesture began; positive is forward, and it
                    // picks the fast_forward or fast_back icon.
                    float s = e2.getX() - e1.getX();
                    if (s > 0) {
                        show_change_layout.setImageResource(Res.getMipMapID("fast_forward"));
                        newProgress = (int) (oldProgress + s / getWidth() * getMaxTime());
                    } else {
                        show_change_layout.setImageResource(Res.getMipMapID("fast_back"));
                        newProgress = (int) (oldProgress + s / getWidth() * getMaxTime());
                        if (newProgress < 0) {
                            newProgress = 0;
                        }
                    }
                    // The preview overlay is shown unless both isLiveVideo and isLive are true.
                    if (!isLiveVideo || !isLive) {
                        show_change_layout.show();
                    }
                    int maxTime;
                    // Live mode scales a drag against a whole day in ms and restarts from the
                    // current wall-clock time at every step. At 10:00:00, oldProgress is
                    // 36,000,000; dragging half of a 1080 px width adds 43,200,000, giving
                    // 79,200,000 ms, which is 22:00.
                    if (isLive) {
                        maxTime = 24 * 60 * 60 * 1000;
                        oldProgress = getLiveCurrentTime() * 1000;
                    } else {
                        maxTime = getMaxTime();
                    }
                    if (isLive) {
                        // The final target uses the app-wide MyApplication.height in full screen
                        // and MyApplication.width otherwise, replacing the view-width estimate
                        // above. Non-live example: duration 600,000 ms, width 1080, s=540 gives
                        // oldProgress + 300,000.
                        if (isFullScreen) {
                            newProgress = (int) (oldProgress + ((s / MyApplication.height) * maxTime));
                        } else {
                            newProgress = (int) (oldProgress + ((s / MyApplication.width) * maxTime));
                        }
                        show_change_layout.setProgress(newProgress);
                    } else {
                        if (isFullScreen) {
                            newProgress = (int) (oldProgress + ((s / MyApplication.height) * maxTime));
                        } else {
                            newProgress = (int) (oldProgress + ((s / MyApplication.width) * maxTime));
                        }
                        if (newProgress < 0) {
                            newProgress = 0;
                        }
                        // The preview only updates below the duration; newProgress is not capped
                        // here, and getPlay checks the range before seeking.
                        if (newProgress < maxTime) {
                            show_change_layout.setProgress(newProgress);
                        }
                    }

                    show_change_layout.setDuration(maxTime);
                    // Tells the touch listener to send onEndFF_REW when the finger lifts.
                    hasFF_REW = true;
                    Log.d(TAG, "FF_REW: ");
                    break;
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d(TAG, "onSingleTapUp: ");
            return super.onSingleTapUp(e);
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
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            Log.d(TAG, "onFling: ");
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Log.d(TAG, "onShowPress: ");
            super.onShowPress(e);
        }

        @Override
        public boolean onContextClick(MotionEvent e) {
            Log.d(TAG, "onContextClick: ");
            return true;
        }
    }

    // 进度
    private ImageView play_btn;
    private View progressview;
    private View progressbar;
    private View progress_layout;
    private TextView nowtime_tv;
    private TextView totaltime_tv;
    private ImageButton danmu_btn;
    private SeekBar mediacontroller_seekbar;
    //配置view
    private View fullscreen_tv, image_back;
    private ImageView image_lock;
    private View loading;
    /**
     * Last path given to play or startPlay; the play button reloads it after completion.
     */
    private String playUrl;
    public interface OnLockClickListener {
        void onLockClick(boolean lock);
    }

    private IjkVideoView surface_view;
    /**
     * Initialised true, so releasing the seek bar in non-live mode seeks the player at once.
     */
    private boolean mInstantSeeking = true;

    // 位置
    int position = -1;

    /**
     * Static, so it is shared by every instance; init clears it and the landscape and portrait
     * switches set it.
     */
    public static boolean fullScreen = false;
    /**
     * Per-instance full-screen state; it decides the sizing on prepare, whether the lock icon is
     * offered, and the divisor for seek drags.
     */
    public boolean isFullScreen;//是否全屏
    // 当前播放的VIEW
    private View currentItem;
    // 是否完成
    private boolean isCompletion;

    private static final int HIDE_PROGRESS = 1;
    /**
     * A Handler created with no Looper binds to the constructing thread's Looper, so its messages
     * and the progress Runnable run on the thread that built the view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_PROGRESS:
                    // 隐藏
                    if (progress_layout != null) {
                        progress_layout.setVisibility(View.GONE);
                        if (!isLock) {
                            image_lock.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Message 0 fills mDuration from the player only while it is still zero.
                case 0:
                    if (0 == mDuration) {
                        mDuration = surface_view.getDuration();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * 每秒刷新一次进度
     */
    Runnable runnable = new Runnable() {
        // Every place that posts this Runnable removes it first, so only one copy repeats. pause,
        // stop, the reset methods, completion and isLivePlay(true) remove it.
        @Override
        public void run() {
            setProgress();
            handler.postDelayed(runnable, 1000);
        }
    };
    /**
     * Set by scroll seeking in getScrollProgress; isChangeVoice is set by volume and brightness
     * changes and stops getScrollProgress from seeking.
     */
    private boolean isChangeProgress;
    private boolean isChangeVoice;
    /**
     * 是否是锁屏
     */
    public boolean isLock = false;
    /**
     * Attached to parentView in setSurface_view; a tap on the container runs click().
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            click();
        }

        ;
    };

    /**
     * Player duration in ms, taken in onPrepared; dragChangeProgress uses it as the upper bound
     * and does nothing while it is 0.
     */
    private long mDuation;

    /**
     * -1 means "not captured yet": onBrightnessSlide reads the window brightness on a gesture's
     * first step, and endGesture sets it back to -1.
     */
    private float mBrightness = -1;

    private final String TAG = "gesturetestm";
    /**
     * 无任何触摸事件
     */
    private static final int NONE = 0;
    /**
     * 音量改变
     */
    private static final int VOLUME = 1;
    /**
     * 亮度改变
     */
    private static final int BRIGHTNESS = 2;
    /**
     * 快进、快退
     */
    private static final int FF_REW = 3;
    /**
     * 当前触摸事件
     */
    private int mScrollMode = NONE;
    /**
     * 当前音量
     */
    private int mVolume = -1;
    /**
     * 偏移量
     */
    private int offsetX = 1;
    /**
     * 是否开启快进、快退功能
     */
    private boolean hasFF_REW = false;
    /**
     * 手势是否已经结束
     */
    public boolean is_down_end = false;

    public int max = 0;
    /**
     * Start and target of a horizontal drag in ms (ms since midnight in live mode); completion
     * resets both to 0.
     */
    public int oldProgress;
    public int newProgress;


    //是否是直播
    public boolean isLiveVideo = false;

    /**
     * Set by setProgressHide; while true, click() returns before it can show the control bar.
     */
    public boolean for_screen = false;

    /**
     * Both constructors finish in init, which inflates the overlay and wires its buttons.
     */
    public VideoViewController(Context context) {
        super(context);
        init(context);
    }

    public VideoViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 单击事件
     */
    private void click() {
        if (isLock) {
            image_lock.setVisibility(View.VISIBLE);
            toMiss(image_lock);
        } else {
            if (for_screen) return;
            // isShown is also false when an ancestor is hidden, so the bar is then treated as
            // hidden and shown.
            boolean value = progress_layout.isShown();

            // 如果进度显示，把他取消
            if (value) {
                // 移除
                handler.removeMessages(HIDE_PROGRESS);
                // 设置不显示
                progress_layout.setVisibility(View.GONE);
                image_lock.setVisibility(View.GONE);
            } else {
                progress_layout.setVisibility(View.VISIBLE);
                // The lock button is only offered in full screen.
                if (isFullScreen){
                    image_lock.setVisibility(View.VISIBLE);
                }
                // 进度隐藏
                showHideProgressInfo();
            }
            if (onVideoClickListener != null) {
                onVideoClickListener.onVideClick(!value, false);
            }
        }
    }

    public interface OnVideoClickListener {
        void onVideClick(boolean isShow, boolean showItem);
    }

    // 播放监听
    public interface OnPlayListener {
        /**
         * 播放
         */
        void onPlay(View view, int position, String url, boolean paying);
    }

    // 播放进度监听
    public interface OnPlayProgressListener {
        /**
         * 播放进度
         */
        void onPlayProgress(long currentTime);
    }

    // 完成监听
    public interface OnCompleteListener {
        /**
         * 完成
         */
        void onCompletion();
    }

    // 屏幕切换监听
    public interface OnScreenChangeListener {

        void onScreenChange(boolean isFullScreen);
    }

    // 拖动监听
    public interface OnSeekChangeListener {
        /**
         * 拖动进度
         */

        void onSeekChange(int progress);
    }

    // 滑动监听
    public interface OnDragScreenChangeProgressListener {
        /**
         * 滑动操作
         */

        void onDragScreenChangeProgress(String progress);
    }

    public interface OnDanmuOpenListener {
        /**
         * 开启弹幕
         */
        void onDanmuOpen(boolean isOpen);
    }

    public interface OnPlayOpenListener {
        /**
         * 播放
         */
        void play(boolean isOpen);
    }

    // 重玩监听
    public interface OnRePlayListener {
        /**
         * 重玩
         */
        void rePlay();
    }

    public interface ShowHideListnener {
        void showhide();
    }

    /**
     * 时间转换
     *
     * @param time
     * @return
     */
    public String getDayEndtime(String time) {
        String runtimeDuration = null;
        if (JsonUtils.checkStringIsNull(time)) {
            runtimeDuration = time + " 23:59:59";
        } else {
            if (JsonUtils.checkStringIsNull(currentDate)) {
                runtimeDuration = currentDate + " 23:59:59";
            } else {
                Calendar rightNow = Calendar.getInstance();
                int year = rightNow.get(Calendar.YEAR);
                int month1 = rightNow.get(Calendar.MONTH) + 1;
                int day1 = rightNow.get(Calendar.DAY_OF_MONTH);
                runtimeDuration = year + "-" + changeTime(month1) + "-" + changeTime(day1) + "  " + "23:59:59";
            }
        }
        return runtimeDuration;
    }

    /**
     * 转换时间，flag 为 true 时 time 以秒为单位
     *
     * @param time
     * @param flag
     * @return
     */
    private static String generateTime(long time, boolean flag) {
        return generateTime(time, flag, false);
    }

    /** Seconds of the day as "HH:mm"; 37800 gives "10:30". */
    private static String liveTimeOfDay(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 3600, (seconds / 60) % 60);
    }

    /**
     * 转换时间
     *
     * @param time
     * @param flag
     * @return
     */
    private static String generateTime(long time, boolean flag, boolean forceHours) {
        // The int cast drops fractions, so 1999 ms counts as 1 second.
        int totalSeconds = (int) (time / (flag ? 1 : 1000));
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return (hours > 0) ? (flag && !forceHours ? String.format(Locale.US, "%02d:%02d", hours, minutes)
                : String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds))
                : (forceHours ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds) : String.format(Locale.US, "%02d:%02d", minutes, seconds));
    }

    /**
     * 转换时间
     *
     * @param time
     * @return
     */
    private static String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return (hours > 0) ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * 当前日期
     */
    public String currentDate;

    /**
     * 得到日期
     *
     * @return
     */
    private String getCurrentDate() {
        String runtimeDuration = null;
        Calendar rightNow = Calendar.getInstance();
        int year = rightNow.get(Calendar.YEAR);
        int month1 = rightNow.get(Calendar.MONTH) + 1;
        int day1 = rightNow.get(Calendar.DAY_OF_MONTH);

        runtimeDuration = year + "-" + changeTime(month1) + "-" + changeTime(day1);
        return runtimeDuration;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        this.context = (AppCompatActivity) context;
        //最大音量
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        // Music-stream maximum, the upper bound for the volume gesture.
        mMaxVolume = mAudioManager
                .getStreamMaxVolume(AudioManager
                        .STREAM_MUSIC);
        // Starting as "completed" makes the first play-button press call play(playUrl) rather than
        // resume a player that has not loaded.
        isCompletion = true;
        fullScreen = false;
        // 加载Layout
        View view = LayoutInflater.from(context).inflate(Res.getLayoutID("comm_mycontraller_layout"), null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tv_discores = (RelativeLayout) view.findViewById(Res.getWidgetID("tv_discores"));
        image_lock = (ImageView) view.findViewById(Res.getWidgetID("image_lock"));
        show_change_layout = (ShowChangeLayout) view.findViewById(Res.getWidgetID("show_change_layout"));
        view_instructions = (RelativeLayout) view.findViewById(Res.getWidgetID("view_instructions"));
        progress_layout = view.findViewById(Res.getWidgetID("progress_layout"));
        progressbar = view.findViewById(Res.getWidgetID("progressbar"));
        progressview = view.findViewById(Res.getWidgetID("progressview"));
        image_back = view.findViewById(Res.getWidgetID("image_back"));
        //时间相关
        mediacontroller_seekbar = (SeekBar) view.findViewById(Res.getWidgetID("mediacontroller_seekbar"));
        nowtime_tv = (TextView) view.findViewById(Res.getWidgetID("nowtime_tv"));
        totaltime_tv = (TextView) view.findViewById(Res.getWidgetID("totaltime_tv"));
        danmu_btn = (ImageButton) view.findViewById(Res.getWidgetID("danmubtn"));
        //堵塞相关
        loading = view.findViewById(Res.getWidgetID("loading"));
        currentDate = getCurrentDate();
        // onProgressChanged stores the latest progress and fromUser and updates the label;
        // onStopTrackingTouch acts on those stored values when the thumb is released.
        mediacontroller_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress;

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Recorded before seeking so that setProgress ignores older positions until the
                // player catches up.
                seekScrollerTime = progress;
                mDragging = false;
                // fromUser is from the last progress change; if the timer moved the thumb after
                // the user did, the release seeks nothing.
                if (fromUser) {
                    if (isLive) {
                        String result = null;
                        int newCurrentTime = getLiveCurrentTime();
                        String newCurrentDate = getCurrentDate();
                        // 拖到今天当前时间之后时，result 为 null
                        if (!newCurrentDate.equals(currentDate) || progress < newCurrentTime) {
                            // For live playback, progress is seconds since midnight. It is
                            // formatted as "HH:mm", and ":00" is appended. For
                            // example, 37800 becomes currentDate + " 10:30:00".
                            String generateTime = liveTimeOfDay(progress);
                            result = currentDate + " " + generateTime + ":00";
                        }
                        if (dragScreenChangeProgressListener != null) {
                            dragScreenChangeProgressListener.onDragScreenChangeProgress(result);
                        }
                    } else {
                        generateTime(mDuration * progress / 1000L);
                        if (mInstantSeeking) {
                            // Outside live mode, setProgress sets the max to the duration in ms,
                            // so progress is passed to seekTo directly as ms.
                            surface_view.seekTo(progress);
                        }

                        if (onSeekChangeListener != null) {
                            onSeekChangeListener.onSeekChange(progress);
                        }
                    }
                }

            }

            boolean fromUser;

            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
                this.fromUser = fromUser;
                String generateTime;
                if (isLive) {
                    // Live progress is seconds of the day: 37800 shows "10:30"; under an hour,
                    // 1805 shows "30:05".
                    generateTime = generateTime(progress, true);
                    nowtime_tv.setText(generateTime);
                } else {
                    generateTime = generateTime(progress);
                    nowtime_tv.setText(generateTime);
                }

            }
        });
        //说明页面
        view_instructions.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                //消失，显示状态
                view_instructions.setVisibility(View.GONE);
                // Records under "watch_tv_instructions" that the instructions were dismissed.
                Utils.saveIntData(context, "watch_tv_instructions", 1);
            }
        });
        play_btn = (ImageView) view.findViewById(Res.getWidgetID("play_btn"));
        /**
         * 当你点击播放暂停的时候
         */
        play_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (surface_view.isPlaying()) {
                    //能暂停就暂停
                    surface_view.pause();
                    changePlayImage(true);
                } else {
                    if (isCompletion) {
                        //完成了，重新播放

                        if (rePlayListener != null) {
                            rePlayListener.rePlay();
                        }

                        // Reloads the stream from the start, since completion stopped playback.
                        play(playUrl);
                        Intent intent = new Intent("com.android.jsbcmasterapp.radiomyplay");
                        //发送广播
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    } else {
                        // 否则直接播放
                        surface_view.start();
                        changePlayImage(false);
                        Intent intent = new Intent("com.android.jsbcmasterapp.radiomyplay");
                        //发送广播
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }
            }
        });

        //改变方向，显示最大化或者最小化图标
        fullscreen_tv = view.findViewById(Res.getWidgetID("fullscreen_tv"));
        // Clears the lock first, because changeScreen does nothing while locked; then it shows the
        // control bar and switches screen mode.
        fullscreen_tv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                isLock = false;//锁屏关闭了
                //锁屏按钮
                image_lock.setImageResource(Res.getMipMapID(isLock ? "icon_lock" : "icon_unlock"));
                progress_layout.setVisibility(isLock ? View.GONE : View.VISIBLE);//下方栏显示情况
                if (onLockClickListener != null) {
                    onLockClickListener.onLockClick(isLock);
                }
                if (!isLock){
                    if (isVerticalFull){
                        image_back.setVisibility(View.VISIBLE);
                    }
                    toMiss(image_lock);
                }else {
                    image_back.setVisibility(GONE);
                }
                changeScreen();
            }
        });

        // Switches screen mode; in vertical full screen it is the only visible way back.
        image_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeScreen();
            }
        });

        // Toggles the lock: locked hides the control bar and image_back, unlocked shows the bar.
        // toMiss checks the lock again after 5 s, so the icon hides then only if locked once more.
        image_lock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isLock = !isLock;//是否锁屏
                image_lock.setImageResource(Res.getMipMapID(isLock ? "icon_lock" : "icon_unlock"));
                progress_layout.setVisibility(isLock ? View.GONE : View.VISIBLE);
                if (onLockClickListener != null) {
                    onLockClickListener.onLockClick(isLock);
                }
                if (!isLock){
                    if (isVerticalFull){
                        image_back.setVisibility(View.VISIBLE);
                    }
                    toMiss(image_lock);
                }else {
                    image_back.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Set by isLivePlay; switches the seek bar and labels to time-of-day mode and keeps start,
     * restart and pauseOrStart from starting the progress timer.
     */
    private boolean isLive;
    /**
     * While non-null, setProgress reads it as a date-time (":00" is appended before parsing),
     * advances it by one second each tick and shows its time part.
     */
    public String delay;//因为延迟是一个字符串

    public void setblockTime(boolean need) {
        if (need) {
            tv_discores.setVisibility(View.VISIBLE);
        } else {
            tv_discores.setVisibility(View.GONE);
        }
    }

    /**
     * Duration in ms, refreshed each tick by setProgress; the completion handler shows it in
     * nowtime_tv.
     */
    public long mDuration;

    /**
     * Returns 0 when f is in the left half of the screen, 1 otherwise. Half the width is used in
     * portrait and half the height in landscape, e.g. a width of 1080 and f=300 gives 0.
     */
    private int changeType(float f) {
        int i;
        boolean value;
        if (isProtrait()) {
            value = f < MyApplication.width / 2;
        } else {
            value = f < MyApplication.height / 2;
        }

        i = value ? 0 : 1;

        return i;
    }

    // 重置音量
    private void resetVoice(boolean isDecrease) {
        isChangeVoice = true;
        int value = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (isDecrease) {
            value--;
        } else {
            value++;
        }
        mAudioManager.setStreamVolume(AudioManager
                        .STREAM_MUSIC,
                value, AudioManager.FLAG_SHOW_UI
                        | AudioManager.FLAG_PLAY_SOUND
                        | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    // 设置亮度
    private void setBrightness(int changeBrightness) {
        isChangeVoice = true;

        WindowManager.LayoutParams lp = context.getWindow()
                .getAttributes();
        int light = currentLight + changeBrightness;
        if (light < 0) {
            light = 0;
        } else if (light > 255) {
            light = 255;
        }
        float brightness = ((float) light) / 255;
        if (brightness > 1.0F) {
            brightness = 1.0F;
        }
        if (brightness < 0.0F) {
            brightness = 0.0F;
        }
        lp.screenBrightness = brightness;

        context.getWindow().setAttributes(lp);


        saveBrightness(light);

        System.out.println("light:" + currentLight + " " + changeBrightness + " " + brightness + " " + "getScreenBrightness:" + getScreenBrightness());
    }

    /**
     * Writes the system-wide screen_brightness setting and notifies observers of that URI. Writing
     * system settings needs the user-granted WRITE_SETTINGS permission.
     */
    public void saveBrightness(int progress) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = android.provider.Settings.System.getUriFor("screen_brightness");
        android.provider.Settings.System.putInt(resolver, "screen_brightness", progress);
        // Apply the scrBrightness adjustment to all windows.
        resolver.notifyChange(uri, null);
    }

    public boolean isProtrait() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private int currentLight;

    /**
     * A horizontal move of more than 50 px seeks, unless a volume or brightness change has already
     * set isChangeVoice.
     */
    private void getScrollProgress(MotionEvent e2, float lastMotionX, float lastMotionY, boolean fromUser) {

        int changeProgress = (int) (e2.getX() - lastMotionX);

        if (Math.abs(changeProgress) > 50) {
            if (!isChangeVoice) {
                isChangeProgress = true;
                dragChangeProgress(changeProgress, fromUser);
            }
        }
    }

    /**
     * Each pixel of movement is 100 ms: 120 px moves 12 s forward from the player position,
     * clamped to 0..mDuation. The player only seeks when fromUser is true; live mode is ignored.
     */
    private void dragChangeProgress(int changeProgress, boolean fromUser) {
        if (!isLive) {
            int progress = mediacontroller_seekbar.getProgress();
            int currentTime = getCurrentTime();
            if (0 != mDuation) {

                // 相差的值
                long newPosition = surface_view.getCurrentPosition()
                        + changeProgress * 100;
                if (newPosition < 0) {
                    newPosition = 0;
                }
                if (newPosition > mDuation) {
                    newPosition = mDuation;
                }
                if (fromUser) surface_view.seekTo((int) newPosition);

            }
        }
    }

    //获取当前的亮度，值在0-255之间
    public int getScreenBrightness() {
        int nowBrightnessValue = 0;
        ContentResolver resolver = context.getContentResolver();
        try {
            nowBrightnessValue = android.provider.Settings.System.getInt(
                    resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    /**
     * 锁屏状态下5秒后隐藏该控件
     *
     * @param v
     */
    private void toMiss(final View v) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLock) {
                    v.setVisibility(View.GONE);
                }
            }
        }, 5000);
    }

    /**
     * 是否无进度条
     *
     * @param hide
     */
    public void setProgressHide(boolean hide) {
        for_screen = hide;
        if (hide) {
            progress_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示或隐藏弹幕按钮
     *
     * @param isShow
     */
    public void showDanmuBtn(boolean isShow) {
        if (isShow) {
            danmu_btn.setVisibility(View.VISIBLE);
        } else {
            danmu_btn.setVisibility(View.GONE);
        }
    }
    //控制全屏还有半屏

    /**
     * 改变屏幕
     */
    public void changeScreen() {
        if (!isLock) {
            //不是锁屏状态
            if (!isVerticalFull){
                //竖屏时切换为全屏
                isFullScreen = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            }else {
                //竖屏全屏
                isFullScreen = !isFullScreen;
            }

            if (isFullScreen) {
                image_lock.setVisibility(View.VISIBLE);
                changeScreenToLandscape();
                fullscreen_tv.setBackgroundResource(Res.getMipMapID("zoomout"));

            } else {
                view_instructions.setVisibility(GONE);
                image_lock.setVisibility(View.GONE);
                changeScreenToPortrait();
                fullscreen_tv.setBackgroundResource(Res.getMipMapID("zoomin"));
            }
            if (screenChangeListener != null) {
                screenChangeListener.onScreenChange(isFullScreen);
            }
        }

    }

    /**
     * Forces portrait layout and icon without changing isFullScreen or notifying
     * screenChangeListener.
     */
    public void resetScreen() {
        changeScreenToPortrait();
        fullscreen_tv.setBackgroundResource(Res.getMipMapID("zoomin"));
    }

    /**
     * 直播播放
     *
     * @param isLive
     */
    public void isLivePlay(boolean isLive) {
        this.isLive = isLive;
        if (isLive) {
            handler.removeCallbacks(runnable);
        }
        if (isLive && !watch_tv_flag) {
            progressview.setVisibility(View.INVISIBLE);
        } else {
            progressview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In vertical full screen the orientation and window flags stay as they are and only
     * image_back and the sizes change.
     */
    private void changeScreenToLandscape() {
        fullScreen = true;
        if (!isVerticalFull){
            // 设置全屏
            context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 设置横屏
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else {
            image_back.setVisibility(View.VISIBLE);
        }

        changeSize(parentView, true);
        changeVideoSize(secondaryParent, true);
        changeVideoSize(surface_view, true);
    }

    /**
     * Only resizes once the surface has a height; before that the existing params are applied
     * again. The aspect ratio is width / height times the sample aspect ratio when known:
     * 1920x1080 gives 1.78, and a SAR of 4/3 makes it 2.37.
     */
    private void changeVideoSize(View view, boolean isLandscape) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (surface_view.mSurfaceHeight > 0){
            float videoRate = (float) surface_view.mVideoWidth / (float) surface_view.mVideoHeight;
            if (surface_view.mVideoSarNum > 0 && surface_view.mVideoSarDen > 0){
                videoRate = videoRate * (float) surface_view.mVideoSarNum / surface_view.mVideoSarDen;
            }
            if (isLandscape){
                //横屏
                layoutParams.height = LayoutParams.MATCH_PARENT;
                // Vertical full screen uses the full width and height = width × videoHeight /
                // videoWidth, capped at MyApplication.height.
                if (isVerticalFull){
                    layoutParams.width = (int) (float) MyApplication.width;
                    float rate = videoHeight / videoWidth;
                    layoutParams.height = (int) (layoutParams.width * rate);
                    if (layoutParams.height > MyApplication.height){
                        layoutParams.height = MyApplication.height;
                    }
                }else {
                    // Normal landscape: height fills the parent and width is MyApplication.width ×
                    // the ratio.
                    layoutParams.width = (int) (MyApplication.width * videoRate);
                }
            }else {
                // Portrait: height is phonewidth × 470 / 840 in integer maths (1080 gives 604),
                // and width is that height × the ratio.
                layoutParams.height = (int) (phonewidth* 470  / 840);
                layoutParams.width= (int) (phonewidth* 470  / 840 * videoRate);
            }
        }

        view.setLayoutParams(layoutParams);
    }

    /**
     * 竖屏
     */
    public void changeScreenToPortrait() {
        fullScreen = false;
        if (!isVerticalFull){
            // 全屏还原
            context.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 设置竖屏
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            image_back.setVisibility(GONE);
        }


        changeSize(parentView, false);
        changeVideoSize(secondaryParent, false);
        changeVideoSize(surface_view, false);
    }

    /**
     * 改变开始暂停
     *
     * @param isPause
     */
    public void changePlayImage(boolean isPause) {
        play_btn.setBackgroundResource(Res.getMipMapID(isPause ? "btn_play" : "btn_pause"));
        if (onPlayListener != null) {
            onPlayListener.play(isPause);
        }
    }

    /**
     * 改变大小
     */
    private void changeSize(View view, boolean isFullScreen) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (isFullScreen) {
            //横屏
            if (isVerticalFull){
                layoutParams.width = MyApplication.width;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }else {
                layoutParams.height = LayoutParams.MATCH_PARENT;
                layoutParams.width = LayoutParams.MATCH_PARENT;
            }
        } else {
            layoutParams.height = (int) (phonewidth * 0.56f);
            layoutParams.width = phonewidth;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * 得到屏幕的大小
     */
    public void getScreenSize() {
        WindowManager dm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = dm.getDefaultDisplay();
        phoneheight = display.getHeight();
        phonewidth = display.getWidth();
    }


    /**
     * 设置当前显示
     *
     * @param surface_view
     */
    public void setSurface_view(final View parentView, final IjkVideoView surface_view) {
        this.parentView = parentView;
        this.surface_view = surface_view;

        surface_view.setRender(2);
        parentView.setOnClickListener(clickListener);
        // 完成监听
        surface_view.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            // On completion it resets the positions, stops the timer and shows the total time. It
            // seeks to 0 and stops playback, so the play button has to reload. It then returns to
            // portrait if needed.
            public void onCompletion(IMediaPlayer mp) {
                isCompletion = true;
                oldProgress = 0;
                newProgress = 0;
                handler.removeCallbacks(runnable);
                if (nowtime_tv != null && mDuration > 0) {
                    nowtime_tv.setText(generateTime(mDuration));
                }
                progressbar.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                changePlayImage(true);

                // 改变位置
                surface_view.seekTo(0);
                surface_view.stopPlayback();
                if (completeListener != null) {
                    completeListener.onCompletion();
                }
                if (!isVerticalFull){
                    // In landscape isPortrait is false, so isFullScreen becomes false and the
                    // listener is told false.
                    boolean isPortrait = !(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                    if (!isPortrait) {
                        // 横屏时恢复竖屏
                        isFullScreen = isPortrait;
                        changeScreenToPortrait();
                        if (screenChangeListener != null) {
                            screenChangeListener.onScreenChange(isPortrait);
                        }
                    }
                }else {
                    isFullScreen = false;
                    changeScreenToPortrait();
                    if (screenChangeListener != null) {
                        screenChangeListener.onScreenChange(false);
                    }
                }
            }
        });
        // 错误监听
        surface_view.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        // 播放信息
        surface_view.setOnInfoListener(new IMediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int arg2) {
                // The buffering spinner follows the player's buffering start and end events.
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        progressbar.setVisibility(View.VISIBLE);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        progressbar.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });
        mOnGestureListener = new VideoPlayerOnGestureListener(this);
        mGestureDetector = new GestureDetector(context,
                mOnGestureListener);
        // With long press off, a finger held still before dragging still produces scroll events.
        mGestureDetector.setIsLongpressEnabled(false);
        surface_view.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            // Once prepared: hide the spinners, store the duration, schedule the bar hide, resize
            // for the current mode and restart the per-second timer. playListener then gets a null
            // view, position 0 and a null url.
            public void onPrepared(IMediaPlayer mp) {
                progressbar.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                mDuation = mp.getDuration();
                showHideProgressInfo();
                //准备好
                if (null != showHideListnener) {
                    showHideListnener.showhide();
                }
                //改变显示大小
                changeSize(parentView, isFullScreen);
                changeVideoSize(secondaryParent, isFullScreen);
                changeVideoSize(surface_view, isFullScreen);
                handler.removeCallbacks(runnable);
                handler.post(runnable);
                if (playListener != null) {
                    playListener.onPlay(null, 0, null, false);
                }
            }
        });

        surface_view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lift is handled before the detector sees the event, so onEndFF_REW fires even if
                // the detector consumes it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    is_down_end = true;
                    //手势结束
                    if (hasFF_REW) {
                        if (mVideoGestureListener != null) {
                            mVideoGestureListener.onEndFF_REW(event);
                        }
                        hasFF_REW = false;
                    }
                }
                // If the detector does not consume a lift, the seek is applied through endGesture
                // and the bar or lock icon is toggled, as in click().
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                } else {
                    int action = event.getAction();
                    int masked = action & MotionEvent.ACTION_MASK;
                    switch (masked) {
                        case MotionEvent.ACTION_UP:
                            is_down_end = true;
                            endGesture();
                            if (isLock) {
                                image_lock.setVisibility(View.VISIBLE);
                                toMiss(image_lock);
                            } else {
                                if (progress_layout != null) {
                                    if (progress_layout.isShown()) {
                                        progress_layout.setVisibility(View.GONE);
                                        image_lock.setVisibility(View.GONE);
                                    } else {
                                        progress_layout.setVisibility(View.VISIBLE);
                                        if (isFullScreen){
                                            image_lock.setVisibility(View.VISIBLE);
                                        }

                                        // 隐藏
                                        hideProgress();
                                    }
                                }

                                if (onVideoClickListener != null) {
                                    onVideoClickListener.onVideClick(false, true);
                                }
                            }
                            break;
                    }
                }
                // Returns true every time, so surface_view consumes all of its touches.
                return true;
            }
        });
    }

    /**
     * Stores the view resized together with the video view.
     */
    public void setParentView(View parentView) {
        this.secondaryParent = parentView;
    }

    /**
     * Current wall-clock time as HH:mm:ss, the live label when there is no delay.
     */
    private String getCurrentTimeValue() {
        Calendar rightNow = Calendar.getInstance();
        int hour = rightNow.get(Calendar.HOUR_OF_DAY);
        int minute = rightNow.get(Calendar.MINUTE);
        int sencond = rightNow.get(Calendar.SECOND);
        return changeTime(hour) + ":" + changeTime(minute) + ":"
                + changeTime(sencond);
    }

    /**
     * Zero-pads values below 10, so 7 becomes "07".
     */
    private String changeTime(int time) {
        if (time < 10) {
            return "0" + time;
        } else {
            return time + "";
        }
    }

    /**
     * Restarts the 5 s hide timer; removing first keeps a single pending hide.
     */
    private void hideProgress() {
        if (handler != null) {
            // 移除，发送
            handler.removeMessages(HIDE_PROGRESS);
            handler.sendEmptyMessageDelayed(HIDE_PROGRESS, 5000);
        }
    }

    /**
     * Only a horizontal gesture commits a seek. Clearing mVolume and mBrightness makes the next
     * gesture read the current levels again.
     */
    private void endGesture() {
        if (mScrollMode == FF_REW) {
            getPlay();
        }
        mVolume = -1;
        mBrightness = -1f;
    }

    /**
     * 得到播放的结果
     */

    private void getPlay() {
        if (mScrollMode != NONE) {
            if (isLive) {
                String result = null;
                getLiveCurrentTime();
                String generateTime = liveTimeOfDay(newProgress / 1000);
                result = currentDate + " " + generateTime + ":00";
                if (dragScreenChangeProgressListener != null && is_down_end) {
                    dragScreenChangeProgressListener.onDragScreenChangeProgress(result);
                }
            } else {
                if (newProgress < getMaxTime() && newProgress >= 0) {
                    surface_view.seekTo(newProgress);
                    seekScrollerTime = 0;
                }
            }
        }
    }

    /**
     * 音量改变
     *
     * @param percent
     */
    private void onVolumeSlide(float percent) {
        isChangeVoice = true;
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;
        }

        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;

        // 变更声音
        ToastUtils.showToast(context, "音量大小：" + index);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }

    /**
     * 亮度改变
     *
     * @param percent
     */
    private void onBrightnessSlide(float percent) {
        // A negative window brightness means the window follows the system level, so the gesture
        // then starts from 0.5. Each step sets start + percent, clamped to 0.01..1.0 (0.5 + 0.3
        // gives 0.8), so the screen never goes fully dark.
        isChangeVoice = true;
        if (mBrightness < 0) {
            mBrightness = context.getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f)
                mBrightness = 0.50f;
            if (mBrightness < 0.01f)
                mBrightness = 0.01f;
        }
        WindowManager.LayoutParams lpa = context.getWindow().getAttributes();
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        context.getWindow().setAttributes(lpa);
    }

    /**
     * 触摸、播放的时候使用，5秒后隐藏进度
     */
    private void showHideProgressInfo() {
        // 移除，发送
        handler.removeMessages(HIDE_PROGRESS);
        handler.sendEmptyMessageDelayed(HIDE_PROGRESS, 5000);
    }

    /**
     * Stops the timer and playback, hides the container and returns to portrait if the device is
     * in landscape.
     */
    public void resetPlayer() {
        handler.removeCallbacks(runnable);
        this.position = -1;
        surface_view.stopPlayback();
        changePlayImage(true);
        currentItem = null;
        parentView.setVisibility(View.GONE);
        int postion = context.getResources().getConfiguration().orientation;
        boolean isLandscape = postion == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            changeScreenToPortrait();
        }
    }

    // 重置直播播放器
    public void resetLivePlayer() {
        handler.removeCallbacks(runnable);
        this.position = -1;
        surface_view.stopPlayback();
        changePlayImage(true);
        currentItem = null;
        parentView.setVisibility(View.GONE);
        int postion = context.getResources().getConfiguration().orientation;
    }

    /**
     * 获取最大的时间
     *
     * @return
     */
    public int getMaxTime() {
        max = surface_view.getDuration();
        return surface_view.getDuration();
    }

    /**
     * 获取当期播放的时间
     *
     * @return
     */
    public int getCurrentTime() {
        return surface_view.getCurrentPosition();
    }

    /**
     * 恢复位置
     */

    public void setSeekTo() {
        surface_view.seekTo((int) seek_position);
    }

    long seek_position = 0;

    /**
     * 设置进度,并且返回当前进度
     *
     * @return
     */
    private long setProgress() {
        if (surface_view == null || mDragging) {
            return 0;
        }
        long position = surface_view.getCurrentPosition();
        seek_position = position;
        // Example: after a drag to 60,000, a reported 58,000 skips this update; updates resume
        // once the player reaches 60,000.
        if (position < seekScrollerTime) {
            return seekScrollerTime;
        }


        long duration = surface_view.getDuration();
        String newDelay = null;
        if (delay != null) {
            // Utils.calcTimeDiff's result is treated as a ms timestamp; one second is added before
            // formatting it back.
            long time = Utils.calcTimeDiff(delay + ":00", "yyyy-MM-dd HH:mm:ss");//得到的时间是毫秒形式
            time = time + 1000;
            newDelay = Utils.changeTimestamp2Date(String.valueOf(time), "yyyy-MM-dd HH:mm:ss");
            delay = newDelay;
        }
        // 进度条
        if (mediacontroller_seekbar != null) {

            if (isLive) {
                // Live seek bar: max is one day in seconds and progress is the delay's time of
                // day, e.g. 10:30:15 gives 37815, or the current wall-clock second when there is
                // no delay.
                mediacontroller_seekbar.setMax(MAX_DURATION);
                if (newDelay != null) {
                    String times = newDelay.split(" ")[1];
                    String[] split = times.split(":");
                    int h = Integer.parseInt(split[0]);
                    int m = Integer.parseInt(split[1]);
                    int s = Integer.parseInt(split[2]);
                    int result = 0;
                    result = h * 60 * 60 + m * 60 + s;
                    mediacontroller_seekbar.setProgress(result);
                } else {
                    if (isLive) {
                        mediacontroller_seekbar.setProgress(getLiveCurrentTime());
                    }
                }
            } else {

                mediacontroller_seekbar.setMax((int) duration);
                mediacontroller_seekbar.setProgress((int) position);
                // 第二个进度条
                int percent = surface_view.getBufferPercentage();
                // Secondary progress is the buffered share of the duration: 600,000 ms at 40%
                // gives 240,000.
                mediacontroller_seekbar.setSecondaryProgress((int) (duration * percent / 100));
            }
        }
        // 三个时间
        mDuration = duration;
        if (totaltime_tv != null) {

            if (isLive) {
                totaltime_tv.setText("23:59:59");
            } else {
                totaltime_tv.setText(generateTime(mDuration));
            }
        }
        if (nowtime_tv != null) {
            // Keeps the label from passing the total time.
            if (position > mDuration) {
                position = mDuration;
            }
            if (!TextUtils.isEmpty(newDelay)) {
                //添加
                String times = newDelay.split(" ")[1];
                nowtime_tv.setText(times);
            } else {
                if (isLive) {
                    nowtime_tv.setText(getCurrentTimeValue());
                } else {
                    nowtime_tv.setText(generateTime(position));
                }
            }
        }

        if (progressListener != null) {
            progressListener.onPlayProgress(position);
        }
        return position;
    }

    /**
     * Seconds since local midnight, e.g. 10:30:15 gives 37815.
     */
    private int getLiveCurrentTime() {
        Calendar calendar1 = Calendar.getInstance();
        int hour = calendar1.get(Calendar.HOUR_OF_DAY);
        int minute = calendar1.get(Calendar.MINUTE);
        int second = calendar1.get(Calendar.SECOND);
        return hour * 60 * 60 + minute * 60 + second;
    }

    /**
     * 播放一段视频
     *
     * @param currentItem 点击的视图
     * @param position    点击的位置
     * @param videoPath   资源的路径
     * @param isChange
     */

    public void play(View currentItem, final int position,
                     String videoPath, boolean isChange) {

        this.currentItem = currentItem;
        this.position = position;
        play(videoPath);
    }

    /**
     * 播放器播放
     *
     * @param videoPath
     */
    public void play(String videoPath) {
        seekScrollerTime = 0;
        playUrl = videoPath;
        setVisibility(View.VISIBLE);
        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        fullscreen_tv.setBackgroundResource(Res.getMipMapID(isLandscape ? "zoomout" : "zoomin"));
        changeSize(parentView, isLandscape);
        changePlayImage(false);
        parentView.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        TableLayout tableLayout = new TableLayout(context);
        surface_view.setHudView(tableLayout);
        surface_view.setVideoPath(videoPath);
        surface_view.requestFocus();
        surface_view.start();
        isCompletion = false;
    }

    /**
     * 播放器播放
     *
     * @param videoPath
     */
    public void startPlay(String videoPath) {
        playUrl = videoPath;
        setVisibility(View.VISIBLE);
        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        fullscreen_tv.setBackgroundResource(Res.getMipMapID(isLandscape ? "zoomout" : "zoomin"));
        changeSize(parentView, isLandscape);
        changeVideoSize(surface_view, isLandscape);
        changePlayImage(false);
        parentView.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        TableLayout tableLayout = new TableLayout(context);
        surface_view.setHudView(tableLayout);
        surface_view.setVideoPath(videoPath);
        surface_view.requestFocus();
        surface_view.start();
        isCompletion = false;
    }

    // 开始
    public void start() {
        changePlayImage(false);
        surface_view.start();
        isCompletion = false;
        if (!isLive) {
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
    }

    // 暂停
    public void pause() {
        surface_view.pause();
        handler.removeCallbacks(runnable);
    }

    public void pauseAndChangePlayImage() {
        changePlayImage(true);
        pause();
    }

    // 重新开始
    public void restart(int time) {

        if (!surface_view.isPlaying()) {
            changePlayImage(false);
            surface_view.seekTo((int) time);
            seekScrollerTime = 0;
            surface_view.start();
            isCompletion = false;
            if (!isLive) {
                handler.removeCallbacks(runnable);
                handler.post(runnable);
            }
        }
    }

    // 正在播放
    public boolean isPlaying() {
        if (surface_view != null) {
            return surface_view.isPlaying();
        } else {
            return false;
        }
    }

    // 暂停或者开始 修改图标
    public void pauseOrStart() {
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

    // 停止
    public void stop() {
        changePlayImage(true);
        handler.removeCallbacks(runnable);
        surface_view.stopPlayback();
    }

    /**
     * Public listeners set by the host; every call site checks for null, so each is optional.
     */
    public OnPlayOpenListener onPlayListener;
    public ShowHideListnener showHideListnener;
    public OnPlayListener playListener;
    public OnCompleteListener completeListener;
    public OnRePlayListener rePlayListener;
    public OnScreenChangeListener screenChangeListener;
    public OnVideoClickListener onVideoClickListener;
    public OnDragScreenChangeProgressListener dragScreenChangeProgressListener;
    public OnDanmuOpenListener onDanmuOpenListener;
    public OnPlayProgressListener progressListener;
    public OnSeekChangeListener onSeekChangeListener;
    public OnLockClickListener onLockClickListener;
}
