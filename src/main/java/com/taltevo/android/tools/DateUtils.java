/*
 * Formats millisecond times and Dates with SimpleDateFormat in the device's default time zone. It
 * picks relative list and chat labels by comparing calendar days with the current time. formatTime
 * and formatMsgTime check in the same order: same day, yesterday, same year, then the full date;
 * neither reads its Context. Every call builds a new formatter, so calls on different threads
 * share no formatter state.
 */
package com.taltevo.android.tools;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式转换; the plain conversions come from the browser's DateUtils.
 */
public class DateUtils extends com.taltevo.android.browser.utils.DateUtils {

    public static final long MINUTE_IN_MILLIS = 60 * 1000L;
    public static final long HOUR_IN_MILLIS = 60 * MINUTE_IN_MILLIS;
    public static final long DAY_IN_MILLIS = 24 * HOUR_IN_MILLIS;

    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static String format(String pattern, long millis) {
        // Locale.US keeps digits ASCII whatever the device locale. Non-ASCII pattern characters
        // such as 年 are copied as literal text.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** yyyy-MM-dd HH:mm:ss, the form the server takes times in */
    public static String getTime(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    /** MM-dd HH:mm */
    public static String getTimeWithOutYearAndMillis(long millis) {
        return format("MM-dd HH:mm", millis);
    }

    /** HH:mm */
    public static String getHourAndMinTime(long millis) {
        return format("HH:mm", millis);
    }

    public static String changeDate2StringHourMinutes(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(date);
    }

    /** yyyy年MM月dd日 */
    public static String changeDate2StringCN(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy年MM月dd日", Locale.US).format(date);
    }

    public static String getWeekOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
        // WEEK_DAYS starting at 周日.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Both fields must match; comparing day of year alone would match the same date one year
        // later.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** A list time: today's time, "昨天", this year's month and day, or the full date. */
    public static String formatTime(long millis, Context context) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (sameDay(now, then)) {
            return format("HH:mm", millis);
        }
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add carries into the year, so on 1 January "yesterday" is 31 December of the
        // previous year.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(yesterday, then)) {
            return "昨天";
        }
        // A time in a later year, or a later day this year, skips the first two checks and is
        // shown as a date.
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return format("MM-dd", millis);
        }
        return format("yyyy-MM-dd", millis);
    }

    /** A chat divider time: like formatTime, with the time of day kept. */
    public static String formatMsgTime(long millis, Context context) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (sameDay(now, then)) {
            return format("HH:mm", millis);
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(yesterday, then)) {
            // For a time yesterday at 23:30, formatMsgTime gives "昨天 23:30" where formatTime gives
            // just "昨天".
            return "昨天 " + format("HH:mm", millis);
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return format("MM-dd HH:mm", millis);
        }
        return format("yyyy-MM-dd HH:mm", millis);
    }
}
