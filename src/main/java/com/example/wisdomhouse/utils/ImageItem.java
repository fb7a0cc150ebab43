/*
 * Holds one picture's id and paths, decoding its bitmap only when first asked for.
 */
package com.example.wisdomhouse.utils;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * 一张本地图片：相册中的图片只有路径，拍照或压缩后的图片带有 Bitmap
 */
public class ImageItem {

	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	private Bitmap bitmap;

	/** 没有 Bitmap 时按路径读出缩小后的图片 */
	public Bitmap getBitmap() {
		// Decoded at up to 1000 px a side and kept. After an IOException it stays null, so the
		// next call tries again.
		if (bitmap == null && imagePath != null) {
			try {
				bitmap = BitmapUtil.revitionImageSize(imagePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
