/*
 * Owns the one Camera used for scanning. init creates a single instance and get returns it. The
 * camera is opened on a SurfaceHolder, previewed, and asked for one preview frame at a time.
 * requestPreviewFrame acts only while previewing, and each request delivers one frame to the given
 * Handler, so the caller must ask again for the next frame. getFramingRect centres a box of three
 * quarters of the screen, bounded by the MIN/MAX_FRAME values.
 */
package com.brasadex.wisdomtree.swipcodewithcamera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 摄像头：打开、预览，取一帧预览图交给解码线程；取景框大小由 MIN/MAX_FRAME_* 限定
 */
public final class CameraManager {

	/**
	 * These four limits are public and mutable. getFramingRect reads them on every call.
	 */
	public static int MIN_FRAME_WIDTH = 240;

	public static int MIN_FRAME_HEIGHT = 240;

	public static int MAX_FRAME_WIDTH = 480;

	public static int MAX_FRAME_HEIGHT = 360;

	private static CameraManager cameraManager;

	private final Context context;

	private Camera camera;

	private boolean previewing;

	/**
	 * Only the first call stores a context, and later calls are ignored. get returns null until
	 * init has run.
	 */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		// Opening twice is a no-op. The holder passed on a later call is not applied.
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			// Rotates the preview display by 90 degrees.
			camera.setDisplayOrientation(90);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			// Preview is stopped before release, and camera is set to null so a later openDriver
			// opens it again.
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Clears any pending one-shot callback so no frame is delivered after preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 取下一帧预览图，以 (what, 宽, 高, 数据) 的消息发给 handler
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		// Outside preview the request is dropped silently and no message is sent.
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					Camera.Size size = camera.getParameters().getPreviewSize();
					// arg1 carries the width, arg2 the height and obj the raw frame bytes. The
					// size is read from the camera's current parameters.
					handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}

	/**
	 * 屏幕中央的取景框
	 */
	public Rect getFramingRect() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// For example, on a 1080×1920 screen: width min(480, 810) = 480, height min(360, 1440) =
		// 360. Then left = 300 and top = 780, giving the rect (300, 780, 780, 1140).
		int width = Math.max(MIN_FRAME_WIDTH, Math.min(MAX_FRAME_WIDTH, metrics.widthPixels * 3 / 4));
		// The max with the MIN values keeps the box at least 240 pixels. On a 240-pixel-wide
		// screen, 180 is raised to 240 and left becomes 0.
		int height = Math.max(MIN_FRAME_HEIGHT, Math.min(MAX_FRAME_HEIGHT, metrics.heightPixels * 3 / 4));
		int left = (metrics.widthPixels - width) / 2;
		int top = (metrics.heightPixels - height) / 2;
		return new Rect(left, top, left + width, top + height);
	}
}
