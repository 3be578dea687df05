/*
 * Records one WAV clip at a time into a cache subfolder by running a RecorderThread, then reports
 * the clip's length and path to a listener on the main thread. startReconrd replaces any running
 * thread and arms an optional time limit on the main Handler. finishRecord may be called by hand,
 * or by that timer with true. It detaches the thread under the object lock, then stops and joins
 * it on a helper thread before posting the result. The recorderThread field is the shared state
 * guarded by the synchronized blocks.
 */
package com.android.jsbcmasterapp.utils.audiorecord;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

/**
 * 网页 JS 接口用的录音：startReconrd 开始录成 WAV 文件，finishRecord 结束；
 * 录满最长时长时自动结束（isRecong 为 true）。结束后在主线程回调 AudioFinishRecorderListener。
 */
public class AudioRecordUtils {

    private static final String TAG = "AudioRecordUtils";

    private final Context context;
    private final int maxSeconds;
    /**
     * Both the time-limit timer and the result callback run through this main-looper Handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AudioFinishRecorderListener listener;
    private RecorderThread recorderThread;

    /**
     * Posted with a delay by startReconrd; when it fires, the clip ends with isRecong true.
     */
    private final Runnable autoFinish = new Runnable() {
        @Override
        public void run() {
            finishRecord(true);
        }
    };

    /**
     * @param maxSeconds 最长录音秒数，到时自动结束；不大于 0 时不限
     */
    public AudioRecordUtils(Context context, int maxSeconds) {
        // Holding the application context keeps the caller's Activity from being retained while a
        // recording runs.
        this.context = context.getApplicationContext();
        this.maxSeconds = maxSeconds;
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.listener = listener;
    }

    /**
     * 开始录音；正在录时先结束上一段（不回调）
     */
    public synchronized void startReconrd() {
        if (recorderThread != null) {
            // The previous thread is stopped and joined here with no listener callback, which can
            // block this caller for up to 3 seconds.
            stopThread(recorderThread);
            recorderThread = null;
        }
        // External cache is preferred; the internal cache directory is used when it is
        // unavailable.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir = new File(dir, "record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp in the name keeps successive clips in separate files.
        recorderThread = new RecorderThread(new File(dir, "record_" + System.currentTimeMillis() + ".wav"));
        recorderThread.start();
        // A timer left from a previous clip is cleared before a new one is armed, so it cannot end
        // this clip early. Example: maxSeconds 60 posts autoFinish after 60000 ms.
        mainHandler.removeCallbacks(autoFinish);
        if (maxSeconds > 0) {
            mainHandler.postDelayed(autoFinish, maxSeconds * 1000L);
        }
    }

    /**
     * 结束录音并回调结果；没有在录时不做任何事。
     *
     * @param isRecong 原样交给监听（自动结束时为 true）
     */
    public void finishRecord(final boolean isRecong) {
        final RecorderThread thread;
        // Swapping the field to null under the lock hands the thread to only one caller, so a
        // manual finish and the timer cannot both report the same clip.
        synchronized (this) {
            thread = recorderThread;
            recorderThread = null;
        }
        // Cleared even when nothing is recording, so no stale timer is left behind.
        mainHandler.removeCallbacks(autoFinish);
        if (thread == null) {
            return;
        }
        // 等录音线程写完文件头不能占用调用线程（可能是主线程或 JS 线程），另起线程等待
        new Thread(new Runnable() {
            @Override
            public void run() {
                stopThread(thread);
                // If the thread failed, for example with an uninitialized recorder or an I/O
                // error, no callback is made at all.
                if (!thread.isSuccess()) {
                    Log.e(TAG, "recording failed, no file");
                    return;
                }
                final float seconds = thread.getSeconds();
                final String path = thread.getOutFile().getAbsolutePath();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFinished(seconds, path, isRecong);
                        }
                    }
                });
            }
        }, "AudioRecordFinish").start();
    }

    /**
     * Asks the thread to leave its read loop, then waits at most 3 seconds for it to write the
     * header and release the recorder. An interrupt during the wait is re-flagged on the current
     * thread rather than swallowed.
     */
    private static void stopThread(RecorderThread thread) {
        thread.stopRecording();
        try {
            thread.join(3000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public interface AudioFinishRecorderListener {
        /**
         * @param seconds  录音时长（秒）
         * @param filePath WAV 文件路径
         * @param isRecong 是否录满自动结束
         */
        void onFinished(float seconds, String filePath, boolean isRecong);
    }
}
