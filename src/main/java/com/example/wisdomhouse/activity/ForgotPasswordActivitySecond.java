/*
 * Resets a forgotten password in two steps, verifying a text-message code for the phone number
 * first. The send-code button validates the phone and builds a signed payload from the current
 * time, the last 8 digits, the full number and type "2", and sendCode posts it. When the server
 * accepts, a 60-second countdown locks the button. The confirm button runs nextStep, which
 * validates all fields and sends the phone and code with a GET. Only when the server answers "1"
 * does resetPwd post the new password and return to LoginActivity. The three requests share one
 * lazily created progress dialog.
 */
package com.example.wisdomhouse.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.CheckUtil;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * 新的--忘记密码修改
 */
public class ForgotPasswordActivitySecond extends Activity implements
		View.OnClickListener {
	/**
	 * Created in onCreate and cancelled in onDestroy, but started only after the server confirms
	 * that a code was sent.
	 */
	private TimeCount timeCount;
	private EditText new_forgot_password_phone_num_et;
	private EditText new_forgot_password_verification_code_et;
	private Button new_forgot_password_verification_code_btn;
	private EditText new_forgot_password_newword_et;
	private Button new_forgot_password_confirm_btn;
	
	private CustomProgressDialog cProgressDialog;

	private ImageView new_password_back_iv;// 返回
	private RelativeLayout new_password_back_rl;
	private static final String TAG = "ForgotPasswordActivitySecond";

	private boolean eyesflag = false;
	private ImageView new_forgot_password_newword_iv1;
	/**
	 * Passed as the type argument to finalCodeMD5 when the send-code payload is built.
	 */
	private String type="2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_forgot_password);
		initView();
		initListener();
		// 60 000 ms total with 1 000 ms ticks, so the button label counts down about 60 times
		// before onFinish re-enables it.
		timeCount = new TimeCount(60000, 1000);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from updating the button of a destroyed activity.
		timeCount.cancel();
		super.onDestroy();
	}

	private void initListener() {
		// Clicks on the three input fields reach onClick but fall to the default branch, so only
		// the two buttons and the back area do anything.
		new_forgot_password_phone_num_et.setOnClickListener(this);
		new_forgot_password_verification_code_et.setOnClickListener(this);
		new_forgot_password_verification_code_btn.setOnClickListener(this);
		new_forgot_password_newword_et.setOnClickListener(this);
		new_forgot_password_confirm_btn.setOnClickListener(this);

		new_password_back_rl.setOnClickListener(this);
	}

	private void initView() {
		new_forgot_password_phone_num_et = (EditText) findViewById(R.id.new_forgot_password_phone_num_et);
		new_forgot_password_verification_code_et = (EditText) findViewById(R.id.new_forgot_password_verification_code_et);
		new_forgot_password_verification_code_btn = (Button) findViewById(R.id.new_forgot_password_verification_code_btn);
		new_forgot_password_newword_et = (EditText) findViewById(R.id.new_forgot_password_newword_et);
		new_forgot_password_confirm_btn = (Button) findViewById(R.id.new_forgot_password_confirm_btn);

		new_password_back_iv = (ImageView) findViewById(R.id.new_password_back_iv);

		new_password_back_rl = (RelativeLayout) findViewById(R.id.new_password_back_rl);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_password_back_rl:
			finish();
			break;
		case R.id.new_forgot_password_verification_code_btn:
			String phone = new_forgot_password_phone_num_et.getText().toString().trim();
			// One timestamp string goes into both the key and the final payload, so the two are
			// built from the same value.
			String time = Long.toString(System.currentTimeMillis());
			String finaJsonStr;
			if(StringUtil.isBlank(phone)){
				ToastManager.getInstance(ForgotPasswordActivitySecond.this).showToast("手机号不能为空!",
						Toast.LENGTH_LONG);
				return;
			}
			if(!CheckUtil.isMobileNO(phone)){
				ToastManager.getInstance(ForgotPasswordActivitySecond.this).showToast("手机号格式不正确!",
						Toast.LENGTH_LONG);
				return;
			}
				// Keeps the final 8 characters, e.g. substring(3, 11) for an 11-digit number; a
				// phone shorter than 8 characters would throw StringIndexOutOfBoundsException
				// here.
				String moblie=phone.substring(phone.length()-8,phone.length());
			// The key is derived from the timestamp and the 8 digits, then wrapped with the type
			// and the full phone into the string that sendCode sends.
			String MD5key = StaticStateUtils.codeMD5(time,moblie);
				finaJsonStr = StaticStateUtils.finalCodeMD5(time, type,MD5key,phone,this);
			sendCode(phone,finaJsonStr);
			break;
		case R.id.new_forgot_password_confirm_btn:
			// All three fields are trimmed, so leading or trailing spaces never reach validation
			// or the server.
			String phone1 = new_forgot_password_phone_num_et.getText().toString().trim();
			String code=new_forgot_password_verification_code_et.getText().toString().trim();
			String newpwd=new_forgot_password_newword_et.getText().toString().trim();
			nextStep(phone1,code,newpwd);
			break;
		default:
			break;
		}
	}
	// 获取验证码
	public void sendCode(String phone, String minJsonStr) {
		// The phone checks are repeated because sendCode is public and can be reached without
		// going through onClick.
		if(StringUtil.isBlank(phone)){
			ToastManager.getInstance(ForgotPasswordActivitySecond.this).showToast("手机号不能为空!",
					Toast.LENGTH_LONG);
			return;
		}
		if(!CheckUtil.isMobileNO(phone)){
			ToastManager.getInstance(ForgotPasswordActivitySecond.this).showToast("手机号格式不正确!",
					Toast.LENGTH_LONG);
			return;
		}
		startProgressDialog("发送中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		// The whole signed payload travels as one form field named "data".
		params.put("data", minJsonStr);
		HttpUtil.post(HttpAddress.PHONECODENEW_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Stopping first hides the dialog on any response; the later
						// stopProgressDialog calls do nothing because the field is already null.
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						LogUtil.i("onSuccess--getcode--->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							CommonInfo commonInfo = ParsingJsonUtil
									.getCommonInfo(jsonString);
							// A result of "1" means success; calling equals on the literal also
							// covers a null result.
							if ("1".equals(commonInfo.getExecuteResult())) {
								stopProgressDialog();
								// The countdown starts only on confirmed success, so a rejected or
								// failed request leaves the button clickable for a retry.
								timeCount.start();
								ToastManager
										.getInstance(ForgotPasswordActivitySecond.this)//
										.showToast("验证码发送成功，请查收！",
												Toast.LENGTH_LONG);
							} else {
								stopProgressDialog();
								ToastManager
										.getInstance(ForgotPasswordActivitySecond.this)//
										.showToast(commonInfo.getExecuteMsg(),
												Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							ToastManager
									.getInstance(ForgotPasswordActivitySecond.this)//
									.showToast("服务器异常，请稍后在试！",
											Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						// Every HTTP failure, whatever its status code, is reported through the
						// same connection-timeout handler.
						StaticStateUtils.connectionTimeout(ForgotPasswordActivitySecond.this);
					}
				});
	}
	// 创建启动等待对话框
	private void startProgressDialog(String msg) {
		// The message is set only when a new dialog is created, so calling this while a dialog
		// exists keeps the old text.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}
	// 停止等待对话框
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			// Clearing the field makes the next startProgressDialog build a fresh dialog that
			// carries its own message.
			cProgressDialog = null;
		}
	}

	// 下一步
	public void nextStep(String phone,String code,String newpwd) {
		if(StringUtil.isBlank(phone)){
			ToastManager.getInstance(ForgotPasswordActivitySecond.this).showToast("手机号不能为空!",
					Toast.LENGTH_LONG);
			return;
		}
		if(!CheckUtil.isMobileNO(phone)){
			ToastManager.getInstance(ForgotPasswordActivitySecond.this).showToast("手机号格式不正确!",
					Toast.LENGTH_LONG);
			return;
		}
		if(StringUtil.isBlank(code)){
			ToastManager.getInstance(ForgotPasswordActivitySecond.this).showToast("验证码不能为空!",
					Toast.LENGTH_LONG);
			return;
		}
		if(StringUtil.isBlank(newpwd)){
			ToastManager.getInstance(ForgotPasswordActivitySecond.this).showToast("新密码不能为空!",
					Toast.LENGTH_LONG);
			return;
		}
		// Requires 6 or more ASCII letters or digits, e.g. "abc12" fails (5 chars) and "Abc123"
		// passes. Lowercasing does not change the outcome, and the password is sent with its
		// original case.
		String pwdRegex = "[a-zA-Z0-9]{6,}";
		Pattern pattern = Pattern.compile(pwdRegex);
		Matcher matcher = pattern.matcher(newpwd.toLowerCase());
		if(!matcher.matches()){
			ToastManager.getInstance(ForgotPasswordActivitySecond.this).showToast("新密码格式为6位以上数字或字母!",
					Toast.LENGTH_LONG);
			return;
		}

		startProgressDialog("验证中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		// The code is checked on the server before any password change, and this request carries
		// no password.
		params.put("action", "resetcheck");
		params.put("phone", phone);
		params.put("code", code);
		HttpUtil.get(HttpAddress.RESETCHECK_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						if (!StringUtil.isBlank(jsonString)) {
							CommonInfo commonInfo = ParsingJsonUtil.getCommonInfo(jsonString);
							if ("1".equals(commonInfo.getExecuteResult())) {
								// The reset runs only after the server accepts the phone and code
								// pair.
								resetPwd(phone,newpwd,newpwd);
							} else {
								ToastManager.getInstance(ForgotPasswordActivitySecond.this).showToast(commonInfo.getExecuteMsg(),
										Toast.LENGTH_LONG);
							}
						} else {
							ToastManager.getInstance(ForgotPasswordActivitySecond.this).showToast("服务器异常，请稍后在试！",
									Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						StaticStateUtils.connectionTimeout(ForgotPasswordActivitySecond.this);
					}
				});
	}
	/**
	 * No validation happens here: the phone and password are sent as given, so callers must check
	 * them as nextStep does.
	 */
	public void resetPwd(String phone,String newpwd,String confirmpwd) {
		startProgressDialog("修改中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "reset");
		params.put("phone", phone);
		params.put("pwd", newpwd);
		HttpUtil.post(HttpAddress.RESETPWD_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							CommonInfo commonInfo = ParsingJsonUtil.getCommonInfo(jsonString);
							if ("1".equals(commonInfo.getExecuteResult())) {
								Toast.makeText(ForgotPasswordActivitySecond.this, "密码修改成功，请重新登录！", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(ForgotPasswordActivitySecond.this,LoginActivity.class);
								// CLEAR_TOP removes any activities above an existing LoginActivity
								// in the task, and finish() also removes this screen.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							} else {
								stopProgressDialog();
								ToastManager.getInstance(ForgotPasswordActivitySecond.this).showToast(commonInfo.getExecuteMsg(),
										Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(ForgotPasswordActivitySecond.this).showToast("服务器异常，请稍后在试！",
									Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						StaticStateUtils.connectionTimeout(ForgotPasswordActivitySecond.this);
					}
				});
	}

	/**
	 * An inner, non-static class, so its callbacks can reach the activity's send-code button and
	 * resources.
	 */
	@SuppressLint("NewApi")
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {
			new_forgot_password_verification_code_btn.setText("发送验证码");
			new_forgot_password_verification_code_btn.setClickable(true);// 这里设置可以点击
			new_forgot_password_verification_code_btn.setBackground(getResources().
					getDrawable(R.drawable.button_shape_orange_third));
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick keeps the button disabled; only onFinish makes it clickable again.
			new_forgot_password_verification_code_btn.setClickable(false);// 设置不能点击
			new_forgot_password_verification_code_btn.setBackground(getResources().
					getDrawable(R.drawable.button_shape_orange_third));
			// Integer division drops the remainder, e.g. 45 300 ms left shows "45秒重发验证码".
			new_forgot_password_verification_code_btn.setText(millisUntilFinished / 1000+ "秒重发验证码");// 设置倒计时时间
		}
	}

}
