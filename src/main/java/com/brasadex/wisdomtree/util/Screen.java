/*
 * Caches the display width and densities in one static Screen. Each initScreen call replaces it
 * with fresh metrics, and getInstance returns null until initScreen has run.
 */
package com.brasadex.wisdomtree.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸信息
 */
public class Screen {

	private static Screen instance;

	public int widthPixels;

	public float density;

	public float scaledDensity;

	public static void initScreen(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Screen screen = new Screen();
		screen.widthPixels = metrics.widthPixels;
		screen.density = metrics.density;
		screen.scaledDensity = metrics.scaledDensity;
		instance = screen;
	}

	public static Screen getInstance() {
		return instance;
	}
}
