/*
 * Shows community door-access records from the local database in a list and lets the user filter
 * them by keyword. onCreate binds the views through initView and then loads the records with an
 * empty keyword. The search button re-runs the same query with the trimmed text from the search
 * box. Each result replaces the list's adapter, or, when nothing matches, the list is hidden
 * behind the empty layout. Page start, page end and time on page are reported to the analytics SDK
 * in onResume and onPause.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.KeyDataDisplayAdapter;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * 小区门禁数据显示页面
 * 
 */
public class KeyDataDisplayActivity extends Activity implements View.OnClickListener {
	private Context mContext; // 上下文引用
	private static final String TAG = "KeyDataDisplayActivity"; // 日志输出标志
	private ImageView keydatadisplay_iv;// 返回按钮
	private EditText keydatadisplay_et1;// 搜索框
	private Button keydatadisplay_btn1;// 搜索按钮
	
	private CustomProgressDialog cProgressDialog;// 进度条
	private LinearLayout keydatadisplay_kong;// 空布局
	private ListView keydatadisplay_listview;// 列表控件
	private KeyDataDisplayAdapter kddAdapter;// 数据显示适配器
	private String name;// 查询关键字

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keydatadisplay);
		mContext = getApplicationContext();
		//统计
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);

		initView();
		// Runs after initView because getKeyData writes to the views that initView finds; the
		// empty keyword is bound as "%%".
		getKeyData("");
	}

	/**
	 * 初始化加载显示布局；加载监听器 return void
	 */
	public void initView() {
		keydatadisplay_iv = (ImageView) findViewById(R.id.keydatadisplay_iv);
		keydatadisplay_et1= (EditText) findViewById(R.id.keydatadisplay_et1);
		keydatadisplay_btn1 = (Button) findViewById(R.id.keydatadisplay_btn1);
		keydatadisplay_kong = (LinearLayout) findViewById(R.id.keydatadisplay_kong);
		keydatadisplay_listview = (ListView) findViewById(R.id.keydatadisplay_listview);
		
		keydatadisplay_iv.setOnClickListener(this);
		keydatadisplay_btn1.setOnClickListener(this);
	}

	/**
	 * 点击回调监听器 param v return void
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.keydatadisplay_iv:			
			finish();
			break;
		case R.id.keydatadisplay_btn1:
			// Stored in the field name, which getKeyData's parameter shadows; only the trimmed
			// text is searched.
			name = keydatadisplay_et1.getText().toString().trim();
			getKeyData(name);
			break;

		default:
			break;
		}
	}
	/**
	 * Wraps the keyword in percent signs and binds it as the query's single argument, so "A3"
	 * becomes "%A3%". name must not be null, since name.toString() would throw.
	 */
	public void getKeyData(String name){
		// 按关键字模糊查询门禁数据
		List<Map<String, String>> dataList = WisdomHouseApplication.dbManagement.queryMultiMaps(
				StaticStateUtils.SQL_SELECT_KEYLOCK3,
				new String[] { '%'+name.toString().trim()+'%' });
		// With no rows the empty layout is shown and the list view is cleared.
		if(dataList.size()>0){
			keydatadisplay_kong.setVisibility(View.GONE);
			// A fresh adapter is built for every search rather than refilling the old one.
			kddAdapter = new KeyDataDisplayAdapter(dataList, KeyDataDisplayActivity.this);
			keydatadisplay_listview.setAdapter(kddAdapter);		
			kddAdapter.notifyDataSetChanged();
		}else{
			keydatadisplay_kong.setVisibility(View.VISIBLE);
			keydatadisplay_listview.setAdapter(null);
		}
	}

	/**
	 * The message is applied only when the dialog is created, so later calls keep the first
	 * message until stopProgressDialog clears the field.
	 */
	private void startProgressDialog(String msg) {// 进度条
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("小区门禁数据查询主页面"); // 统计页面
		MobclickAgent.onResume(mContext); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("小区门禁数据查询主页面");
		MobclickAgent.onPause(mContext);
	}

}
