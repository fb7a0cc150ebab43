/*
 * Opens one picture at full size. onCreate passes the intent's "path" extra and the ImageView to
 * the shared downloader in StaticStateUtils, which fills the view, and a tap on the picture
 * finishes the activity.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.utils.StaticStateUtils;

/**
 * One picture from the server ("path", a URL) shown large; a tap on it closes the screen.
 */
public class PictureZoomInActivity1 extends Activity {
	private static final String TAG = "PictureZoomInActivity1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picturezoomin1);
		ImageView picturezoomin1_iv = (ImageView) findViewById(R.id.picturezoomin1_iv);
		// The activity itself goes in as the third argument alongside the target view.
		StaticStateUtils.downLoadImage.DownLoadPic4(getIntent().getStringExtra("path"), picturezoomin1_iv, this);
		picturezoomin1_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
