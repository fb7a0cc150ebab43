/*
 * Shows a successful scan payment. Each of the seven intent extras named in keys fills the
 * TextView whose id is "swipcodepayresult_" plus that key, and the OK button closes the screen.
 */
package com.brasadex.wisdomtree.swipcodewithcamera;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasadex.wisdomtree.util.ResUtil;

import framework.app.BaseActivity;

/**
 * 扫码付款成功：金额、收款方、订单号、时间、优惠
 */
public class SwipCodeWithCameraPayResultDetail extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutID(this, "brasadex_swipcodepayresult"));
		// A new field needs both a key here and a matching widget id in the layout; a missing
		// extra shows as empty text.
		String[] keys = { "transAmt", "custShowName", "ordId", "sysDateTime", "disAmt", "subsidyAmt", "couponsRealAmt" };
		for (String key : keys) {
			TextView text = (TextView) findViewById(ResUtil.getWidgetID(this, "swipcodepayresult_" + key));
			text.setText(getIntent().getStringExtra(key));
		}
		Button ok = (Button) findViewById(ResUtil.getWidgetID(this, "swipcodepayresult_ok"));
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
