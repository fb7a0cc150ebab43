/*
 * Main house-inspection screen. `onCreate` reads the `inspectionstatus` extra, builds the views
 * with `initView`, then loads the login id and token and the stored `house_id`. Those values are
 * used when the user confirms completion in the dialog. `initView` enables the add-record and
 * complete rows only when the status is "1"; otherwise they keep no click listener and use the
 * gray style. Confirming completion calls `GetHouseStatus`, which shows a progress dialog, queries
 * the server and, depending on the result code, opens the completion screen, runs the token-error
 * handler or shows the server message. Page analytics start in `onResume` and end in `onPause`.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomDialogExit;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.apache.http.Header;

/**
 * 功能描述：验房主页面
 * */

public class CheckHouseActivity extends Activity implements OnClickListener{
	
	private static final String TAG = "CheckHouse";
	
	/**
	 * Tracks whether `checkhouse_ll5` is expanded; it starts true because `initView` makes `ll5`
	 * visible, and each tap on `ll4` flips it together with the arrow image.
	 */
	private boolean arrowflag = true;
	private ImageView checkhouse_iv,checkhouse_iv3;
	private TextView checkhouse_tv5,checkhouse_tv6;
	private LinearLayout checkhouse_ll4,checkhouse_ll5,checkhouse_ll6,checkhouse_ll7,checkhouse_ll8;
	private CustomDialogExit customdialogexit;
	private CustomProgressDialog cProgressDialog;
	/**
	 * `UserID` and `token` stay null unless the login check in `onCreate` passes; `GetHouseStatus`
	 * sends whatever they hold.
	 */
	private String inspectionstatus,UserID,token;
	private String house_id;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkhouse);
		
		// The application context is kept so the same object goes to `MobclickAgent` in `onResume`
		// and `onPause`.
		mContext = getApplicationContext();
		MobclickAgent.setScenarioType(mContext,MobclickAgent.EScenarioType.E_UM_NORMAL);
		
		Intent intent = getIntent();
		// This must be read before `initView`, because `initView` chooses which rows are clickable
		// from this value.
		inspectionstatus = intent.getStringExtra("inspectionstatus");
		
		initView();
		
		if (StaticStateUtils.whetherLogin()) {
			// The "login" preference map supplies the `id` and `token` that later go into the
			// completion request.
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login");
			UserID = login_map.get("id").toString();
			token = login_map.get("token").toString();
		}
		
		SharedPreferences house = getSharedPreferences("house",Context.MODE_PRIVATE);
		// Falls back to an empty string when no house has been stored, and that value is sent as
		// the "house" parameter.
		house_id = house.getString("house_id", "");
		
	}
	
	/**
	 * 初始化内容
	 * */
	public void initView(){
		checkhouse_iv = (ImageView) findViewById(R.id.checkhouse_iv);
		checkhouse_iv3 = (ImageView) findViewById(R.id.checkhouse_iv3);
		checkhouse_tv5 = (TextView) findViewById(R.id.checkhouse_tv5);
		checkhouse_tv6 = (TextView) findViewById(R.id.checkhouse_tv6);
		checkhouse_ll4 = (LinearLayout) findViewById(R.id.checkhouse_ll4);
		checkhouse_ll5 = (LinearLayout) findViewById(R.id.checkhouse_ll5);
		checkhouse_ll6 = (LinearLayout) findViewById(R.id.checkhouse_ll6);
		checkhouse_ll7 = (LinearLayout) findViewById(R.id.checkhouse_ll7);
		checkhouse_ll8 = (LinearLayout) findViewById(R.id.checkhouse_ll8);
		
		checkhouse_ll5.setVisibility(View.VISIBLE);
		
		checkhouse_iv.setOnClickListener(this);
		checkhouse_ll4.setOnClickListener(this);
		checkhouse_ll7.setOnClickListener(this);
		// Only the exact string "1" enables the add-record (`ll6`) and complete (`ll8`) rows; a
		// null or any other status leaves them without listeners and styled gray.
		if ("1".equals(inspectionstatus)) {
			checkhouse_ll6.setOnClickListener(this);
			checkhouse_ll8.setOnClickListener(this);
			
			//获取控件原始的padding数值
			int left_ll6 = checkhouse_ll6.getPaddingLeft();
			int right_ll6 = checkhouse_ll6.getPaddingRight();
			int top_ll6 = checkhouse_ll6.getPaddingTop();
			int bottom_ll6 = checkhouse_ll6.getPaddingBottom();
			
			checkhouse_ll6.setBackgroundResource(R.drawable.linearlayout_bg);
			// The saved padding is re-applied because setting a background resource can replace
			// the view's padding with the drawable's own.
			checkhouse_ll6.setPadding(left_ll6, top_ll6, right_ll6, bottom_ll6);
			
			//获取控件原始的padding数值
			int left_ll8 = checkhouse_ll8.getPaddingLeft();
			int right_ll8 = checkhouse_ll8.getPaddingRight();
			int top_ll8 = checkhouse_ll8.getPaddingTop();
			int bottom_ll8 = checkhouse_ll8.getPaddingBottom();
			
			checkhouse_ll8.setBackgroundResource(R.drawable.linearlayout_bg);
			checkhouse_ll8.setPadding(left_ll8, top_ll8, right_ll8, bottom_ll8);
			
			checkhouse_tv5.setTextColor(this.getResources().getColor(R.color.font_orange));
			checkhouse_tv6.setTextColor(this.getResources().getColor(R.color.font_orange));
		}else {
			//获取控件原始的padding数值
			int left_ll6 = checkhouse_ll6.getPaddingLeft();
			int right_ll6 = checkhouse_ll6.getPaddingRight();
			int top_ll6 = checkhouse_ll6.getPaddingTop();
			int bottom_ll6 = checkhouse_ll6.getPaddingBottom();
			
			checkhouse_ll6.setBackgroundResource(R.drawable.linearlayout_bg1);
			// Same padding restore as in the enabled branch, here after switching to the gray
			// background.
			checkhouse_ll6.setPadding(left_ll6, top_ll6, right_ll6, bottom_ll6);
			
			//获取控件原始的padding数值
			int left_ll8 = checkhouse_ll8.getPaddingLeft();
			int right_ll8 = checkhouse_ll8.getPaddingRight();
			int top_ll8 = checkhouse_ll8.getPaddingTop();
			int bottom_ll8 = checkhouse_ll8.getPaddingBottom();
			
			checkhouse_ll8.setBackgroundResource(R.drawable.linearlayout_bg1);
			checkhouse_ll8.setPadding(left_ll8, top_ll8, right_ll8, bottom_ll8);
			
			checkhouse_tv5.setTextColor(this.getResources().getColor(R.color.font_gray1));
			checkhouse_tv6.setTextColor(this.getResources().getColor(R.color.font_gray1));
		}
		
	}

	@Override
	public void onClick(View v) {
		// Taps on `ll6` and `ll8` arrive here only when `initView` registered them, which happens
		// only when `inspectionstatus` is "1".
		switch (v.getId()) {
		case R.id.checkhouse_iv:
			finish();
			break;
			
		case R.id.checkhouse_ll4:
			//箭头变换
			if(arrowflag){
				checkhouse_iv3.setImageResource(R.drawable.downarrow2);
				checkhouse_ll5.setVisibility(View.GONE);
				arrowflag = false;
			}else{
				checkhouse_iv3.setImageResource(R.drawable.uparrow2);
				checkhouse_ll5.setVisibility(View.VISIBLE);
				arrowflag = true;
			}
			break;
			
		// `FLAG_ACTIVITY_CLEAR_TOP` brings back an existing instance of the target activity from
		// the task stack, finishing the activities above it, instead of stacking a new copy.
		case R.id.checkhouse_ll6: 	//新增验房记录
			Intent intent = new Intent(CheckHouseActivity.this,CheckHouseRecordAddActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
			
		case R.id.checkhouse_ll7: 	//验房记录
			Intent intent1 = new Intent(CheckHouseActivity.this,CheckHouseRecordActivity.class);
			// Forwards the status so the record list can apply the same enabled or disabled rule.
			intent1.putExtra("inspectionstatus", inspectionstatus);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			break;
			
		case R.id.checkhouse_ll8: 	//完成验房
			// Listeners are attached on every tap because `StartCustomDialogExit` may return a
			// newly built dialog after a previous one was nulled.
			StartCustomDialogExit();
			customdialogexit.getButton1().setOnClickListener(
					new OnClickListener() {
						public void onClick(View v) {
							customdialogexit.dismiss();
							// Nulling the field makes the next tap build a fresh dialog.
							customdialogexit = null;
						}
					});
			customdialogexit.getButton2().setOnClickListener(
					new OnClickListener() {
						public void onClick(View v) {
							// The request is started before the dialog closes; the progress dialog
							// then covers the wait.
							GetHouseStatus(UserID,house_id,token);
							customdialogexit.dismiss();
							customdialogexit = null;
						}
					});
			break;
		}

	}
	
	/**
	 * 验房完成
	 * */
	public void GetHouseStatus(String UserID,String house,String token){
		startProgressDialog("加载中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "GetHouseStatus");
		params.put("UserID", UserID);
		params.put("house", house);
		params.put("token", token);
		// Both callbacks close the progress dialog first, so it is dismissed whether the request
		// succeeds or fails.
		HttpUtil.get(HttpAddress.GETHOUSESTATUS_PATH, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				stopProgressDialog();// 停止加载刷新控件
				String jsonString = StringUtil.byte2String(responseBody);
				Log.i(TAG, "onSuccess----->"+jsonString);
				
				if(!StringUtil.isBlank(jsonString)){
					CommonInfo commoninfo = ParsingJsonUtil.getCommonInfo(jsonString);
					// Result "1" means completion was accepted; "2" is handed to the token-error
					// handler; any other code shows the server's `ExecuteMsg` as a toast.
					if("1".equals(commoninfo.getExecuteResult())){
						Intent intent = new Intent(CheckHouseActivity.this,CheckHouseCompletedActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}else if ("2".equals(commoninfo.getExecuteResult())) {
						StaticStateUtils.errorToken(CheckHouseActivity.this);
					}else {
						ToastManager.getInstance(CheckHouseActivity.this).showToast(commoninfo.getExecuteMsg(), 1);
					}
				}else{
					ToastManager.getInstance(CheckHouseActivity.this).showToast("服务器异常，请稍后在试！", 1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				stopProgressDialog();// 停止加载刷新控件
				Log.i(TAG, "onFailure----->"+statusCode);
				StaticStateUtils.connectionTimeout(CheckHouseActivity.this);
			}
		
		});
	}

	
	/*********************************************************
	 * 加载框与确认框
	 *********************************************************/
	private void startProgressDialog(String message) {
		// The message is set only when the dialog is built; because `stopProgressDialog` nulls the
		// field, the next call after a stop builds it again with the new text.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(message);
		}
		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	/**
	 * Reuses the existing dialog if it is still held, otherwise builds it with the title "确认提示"
	 * and the message "确定验房完成？"; either way it stays non-cancelable, so only its two buttons close
	 * it.
	 */
	private void StartCustomDialogExit() {
		if (customdialogexit == null) {
			customdialogexit = CustomDialogExit.createDialog(this);
			customdialogexit.setTitile1("确认提示");
			customdialogexit.setMessage("确定验房完成？");
			customdialogexit.setCancelable(false);
		} else{
			customdialogexit.setCancelable(false);
		}
		customdialogexit.show();
	}
	/*****************************************************************/
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to `onPageEnd` in `onPause` so the visit is
		// paired.
		MobclickAgent.onPageStart("验房主页面"); // 统计页面
		MobclickAgent.onResume(mContext);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("验房主页面"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(mContext);
	}

}
