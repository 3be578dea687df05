/*
 * Records microphone audio to a file with one MediaRecorder that lives only for one recording.
 * start builds, configures and starts the recorder. stop finishes the file. release drops the
 * recording. All three end in releaseRecorder, which clears isRecording and nulls the recorder, so
 * after any of them a new start builds a fresh recorder.
 */
package com.example.community.util;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 用麦克风录音到文件（AAC 编码，MPEG-4 容器，MediaPlayer 可直接播放）。
 * start 开始录一段，stop 结束并保存，release 放弃并释放录音器。需要 RECORD_AUDIO 权限。
 */
public class MediaRecorderUtils {
    private static final String TAG = "MediaRecorderUtils";

    private MediaRecorder mediaRecorder;
    private boolean isRecording = false;

    /**
     * 开始录到 file。正在录时先结束上一段。
     */
    public void start(File file) {
        // Calling start again while a recording is running finalizes the previous file first, so
        // it is kept rather than abandoned.
        if (isRecording) {
            stop();
        }
        // When file is null, any running recording has already been stopped, and the call ends
        // with no recorder.
        if (file == null) {
            return;
        }
        try {
            mediaRecorder = new MediaRecorder();
            // MediaRecorder needs the source set first, then the output format, then the encoder
            // and parameters, and prepare before start. Any other order throws
            // IllegalStateException, which the catch below handles.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioSamplingRate(44100);
            // 96000 bits per second is about 12000 bytes of audio per second before container
            // overhead.
            mediaRecorder.setAudioEncodingBitRate(96000);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            isRecording = true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start failed: " + e);
            releaseRecorder();
        }
    }

    /**
     * 结束录音并写完文件。录音时间过短时系统会抛异常，此时文件可能不完整，只记日志。
     */
    public void stop() {
        if (mediaRecorder == null) {
            return;
        }
        // stop is only valid on a started recorder, so a recorder that exists but was never
        // started goes straight to release.
        if (isRecording) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "stop failed: " + e);
            }
        }
        releaseRecorder();
    }

    /**
     * 释放录音器（页面销毁时调用），未结束的录音不再保存。
     */
    public void release() {
        releaseRecorder();
    }

    private void releaseRecorder() {
        isRecording = false;
        if (mediaRecorder != null) {
            try {
                // reset returns the recorder to its idle state before release frees the native
                // resources. Setting the field to null is what makes a later stop return early.
                mediaRecorder.reset();
            } catch (RuntimeException e) {
                Log.e(TAG, "reset failed: " + e);
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
