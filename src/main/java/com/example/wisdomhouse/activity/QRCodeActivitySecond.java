/*
 * Renders the download address as a QR code. onCreate writes the address as text and passes it to
 * createQRCode, which asks ZXing's QRCodeWriter for a module matrix and paints it pixel by pixel
 * into an ARGB bitmap. createQRCode is public and static, so other screens such as QRCodeActivity
 * reuse it without creating this activity.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * The app's download address (QRCODEADDRESS_PATH) as a QR code to scan from another phone, with
 * the address written below it.
 */
public class QRCodeActivitySecond extends Activity {
	private static final String TAG = "QRCodeActivitySecond";
	/**
	 * The requested side, in pixels, of the square code.
	 */
	private static final int QRCODE_SIZE = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode_second);
		ImageView qrcode_second_iv = (ImageView) findViewById(R.id.qrcode_second_iv);
		ImageView qrcode_second_iv2 = (ImageView) findViewById(R.id.qrcode_second_iv2);
		TextView qrcode_second_tv = (TextView) findViewById(R.id.qrcode_second_tv);

		qrcode_second_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		qrcode_second_tv.setText(HttpAddress.QRCODEADDRESS_PATH);
		qrcode_second_iv2.setImageBitmap(createQRCode(HttpAddress.QRCODEADDRESS_PATH, QRCODE_SIZE));
	}

	/**
	 * A size x size black-on-white QR code of content, or null if it can't be encoded.
	 */
	public static Bitmap createQRCode(String content, int size) {
		try {
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// With this hint, non-ASCII characters in content are encoded as UTF-8 bytes.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
			// The bitmap follows the matrix's own size, which can exceed the requested size when
			// the code needs more modules than fit.
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major packing: with width 400, the module at x=5, y=2 lands at index
					// 2*400+5 = 805. A set module becomes opaque black and an empty one opaque
					// white.
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// Stride equals width because the array holds the rows back to back with no padding.
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			// Only WriterException is caught; it is logged under TAG and the caller receives null.
			Log.i(TAG, "createQRCode----->" + e.getMessage());
			return null;
		}
	}
}
