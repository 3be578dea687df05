/*
 * Wraps an IjkVideoView with an on-screen control bar: a play/pause button, a seek bar with
 * elapsed and total time labels, a fullscreen toggle, a lock icon, and touch gestures for seeking,
 * volume and brightness. A host must call setSurface_view with the container and the player before
 * play, startPlay or any control is used, because most methods dereference surface_view and
 * parentView without checks. After the player is prepared, a one-second runnable on the shared
 * handler refreshes the seek bar and labels through setProgress; completion, pause, stop and the
 * reset methods remove it. In live mode the seek bar covers one day in seconds, and drags are
 * reported to a listener as date-time strings instead of seeking. In on-demand mode the bar holds
 * milliseconds and drags seek the player directly.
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
import com.android.jsbcmasterapp.utils.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.Locale;

import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The view must be built from an AppCompatActivity context. init casts to it, and the window
 * flags, orientation requests and brightness changes all go through that activity.
 */
public class VideoViewController extends LinearLayout {
    /**
     * Seconds in a day. It is the live seek bar's maximum and the upper clamp used by
     * liveTimeOfDay.
     */
    public static final int MAX_DURATION = 86400; // 3600 * 24 最大时长
    private AudioManager mAudioManager;
    /**
     * 最大声音
     */
    private int mMaxVolume;
    /**
     * The same object as getContext(), cast once in init so that window and orientation calls are
     * available.
     */
    private AppCompatActivity context;
    /**
     * The container passed to setSurface_view. changeSize resizes it between the 470/840 box and
     * match-parent, and the reset methods hide it.
     */
    private View parentView;
    /**
     * Resized together with surface_view by changeVideoSize. Nothing in this class assigns it, so
     * a host must set it before a screen change or the prepared callback reads its layout params.
     */
    public View secondaryParent;
    private IjkVideoView surface_view;
    private View progress_layout;
    /** 全屏按钮 */
    private View fullscreen_tv;
    /**
     * Buffering spinner. play and startPlay show it, BUFFERING_START shows it again, and
     * BUFFERING_END, onPrepared and completion hide it.
     */
    private View progressbar;
    /**
     * Loading overlay. play and startPlay show it; onPrepared and completion hide it.
     */
    private View loading;
    private ImageView image_lock;
    /** 主页面中间的播放按钮 */
    private ImageView play_btn;
    /** 手机的宽度 */
    public int phonewidth;
    /** 手机的高度 */
    public int phoneheight;
    /**
     * True at init and after completion. While true, the play button reloads playUrl instead of
     * resuming. play, startPlay, start, restart and pauseOrStart set it back to false.
     */
    private boolean isCompletion;
    private View currentItem;
    private TextView totaltime_tv;
    private TextView nowtime_tv;
    private SeekBar mediacontroller_seekbar;
    /**
     * 显示手势操作（改变进度／音量／亮度）
     */
    private ShowChangeLayout show_change_layout;
    /**
     * 记录自己的屏幕定向状态
     */
    public boolean isFullScreen;
    private boolean openDanmu = true;
    /** 弹幕 */
    private ImageButton danmu_btn;
    /** 视频的时长 */
    public long mDuration;
    /**
     * Chooses the seek bar's units: seconds of the day when true, player milliseconds when false.
     */
    private boolean isLive;
    /**
     * Remembered so the play button can reload the same stream after completion.
     */
    private String playUrl;
    /**
     * Static, so it is shared by every instance. The landscape and portrait switches set it, and
     * init clears it whenever a new controller is built.
     */
    public static boolean fullScreen;
    public RelativeLayout tv_discores;
    public RelativeLayout view_instructions;
    /**
     * When true, seek bar drops and gesture seeks are not applied to the player; nonzero values go
     * only to dragScreenChangeProgressListener. It also keeps progressview visible in live mode.
     */
    public boolean watch_tv_flag = false;
    /**
     * The last seek bar drop value. setProgress returns early while the player position is still
     * below it, so the thumb does not jump back before the seek lands. For example, after a drop
     * at 60000 ms with the player still reporting 12000, ticks skip updating until the position
     * reaches 60000.
     */
    private long seekScrollerTime = 0;

    /**
     * Created without a Looper, so it posts to the thread that constructs the view. It carries
     * both the auto-hide message and the one-second progress runnable.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Fills the duration only once; a nonzero mDuration is left as it is.
                    if (0 == mDuration) {
                        mDuration = surface_view.getDuration();
                    }
                    break;
                // Sent 5 s after the bar is shown. While locked, the lock icon is left for toMiss
                // to hide.
                case HIDE_PROGRESS:
                    if (progress_layout != null) {
                        progress_layout.setVisibility(View.GONE);
                        if (!isLock) image_lock.setVisibility(View.GONE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Refreshes once and then reposts itself, so it keeps running until removeCallbacks is called.
     * Every caller removes it before posting so that two loops never run at once.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setProgress();
            handler.postDelayed(runnable, 1000);
        }
    };
    /**
     * 当前的播放位置
     */
    int position = -1;
    /**
     * 自己的方向监听接口
     */
    public OnScreenChangeListener screenChangeListener;
    public OnPlayListener playListener;
    public OnPlayOpenListener onPlayListener;
    public OnDanmuOpenListener onDanmuOpenListener;
    /**
     * Called just before the play button reloads playUrl after completion.
     */
    public OnRePlayListener rePlayListener;
    /**
     * Starts as true and is never reassigned in this class, so seek bar drops always take the seek
     * branch.
     */
    private boolean mInstantSeeking = true;
    /**
     * While true, taps only flash the lock icon, changeScreen returns at once, and the auto-hide
     * handler leaves the lock icon up.
     */
    public boolean isLock = false;
    public OnSeekChangeListener onSeekChangeListener;
    /**
     * Receives "yyyy-MM-dd HH:mm:00" strings for live drags (null from a seek bar drop at or after
     * the current time today), or a nonzero millisecond position as a decimal string when an
     * on-demand seek is not applied locally.
     */
    public OnDragScreenChangeProgressListener dragScreenChangeProgressListener;
    public OnLockClickListener onLockClickListener;
    /**
     * Attached to parentView in setSurface_view, so taps on the container outside the surface
     * toggle the bar.
     */
    private VideoViewController.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            click();
        }
    };

    /**
     * The lock check comes before for_screen, so a locked player still shows its lock icon even
     * when the bar is suppressed. Showing the bar starts the 5-s auto-hide, and the listener gets
     * the new visibility with false as its second argument; surface touches pass true instead.
     */
    private void click() {
        if (isLock) {
            image_lock.setVisibility(View.VISIBLE);
            // toMiss hides the icon after 5 s, but only if the player is still locked at that
            // point.
            toMiss(image_lock);
            return;
        }
        if (for_screen) {
            return;
        }
        boolean isProgressShow = true;
        if (progress_layout.isShown()) {
            // Drops the pending hide, because the bar is being hidden now and a stale timer could
            // cut a later re-show short.
            handler.removeMessages(HIDE_PROGRESS);
            progress_layout.setVisibility(View.GONE);
            image_lock.setVisibility(View.GONE);
            isProgressShow = false;
        } else {
            isProgressShow = true;
            progress_layout.setVisibility(View.VISIBLE);
            // The lock icon is offered only in full screen.
            if (isFullScreen) image_lock.setVisibility(View.VISIBLE);
            showHideProgressInfo();
        }
        if (onVideoClickListener != null) {
            onVideoClickListener.onVideClick(isProgressShow, false);
        }
    }

    /**
     * Window brightness from 0 to 1 captured at the start of a gesture; -1 means not yet read.
     * endGesture resets it so the next gesture reads it again.
     */
    private float mBrightness = -1;
    /**
     * 是否隐藏底部的操作栏
     */
    public boolean for_screen = false;

    /**
     * Both constructors funnel into init, which inflates the layout and wires the controls.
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
     * Throws ClassCastException unless cnx is an AppCompatActivity. Widgets are looked up through
     * Res by name, so every named id must exist in "mycontraller_layout".
     */
    public void init(Context cnx) {
        this.context = (AppCompatActivity) cnx;
        // 获取系统声音变量
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // 获取系统最大音量
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        isCompletion = true;
        // Resets the shared static flag each time a controller is built.
        fullScreen = false;
        // Inflated with a null root, so the XML root's layout params are dropped and MATCH_PARENT
        // is supplied by addView instead.
        View view = LayoutInflater.from(cnx).inflate(Res.getLayoutID("mycontraller_layout"), null);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv_discores = (RelativeLayout) view.findViewById(Res.getWidgetID("tv_discores"));
        image_lock = (ImageView) view.findViewById(Res.getWidgetID("image_lock"));
        show_change_layout = (ShowChangeLayout) view.findViewById(Res.getWidgetID("show_change_layout"));
        view_instructions = (RelativeLayout) view.findViewById(Res.getWidgetID("view_instructions"));
        progress_layout = view.findViewById(Res.getWidgetID("progress_layout"));
        progressbar = view.findViewById(Res.getWidgetID("progressbar"));
        progressview = view.findViewById(Res.getWidgetID("progressview"));
        mediacontroller_seekbar = (SeekBar) view.findViewById(Res.getWidgetID("mediacontroller_seekbar"));
        nowtime_tv = (TextView) view.findViewById(Res.getWidgetID("nowtime_tv"));
        totaltime_tv = (TextView) view.findViewById(Res.getWidgetID("totaltime_tv"));
        //弹幕按钮
        danmu_btn = (ImageButton) view.findViewById(Res.getWidgetID("danmubtn"));
        loading = view.findViewById(Res.getWidgetID("loading"));
        // Captured once as yyyy-MM-dd. Live seek targets are built from it, so after midnight it
        // keeps the old date until a host reassigns the public field.
        currentDate = getCurrentDate();
        // The last progress value and fromUser flag are kept in fields because onStopTrackingTouch
        // receives neither.
        mediacontroller_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress;
            boolean fromUser;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Recorded before the fromUser check, so even a programmatic stop sets the
                // threshold that setProgress waits on.
                seekScrollerTime = progress;
                // Lets setProgress move the thumb again.
                mDragging = false;
                if (!fromUser)
                    // We're not interested in programmatically generated changes to
                    // the progress bar's position.
                    return;
                // In live mode progress is seconds since midnight.
                if (isLive) {
                    int current = getLiveCurrentTime();
                    // 是否不是今天当前时间之后的进度
                    boolean isTodayTime = false;
                    String tempCurrentDate = getCurrentDate();
                    // Example: at 10:00, current is 36000. A drop at 40000 on the same day sends
                    // null, while a drop at 30000 sends currentDate + " 08:20:00".
                    if (tempCurrentDate.equals(currentDate) && progress >= current) {
                        isTodayTime = false;
                    } else {
                        isTodayTime = true;
                    }
                    String seePortion = null;
                    if (isTodayTime) {
                        // Clamped to the day and cut to HH:mm, so the seconds of the drop are
                        // lost.
                        seePortion = liveTimeOfDay(progress);
                        seePortion = currentDate + " " + seePortion + ":00";
                    }
                    if (dragScreenChangeProgressListener != null) {
                        dragScreenChangeProgressListener.onDragScreenChangeProgress(seePortion);
                    }

                } else {
                    generateTime(mDuration * progress / 1000L);
                    if (mInstantSeeking) {
                        // Here progress is milliseconds, because setProgress sets the bar's max to
                        // the player duration. The player seeks only when the value lies in [0,
                        // duration) and watch_tv_flag is off. Otherwise a nonzero value is stored
                        // in newProgress, for setSeekTo, and reported as a string.
                        if (progress < getMaxTime() && progress >= 0 && !watch_tv_flag) {
                            surface_view.seekTo(progress);

                        } else {
                            if (dragScreenChangeProgressListener != null) {
                                if (progress != 0) {
                                    newProgress = progress;
                                    dragScreenChangeProgressListener.onDragScreenChangeProgress(String.valueOf(progress));
                                }
                            }
                        }
                    }
                    if (onSeekChangeListener != null) {
                        onSeekChangeListener.onSeekChange(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops setProgress from overwriting the thumb while the finger holds it.
                mDragging = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int now_progress, boolean fromUser) {
                this.progress = now_progress;
                this.fromUser = fromUser;
                if (isLive) {
                    String progressTime = generateTime(progress, true);
                    nowtime_tv.setText(progressTime);
                } else {
                    nowtime_tv.setText(generateTime(progress));
                }
            }
        });
        // Hides the guide and stores 1 under "watch_tv_instructions", which changeScreen checks
        // before showing it again.
        view_instructions.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                view_instructions.setVisibility(View.GONE);
                Utils.saveIntData(cnx, "watch_tv_instructions", 1);
            }
        });

        // 当前播放的按钮开关
        play_btn = (ImageView) view.findViewById(Res.getWidgetID("play_btn"));
        // Pauses if playing. Otherwise it reloads playUrl after completion or resumes in place,
        // and both resume paths send the same local broadcast.
        play_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (surface_view.isPlaying()) {
                    surface_view.pause();
                    changePlayImage(true);
                } else {
                    // 如果完成了 重新播放
                    if (isCompletion) {
                        if (rePlayListener != null) {
                            rePlayListener.rePlay();
                        }
                        play(playUrl);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.radiomyplay"));
                    } else {
                        surface_view.start();
                        changePlayImage(false);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.radiomyplay"));
                    }
                }
            }
        });
        // Toggles orientation through changeScreen, which ignores presses while locked.
        fullscreen_tv = (View) view.findViewById(Res.getWidgetID("fullscreen_tv"));
        fullscreen_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeScreen();
            }
        });
        // Flips the lock, swaps its icon and hides the bar while locked or shows it when unlocked.
        // It then notifies the listener with the new state and, when locking, schedules the icon
        // to hide.
        image_lock.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isLock = !isLock;
                image_lock.setImageResource(isLock ? Res.getMipMapID("icon_lock") : Res.getMipMapID("icon_unlock"));
                progress_layout.setVisibility(isLock ? View.GONE : View.VISIBLE);
                if (onLockClickListener != null) {
                    onLockClickListener.onLockClick(isLock);
                }
                if (isLock) {
                    toMiss(image_lock);
                }
            }
        });
    }

    /**
     * A public date-time that starts as "yyyy-MM-dd HH:mm". When it is non-null, each tick passes
     * it through Utils with 1000 added and stores the result back, and its time part then drives
     * the live seek bar and elapsed label.
     */
    public String delay;
    /** 当前的日期 */
    public String currentDate;
    /**
     * 播放器准备好时得到的视频时长
     */
    private long mDuation;
    /**
     * Hidden (INVISIBLE, keeping its space) for live playback unless watch_tv_flag is set.
     */
    private View progressview;

    /**
     * Picks the day in this order: date if JsonUtils.checkStringIsNull accepts it, then
     * currentDate under the same check, then today's date built from Calendar. It appends the
     * end-of-day time to the chosen day.
     */
    public String getDayEndtime(String date) {
        if (JsonUtils.checkStringIsNull(date)) {
            return date + " 23:59:59";
        } else {
            if (JsonUtils.checkStringIsNull(currentDate)) {
                return currentDate + " 23:59:59";
            } else {
                Calendar instance = Calendar.getInstance();
                int days = instance.get(Calendar.DAY_OF_MONTH);
                int month = instance.get(Calendar.MONTH) + 1;
                int year = instance.get(Calendar.YEAR);
                return year + "-" + changeTime(month) + "-" + changeTime(days) + "  23:59:59";
            }
        }
    }

    /**
     * Takes milliseconds. For example, 3725000 gives 3725 s, which is 1 h 2 min 5 s and formats as
     * "01:02:05", while 125000 gives "02:05".
     */
    private static String generateTime(long position) {
        int totalSeconds = (int) (position / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * format true means position is already in seconds.
     */
    private static String generateTime(long position, boolean format) {
        return generateTime(position, format, false);
    }

    /**
     * format selects seconds (true) or milliseconds (false). When format is true and hours are
     * nonzero, the result drops seconds: 23850 s gives "06:37". foutHours forces "HH:mm:ss" in
     * every case, giving "06:37:30".
     */
    private static String generateTime(long position, boolean format, boolean foutHours) {
        int totalSeconds = (int) (position / (format ? 1 : 1000));
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            if (!format || foutHours) {
                return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString();
            }
            return String.format(Locale.US, "%02d:%02d", hours, minutes).toString();
        } else {
            if (foutHours) {
                return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                return String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
            }
        }
    }

    /**
     * Clamps to 0..86399 and keeps the first five characters, which are HH:mm. For example, 90000
     * becomes 86399, formats as "23:59:59" and returns "23:59"; -5 becomes 0 and returns "00:00".
     */
    private static String liveTimeOfDay(long seconds) {
        long s = Math.max(0, Math.min(seconds, MAX_DURATION - 1));
        return generateTime(s, true, true).substring(0, 5);
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1. Month and day are zero-padded by changeTime.
     */
    private String getCurrentDate() {
        Calendar instance = Calendar.getInstance();
        int days = instance.get(Calendar.DAY_OF_MONTH);
        int month = instance.get(Calendar.MONTH) + 1;
        int year = instance.get(Calendar.YEAR);
        return year + "-" + changeTime(month) + "-" + changeTime(days);
    }

    /**
     * Shows or hides the tv_discores overlay.
     */
    public void setblockTime(boolean isunlockopen) {
        if (isunlockopen) {
            tv_discores.setVisibility(View.VISIBLE);
        } else {
            tv_discores.setVisibility(View.GONE);
        }
    }

    /**
     * Scroll modes. onScroll picks one per gesture, and onDown resets it to NONE.
     */
    private static final int NONE = 0;
    private static final int VOLUME = 1;
    private static final int BRIGHTNESS = 2;
    private static final int FF_REW = 3;

    @Retention(RetentionPolicy.SOURCE)
    private @interface ScrollMode {
    }

    /**
     * Returns 0 for the left half and 1 for the right. It measures against MyApplication.width in
     * portrait and MyApplication.height otherwise.
     */
    private int changeType(float x) {
        if (isProtrait()) {
            if (x < MyApplication.width / 2) {
                return 0;
            } else {
                return 1;
            }
        } else {
            if (x < MyApplication.height / 2) {
                return 0;
            } else {
                return 1;
            }
        }

    }

    /**
     * The base 0–255 level that setBrightness offsets.
     */
    private int currentLight;

    /**
     * Set by every volume or brightness change. While it is true, getScrollProgress will not start
     * a seek.
     */
    private boolean isChangeVoice;

    /**
     * Moves the music stream by one step, showing the system volume UI with its sound flags.
     */
    private void resetVoice(boolean isVoiceDown) {
        isChangeVoice = true;
        int current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int new_volume = isVoiceDown ? current_volume - 1 : current_volume + 1;

        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, new_volume, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

    }

    /**
     * Adds brightness to currentLight and clamps the sum to 0..255. It then applies sum/255 to
     * this window and writes the level to the system setting. For example, 200 + 80 gives 280,
     * which clamps to 255 and sets window brightness 1.0.
     */
    private void setBrightness(int brightness) {
        isChangeVoice = true;
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        int current = currentLight + brightness;
        if (current < 0) {
            current = 0;
        } else if (current > 255) {
            current = 255;
        }
        float br = current / 255f;
        if (br > 1) {
            br = 1;
        }
        if (br < 0) {
            br = 0;
        }
        lp.screenBrightness = br;
        context.getWindow().setAttributes(lp);
        saveBrightness(current);
        System.out.println("light:" + currentLight + " " + brightness + " " + br + " getScreenBrightness:" + getScreenBrightness());
    }

    /**
     * Settings.System.putInt for brightness requires the WRITE_SETTINGS permission; on newer
     * Android versions, without that grant it throws SecurityException.
     */
    public void saveBrightness(int light) {
        Uri uri = android.provider.Settings.System.getUriFor("screen_brightness");
        android.provider.Settings.System.putInt(context.getContentResolver(), "screen_brightness", light);
        ContentResolver resolver = context.getContentResolver();
        // Tells observers of the brightness URI that the value changed.
        resolver.notifyChange(uri, null);
    }

    /**
     * 判断是竖屏还是横屏
     */
    public boolean isProtrait() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 获取手势拖动改变的时间
     */
    private void getScrollProgress(MotionEvent event, float oldX, float oldY, boolean isDragUp) {
        // 移动的X方向
        int move_x = (int) (event.getX() - oldX);
        // 如果拖动的距离大于50那么可以进行进度的操作
        if (Math.abs(move_x) > 50 && !isChangeVoice) {
            isChangeProgress = true;
            dragChangeProgress(move_x, isDragUp);

        }
    }

    /**
     * 是否进行进度的拖动值
     */
    private boolean isChangeProgress;

    /**
     * 手势进度的改变
     */
    private void dragChangeProgress(int offSet, boolean isDragUp) {
        // Each pixel moves 100 ms; for example, an 80-px drag adds 8000 ms to the current
        // position. The target is clamped to [0, mDuation], and the player seeks only when
        // isDragUp is true. Nothing happens in live mode or before onPrepared has stored a
        // duration.
        if (!isLive) {
            int seekProgress = mediacontroller_seekbar.getProgress();
            long current = getCurrentTime();
            if (0L != mDuation) {
                long newPosition = surface_view.getCurrentPosition() + offSet * 100;
                if (newPosition < 0) {
                    newPosition = 0;
                }
                if (newPosition > mDuation) {
                    newPosition = mDuation;
                }
                // 滑动手指离开屏幕的时候才设置播放器的进度
                if (isDragUp) {
                    surface_view.seekTo((int) newPosition);
                }
            }
        }
    }

    /**
     * Reads the system brightness level and returns 0 when the setting cannot be read.
     */
    public int getScreenBrightness() {
        ContentResolver contentResolver = context.getContentResolver();
        int defVal = 0;
        try {
            return Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    /**
     * Each call makes its own Handler, so repeated taps queue several hides. The lock is checked
     * when each one runs, so unlocking within 5 s keeps the icon.
     */
    private void toMiss(final View view) {
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                if (isLock) view.setVisibility(View.GONE);
            }
        };
        handler.postDelayed(runnable, 5000);
    }

    /**
     * Besides hiding the bar, setting this makes click() ignore taps, so the bar stays hidden.
     */
    public void setProgressHide(boolean for_screen) {
        this.for_screen = for_screen;
        if (for_screen) {
            progress_layout.setVisibility(View.GONE);
        }
    }

    public void showDanmuBtn(boolean showDanmuBtn) {
        danmu_btn.setVisibility(showDanmuBtn ? View.VISIBLE : View.GONE);
    }

    /**
     * The direction comes from the current configuration, not from isFullScreen: portrait switches
     * to landscape and anything else switches to portrait. The listener receives the new state.
     */
    public void changeScreen() {
        if (isLock) {
            return;
        }
        int ori = context.getResources().getConfiguration().orientation; // 获取方向
        isFullScreen = ori == Configuration.ORIENTATION_PORTRAIT;
        if (isFullScreen) {
            // Shows the gesture guide on entering landscape until the user has dismissed it once.
            if (Utils.obtainIntData(context, "watch_tv_instructions", 0) == 0) {
                view_instructions.setVisibility(View.VISIBLE);
            } else {
                view_instructions.setVisibility(View.GONE);
            }
            image_lock.setVisibility(View.VISIBLE);
            changeScreenToLandscape();
            fullscreen_tv.setBackgroundResource(Res.getMipMapID("zoomout"));
        } else {
            view_instructions.setVisibility(View.GONE);
            image_lock.setVisibility(View.GONE);
            changeScreenToPortrait();
            fullscreen_tv.setBackgroundResource(Res.getMipMapID("zoomin"));
        }
        if (screenChangeListener != null) {
            screenChangeListener.onScreenChange(isFullScreen);
        }
    }

    /**
     * 重新设置其屏幕大小
     */
    public void resetScreen() {
        // Forces portrait without touching isFullScreen or notifying screenChangeListener.
        changeScreenToPortrait();
        fullscreen_tv.setBackgroundResource(Res.getMipMapID("zoomin"));
    }

    /**
     * Only when both this and isLive are set is the seek overlay kept hidden during horizontal
     * drags.
     */
    public boolean isLiveVideo = false;

    /**
     * Switching to live removes the pending tick. start, restart and pauseOrStart then skip
     * reposting it, but onPrepared still posts it for every stream.
     */
    public void isLivePlay(boolean live) {
        isLive = live;
        if (isLive) {
            handler.removeCallbacks(runnable);
        }
        if (live && !watch_tv_flag) {
            progressview.setVisibility(View.INVISIBLE);
        } else {
            progressview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the fullscreen window flag and requests landscape first, then stretches parentView and
     * fits the video views to the aspect ratio.
     */
    private void changeScreenToLandscape() {
        // 全屏，隐藏状态栏
        fullScreen = true;
        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置横屏
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        changeSize(parentView, true);
        changeVideoSize(secondaryParent, true);
        changeVideoSize(surface_view, true);
    }

    /**
     * h is the video width/height ratio, corrected by the sample aspect ratio when both parts are
     * positive. In portrait, with a video no wider than MyApplication.width and phonewidth 1080:
     * height = 1080*470/840 = 604, and a 16:9 video gets width 604*1.78, about 1073. Until the
     * surface has a height, the existing params are set again unchanged.
     */
    private void changeVideoSize(final View view, boolean isFullScreen) {

        ViewGroup.LayoutParams lp = view.getLayoutParams();

        if (surface_view.mSurfaceHeight > 0) {
            float h = (float) surface_view.mVideoWidth / surface_view.mVideoHeight;
            if (surface_view.mVideoSarNum > 0 && surface_view.mVideoSarDen > 0) {
                h = h * surface_view.mVideoSarNum / surface_view.mVideoSarDen;
            }
            if (isFullScreen) {

                if (surface_view.mVideoWidth > MyApplication.width) {
                    lp.width = MyApplication.height;
                    lp.height = (int) (MyApplication.height / h);
                } else {
                    // -1 is MATCH_PARENT.
                    lp.height = -1;
                    lp.width = (int) (MyApplication.width * h);
                }
            } else {
                if (surface_view.mVideoWidth > MyApplication.width) {
                    lp.width = MyApplication.width;
                    lp.height = (int) (lp.width / h);
                } else {
                    // phonewidth is set by getScreenSize or by a host through the public field;
                    // while it is 0, this height is 0 as well.
                    lp.height = phonewidth * 470 / 840;
                    lp.width = (int) (phonewidth * 470 / 840 * h);
                }
            }
        }
        view.setLayoutParams(lp);
    }

    /**
     * Clears the fullscreen flag and resizes the views before requesting portrait, the reverse of
     * the landscape order.
     */
    public void changeScreenToPortrait() {
        // 显示状态栏
        fullScreen = false;
        context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        changeSize(parentView, false);
        changeVideoSize(secondaryParent, false);
        changeVideoSize(surface_view, false);
        // 设置竖屏
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * isPause true shows the play icon. The same flag is passed to onPlayListener.
     */
    public void changePlayImage(boolean isPause) {
        play_btn.setBackgroundResource(Res.getMipMapID(isPause ? "btn_play" : "btn_pause"));
        if (onPlayListener != null) {
            onPlayListener.play(isPause);
        }
    }

    /**
     * Full screen uses MATCH_PARENT on both sides. Otherwise the view gets a phonewidth-wide box
     * with a 470/840 height, for example 1080 × 604.
     */
    private void changeSize(View view, boolean isFullScreen) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (isFullScreen) {
            lp.height = -1;
            lp.width = -1;
        } else {
            lp.height = phonewidth * 470 / 840;
            lp.width = phonewidth;
        }
        view.setLayoutParams(lp);
    }

    /**
     * Display dimensions follow the rotation at call time, so calling this in landscape makes
     * phonewidth the long side.
     */
    public void getScreenSize() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        phoneheight = display.getHeight();
        phonewidth = display.getWidth();
    }

    /**
     * Must run before playback or any control, since it stores the views and installs the
     * completion, error, info, prepared and touch listeners and the gesture detector.
     */
    public void setSurface_view(final View parentView, final IjkVideoView surface_view) {
        this.parentView = parentView;
        this.surface_view = surface_view;
        // 设置Renderer
        surface_view.setRender(2);

        parentView.setOnClickListener(clickListener);
        // Stops the tick, shows the full duration, resets the icon and spinners, rewinds and stops
        // playback, then notifies completeListener. If the device is in landscape, it also returns
        // to portrait.
        surface_view.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer arg0) {
                isCompletion = true;
                // Clears both gesture endpoints so that a leftover seek target is not applied to
                // the next stream.
                oldProgress = newProgress = 0;
                handler.removeCallbacks(runnable);
                if (null != nowtime_tv && mDuration > 0) {
                    nowtime_tv.setText(generateTime(mDuration));
                }
                progressbar.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                changePlayImage(true);
                surface_view.seekTo(0);
                surface_view.stopPlayback();
                if (completeListener != null) {
                    completeListener.onCompletion();
                }
                // This local shadows the field. The field is set to false and the listener is told
                // the screen is no longer full.
                boolean isFullScreen = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                if (isFullScreen) {
                    VideoViewController.this.isFullScreen = !isFullScreen;
                    changeScreenToPortrait();
                    if (screenChangeListener != null) screenChangeListener.onScreenChange(!isFullScreen);
                }
            }
        });
        // 在播放过程中碰见错误，视频被中断的处理
        surface_view.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
                return false;// 默认处理
            }
        });
        surface_view.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                switch (what) {
                    // 视屏开始缓冲时候的回调（在滑动以及开始播放的时候触发）
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        // 显示缓冲动画
                        progressbar.setVisibility(View.VISIBLE);
                        break;
                    // 视屏缓冲结束时候的回调
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        // 隐藏缓冲动画
                        progressbar.setVisibility(View.GONE);
                        break;
                }

                return false;
            }
        });
        // Long press is off so that a finger held still before dragging still produces onScroll
        // events.
        mOnGestureListener = new VideoPlayerOnGestureListener(this);
        mGestureDetector = new GestureDetector(context, mOnGestureListener);
        mGestureDetector.setIsLongpressEnabled(false);
        // Stores the duration for dragChangeProgress, fits the views to the now-known video size
        // and starts the auto-hide. It then restarts the tick, removing it first so that only one
        // loop runs, and notifies playListener with empty arguments.
        surface_view.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer arg0) {
                // 隐藏缓冲动画
                progressbar.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                mDuation = arg0.getDuration();
                changeVideoSize(secondaryParent, isFullScreen);
                changeVideoSize(surface_view, isFullScreen);
                showHideProgressInfo();
                if (showHideListnener != null) {
                    showHideListnener.showhide();
                }


                handler.removeCallbacks(runnable);
                handler.post(runnable);
                if (playListener != null) { // 弹幕
                    playListener.onPlay(null, 0, null, false);
                }

            }
        });
        // ACTION_UP is handled before the detector sees it, so onEndFF_REW fires even when the
        // detector consumes the event. When the detector reports the event as handled, the switch
        // below is skipped.
        surface_view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    is_down_end = true;
                    if (hasFF_REW) {
                        if (mVideoGestureListener != null) {
                            mVideoGestureListener.onEndFF_REW(event);
                        }
                        hasFF_REW = false;
                    }
                }
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                // On lift, any seek is applied through endGesture, then the bar is toggled as in
                // click(), except that the listener gets (false, true).
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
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
                                    if (isFullScreen) image_lock.setVisibility(View.VISIBLE);
                                    hideProgress();
                                }
                            }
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

    public interface OnSeekChangeListener {
        void onSeekChange(int seekTime);
    }

    //结束时的进度
    public int newProgress;
    //开始时的进度
    public int oldProgress = 0;
    //是否进行了快进快退
    private boolean hasFF_REW = false;
    /**
     * How many pixels |dx| must exceed |dy| on the first scroll event for the gesture to become a
     * seek. Inside FF_REW a local float of the same name shadows it.
     */
    private int offsetX = 1;
    private final String TAG = "gesturetestm";

    private GestureDetector mGestureDetector;
    private VideoGestureListener mVideoGestureListener;
    private VideoPlayerOnGestureListener mOnGestureListener;
    /**
     * Chosen on the first scroll event of a gesture and kept until the next onDown.
     */
    private @ScrollMode
    int mScrollMode = NONE;
    /**
     * True from ACTION_UP until the next onDown. getPlay reports to the drag listener only while
     * it is set, and ACTION_UP sets it before endGesture runs.
     */
    public boolean is_down_end = false;

    /**
     * Inner class, so it reads and writes the outer controller's gesture state directly.
     */
    public class VideoPlayerOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        private VideoViewController videoGestureRelativeLayout;

        public VideoPlayerOnGestureListener(VideoViewController videoGestureRelativeLayout) {
            this.videoGestureRelativeLayout = videoGestureRelativeLayout;
        }

        @Override
        public boolean onContextClick(MotionEvent e) {
            Log.d(TAG, "onContextClick: ");
            return true;
        }

        /**
         * Forwards double taps to mVideoGestureListener, if one is set.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.d(TAG, "onDoubleTap: ");
            if (mVideoGestureListener != null) {
                mVideoGestureListener.onDoubleTapGesture(e);
            }
            return super.onDoubleTap(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.d(TAG, "onLongPress: ");
            super.onLongPress(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            Log.d(TAG, "onDoubleTapEvent: ");
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Log.d(TAG, "onDown: ");
            // A new drag starts from the current player position.
            // Completion resets both values to 0.
            oldProgress = getCurrentTime();
            hasFF_REW = false;
            is_down_end = false;
            mScrollMode = NONE;
            if (mVideoGestureListener != null) {
                mVideoGestureListener.onDown(e);
            }
            // Returning true makes the touch listener return at once for ACTION_DOWN.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d(TAG, "onSingleTapUp: ");
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.d(TAG, "onFling: ");
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        /**
         * The first scroll event only chooses the mode; its effect starts with the next event.
         * Example: a first move with distanceX 12 and distanceY 3 gives 12 - 3 = 9, which exceeds
         * 1, so the mode becomes FF_REW.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            Log.d(TAG, "onScroll: e1:" + e1.getX() + "," + e1.getY());
            Log.d(TAG, "onScroll: e2:" + e2.getX() + "," + e2.getY());
            Log.d(TAG, "onScroll: X:" + distanceX + "  Y:" + distanceY);

            final float oldX = e1.getX();
            final float oldY = e1.getY();
            final int y = (int) e2.getY();
            // The window height normalises vertical drags into fractions.
            Display disp = context.getWindowManager().getDefaultDisplay();
            int windowWidth = disp.getWidth();
            int windowHeight = disp.getHeight();
            switch (mScrollMode) {
                case NONE:
                    Log.d(TAG, "NONE: ");
                    //当手指第一次开始触摸屏幕时
                    if (Math.abs(distanceX) - Math.abs(distanceY) > offsetX) { //横向拖动超过纵向offsetX个像素，视作滑动进度
                        mScrollMode = FF_REW;
                    } else if (oldX < getWidth() / 2) { //根据触摸的位置判断是调节亮度还是调节音量
                        mScrollMode = BRIGHTNESS;
                    } else {
                        mScrollMode = VOLUME;
                    }
                    break;
                case BRIGHTNESS:
                    Log.d(TAG, "BRIGHTNESS: ");
                    if (mVideoGestureListener != null) {
                        mVideoGestureListener.onBrightnessGesture(e1, e2, distanceX, distanceY);
                    }
                    // oldY - y is the total upward travel since touch-down, so upward drags
                    // brighten. It is added to the brightness captured at the start: 480 px up on
                    // a 1920-px window adds 0.25.
                    onBrightnessSlide((float) (oldY - y) / windowHeight);
                    break;

                case VOLUME:
                    Log.d(TAG, "VOLUME: ");
                    if (mVideoGestureListener != null) {
                        mVideoGestureListener.onVolumeGesture(e1, e2, distanceX, distanceY);
                    }
                    // Same fraction, scaled by mMaxVolume. For example, 0.25 with a maximum of 15
                    // raises the volume 3 steps above its starting level.
                    onVolumeSlide((float) (oldY - y) / windowHeight);
                    break;
                case FF_REW:

                    if (mVideoGestureListener != null) {
                        mVideoGestureListener.onFF_REWGesture(e1, e2, distanceX, distanceY);
                    }
                    // Total horizontal travel from touch-down, not the per-event distance.
                    float offsetX = e2.getX() - e1.getX();
                    //移动的距离大于0，表示快进；小于0，则表示快退
                    if (offsetX > 0) {
                        show_change_layout.setImageResource(Res.getMipMapID("fast_forward"));
                        //根据偏移量来计算进度
                        newProgress = (int) (oldProgress + (offsetX / getWidth()) * getMaxTime());
                    } else {
                        show_change_layout.setImageResource(Res.getMipMapID("fast_back"));
                        //根据偏移量来计算进度
                        newProgress = (int) (oldProgress + (offsetX / getWidth()) * getMaxTime());
                        if (newProgress < 0) {
                            newProgress = 0;
                        }
                    }
                    if (!isLiveVideo || !isLive) {
                        show_change_layout.show();
                    }
                    // Live seeks cover one day in milliseconds. oldProgress is replaced on every
                    // event by the current time of day, so live targets are measured from now.
                    int duration = MAX_DURATION * 1000;
                    if (isLive) {
                        final int current = getLiveCurrentTime();
                        duration = MAX_DURATION * 1000;
                        oldProgress = current * 1000;
                    } else {
                        duration = getMaxTime();
                    }
                    // Travel is divided by MyApplication.height in full screen and by
                    // MyApplication.width otherwise. On-demand example: duration 600000, width
                    // 1080, start 120000, +270 px gives 120000 + 0.25*600000 = 270000. Live
                    // example: at 10:00, -540 px of 1080 gives 36,000,000 - 43,200,000 =
                    // -7,200,000. The live value is not clamped here; getPlay later clamps it to
                    // "00:00".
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
                        if (newProgress < 0) {
                            newProgress = 0;
                        }
                        // The overlay updates only below the duration. newProgress itself is not
                        // capped, and getPlay checks it against getMaxTime.
                        if (newProgress < duration) {
                            show_change_layout.setProgress(newProgress);
                        }
                    }
                    show_change_layout.setDuration(duration);
                    // Tells the touch listener to fire onEndFF_REW on lift.
                    hasFF_REW = true;
                    Log.d(TAG, "FF_REW: ");
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Log.d(TAG, "onShowPress: ");
            super.onShowPress(e);
        }

        /**
         * Fires only after the double-tap window has passed.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.d(TAG, "onSingleTapConfirmed: ");
            if (mVideoGestureListener != null) {
                mVideoGestureListener.onSingleTapGesture(e);
            }
            return super.onSingleTapConfirmed(e);
        }

    }

    public interface OnCompleteListener {
        void onCompletion();
    }

    public OnCompleteListener completeListener;

    /**
     * Applies a seek only if the gesture was in seek mode. Clearing the cached volume and
     * brightness makes the next gesture re-read the system values.
     */
    private void endGesture() {
        if (mScrollMode == FF_REW) {
            getPlay();
        }
        // 音量
        mVolume = -1;
        // 亮度
        mBrightness = -1f;
    }

    /**
     * Does nothing when no scroll mode was chosen.
     */
    private void getPlay() {
        if (mScrollMode == NONE) {
            return;
        }
        if (isLive) {
            getLiveCurrentTime();
            // newProgress is in ms, so dividing by 1000 gives seconds of the day. The value is
            // kept within one day and formatted as HH:mm, so seconds are
            // dropped and ":00" is appended. Example: 23,850,000 → 23850 → "06:37" → currentDate +
            // " 06:37:00".
            String seePortion = liveTimeOfDay(newProgress / 1000);
            seePortion = currentDate + " " + seePortion + ":00";
            if (dragScreenChangeProgressListener != null && is_down_end) {
                dragScreenChangeProgressListener.onDragScreenChangeProgress(seePortion);
            }
        } else {
            // Zero targets are not reported, and nothing is reported before the finger lifts.
            if (dragScreenChangeProgressListener != null && is_down_end) {
                if (newProgress != 0) {
                    dragScreenChangeProgressListener.onDragScreenChangeProgress(String.valueOf(newProgress));
                }
            }
            // Seeks locally only within [0, duration) and when watch_tv_flag is off. Clearing
            // seekScrollerTime stops setProgress from holding at an old seek bar drop.
            if (newProgress < getMaxTime() && newProgress >= 0 && !watch_tv_flag) {
                surface_view.seekTo(newProgress);
                seekScrollerTime = 0;
            }
        }
    }

    /**
     * Stream volume at the start of a gesture; -1 means not yet read. endGesture resets it.
     */
    private int mVolume = -1;
    /**
     * Cached by getMaxTime on every call.
     */
    public int max = 0;


    /**
     * 滑动改变声音大小
     */
    private void onVolumeSlide(float percent) {
        // The drag fraction is scaled by mMaxVolume and added to the starting volume, then clamped
        // to 0..mMaxVolume. It is applied without system UI flags.
        isChangeVoice = true;
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0) {
                mVolume = 0;
            }
        }
        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume) {
            index = mMaxVolume;
        } else if (index < 0) {
            index = 0;
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

    }

    /**
     * 滑动改变亮度
     */
    private void onBrightnessSlide(float percent) {
        // A negative window brightness means the window follows the system setting, so such a
        // value, or 0, starts the drag at 0.5. The result is kept within 0.01..1.0.
        isChangeVoice = true;
        if (mBrightness < 0) {
            mBrightness = context.getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f) {
                mBrightness = 0.50f;
            }
            if (mBrightness < 0.01f) {
                mBrightness = 0.01f;
            }

        }
        WindowManager.LayoutParams lpa = context.getWindow().getAttributes();
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        context.getWindow().setAttributes(lpa);
    }

    /**
     * Called with (visible, false) from click() and (false, true) from surface touches.
     */
    public interface OnVideoClickListener {
        void onVideClick(boolean showProgress, boolean show);
    }

    public OnVideoClickListener onVideoClickListener;

    /**
     * 隐藏进度条的消息
     */
    private static final int HIDE_PROGRESS = 1;

    /**
     * Restarts the 5-s auto-hide timer, so repeated shows push the hide back.
     */
    private void hideProgress() {
        if (handler != null) {
            handler.removeMessages(HIDE_PROGRESS);
            handler.sendEmptyMessageDelayed(HIDE_PROGRESS, 5000);
        }
    }

    /**
     * The same timer restart, without the null check.
     */
    private void showHideProgressInfo() {
        handler.removeMessages(HIDE_PROGRESS);
        handler.sendEmptyMessageDelayed(HIDE_PROGRESS, 5000);
    }

    /**
     * Stops the tick and playback, clears item and position, and hides the container. It returns
     * to portrait only when in landscape, without updating isFullScreen or notifying any listener.
     */
    public void resetPlayer() {
        handler.removeCallbacks(runnable);
        position = -1;
        surface_view.stopPlayback();
        changePlayImage(true);
        currentItem = null;
        parentView.setVisibility(View.GONE);
        boolean isLandScape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandScape) {
            changeScreenToPortrait();
        }
    }


    /**
     * Same as resetPlayer but leaves the orientation as it is.
     */
    public void resetLivePlayer() {
        handler.removeCallbacks(runnable);
        position = -1;
        surface_view.stopPlayback();
        changePlayImage(true);
        currentItem = null;
        parentView.setVisibility(View.GONE);
        boolean isLandScape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Player duration in milliseconds, also cached in max.
     */
    public int getMaxTime() {
        max = surface_view.getDuration();
        return surface_view.getDuration();
    }

    public int getCurrentTime() {
        return surface_view.getCurrentPosition();
    }

    /**
     * Applies the target stored by the seek bar fallback or by the last gesture.
     */
    public void setSeekTo() {
        surface_view.seekTo(newProgress);
    }

    /**
     * The player position read on the latest tick.
     */
    long seek_position = 0;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch.
     */
    private boolean mDragging;


    /**
     * Returns 0 when there is no player or while dragging, and returns seekScrollerTime while the
     * player lags behind a drop. Otherwise it updates the bar, the labels and the listener, and
     * returns the position clamped to the duration.
     */
    private long setProgress() {
        if (surface_view == null || mDragging)
            return 0;
        seek_position = surface_view.getCurrentPosition();
        if (seek_position < seekScrollerTime) {
            return seekScrollerTime;
        }
        long duration = surface_view.getDuration();
        String mDelay = null;
        if (null != delay) {
            long realTime = Utils.calcTimeDiff(delay + ":00", "yyyy-MM-dd HH:mm:ss") + 1000;
            mDelay = Utils.changeTimestamp2Date(String.valueOf(realTime), "yyyy-MM-dd HH:mm:ss");
            delay = mDelay;
        }
        if (mediacontroller_seekbar != null) {
            if (isLive) {
                mediacontroller_seekbar.setMax(MAX_DURATION); // 这个是一天的时间
                if (mDelay != null) {
                    // The time part is split into hours, minutes and seconds and turned into
                    // seconds of the day. For example, "06:37:30" gives 21600 + 2220 + 30 = 23850.
                    String[] split = mDelay.split(" ");
                    String[] split4 = split[1].split(":");
                    int startTime = Integer.parseInt(split4[0]) * 3600 + Integer.parseInt(split4[1]) * 60 + Integer.parseInt(split4[2]);
                    mediacontroller_seekbar.setProgress(startTime);
                } else if (isLive) {
                    mediacontroller_seekbar.setProgress(getLiveCurrentTime());
                }

            } else {
                // On-demand bar in milliseconds. The secondary progress shows the buffered share:
                // duration 600000 at 40 % gives 240000.
                mediacontroller_seekbar.setMax((int) duration);
                mediacontroller_seekbar.setProgress((int) seek_position);
                int percent = surface_view.getBufferPercentage();
                mediacontroller_seekbar.setSecondaryProgress((int) (duration * percent / 100));
            }
        }
        mDuration = duration;
        if (totaltime_tv != null) {
            if (isLive) {
                // The live total is fixed at the end of the day.
                totaltime_tv.setText("23:59:59");
            } else {
                totaltime_tv.setText(generateTime(mDuration));
            }
        }
        long realPlayTime = seek_position;
        if (nowtime_tv != null) {
            // Keeps the label and the listener value within the duration.
            if (seek_position > mDuration) {
                realPlayTime = mDuration;
            }
            // The elapsed label takes the delay time first, then the wall clock in live mode, then
            // the player position.
            if (!TextUtils.isEmpty(mDelay)) {
                nowtime_tv.setText(mDelay.split(" ")[1]);
            } else if (isLive) {
                nowtime_tv.setText(getCurrentTimeValue());
            } else {
                nowtime_tv.setText(generateTime(realPlayTime));
            }
        }
        if (progressListener != null) {
            progressListener.onPlayProgress(realPlayTime);
        }
        return realPlayTime;
    }

    /**
     * Seconds since local midnight. For example, 10:15:30 gives 36000 + 900 + 30 = 36930.
     */
    private int getLiveCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        return hour * 3600 + minute * 60 + seconds;
    }

    /**
     * Wall-clock time as zero-padded HH:mm:ss.
     */
    private String getCurrentTimeValue() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        return changeTime(hour) + ":" + changeTime(minute) + ":" + changeTime(seconds);
    }

    /**
     * Pads single digits only: 7 becomes "07" and 12 stays "12".
     */
    private String changeTime(int time) {
        return time < 10 ? "0" + time : String.valueOf(time);
    }

    public OnPlayProgressListener progressListener;

    public interface OnPlayProgressListener {
        void onPlayProgress(long playProgress);
    }

    /**
     * Records the list item and position, then plays url; isDarm is not used here.
     */
    public void play(View view, int pos, String url, boolean isDarm) {
        this.currentItem = view;
        position = pos;
        play(url);
    }

    /**
     * The container size and zoom icon follow the current configuration. Each call installs a new
     * TableLayout as the HUD. The progress tick is not posted here; onPrepared starts it.
     */
    public void play(String url) {
        // Clears the last seek-bar drop so it does not hold the new stream's progress. startPlay
        // clears it too.
        seekScrollerTime = 0;
        playUrl = url;
        setVisibility(View.VISIBLE);
        boolean is_landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        fullscreen_tv.setBackgroundResource(Res.getMipMapID(is_landscape ? "zoomout" : "zoomin"));
        changeSize(parentView, is_landscape);
        changePlayImage(false);
        parentView.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        TableLayout hudView = new TableLayout(context);
        surface_view.setHudView(hudView);
        surface_view.setVideoPath(url);
        surface_view.requestFocus();
        surface_view.start();
        isCompletion = false;
    }

    /**
     * Same as play, except that it also refits surface_view. Before the video size is known, that
     * refit only reapplies the existing params.
     */
    public void startPlay(String url) {
        seekScrollerTime = 0;
        playUrl = url;
        setVisibility(View.VISIBLE);
        boolean is_landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        fullscreen_tv.setBackgroundResource(Res.getMipMapID(is_landscape ? "zoomout" : "zoomin"));
        changeSize(parentView, is_landscape);
        changeVideoSize(surface_view, is_landscape);
        changePlayImage(false);
        parentView.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        TableLayout hudView = new TableLayout(context);
        surface_view.setHudView(hudView);
        surface_view.setVideoPath(playUrl);
        surface_view.requestFocus();
        surface_view.start();
        isCompletion = false;
    }

    /**
     * Resumes playback. The tick is restarted only for on-demand streams.
     */
    public void start() {
        changePlayImage(false);
        surface_view.start();
        isCompletion = false;
        if (!isLive) {
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
    }

    /**
     * Null-safe and leaves the icon unchanged; pauseAndChangePlayImage also switches the icon.
     */
    public void pause() {
        if (null != surface_view) {
            surface_view.pause();
            handler.removeCallbacks(runnable);
        }
    }

    public void pauseAndChangePlayImage() {
        changePlayImage(true);
        pause();
    }

    /**
     * Does nothing if already playing. Otherwise it seeks to position in milliseconds and then
     * starts.
     */
    public void restart(int position) {
        if (surface_view.isPlaying()) {
            return;
        }
        changePlayImage(false);
        surface_view.seekTo(position);
        surface_view.start();
        isCompletion = false;
        if (!isLive) {
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
    }

    /**
     * Null-safe: returns false before setSurface_view.
     */
    public boolean isPlaying() {
        if (null != surface_view) {
            return surface_view.isPlaying();
        }

        return false;
    }

    /**
     * The tick is removed first, so pausing leaves it stopped and resuming an on-demand stream
     * posts exactly one loop.
     */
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

    /**
     * Stops the tick and playback and shows the play icon. isCompletion is left unchanged.
     */
    public void stop() {
        changePlayImage(true);
        handler.removeCallbacks(runnable);
        surface_view.stopPlayback();
    }

    /**
     * Receives true when entering full screen and false when leaving it.
     */
    public interface OnScreenChangeListener {
        void onScreenChange(boolean isFullScreen);
    }

    // 用于添加弹幕的播放数据
    public interface OnPlayListener {
        /**
         * Called from onPrepared with (null, 0, null, false).
         */
        void onPlay(View view, int pos, String url, boolean isDarm);
    }

    /**
     * Receives changePlayImage's flag, so true means paused.
     */
    public interface OnPlayOpenListener {

        public void play(boolean isPlay);
    }

    public interface OnDanmuOpenListener {
        void onDanmuOpen(boolean isOpen);
    }

    // 隐藏显示的事件
    public interface ShowHideListnener {
        /**
         * Called once per prepared stream.
         */
        void showhide();
    }

    public ShowHideListnener showHideListnener;

    /**
     * Called before the play button reloads the stream after completion.
     */
    public interface OnRePlayListener {
        void rePlay();
    }

    public interface OnLockClickListener {
        /**
         * Receives the lock state after the toggle.
         */
        void onLockClick(boolean isLock);
    }

    public interface OnDragScreenChangeProgressListener {
        /**
         * The argument is a date-time string or null in live mode, and a millisecond count as text
         * otherwise.
         */
        void onDragScreenChangeProgress(String progress);
    }


}
