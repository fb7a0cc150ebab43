/*
 * Shows a trade result whose heading and body come from the title and result intent extras.
 * Nothing is fetched or checked, so the caller chooses both texts, and a missing extra leaves its
 * view empty. The OK button only closes the screen.
 */
package com.brasadex.wisdomtree.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasadex.wisdomtree.util.ResUtil;

import framework.app.BaseActivity;

/**
 * 交易结果：标题 extra "title"，结果 extra "result"
 */
public class RechargeResultActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutID(this, "brasadex_activity_trade_result"));
		TextView title = (TextView) findViewById(ResUtil.getWidgetID(this, "traderesult_title"));
		TextView result = (TextView) findViewById(ResUtil.getWidgetID(this, "traderesult_result"));
		Button ok = (Button) findViewById(ResUtil.getWidgetID(this, "traderesult_ok"));
		title.setText(getIntent().getStringExtra("title"));
		result.setText(getIntent().getStringExtra("result"));
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
