/*
 * Formats millisecond values, Calendars and Timestamps as dotted date strings and 12-hour time
 * strings, and rebuilds millisecond values from picked date and time fields. The display path runs
 * through getDateFromMill and getTimeFromMill, which load a Calendar in the default time zone and
 * hand off to getDate and getTime. getDateTimeValidity and getDateValidity join a start value and
 * an end value on two lines. The AM/PM labels are read from the default locale into amPmTexts,
 * which every time formatter shares.
 */
package com.taltevo.android.tools;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.sdk.widget.DateTimePickerDialog;

import java.sql.Timestamp;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
	/**
	 * Indexed by Calendar.AM (0) and Calendar.PM (1) and read once, when the class loads.
	 */
	static String[] amPmTexts = new DateFormatSymbols().getAmPmStrings();

	public static final String SPACE = " ";

	public TimeUtils() {
	}

	public static CharSequence getListTime(String createTime) {
		// Parses input that carries a zone offset using the US locale, then prints the full month
		// name, day and year in the default time zone. Unparseable input gives "".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss Z",
				Locale.US);
		SimpleDateFormat sdfNotAllDay = new SimpleDateFormat("MMMM dd yyyy",
				Locale.US);
		Date date = null;
		try {
			date = sdf.parse(createTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (date == null) {
			return "";
		}

		return sdfNotAllDay.format(date);
	}

	/**
	 * @return 获取当前的年份
	 */
	public static int getYear() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		return year;
	}

	public static String getDate(Calendar calendar) {
		return getDate(calendar, true);
	}

	/**
	 * @param calendar
	 * @param hasWeek
	 *            加后缀星期
	 * @return 2015.09.30 Fri
	 */
	public static String getDate(Calendar calendar, boolean hasWeek) {
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, and month and day are zero-padded, so month index 8 and
		// day 5 print as ".09.05".
		int month = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DAY_OF_MONTH);
		String dateString = year + ((month < 10) ? ".0" : ".") + month
				+ ((date < 10) ? ".0" : ".") + date;
		if (hasWeek) {
			String weekOfDate = DateUtils.getWeekOfDate(calendar.getTime());
			dateString += " " + weekOfDate;
		}
		return dateString;
	}

	/**
	 * @param hour
	 * @param minute
	 * @param ampm
	 * @return Am 8:30
	 */
	public static String getTime(int hour, int minute, String ampm) {
		// Only the PM label folds hours above 12, so (15, 7, PM label) gives the label, a tab,
		// then "3:07". Minutes are padded to two digits.
		if (amPmTexts[1].equals(ampm)) {
			if(hour > 12){
				hour = hour - 12;
			}
		}
		return ampm + "\t" +
				hour + ":" +
				String.format("%02d", minute);
	}

	/**
	 * 
	 * @param startTime
	 * @param endTime
	 * @return EG 2015.09.20 星期日 上午 8:30 2015.09.20 星期一 上午 9:00
	 */
	public static String getDateTimeValidity(long startTime, long endTime){
		return getDateFromMill(startTime, true) + SPACE + getTimeFromMill(startTime) + "\n" + getDateFromMill(endTime, true) + SPACE + getTimeFromMill(endTime);
	}
	
	/**
	 * @param startTime
	 * @param endTime
	 * @param hasWeek
	 *            加后缀星期
	 * @return EG 2015.09.20 星期日 ~ 2015.09.20 星期日
	 */
	public static String getDateValidity(long startTime, long endTime, boolean hasWeek){
		return getDateFromMill(startTime, hasWeek) + "~" + "\n" + getDateFromMill(endTime, hasWeek);
	}
		
	/**
	 * @param month
	 *            Calendar的月份（从0开始）
	 * @return 根据选择日期得到Mill
	 */
	public static long convertDateToMill(int year, int month, int date,
			int hour, int minute, boolean isNextDay) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.set leaves seconds and milliseconds at the values of the current instant taken
		// by getInstance.
		calendar.set(year, month, date, hour, minute);
		return calendar.getTimeInMillis();
	}

	/**
	 * @param hour
	 * @param minute
	 * @param ampm
	 * @param longTime
	 *            原时间
	 * @return 修改originalTime Time
	 */
	public static long getMill(long longTime, int hour, int minute, String ampm) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(longTime);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int date = calendar.get(Calendar.DAY_OF_MONTH);
		// Keeps the day of longTime and replaces only the hour of day (0 to 23) and the minute.
		calendar.set(year, month, date, hour, minute);
		return calendar.getTimeInMillis();
	}

	/**
	 * 日历控件中取得月份，“日历控件”月初(0)，为了符合习惯应该+1
	 * 
	 * @param time
	 * @return
	 */
	public static int getMonth(Timestamp time) {
		if (time == null) {
			// A null Timestamp gives 1.
			return 1;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time.getTime());
		return calendar.get(Calendar.MONTH) + 1;
	}

	public static int getDayOfMonth(Timestamp time) {
		if (time == null) {
			return 1;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time.getTime());
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * @param startTime
	 * @param endTime
	 * @return 结束时间要大于开始时间
	 */
	public static boolean isValidityOk(long startTime, long endTime) {
		// The check is strictly greater, so equal start and end times fail.
		return (endTime > startTime) ? true : false;
	}


	/**
	 * @param time
	 * @param hasWeek 加后缀星期
	 * @return 2015.09.30 Fri
	 */
	public static String getDateFromMill(long time, boolean hasWeek) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return getDate(calendar, hasWeek);
	}

	public static String getTimeFromMill(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		String hourString = amPmTexts[Calendar.AM];
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// Converts 24-hour to 12-hour: hour 0 becomes 12 AM, 12 stays 12 PM, and 13 becomes 1 PM.
		if(hour >= 12){
			if (hour > 12) {
				hour = hour - 12;
			}
			hourString = amPmTexts[Calendar.PM];
		} else if (hour == 0) {
			hour = 12;
		}
		return getTime(hour, calendar.get(Calendar.MINUTE), hourString);
	}
	
	/**
	 * 活动 2016-01-11 13:54:48 -->2016.01.11 周一 下午 1:54
	 * @param timeString
	 * @return
	 */
	public static String format4Activity(String timeString){
		// Parses the string through DateUtils, then formats it with DateTimePickerDialog using the
		// application context from TaltevoApp.
		Date date = DateUtils.changeString2DateDetail(timeString);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return DateTimePickerDialog.getDateAndTimeString(TaltevoApp.getContext(), calendar);
	}
	/**
	 * 帖子timestamp转成时间string
	 * 
	 * @param timestamp
	 * @return
	 */
	public static String format4Post(Timestamp timestamp) {
		// A null timestamp gives an empty string. Otherwise DateUtils.formatTime formats its
		// milliseconds.
		return (timestamp == null) ? "" : DateUtils.formatTime(timestamp.getTime(),TaltevoApp.getContext());
	}
}
