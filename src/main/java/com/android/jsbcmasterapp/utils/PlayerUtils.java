/*
 * Keeps one shared IjkMediaPlayer that draws video into a Surface wrapped around a TextureView's
 * SurfaceTexture. playVideo is the entry point: it records the caller's context, pauses the radio
 * service, releases any earlier player, builds a new one with initPlayer, and prepares it
 * asynchronously; the prepared callback then starts playback. The context stored by playVideo acts
 * as an owner token, since pausePlay, startPlay and stopPlay act only when given that same
 * context. Video size callbacks resize the TextureView through setVideoLayout, and release tears
 * down the player, the Surface and audio focus together.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.view.FullVideoView;

import tv.danmaku.ijk.media.exo.demo.widget.ScreenResolution;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放器单例，封装 IjkMediaPlayer 的播放、暂停与释放
 */
public class PlayerUtils {
    //视频宽度
    private int mVideoWidth;
    //视频高度
    private int mVideoHeight;
    //视频宽高比分子
    private int mVideoSarNum;
    //视频宽高比分母
    private int mVideoSarDen;
    /**
     * Layout mode handed back to setVideoLayout on every size change; the switch there has only a
     * default branch, so every value sizes the view the same way.
     */
    private int mVideoLayout = 0;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private int mVideoRotationDegree;
    /**
     * Owner of the current playback, compared by reference in pausePlay, startPlay and stopPlay;
     * initPlayer also needs it to reach the audio service.
     */
    private Context context;
    FullVideoView fullVideoView;
    TextureView textureView;
    private IjkMediaPlayer ijkMediaPlayer;
    private AudioManager audioManager;
    public String url;
    /**
     * True from onPrepared until completion or release, and it stays true while paused, unlike
     * isPlaying(), which asks the player.
     */
    public boolean isPlaying;

    Surface surface;
    public boolean isPause;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private OnPlayStatusListener onPlayStatusListener;
    /**
     * Static index of the item being played, with -1 meaning none; playVideo sets it, while
     * completion and release reset it.
     */
    public static int currentPlayIndex = -1;
    /**
     * Height of the view in setVideoLayout as a fraction of MyApplication.width.
     */
    public float proportion = 0.56f;

    /**
     * Holder class, so the single instance is built on the first getInstance call.
     */
    private static final class PlayerUtilsInstance {
        private static final PlayerUtils instance = new PlayerUtils();
    }

    public static PlayerUtils getInstance() {
        return PlayerUtilsInstance.instance;
    }

    /**
     * Needs textureView and context set beforehand. Aspect ratio is width over height times the
     * sample ratio: for 1280x720 with SAR 1:1 and MyApplication.width 1080, the height is
     * 1080*0.56 = 604.8 → 604 and the width is 604.8*1.777… → 1075. With an unknown size the
     * params stay untouched, but the mode is still stored.
     */
    public void setVideoLayout(int videoLayout) {

        ViewGroup.LayoutParams lp = textureView.getLayoutParams();
        Pair<Integer, Integer> res = ScreenResolution.getResolution(context);
        int windowWidth = res.first;
        int windowHeight = res.second;

        int sarNum = mVideoSarNum;
        int sarDen = mVideoSarDen;
        int mVideoHeight = this.mVideoHeight;
        if (mVideoHeight > 0 && this.mVideoWidth > 0) {
            float aspectRatio = (float) this.mVideoWidth / (float) mVideoHeight;
            if (sarNum > 0 && sarDen > 0) {
                aspectRatio = aspectRatio * sarNum / sarDen;
            }
            switch (videoLayout) {
                default:
                    mSurfaceHeight = mVideoHeight;
                    mSurfaceWidth = mVideoWidth;
                    lp.height = (int) ((float) MyApplication.width * proportion);
                    lp.width = (int) ((float) MyApplication.width * proportion * aspectRatio);
                    break;
            }

            textureView.setLayoutParams(lp);
        }
        mVideoLayout = videoLayout;
    }

    /**
     * Reads the size from the player rather than the callback arguments, and skips resizing while
     * either side is still 0.
     */
    IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            mVideoSarNum = mp.getVideoSarNum();
            mVideoSarDen = mp.getVideoSarDen();
            if (mVideoWidth != 0 && mVideoHeight != 0) {
                setVideoLayout(mVideoLayout);
            }
        }
    };

    /**
     * Does nothing while a player exists, which is why playVideo calls release first. Audio focus
     * is requested with a null listener, so focus loss is never reported back here.
     */
    public void initPlayer() {
        if (ijkMediaPlayer == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            ijkMediaPlayer = new IjkMediaPlayer();
            // Autostart is turned off with start-on-prepared 0, so playback begins only through
            // mp.start() in the prepared callback below.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 15 * 1024 * 1024);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
            ijkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            ijkMediaPlayer.setScreenOnWhilePlaying(true);
            ijkMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            ijkMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // Flags are set before the outer listener runs, so it already sees a playing
                    // state.
                    isPause = false;
                    isPlaying = true;
                    Log.e("aa", getInstance().isPlaying ? "正在播放" : "结束播放");
                    mp.start();
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(mp);
                    }
                }
            });
            ijkMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(IMediaPlayer mp) {
                    isPlaying = false;
                    Log.e("aa", getInstance().isPlaying ? "正在播放" : "结束播放");
                    isPause = false;
                    // Completion clears the index, so list items no longer count as playing.
                    currentPlayIndex = -1;
                    if (completionListener != null) {
                        completionListener.onCompletion(mp);
                    }
                }
            });
            ijkMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(mp, what, extra);
                    }
                    // Returning true reports the error as handled by this class.
                    return true;
                }
            });
        }
    }

    public IjkMediaPlayer getPlayer() {
        return ijkMediaPlayer;
    }

    /**
     * The new TextureView is taken in any case; the previous view gets playFinish before it is
     * replaced.
     */
    public void setFullVideoView(FullVideoView fullVideoView, TextureView textureView) {
        this.textureView = textureView;
        if (this.fullVideoView != null) {
            this.fullVideoView.playFinish();
        }
        this.fullVideoView = fullVideoView;
    }

    /**
     * Order matters: context must be set before initPlayer, release must run before initPlayer,
     * and the index is set after release, which would otherwise reset it to -1.
     */
    public void playVideo(Context context, SurfaceTexture surfaceTexture, String playUrl, int index) {
        this.context = context;
        // Radio playback is paused so that the two players do not sound at once.
        RadioPlayService playService = ((MyApplication) context.getApplicationContext()).playService;
        if (playService != null) {
            playService.pausePlay();
        }
        url = playUrl;
        release();
        Log.e("aaa", "结束位置播放6");
        currentPlayIndex = index;
        initPlayer();
        try {
            ijkMediaPlayer.setDataSource(url);
            resetSurface(surfaceTexture);
            ijkMediaPlayer.prepareAsync();

        } catch (Exception e) {
            e.printStackTrace();
            if (onErrorListener != null) {
                onErrorListener.onError(ijkMediaPlayer, 0, 0);
            }
        }

    }

    public void resumePlay(Context context) {
    }

    /**
     * Does nothing when there is no player or texture, so calling it before initPlayer has no
     * effect; the old Surface is freed before the new one is wrapped.
     */
    public void resetSurface(SurfaceTexture surfaceTexture) {
        System.out.println("onSurfaceTexture_resetSurface:" + surfaceTexture);
        if (ijkMediaPlayer != null && surfaceTexture != null) {
            releaseSurface();
            surface = new Surface(surfaceTexture);
            ijkMediaPlayer.setSurface(surface);
        }
    }

    /**
     * Only forwards to the current full video view, asking it for the small screen.
     */
    public void changeSmallScreen(Activity activity) {
        if (fullVideoView != null) {
            fullVideoView.changeScreen(false);
        }
    }

    /**
     * Runs only once a video height is known. Full screen: the height fills the parent and the
     * width is the screen width times the aspect, so 16:9 with 1080 gives 1920. Small screen: the
     * height is width*0.56 and the width is that height times the aspect.
     */
    public void changeVideoSize(boolean isFull) {
        if (textureView != null) {
            if (mVideoHeight > 0) {
                ViewGroup.LayoutParams lp = textureView.getLayoutParams();
                float aspectRatio = (float) mVideoWidth / (float) mVideoHeight;
                if (mVideoSarNum > 0 && mVideoSarDen > 0) {
                    aspectRatio = aspectRatio * mVideoSarNum / mVideoSarDen;
                }
                if (isFull) {
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.width = (int) ((float) MyApplication.width * aspectRatio);
                } else {
                    lp.height = (int) ((float) MyApplication.width * 0.56);
                    lp.width = (int) ((float) lp.height * aspectRatio);
                }
                textureView.setLayoutParams(lp);
            }
        }
    }

    /**
     * Reflects the live player, so it is false while paused.
     */
    public boolean isPlaying() {
        return ijkMediaPlayer != null && ijkMediaPlayer.isPlaying();
    }

    /**
     * Status 0 goes out for the owning context even when nothing was actually paused.
     */
    public void pausePlay(Context context) {
        if (this.context == context) {
            if (isPlaying && ijkMediaPlayer != null && ijkMediaPlayer.isPlaying()) {
                isPause = true;
                ijkMediaPlayer.pause();
            }
            if (onPlayStatusListener != null) {
                onPlayStatusListener.onPlayStatus(0);
            }
        }
    }

    /**
     * Resumes only after prepare (isPlaying true) while the player is halted; status 1 goes out
     * for the owning context either way.
     */
    public void startPlay(Context context) {
        if (this.context == context) {
            if (isPlaying && ijkMediaPlayer != null && !ijkMediaPlayer.isPlaying()) {
                isPause = false;
                ijkMediaPlayer.start();
            }
            if (onPlayStatusListener != null) {
                onPlayStatusListener.onPlayStatus(1);
            }
        }
    }

    /**
     * The context is cleared first, so later pause or start calls with it are ignored.
     */
    public void stopPlay(Context context) {
        if (this.context == context) {
            this.context = null;
            release();
            Log.e("aaa", "结束位置播放7");
        }
    }

    /**
     * Notifies the view, resets flags and index, gives up audio focus, then stops, resets and
     * releases the player; any exception is only printed.
     */
    public void release() {
        try {
            if (fullVideoView != null) {
                fullVideoView.playerRelease();
            }
            currentPlayIndex = -1;
            isPlaying = false;
            Log.e("aa", getInstance().isPlaying ? "正在播放" : "结束播放");
            if (audioManager != null) {
                audioManager.abandonAudioFocus(null);
                audioManager = null;
            }
            if (ijkMediaPlayer != null) {
                ijkMediaPlayer.stop();
                ijkMediaPlayer.reset();
                ijkMediaPlayer.release();
                releaseSurface();
                ijkMediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the Surface from the player before freeing it.
     */
    public void releaseSurface() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /**
     * Each setter replaces the single stored listener and returns this for chaining.
     */
    public PlayerUtils setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
        return this;
    }

    public PlayerUtils setCompletionListener(IMediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
        return this;
    }

    public PlayerUtils setOnPlayStatusListener(OnPlayStatusListener onPlayStatusListener) {
        this.onPlayStatusListener = onPlayStatusListener;
        return this;
    }

    public PlayerUtils setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
        return this;
    }

    public int getCurrentPlayIndex() {
        return currentPlayIndex;
    }

    public void setCurrentPlayIndex(int index) {
        currentPlayIndex = index;
    }

    /**
     * Receives 0 after pausePlay and 1 after startPlay.
     */
    public interface OnPlayStatusListener {
        void onPlayStatus(int status);
    }
}
