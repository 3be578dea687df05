/*
 * Captures microphone audio on its own thread as 16 kHz, 16-bit mono PCM and streams it into a WAV
 * file. run reserves a 44-byte header, then appends each read buffer while the volatile running
 * flag stays set. After stopRecording clears the flag, it seeks back and writes the real header,
 * sized from the byte count. Other threads read success, pcmBytes and the file after joining;
 * success becomes true only once the header has been written.
 */
package com.android.jsbcmasterapp.utils.audiorecord;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音线程：从麦克风读取 16kHz、16 位、单声道 PCM，写成 WAV 文件，直到 stopRecording。
 */
public class RecorderThread extends Thread {

    private static final String TAG = "RecorderThread";

    public static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int WAV_HEADER_SIZE = 44;

    private final File outFile;
    /**
     * Volatile so that the change made by stopRecording on another thread is seen by the read
     * loop.
     */
    private volatile boolean running = true;
    private volatile boolean success;
    /**
     * Counts PCM bytes only, excluding the header, and is written only by this thread.
     */
    private volatile long pcmBytes;

    public RecorderThread(File outFile) {
        super("RecorderThread");
        this.outFile = outFile;
    }

    /**
     * 请求停止，线程写完文件头后结束（可用 join 等待）
     */
    public void stopRecording() {
        running = false;
    }

    /**
     * 是否已录到并写好文件
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * 已录下的时长（秒）
     */
    public float getSeconds() {
        // Mono 16-bit audio uses 2 bytes per sample, so 32000 bytes make one second; for example,
        // 48000 bytes give 1.5.
        return pcmBytes / (float) (SAMPLE_RATE * 2);
    }

    public File getOutFile() {
        return outFile;
    }

    @Override
    public void run() {
        // A non-positive value means an error or a format the device cannot record; no file is
        // created and success stays false.
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
        if (minBuffer <= 0) {
            Log.e(TAG, "unsupported recording format");
            return;
        }
        // Twice the minimum gives the recorder slack between reads.
        int bufferSize = minBuffer * 2;
        AudioRecord record = null;
        RandomAccessFile out = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
            // The constructor can return an unusable object, for example without microphone
            // permission, so its state is checked before use.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                Log.e(TAG, "AudioRecord not initialized");
                return;
            }
            out = new RandomAccessFile(outFile, "rw");
            // Truncating removes any older content if the file already exists.
            out.setLength(0);
            // 先占位，结束时写入真正的文件头
            out.write(new byte[WAV_HEADER_SIZE]);
            record.startRecording();
            byte[] buffer = new byte[bufferSize];
            while (running) {
                int read = record.read(buffer, 0, buffer.length);
                // A read of zero bytes is simply retried. A negative code ends the loop, but the
                // header is still written for the bytes captured so far.
                if (read > 0) {
                    out.write(buffer, 0, read);
                    pcmBytes += read;
                } else if (read < 0) {
                    Log.e(TAG, "AudioRecord read error " + read);
                    break;
                }
            }
            // Rewriting at offset 0 replaces the placeholder, so the header sizes match the data
            // actually written.
            out.seek(0);
            out.write(wavHeader(pcmBytes));
            success = true;
        } catch (SecurityException | IOException | IllegalStateException e) {
            Log.e(TAG, "record failed", e);
        } finally {
            if (record != null) {
                try {
                    // stop is called only while the recorder is still recording, since the loop or
                    // an exception may end things early; release runs in every case to free the
                    // microphone.
                    if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        record.stop();
                    }
                } catch (IllegalStateException ignored) {
                }
                record.release();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 44 字节的 PCM WAV 文件头
     */
    private static byte[] wavHeader(long dataLength) {
        int channels = 1;
        int bitsPerSample = 16;
        // For this format, 16000 * 1 * 16 / 8 = 32000 bytes per second, and the block align below
        // is 2.
        long byteRate = SAMPLE_RATE * channels * bitsPerSample / 8;
        // The RIFF size counts everything after its own 8 bytes: the remaining 36 header bytes
        // plus the data.
        long riffLength = dataLength + 36;
        byte[] h = new byte[WAV_HEADER_SIZE];
        h[0] = 'R'; h[1] = 'I'; h[2] = 'F'; h[3] = 'F';
        writeInt(h, 4, riffLength);
        h[8] = 'W'; h[9] = 'A'; h[10] = 'V'; h[11] = 'E';
        h[12] = 'f'; h[13] = 'm'; h[14] = 't'; h[15] = ' ';
        // The fmt chunk size is 16, followed by format code 1 for uncompressed PCM.
        writeInt(h, 16, 16);
        writeShort(h, 20, 1);
        writeShort(h, 22, channels);
        writeInt(h, 24, SAMPLE_RATE);
        writeInt(h, 28, byteRate);
        writeShort(h, 32, channels * bitsPerSample / 8);
        writeShort(h, 34, bitsPerSample);
        h[36] = 'd'; h[37] = 'a'; h[38] = 't'; h[39] = 'a';
        writeInt(h, 40, dataLength);
        return h;
    }

    /**
     * Writes little-endian, low byte first, as WAV requires; only the low 32 bits of value are
     * kept.
     */
    private static void writeInt(byte[] b, int offset, long value) {
        b[offset] = (byte) (value & 0xff);
        b[offset + 1] = (byte) ((value >> 8) & 0xff);
        b[offset + 2] = (byte) ((value >> 16) & 0xff);
        b[offset + 3] = (byte) ((value >> 24) & 0xff);
    }

    private static void writeShort(byte[] b, int offset, int value) {
        b[offset] = (byte) (value & 0xff);
        b[offset + 1] = (byte) ((value >> 8) & 0xff);
    }
}
