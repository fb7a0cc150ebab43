/*
 * Shows a failed scan payment: the intent extra "respMsg" fills the message text, and the OK
 * button closes the screen.
 */
package com.brasadex.wisdomtree.swipcodewithcamera;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasadex.wisdomtree.util.ResUtil;

import framework.app.BaseActivity;

/**
 * 扫码付款失败：显示 extra "respMsg"
 */
public class SwipeCodeErrorActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutID(this, "brasadex_swipcodeerror"));
		TextView message = (TextView) findViewById(ResUtil.getWidgetID(this, "swipcodeerror_respMsg"));
		Button ok = (Button) findViewById(ResUtil.getWidgetID(this, "swipcodeerror_ok"));
		// A missing extra gives null, which the TextView shows as empty text.
		message.setText(getIntent().getStringExtra("respMsg"));
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
