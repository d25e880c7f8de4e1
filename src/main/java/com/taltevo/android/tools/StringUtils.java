/*
 * Finds email addresses, phone numbers and web addresses in plain text and marks them as spans. It
 * also offers small helpers for comma-separated number lists, file suffixes and replacing a range
 * of text. getContent and getSpannableContent both call getTextSpanArray, which runs
 * matcherContent once per pattern and collects URLSpanModel records, each a span plus its offsets.
 * getContent attaches the clickable URLSpans, while getSpannableContent only colours the same
 * ranges. Each clickable span picks its own click action: a phone dialog, a browser redirect or a
 * mail composer.
 */
package com.taltevo.android.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.sdk.widget.dialog.PhoneDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Selects the branch of matcherContent that handles a match and the kind of span built for it.
     */
    private static final int MATCHER_TYPE_PHONE = 1;
    private static final int MATCHER_TYPE_WEB = 2;
    private static final int MATCHER_TYPE_EMAIL = 3;

    /**
     * A local part of 1 to 256 letters, digits or + . _ % -, then '@', a domain label starting
     * with a letter or digit, then one or more dot-separated labels.
     */
    public static final Pattern PATTERNS_EMAIL_ADDRESS
            = Pattern.compile(
            "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                    "\\@" +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                    "(" +
                    "\\." +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                    ")+"
    );

    /**
     * An optional '+' country code and an optional bracketed area code, each followed by any run
     * of '-' or '.', then a body of at least four characters that starts and ends with a digit.
     */
    public static final Pattern PATTERNS_PHONE
            = Pattern.compile("(\\+[0-9]+[\\-\\.]*)?"
            + "(\\([0-9]+\\)[\\-\\.]*)?"
            + "([0-9][0-9\\-\\.][0-9\\-\\.]+[0-9])");

    public static final Pattern PATTERNS_WEB
            = Pattern.compile("(@)?(href=')?(HREF=')?(HREF=\")?(href=\")?(http://)?[a-zA-Z_0-9\\-]+(\\.\\w[a-zA-Z_0-9\\-]+)+(:[0-9]+)?(/[#&\\n\\-=?\\+\\%/\\.\\w]+)?");

    public StringUtils() {
    }

    /**
     * 判断逗号分隔的字符串是否包含某个数字
     */
    public static boolean checkStringContainsNumber(long num, String str) {
        // Null or empty input is treated as not containing the number, since an empty string would
        // otherwise reach Long.parseLong.
        if (str == null || "".equals(str)) {
            return false;
        }
        ArrayList<Long> intList = StringUtils.getIntsFromString(str);
        for (int i = 0; i < intList.size(); i++) {
            if (num == intList.get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据逗号分隔的字符串拆解成long数组
     */
    public static ArrayList<Long> getIntsFromString(String s) {
        if (s == null) {
            return null;
        }
        // String.split drops trailing empty pieces, so the trailing comma from getStringFromInts
        // parses cleanly: "3,7," gives [3, 7]. A piece that is not a plain long, such as one with
        // spaces, makes parseLong throw NumberFormatException.
        String[] str = s.split(",");
        ArrayList<Long> lStr = new ArrayList<Long>();
        for (int i = 0; i < str.length; i++) {
            lStr.add(Long.parseLong(str[i]));
        }
        return lStr;
    }

    /**
     * 将long数组拼接成逗号分隔的字符串（末尾带逗号）
     */
    public static String getStringFromInts(ArrayList<Long> ids) {
        if (ids == null) {
            return "";
        }
        if (ids.size() == 0) {
            return "";
        }
        String strIds = "";
        for (int i = 0; i < ids.size(); i++) {
            // Every id is followed by a comma, so [3, 7] becomes "3,7,".
            strIds = strIds + String.valueOf(ids.get(i)) + ",";
        }
        return strIds;
    }

    /**
     * 获取文件后缀名
     */
    public static String getLastContent(String str) {
        // With no '.' lastIndexOf gives -1, so the whole string comes back: "a.b.png" gives "png"
        // and "readme" gives "readme".
        str = str.substring(str.lastIndexOf(".") + 1, str.length());
        return str;
    }

    /**
     * 处理文本内容超链接问题
     */
    public static SpannableStringBuilder getContent(Context context, String str) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(str);
        ArrayList<URLSpanModel> urlSpans = getTextSpanArray(context, str);
        for (int i = 0; i < urlSpans.size(); i++) {
            URLSpanModel url = urlSpans.get(i);
            // Offsets come from the Matcher, so end is exclusive as setSpan expects. Text matched
            // by more than one pattern gets a span from each.
            spannable.setSpan(url.getUrlSpan(), url.getStartPoint(), url.getEndPoint(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannable;
    }

    public static SpannableString transferred(Context context, String str) {
        SpannableString spannableString = null;
        spannableString = StringUtils.getSpannableContent(context, new SpannableString(
                str));
        return spannableString;
    }

    /**
     * 添加spannable属性，并改变文字颜色
     */
    public static SpannableString getSpannableContent(Context context, SpannableString content) {
        // Null or empty content gives null rather than an empty result, so callers must handle
        // null.
        if (content == null) {
            return null;
        }
        if ("".equals(content.toString())) {
            return null;
        }
        ArrayList<URLSpanModel> urlSpans = getTextSpanArray(context, content.toString());
        for (int i = 0; i < urlSpans.size(); i++) {
            URLSpanModel url = urlSpans.get(i);
            // Only a colour span is added here, so these ranges are not clickable.
            content.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.sdk_color_theme_assisted)), url.getStartPoint(), url.getEndPoint(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return content;
    }

    /**
     * 获取textview中超链接字符与所在位置
     */
    private static ArrayList<URLSpanModel> getTextSpanArray(Context context, String str) {
        // The call order fixes the list order: all email spans, then phone spans, then web spans.
        ArrayList<URLSpanModel> urlSpans = new ArrayList<>();

        matcherContent(context, MATCHER_TYPE_EMAIL, urlSpans, str, PATTERNS_EMAIL_ADDRESS);
        matcherContent(context, MATCHER_TYPE_PHONE, urlSpans, str, PATTERNS_PHONE);
        matcherContent(context, MATCHER_TYPE_WEB, urlSpans, str, PATTERNS_WEB);
        return urlSpans;
    }

    /**
     * 匹配内容
     *
     * @param context
     * @param flag
     * @param urlSpans
     * @param str
     * @param pattern
     */
    private static void matcherContent(final Context context, int flag, ArrayList<URLSpanModel> urlSpans, String str, Pattern pattern) {
        Matcher macher = pattern.matcher(str);
        while (macher.find()) {
            int start = macher.start();
            int end = macher.end();
            if (start == -1 || end == -1) {
                continue;
            }
            switch (flag){
                case MATCHER_TYPE_PHONE:
                    // Drops short numeric runs: "12.34" (5 characters) is skipped, while
                    // "555-1234" (8 characters) is linked.
                    if (end-start<6){
                        continue;
                    }
                    urlSpans.add(getPhoneSpan(context, str.substring(start, end), start, end));
                    break;
                case MATCHER_TYPE_WEB:
                    // A web match starting with '@' is text right after an '@', such as the domain
                    // of an email address, and is not linked as a web address.
                    if (str.charAt(start) == '@') {
                        continue;
                    }
                    urlSpans.add(getWebSpan(context, str.substring(start, end), start, end));
                    break;
                case MATCHER_TYPE_EMAIL:
                    urlSpans.add(getEmailSpan(context, str.substring(start, end), start, end));
                    break;
            }
        }
    }

    private static URLSpanModel getPhoneSpan(final Context context, String url, int start, int end) {
        URLSpan urlSpan = new URLSpan(url) {
            @Override
            public void onClick(View widget) {
                // A dialog needs a running Activity, so a click from another kind of context or
                // from a finishing Activity does nothing.
                if (!(context instanceof Activity)) {
                    return;
                }
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    return;
                }
                PhoneDialog phoneDialog = new PhoneDialog(context, getURL());
                phoneDialog.show();
            }
        };
        URLSpanModel model = new URLSpanModel(urlSpan, start, end);
        return model;
    }

    private static URLSpanModel getWebSpan(final Context context, String url, int start, int end) {
        url = url.replaceFirst("^(href|HREF)=['\"]", "");
        if (!url.startsWith("http://")) {
            url = "http://" + url;
        }
        URLSpan urlSpan = new URLSpan(url) {
            @Override
            public void onClick(View widget) {
                UrlHandler.redirect(context, getURL());
            }
        };
        URLSpanModel model = new URLSpanModel(urlSpan, start, end);
        return model;
    }

    private static URLSpanModel getEmailSpan(final Context context, String url, int start, int end) {
        URLSpan urlSpan = new URLSpan(url) {
            @Override
            public void onClick(View widget) {
                // ACTION_SENDTO with a mailto: URI goes to mail apps only. If none is installed,
                // the ActivityNotFoundException is caught and logged, and the click has no effect.
                Intent email = new Intent(Intent.ACTION_SENDTO);
                email.setData(Uri.parse("mailto:" + getURL()));
                try {
                    context.startActivity(email);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        };
        URLSpanModel model = new URLSpanModel(urlSpan, start, end);
        return model;
    }

    /**
     * Pairs a span with the start and exclusive end offsets of its match, so callers can place it.
     */
    static class URLSpanModel {
        private URLSpan urlSpan;
        private int startPoint;
        private int endPoint;

        public URLSpanModel(URLSpan urlSpan, int startPoint, int endPoint) {
            this.urlSpan = urlSpan;
            this.startPoint = startPoint;
            this.endPoint = endPoint;
        }

        public URLSpan getUrlSpan() {
            return urlSpan;
        }

        public int getStartPoint() {
            return startPoint;
        }

        public int getEndPoint() {
            return endPoint;
        }
    }

    /**
     * 将字符串文本中指定的参数替换
     *
     * @param text : 被操作的字符串
     * @param t    : 要替换的字符串
     * @param m    : 开始位置
     * @param n    : 结束位置（包含）
     * @return 替换后的数据
     */
    public static String replaceString(String text, String t, int m, int n) {
        // Replaces the inclusive range m..n of text with t: ("abcdef", "XY", 1, 3) gives "a" +
        // "XY" + "ef" = "aXYef". n must lie inside text and not before m, otherwise
        // ArrayIndexOutOfBoundsException is thrown.
        if ((n < m) || (n > text.length() - 1)) {
            throw new ArrayIndexOutOfBoundsException("index out of bounds exception");
        }

        String pre = text.substring(0, m);
        String next = text.substring(n + 1);
        return pre + t + next;
    }

}
