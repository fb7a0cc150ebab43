/*
 * Writes warnings under the tag "brasadex"; String.valueOf turns a null message into the text
 * "null".
 */
package com.brasadex.wisdomtree.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

	private static final String TAG = "brasadex";

	public static void w(String message) {
		Log.w(TAG, String.valueOf(message));
	}

	public static void w(Throwable throwable) {
		Log.w(TAG, throwable);
	}
}
