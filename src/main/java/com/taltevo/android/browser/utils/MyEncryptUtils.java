package com.taltevo.android.browser.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具（小写十六进制）
 */
public class MyEncryptUtils {

    public static String digestMD5(String content) {
        return digest("MD5", content);
    }

    public static String digestSHA256(String content) {
        return digest("SHA-256", content);
    }

    private static String digest(String algorithm, String content) {
        if (content == null) return null;
        try {
            return digest(algorithm, content.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    static String digest(String algorithm, byte[] bytes) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(bytes);
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
