/*
 * Lets the user browse communities by city and pick one. On create it queries the community
 * endpoint for the default city with an empty name and shows the rows. A tap returns the row's
 * name, city, area name and both ids with result code 1001. Tapping the city bar opens
 * CityListActivity for a result; the chosen city id replaces cityid and relabels the header, and
 * later searches use it. When the launching intent's "classification" extra equals
 * "save_community_xml", the picked community is also stored in shared preferences under
 * "community" before the result is returned.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.MyHouseCommunityAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.MyHouseCommunityInfo;
import com.example.wisdomhouse.fragment.SquareFragmentSecond;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 浏览全国小区
 * 
 */

public class MyHouseCommunityActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "MyHouseCommunity";

	private EditText myhouseadd_et1;
	private ImageView myhousecommunity_iv;
	private Button registered_btn1;
	private ListView myhousecommunity_listview;
	private MyHouseCommunityAdapter mhcAdapter;
	private CustomProgressDialog cProgressDialog;// 加载loading

	private TextView myhousecommunity_tv2, myhousecommunity_tv3;// 城市，当前选择市
	private LinearLayout myhousecommunity_ll;
	private String classification;// 标识，判断是否保存小区

	// 默认城市ID
	private String cityid = "1401";
	/**
	 * Rows of the latest successful response, shared with mhcAdapter. Nothing in this screen
	 * clears it, so old rows stay visible until a new response replaces the adapter.
	 */
	private List<Map<String, Object>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhousecommunity);
		initView();
		classification = getIntent().getStringExtra("classification");
		// 按默认城市请求
		getCommunity(cityid, "");

		myhousecommunity_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Set on every pick, whether or not the community is saved.
						SquareFragmentSecond.isfirst = -3;
						// 小区名字
						String name = list.get(position).get("name").toString();
						// 市
						String City = list.get(position).get("City").toString();
						// 地区
						String areaName = list.get(position).get("areaName")
								.toString();
						// 小区ID
						String CommunityAreaID = list.get(position)
								.get("CommunityAreaID").toString();
						// 小区ID
						String community_id = list.get(position)
								.get("community_id").toString();

						// 判断去处理
						if ("save_community_xml"
								.equals(classification)) {
							// The saved map uses lowercase keys (city, areaname, communityareaid),
							// unlike the extras returned below, so readers of the "community"
							// preference must use these spellings.
							Map<String, Object> community_map = new HashMap<String, Object>();
							community_map.put("name", name);
							community_map.put("city", City);
							community_map.put("areaname", areaName);
							community_map.put("communityareaid",
									CommunityAreaID);
							community_map.put("community_id",
									community_id);
							StaticStateUtils.sPreferenceUtils
									.saveSharePreference("community",
											community_map);
							Log.i(TAG, "community_id-------" + community_id);
						}
						// 传递数据使用
						Intent intent = new Intent();
						intent.putExtra("name", name);
						intent.putExtra("City", City);
						intent.putExtra("areaName", areaName);
						intent.putExtra("CommunityAreaID", CommunityAreaID);
						intent.putExtra("community_id", community_id);
						// The result carries the same five extras whatever classification is;
						// callers match code 1001.
						setResult(1001, intent);
						Log.i(TAG, "community_id-------" + community_id);
						finish();
					}
				});
	}

	public void initView() {
		myhousecommunity_iv = (ImageView) findViewById(R.id.myhousecommunity_iv);
		registered_btn1 = (Button) findViewById(R.id.registered_btn1);
		myhousecommunity_listview = (ListView) findViewById(R.id.myhousecommunity_listview);
		myhouseadd_et1 = (EditText) findViewById(R.id.myhouseadd_et1);
		myhousecommunity_ll = (LinearLayout) findViewById(R.id.myhousecommunity_ll);
		myhousecommunity_tv2 = (TextView) findViewById(R.id.myhousecommunity_tv2);
		myhousecommunity_tv3 = (TextView) findViewById(R.id.myhousecommunity_tv3);

		myhousecommunity_ll.setOnClickListener(this);
		myhousecommunity_iv.setOnClickListener(this);
		registered_btn1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 搜索时点击。
		case R.id.registered_btn1:
			// 获取编辑框的值
			String name = myhouseadd_et1.getText().toString().trim();
			// 请求网络，
			getCommunity(cityid, name);
			// The search sends the current cityid, which is the default until a city is picked in
			// CityListActivity.
			break;
		// 点击返回，关闭。
		case R.id.myhousecommunity_iv:
			finish();
			break;
		case R.id.myhousecommunity_ll:
			// 以可以接收返回数据的方式启动城市列表
			Intent intent = new Intent(this, CityListActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP makes Android clear any activities above an existing
			// CityListActivity in the task instead of stacking a second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 1000 is what onActivityResult checks to recognise the city pick.
			startActivityForResult(intent, 1000);
			break;
		default:
			break;
		}
	}

	// 接收返回值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match. The city list has to finish with result 1001 and a non-null
		// intent carrying "city_id" and "name", because data is read without a null check.
		if (requestCode == 1000
				&& resultCode == 1001) {
			// 城市ID
			cityid = data.getStringExtra("city_id");
			String name =  data.getStringExtra("name");
			// The city name gets the 市 suffix in both labels. No request is made here, so the list
			// keeps the previous city's communities until the next search.
			myhousecommunity_tv2.setText(name + "市");
			myhousecommunity_tv3.setText(name + "市-小区");
		}
	}

	/**
	 * 请求网络
	 */
	public void getCommunity(final String city, final String name) {
		// 请求网络时出现loading
		startProgressDialog("加载中...");
		@SuppressWarnings("unused")
		HttpUtil httpUtil = new HttpUtil();
		// 封装请求参数
		RequestParams params = new RequestParams();
		// The action string is sent exactly as written; city carries cityid and name carries the
		// trimmed search text, or an empty string on first load.
		params.put("action", "GetCommunityLsit");
		params.put("city", city);
		params.put("name", name);
		HttpUtil.get(HttpAddress.COMMUNITY_PATH, params,
				new AsyncHttpResponseHandler() {
					// 请求成功
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// 隐藏loading,
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess--community--->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							// 将获取到的json数据解析成实体对象类
							MyHouseCommunityInfo mhcInfo = ParsingJsonUtil
									.getMyHouseCommunityInfo(jsonString);
							// Only an executeResult of "1" rebuilds the adapter and list;
							// otherwise the previous rows remain and the server's message is
							// toasted.
							if ("1".equals(mhcInfo.getExecuteResult())) {
								// 显示数据
								mhcAdapter = new MyHouseCommunityAdapter(
										mhcInfo
												.getList(),
										MyHouseCommunityActivity.this);
								myhousecommunity_listview.setAdapter(mhcAdapter);
								mhcAdapter.notifyDataSetChanged();
								list = mhcInfo.getList();
							} else {
								// 隐藏loading
								stopProgressDialog();
								// 吐司显示
								ToastManager
										.getInstance(MyHouseCommunityActivity.this)
										.showToast(mhcInfo.getExecuteMsg(),
												1);
							}
						} else {
							// 隐藏loading
							stopProgressDialog();
							ToastManager.getInstance(MyHouseCommunityActivity.this).showToast("服务器异常，请稍后在试！",1);
						}
					}

					// 请求失败
					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						// Logs only the status code, then closes the dialog and runs the shared
						// timeout handling.
						Log.i(TAG, "onFailure----->" + arg0);
						stopProgressDialog();
						StaticStateUtils.connectionTimeout(MyHouseCommunityActivity.this);
					}
				});
	}

	/**
	 * 显示自定义dialog
	 */
	private void startProgressDialog(String message) {
		// The message is set only when the dialog is created; a dialog still open from an earlier
		// request is reused as is.
		if (cProgressDialog == null) {
			// 创建对象
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(message);
		}
		// 开启dialog
		cProgressDialog.show();
	}

	/**
	 * 关闭loading
	 */
	private void stopProgressDialog() {
		// Nulling after dismiss lets the next request create a fresh dialog. The repeated calls in
		// onSuccess find it null and do nothing.
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
}
