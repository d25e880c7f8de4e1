/*
 * Converts between Date objects and fixed-pattern strings, and builds short Chinese relative-time
 * hints. The conversion helpers each create their own SimpleDateFormat on every call.
 * formatHintTime reuses one static Calendar, which is why it is synchronized, along with
 * per-thread cached formatters for its month-day and year fallback forms. The Date overload
 * delegates to the millisecond one.
 */
package com.taltevo.android.browser.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 转换各种不同的日期格式
 */
public class DateUtils {
    /**
     * Shared by all calls and mutated only inside the synchronized formatHintTime(long), which
     * depends on that lock so calls cannot overlap on it.
     */
    private static final Calendar TMP_CALENDAR = Calendar.getInstance();
    private static ThreadLocal<SimpleDateFormat> TMP_YEAR_DATE_FORMAT = new ThreadLocal<SimpleDateFormat>();
    private static ThreadLocal<SimpleDateFormat> TMP_MONTH_DATE_FORMAT = new ThreadLocal<SimpleDateFormat>();
    static {
        // Calling set in a static initializer fills the value only for the thread that loads the
        // class. Other threads see null and create their own formatter lazily in formatHintTime.
        TMP_MONTH_DATE_FORMAT.set(new SimpleDateFormat("MM-dd HH:mm", Locale.US));
        TMP_YEAR_DATE_FORMAT.set(new SimpleDateFormat("yy-MM-dd HH:mm", Locale.US));

    }
    /**
     * 根据传入的String类型日期转换成Date日期类型   yyyy-MM-dd
     */
    public static Date changeStringToDate(String date) {
        SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // This stays null when parsing throws ParseException, so the caller receives null for text
        // that does not match yyyy-MM-dd.
        Date tempDate = null;
        try {
            tempDate = formats.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tempDate;
    }

    /**
     * 根据传入的String类型日期 yyyy-MM-dd  HH:mm:ss转换成Date日期类型
     */
    public static Date changeString2DateDetail(String dateStr) {
        SimpleDateFormat sdfDetail = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date tempDate = null;
        try {
            if (null == dateStr) {// 添加null数据判断
                tempDate = null;
            } else {
                tempDate = sdfDetail.parse(dateStr);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tempDate;
    }

    /**
     * 根据传入的Date类型日期转换成String类型 yyyy-MM-dd
     */
    public static String changeDate2String1(Date tempDate) {
        String sysTime;
        SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // A null date formats the current date instead, so this method always returns a string.
        if (tempDate != null) {

            sysTime = formats.format(tempDate);
        } else {
            sysTime = formats.format(getCurrentDate());
        }
        return sysTime;
    }

    /**
     * 根据传入的Date类型日期转换成String类型, yyyy-MM-dd HH:mm:ss
     */
    public static String changeDate2StringDetail(Date tempDate) {
        String sysTime;
        SimpleDateFormat sdfDetail = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // As in changeDate2String1, a null date falls back to the current time.
        if (tempDate != null) {
            sysTime = sdfDetail.format(tempDate);
        } else {
            sysTime = sdfDetail.format(getCurrentDate());
        }
        return sysTime;
    }

    public static String changeDate2String2(Date date) {
        return new SimpleDateFormat("yy-MM-dd HH:mm", Locale.US).format(date);
    }

    /**
     * 获取当前系统时间(yyyy-MM-dd HH:mm:ss)
     */
    public static String getCurrentTime() {
        return DateUtils.changeDate2StringDetail(new Date(
                System.currentTimeMillis()));
    }

    /**
     * 获取当前的Date日期类型
     */
    public static Date getCurrentDate() {
        return new Date(System.currentTimeMillis());
    }


    /**
     * 将时间格式化为提示文本：刚刚、几分钟前、今天的时刻、昨天的时刻或日期
     *
     * @param time
     *            格式化参数为date
     */
    public static String formatHintTime(Date time) {
        // time must not be null, because getTime() is called on it directly.
        return formatHintTime(time.getTime());
    }

    /**
     * JUST_MINUTE equals ONE_MINUTE, so a difference of exactly 60000 ms takes the "just now"
     * branch, and the minutes branch covers only larger differences.
     */
    private static final long JUST_MINUTE = 1 * 60 * 1000;
    private static final long ONE_MINUTE = 60 * 1000;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;

    /**
     * 将时间格式化为提示文本：刚刚、几分钟前、今天的时刻、昨天的时刻或日期
     *
     * @param time
     *            格式化参数为ms
     */
    public static synchronized String formatHintTime(long time) {
        long current = System.currentTimeMillis();
        long diff = current - time;
        String hintTime = "";
        // A time in the future gives diff <= 0, so it skips both relative branches and is shown by
        // clock or date.
        if (diff > 0 && diff <= JUST_MINUTE) {
            hintTime = "刚刚";
            return hintTime;
        }
        if (diff > ONE_MINUTE && diff <= ONE_HOUR) {
            // Integer division rounds down, so 125000 ms gives "2分钟前".
            hintTime = (current - time) / ONE_MINUTE + "分钟前";
            return hintTime;
        }

        // Moves the calendar to today's midnight in the default time zone. Later branches measure
        // time against this point.
        TMP_CALENDAR.setTimeInMillis(current);
        TMP_CALENDAR.set(Calendar.HOUR_OF_DAY, 0);
        TMP_CALENDAR.set(Calendar.MINUTE, 0);
        TMP_CALENDAR.set(Calendar.SECOND, 0);
        long todayMillionSecond = TMP_CALENDAR.getTimeInMillis();
        diff = time - todayMillionSecond;
        // Times from midnight through the rest of today show only hour and minute. The hour is not
        // padded, so 9:05 stays "9:05".
        if (diff >= 0 && diff < ONE_DAY) {
            TMP_CALENDAR.setTimeInMillis(time);
            String minute = "";
            if (TMP_CALENDAR.get(Calendar.MINUTE) < 10) {
                minute = "0" + TMP_CALENDAR.get(Calendar.MINUTE);
            } else {
                minute = "" + TMP_CALENDAR.get(Calendar.MINUTE);
            }
            hintTime = TMP_CALENDAR.get(Calendar.HOUR_OF_DAY) + ":" + minute;
            return hintTime;
        }
        // A time more than one day before midnight falls through to the date format. A time within
        // the day before midnight gets the "昨天" prefix.
        if (diff < -ONE_DAY) {
        } else if (diff < 0) {
            TMP_CALENDAR.setTimeInMillis(time);
            String minute = "";
            if (TMP_CALENDAR.get(Calendar.MINUTE) < 10) {
                minute = "0" + TMP_CALENDAR.get(Calendar.MINUTE);
            } else {
                minute = "" + TMP_CALENDAR.get(Calendar.MINUTE);
            }
            hintTime = "昨天" + TMP_CALENDAR.get(Calendar.HOUR_OF_DAY) + ":"
                    + minute;
            return hintTime;
        }

        // TMP_CALENDAR still holds today's midnight here, because only the branches that return
        // reset it. The year comparison therefore uses the current year, and a same-year time
        // omits the year from the output.
        Calendar commentDate = Calendar.getInstance();
        commentDate.setTimeInMillis(time);
        if (commentDate.get(Calendar.YEAR) == TMP_CALENDAR.get(Calendar.YEAR)) {
            SimpleDateFormat sdfDetail = TMP_MONTH_DATE_FORMAT.get();
            // Each thread builds its formatter on first use and caches it in its own ThreadLocal
            // slot.
            if (sdfDetail == null) {
                sdfDetail = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
                TMP_MONTH_DATE_FORMAT.set(sdfDetail);
            }
            hintTime = sdfDetail.format(commentDate.getTime());
            return hintTime;
        } else {
            SimpleDateFormat sdfDetail = TMP_YEAR_DATE_FORMAT.get();
            if (sdfDetail == null) {
                sdfDetail = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.US);
                TMP_YEAR_DATE_FORMAT.set(sdfDetail);
            }
            hintTime = sdfDetail.format(commentDate.getTime());
            return hintTime;
        }
    }
}
