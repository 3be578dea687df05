/*
 * A player state machine that decodes nothing; unlike ijkplayer, this stub stores its error, info
 * and video-size listeners but never calls them.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for ijkplayer (tv.danmaku.ijk.media.player.IjkMediaPlayer). The native FFmpeg player
 * is not available, so nothing is decoded: the media is taken to be 0 ms long. The state
 * machine and callbacks are kept: prepareAsync() reports buffering 100 % and onPrepared on the
 * main looper (and starts playback unless option "start-on-prepared" is 0, or when start() was
 * called while preparing); a started player reaches its end at once and reports onCompletion.
 * An HLS playlist (an http(s) source ending in .m3u8) is read as the real player reads it, without
 * fetching its segments: a finished playlist (#EXT-X-ENDLIST) lasts as long as its #EXTINF segments
 * add up to, a live one (no end) never ends; while playing, the position follows the main looper's
 * clock (SystemClock.uptimeMillis), so the end comes after that much looper time. A playlist that
 * cannot be read plays as any other source (0 ms).
 * Calls in the wrong state throw IllegalStateException as the real player does.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private static final String TAG = "IjkMediaPlayer";

    public static final int IJK_LOG_DEBUG = 3;
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_COMPLETED = 6;
    private static final int STATE_STOPPED = 7;
    private static final int STATE_END = 8;

    private static int logLevel;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = STATE_IDLE;
    private String dataSource;
    private boolean startOnPrepared = true;
    private boolean startRequested;
    private long position;
    private Surface surface;
    /** Read from an HLS playlist: its length (ms) and whether it is live (no end). */
    private boolean timed;
    private boolean live;
    private long duration;
    /** Looper time at which the position last started moving (while started). */
    private long startedAt;
    private final Runnable reachEnd = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_STARTED) {
                return;
            }
            position = getDuration();
            state = STATE_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;

    public IjkMediaPlayer() {
    }

    /**
     * Only stores the level, which gates this class's own debug log in prepareAsync; ijkplayer
     * sets the native library's log level instead.
     */
    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * Every option except the player-category start-on-prepared is ignored here, whereas ijkplayer
     * passes each option on to its native player.
     */
    public void setOption(int category, String name, long value) {
        if (category == OPT_CATEGORY_PLAYER && "start-on-prepared".equals(name)) {
            startOnPrepared = value != 0;
        }
    }

    /**
     * This setter and the two after it are empty here; ijkplayer forwards the stream type, the
     * screen-on flag and the volume to its native player.
     */
    public void setAudioStreamType(int streamType) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setVolume(float left, float right) {
    }

    /**
     * The surface is only held and never drawn on, while ijkplayer renders decoded video into it.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (state != STATE_IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("empty data source");
        }
        dataSource = path;
        state = STATE_INITIALIZED;
    }

    public void prepareAsync() throws IllegalStateException {
        if (state != STATE_INITIALIZED && state != STATE_STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = STATE_PREPARING;
        position = 0;
        timed = false;
        live = false;
        duration = 0;
        if (logLevel > 0 && logLevel <= IJK_LOG_DEBUG) {
            Log.d(TAG, "prepareAsync " + dataSource);
        }
        final String source = dataSource;
        if (isPlaylist(source)) {
            // read on a thread of its own, as the real player opens its source off the caller's thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final long[] read = readPlaylist(source);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (state != STATE_PREPARING || !source.equals(dataSource)) {
                                return;
                            }
                            if (read != null) {
                                timed = true;
                                live = read[1] == 0;
                                duration = read[0];
                            }
                            prepared();
                        }
                    });
                }
            }, "ijk-prepare").start();
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_PREPARING) {
                    return;
                }
                prepared();
            }
        });
    }

    private void prepared() {
        state = STATE_PREPARED;
        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(IjkMediaPlayer.this);
        }
        if (state == STATE_PREPARED && (startOnPrepared || startRequested)) {
            start();
        }
        startRequested = false;
    }

    private static boolean isPlaylist(String source) {
        String path = source.replaceFirst("[?#].*$", "");
        return (source.startsWith("http://") || source.startsWith("https://")) && path.endsWith(".m3u8");
    }

    /** {length in ms, 1 if the playlist is finished}, or null when it cannot be read. */
    private static long[] readPlaylist(String source) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(source).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            try {
                if (c.getResponseCode() != 200) {
                    return null;
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
                String line = in.readLine();
                if (line == null || !line.trim().equals("#EXTM3U")) {
                    return null;
                }
                double seconds = 0;
                long finished = 0;
                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    if (line.startsWith("#EXTINF:")) {
                        seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
                    } else if (line.equals("#EXT-X-ENDLIST")) {
                        finished = 1;
                    }
                }
                return new long[]{Math.round(seconds * 1000), finished};
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot read " + source + ": " + e);
            return null;
        }
    }

    @Override
    public void start() throws IllegalStateException {
        if (state == STATE_INITIALIZED || state == STATE_PREPARING) {
            startRequested = true;
            return;
        }
        if (state != STATE_PREPARED && state != STATE_PAUSED && state != STATE_COMPLETED && state != STATE_STARTED) {
            throw new IllegalStateException("start in state " + state);
        }
        if (state == STATE_STARTED) {
            return;
        }
        if (state == STATE_COMPLETED) {
            position = 0;
        }
        state = STATE_STARTED;
        if (!timed) {
            handler.post(reachEnd);
            return;
        }
        startedAt = SystemClock.uptimeMillis();
        scheduleEnd();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(reachEnd);
        if (timed && !live && state == STATE_STARTED) {
            handler.postDelayed(reachEnd, Math.max(0, duration - position));
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (state == STATE_STARTED) {
            position = getCurrentPosition();
            handler.removeCallbacks(reachEnd);
            state = STATE_PAUSED;
        } else if (state == STATE_PREPARING || state == STATE_INITIALIZED) {
            startRequested = false;
        }
    }

    public void stop() throws IllegalStateException {
        if (state == STATE_IDLE || state == STATE_END) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        startRequested = false;
        state = STATE_STOPPED;
    }

    public void reset() {
        handler.removeCallbacksAndMessages(null);
        state = STATE_IDLE;
        dataSource = null;
        position = 0;
        startRequested = false;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        state = STATE_END;
        surface = null;
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onBufferingUpdateListener = null;
        onVideoSizeChangedListener = null;
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    @Override
    public long getDuration() {
        return timed && !live ? duration : 0;
    }

    @Override
    public long getCurrentPosition() {
        if (timed && state == STATE_STARTED) {
            long p = position + SystemClock.uptimeMillis() - startedAt;
            return live ? p : Math.min(p, duration);
        }
        return position;
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (state == STATE_IDLE || state == STATE_END) {
            throw new IllegalStateException("seekTo in state " + state);
        }
        if (timed) {
            position = Math.max(0, live ? msec : Math.min(msec, duration));
            startedAt = SystemClock.uptimeMillis();
            scheduleEnd();
            return;
        }
        position = Math.max(0, Math.min(msec, getDuration()));
    }

    /**
     * Width, height and both aspect-ratio parts are fixed at 0 here; ijkplayer reports the values
     * of the decoded video.
     */
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoSarNum() {
        return 0;
    }

    @Override
    public int getVideoSarDen() {
        return 0;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    /**
     * Error, info and video-size listeners are only stored in this stub, unlike ijkplayer, which
     * calls them on native player events.
     */
    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.onBufferingUpdateListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.onVideoSizeChangedListener = listener;
    }
}
