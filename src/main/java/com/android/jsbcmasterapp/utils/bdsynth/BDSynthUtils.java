/*
 * Wraps one shared system TextToSpeech engine to read text aloud, with pause and resume. The
 * engine is created lazily, and a speak request made before its asynchronous init is held in
 * pendingSpeak. The text is split into chunks the engine accepts, and each queued chunk is tagged
 * with a session:chunk:offset utterance id. Engine callbacks update the spoken position and are
 * matched against the current session. notifyState checks the session again on the main thread, so
 * output from an interrupted, paused or stopped reading is dropped. Mutable fields are read and
 * written under the instance lock.
 */
package com.android.jsbcmasterapp.utils.bdsynth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * 新闻朗读（语音合成），用系统的 TextToSpeech 实现。
 * <p>
 * speak 朗读一段文字，进度通过 OnBDSynthListener 回到主线程：0 开始播放，1 读完，2 出错。
 * pause 暂停后 resume 从停下的位置接着读；stop 停止并丢弃当前文字，之后不再回调。
 */
public class BDSynthUtils {

    private static final String TAG = "BDSynthUtils";

    /**
     * These are the values passed to OnBDSynthListener.onBDSynth.
     */
    public static final int STATE_START = 0;
    public static final int STATE_FINISH = 1;
    public static final int STATE_ERROR = 2;

    /**
     * Eager singleton, so every caller shares the one engine it holds.
     */
    private static final BDSynthUtils instance = new BDSynthUtils();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TextToSpeech tts;
    /**
     * 引擎已初始化成功
     */
    private boolean ready;
    /**
     * 引擎初始化完成后要开始朗读
     */
    private boolean pendingSpeak;

    private String currentText;
    private OnBDSynthListener listener;
    private boolean paused;
    /**
     * 本次朗读从 currentText 的哪个位置开始
     */
    private int startOffset;
    /**
     * 已读到的位置（下次 resume 从这里开始）
     */
    private int spokenOffset;
    /**
     * 每次开始/暂停/停止都加一，旧朗读的回调据此丢弃
     */
    private int session;
    /**
     * Number of chunks queued by the latest speakFrom; onDone treats chunk chunkCount - 1 as the
     * end of the text.
     */
    private int chunkCount;

    private BDSynthUtils() {
    }

    public static BDSynthUtils getInstance() {
        return instance;
    }

    /**
     * 朗读 text（打断正在读的内容）
     */
    public synchronized void speak(Context context, String text, OnBDSynthListener listener) {
        // Advancing the session first makes every callback from an earlier reading stale.
        session++;
        this.listener = listener;
        this.paused = false;
        this.startOffset = 0;
        this.spokenOffset = 0;
        // Null or empty text finishes at once: the listener gets 1 without the engine being
        // touched.
        if (TextUtils.isEmpty(text)) {
            currentText = null;
            notifyState(session, STATE_FINISH);
            return;
        }
        currentText = text;
        startSpeaking(context);
    }

    /**
     * 暂停朗读，记住读到的位置
     */
    public synchronized void pause(Context context) {
        if (currentText == null || paused) {
            return;
        }
        // Clearing pendingSpeak stops a still-running engine init from starting the reading;
        // spokenOffset is kept for resume.
        paused = true;
        pendingSpeak = false;
        session++;
        if (tts != null) {
            // Callbacks caused by stopping carry the old session number and are ignored.
            tts.stop();
        }
    }

    /**
     * 从暂停的位置继续朗读
     */
    public synchronized void resume(Context context) {
        if (currentText == null || !paused) {
            return;
        }
        paused = false;
        // A new session gives the resumed chunks utterance ids distinct from the paused ones.
        session++;
        startSpeaking(context);
    }

    /**
     * 停止朗读，丢弃当前文字和监听
     */
    public synchronized void stop() {
        // Clearing the listener also cancels any notification already posted, since that check
        // compares the listener as well as the session.
        session++;
        currentText = null;
        listener = null;
        paused = false;
        pendingSpeak = false;
        if (tts != null) {
            tts.stop();
        }
    }

    /**
     * Behaves exactly like stop(); the context is not used.
     */
    public void stop(Context context) {
        stop();
    }

    private void startSpeaking(Context context) {
        // Before the engine is ready, the request is only recorded and onEngineInit starts it
        // later. The engine is created only while tts is null, so repeated calls during init do
        // not create extra engines.
        if (ready) {
            speakFrom(spokenOffset);
            return;
        }
        pendingSpeak = true;
        if (tts == null) {
            tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    onEngineInit(status);
                }
            });
        }
    }

    /**
     * On failed init, the engine is shut down and dropped, so the next startSpeaking creates a new
     * one; a waiting request is reported as state 2.
     */
    private synchronized void onEngineInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            Log.e(TAG, "TextToSpeech init failed: " + status);
            if (tts != null) {
                tts.shutdown();
                tts = null;
            }
            if (pendingSpeak) {
                pendingSpeak = false;
                currentText = null;
                notifyState(session, STATE_ERROR);
            }
            return;
        }
        // A missing Chinese voice is only logged, and reading continues in the engine's default
        // language.
        int result = tts.setLanguage(Locale.SIMPLIFIED_CHINESE);
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            // 没有中文语音时用引擎默认语言
            Log.w(TAG, "Chinese voice not available, using the engine default");
        }
        tts.setOnUtteranceProgressListener(progressListener);
        ready = true;
        if (pendingSpeak) {
            pendingSpeak = false;
            // A pause or stop during init leaves paused set or currentText null, so nothing
            // starts.
            if (currentText != null && !paused) {
                speakFrom(spokenOffset);
            }
        }
    }

    /**
     * 从 offset 开始读 currentText；超出引擎单次长度的文字分段排队
     */
    private void speakFrom(int offset) {
        int mySession = session;
        // The offset is clamped into 0..length, so a position at or past the end finishes at once
        // instead of throwing.
        startOffset = Math.max(0, Math.min(offset, currentText.length()));
        String rest = currentText.substring(startOffset);
        if (rest.length() == 0) {
            currentText = null;
            notifyState(mySession, STATE_FINISH);
            return;
        }
        // The chunk size is one less than the engine's input limit, but at least 1. Example: with
        // max 4, a 10-character rest gives chunkCount (10 + 3) / 4 = 3, with ids s:0:0, s:1:4 and
        // s:2:8.
        int max = Math.max(1, TextToSpeech.getMaxSpeechInputLength() - 1);
        chunkCount = (rest.length() + max - 1) / max;
        for (int i = 0; i < chunkCount; i++) {
            String part = rest.substring(i * max, Math.min(rest.length(), (i + 1) * max));
            // utteranceId: 会话号:段号:段在 rest 里的起点
            String utteranceId = mySession + ":" + i + ":" + (i * max);
            // The first chunk flushes anything the engine is still saying, and the rest queue
            // behind it.
            int code = tts.speak(part, i == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, utteranceId);
            if (code != TextToSpeech.SUCCESS) {
                // 作废已排队的段落，再报错
                session++;
                tts.stop();
                currentText = null;
                notifyState(session, STATE_ERROR);
                return;
            }
        }
    }

    private final UtteranceProgressListener progressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            synchronized (BDSynthUtils.this) {
                int[] id = parse(utteranceId);
                // Only the first chunk of the current session reports start, so a multi-chunk text
                // gives a single start.
                if (id != null && id[0] == session && id[1] == 0) {
                    notifyState(id[0], STATE_START);
                }
            }
        }

        @Override
        public void onDone(String utteranceId) {
            synchronized (BDSynthUtils.this) {
                int[] id = parse(utteranceId);
                if (id == null || id[0] != session) {
                    return;
                }
                // The last chunk of the current session ends the reading with state 1.
                if (id[1] == chunkCount - 1) {
                    currentText = null;
                    notifyState(id[0], STATE_FINISH);
                } else if (currentText != null) {
                    // 下一段的起点，保证暂停在段落之间时也能接着读
                    int max = Math.max(1, TextToSpeech.getMaxSpeechInputLength() - 1);
                    // Example: with startOffset 0 and max 4, finishing chunk 1 gives spokenOffset
                    // 8.
                    spokenOffset = startOffset + (id[1] + 1) * max;
                }
            }
        }

        @Override
        public void onError(String utteranceId) {
            synchronized (BDSynthUtils.this) {
                int[] id = parse(utteranceId);
                if (id != null && id[0] == session) {
                    // 作废后面的段落，再报错
                    session++;
                    if (tts != null) {
                        tts.stop();
                    }
                    currentText = null;
                    notifyState(session, STATE_ERROR);
                }
            }
        }

        @Override
        public void onRangeStart(String utteranceId, int start, int end, int frame) {
            synchronized (BDSynthUtils.this) {
                int[] id = parse(utteranceId);
                if (id != null && id[0] == session) {
                    // Records the word being spoken as an absolute index: the reading's start,
                    // plus the chunk's start in rest, plus the position within the chunk. Example:
                    // startOffset 5, chunk offset 4 and start 2 give 11, where resume begins.
                    spokenOffset = startOffset + id[2] + start;
                }
            }
        }
    };

    /**
     * Returns {session, chunk, offset} for an id in the shape built by speakFrom, or null for any
     * other shape.
     */
    private static int[] parse(String utteranceId) {
        if (utteranceId == null) {
            return null;
        }
        String[] parts = utteranceId.split(":");
        if (parts.length != 3) {
            return null;
        }
        try {
            return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 在主线程回调；期间若已开始新的朗读、暂停或停止（会话号变了）则不回调
     */
    private void notifyState(final int forSession, final int state) {
        // The listener is captured now. The posted check compares both it and the session, so a
        // later speak, pause or stop silently cancels this callback.
        final OnBDSynthListener target = listener;
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (BDSynthUtils.this) {
                    if (forSession != session || listener != target) {
                        return;
                    }
                }
                target.onBDSynth(state);
            }
        });
    }

    public interface OnBDSynthListener {
        /**
         * @param status 0 开始播放，1 读完，2 出错
         */
        void onBDSynth(int status);
    }
}
