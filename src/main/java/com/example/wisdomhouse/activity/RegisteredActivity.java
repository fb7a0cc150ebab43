/*
 * Runs the first registration screen, where the user enters a phone number, requests an SMS code,
 * then enters the code and the password twice. The get-code button calls PhoneUserExist, which
 * posts a "checkphone" request; only when that returns result "1" does it build a timed, hashed
 * payload and call sendCode, whose success starts the 60-second TimeCount that locks the button.
 * The next button calls ToRegistered, which validates the fields in a fixed order, posts
 * "adduser", and on success opens RegisteredCompleteActivity. sendCode and ToRegistered share one
 * progress dialog field, and the back key and top-left image both return to LoginActivity.
 */
package com.example.wisdomhouse.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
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
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/** 注册的第一步 */
public class RegisteredActivity extends Activity implements View.OnClickListener {

	private ImageView registered_iv;// 左上角
	private EditText registered_et1;// 手机号码
	private Button registered_btn;// 获取验证码
	private EditText registered_et2;// 收到的验证码
	private EditText registered_et3;// 密码
	private EditText registered_et4;// 确认密码
	private Button registered_btn1;// 下一步
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so null
	 * means no dialog is currently held.
	 */
	private CustomProgressDialog cProgressDialog;
	private static final String TAG = "RegisteredActivity";
	/**
	 * Built once in onCreate, started only after the server confirms a code was sent, and
	 * cancelled in onDestroy.
	 */
	private TimeCount timeCount;
	/**
	 * Passed unchanged to finalCodeMD5 when the code request payload is built; nothing in this
	 * class reassigns it.
	 */
	private String type = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registeredsecond);
		initView();
		// The timer is created here but not started; each tick fires once per 1000 ms over 60000
		// ms.
		timeCount = new TimeCount(60000, 1000);// 缺省单位是毫秒，倒计时时间60S ，每隔一秒减一
	}

	public void initView() {
		registered_iv = (ImageView) findViewById(R.id.registered_iv);
		registered_et1 = (EditText) findViewById(R.id.registered_et1);
		registered_btn = (Button) findViewById(R.id.registered_btn);
		registered_et2 = (EditText) findViewById(R.id.registered_et2);
		registered_et3 = (EditText) findViewById(R.id.registered_et3);
		registered_et4 = (EditText) findViewById(R.id.registered_et4);
		registered_btn1 = (Button) findViewById(R.id.registered_btn1);
		registered_iv.setOnClickListener(this);
		registered_btn.setOnClickListener(this);
		registered_btn1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the three views given this listener in initView can reach this switch, so no
		// default branch is needed.
		switch (v.getId()) {
		case R.id.registered_iv: // 左上角
			Intent intent = new Intent(RegisteredActivity.this,
					LoginActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, an existing LoginActivity in the task is brought
			// forward and the activities above it are removed; finish() also drops this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.registered_btn: // 获取验证码
			String phone = registered_et1.getText().toString().trim();// 手机号码
			// No code is sent here directly; sending happens only from inside the success callback
			// of the existence check.
			PhoneUserExist(phone);// 被注册用户不存在
			break;
		case R.id.registered_btn1: // 下一步
			String phone1 = registered_et1.getText().toString().trim();// 手机号码
			String code = registered_et2.getText().toString().trim(); // 收到的验证码
			String pwd = registered_et3.getText().toString().trim();// 密码
			String confirmpwd = registered_et4.getText().toString().trim(); // 确认密码
			ToRegistered(phone1, code, pwd, confirmpwd);// 验证是否注册成功
			break;
		}
	}

	/**
	 * 被注册用户不存在接口
	 * 
	 * @param phone
	 *            用户电话
	 */

	public void PhoneUserExist(final String phone) {
		// Blank and badly formed numbers stop here with a toast and make no request.
		if (StringUtil.isBlank(phone)) {
			ToastManager.getInstance(this).showToast("手机号不能为空!", 1);
		} else if (!CheckUtil.isMobileNO(phone)) {
			ToastManager.getInstance(this).showToast("手机号格式不正确!", 1);
		} else {
			HttpUtil httpUtil = new HttpUtil();
			RequestParams params = new RequestParams();
			params.put("action", "checkphone");
			params.put("phone", phone);// 手机号
			httpUtil.post(HttpAddress.PHONEUSER_PATH, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {

							String jsonString = StringUtil
									.byte2String(responseBody);
							LogUtil.i("onSuccess--checkphone--->" + jsonString);
							if (!StringUtil.isBlank(jsonString)) {
								CommonInfo commonInfo = ParsingJsonUtil
										.getCommonInfo(jsonString);
								// A result of "1" means the check passed; any other value shows
								// the server's own message and no code is sent.
								if ("1".equals(commonInfo.getExecuteResult())) {
									// The same time string feeds both hash steps, so it is taken
									// once and reused.
									String time = Long.toString(System
											.currentTimeMillis());
									// Takes the last eight characters, e.g. "13812345678" gives
									// "12345678"; this relies on the number having at least eight
									// characters.
									String moblie = phone.substring(phone
											.length() - 8, phone.length());
									String MD5key = StaticStateUtils.codeMD5(
											time, moblie);
									// The result is the whole "data" value that sendCode posts,
									// combining time, type, the key from codeMD5 and the full
									// phone number.
									String finaJsonStr = StaticStateUtils
											.finalCodeMD5(time,type, MD5key, phone,RegisteredActivity.this);
									sendCode(phone, finaJsonStr);// 发验证码
								} else {
									ToastManager.getInstance(
											RegisteredActivity.this).showToast(
											commonInfo.getExecuteMsg(), 1);
								}

							} else {
								ToastManager.getInstance(RegisteredActivity.this)
										.showToast(
												"服务器异常，请稍后在试！", 1);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.i(TAG, "onFailure----->" + statusCode);
							// On a network failure no code is sent and the timer is not started,
							// so the button stays clickable.
							StaticStateUtils.connectionTimeout(RegisteredActivity.this);
						}

					});
		}
	}

	/**
	 * 注册发送验证码接口
	 * 
	 * @param phone
	 *            用户电话
	 */

	public void sendCode(final String phone,String minJsonStr) {
		// Repeats the phone checks, so a direct call with a bad number still makes no request.
		if (StringUtil.isBlank(phone)) {
			ToastManager.getInstance(this).showToast("手机号不能为空!", 1);
		} else if (!CheckUtil.isMobileNO(phone)) {
			ToastManager.getInstance(this).showToast("手机号格式不正确!", 1);
		} else {
			// Every success and failure path below calls stopProgressDialog, so the dialog does
			// not stay on screen after the reply.
			this.startProgressDialog("发送中...");
			HttpUtil httpUtil = new HttpUtil();
			RequestParams params = new RequestParams();
			// This request carries only the prepared "data" string, with no action parameter.
			params.put("data", minJsonStr);
			httpUtil.post(HttpAddress.PHONECODENEW_PATH, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							stopProgressDialog();
							String jsonString = StringUtil
									.byte2String(responseBody);
							if (!StringUtil.isBlank(jsonString)) {
								CommonInfo commonInfo = ParsingJsonUtil
										.getCommonInfo(jsonString);
								if ("1".equals(commonInfo.getExecuteResult())) {
									stopProgressDialog();
									// The countdown starts only on a confirmed send, so the button
									// is locked only when a code is actually on its way.
									timeCount.start();
									ToastManager.getInstance(
											RegisteredActivity.this).showToast(
											"验证码发送成功，请查收！", 1);
								} else {
									stopProgressDialog();
									ToastManager.getInstance(
											RegisteredActivity.this).showToast(
											commonInfo.getExecuteMsg(), 1);
								}

							} else {
								stopProgressDialog();
								ToastManager.getInstance(RegisteredActivity.this)
										.showToast(
												"服务器异常，请稍后在试！", 1);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							stopProgressDialog();
							Log.i(TAG, "onFailure----->" + statusCode);
							StaticStateUtils.connectionTimeout(RegisteredActivity.this);
						}

					});
		}
	}

	/**
	 * 注册接口
	 * 
	 * @param phone
	 *            手机号
	 * @param code
	 *            获取的验证码
	 * @param pwd
	 *            密码
	 * @param confirmpwd
	 *            确认密码
	 */
	public void ToRegistered(final String phone, final String code,
			final String pwd, String confirmpwd) {
		// Checks run in order (phone blank, phone format, code blank, password blank, password
		// pattern, confirmation blank, equality, confirmation pattern); the first failure shows
		// one toast and stops.
		if (StringUtil.isBlank(phone)) {
			ToastManager.getInstance(this).showToast("手机号不能为空!", 1);
		} else if (!CheckUtil.isMobileNO(phone)) {
			ToastManager.getInstance(this).showToast("手机号格式不正确!", 1);
		} else if (StringUtil.isBlank(code)) {
			ToastManager.getInstance(this).showToast("验证码不能为空!", 1);
		} else if (StringUtil.isBlank(pwd)) {
			ToastManager.getInstance(this).showToast("密码不能为空!", 1);
		} else {
			// The password needs at least 6 letters or digits. "abc123" passes and "abc12" and
			// "#abc12" fail.
			String pwdRegex = "[a-zA-Z0-9]{6,}";
			Pattern pattern = Pattern.compile(pwdRegex);
			// Both letter cases are in the character class, so lowercasing does not change which
			// passwords are accepted.
			Matcher matcher = pattern.matcher(pwd.toLowerCase());
			if (!matcher.matches()) {
				ToastManager.getInstance(this).showToast("新密码格式为6位以上数字或字母!", 1);
			} else if (StringUtil.isBlank(confirmpwd)) {
				ToastManager.getInstance(this).showToast("确认密码不能为空!", 1);
			} else {

				// Matches one non-whitespace character followed by at least five letters or
				// digits, so "abc123" passes and "abc12" fails for being too short.
				String pwdRegex1 = "\\S[a-zA-Z0-9]{5,}";
				Pattern pattern1 = Pattern.compile(pwdRegex1);
				Matcher matcher1 = pattern1.matcher(confirmpwd.toLowerCase());
				// This comparison is case-sensitive, so "Abc123" and "abc123" count as
				// different. The pwd sent to the server is the one as typed.
				if (!pwd.equals(confirmpwd)) {
					ToastManager.getInstance(this).showToast("两次输入的密码不一致！", 1);
				} else if (!matcher1.matches()) {
					ToastManager.getInstance(this).showToast("新密码格式为6位以上数字或字母!", 1);
				} else {
					// The dialog text is shown only if no dialog is currently held, because
					// startProgressDialog sets the message only when it creates one.
					this.startProgressDialog("注册中...");
					HttpUtil httpUtil = new HttpUtil();
					RequestParams params = new RequestParams();
					// The typed password is sent as entered, not the lowercased copy used for the
					// pattern checks.
					params.put("action", "adduser");
					params.put("phone", phone);// 手机号
					params.put("pwd", pwd);// 密码
					params.put("code", code); // 验证码
					httpUtil.post(HttpAddress.REGISTERED_PATH, params,
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									stopProgressDialog();
									String jsonString = StringUtil
											.byte2String(responseBody);
									if (!StringUtil.isBlank(jsonString)) {
										CommonInfo commonInfo = ParsingJsonUtil
												.getCommonInfo(jsonString);
										if ("1".equals(commonInfo
												.getExecuteResult())) {
											Intent intent1 = new Intent(
													RegisteredActivity.this,
													RegisteredCompleteActivity.class);
											// The phone number and password are handed on as
											// extras for the next screen to read.
											intent1.putExtra("phone", phone);
											intent1.putExtra("pwd", pwd);
											intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent1);
											// Finishing after the start removes this screen, so
											// going back from the completion screen does not
											// return here.
											finish();
										} else {
											stopProgressDialog();
											ToastManager
													.getInstance(
															RegisteredActivity.this)
													.showToast(
															commonInfo
																	.getExecuteMsg(),
															1);
										}

									} else {
										stopProgressDialog();
										ToastManager
												.getInstance(RegisteredActivity.this)
												.showToast(
														"服务器异常，请稍后在试！",
														1);
									}

								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									stopProgressDialog();
									Log.i(TAG, "onFailure----->" + statusCode);
									// On failure the form keeps its contents, so the user can
									// submit again.
									StaticStateUtils.connectionTimeout(RegisteredActivity.this);
								}

							});
				}

			}
		}
	}

	// 倒时器
	@SuppressLint("NewApi")
	class TimeCount extends CountDownTimer {
		/**
		 * Inner class, so its callbacks can reach registered_btn directly; it exists to lock the
		 * get-code button between sends.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔

		}

		@Override
		public void onFinish() {// 计时完毕时触发

			// Restores the label and makes the button clickable again once the full minute has
			// passed.
			registered_btn.setText("获取验证码");
			registered_btn.setClickable(true);
			registered_btn.setBackground(getResources().getDrawable(
					R.drawable.button_shape_orange)); // 按钮背景
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The button is set unclickable on every tick, keeping it locked for the whole
			// countdown.
			registered_btn.setClickable(false);
			registered_btn.setBackground(getResources().getDrawable(
					R.drawable.button_shape_orange)); // 按钮背景
			// Integer division gives whole seconds, e.g. 42500 ms left shows "42秒重发".
			registered_btn.setText(millisUntilFinished / 1000 + "秒重发");
		}

	}

	/**
	 * 显示进度条
	 * 
	 * @param msg
	 */
	private void startProgressDialog(String msg) {
		// Because stopProgressDialog nulls the field, each start after a stop builds a new dialog
		// with the new message.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/**
	 * 停止进度条
	 */
	private void stopProgressDialog() {
		// The null check and reset make repeated calls harmless, which matters because some
		// callbacks call this twice.
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops ticks from updating the button after the activity is gone.
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same as the top-left image and returns true to consume the event;
		// other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(RegisteredActivity.this,
					LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
