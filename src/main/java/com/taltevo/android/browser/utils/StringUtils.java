/*
 * Estimates a string's length by counting each character from U+0391 to U+FFE5 as one and any
 * other character as half, then rounding. For "ab中" this gives 2, "a" rounds 0.5 up to 1, and null
 * or empty gives 0.
 */
package com.taltevo.android.browser.utils;

import android.text.TextUtils;

public class StringUtils {
    /**
     * 计算字符串的长度（\u0391-\uFFE5 范围内的字符占一个字符， 其他字符占0.5个字符，结果四舍五入）
     * @param value 字符串
     * @return 长度
     */
    public static long strLength(String value) {
        double valueLength = 0.0;
        if (!TextUtils.isEmpty(value)) {
            for (int i = 0; i < value.length(); i++) {
                if (value.substring(i, i + 1).matches("[\u0391-\uFFE5]")) {
                    valueLength += 1;
                } else {
                    valueLength += 0.5;
                }
            }
        }
        return Math.round(valueLength);
    }
}
