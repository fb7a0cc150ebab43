/*
 * Static helpers that read the display's width, height and density from the DisplayMetrics of the
 * given context's Resources; nothing is cached, so every call looks the metrics up again.
 */
package com.example.wisdomhouse.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕工具类
 */
public class ScreenUtil {

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		return getDisplayMetrics(context).widthPixels;
	}

	/** 屏幕高度（像素） */
	public static int getScreenHeight(Context context) {
		return getDisplayMetrics(context).heightPixels;
	}

	/** 屏幕密度（1.0 对应 160dpi） */
	public static float getScreenDensity(Context context) {
		return getDisplayMetrics(context).density;
	}

	private static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
