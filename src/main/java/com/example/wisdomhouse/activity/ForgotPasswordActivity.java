/*
 * First step of a password reset: the user enters a phone number, asks the server to send an SMS
 * code, then submits the phone and code for checking. Both requests check the phone locally first,
 * send it through HttpUtil, parse the reply into CommonInfo and treat an ExecuteResult of "1" as
 * success. A successful send starts a 60-second TimeCount that locks the send button and shows the
 * seconds left. A successful check opens ForgotPasswordActivity2 with the phone number as an
 * extra.
 */
package com.example.wisdomhouse.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import org.apache.http.Header;

public class ForgotPasswordActivity extends Activity implements View.OnClickListener{
	private ImageView forgotpassword_iv;
	private Button forgotpassword_btn1;
	private Button forgotpassword_btn;
	private EditText forgotpassword_et1;
	private EditText forgotpassword_et2;
	/**
	 * Application context, set in onCreate and passed to each MobclickAgent call.
	 */
	private Context mContext;
	// 加载对话框
	private CustomProgressDialog cProgressDialog;
	private static final String TAG = "ForgotPasswordActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgotpassword);
		mContext = this.getApplicationContext();
		//启动友盟统计
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);  
		initView();
		// 60000 ms in total with 1000 ms ticks gives a 60-second countdown with about one onTick
		// per second. It is created here, started only after a successful code send, and cancelled
		// in onDestroy.
		timeCount = new TimeCount(60000, 1000);
	}
	public void initView() {
		forgotpassword_iv=(ImageView) findViewById(R.id.forgotpassword_iv);
		forgotpassword_btn1=(Button)findViewById(R.id.forgotpassword_btn1);
		forgotpassword_btn=(Button)findViewById(R.id.forgotpassword_btn);
		forgotpassword_et1=(EditText)findViewById(R.id.forgotpassword_et1);
		forgotpassword_et2=(EditText)findViewById(R.id.forgotpassword_et2);
		
		forgotpassword_iv.setOnClickListener(this);
		forgotpassword_btn1.setOnClickListener(this);
		forgotpassword_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Routes the three views registered in initView.
		switch (v.getId()) {
		case R.id.forgotpassword_iv://返回按钮
			this.finish();break;
		case R.id.forgotpassword_btn://获取验证码
			// Trimmed, so spaces around the number do not fail the blank or format checks.
			String phone = forgotpassword_et1.getText().toString().trim();
			sendCode(phone);
			break;
		case R.id.forgotpassword_btn1://下一步
			String phone1 = forgotpassword_et1.getText().toString().trim();
			String code = forgotpassword_et2.getText().toString().trim();
			nextStep(phone1,code);
			break;
		default:
			break;
		}

	}
	public void sendCode(String phone) {
		// The blank check runs before the format check so the user gets the more specific message,
		// and either failure returns before any dialog or request.
		if(StringUtil.isBlank(phone)){
			ToastManager.getInstance(this).showToast("手机号不能为空!", 1);
			return;
		}else if(!CheckUtil.isMobileNO(phone)){
			ToastManager.getInstance(this).showToast("手机号格式不正确!", 1);
			return;
		}
		startProgressDialog("发送中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "resetcode");
		params.put("phone",phone);
		HttpUtil.post(HttpAddress.PHONECODE_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(responseBody);
				if (!StringUtil.isBlank(jsonString)) {
					CommonInfo info = ParsingJsonUtil
							.getCommonInfo(jsonString);
					// An ExecuteResult of "1" means the code was sent; any other value shows the
					// server's own message.
					if ("1".equals(info.getExecuteResult())) {
						stopProgressDialog();
						// The countdown starts only on success, so the button stays usable after a
						// failed send.
						timeCount.start();
						ToastManager.getInstance(ForgotPasswordActivity.this).showToast("验证码发送成功，请查收！",
								1);
					} else {
						stopProgressDialog();
						ToastManager.getInstance(ForgotPasswordActivity.this).showToast(info.getExecuteMsg(),
								1);
					}
				} else {
					stopProgressDialog();
					ToastManager.getInstance(ForgotPasswordActivity.this).showToast("服务器异常，请稍后在试！",
							1);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + statusCode);
				// Every transport failure is reported through connectionTimeout, whatever the
				// status code.
				StaticStateUtils.connectionTimeout(ForgotPasswordActivity.this);
			}
		});
	}
    /**
     * Unlike sendCode, this shows no progress dialog. phone is final because the anonymous handler
     * reads it later to build the Intent.
     */
    public void nextStep(final String phone, String code) {
    	if(StringUtil.isBlank(phone)){
    		ToastManager.getInstance(this).showToast("手机号不能为空!", 1);
    		return;
    	}else if(!CheckUtil.isMobileNO(phone)){
    		ToastManager.getInstance(this).showToast("手机号格式不正确!", 1);
    		return;
    	}else if(StringUtil.isBlank(code)){
    		ToastManager.getInstance(this).showToast("验证码不能为空!", 1);
    		return;
    	}
    	HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "resetcheck");
		params.put("phone",phone);
		params.put("code", code);
		
		HttpUtil.get(HttpAddress.RESETCHECK_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String jsonString = StringUtil.byte2String(responseBody);
				if (!StringUtil.isBlank(jsonString)) {
					CommonInfo info = ParsingJsonUtil
							.getCommonInfo(jsonString);
					if ("1".equals(info.getExecuteResult())) {
						Intent intent = new Intent(
								ForgotPasswordActivity.this,
								ForgotPasswordActivity2.class);
						intent.putExtra("phone", phone);
						// With CLEAR_TOP, if ForgotPasswordActivity2 is already in the task, the
						// activities above it are closed. This activity is not finished, so Back
						// from step two returns here.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						ToastManager.getInstance(ForgotPasswordActivity.this).showToast(info.getExecuteMsg(),
								1);
					}
				} else {
					ToastManager.getInstance(ForgotPasswordActivity.this).showToast("服务器异常，请稍后在试！",
							1);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Log.i(TAG, "onFailure----->" + statusCode);
				StaticStateUtils.connectionTimeout(ForgotPasswordActivity.this);
			}
	    });
	}
	//开启加载进度条
		private void startProgressDialog(String msg) {
			// The message is set only when the dialog is first created, so a call made while a
			// dialog already exists keeps the old text.
			if (cProgressDialog == null) {
				cProgressDialog = CustomProgressDialog.createDialog(this);
				cProgressDialog.setMessage(msg);
			}
			cProgressDialog.show();
		}
		//关闭加载进度条
		private void stopProgressDialog() {
			if (cProgressDialog != null) {
				cProgressDialog.dismiss();
				// Setting the field to null lets the next startProgressDialog build a new dialog
				// and makes repeated stop calls do nothing.
				cProgressDialog = null;
			}
		}
		@SuppressLint("NewApi")
		class TimeCount extends CountDownTimer {
			public TimeCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}
			@Override
			public void onFinish() {//计时完毕时触发 
				// Restores the label, clickability and normal background so a new code can be
				// requested.
				forgotpassword_btn.setText("发送验证码"); 
				forgotpassword_btn.setClickable(true); 
				forgotpassword_btn.setBackground(getResources().getDrawable(R.drawable.code_bg));
			}
			@Override
			public void onTick(long millisUntilFinished){//计时过程显示
				// Each tick disables the button again and shows whole seconds left. For example,
				// millisUntilFinished 45300 gives 45300 / 1000 = 45, which reads "45秒重发验证码".
				forgotpassword_btn.setClickable(false);
				forgotpassword_btn.setBackground(getResources().getDrawable(R.drawable.code_bg2));
				forgotpassword_btn.setText(millisUntilFinished /1000+"秒重发验证码");
			}
		}
	    private TimeCount timeCount; /*验证码倒计时*/   
		@Override
		protected void onResume() {
			super.onResume();
			//友盟页面统计
			MobclickAgent.onPageStart("忘记密码主页面"); //统计页面
		    MobclickAgent.onResume(mContext);
		}
		@Override
		protected void onPause() {
			super.onPause();
			//友盟页面统计
			MobclickAgent.onPageEnd("忘记密码主页面");
			MobclickAgent.onPause(mContext);
		}
		@Override
		protected void onDestroy() {
			// Cancelling stops later ticks or onFinish from touching the button after the activity
			// is destroyed.
			timeCount.cancel();
			super.onDestroy();
		}

}
