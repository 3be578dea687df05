/*
 * Shared single-instance controller for one live-stream IjkMediaPlayer at a time. playVideo pauses
 * the radio service and releases any previous player. It then builds a new one through initPlayer,
 * attaches a Surface made from the given SurfaceTexture and prepares asynchronously; the prepared
 * callback starts playback unless pausePlay ran first. The context passed to playVideo becomes the
 * owner: pausePlay, startPlay and stopPlay act only when called with that same context. The
 * isPlaying and isPause flags are shared between these calls and the player callbacks, and release
 * resets both.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.view.Surface;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.service.RadioPlayService;
import com.android.jsbcmasterapp.view.FullLiveVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerLiveUtils {
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;

    private OnPlayStatusListener onPlayStatusListener;

    private IMediaPlayer.OnErrorListener onErrorListener;
    private Context context;
    private IjkMediaPlayer ijkMediaPlayer;

    /**
     * Full-screen view tied to this player; replacing it calls playFinish on the old one, and
     * release calls playerRelease on it.
     */
    FullLiveVideoView FullLiveVideoView;
    /**
     * Set when a pause arrives, even before preparation ends; onPrepared reads it to decide
     * whether to start.
     */
    public boolean isPause;
    private static final class PlayerUtilsInstance {
        private static final PlayerLiveUtils instance = new PlayerLiveUtils();
    }

    public interface OnPlayStatusListener {
        void onPlayStatus(int playStatus);
    }

    Surface surface;
    public static PlayerLiveUtils getInstance() {
        return PlayerLiveUtils.PlayerUtilsInstance.instance;
    }


    /**
     * True from onPrepared until completion or release; it means the stream was prepared, not that
     * it is rendering right now.
     */
    public boolean isPlaying;
    public String url;
    /**
     * Creates and configures a player only when none exists, so a second call keeps the first
     * player and its listeners. The buffer limit is 15 * 1024 * 1024 = 15728640 bytes.
     */
    public void initPlayer() {
        if (ijkMediaPlayer == null) {
            ijkMediaPlayer = new IjkMediaPlayer();
            /**
             * 设置日志级别
             */
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
            /**
             * 精准查找
             */
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 15 * 1024 * 1024);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
            // The player does not auto-start; onPrepared calls start() itself after setting the
            // flags, unless a pause came first.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
            ijkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            ijkMediaPlayer.setScreenOnWhilePlaying(true);
            // Each wrapper updates the flags first and then forwards to the listener registered
            // through the setters, so callers see current flags.
            ijkMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    isPlaying=true;
                    if(!isPause){
                        iMediaPlayer.start();
                    }
                    if(onPreparedListener!=null){
                        onPreparedListener.onPrepared(iMediaPlayer);
                    }
                }
            });
            ijkMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    isPlaying=false;
                    isPause=false;
                    if(completionListener!=null){
                        completionListener.onCompletion(iMediaPlayer);
                    }
                }
            });

            // Returning true marks the error as handled, so the player does not also fire its
            // completion callback.
            ijkMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                    if(onErrorListener!=null){
                        onErrorListener.onError(iMediaPlayer, i,i1);
                    }
                    return true;
                }
            });
        }
    }

    public IjkMediaPlayer getPlayer() {
        if (ijkMediaPlayer != null) {
            return ijkMediaPlayer;
        } else {
            return null;
        }

    }

    public void setFullVideoView(FullLiveVideoView FullLiveVideoView) {
        if(this.FullLiveVideoView!=null){
            this.FullLiveVideoView.playFinish();
        }
        this.FullLiveVideoView = FullLiveVideoView;
    }

    /**
     * Order matters: release clears the old player, surface and flags before initPlayer builds a
     * fresh one, and the surface is set before prepareAsync so video has a target. The application
     * context must be MyApplication, because it is cast to reach the radio service. If
     * setDataSource or preparation throws, the error listener receives codes 0, 0.
     */
    public void playVideo(Context context, SurfaceTexture st, String url) {
        this.context = context;
        RadioPlayService playService=((MyApplication)context.getApplicationContext()).playService;
        if(playService!=null){
            playService.pausePlay();
        }
        this.url=url;
        release();
        initPlayer();
        try {
            ijkMediaPlayer.setDataSource(url);
            resetSurface(st);
            ijkMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (onErrorListener != null) {
                onErrorListener.onError(ijkMediaPlayer, 0, 0);
            }
        }
    }

    /**
     * Does nothing without a player or with a null st; otherwise frees the old Surface before
     * wrapping st, so a recreated texture can be reattached without piling up Surfaces.
     */
    public void resetSurface(SurfaceTexture st) {
        System.out.println("onSurfaceTexture_resetSurface:"+st);
        if (ijkMediaPlayer != null && st != null) {
            releaseSurface();
            surface = new Surface(st);
            ijkMediaPlayer.setSurface(surface);
        }
    }



    /**
     * Returns the full-screen view to its small layout; does nothing when none is set.
     */
    public void changeSmallScreen(Activity mActivity) {
        if (FullLiveVideoView != null) {
            FullLiveVideoView.changeScreen(false);
        }
    }

    /**
     * Pauses a stream that has started and is playing; before it is prepared, only marks it paused
     * so onPrepared does not start it. Still reports status 0 whenever the context matches.
     */
    public void pausePlay(Context context) {
        if (this.context == context) {
            if(isPlaying){
                if (ijkMediaPlayer != null&&ijkMediaPlayer.isPlaying()) {
                    isPause=true;
                    ijkMediaPlayer.pause();
                }
            } else if (ijkMediaPlayer != null) {
                isPause=true;
            }
            if(onPlayStatusListener!=null)
                onPlayStatusListener.onPlayStatus(0);
        }
    }

    public void resumePlay(Context c) {

    }

    /**
     * Resumes only a prepared stream that is not running, clearing isPause; before preparation it
     * changes nothing. Status 1 is still reported whenever the context matches.
     */
    public void startPlay(Context activity) {
        if (this.context == activity) {
            if(isPlaying){
                if (ijkMediaPlayer != null&&!ijkMediaPlayer.isPlaying()) {
                    isPause=false;
                    ijkMediaPlayer.start();
                }
            }
            if(onPlayStatusListener!=null){
                onPlayStatusListener.onPlayStatus(1);
            }
        }
    }


    /**
     * 退出视频播放的Activity,需要手动停止播放视频
     *
     * @param activity
     */
    public void stopPlay(Context activity) {
        // Clearing the owner first means later pause or start calls from that context are ignored.
        if (this.context == activity) {
            this.context = null;
            release();
        }
    }

    /**
     * Resets both flags and notifies the full-screen view. It then stops, resets and releases the
     * native player before freeing the surface. Nulling the field lets initPlayer build a new
     * player next time. Exceptions are printed and swallowed, so callers can always call release.
     */
    public void release() {
        isPlaying=false;
        isPause=false;
        try {
            if (FullLiveVideoView != null) {
                FullLiveVideoView.playerRelease();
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
     * Detaches the surface from the player before releasing it, so the player never renders into a
     * released Surface.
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
     * Each setter returns this so registrations can be chained; passing null removes that
     * listener, since every callback checks for null.
     */
    public PlayerLiveUtils setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
        return this;
    }

    public  PlayerLiveUtils setCompletionListener(IMediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
        return this;
    }

    public  PlayerLiveUtils setOnPlayStatusListener(OnPlayStatusListener onPlayStatusListener) {
        this.onPlayStatusListener = onPlayStatusListener;
        return this;
    }

    public  PlayerLiveUtils setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
        return this;
    }

}
