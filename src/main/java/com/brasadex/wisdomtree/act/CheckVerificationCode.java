/*
 * Activity that takes card-binding details and an SMS sequence from Intent extras, shows the bank
 * phone number masked, and lets the user type a six-digit code to finish binding a bank card. A
 * background countdown task disables the resend control for 59 seconds and passes each tick
 * through a Handler to relabel it. Resend calls the card-check service and restarts both the local
 * countdown and AddCardController's timer. Confirm sends every extra plus the typed code to the
 * bind service, and onSucess routes the reply by tag: on success it updates UserInfo, clears the
 * timer and closes this screen and the add-card screen, opening barcode pay for one transaction
 * type.
 */
package com.brasadex.wisdomtree.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasadex.wisdomtree.util.AddCardController;
import com.brasadex.wisdomtree.util.ResUtil;
import com.brasadex.wisdomtree.util.UserInfo;
import com.brasadex.wisdomtree.view.AlertDialog;

import framework.app.BaseActivity;
import framework.util.JsonUtil;
import framework.znet.InterfaceConfig.HttpHelperTag;
import framework.znet.ZZAllService;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: CheckVerificationCode
 * @Description: 验证动态短信验证码的类
 */
public class CheckVerificationCode extends BaseActivity implements OnClickListener {
	private TextView tv_phone_code;
	private EditText et_input_code;
	private Button btn_sure;
	private ImageView imageViewBack;
	private TextView registersetpassword_sendcode;
	/**
	 * Starting value for the countdown: doInBackground publishes 59 down to 1, so the label runs
	 * from "59秒后重发" to "1秒后重发" before it is reset.
	 */
	private static final int DEFAULTCOUNTDOWN = 59;
	private AlertDialog dialog;

	/**
	 * These fields are copied from Intent extras in initView and forwarded unchanged in the
	 * service requests; nothing reassigns them afterwards.
	 */
	private String acctDate;
	private String usrName;
	private String certId;
	private String cvv2;
	private String validDate;
	private String bankPhone;
	private String smsSeq;
	private String transType;
	private String sysSeqId;
	private String gateId;
	private String cardId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(ResUtil.getLayoutID(this, "brasadex_activity_checkverifitioncode"));
		acctDate = getIntent().getStringExtra("acctDate");
		sysSeqId = getIntent().getStringExtra("sysSeqId");
		gateId = getIntent().getStringExtra("gateId");
		smsSeq = getIntent().getStringExtra("smsSeq");
		transType = getIntent().getStringExtra("transType");
		cardId = getIntent().getStringExtra("cardId");
		bankPhone = getIntent().getStringExtra("bankPhone");
		cvv2 = getIntent().getStringExtra("cvv2");
		validDate = getIntent().getStringExtra("validDate");
		usrName = getIntent().getStringExtra("usrName");
		certId = getIntent().getStringExtra("certId");
		imageViewBack = (ImageView) findViewById(ResUtil.getWidgetID(this, "imageViewBack"));
		imageViewBack.setOnClickListener(this);
		tv_phone_code = (TextView) findViewById(ResUtil.getWidgetID(this, "tv_phone_code"));
		// Keeps the first three characters and everything from index 7 on, and puts four asterisks
		// in place of indices 3 to 6; for example 13812345678 becomes 138****5678. This needs
		// bankPhone to be non-null and at least 7 characters long.
		String bankPhoneStr = bankPhone.substring(0, 3) + "****" + bankPhone.substring(7, bankPhone.length());
		tv_phone_code.setText("请输入手机" + bankPhoneStr + "收到的短息验证码。");
		et_input_code = (EditText) findViewById(ResUtil.getWidgetID(this, "et_input_code"));
		btn_sure = (Button) findViewById(ResUtil.getWidgetID(this, "btn_sure"));
		btn_sure.setOnClickListener(this);
		// Confirm starts disabled, and only the text watcher below can enable it.
		btn_sure.setEnabled(false);
		registersetpassword_sendcode = (TextView) findViewById(ResUtil.getWidgetID(this, "registersetpassword_sendcode"));
		registersetpassword_sendcode.setOnClickListener(this);
		et_input_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Confirm is enabled only at exactly six characters; five or seven disable it
				// again and apply the colour named "brasadex_bt_color_enable", which this code
				// uses for the disabled state.
				if (!TextUtils.isEmpty(s) && s.length() == 6) {
					btn_sure.setBackgroundColor(ResUtil.getColor(CheckVerificationCode.this, "brasadex_bt_color"));
					btn_sure.setEnabled(true);
				} else {
					btn_sure.setEnabled(false);
					btn_sure.setBackgroundColor(ResUtil.getColor(CheckVerificationCode.this, "brasadex_bt_color_enable"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// A new task is built for every countdown because an AsyncTask instance can execute only
		// once.
		canClickable = null;
		if (null == canClickable) {
			canClickable = new CanClickable();
		}
		canClickable.execute();
		// AddCardController's timer runs alongside the local countdown; its BTN_STEP1_ENABLE flag
		// decides whether leaving this screen needs confirmation.
		AddCardController.startTimerDown();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_sure) {
			bindCardNoToken();
		} else if (v == imageViewBack) {
			// While BTN_STEP1_ENABLE is false, the back image asks for confirmation instead of
			// closing.
			if (!AddCardController.BTN_STEP1_ENABLE) {
				showBackTip();
			} else {
				finish();
			}
		} else if (v == registersetpassword_sendcode) {
			// The check service call is what triggers a new SMS (its success toast says the code
			// was sent), and the countdown then restarts. The control cannot be clicked again
			// until onPostExecute re-enables it.
			checkCardIsBindNoToken();
			canClickable = null;
			if (null == canClickable) {
				canClickable = new CanClickable();
			}
			canClickable.execute();
			AddCardController.startTimerDown();
		}
	}

	private void showBackTip() {
		// A dialog that is already showing is dismissed first, so repeated back presses do not
		// stack dialogs.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}
		dialog = new AlertDialog(this).builder().setTitle("提示").setMsg("验证码短信略有延迟，确定返回并重新开始?").setPositiveButton("返回", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				finish();
			}
		}).setNegativeButton("等待", new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// Not cancelable, so the user has to choose between returning and waiting.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key mirrors the back image: it is consumed (returns true) while the step-1 flag
		// is false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!AddCardController.BTN_STEP1_ENABLE) {
				showBackTip();
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Sends the trimmed typed code, all the extras and the session token; the reply reaches
	 * onSucess under BINDCARDNOTOKEN.
	 */
	private void bindCardNoToken() {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("usrMp", UserInfo.getInstance(this).getTelphone());
		request.put("cardId", cardId);
		request.put("bankPhone", bankPhone);
		request.put("cvv2", cvv2);
		request.put("validDate", validDate);
		request.put("authCode", et_input_code.getText().toString().trim());
		request.put("acctDate", acctDate);
		request.put("sysSeqId", sysSeqId);
		request.put("gateId", gateId);
		request.put("smsSeq", smsSeq);
		request.put("usrName", usrName);
		request.put("certId", certId);
		request.put("transType", transType);
		request.put("token", UserInfo.getInstance(this).getToken());
		showLoading("处理中，请稍候", false);
		ZZAllService.sharedInstance().toService("bindCardNoToken", request, serviceHelperDelegate, HttpHelperTag.BINDCARDNOTOKEN);
	}

	/**
	 * The reminder and bank fields are sent as empty strings; the reply reaches onSucess under
	 * CHECKCARDISBINDNOTOKEN.
	 */
	private void checkCardIsBindNoToken() {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("usrMp", UserInfo.getInstance(this).getTelphone());
		request.put("cardId", cardId);
		request.put("bankPhone", bankPhone);
		request.put("isCloseReminderDate", "");
		request.put("reminderDate", "");
		request.put("cvv2", cvv2);
		request.put("validDate", validDate);
		request.put("bankId", "");
		request.put("usrName", usrName);
		request.put("certId", certId);
		request.put("token", UserInfo.getInstance(this).getToken());
		showLoading("处理中，请稍候", false);
		ZZAllService.sharedInstance().toService("checkCardIsBindNoToken", request, serviceHelperDelegate, HttpHelperTag.CHECKCARDISBINDNOTOKEN);
	}

	@Override
	public void onSucess(HttpHelperTag helperTag, Object obj) {
		super.onSucess(helperTag, obj);
		Map<String, Object> map;
		switch (helperTag) {
		case BINDCARDNOTOKEN:
			// transStat "S" means success. "F" shows respMsg and closes this screen. "B" shows
			// respMsg but keeps the screen so the user can retry. Any other value, or a missing
			// key, does nothing.
			map = (Map<String, Object>) JsonUtil.jsonToObject(obj.toString(), Map.class);
			if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {
				AddCardController.clearTimer();
				UserInfo.getInstance(this).setHaveIdChk(true);
				UserInfo.getInstance(this).setUsrName(usrName);
				UserInfo.getInstance(this).setCertId(certId);
				showNewToast(this, "绑卡成功", 2000, ResUtil.getDrawableID(this, "brasadex_loginup_icon_success"));
				// For transType "19", opens BarCodePayActivity with CLEAR_TOP and isMain "Y" and
				// sets result code 13. Both branches finish NewAddBankCardActivity's static
				// instance if one exists.
				if ("19".equals(transType)) {
					UserInfo.getInstance(this).setBarCodePayActOnrestart(true);
					Intent intent = new Intent(this, BarCodePayActivity.class);
					intent.putExtra("isMain", "Y");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					setResult(13);
					if (NewAddBankCardActivity.instanceActivity != null) {
						NewAddBankCardActivity.instanceActivity.finish();
					}
					finish();
				} else {
					if (NewAddBankCardActivity.instanceActivity != null) {
						NewAddBankCardActivity.instanceActivity.finish();
					}
					finish();
				}
			} else if (map.containsKey("transStat") && "F".equals(map.get("transStat"))) {
				showNewToast(this, map.get("respMsg").toString(), 2000, ResUtil.getDrawableID(this, "brasadex_loginup_icon_fail"));
				finish();
			} else if (map.containsKey("transStat") && "B".equals(map.get("transStat"))) {
				showToast(this, map.get("respMsg").toString(), 2000);
			}
			break;
		case CHECKCARDISBINDNOTOKEN:
			map = (Map<String, Object>) JsonUtil.jsonToObject(obj.toString(), Map.class);
			if (map.containsKey("transStat") && "S".equals(map.get("transStat"))) {
				showToast(this, "验证码发送成功，请检查手机", 2000);
			} else {
				// Any status other than "S" shows the server's respMsg.
				showToast(this, map.get("respMsg").toString(), 200);
			}
			break;
		default:
			break;
		}
	}

	// 定时改变验证码
	@SuppressLint("NewApi")
	class CanClickable extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Each pass publishes i, then sleeps one second. An interrupt, such as the
			// cancel(true) in onDestroy, breaks the loop early, and a cancelled AsyncTask does not
			// call onPostExecute.
			int i = DEFAULTCOUNTDOWN;
			while (i > 0) {
				publishProgress(i);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
				i--;
			}
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			// Runs on the main thread before counting starts and blocks resend while the countdown
			// lasts.
			registersetpassword_sendcode.setClickable(false);
			registersetpassword_sendcode.setBackgroundColor(ResUtil.getColor(CheckVerificationCode.this, "brasadex_bt_color_enable"));
			super.onPreExecute();
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onProgressUpdate(Integer... values) {
			int i = values[0];
			String str = i + "秒后重发";
			// The tick text goes through myHandler, so it is applied when the main thread next
			// handles its queue.
			msgSend(1, str);
			super.onProgressUpdate(values);
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			// When the countdown ends, resend is unlocked again with the label "重新获取".
			registersetpassword_sendcode.setClickable(true);
			registersetpassword_sendcode.setText("重新获取");
			registersetpassword_sendcode.setBackgroundColor(ResUtil.getColor(CheckVerificationCode.this, "brasadex_bt_color"));
			super.onPostExecute(result);
		}
	}

	private CanClickable canClickable;
	/**
	 * Only message code 1 is handled, and it sets the resend label to the message text; other
	 * codes are ignored.
	 */
	Handler myHandler = new Handler() {

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj.toString() != null) {
					registersetpassword_sendcode.setText(msg.obj.toString());
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (canClickable != null) {
			canClickable.cancel(true);
		}
		// Clearing queued messages stops pending countdown labels from being applied after the
		// activity is destroyed.
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void msgSend(int what, String text) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = text;
		myHandler.sendMessage(msg);
	}

}
