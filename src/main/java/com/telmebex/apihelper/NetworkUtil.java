/*
 * Builds request strings and signatures. getParams turns a map into a percent-encoded query string
 * in the map's own iteration order. getAppSignature sorts the same kind of map by key, encodes it
 * the same way and signs it with HMAC-SHA1 under an app secret, giving lowercase hex. Both paths
 * share encodeValue, and signing runs getStringToSign, then hmacSha1, then bytesToHex. getAppUA
 * caches a user-agent string in a static field, and getRandomString draws from lowercase letters
 * and digits.
 */
package com.telmebex.apihelper;

import android.net.Uri;
import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class NetworkUtil {

    /**
     * Hex digits indexed by nibble value 0 to 15, read by bytesToHex.
     */
    private final static char[] hexArray = "0123456789abcdef".toCharArray();

    //Map转换为UrlParams
    public static String getParams(Map<String, String> params) {
        // A null or empty map gives "", so a caller appending the result leaves its url unchanged.
        if (params == null || params.isEmpty())
            return "";
        StringBuilder stringBuilder = new StringBuilder("");
        for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            // "&" goes only between pairs, never after the last one. Keys are appended unencoded,
            // and a null value is appended as the text "null" because encodeValue returns it
            // unchanged.
            if (it.hasNext()) {
                stringBuilder.append(entry.getKey()).append("=").append(encodeValue(entry
                        .getValue())).append("&");
            } else {
                stringBuilder.append(entry.getKey()).append("=").append(encodeValue(entry
                        .getValue()));
            }
        }
        return stringBuilder.toString();
    }

    //获取AppUA
    private static String sAppUA;

    public static String getAppUA() {
        // Built once and then cached, so the http.agent system property is read only on the first
        // call that finds the field empty.
        if (TextUtils.isEmpty(sAppUA)) {
            sAppUA = System.getProperty("http.agent") + "; EasyLiveSDK android v0.9.8-";
        }
        return sAppUA;
    }

    //valueEncode
    private static String encodeValue(String value) {
        String str = value;
        // Null and empty values pass through unchanged; others go through Uri.encode, which
        // percent-encodes, for example, a space as %20.
        if (!TextUtils.isEmpty(value)) {
            str = Uri.encode(value);
        }
        return str;

    }

    private static String hmacSha1(String sourceString, String signKey) throws NoSuchAlgorithmException,
            InvalidKeyException {
        // Both the key and the message are turned into bytes with the platform default charset.
        SecretKeySpec signingKey = new SecretKeySpec(signKey.getBytes(), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        String ret = bytesToHex(mac.doFinal(sourceString.getBytes()));
        return ret;
    }

    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF stops negative bytes sign-extending. For 0xAB, v is 171, the high
            // nibble 10 gives 'a' and the low nibble 11 gives 'b', so "ab". A 20-byte SHA-1 MAC
            // becomes 40 characters.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static String getRandomString(int length) { //length表示生成字符串的长度
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        // A new Random is made on each call, and a length of zero or less gives "".
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    private static String getStringToSign(Map<String,
            String> params) {
        if (params == null || params.isEmpty())
            return "";
        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(params.entrySet());

        //参数排序
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
                    @Override
                    public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                        return (o1.getKey().toString().compareTo(o2.getKey()));
                    }
                });
        //参数转换成字符串
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < infoIds.size(); i++) {
            if (i != infoIds.size() - 1) {
                // Values must be non-null, because toString is called on each one before it is
                // encoded.
                stringBuilder.append(infoIds.get(i).getKey().toString()).append("=").append(encodeValue(infoIds.get(i).getValue()
                        .toString())).append("&");
            } else {
                stringBuilder.append(infoIds.get(i).getKey().toString()).append("=").append(encodeValue(infoIds.get(i).getValue()
                        .toString()));
            }
        }
        return stringBuilder.toString();
    }

    public static String getAppSignature(Map<String, String> params, String appSecret) {
        String sStringToSign = getStringToSign(params);
        String signCode = "";
        // Any failure leaves signCode as "", so the caller gets an empty string rather than an
        // exception.
        try {
            signCode = hmacSha1(sStringToSign, appSecret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signCode;
    }
}
