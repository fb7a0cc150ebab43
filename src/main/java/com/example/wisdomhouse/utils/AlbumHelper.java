/*
 * Queries the external image store through a singleton and groups each row into an ImageBucket
 * keyed by bucket id. The result is cached until a refresh is requested. init must be called with
 * a context before the first getImagesBucketList, since the query uses the resolver it stores.
 */
package com.example.wisdomhouse.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册帮助类：从媒体库读出本机图片，按所在文件夹分组
 */
public class AlbumHelper {

	/** 单例；发布完成后由 StaticStateUtils 置空，下次进入相册重新读取 */
	public static AlbumHelper instance;
	private ContentResolver contentResolver;
	/**
	 * LinkedHashMap keeps folders in the order first met. With rows sorted newest first, the
	 * folder holding the newest image comes first, and each folder lists its images newest first.
	 */
	private final Map<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (contentResolver == null) {
			contentResolver = context.getContentResolver();
		}
	}

	/** 图片文件夹列表；refresh 为 false 时沿用已读出的结果 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// Returns a new list on each call, but the ImageBucket objects inside are the cached ones.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		// The cursor is read by position, so the indices below (0 id, 1 bucket id, 2 name, 3 path)
		// depend on this order.
		String[] columns = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATA };
		Cursor cursor = contentResolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
				null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String bucketId = cursor.getString(1);
					ImageBucket bucket = bucketList.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = cursor.getString(2);
						bucket.imageList = new ArrayList<ImageItem>();
						bucketList.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = cursor.getString(0);
					item.imagePath = cursor.getString(3);
					// No separate thumbnail is looked up; the full image path serves both.
					item.thumbnailPath = item.imagePath;
					bucket.imageList.add(item);
					bucket.count++;
				}
			} finally {
				cursor.close();
			}
		}
		// Set even when the query returns null, so an empty result stays cached until a refresh.
		hasBuildImagesBucketList = true;
	}
}
