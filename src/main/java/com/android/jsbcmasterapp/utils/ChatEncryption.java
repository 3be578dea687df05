/*
 * Signs chat messages by taking an MD5 over the parameter string plus "&tt=" and the time in
 * seconds, written as 32 lowercase hex characters. transformUrl calls transformTT itself, so
 * callers may pass either seconds or milliseconds and get the same tt.
 */
package com.android.jsbcmasterapp.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 直播聊天消息签名。
 * <p>
 * 发送的消息带两个字段：tt = transformTT(当前秒数)，sign = transformUrl(参数串, 同一个秒数)。
 * 接收方用同样的参数串和 tt 重新计算，结果相同即消息未被篡改：
 * sign = MD5(参数串 + "&tt=" + tt) 的 32 位小写十六进制。
 */
public class ChatEncryption {

    /**
     * Values at or above this are taken as milliseconds. For example, 1500000000000 becomes
     * 1500000000, while 1500000000 is kept as it is.
     */
    private static final long SECONDS_LIMIT = 100000000000L;

    /**
     * 把时间换成 tt 字段的值（Unix 秒）；传入的是毫秒时换算成秒。
     */
    public static long transformTT(long time) {
        return time >= SECONDS_LIMIT ? time / 1000 : time;
    }

    /**
     * 对参数串（"globalId=..&roomId=..&..."）和时间签名，返回 32 位小写十六进制 MD5。
     */
    public static String transformUrl(String message, long time) {
        // A null message is signed as just "&tt=" plus the seconds.
        String source = (message == null ? "" : message) + "&tt=" + transformTT(time);
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(source.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // The & 0xff stops negative bytes from sign-extending, and the zero padding keeps
                // each byte at two digits. For example, 0x0a gives "a" and is padded to "0a", so
                // the result is always 32 characters.
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // 每个 Java/Android 运行环境都带 MD5
            throw new IllegalStateException(e);
        }
    }
}
