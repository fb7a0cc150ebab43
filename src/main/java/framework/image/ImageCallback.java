package framework.image;

import android.graphics.Bitmap;

/**
 * 图片加载完成回调：加载失败时 bitmap 为 null
 */
public interface ImageCallback {
	void imageLoaded(Bitmap bitmap, String imageUrl);
}
