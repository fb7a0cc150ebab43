/*
 * Shows a door-opening screen whose back control closes the activity and whose key icon pops up a
 * door-opening dialog carrying a fixed location message. onCreate inflates the layout, looks up
 * the views into fields and then attaches this activity as their single click listener, which
 * routes clicks by view id. onResume and onPause bracket the visible period with paired
 * MobclickAgent page and session calls under one page name.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.dialog.CustomDialogOpenDoor;
import com.umeng.analytics.MobclickAgent;

/**
 * 主动开门界面 -第三版
 */
public class BySelfOpenDoorActivityThird extends Activity implements View.OnClickListener{
	/**
	 * Application context, reused by the MobclickAgent setup and by the onResume and onPause
	 * calls.
	 */
	private Context mContext;
	private RelativeLayout byself_open_door_back_rl;
	private TextView byself_open_door_community_tv;
	private ImageView byself_open_door_ad_iv;
	private LinearLayout byself_a_video_remotelayout;
	private TextView byself_video_time_tv;
	private ImageView byself_open_door_megaphone_iv;
	private ImageView byself_open_door_video_answer_iv;
	private ImageView byself_open_door_voice_iv;
	private ImageView byself_open_door_over_iv;
	private ImageView byself_open_door_video_my_iv;
	private ImageView byself_open_door_key_iv;
	/**
	 * Null until the key icon is first clicked, then kept and reused for the life of the activity.
	 */
	private CustomDialogOpenDoor customDialogOpenDoor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_byself_opendoor);
		mContext=getApplicationContext();
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
		// Must run before initListener, because the listener setup dereferences the view fields
		// assigned here; swapping the two calls would throw a NullPointerException.
		initview();
		initListener();//初始化监听
	}
	
	private void initListener(){
		this.byself_open_door_back_rl.setOnClickListener(this);
		this.byself_open_door_megaphone_iv.setOnClickListener(this);
		this.byself_open_door_video_answer_iv.setOnClickListener(this);
		this.byself_open_door_voice_iv.setOnClickListener(this);
		this.byself_open_door_over_iv.setOnClickListener(this);
		this.byself_open_door_video_my_iv.setOnClickListener(this);
		this.byself_open_door_key_iv.setOnClickListener(this);
	}
	
	private void initview(){
		this.byself_open_door_back_rl=(RelativeLayout) findViewById(R.id.byself_open_door_back_rl);
		this.byself_open_door_community_tv=(TextView) findViewById(R.id.byself_open_door_community_tv);
		this.byself_open_door_ad_iv=(ImageView) findViewById(R.id.byself_open_door_ad_iv);
		this.byself_a_video_remotelayout=(LinearLayout) findViewById(R.id.byself_a_video_remotelayout);
		this.byself_video_time_tv=(TextView) findViewById(R.id.byself_video_time_tv);
		this.byself_open_door_megaphone_iv=(ImageView) findViewById(R.id.byself_open_door_megaphone_iv);
		this.byself_open_door_video_answer_iv=(ImageView) findViewById(R.id.byself_open_door_video_answer_iv);
		this.byself_open_door_voice_iv=(ImageView) findViewById(R.id.byself_open_door_voice_iv);
		this.byself_open_door_over_iv=(ImageView) findViewById(R.id.byself_open_door_over_iv);
		this.byself_open_door_video_my_iv=(ImageView) findViewById(R.id.byself_open_door_video_my_iv);
		this.byself_open_door_key_iv=(ImageView) findViewById(R.id.byself_open_door_key_iv);
	}

	@Override
	public void onClick(View v) {
		// Only the back layout and the key icon have cases; clicks on the other registered icons
		// reach default and do nothing.
		switch (v.getId()) {
		case R.id.byself_open_door_back_rl:
			finish();
			break;
		case R.id.byself_open_door_key_iv://打开自定义开门的dialog
			startCustomDialogOpenDoor("示范广场   3层");//传递信息
			break;
		default:
			break;
		}
	}
	
	// 启动自定义dialog开门
	private void startCustomDialogOpenDoor(String msg) {
		// The first call builds the dialog against this activity; later calls only replace the
		// message on that same instance, so repeated key clicks reshow one dialog.
		if (customDialogOpenDoor == null) {
			customDialogOpenDoor = CustomDialogOpenDoor.createDialog(this);
			customDialogOpenDoor.setMessage(msg);
		} else {
			customDialogOpenDoor.setMessage(msg);
		}
		customDialogOpenDoor.show();// 显示对话框
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name here must match the one passed to onPageEnd in onPause for the two calls
		// to pair up.
		MobclickAgent.onPageStart("主动开门界面第三版");
		MobclickAgent.onResume(mContext);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("主动开门界面第三版");
		MobclickAgent.onPause(mContext);
	}
	
}
