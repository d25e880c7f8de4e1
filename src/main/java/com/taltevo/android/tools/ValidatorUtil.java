/*
 * Validates user input: email addresses are checked with the platform pattern, and EditText length
 * is limited by a weighted count in which each ideograph in the basic CJK range counts as two. The
 * filter computes weights with getCharacterCount, which adds the plain length to getChineseCount,
 * and rejects over-limit input with a toast.
 */
package com.taltevo.android.tools;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Patterns;
import android.widget.EditText;

import com.taltevo.android.manager.ToastManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidatorUtil {

    public static final boolean isEmail(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * setFilters replaces any filters the EditText already had.
     */
    public static void  lengthFilter(final Context context, EditText editText, final int max, final String errMsg){
        InputFilter[] filters = { new InputFilter.LengthFilter(max) {

            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {

                // Subtracts the span being replaced, so replacing text is measured by its net
                // change.
                int destLen = getCharacterCount(dest.toString())
                        - getCharacterCount(dest.subSequence(dstart, dend).toString());
                int sourceLen = getCharacterCount(source.toString());

                // Rejects the whole insertion instead of truncating it, e.g. with max 10, dest
                // "ab中" (weight 4) plus "中文字" (weight 6) passes, but one more character is
                // refused.
                if (destLen + sourceLen > max) {
                    ToastManager.showToastShort(context, errMsg);
                    return "";
                }
                return source;
            }
        } };
        editText.setFilters(filters);
    }
    //一个中文等于2个字符
    public static int getCharacterCount(String text) {
        // E.g. "ab中" gives length 3 plus 1 ideograph, so 4.
        if (text == null || "".equals(text)) {
            return 0;
        } else {
            return text.length() + getChineseCount(text);
        }
    }
    private static int getChineseCount(String text) {
        int count = 0;
        Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            // The pattern has no groups, so groupCount is 0 and each match adds exactly one.
            for (int i = 0; i <= matcher.groupCount(); i++) {
                count++;
            }
        }
        return count;
    }
}
