/*
 * Base service for audio playback on IjkMediaPlayer, with a foreground media notification.
 * playMusic(url) loads cover art, builds or refreshes the notification, requests audio focus and
 * prepares the player on a worker thread. That thread is synchronized on the service, and
 * onDestroy releases the player under the same lock. Player callbacks and a Handler then send
 * ONPLAY local broadcasts, and a REFRESH_PROGRESS message is re-posted every refreshDelay ms while
 * audio plays. Notification buttons and other callers return as start commands carrying
 * FLAG_ACTION. Subclasses supply the title, EPG text, image URL and the button intent. Local
 * broadcasts go through the context set by setContext.
 */
package com.android.jsbcmasterapp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public abstract class MusicPlayService extends Service implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener {
    public static final String RADIO_ONPLAY = "com.android.jsbcmasterapp.radiomyplay";//电台更新进度
    public static final String ONPLAY = "com.android.jsbcmasterapp.myplay";//直播和点播普通更新进度
    /**
     * REFRESH_PROGRESS, PLAY_ERROR, CHANGE_PLAY and NOTIFY_STOP are Handler message codes.
     * STOP_PLAY, NEXT_PLAY and START_OR_PAUSE_PLAY are FLAG_ACTION values read by onStartCommand.
     */
    public static final int PLAY_ERROR = 1;
    public static final int REFRESH_PROGRESS = 0;
    public static final int START_OR_PAUSE_PLAY = 7;
    public static final int NEXT_PLAY = 6;
    public static final int STOP_PLAY = 4;
    public static final int CHANGE_PLAY = 3;
    public static final int NOTIFY_STOP = 2;

    /**
     * Extra key read by onStartCommand. A missing key gives -1, which matches no case, so such an
     * intent changes nothing.
     */
    public static final String FLAG_ACTION = "action";

    /**
     * BUFFERING_START and BUFFERING_END go out through LocalBroadcastManager from the info
     * listener. BUFFERING_ERROR goes out through the global sendBroadcast in onError.
     */
    public static final String ON_BUFFERING = "com.android.myplay_buffering";
    public static final String BUFFERING_STATUS = "buffering_status";
    public static final int BUFFERING_START = 0;
    public static final int BUFFERING_END = 1;
    public static final int BUFFERING_ERROR = 2;

    public static final String TAG = "MusicPlayService";

    /**
     * Milliseconds between progress ticks. With 10000, an ONPLAY broadcast goes out about every 10
     * s while playing.
     */
    public int refreshDelay = 10000;//默认10秒钟刷新

    /**
     * Created once in onCreate. It is released and nulled in onDestroy while holding the service's
     * monitor, the same lock the playMusic worker holds.
     */
    private IjkMediaPlayer mIjkMediaPlayer = null;//ijkMediaPlayer控制器

    /**
     * Used for every LocalBroadcastManager call and for registering radioReceiver. onCreate
     * registers the receiver only if this is already set.
     */
    protected Context context;
    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isPlaying;//是否播放
    public boolean isPause;//是否暂停
    public boolean isPlayError;//是否播发错误
    public boolean isPauseByAudiofocusLoss;//是否因失去音频焦点而暂停
    public String url;//播放的url

    private Notification updateNotification;
    private NotificationManager updateNotificationMgr;
    /**
     * Used as both the id of the posted notification and, as the string "10101", its channel id.
     */
    private int notificationId = 10101;
    private PendingIntent updatePendingIntent;
    public Bitmap currentBitMap;

    private int currenPlayIndex = -1;//当前播放的栏目的索引
    public boolean isBroadcast = true;
    public boolean isLive;//是否直播播放
    public boolean playLiveBack;//是否回看或回放
    public boolean liveSeekToPlayBack;
    /**
     * Last known position in ms. Each tick and each seek update it, and getCurrentPlayDuration
     * returns it when the player is not playing.
     */
    private int currentTime = 0;
    private int playTime;//总共播放时长 若为直播播放回看或回放后时长才开始记录。


    public AudioManager audiomanager;//音频管理者

    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26+ the service goes foreground at once with a minimal notification on the
            // player channel. createNotification later posts the real one under notificationId.
            NotificationChannel channel = new NotificationChannel(String.valueOf(notificationId), "MusicPlayService", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(false);
            channel.enableLights(true);
            // A channel created again under an existing id keeps its first sound and light
            // settings, so these apply on first creation only.
            channel.setSound(null, null);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            startForeground(1, new Notification.Builder(this, String.valueOf(notificationId)).setSmallIcon(Res.getDrawableID("audioplaynormal")).build());
        }

        // onDestroy unregisters under the same null check, so both depend on context being set
        // before these calls run.
        if (null != context) {
            LocalBroadcastManager.getInstance(context).registerReceiver(radioReceiver, new IntentFilter(RADIO_ONPLAY));
        }

        audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The service itself handles the prepared, completion, error and buffering-update
        // callbacks. Only the info listener is a separate object.
        if (mIjkMediaPlayer == null) {
            mIjkMediaPlayer = new IjkMediaPlayer();
            mIjkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mIjkMediaPlayer.setOnBufferingUpdateListener(this);
            mIjkMediaPlayer.setOnPreparedListener(this);
            mIjkMediaPlayer.setOnCompletionListener(this);
            mIjkMediaPlayer.setOnErrorListener(this);
            mIjkMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {

                    switch (what) {
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ON_BUFFERING).putExtra(BUFFERING_STATUS, BUFFERING_START));
                            break;

                        case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ON_BUFFERING).putExtra(BUFFERING_STATUS, BUFFERING_END));
                            break;
                    }
                    return false;
                }
            });
        }
    }

    //处理通知栏及外部发来的停止、下一首、播放或暂停指令
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, which this check
        // skips.
        if (intent != null) {
            switch (intent.getIntExtra(FLAG_ACTION, -1)) {
                case STOP_PLAY:
                    exit();
                    break;
                case NEXT_PLAY:
                    nextMusic();
                    break;
                case START_OR_PAUSE_PLAY:
                    setStartOrPausePlay();
                    break;
            }
        }
        return START_STICKY;
    }

    public boolean isLive() {
        return isLive;
    }

    //释放播放器
    public void exit() {
        // The notification is cancelled and foreground is left before the player stops and the
        // service ends.
        cancelNotification();
        stopForeground(true);
        stopPlay();
        stopSelf();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Playback counts as started only here. CHANGE_PLAY sends an ONPLAY broadcast with the
        // ischange extra, and refreshProgress starts the tick loop.
        isPlaying = true;
        handler.sendEmptyMessage(CHANGE_PLAY);

        Message msg = new Message();
        msg.what = CHANGE_PLAY;
        refreshProgress();
    }


    //播放完毕
    @Override
    public void onCompletion(IMediaPlayer mp) {
        // A delay of 0 sends one ONPLAY and cancels pending ticks without scheduling another.
        refreshProgress(0);
        // Moves to the next item only when NetTools reports a network state other than 0.
        // nextMusic does nothing in this class.
        if (NetTools.getInstance().getNetworkState(getApplicationContext()) != 0) {
            nextMusic();
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {

        // The latch allows one error broadcast per playMusic call, since playMusic clears it.
        if (!isPlayError) {
            isPlayError = true;
            sendBroadcast(new Intent(ON_BUFFERING).putExtra(BUFFERING_STATUS, BUFFERING_ERROR));
        }
        return true;
    }

    public int getDuration() {
        // Values are in ms, narrowed from long to int. Without a player the result is 0.
        return mIjkMediaPlayer != null ? (int) mIjkMediaPlayer.getDuration() : 0;
    }

    public int getCurrentPlayDuration() {
        // While paused or stopped this returns the last ticked or sought position rather than
        // asking the player.
        return (mIjkMediaPlayer != null && mIjkMediaPlayer.isPlaying()) ? (int) mIjkMediaPlayer.getCurrentPosition() : currentTime;
    }


    /**
     * 设置当前播放的栏目的索引
     */
    public void setCurrenPlayIndex(int currenPlayIndex) {
        this.currenPlayIndex = currenPlayIndex;
    }

    /*
     * 获取当前播放的栏目
     */
    public int getCurrenPlayIndex() {
        return currenPlayIndex;
    }


    public boolean isPlayLiveBack() {
        return playLiveBack;
    }

    //发送更新进度
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_PROGRESS:
                    // A tick reschedules only while isPlaying is set and the player is actually
                    // playing. After a pause, the next tick finds it idle and the loop ends until
                    // refreshProgress is called again.
                    if (isPlaying && mIjkMediaPlayer != null) {
                        if (mIjkMediaPlayer.isPlaying()) {
                            currentTime = (int) mIjkMediaPlayer.getCurrentPosition();
                            if (!isLive || playLiveBack) {//直播回看
                                playTime += 1000;
                            }
                            refreshProgress();
                        }
                    }
                    break;
                case PLAY_ERROR:
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ONPLAY).putExtra("error", true));
                    break;
                case CHANGE_PLAY:
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ONPLAY).putExtra("ischange", true));
                    break;
                case NOTIFY_STOP:
                    resetNotificationImageView(Res.getDrawableID("n_play_stop_btn"));
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /*
     * 更新进度
     */
    private void refreshProgress() {
        refreshProgress(refreshDelay);
    }

    public void refreshProgress(int delay) {
        // isBroadcast stops only the ONPLAY broadcast. Ticks are still scheduled.
        if (isBroadcast) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ONPLAY));
        }

        if (handler != null) {
            // Removing pending ticks first keeps at most one REFRESH_PROGRESS queued. A delay of 0
            // or less therefore only cancels.
            handler.removeMessages(REFRESH_PROGRESS);
            if (delay > 0) {
                handler.sendEmptyMessageDelayed(REFRESH_PROGRESS, delay);
            }
        }
    }


    public void setRefreshDelay(int refreshDelay) {
        // The countdown restarts at once with the new delay instead of waiting out the old one.
        this.refreshDelay = refreshDelay;
        refreshProgress();
    }

    public void playMusic(final String url) {
        // The url is stored before the worker starts so the worker can compare against it. If
        // playMusic or stopPlay runs again first, the older worker sees a different url and skips,
        // so only the latest url is prepared.
        this.url = url;
        getCurrentBitMap();
        isPlayError = false;
        isPause = false;
        createNotification();//创建通知栏
        requestAudioFocus();
        new Thread() {
            @Override
            public void run() {
                synchronized (MusicPlayService.this) {
                    try {
                        if (null != mIjkMediaPlayer && TextUtils.equals(url, MusicPlayService.this.url)) {
                            isPlaying = false;
                            // reset returns a used player to its idle state, which setDataSource
                            // needs.
                            mIjkMediaPlayer.reset();
                            mIjkMediaPlayer.setDataSource(url);
                            mIjkMediaPlayer.prepareAsync();
                            mIjkMediaPlayer.start();
                            handler.sendEmptyMessage(NOTIFY_STOP);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure during setup becomes an ONPLAY broadcast with error set to
                        // true.
                        handler.sendEmptyMessage(PLAY_ERROR);
                    }
                }
            }
        }.start();
    }

    public void nextMusic() {
    }


    public void movePlay(int msec) {
        // Seeking is ignored for plain live playback and allowed for on-demand or lookback.
        if (mIjkMediaPlayer != null && ((!isLive || playLiveBack))) {
            mIjkMediaPlayer.seekTo(msec);
            currentTime = msec;
        }
    }


    public void stopPlay() {
        // A null url also makes any worker from playMusic that has not run yet skip its setup.
        url = null;
        if (mIjkMediaPlayer != null) {
            mIjkMediaPlayer.stop();
            isPause = true;
            isPlaying = false;
        }
        isLive = false;
        playLiveBack = false;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ONPLAY));
        // This cancels progress ticks after the final ONPLAY broadcast.
        refreshProgress(0);
        cancelNotification();
        stopForeground(true);
    }


    public void noMoreToPlay() {
        // Only the state flags change here; the player and notification are left as they are. The
        // tick scheduled by refreshProgress finds isPlaying false and does not repeat.
        isPause = true;
        isPlaying = false;
        isLive = false;
        playLiveBack = false;
        refreshProgress();
    }

    public void pausePlay() {
        if (mIjkMediaPlayer != null) {
            mIjkMediaPlayer.pause();
        }
        isPause = true;
        resetNotificationImageView(Res.getDrawableID("n_play_btn"));
        refreshProgress();
    }

    /*
     * 设置播放或暂停播放
     */
    public boolean setStartOrPausePlay() {
        // Nothing happens until onPrepared has set isPlaying. In that case the current isPause is
        // returned unchanged.
        if (isPlaying && null != mIjkMediaPlayer) {
            if (mIjkMediaPlayer.isPlaying()) {
                mIjkMediaPlayer.pause();
                isPause = true;
                resetNotificationImageView(Res.getDrawableID("n_play_btn"));
            } else {
                // On resume it broadcasts start, restarts the player and takes focus back. It then
                // sends actions 117 and 116 on the shared local action and releases PlayerUtils'
                // player before updating the button.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ONPLAY).putExtra(FLAG_ACTION, "start"));
                mIjkMediaPlayer.start();
                requestAudioFocus();
                isPause = false;

                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 117));
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 116));
                PlayerUtils.getInstance().release();
                resetNotificationImageView(Res.getDrawableID("n_play_stop_btn"));
            }
            refreshProgress();
        }
        // true means playback is now paused.
        return isPause;
    }

    /**
     * 电台开始播放时暂停当前播放
     */
    BroadcastReceiver radioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any RADIO_ONPLAY local broadcast pauses this service through pausePlay.
            pausePlay();
        }
    };


    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN://重新获得焦点

                    // Regaining focus resumes only a pause caused by focus loss, so a pause the
                    // user chose stays paused.
                    if (isPauseByAudiofocusLoss) {
                        mIjkMediaPlayer.start();
                    }
                    isPauseByAudiofocusLoss = false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS://长时间丢失焦点
                    isPauseByAudiofocusLoss = true;
                    // After a permanent loss, focus is abandoned. Regaining it needs a new
                    // requestAudioFocus, which playMusic and the resume path perform.
                    audiomanager.abandonAudioFocus(audioFocusChangeListener);
                    pauseRadio();

                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://短暂性丢失焦点
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK://可降低音量的短暂性丢失焦点
                    isPauseByAudiofocusLoss = true;
                    pauseRadio();
                    break;

            }
        }
    };

    private void createNotification() {
        // A non-null manager means the notification is built. cancelNotification nulls it, so the
        // next play rebuilds it and re-enters the foreground.
        if (updateNotificationMgr == null) {
            initNotification();
            startForeground(notificationId, updateNotification);
        }
        resetNotificationImageView(Res.getDrawableID("n_play_stop_btn"));
    }

    //由子类提供通知栏按钮启动本服务的Intent
    public Intent getPendingIntent() {
        return null;
    }

    private void initNotification() {
        updateNotificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        updateNotificationMgr.cancel(notificationId);
        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(String.valueOf(notificationId), "MusicPlayService", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(false);
            channel.enableLights(true);
            channel.setSound(null, null);
            updateNotificationMgr.createNotificationChannel(channel);
            builder.setChannelId(String.valueOf(notificationId));
        }

        updateNotification = builder.setSmallIcon(Res.getDrawableID("audioplaynormal")).setPriority(Notification.PRIORITY_MAX).build();
        // These flags keep the notification from being swiped or cleared away while playing.
        updateNotification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;

        Intent intent = new Intent();
        intent.setClassName(getPackageName(), "com.android.jsbcmasterapp.audio.RadioPlayerActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        updatePendingIntent = PendingIntent.getActivity(MusicPlayService.this, 0, intent, 0);
        updateNotification.contentIntent = updatePendingIntent;

        updateNotification.bigContentView = new RemoteViews(getPackageName(), Res.getLayoutID("notification_playview"));
        updateNotification.contentView = new RemoteViews(getPackageName(), Res.getLayoutID("notification_normal_playview"));
        // getPendingIntent must return a non-null intent here. Request code 1 with
        // FLAG_UPDATE_CURRENT makes each rebuild reuse the same PendingIntent with fresh extras.
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1, getPendingIntent().putExtra(FLAG_ACTION, START_OR_PAUSE_PLAY), PendingIntent.FLAG_UPDATE_CURRENT);
        updateNotification.bigContentView.setOnClickPendingIntent(Res.getWidgetID("play_button"), pendingIntent);//开始或暂停播放
        updateNotification.contentView.setOnClickPendingIntent(Res.getWidgetID("play_button"), pendingIntent);//开始或暂停播放

    }

    /**
     * The three abstract getters give the cover image URL, the title and the EPG line shown in the
     * notification.
     */
    public abstract String getPlayImg();

    public abstract String getPlayName();

    public abstract String getPlayEpg();


    private void resetNotificationImageView(int drawableId) {
        // Failures are caught and printed, so a notification update can never stop playback. After
        // cancelNotification the views are still changed, but notificationMgr posts nothing
        // because the manager is null.
        try {
            updateNotification.bigContentView.setImageViewResource(Res.getWidgetID("play_button"), drawableId);
            updateNotification.contentView.setImageViewResource(Res.getWidgetID("play_button"), drawableId);

            if (currentBitMap != null) {
                updateNotification.bigContentView.setImageViewBitmap(Res.getWidgetID("playimageview"), currentBitMap);
            }

            updateNotification.bigContentView.setTextViewText(Res.getWidgetID("notification_playname_textview"), getPlayName());
            updateNotification.bigContentView.setTextViewText(Res.getWidgetID("notification_channelname_textview"), getPlayEpg());
            updateNotification.contentView.setTextViewText(Res.getWidgetID("notification_playname_textview"), getPlayName());

            notificationMgr();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getCurrentBitMap() {
        // The image loads asynchronously, so the callback may arrive after the notification is
        // posted. It then stores the bitmap and refreshes the notification.
        ImageLoader.getInstance().loadImage(getPlayImg(), null, MyApplication.initDisplayImageOptions(context), new ImageLoadingListenerAdapter() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                if (loadedBitmap != null) {
                    currentBitMap = loadedBitmap;
                } else {
                    // If no bitmap loaded, the bundled newicon drawable is decoded instead, and
                    // the stream is closed in finally.
                    InputStream is = getResources().openRawResource(Res.getDrawableID("newicon"));
                    try {
                        currentBitMap = BitmapFactory.decodeStream(is);
                    } finally {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                resetNotificationImageView(Res.getDrawableID("n_play_stop_btn"));
            }

        });
    }

    private void notificationMgr() {
        if (updateNotificationMgr != null) {
            updateNotificationMgr.notify(notificationId, updateNotification);
        }
    }

    private void cancelNotification() {
        if (updateNotificationMgr != null) {
            // Nulling the manager tells createNotification to rebuild the notification and call
            // startForeground again next time.
            updateNotificationMgr.cancel(notificationId);
            updateNotificationMgr = null;
        }
    }

    private void requestAudioFocus() {

        // Requests lasting focus on the music stream. The listener then handles later losses and
        // gains.
        audiomanager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }


    private void pauseRadio() {
        isPauseByAudiofocusLoss = true;
        pausePlay();
    }


    @Override
    public void onDestroy() {
        // Flags and the receiver are cleared first. Then the notification and audio focus go, and
        // the player is released last under the lock shared with playMusic's worker.
        isPlaying = false;
        if (null != context) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(radioReceiver);
        }
        cancelNotification();
        stopForeground(true);
        if (null != audiomanager) {
            audiomanager.abandonAudioFocus(audioFocusChangeListener);
        }
        synchronized (this) {
            if (mIjkMediaPlayer != null) {
                mIjkMediaPlayer.release();
                mIjkMediaPlayer = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the task clears the notification and the playing flag, but does not release the
        // player or stop the service.
        isPlaying = false;
        cancelNotification();
        stopForeground(true);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
    }


}
