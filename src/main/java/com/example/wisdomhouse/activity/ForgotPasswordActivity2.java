/*
 * Second step of a password reset: it takes the phone number passed by the first step, collects a
 * new password and its confirmation, checks them locally and posts the phone and password to the
 * reset endpoint. While the request runs a progress dialog is shown. A reply with ExecuteResult
 * "1" opens LoginActivity and finishes this screen. Any other reply shows the server's message or
 * a generic server error, and a network failure goes to connectionTimeout.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.CheckUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class ForgotPasswordActivity2 extends Activity  implements View.OnClickListener{
	private ImageView forgotpasswordtwo_iv;
	private Button forgotpasswordtwo_btn1;
	private EditText forgotpasswordtwo_et1;
	private EditText forgotpasswordtwo_et2;
	private Context mContext;
	/**
	 * Set in onCreate from the "phone" Intent extra and sent with the reset request.
	 */
	private String phone;
	// 加载对话框
	private CustomProgressDialog cProgressDialog;
	private static final String TAG = "ForgotPasswordActivity2";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgotpasswordtwo);
		mContext = this.getApplicationContext();
		//启动友盟统计
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);  
		initView();
		// Read after initView. The value is checked again in resetPwd before any request.
		phone = this.getIntent().getStringExtra("phone");
	}
	public void initView() {
		forgotpasswordtwo_iv=(ImageView) findViewById(R.id.forgotpasswordtwo_iv);
		forgotpasswordtwo_btn1=(Button)findViewById(R.id.forgotpasswordtwo_btn1);
		forgotpasswordtwo_et1=(EditText)findViewById(R.id.forgotpasswordtwo_et1);
		forgotpasswordtwo_et2=(EditText)findViewById(R.id.forgotpasswordtwo_et2);
		
		forgotpasswordtwo_iv.setOnClickListener(this);
		forgotpasswordtwo_btn1.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgotpasswordtwo_iv://返回按钮
			this.finish();break;
		case R.id.forgotpasswordtwo_btn1://下一步
			// Both entries are trimmed, so spaces at the ends are dropped before validation and
			// are not sent.
			String pwd = forgotpasswordtwo_et1.getText().toString().trim();
			String confirmpwd = forgotpasswordtwo_et2.getText().toString().trim();
			resetPwd(phone,pwd,confirmpwd);
			break;
		default:
			break;
		}

	}
    public void resetPwd(final String phone, String pwd,String confirmpwd) {
		if(StringUtil.isBlank(phone)){
			ToastManager.getInstance(this).showToast("手机号不能为空!", 1);
			return;
		}else if(!CheckUtil.isMobileNO(phone)){
			ToastManager.getInstance(this).showToast("手机号格式不正确!", 1);
			return;
		}else if(StringUtil.isBlank(pwd)){
			ToastManager.getInstance(this).showToast("密码不能为空!", 1);
			return;
		}
		// matches() must cover the whole string: at least six characters, all ASCII letters or
		// digits. For example, "abc123" passes, while "abc12" (five characters) and "abc 123"
		// fail.
		final String pwdRegex = "[a-zA-Z0-9]{6,}";
		Pattern pattern = Pattern.compile(pwdRegex);
		Matcher matcher = pattern.matcher(pwd.toLowerCase());
		if(!matcher.matches()) {
			ToastManager.getInstance(this).showToast("新密码格式为6位以上数字或字母!", 1);
			return;
		}
		if(StringUtil.isBlank(confirmpwd)){
			ToastManager.getInstance(this).showToast("确认密码不能为空!", 1);
			return;
		}
		// The confirmation is first compared with pwd exactly and case-sensitively, so a mismatch
		// message wins over a format message. Only then must it match one non-whitespace character
		// followed by five or more letters or digits.
		pattern = Pattern.compile("\\S[a-zA-Z0-9]{5,}");
		matcher = pattern.matcher(confirmpwd.toLowerCase());
		if(!pwd.equals(confirmpwd)){
			ToastManager.getInstance(this).showToast("两次输入的密码不一致！", 1);
			return;
		}else if(!matcher.matches()) {
			ToastManager.getInstance(this).showToast("新密码格式为6位以上数字或字母!", 1);
			return;
		}
		startProgressDialog("修改中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "reset");
		params.put("phone",phone);
		// Only pwd is sent; confirmpwd is used just for the local checks.
		params.put("pwd", pwd);
		HttpUtil.post(HttpAddress.RESETPWD_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(responseBody);
				Log.i(TAG, "onSuccess----->" + jsonString);
				if (!StringUtil.isBlank(jsonString)) {
					CommonInfo info = ParsingJsonUtil
							.getCommonInfo(jsonString);
					// An ExecuteResult of "1" means the password was changed.
					if ("1".equals(info.getExecuteResult())) {
						Intent intent = new Intent(
								ForgotPasswordActivity2.this,LoginActivity.class);
						// CLEAR_TOP closes any reset screens stacked above an existing
						// LoginActivity, and finish() removes this screen in every case.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						ForgotPasswordActivity2.this.finish();
					} else {
						stopProgressDialog();
						ToastManager.getInstance(ForgotPasswordActivity2.this).showToast(info.getExecuteMsg(),
								1);
					}
				} else {
					stopProgressDialog();
					ToastManager.getInstance(ForgotPasswordActivity2.this).showToast("服务器异常，请稍后在试！",
							1);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// The dialog is dismissed before the failure handling, so it does not stay on
				// screen after a network error.
				Log.i(TAG, "onFailure----->" + statusCode);
				stopProgressDialog();
				StaticStateUtils.connectionTimeout(ForgotPasswordActivity2.this);
			}
	    });
	}
	//开启加载进度条
		private void startProgressDialog(String msg) {
			if (cProgressDialog == null) {
				cProgressDialog = CustomProgressDialog.createDialog(this);
				cProgressDialog.setMessage(msg);
			}
			// A dialog that already exists is shown again with its original message.
			cProgressDialog.show();
		}
		//关闭加载进度条
		private void stopProgressDialog() {
			if (cProgressDialog != null) {
				cProgressDialog.dismiss();
				// Setting the field to null makes repeated stop calls do nothing and lets the next
				// start build a new dialog.
				cProgressDialog = null;
			}
		}
		@Override
		protected void onResume() {
			super.onResume();
			//友盟页面统计
			MobclickAgent.onPageStart("找回密码2主页面"); //统计页面
		    MobclickAgent.onResume(mContext);
		}
		@Override
		protected void onPause() {
			super.onPause();
			//友盟页面统计
			MobclickAgent.onPageEnd("找回密码2主页面");
			MobclickAgent.onPause(mContext);
		}
}
