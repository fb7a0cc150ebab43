/*
 * Shows the payment-complete layout and closes the screen when either the image or the button is
 * tapped.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.wisdomhouse.R;

/**
 * 支付完成页
 */

public class PayCompleteActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "PayCompleteActivity";
	private ImageView paycomplete_iv;
	private Button paycomplete_btn1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paycomplete);
		initView();
	}
	public void initView(){
		// The listeners are set here, so initView must run after setContentView.
		paycomplete_iv= (ImageView) findViewById(R.id.paycomplete_iv);
		paycomplete_btn1= (Button) findViewById(R.id.paycomplete_btn1);
		paycomplete_iv.setOnClickListener(this);
		paycomplete_btn1.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Both ids lead to finish(), so either tap closes this activity; other ids are ignored.
		switch (v.getId()) {
		case R.id.paycomplete_iv://返回
			finish();
			break;
		case R.id.paycomplete_btn1:
			finish();
			break;
		default:
			break;
		}
	}
}
