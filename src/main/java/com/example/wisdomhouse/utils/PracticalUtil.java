/*
 * Collects independent static helpers for click throttling, name checks, amount input and
 * formatting, and JSON output.
 */
package com.example.wisdomhouse.utils;

import android.widget.EditText;

import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 常用小工具
 */
public class PracticalUtil {

	/** 两次点击间隔小于此值（毫秒）视为重复点击 */
	private static final long FAST_CLICK_INTERVAL = 1000;
	/**
	 * One timestamp shared by every caller, so taps on two different buttons within a second count
	 * as fast. It starts at 0, so the first call is not fast.
	 */
	private static long lastClickTime;

	/** 是否为重复的快速点击；每次调用都记下本次时间 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		boolean fast = time - lastClickTime < FAST_CLICK_INTERVAL;
		lastClickTime = time;
		return fast;
	}

	/** 是否全为中文 */
	public static boolean checkNameChese(String name) {
		return name != null && name.matches("[\\u4e00-\\u9fa5]+");
	}

	/**
	 * 金额输入：小数点后最多两位；以"."开头时补"0"；以"0"开头时其后只能跟"."
	 */
	public static void formatDot(CharSequence s, EditText editText) {
		String text = s.toString();
		int dot = text.indexOf(".");
		// More than two digits after the dot are cut off, e.g. "12.345" becomes "12.34" with the
		// cursor moved to the end.
		if (dot >= 0 && text.length() - 1 - dot > 2) {
			text = text.substring(0, dot + 3);
			editText.setText(text);
			editText.setSelection(text.length());
		}
		if (text.startsWith(".")) {
			text = "0" + text;
			editText.setText(text);
			editText.setSelection(text.length());
		}
		// Works on the possibly trimmed text, e.g. "05" becomes "0" while "0.5" is left alone.
		if (text.startsWith("0") && text.length() > 1 && text.charAt(1) != '.') {
			editText.setText(text.substring(0, 1));
			editText.setSelection(1);
		}
	}

	/** 金额保留两位小数，如 12.5 -> "12.50" */
	public static String StringtoDouble(double value) {
		// Locale.US keeps "." as the decimal separator whatever the device language.
		return String.format(Locale.US, "%.2f", value);
	}

	/** 列表转为 JSON 数组文本 */
	public static String list2json(List<Map<String, Object>> list) {
		return new Gson().toJson(list);
	}
}
