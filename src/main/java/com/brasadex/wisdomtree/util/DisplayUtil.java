/*
 * Reads the display metrics from the given context's resources and returns the width and height in
 * pixels as a two-entry map keyed "screenWidth" and "screenHeight".
 */
package com.brasadex.wisdomtree.util;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.HashMap;

/**
 * 获取屏幕宽度和高度的工具类
 */
public class DisplayUtil {

	/**
	 * 获取手机的分辨率
	 * 
	 * @return
	 */
	public static HashMap<String, Integer> getPhoneResolution(Context mContext) {
		HashMap<String, Integer> resolutionMap = new HashMap<String, Integer>(2);

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		resolutionMap.put("screenWidth", dm.widthPixels);
		resolutionMap.put("screenHeight", dm.heightPixels);

		return resolutionMap;
	}
}
