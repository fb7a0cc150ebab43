/*
 * Validates phone numbers with whole-string regex matches, returning false for null.
 */
package com.example.wisdomhouse.utils;

import java.util.regex.Pattern;

/**
 * 格式校验工具类
 */
public class CheckUtil {

	/** 手机号：11位，以1开头，第二位为3-9 */
	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
	/** 可拨打的电话：手机号、带或不带区号的座机号、400/800号 */
	private static final Pattern TELEPHONE = Pattern
			.compile("1[3-9]\\d{9}|(0\\d{2,3}-?)?\\d{7,8}|[48]00-?\\d{3}-?\\d{4}");

	public static boolean isMobileNO(String mobile) {
		// matches() needs the whole text to fit, e.g. "13812345678" passes while "12812345678" and
		// "138123456789" fail.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isTelephoneNO(String telephone) {
		return telephone != null && TELEPHONE.matcher(telephone).matches();
	}
}
