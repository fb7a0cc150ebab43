/*
 * Blurs a bitmap with a box filter that runs PASSES times, each pass a horizontal sweep followed
 * by a vertical one over an int ARGB array, and writes the result back to the bitmap. blurLines
 * keeps a running sum for each channel, so every output pixel costs the same work whatever the
 * radius.
 */
package com.example.wisdomhouse.view;

import android.graphics.Bitmap;

/**
 * 图片模糊：横向、纵向各做三遍半径为 radius 的均值模糊（近似高斯模糊）。
 */
public class FastBlur {

	private static final int PASSES = 3;

	/**
	 * @param sentBitmap 原图
	 * @param radius 模糊半径（像素），小于1时原样返回
	 * @param canReuseInBitmap 为true时直接改写原图（原图须可改写），否则在副本上模糊
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap ? sentBitmap
				: sentBitmap.copy(sentBitmap.getConfig(), true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] buffer = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < PASSES; pass++) {
			// For rows, length is w, there are h lines, neighbours are 1 apart and lines w apart;
			// the second call swaps the arrays and walks columns with neighbours w apart, so each
			// pass ends with its result in pixels.
			blurLines(pixels, buffer, w, h, 1, w, radius);
			blurLines(buffer, pixels, h, w, w, 1, radius);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 沿一个方向模糊：共 lines 条线，每条 length 个像素，线内相邻像素下标相差 step，相邻线起点相差 lineStep。
	 */
	private static void blurLines(int[] in, int[] out, int length, int lines, int step,
			int lineStep, int radius) {
		int window = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				// Indexes past the edges are clamped, so the border pixel counts several times:
				// with radius 2 at i = 0, indexes -2, -1 and 0 all read pixel 0.
				int p = in[start + clamp(i, length) * step];
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				out[start + i * step] = ((a / window) << 24) | ((r / window) << 16)
						| ((g / window) << 8) | (b / window);
				int pIn = in[start + clamp(i + radius + 1, length) * step];
				int pOut = in[start + clamp(i - radius, length) * step];
				a += (pIn >>> 24) - (pOut >>> 24);
				r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				b += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}
}
