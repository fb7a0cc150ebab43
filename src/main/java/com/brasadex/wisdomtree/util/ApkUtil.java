package com.brasadex.wisdomtree.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 应用程序辅助类，用于保存Activity
 */
public class ApkUtil {

	/**
	 * 保存Activity
	 */
	public static List<Activity> activitys = new ArrayList<Activity>();
}
