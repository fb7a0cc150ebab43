/*
 * Runs ScanItActivitySecond under Robolectric's camera shadow and feeds it preview frames built
 * here: first a blank frame that must leave the screen open, then a frame holding a QR code of the
 * given text. A scanned web address must start the web page screen with the address as "linkurl".
 * Other text must show as a toast, and in both cases the screen finishes.
 */
package com.example.wisdomhouse.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.example.wisdomhouse.webview.PublicpageWebViewSecond;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanItActivitySecondTest {

	/** A scanned web address opens in the web page screen; other text is shown. */
	@Test
	public void scannedAddressOpensThePageAndOtherTextIsShown() throws Exception {
		ScanItActivitySecond activity = scan("http://www.service.example:8325/qr?id=7");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PublicpageWebViewSecond.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.service.example:8325/qr?id=7", next.getStringExtra("linkurl"));
		assertTrue(activity.isFinishing());

		activity = scan("ROOM 2-301");
		assertEquals("ROOM 2-301", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	/** Opens the screen and shows the camera a frame holding a QR code of the text. */
	private static ScanItActivitySecond scan(String text) throws Exception {
		ScanItActivitySecond activity = Robolectric.buildActivity(ScanItActivitySecond.class)
				.setup().get();
		// Reads the activity's private camera field to reach its preview size and its shadow.
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(blankFrame(size.width, size.height));
		assertTrue(!activity.isFinishing());
		shadowOf(camera).invokePreviewCallback(qrFrame(text, size.width, size.height));
		return activity;
	}

	private static byte[] blankFrame(int width, int height) {
		// An NV21 frame is a full luminance plane plus half as many chroma bytes; for example, 640
		// × 480 gives 307200 + 153600 = 460800 bytes. Only the luminance part is set to white, and
		// the chroma bytes stay 0.
		byte[] frame = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(frame, 0, width * height, (byte) 255);
		return frame;
	}

	/** An NV21 frame whose luminance plane shows the QR code in black on white, 3 pixels a module. */
	private static byte[] qrFrame(String text, int width, int height) throws Exception {
		int pixels = 3;
		// With width and height 0, QRCodeWriter returns the code at its natural size, quiet zone
		// included, at one cell per module.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
		byte[] frame = blankFrame(width, height);
		// Centres the code: a matrix 29 modules wide becomes 87 pixels, placed at (640 − 87) / 2 =
		// 276 with integer division.
		int left = (width - matrix.getWidth() * pixels) / 2;
		int top = (height - matrix.getHeight() * pixels) / 2;
		for (int y = 0; y < matrix.getHeight() * pixels; y++) {
			for (int x = 0; x < matrix.getWidth() * pixels; x++) {
				if (matrix.get(x / pixels, y / pixels)) {
					frame[(top + y) * width + left + x] = 0;
				}
			}
		}
		return frame;
	}
}
