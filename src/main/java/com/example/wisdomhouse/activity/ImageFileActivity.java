/*
 * Shows the image folders in a grid through an ImageFileAdapter built from the "photonum" intent
 * extra. Tapping the title text or pressing back calls StaticStateUtils.squareDynamicPicRelease()
 * and then closes the screen. onResume and onPause send page start and end events to MobclickAgent
 * analytics.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.ImageFileAdapter;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 显示包含图片的文件夹界面
 * 
 */
public class ImageFileActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "ImageFileActivity";
	private TextView imagefile_tv;
	private GridView gridView;
	private Button bt_cancel;
	private Context mContext;
	private ImageFileAdapter folderAdapter;
	private int photonum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_image_file);
		// initView must run before the analytics call below because initView assigns mContext, and
		// the scenario call, onResume and onPause all pass mContext in.
		initView();
		// 高级功能设置App为普通页面类型。
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
		// If the extra is missing the value is 0, and that value goes to the adapter unchanged.
		photonum = getIntent().getIntExtra("photonum", 0);
		folderAdapter = new ImageFileAdapter(this,photonum);
		gridView.setAdapter(folderAdapter);
	}

	public void initView() {
		mContext = this;
		imagefile_tv = (TextView) findViewById(R.id.imagefile_tv);
		gridView = (GridView) findViewById(R.id.fileGridView);
		imagefile_tv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.imagefile_tv:
			StaticStateUtils.squareDynamicPicRelease();
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 监听返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back follows the same release-and-finish path as the title tap. Returning true marks the
		// key as consumed, so the default back handling does not also finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			StaticStateUtils.squareDynamicPicRelease();
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	/**
	 * umeng
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 用于启动程序时自动生成起始页面访问统计log，name参数为Activity名称或者页面自定义名称均可。
		MobclickAgent.onPageStart("显示包含图片的文件夹");
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 用于统计自动生成Activity的起始页面访问。
		MobclickAgent.onPageEnd("显示包含图片的文件夹");
		MobclickAgent.onPause(mContext);
	}
	
}
