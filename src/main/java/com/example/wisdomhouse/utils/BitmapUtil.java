/*
 * Decodes images from file paths at a reduced size by sampling, and compresses bitmaps to JPEG
 * under a size limit. revitionImageSize and revitionImageSize1 differ only in the maximum side
 * they pass to decodeSampled. compressImage3 reuses compressImage2 and decodes its bytes back into
 * a Bitmap.
 */
package com.example.wisdomhouse.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 图片工具类：读图时缩小尺寸，上传前压缩
 */
public class BitmapUtil {

	/** 发布动态、报修、投诉等页面当前已选的图片，各页面共用 */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	/** 上传图片压缩后的大小上限（KB） */
	private static final int MAX_UPLOAD_KB = 100;

	/** 读取图片，宽高都缩到1000像素以内（用于缩略图和上传） */
	public static Bitmap revitionImageSize(String path) throws IOException {
		return decodeSampled(path, 1000);
	}

	/** 读取图片，宽高都缩到2000像素以内（用于整屏显示） */
	public Bitmap revitionImageSize1(String path) throws IOException {
		return decodeSampled(path, 2000);
	}

	/** 读取本地图片资源 */
	public Bitmap readBitMap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** 按 JPEG 压缩，质量逐步降低直到不超过上传上限，返回压缩后的字节 */
	public byte[] compressImage2(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Size is measured in whole kilobytes, so 102,300 bytes counts as 99 and passes. There are
		// at most nine retries; if the image is still above the limit at quality 10, those bytes
		// are returned as they are.
		while (baos.toByteArray().length / 1024 > MAX_UPLOAD_KB && quality > 10) {
			// reset() discards the previous attempt so each check measures only the latest
			// encoding.
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return baos.toByteArray();
	}

	/** 压缩后的图片 */
	public Bitmap compressImage3(Bitmap image) {
		byte[] bytes = compressImage2(image);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** 图片转为 JPEG 字节（不降质量） */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/** 先只读尺寸，按2的倍数取样使宽高都不超过 maxSize，再读出图片 */
	private static Bitmap decodeSampled(String path, int maxSize) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = new FileInputStream(path);
		try {
			// The bounds-only pass fills outWidth and outHeight without allocating pixels. It
			// consumes the stream, so a new one is opened for the real decode.
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		int sampleSize = 1;
		// Doubles until both sides fit, using integer division. For example, 4000×3000 with
		// maxSize 1000: 1 gives 4000, 2 gives 2000, and 4 gives 1000×750, so sampleSize is 4.
		while (options.outWidth / sampleSize > maxSize || options.outHeight / sampleSize > maxSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		in = new FileInputStream(path);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
