/*
 * Lets the user pick a house within one unit. It fetches the unit's houses from the build
 * endpoint, shows them in a list, and returns the tapped row's name and house_id to the caller
 * with result code 1004. The unit id arrives as the "unit_id" extra and is reused for every
 * request. A first request with an empty name runs on create; the search icon or the keyboard
 * search action reruns it with the trimmed text. The list field and the adapter hold the same row
 * list, so clearing the field empties the visible rows before each new search.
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
import com.example.wisdomhouse.adapter.MyHouseAddressesAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.MyHouseAddressesInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 搜索地址
 */
public class MyHouseAddressesActivity extends Activity implements View.OnClickListener, TextView.OnEditorActionListener{
	private static final String TAG = "MyHouseAddressesActivity";
	
	private EditText myhouseaddresses_et1;
	private ImageView myhouseaddresses_iv,myhouseaddresses_iv1;
	private ListView myhouseaddresses_listview;
	private MyHouseAddressesAdapter mhaadapter;
	private CustomProgressDialog cProgressDialog;//加载loading
	/**
	 * Set from the parsed response in the same callback that builds the adapter over that list, so
	 * whenever it is non-null the adapter is too; row clicks read it by position.
	 */
	private List<Map<String, Object>> list;
	private String unit_id;//单元ID
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhouseaddresses);
		initView();
		
		unit_id = getIntent().getStringExtra("unit_id");//单元ID
		getAddresses(unit_id,"");//请求网络
		//点击listview
		myhouseaddresses_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each row map must carry "name" and "house_id"; a missing key makes toString
				// throw.
				String name = list.get(position).get("name").toString();
				String house_id = list.get(position).get("house_id").toString();
				Intent intent = new Intent();
				intent.putExtra("name", name);
				intent.putExtra("house_id", house_id);
				// The caller has to match result code 1004 to read the name and house_id extras.
				setResult(1004, intent);
				finish();
			}
		});
	}
	public void initView(){
		myhouseaddresses_listview = (ListView) findViewById(R.id.myhouseaddresses_listview);
		myhouseaddresses_iv = (ImageView) findViewById(R.id.myhouseaddresses_iv);
		myhouseaddresses_iv1 = (ImageView) findViewById(R.id.myhouseaddresses_iv1);
		myhouseaddresses_et1 = (EditText) findViewById(R.id.myhouseaddresses_et1);
		myhouseaddresses_et1.setOnEditorActionListener(this);
		myhouseaddresses_iv.setOnClickListener(this);
		myhouseaddresses_iv1.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myhouseaddresses_iv://返回，结束。
			finish();
			break;
		case R.id.myhouseaddresses_iv1://搜索，请求网络。
			// Null until the first successful response. Clearing the shared list and notifying
			// blanks the view so old houses do not linger while the new request runs.
			if (list != null) {
				list.clear();
				mhaadapter.notifyDataSetChanged();
			}
			String name = myhouseaddresses_et1.getText().toString().trim();
			getAddresses(unit_id,name);
			break;
		default:
			break;
		}
	}
	/**
	 * 请求网络
	 * @param unitid 单元ID
	 * @param name 名字
	 */
	public void getAddresses(final String unitid, final String name){
		//请求网络时出现loading
		startProgressDialog("加载中...");
		@SuppressWarnings("unused")
		HttpUtil httpUtil = new HttpUtil();
		//封装请求参数
		RequestParams params = new RequestParams();
		params.put("action", "house");
		params.put("name",name);
		params.put("unitid", unitid);
		// Query parameters are action "house", the trimmed name filter (empty on first load) and
		// the unit id.
		HttpUtil.get(HttpAddress.BUILD_PATH,params, new AsyncHttpResponseHandler() {
			//请求成功
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				//隐藏loading,
				stopProgressDialog();
				//byte数组转化成String字符串
				String jsonString = StringUtil.byte2String(arg2);
				if (!StringUtil.isBlank(jsonString)) {
					//将获取到的json数据解析成实体对象类
					MyHouseAddressesInfo mhaInfo = ParsingJsonUtil.getMyHouseAddressesInfo(jsonString);
					// Only an executeResult of "1" replaces the adapter; any other value keeps the
					// current rows and shows the server's message.
					if ("1".equals(mhaInfo.getExecuteResult())) {
						//显示数据
						mhaadapter = new MyHouseAddressesAdapter(mhaInfo.getList(),MyHouseAddressesActivity.this);
						myhouseaddresses_listview.setAdapter(mhaadapter);
						mhaadapter.notifyDataSetChanged();
						//存储的是List集合
						list = mhaInfo.getList();
					}else {
						//隐藏loading(自定义样式)
						stopProgressDialog();
						ToastManager.getInstance(MyHouseAddressesActivity.this).showToast(mhaInfo.getExecuteMsg(),1);
					}
				}else {
					//隐藏loading
					stopProgressDialog();
					ToastManager.getInstance(MyHouseAddressesActivity.this).showToast("服务器异常，请稍后在试！",1);
				}
			}
			//请求失败
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Logs only the status code, then closes the dialog and runs the shared timeout
				// handling.
				Log.i(TAG, "onFailure----->" + arg0);
				stopProgressDialog();
				StaticStateUtils.connectionTimeout(MyHouseAddressesActivity.this);
			}
		});
	}
	/**
	 * 显示自定义dialog
	 */
	private void startProgressDialog(String message){
		// The message is applied only when a dialog is created. Because stopProgressDialog nulls
		// the field, each request after a finished one gets a new dialog with its own message.
		if (cProgressDialog == null){
			//创建createDialog()
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(message);
		}
		//开启对话框
		cProgressDialog.show();
	}
	/**
	 * 关闭loading,
	 */
	private void stopProgressDialog(){
		// onSuccess calls this again in its error branches; the second call finds the field null
		// and does nothing.
		if (cProgressDialog != null){
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		//EditText enter监听
		switch (actionId) {
		// Only the keyboard's search action triggers a query, repeating the search icon's steps.
		case EditorInfo.IME_ACTION_SEARCH:
			if (list != null) {
				list.clear();
				mhaadapter.notifyDataSetChanged();
			}
			String name = myhouseaddresses_et1.getText().toString().trim();
			getAddresses(unit_id,name);
			break;
		default:
			break;
		}
		// Returns true for every action id, so all editor actions count as handled, including
		// those ignored here.
		return true;
	}
}
