/*
 * Sends info and error messages to android.util.Log under one shared tag, WisdomHouse.
 */
package com.example.wisdomhouse.utils;

import android.util.Log;

/**
 * 日志工具类：应用各处的日志都经由这里输出
 */
public class LogUtil {

	private static final String TAG = "WisdomHouse";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
