/*
 * Shows the outcome of a cash withdrawal from three intent extras, applyTime, arriveTime and
 * myAmt, each placed directly into its own text view. Nothing is fetched or checked here, so the
 * caller decides all three texts. A missing extra gives setText(null), which shows an empty view.
 * The OK button only closes the screen.
 */
package com.brasadex.wisdomtree.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasadex.wisdomtree.util.ResUtil;

import framework.app.BaseActivity;

/**
 * 提现结果：申请时间 applyTime、预计到账时间 arriveTime、金额 myAmt
 */
public class DrawCashResultActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutID(this, "brasadex_activity_drawcash_result"));
		TextView applyTime = (TextView) findViewById(ResUtil.getWidgetID(this, "drawcashresult_applyTime"));
		TextView arriveTime = (TextView) findViewById(ResUtil.getWidgetID(this, "drawcashresult_arriveTime"));
		TextView amount = (TextView) findViewById(ResUtil.getWidgetID(this, "drawcashresult_amount"));
		Button ok = (Button) findViewById(ResUtil.getWidgetID(this, "drawcashresult_ok"));
		applyTime.setText(getIntent().getStringExtra("applyTime"));
		arriveTime.setText(getIntent().getStringExtra("arriveTime"));
		amount.setText(getIntent().getStringExtra("myAmt"));
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
