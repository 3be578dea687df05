/*
 * Hashes the UTF-8 bytes of a string with MD5 and renders the 16-byte digest as 32 lowercase hex
 * characters. Checked exceptions from the digest or charset lookup are rethrown as
 * IllegalStateException.
 */
package com.android.jsbcmasterapp.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5 {

    /**
     * 字符串（UTF-8）的 MD5，32 位小写十六进制；null 按空字符串计算
     */
    public static String Md5(String plainText) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((plainText == null ? "" : plainText).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking turns the signed byte into the range 0–255, so byte -1 becomes 255 and
                // prints as "ff".
                int value = b & 0xff;
                // toHexString drops the leading zero, so 10 would print as "a"; the padding keeps
                // each byte at exactly two characters.
                if (value < 16) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(value));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
