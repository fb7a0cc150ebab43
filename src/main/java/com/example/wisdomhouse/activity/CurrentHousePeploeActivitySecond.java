/*
 * Lists the people bound to one house. onCreate reads the house id from the launching intent's
 * "house_id" extra, wires the views, and fires one asynchronous GET with action "bindusers". The
 * response callback parses the JSON into a CurrentHousePeploeInfo, then either sets the title and
 * fills the ListView with a new adapter or shows a toast. A progress dialog is shown before the
 * request and dismissed on every success or failure path.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.CurrentHousePeploeAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CurrentHousePeploeInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 查看当前房屋人员
 * 
 */
public class CurrentHousePeploeActivitySecond extends Activity {
	private RelativeLayout current_house_peploe_back_rl;// 返回图层
	private TextView current_house_peploe_tv;// 标题
	private ListView current_house_peploe_lv;// 当前房屋人员列表展示
	private CurrentHousePeploeAdapter currentHousePeploeAdapter;
	/**
	 * Read from the intent once in onCreate. It stays null if the extra is missing and is then
	 * passed as is into the request parameters.
	 */
	private String House_id;
	private CustomProgressDialog cProgressDialog;
	private static final String TAG = "CurrentHousePeploeActivitySecond";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_current_house_peploe);
		House_id = getIntent().getStringExtra("house_id");
		initView();
		initdata(House_id);
		initListener();
	}

	/**
	 * 初始设置按钮监听
	 */
	private void initListener() {
		current_house_peploe_back_rl
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	/**
	 * 初始化数据
	 */

	private void initdata(String House_id) {
		toGetBindUsers(House_id);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		current_house_peploe_back_rl = (RelativeLayout) findViewById(R.id.current_house_peploe_back_rl);
		current_house_peploe_tv = (TextView) findViewById(R.id.current_house_peploe_tv);
		current_house_peploe_lv = (ListView) findViewById(R.id.current_house_peploe_lv);
	}

	/**
	 * 加载当前房屋绑定人员信息
	 */

	public void toGetBindUsers(String house_id) {
		// Shown before the request so that it stays visible while the callback is pending; the
		// callback dismisses it.
		startProgressDialog("加载中 ...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "bindusers");
		params.put("houseid", house_id);
		HttpUtil.get(HttpAddress.GETBINDUSER_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						stopProgressDialog();
						String json = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess--bindusers--->" + json);
						// A blank body is treated as a server error. Otherwise only an
						// executeResult of exactly "1" counts as success, and any other value
						// shows the server's executeMsg.
						if (!StringUtil.isBlank(json)) {
							CurrentHousePeploeInfo myHouseInfo = ParsingJsonUtil
									.getCurrentHousePeploeInfo(json);
							if ("1".equals(myHouseInfo.getExecuteResult())) {
								current_house_peploe_tv.setText(myHouseInfo
										.getTitle());
								// A new adapter is built for each response rather than updating an
								// old one, so a repeated load replaces the whole list.
								currentHousePeploeAdapter = new CurrentHousePeploeAdapter(
										myHouseInfo.getList(),
										CurrentHousePeploeActivitySecond.this);
								current_house_peploe_lv
										.setAdapter(currentHousePeploeAdapter);
								currentHousePeploeAdapter
										.notifyDataSetChanged();
							} else {
								stopProgressDialog();
								ToastManager
										.getInstance(
												CurrentHousePeploeActivitySecond.this)
										.showToast(
												myHouseInfo.getExecuteMsg(),
												Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							ToastManager
									.getInstance(CurrentHousePeploeActivitySecond.this)
									.showToast("服务器异常，请稍后在试！",
											Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						stopProgressDialog();
						// arg0 is the HTTP status code. Transport failures that have no response
						// also arrive here.
						Log.i(TAG, "onFailure----->" + arg0);
						StaticStateUtils
								.connectionTimeout(CurrentHousePeploeActivitySecond.this);
					}
				});
	}

	/**
	 * 开启dialog
	 * 
	 * @param message
	 */
	private void startProgressDialog(String message) {
		// The message is applied only when a dialog is created. A later call while a dialog exists
		// just shows it again with its old message.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog
					.createDialog(CurrentHousePeploeActivitySecond.this);
			cProgressDialog.setMessage(message);
		}
		cProgressDialog.show();
	}

	/**
	 * 关闭dialog
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			// Clearing the field lets the next start create a fresh dialog, and makes repeated
			// calls to this method do nothing.
			cProgressDialog = null;
		}
	}
}
