/*
 * Scans QR codes from the live camera preview and acts on the first one read. onResume opens the
 * camera, attaches it to the preview surface, starts the preview and asks for a single frame.
 * onPreviewFrame decodes that frame's luminance with ZXing and asks for another frame each time
 * nothing is found. Once a code is read, a web address opens in PublicpageWebViewSecond and any
 * other text is shown as a toast, then the activity finishes and onPause releases the camera.
 * surfaceCreated reattaches the camera when the surface appears after the camera was opened.
 */
package com.example.wisdomhouse.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.webview.PublicpageWebViewSecond;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫一扫：相机预览中识别二维码。扫到网址时用公共网页打开，其他内容用提示显示，然后关闭本页。
 */
public class ScanItActivitySecond extends Activity implements Camera.PreviewCallback,
		SurfaceHolder.Callback {

	private static final String TAG = "ScanItActivitySecond";

	/**
	 * Set once in onCreate; onResume and surfaceCreated both hand it to the camera.
	 */
	private SurfaceHolder surfaceHolder;
	/**
	 * Non-null only between a successful onResume and the next onPause; surfaceCreated checks it
	 * before use.
	 */
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanitactivitysecond);
		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// Registers for surface events so surfaceCreated can attach the preview once the surface
		// exists.
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A null return from open would make the next call throw, which lands in the catch
			// below and closes the screen.
			camera = Camera.open();
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			// A one-shot callback delivers only the next frame, so onPreviewFrame must re-arm it
			// to keep scanning.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			Log.e(TAG, "open camera: " + e);
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// Clears the pending callback before the preview stops, so no frame reaches
			// onPreviewFrame after release.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Nulling the field makes surfaceCreated skip the camera and keeps a repeated onPause
			// harmless.
			camera = null;
		}
	}

	/** 每次取一帧识别，没识别出来就再取一帧 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text == null) {
			// No code in this frame: request one more frame and keep scanning.
			camera.setOneShotPreviewCallback(this);
			return;
		}
		if (text.startsWith("http://") || text.startsWith("https://")) {
			Intent intent = new Intent(this, PublicpageWebViewSecond.class);
			intent.putExtra("linkurl", text);
			startActivity(intent);
		} else {
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		}
		// Finishing in both branches triggers onPause, which releases the camera.
		finish();
	}

	/** 识别一帧预览（NV21，前 width*height 字节是亮度）；没有二维码时返回null */
	static String decode(byte[] data, int width, int height) {
		// An NV21 frame holds width*height luminance bytes before the chroma bytes; for 640x480
		// that is 307200 of the 460800 bytes, and a shorter array cannot be read.
		if (data == null || data.length < width * height) {
			return null;
		}
		try {
			// Any ZXing failure, such as no code found or a checksum error, is caught below and
			// reported as null.
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new YLuminanceSource(data, width, height))));
			return result.getText();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The camera is null when onResume failed or the surface appears after onPause.
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
			} catch (Exception e) {
				Log.e(TAG, "preview display: " + e);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/** 预览帧的亮度平面 */
	private static class YLuminanceSource extends LuminanceSource {
		/**
		 * The caller's frame array is kept as-is; only its first width*height bytes are ever read.
		 */
		private final byte[] yuv;

		YLuminanceSource(byte[] yuv, int width, int height) {
			super(width, height);
			this.yuv = yuv;
		}

		@Override
		public byte[] getRow(int y, byte[] row) {
			// Reuses the caller's row buffer when it is large enough, and allocates one otherwise.
			if (row == null || row.length < getWidth()) {
				row = new byte[getWidth()];
			}
			// Row y starts at y*width; with a width of 640, row 2 begins at byte 1280.
			System.arraycopy(yuv, y * getWidth(), row, 0, getWidth());
			return row;
		}

		@Override
		public byte[] getMatrix() {
			// Copies only the luminance plane into a new array on each call.
			byte[] matrix = new byte[getWidth() * getHeight()];
			System.arraycopy(yuv, 0, matrix, 0, matrix.length);
			return matrix;
		}
	}
}
