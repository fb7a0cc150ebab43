package com.brasadex.wisdomtree.util;

/**
 * Dip像素转换算法
 */
public class DipUtil {

	/**
	 * Dip像素转换为像素
	 * 
	 * @param dip
	 * @return
	 */
	public static int dipToPixels(float dip) {
		// Adding 0.5 before the int cast rounds positive values to the nearest integer. For
		// example, density 1.5 × 3 dip = 4.5 becomes 5.
		return (int) (Screen.getInstance().density * dip + 0.5F);
	}

	/**
	 * 像素转换为Dip像素
	 * 
	 * @param pixels
	 * @return
	 */
	public static int pixelsToDip(float pixels) {
		// Same rounding. For example, 10 px at density 1.5 is 6.67, which becomes 7.
		return (int) (pixels / Screen.getInstance().density + 0.5F);
	}

	/**
	 * sp像素转换为像素
	 * 
	 * @param sp
	 * @return
	 */
	public static int spToPixels(float sp) {
		return (int) (Screen.getInstance().scaledDensity * sp + 0.5F);
	}

	/**
	 * 像素转换为sp像素
	 * 
	 * @param pixels
	 * @return
	 */
	public static int pixelsToSp(float pixels) {
		return (int) (pixels / Screen.getInstance().scaledDensity + 0.5F);
	}
}
