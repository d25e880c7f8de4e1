package com.ralrelia.qr.util;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;

/**
 * 码字段格式化：定长数字、位串编码、有效期
 */
public class CodeFormatter {

	/** The number in decimal, left-padded with zeros to the width. */
	public static String formatNumber(long number, int width) {
		StringBuilder sb = new StringBuilder(String.valueOf(number));
		while (sb.length() < width) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	/** A string of '0'/'1' as upper-case hex, one digit per four bits. */
	public static String encodeBits(String bits) {
		String hex = new BigInteger(bits, 2).toString(16).toUpperCase();
		StringBuilder sb = new StringBuilder(hex);
		while (sb.length() < (bits.length() + 3) / 4) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	public static Date expireDate(Date start, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(start);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}
}
