/*
 * Formats a date with the given SimpleDateFormat pattern in the Chinese locale, building a new
 * formatter on each call.
 */
package com.brasadex.wisdomtree.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {

	public static String getString(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
