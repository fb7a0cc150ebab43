/*
 * Lists hotline numbers for the community saved in preferences. onCreate reads community_id and
 * passes it to hotLineNum. hotLineNum shows a progress dialog and sends a GET request with action
 * "elife". When the result is "1" it binds the returned list to a HotTelephoneAdapter, and it
 * shows the empty placeholder when that list has no entries. Any other result shows the server's
 * message in a toast, a blank body shows a generic error toast, and a transport failure is passed
 * to StaticStateUtils.connectionTimeout. The fixed tv1/tv2 arrays feed getDateSource, which builds
 * a local list independent of the request.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.HotTelephoneAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.HotLineInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 热线电话
 *
 */
public class HotTelephoneActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "HotTelephoneActivity";
	private Context mContext;
	
	// 后退按钮
	private ImageView hottelephone_iv;
	// 列表
	private ListView hottelephone_listview;
	//空白信息
	private LinearLayout hottelephone_kong;

	// 进度条对话框
	private CustomProgressDialog cProgressDialog;

	// 自定义Adapter 热线
	private HotTelephoneAdapter hotTelephoneAdapter;

	// 固定
	private String tv1[] = { "物业电话", "急救电话", "匪警电话", "火警电话", "查号电话", "天气预报" };
	/**
	 * The entries pair by index with tv1. getDateSource reads tv2 using tv1's length, so both
	 * arrays must stay the same length.
	 */
	private String tv2[] = { "010-00000000", "120", "110", "119", "13000000000",
			"121" };
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hottelephone);
		mContext = this.getApplicationContext();
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);

		initView();

		//取出保存的小区id
		Map<String, ?> community = StaticStateUtils.sPreferenceUtils
				.getSharePreference("community");
		// Requires the "community" preferences to hold a community_id entry before this screen
		// opens. toString is called on the value directly.
		String communityid = community.get("community_id").toString();
		
		hotLineNum(communityid);

	}

	public void initView() {
		hottelephone_iv = (ImageView) this.findViewById(R.id.hottelephone_iv);
		hottelephone_listview = (ListView) this
				.findViewById(R.id.hottelephone_listview);
		hottelephone_kong = (LinearLayout) this.findViewById(R.id.hottelephone_kong);

		hottelephone_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.hottelephone_iv:
			HotTelephoneActivity.this.finish();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 热线号码
	 * 
	 * @param community
	 *            小区id
	 */
	public void hotLineNum(String community) {
		// The dialog is shown before the request is sent and is closed in both onSuccess and
		// onFailure.
		startProgressDialog("刷新中...");
		
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "elife");
		params.put("community", community);

		httpUtil.get(HttpAddress.ELIFE_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1,
							byte[] responseBody) {
						// The dialog is closed first so every branch leaves it closed. The later
						// stopProgressDialog calls in the else branches then find a null field and
						// do nothing.
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						if (!StringUtil.isBlank(jsonString)) {
							HotLineInfo hotLineInfo = ParsingJsonUtil
									.getHotLineInfo(jsonString);

							// The literal "1" comes first so that a null result compares as false
							// instead of throwing.
							if ("1".equals(hotLineInfo.getExecuteResult())) {
								hotTelephoneAdapter = new HotTelephoneAdapter(hotLineInfo.getList(), HotTelephoneActivity.this);
								hottelephone_listview.setAdapter(hotTelephoneAdapter);
								hotTelephoneAdapter.notifyDataSetChanged();

								// The adapter is set even for an empty list. The placeholder is
								// then toggled, so an empty result leaves an empty ListView with
								// the placeholder visible.
								if (hotLineInfo.getList().size() == 0) {
									hottelephone_kong.setVisibility(View.VISIBLE);
								} else {
									hottelephone_kong.setVisibility(View.GONE);
								}
							} else {
								stopProgressDialog();
								ToastManager.getInstance(HotTelephoneActivity.this).showToast(hotLineInfo.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(HotTelephoneActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + arg0);
						StaticStateUtils.connectionTimeout(HotTelephoneActivity.this);
					}
				});
	}

	private void startProgressDialog(String str) {
		// The message is applied only when a new dialog is created. A second call while a dialog
		// still exists keeps the old text.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog
					.createDialog(HotTelephoneActivity.this);
			cProgressDialog.setMessage(str);
		}
		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			// Clearing the field makes the next startProgressDialog create a fresh dialog with the
			// new message.
			cProgressDialog = null;
		}
	}

	public List<Map<String, Object>> getDateSource() {

		// Builds one map per index with the keys "tv1" and "tv2". For example, index 1 gives {tv1:
		// "急救电话", tv2: "120"}, and the result has six maps.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < tv1.length; i++) {

			Map<String, Object> map = new HashMap<String, Object>();

			map.put("tv1", tv1[i]);
			map.put("tv2", tv2[i]);

			list.add(map);

		}
		return list;
	}
	

	
	@Override
	protected void onResume() {
		super.onResume();
		// The same page name is used in onPageEnd, so the two analytics events match.
		MobclickAgent.onPageStart("热线电话主页面"); //统计页面
		MobclickAgent.onResume(mContext);          //统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("热线电话主页面");
		MobclickAgent.onPause(mContext);    //统计时长
	}

}
