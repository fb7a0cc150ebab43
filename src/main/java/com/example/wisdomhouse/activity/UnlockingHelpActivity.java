/*
 * Shows a screen whose list holds four fixed help tips about opening the door. initView finds the
 * views and wires the back image to finish(). getDateSource wraps each tip string, which carries
 * inline font and underline markup, in a map, and onCreate hands that list to
 * UnlockingHelpAdapter.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.UnlockingHelpAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 开门帮助页面
 */
public class UnlockingHelpActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG = "UnlockingHelpActivity";

	private ImageView unlockinghelp_iv;
	
	private ListView unlockinghelp_listview;
	
	private UnlockingHelpAdapter ulhAdapter;
	
	String tv1 = "为了您更好的体验门禁服务，请保持您的手机蓝牙是<font color='red'><u>开启</u></font>状态；";
	String tv2 = "请打开手机数据流量，系统会自动更新您的开门<font color='red'><u>密钥</u></font>，仅耗费您极少的数据流量；";
	String tv3 = "如果您的手机门禁授权<font color='red'><u>时效</u></font>到了，请打开数据流量，点击进入慧生活APP页面，系统会为您自动更新门禁授权时间；";
	String tv4 = "如果仍然打不开门，请向您当地的物业服务中心反馈，我们会第一时间检修。";
	
	/**
	 * Tips appear in the list in this order. Java runs instance field initializers in declaration
	 * order, so tv1 to tv4 are already set when this array is built.
	 */
	private String[] tv = {tv1,tv2,tv3,tv4};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unlockinghelp);
		
		initView();
		
		// initView must run first so that the list view field is set before the adapter is
		// attached to it.
		ulhAdapter = new UnlockingHelpAdapter(getDateSource(), UnlockingHelpActivity.this);
		unlockinghelp_listview.setAdapter(ulhAdapter);
		ulhAdapter.notifyDataSetChanged();
	}

	public void initView(){
		unlockinghelp_iv = (ImageView)findViewById(R.id.unlockinghelp_iv);
		unlockinghelp_listview = (ListView)findViewById(R.id.unlockinghelp_listview);
		
		unlockinghelp_iv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unlockinghelp_iv:
			finish();
			break;

		default:
			break;
		}
	}
	
	public List<Map<String, Object>> getDateSource() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int length = tv.length;
		// Builds one map per tip under the key "tv", so the four tips become a four-entry list in
		// the same order.
		for (int i = 0; i < length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tv", tv[i]);
			list.add(map);
		}
		return list;
	}
}
