/*
 * Converts text to and from UTF-8 Base64 without line breaks, and tests whether text is an http(s)
 * link ending in /qr?qrid=value. A null input gives null, or false for the test.
 */
package com.taltevo.android.support.qrcode;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * 二维码内容的编解码：动作数据以 Base64 存放；本应用的二维码是指向 .../qr?qrid=... 的链接
 */
public class QRCodeUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Pattern INTERIOR_QR = Pattern.compile("^https?://.*/qr[?]qrid=[^?]+");

    public static String stringToBase64(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String base64ToString(String base64) {
        if (base64 == null) {
            return null;
        }
        // Android's Base64.decode throws IllegalArgumentException on input that is not valid
        // Base64.
        return new String(Base64.decode(base64, Base64.NO_WRAP), UTF_8);
    }

    public static boolean isInteriorQR(String text) {
        return text != null && INTERIOR_QR.matcher(text).find();
    }
}
