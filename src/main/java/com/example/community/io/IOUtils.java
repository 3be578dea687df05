/*
 * Drains an InputStream into a String or byte array, writes a String to an OutputStream, and
 * closes streams while logging any failure. Each read and write method closes the stream it is
 * given in its finally block, so the caller hands the stream over and must not use it afterwards.
 * IOExceptions are printed rather than rethrown: read returns the text "ERROR" and read2bytes
 * returns that text's bytes in place of the content.
 */
package com.example.community.io;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {
    private static final String TAG = "IOUtils";

    /**
     * 从输入流读取字符串
     */
    public static String read(InputStream is) {
        try {
            // Reads at most 1024 bytes per call; a 2500-byte stream might arrive as 1024, 1024 and
            // 452 bytes before read returns -1.
            byte[] buffer = new byte[1024];
            int len;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while ((len = is.read(buffer)) != -1) {
                // All chunks are collected first and decoded together, using the platform default
                // charset.
                bytes.write(buffer, 0, len);
            }
            return new String(bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return "ERROR";
        } finally {
            //close 放在 finally 中执行
            //保证了资源一定会被释放
            IOUtils.close(is);
        }
    }

    /**
     * 从输入流读取字节数组
     */
    public static byte[] read2bytes(InputStream is) {
        ByteArrayOutputStream baos = null;
        try {
            byte[] buffer = new byte[1024];
            int len;
            baos = new ByteArrayOutputStream();
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // Encoded with the platform default charset, like the bytes produced by write.
            return "ERROR".getBytes();
        } finally {
            //close 放在 finally 中执行
            //保证了资源一定会被释放
            IOUtils.close(is);
            IOUtils.close(baos);
        }
    }

    /**
     * 把字符串写到输出流
     */
    public static void write(OutputStream os, String text) {
        try {
            if (text != null) {
                // A null text writes nothing, but the stream is still closed in finally.
                os.write(text.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(os);
        }
    }

    /**
     * 关闭指定的流
     */
    public static boolean close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "" + e);
            }
        }
        // Returns true even when close() threw; the failure is only logged.
        return true;
    }
}
