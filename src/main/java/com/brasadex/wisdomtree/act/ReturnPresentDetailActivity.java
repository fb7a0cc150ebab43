/*
 * Shows one return record taken from intent extras. Each of the six keys is both an extra name
 * and, with the returnpresentdetail_ prefix, a view id. For example, orderId fills the view
 * returnpresentdetail_orderId. The back image closes the screen.
 */
package com.brasadex.wisdomtree.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasadex.wisdomtree.util.ResUtil;

import framework.app.BaseActivity;

/**
 * 回报详情：回报金额、业务类型、交易金额、订单号、交易描述、交易时间
 */
public class ReturnPresentDetailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutID(this, "brasadex_activity_return_present_detail"));
		ImageView back = (ImageView) findViewById(ResUtil.getWidgetID(this, "imageViewBack"));
		back.setOnClickListener(this);
		// Adding a field here needs both a matching returnpresentdetail_ view in the layout and
		// the extra put by the caller.
		String[] keys = { "disAmt", "bizTypeDesc", "transAmt", "orderId", "transDesc", "transTime" };
		for (String key : keys) {
			TextView text = (TextView) findViewById(ResUtil.getWidgetID(this, "returnpresentdetail_" + key));
			text.setText(getIntent().getStringExtra(key));
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
