/*
 * Loads images over HTTP off the main thread and shares them through LruCacheUtil. loadDrawable
 * returns a cached bitmap at once and calls the callback on the calling thread. Otherwise it
 * starts a thread that downloads and decodes the image, caches any success, and posts the
 * callback, with the bitmap or null, to the main thread.
 */
package framework.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import framework.util.LruCacheUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步加载网络图片，结果放入 LruCacheUtil 的缓存，回调在主线程
 */
public class AsyncImageLoader {

	private final Handler handler;

	public AsyncImageLoader(Context context) {
		// Callbacks after a download run on the main looper, so they may touch views.
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * 已缓存时直接回调并返回图片，否则在后台加载后回调，返回 null
	 */
	public Bitmap loadDrawable(final String imageUrl, final ImageCallback callback) {
		// A null URL skips the cache; new URL(null) then throws in the thread and the callback
		// receives null.
		Bitmap cached = imageUrl == null ? null : LruCacheUtil.get(imageUrl);
		if (cached != null) {
			callback.imageLoaded(cached, imageUrl);
			return cached;
		}
		// One new thread per uncached call, so two requests for the same URL both download it.
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(imageUrl).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					InputStream in = connection.getInputStream();
					// decodeStream returns null for data that is not an image, which the callback
					// sees as a failure.
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					bitmap = null;
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				// Failures are not cached, so a later call for the same URL tries again.
				if (bitmap != null) {
					LruCacheUtil.put(imageUrl, bitmap);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(result, imageUrl);
					}
				});
			}
		}.start();
		// Null tells the caller the image will arrive through the callback.
		return null;
	}
}
