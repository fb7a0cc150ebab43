/*
 * Shows the logged-in user's profile. When a login exists, onCreate posts a "getuser" request with
 * the stored login id. A successful reply is cached in the "personal" preference and fills the
 * name, mobile and sex views. Clicks close the screen, open the profile editor or the password
 * screen, or show a toast saying the phone number is fixed. One progress dialog covers the request
 * and is dismissed on every response path. onResume and onPause report page start and end to the
 * analytics agent.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.PersonalInformation;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class MineInformationActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "MineInformationActivity";
	private Context mContext;	
	private CustomProgressDialog cProgressDialog;
	private ImageView mineinformation_iv;
	private TextView mineinformation_tv1,mineinformation_tv2,mineinformation_tv3,mineinformation_tv4;
	private LinearLayout mineinformation_ll1,mineinformation_ll2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mineinformation);
		// The analytics calls in onResume and onPause use this application context, not the
		// activity.
		mContext = getApplicationContext();
		MobclickAgent.setScenarioType(mContext,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
		initView();
		
		// Without a login no request is sent, and the views keep their layout defaults.
		if(StaticStateUtils.whetherLogin()){
			personalInformation((StaticStateUtils.sPreferenceUtils.getSharePreference("login")).get("id").toString());
		}
	}
	
	public void initView() {
		mineinformation_iv = (ImageView)findViewById(R.id.mineinformation_iv);
		mineinformation_tv1 = (TextView)findViewById(R.id.mineinformation_tv1);
		mineinformation_ll1 = (LinearLayout)findViewById(R.id.mineinformation_ll1);
		mineinformation_ll2 = (LinearLayout)findViewById(R.id.mineinformation_ll2);
		
		mineinformation_tv2 = (TextView)findViewById(R.id.mineinformation_tv2);
		mineinformation_tv3 = (TextView)findViewById(R.id.mineinformation_tv3);
		mineinformation_tv4 = (TextView)findViewById(R.id.mineinformation_tv4);
		
		mineinformation_iv.setOnClickListener(this);
		mineinformation_tv1.setOnClickListener(this);
		mineinformation_ll1.setOnClickListener(this);
		mineinformation_ll2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mineinformation_iv:
			finish();
			break;
		
		case R.id.mineinformation_tv1:
			Intent intent1 = new Intent(this, ModifyMineInformationActivity.class);
			// CLEAR_TOP brings an existing instance of the target forward and clears the
			// activities above it, instead of stacking another copy.
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			break;
			
		case R.id.mineinformation_ll1:
			ToastManager.getInstance(this).showToast("无法修改手机号，亲！", 1);
			break;
			
		case R.id.mineinformation_ll2:
			Intent intent3 = new Intent(this, ChangePasswordActivity.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent3);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 获取个人信息
	 */
	public void personalInformation(final String id) {
		startProgressDialog("加载中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		// "action" selects the server operation, and "UserID" carries the id read from the "login"
		// preference.
		params.put("action", "getuser");
		params.put("UserID", id);

		HttpUtil.post(HttpAddress.PERSONAL_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						
						// The dialog is dismissed first. The later stopProgressDialog calls in the
						// error branches then find it null and do nothing.
						stopProgressDialog();
						String jsonString =StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess----->" + jsonString);
						// A blank response body is treated as a server error and shown as a toast.
						if(!StringUtil.isBlank(jsonString)){
							PersonalInformation pInformation = ParsingJsonUtil.getPersonalInformation(jsonString);
							// An executeResult of "1" means success. Any other value toasts the
							// server's own message.
							if ("1".equals(pInformation.getExecuteResult())) {
								// Username, sex, birthday, id and thumb are cached under the
								// "personal" preference key, replacing earlier values.
								Map<String, Object> personal_map = new HashMap<String, Object>();
								personal_map.put("username", pInformation.getUsername()
										.toString());
								personal_map.put("sex", pInformation.getSex().toString());
								personal_map.put("birthday", pInformation.getBirthday()
										.toString());
								personal_map.put("id", pInformation.getId().toString());
								personal_map.put("thumb", pInformation.getThumb());
				StaticStateUtils.sPreferenceUtils.saveSharePreference("personal", personal_map);
				
				mineinformation_tv2.setText(pInformation.getUsername());
				mineinformation_tv4.setText(pInformation.getMobile());
				// Sex "1" shows male (男), and every other value, including null, shows female (女).
				if("1".equals(pInformation.getSex())){
					mineinformation_tv3.setText("男");
				}else{
					mineinformation_tv3.setText("女");
				}
							} else {
								stopProgressDialog();
								ToastManager.getInstance(MineInformationActivity.this).showToast(
										pInformation.getExecuteMsg(), 1);
							}
						}else{
							stopProgressDialog();
							ToastManager.getInstance(MineInformationActivity.this).showToast(
									"服务器异常，请稍后在试！", 1);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + arg0);
						// Every failure status goes through the shared timeout handler, with this
						// activity as its context.
						StaticStateUtils.connectionTimeout(MineInformationActivity.this);
					}
				});
	}	
	
	
	private void startProgressDialog(String msg) {
		// The message is set only when the dialog is created. stopProgressDialog nulls the field,
		// so each start after a stop builds a fresh dialog with the new message.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			// Clearing the reference makes stop safe to call twice and forces the next start to
			// create a new dialog.
			cProgressDialog = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This page name must match the one passed to onPageEnd in onPause for the visit to be
		// recorded as one page.
		MobclickAgent.onPageStart("我的个人信息主页面"); // 统计页面
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的个人信息主页面");
		MobclickAgent.onPause(mContext);
	}

}
