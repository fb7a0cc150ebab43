/*
 * Drives barcode scanning for the scan activity. The constructor sets up one MultiFormatReader,
 * starts a "decode" HandlerThread, starts the camera preview and requests the first frame. Frames
 * go to decodeHandler on that thread, which decodes the luminance plane and posts DECODE_SUCCEEDED
 * or DECODE_FAILED back to this handler on the main looper. On success the activity's handleDecode
 * runs; on failure another frame is requested only while the state is PREVIEW. quitSynchronously
 * stops the preview, ends the decode thread and drops any result messages still queued.
 */
package com.brasadex.wisdomtree.swipcodewithcamera;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫码页的消息处理：开始预览，把预览帧交给解码线程，解码成功后回调 handleDecode，失败则取下一帧
 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * Message codes shared by both handlers: DECODE and QUIT go to decodeHandler, while
	 * DECODE_SUCCEEDED and DECODE_FAILED come back to this handler.
	 */
	private static final int DECODE = 1;

	private static final int DECODE_SUCCEEDED = 2;

	private static final int DECODE_FAILED = 3;

	private static final int QUIT = 4;

	/**
	 * PREVIEW means frames are being decoded; a failed decode asks for the next frame only in this
	 * state, so SUCCESS or DONE end the frame loop.
	 */
	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final SwipCodeWithCameraActivity activity;

	private final HandlerThread decodeThread;

	private final Handler decodeHandler;

	private State state;

	public CaptureActivityHandler(SwipCodeWithCameraActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		final MultiFormatReader reader = new MultiFormatReader();
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// With no formats given, only QR codes are searched for.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.add(BarcodeFormat.QR_CODE);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == DECODE) {
					Result result = null;
					try {
						// The frame message carries the bytes in obj and the width and height in
						// arg1 and arg2.
						BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new YuvLuminanceSource((byte[]) message.obj, message.arg1, message.arg2)));
						result = reader.decodeWithState(bitmap);
					} catch (ReaderException e) {
						result = null;
					} finally {
						// The reader is reset after every attempt, whether a code was found or
						// not.
						reader.reset();
					}
					if (result != null) {
						CaptureActivityHandler.this.obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
					} else {
						CaptureActivityHandler.this.sendEmptyMessage(DECODE_FAILED);
					}
				} else if (message.what == QUIT) {
					Looper.myLooper().quit();
				}
			}
		};
		// SUCCESS here lets restartPreviewAndDecode pass its state check and send the first frame
		// request.
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case DECODE_SUCCEEDED:
			state = State.SUCCESS;
			activity.handleDecode((Result) message.obj, null);
			break;
		case DECODE_FAILED:
			// 未识别，继续取下一帧
			if (state == State.PREVIEW) {
				CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			}
			break;
		default:
			break;
		}
	}

	public void quitSynchronously() {
		// DONE is set first, so a DECODE_FAILED that arrives during shutdown requests no new
		// frame.
		state = State.DONE;
		CameraManager.get().stopPreview();
		decodeHandler.sendEmptyMessage(QUIT);
		try {
			// Waits at most 500 ms for the decode thread to end after QUIT.
			decodeThread.join(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Drops results still queued, so handleDecode is not called after quitting.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			activity.drawViewfinder();
		}
	}

	/**
	 * 预览帧（NV21）的亮度平面：前 width*height 字节即灰度图
	 */
	private static final class YuvLuminanceSource extends LuminanceSource {

		private final byte[] yuvData;

		YuvLuminanceSource(byte[] yuvData, int width, int height) {
			super(width, height);
			this.yuvData = yuvData;
		}

		@Override
		public byte[] getRow(int y, byte[] row) {
			int width = getWidth();
			if (row == null || row.length < width) {
				row = new byte[width];
			}
			// Row y starts at y*width; with a width of 640, row 2 is bytes 1280 to 1919.
			System.arraycopy(yuvData, y * width, row, 0, width);
			return row;
		}

		@Override
		public byte[] getMatrix() {
			int area = getWidth() * getHeight();
			byte[] matrix = new byte[area];
			System.arraycopy(yuvData, 0, matrix, 0, area);
			return matrix;
		}
	}
}
