/*
 * Shows the download address both as text and as a QR code built by
 * QRCodeActivitySecond.createQRCode. The top image closes the screen.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;

/**
 * The first Mine screen's QR code page: the same download-address QR code as
 * QRCodeActivitySecond, in the first version's layout.
 */
public class QRCodeActivity extends Activity {
	private static final String TAG = "QRCodeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		ImageView qrcode_iv = (ImageView) findViewById(R.id.qrcode_iv);
		ImageView qrcode_iv2 = (ImageView) findViewById(R.id.qrcode_iv2);
		TextView qrcode_tv = (TextView) findViewById(R.id.qrcode_tv);

		qrcode_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		qrcode_tv.setText(HttpAddress.QRCODEADDRESS_PATH);
		// The size 400 is written here as a literal and is not tied to QRCODE_SIZE. If
		// createQRCode returns null because encoding failed, setImageBitmap leaves the view with
		// no image.
		qrcode_iv2.setImageBitmap(QRCodeActivitySecond.createQRCode(HttpAddress.QRCODEADDRESS_PATH, 400));
	}
}
