/*
 * Lets the user pick a building in one community area. The area id from the "CommunityAreaID"
 * extra is sent with an optional name filter to the build endpoint. The returned rows fill the
 * list, and a tap returns that row's name and building_id with result code 1002. The first query
 * runs on create with an empty name; the search icon and the keyboard search action rerun it with
 * the trimmed input. The list field points at the same rows the adapter shows, which is how the
 * pre-search clear empties the screen.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.MyHouseBuildingAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.MyHouseBuildingInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 搜索楼栋。。
 */
public class MyHouseBuildingActivity extends Activity implements View.OnClickListener, TextView.OnEditorActionListener{
	private static final String TAG = "MyHouseBuildingActivity";
	
	private EditText myhousebuilding_et1;
	private ImageView myhousebuilding_iv,myhousebuilding_iv1;
	private ListView myhousebuilding_listview;
	private MyHouseBuildingAdapter mhbadapter;
	private CustomProgressDialog cProgressDialog;
	/**
	 * Stays null until a response with executeResult "1" arrives. It is assigned together with
	 * mhbadapter, so the two are either both null or both set.
	 */
	private List<Map<String, Object>> list;
	private String CommunityAreaID;//小区ID
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhousebuilding);
		initView();
	
		CommunityAreaID = getIntent().getStringExtra("CommunityAreaID");
		getBuilding(CommunityAreaID,"");
		
		myhousebuilding_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name = list.get(position).get("name").toString();
				// Rows need both "name" and "building_id" keys; a missing key makes toString throw
				// a NullPointerException.
				String building_id = list.get(position).get("building_id").toString();
				//存
				Intent intent = new Intent();
				intent.putExtra("name", name);
				intent.putExtra("building_id", building_id);
				// The caller reads the picked building from the extras only when it sees result
				// code 1002.
				setResult(1002, intent);
				finish();
			}
		});
	}
	public void initView(){
		myhousebuilding_listview = (ListView) findViewById(R.id.myhousebuilding_listview);
		myhousebuilding_iv = (ImageView) findViewById(R.id.myhousebuilding_iv);
		myhousebuilding_iv1 = (ImageView) findViewById(R.id.myhousebuilding_iv1);
		myhousebuilding_et1 = (EditText) findViewById(R.id.myhousebuilding_et1);
		myhousebuilding_et1.setOnEditorActionListener(this);
		myhousebuilding_iv.setOnClickListener(this);
		myhousebuilding_iv1.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myhousebuilding_iv:
			finish();
			break;
		case R.id.myhousebuilding_iv1:
			// Checking list for null also covers mhbadapter, since both are set in the same
			// success branch.
			if (list != null) {
				list.clear();
				mhbadapter.notifyDataSetChanged();
			}
			String name = myhousebuilding_et1.getText().toString().trim();
			getBuilding(CommunityAreaID,name);//请求网络
			break;
		default:
			break;
		}
	}
	/**
	 * 请求网络
	 * @param areaid 小区ID
	 */
	public void getBuilding(final String areaid,final String name){
		startProgressDialog("加载中...");
		@SuppressWarnings("unused")
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		// Same endpoint as the house search, told apart by action "build"; the area id is sent as
		// "areaid".
		params.put("action", "build");
		params.put("areaid", areaid);
		params.put("name", name);
		HttpUtil.get(HttpAddress.BUILD_PATH,params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(arg2);
				// The raw response is logged before the blank check, so empty bodies show up in
				// the log too.
				LogUtil.i("onSuccess--build--->" + jsonString);
				if (!StringUtil.isBlank(jsonString)) {
					//将获取到的json数据解析成实体对象类
					MyHouseBuildingInfo mhbinfo = ParsingJsonUtil.getMyHouseBuildingInfo(jsonString);
					// Any other executeResult leaves the previous adapter in place and shows the
					// server's message as a toast.
					if ("1".equals(mhbinfo.getExecuteResult())) {
						//获取数据
						mhbadapter = new MyHouseBuildingAdapter(mhbinfo.getList(),MyHouseBuildingActivity.this);
						myhousebuilding_listview.setAdapter(mhbadapter);
						mhbadapter.notifyDataSetChanged();
						list = mhbinfo.getList();
					}else {
						stopProgressDialog();
						ToastManager.getInstance(MyHouseBuildingActivity.this).showToast(mhbinfo.getExecuteMsg(),1);
					}
				}else {
					stopProgressDialog();
					ToastManager.getInstance(MyHouseBuildingActivity.this).showToast("服务器异常，请稍后在试！",1);
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Log.i(TAG, "onFailure----->" + arg0);
				stopProgressDialog();
				// Only the status code is logged; the Throwable and the body are not used.
				StaticStateUtils.connectionTimeout(MyHouseBuildingActivity.this);
			}
		});
	}
	/**
	 * 显示自定义dialog
	 */
	private void startProgressDialog(String message){
		// A dialog left open from an earlier request is shown again rather than recreated, and it
		// keeps its first message.
		if (cProgressDialog == null){
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(message);
		}
		cProgressDialog.show();
	}
	/**
	 * 关闭dialog
	 */
	private void stopProgressDialog(){
		// Nulling the field after dismiss makes the next startProgressDialog build a new dialog;
		// repeated calls after that do nothing.
		if (cProgressDialog != null){
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			if (list != null) {
				list.clear();
				mhbadapter.notifyDataSetChanged();
			}
			String name = myhousebuilding_et1.getText().toString().trim();
			getBuilding(CommunityAreaID,name);
			break;
		default:
			break;
		}
		// Always reports the action as handled, for search and every other action id alike.
		return true;
	}
}
