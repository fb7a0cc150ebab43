/*
 * Confirmation screen shown after an inspection is marked complete. The close icon and the button
 * behave the same way: each starts `MainFragmentSecond` with `FLAG_ACTIVITY_CLEAR_TOP` and then
 * finishes this screen. Page analytics are reported in `onResume` and `onPause`.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.fragment.MainFragmentSecond;
import com.umeng.analytics.MobclickAgent;

public class CheckHouseCompletedActivity extends Activity implements OnClickListener{
	
	private static final String TAG = "CheckHouseCompletedActivity";
	
	private ImageView checkhousecompleted_iv;
	private Button checkhousecompleted_btn1;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkhousecompleted);
		
		mContext = getApplicationContext();
		MobclickAgent.setScenarioType(mContext,MobclickAgent.EScenarioType.E_UM_NORMAL);
		
		initView();
	}
	
	
	public void initView(){
		checkhousecompleted_iv = (ImageView) findViewById(R.id.checkhousecompleted_iv);
		checkhousecompleted_btn1 = (Button) findViewById(R.id.checkhousecompleted_btn1);
		
		checkhousecompleted_iv.setOnClickListener(this);
		checkhousecompleted_btn1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkhousecompleted_iv://关闭按钮
			// `CLEAR_TOP` reuses an existing `MainFragmentSecond` in the task and finishes the
			// screens above it, such as the inspection pages.
			Intent intent = new Intent(CheckHouseCompletedActivity.this,MainFragmentSecond.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// Finishing also removes this screen in case the start above leaves it on the stack.
			finish();
			break;
			
		case R.id.checkhousecompleted_btn1:
			Intent intent1 = new Intent(CheckHouseCompletedActivity.this,MainFragmentSecond.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			finish();
			break;
		}		
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name matches the one passed to `onPageEnd` in `onPause`.
		MobclickAgent.onPageStart("验房成功主页面"); // 统计页面
		MobclickAgent.onResume(mContext);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("验房成功主页面"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(mContext);
	}

}
