/*
 * Entry screen for one-key repair requests, which sends the user to either the home repair flow or
 * the community repair flow. initView binds the back image and the two buttons to this activity as
 * click listener, and onClick dispatches on the view id. Analytics page tracking covers the time
 * the screen is visible, through onResume and onPause.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.wisdomhouse.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 一键报修主页面
 * 
 */
public class KeyRepairActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "KeyRepairActivity";

	private Context mContext; // 上下文引用
	private ImageView keyrepair_iv;// 返回按钮
	private Button keyrepair_btn1;// 家庭报修按钮
	private Button keyrepair_btn2;// 小区报修按钮

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyrepair);
		mContext = getApplicationContext();
		// 统计
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);

		initView();
	}

	/**
	 * 初始化加载显示布局；加载监听器 return void
	 */
	public void initView() {
		keyrepair_iv = (ImageView) findViewById(R.id.keyrepair_iv);
		keyrepair_btn1 = (Button) findViewById(R.id.keyrepair_btn1);
		keyrepair_btn2 = (Button) findViewById(R.id.keyrepair_btn2);

		keyrepair_iv.setOnClickListener(this);
		keyrepair_btn1.setOnClickListener(this);
		keyrepair_btn2.setOnClickListener(this);
	}

	/**
	 * 点击回调监听器 param v return void
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back only finishes this screen, returning to whatever started it.
		case R.id.keyrepair_iv:
			finish();
			break;
		case R.id.keyrepair_btn1:// 家庭报修
			Intent intent1 = new Intent(KeyRepairActivity.this,
					HomeRepairActivity1.class);
			// With CLEAR_TOP, if a HomeRepairActivity1 is already in this task, the activities
			// above it are removed instead of another copy being stacked on top.
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			break;
		case R.id.keyrepair_btn2:// 小区报修
			Intent intent2 = new Intent(KeyRepairActivity.this,
					CommunityRepairActivity1.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("一键报修主页面");
		MobclickAgent.onResume(mContext); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart so the analytics SDK pairs the
		// two calls.
		MobclickAgent.onPageEnd("一键报修主页面");
		MobclickAgent.onPause(mContext);
	}

}
