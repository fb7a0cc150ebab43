/*
 * Formats and parses dates with a fresh SimpleDateFormat on each call, using Locale.US for ASCII
 * digits. All methods use the device time zone except getDayNumber, which parses in UTC.
 */
package com.example.wisdomhouse.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期工具类。日期都补零（如 2016-05-07），去掉 "-"、":" 和空格后的数字大小即时间先后，
 * 页面正是这样比较日期的。
 */
public class DateUtil {

	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_MINUTE = "yyyy-MM-dd HH:mm";

	/** 当前日期 yyyy-MM-dd */
	public static String getCurrentDate() {
		return format(DATE, new Date());
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentDateTime() {
		return format(DATE_TIME, new Date());
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss（活动列表与活动的起止时间比较） */
	public static String getCurrentDateTime1() {
		return format(DATE_TIME, new Date());
	}

	/** 毫秒时间戳转为 yyyy-MM-dd */
	public static String getDateToString(long time) {
		return format(DATE, new Date(time));
	}

	/** 毫秒时间戳转为 yyyy-MM-dd HH:mm */
	public static String getDateToString1(long time) {
		return format(DATE_MINUTE, new Date(time));
	}

	/** "yyyy-MM-dd HH:mm:ss" 等以日期开头的时间取其年月日 yyyy-MM-dd；不是日期时原样返回 */
	public static String getFormatDateYMDString(String date) {
		try {
			// parse reads from the start and ignores trailing text, so "2016-05-07 12:30:00" gives
			// "2016-05-07".
			return format(DATE, new SimpleDateFormat(DATE, Locale.US).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/** 日期 yyyy-MM-dd 是 1970-01-01 之后的第几天（两日期相差的天数由此相减得出） */
	public static int getDayNumber(String date) {
		SimpleDateFormat parser = new SimpleDateFormat(DATE, Locale.US);
		// Parsing in UTC avoids daylight-saving offsets that would put a local midnight hours off
		// a whole day.
		parser.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			// For example, "1970-01-02" gives 1, so getDayNumber("2016-05-07") -
			// getDayNumber("2016-05-01") is 6.
			return (int) (parser.parse(date).getTime() / (24L * 60 * 60 * 1000));
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
	}

	private static String format(String pattern, Date date) {
		// A new formatter each time, since SimpleDateFormat keeps parsing state and is not
		// thread-safe.
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}
}
