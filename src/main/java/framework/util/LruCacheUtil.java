/*
 * Keeps one process-wide bitmap cache, sized in bytes and created lazily; get and put both create
 * it first.
 */
package framework.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，占最大可用内存的八分之一
 */
public class LruCacheUtil {

	private static LruCache<String, Bitmap> lruCache;

	public static void initLruCache() {
		if (lruCache == null) {
			// A maxMemory of 256 MB gives a 32 MB budget.
			int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
			lruCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Counts bytes rather than entries: a 100x100 ARGB_8888 bitmap has 400-byte
					// rows and weighs 40000.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}
	}

	public static Bitmap get(String key) {
		initLruCache();
		return lruCache.get(key);
	}

	public static void put(String key, Bitmap bitmap) {
		initLruCache();
		lruCache.put(key, bitmap);
	}
}
