/*
 * Confirms a house's property-fee payment and hands it to one of three payment channels, picked
 * with three CheckedTextViews of which at most one is checked. onCreate reads the user, token,
 * house, charge ids and total from the Intent. The confirm button first asks the server for a
 * charge serial number (chargesn). Depending on the checked option, it then checks the token and
 * calls AlipayWireless; checks or registers the 小贝 account and pays through BrasadexConPay; or
 * runs GetPrepayIdTask to place a WeChat unified order and send a signed PayReq. The static
 * btnstatus (1 unpaid, 2 paid) is set by the 小贝 callbacks here and read by onResume, the back
 * image and the back key to pick the UI and the exit route.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomDialogExit;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.ChargeSnSecondInfo;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.pay.alipay.AlipayWireless;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.PracticalUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.weixinpay.MD5;
import com.example.wisdomhouse.weixinpay.Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brasadex.wisdomtree.service.BrasadexConPay;
import com.brasadex.wisdomtree.service.BrasadexService;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * 确认支付
 */
public class PaymentConfirmPayActivitySecond extends Activity implements View.OnClickListener {

	/**
	 * Filled from the Intent in onCreate, except goodsname and goodsdescribe, which alipayCost
	 * builds, and chargesn, which getChargeSn sets from the server before any channel reads it.
	 */
	private String UserID, token, house_id, chargeids, goodsname, goodsdescribe, 
	            chargesn, totalcount, house_address;
	private AlipayWireless alipayWireless;
	private TextView paymentconfirmpaysecond_tv1, paymentconfirmpaysecond_tv2;
	private ImageView paymentconfirmpaysecond_iv,paymentconfirmpaysecond_iv2;
	private CheckedTextView paymentconfirmpaysecond_ctv1, paymentconfirmpaysecond_ctv2, paymentconfirmpaysecond_ctv3;
	private Button paymentconfirmpaysecond_btn;
	private LinearLayout paymentconfirmpaysecond_ll1, paymentconfirmpaysecond_ll2;
	/**
	 * Collects the prepay_id and sign text for logging across every WeChat attempt in this
	 * activity, so it keeps growing while the activity lives.
	 */
	private StringBuffer sb;

	private CustomProgressDialog cProgressDialog;
	/**
	 * A single PayReq created in initView; genPayReq overwrites its fields on each WeChat attempt
	 * before sendPayReq sends it.
	 */
	PayReq req;
	/**
	 * Holds the parsed unified-order reply; onPostExecute must set it before genPayReq reads
	 * prepay_id from it.
	 */
	Map<String, String> resultunifiedorder;
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * Static, so the value outlives this instance; initView resets it to 1 on each onCreate, and a
	 * successful 小贝 payment sets it to 2.
	 */
	public static int btnstatus;
	private CustomDialogExit customdialogexit1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymentconfirmpayactivitysecond);
		// Must run before the setText calls below, because it binds the TextViews they write to.
		initView();
		Intent intent = getIntent();
		UserID = intent.getStringExtra("UserID");
		token = intent.getStringExtra("token");
		house_id = intent.getStringExtra("house_id");
		chargeids = intent.getStringExtra("chargeids");
		house_address = intent.getStringExtra("house_address");
		totalcount = intent.getStringExtra("totalcount");
		paymentconfirmpaysecond_tv1.setText(house_address);
		paymentconfirmpaysecond_tv2.setText(totalcount);
	}

	/**
	 * Also resets the shared payment state, so a new screen always starts in the unpaid mode.
	 */
	public void initView() {
		btnstatus = 1;
		sb = new StringBuffer();
		req = new PayReq();
		paymentconfirmpaysecond_tv1 = (TextView) findViewById(R.id.paymentconfirmpaysecond_tv1);
		paymentconfirmpaysecond_tv2 = (TextView) findViewById(R.id.paymentconfirmpaysecond_tv2);
		paymentconfirmpaysecond_iv = (ImageView) findViewById(R.id.paymentconfirmpaysecond_iv);
		paymentconfirmpaysecond_iv2 = (ImageView) findViewById(R.id.paymentconfirmpaysecond_iv2);
		paymentconfirmpaysecond_ctv1 = (CheckedTextView) findViewById(R.id.paymentconfirmpaysecond_ctv1);
		paymentconfirmpaysecond_ctv2 = (CheckedTextView) findViewById(R.id.paymentconfirmpaysecond_ctv2);
		paymentconfirmpaysecond_ctv3 = (CheckedTextView) findViewById(R.id.paymentconfirmpaysecond_ctv3);
		paymentconfirmpaysecond_btn = (Button) findViewById(R.id.paymentconfirmpaysecond_btn);
		paymentconfirmpaysecond_ll1 = (LinearLayout) findViewById(R.id.paymentconfirmpaysecond_ll1);
		paymentconfirmpaysecond_ll2 = (LinearLayout) findViewById(R.id.paymentconfirmpaysecond_ll2);
		
		// Every clickable view routes to onClick, which dispatches on the view id.
		paymentconfirmpaysecond_iv.setOnClickListener(this);
		paymentconfirmpaysecond_iv2.setOnClickListener(this);
		paymentconfirmpaysecond_ctv1.setOnClickListener(this);
		paymentconfirmpaysecond_ctv2.setOnClickListener(this);
		paymentconfirmpaysecond_ctv3.setOnClickListener(this);
		paymentconfirmpaysecond_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paymentconfirmpaysecond_iv:// 返回按钮
			// Before payment (1) the screen just closes; after payment it returns to
			// PaymentActivitySecond with CLEAR_TOP, so that earlier instance comes back instead of
			// stacking a new one.
			if (btnstatus==1){
				finish();
			}else{
		        Intent intent = new Intent(PaymentConfirmPayActivitySecond.this, PaymentActivitySecond.class);
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
		        finish();
			}
			break;
		case R.id.paymentconfirmpaysecond_iv2:// 提示按钮
			Intent intent2 = new Intent(PaymentConfirmPayActivitySecond.this,
					PaymentTipsActivitySecond.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			break;
		case R.id.paymentconfirmpaysecond_ctv1:// 支付宝支付
			// Clearing all three and then toggling the tapped one makes the options act like radio
			// buttons; tapping an option that is already checked clears it and toggles it back, so
			// it stays checked.
			NocheckTextview();
			paymentconfirmpaysecond_ctv1.toggle();
			break;
		case R.id.paymentconfirmpaysecond_ctv2:// 小贝支付
			NocheckTextview();
			paymentconfirmpaysecond_ctv2.toggle();
			break;
		case R.id.paymentconfirmpaysecond_ctv3:// 微信支付
			NocheckTextview();
			paymentconfirmpaysecond_ctv3.toggle();
			break;
		case R.id.paymentconfirmpaysecond_btn:// 确认支付
			// The same button reads "确认支付" while btnstatus is 1 and "支付完成" once it is 2; in the
			// paid state a press only leaves this screen.
			if (btnstatus==1){
			// Ignores presses that PracticalUtil.isFastClick flags, so a second request for a
			// charge serial is not sent from a double tap.
			if (PracticalUtil.isFastClick()) {
				ToastManager.getInstance(PaymentConfirmPayActivitySecond.this).showToast(
						"请不要重复点击按钮！", Toast.LENGTH_LONG);
				return;
			}
			// The payment method is checked only inside the reply handler, so a charge serial is
			// requested even if no option is ticked yet.
			getChargeSn(UserID, chargeids, token);
			}else{
				Intent intent1 = new Intent(PaymentConfirmPayActivitySecond.this, PaymentActivitySecond.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent1);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Unchecks all three payment options; onClick calls it just before checking the one that was
	 * tapped.
	 */
	private void NocheckTextview() {
		paymentconfirmpaysecond_ctv1.setChecked(false);
		paymentconfirmpaysecond_ctv2.setChecked(false);
		paymentconfirmpaysecond_ctv3.setChecked(false);
	}

	/* 因token与用户是唯一对应的，可验证该用户是否为正常登陆 */
	public void getVerifyToken(final String UserID, final String Token) {
		// The dialog is closed in both onSuccess and onFailure, so it never stays on screen after
		// the CheckToken reply.
		startProgressDialog("开始支付 ...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "CheckToken");
		params.put("UserID", UserID);
		params.put("Token", Token);
		httpUtil.get(HttpAddress.CHECKTOKEN_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						stopProgressDialog();
						String doc = StringUtil.byte2String(arg2);
						LogUtil.i("onSuccess--CheckToken--->" + doc);
						if (!StringUtil.isBlank(doc)) {
							CommonInfo ci = ParsingJsonUtil.getCommonInfo(doc);
							// An ExecuteResult of "1" means the token matches the user; only then
							// does the Alipay payment start, using the total taken from the
							// Intent.
							if ("1".equals(ci.getExecuteResult())) {
								alipayCost(totalcount);// 支付
							} else {
								ToastManager.getInstance(PaymentConfirmPayActivitySecond.this)
										.showToast(ci.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						} else {
							ToastManager.getInstance(PaymentConfirmPayActivitySecond.this)
									.showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						LogUtil.i("onFailure----->" + arg0);
						stopProgressDialog();
						StaticStateUtils.connectionTimeout(PaymentConfirmPayActivitySecond.this);
					}
				});
	}

	/* 验证用户是否为小贝用户 */
	public void GetUserShellPayStatus(final String UserID, final String token,
			final String phone, final String merId, final String paymerRUrl) {
		// Takes no progress dialog; failures surface only as toasts or through
		// StaticStateUtils.connectionTimeout.
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "GetUserShellPayStatus");
		params.put("UserID", UserID);
		params.put("token", token);
		httpUtil.post(HttpAddress.GETUSERSHELLPAYSTATUS_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String doc = StringUtil.byte2String(arg2);
						LogUtil.i("onSuccess--GetUserShellPayStatus--->" + doc);
						if (!StringUtil.isBlank(doc)) {
							CommonInfo ci = ParsingJsonUtil.getCommonInfo(doc);
							// The reply has three outcomes: "1" means a 小贝 account exists, so pay
							// now; "0" means none exists, so register first; anything else shows
							// the server's message.
							if ("1".equals(ci.getExecuteResult())) {
								long now = System.currentTimeMillis();
								SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmssSSS");
								String orderid = "JF" + fmt.format(now);
								// The server's chargesn is sent as the order number, with the
								// Intent's totalcount as the amount.
								BrasadexConPay.getInstance().pay(PaymentConfirmPayActivitySecond.this,
										merId, chargesn, phone, totalcount, "01", paymerRUrl,
										new BrasadexService.onPayResultListener() {

											@Override
											public void onPayResult(String transStat,
													String respMsg) {
												// Only a transStat of "S" counts as success. It sets
												// btnstatus to 2 and swaps the panels, which is the
												// same UI that onResume shows for state 2.
												if ("S".equals(transStat)) {
													long now = System.currentTimeMillis();
													SimpleDateFormat fmt = new SimpleDateFormat(
															"yyyyMMddHHmmssSSS");
													btnstatus = 2;
													paymentconfirmpaysecond_btn.setText("支付完成");
													paymentconfirmpaysecond_ll1.setVisibility(View.GONE);
													paymentconfirmpaysecond_ll2.setVisibility(View.VISIBLE);
												} else {
													ToastManager.getInstance(PaymentConfirmPayActivitySecond.this)
															.showToast("支付失败！", Toast.LENGTH_LONG);
													// Any other status goes back to the unpaid state, so
													// the confirm button starts a new attempt.
													btnstatus = 1;
												}
											}
										});
							} else if ("0".equals(ci.getExecuteResult())) {
								// Registration chains straight into the same BrasadexConPay call
								// when it succeeds, so the user never has to press confirm twice.
								RegisterShellPay(UserID, token, phone, merId, paymerRUrl);
							} else {
								ToastManager.getInstance(PaymentConfirmPayActivitySecond.this)
										.showToast(ci.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						} else {
							ToastManager.getInstance(PaymentConfirmPayActivitySecond.this)
									.showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						LogUtil.i("onFailure----->" + arg0);
						StaticStateUtils.connectionTimeout(PaymentConfirmPayActivitySecond.this);
					}
				});
	}

	/* 自动注册小贝用户 */
	public void RegisterShellPay(final String UserID, final String token,
			final String phone, final String merId, final String paymerRUrl) {
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "RegisterShellPay");
		params.put("UserID", UserID);
		params.put("token", token);
		httpUtil.post(HttpAddress.REGISTERSHELLPAY_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String doc = StringUtil.byte2String(arg2);
				LogUtil.i("onSuccess--RegisterShellPay--->" + doc);
				if (!StringUtil.isBlank(doc)) {
					CommonInfo ci = ParsingJsonUtil.getCommonInfo(doc);
					// On success it pays with the same arguments and result handling as
					// GetUserShellPayStatus. On failure it shows the server message and does not
					// retry.
					if ("1".equals(ci.getExecuteResult())) {
						long now = System.currentTimeMillis();
						SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmssSSS");
						String orderid = "JF" + fmt.format(now);
						BrasadexConPay.getInstance().pay(PaymentConfirmPayActivitySecond.this,
								merId, chargesn, phone, totalcount, "01", paymerRUrl,
								new BrasadexService.onPayResultListener() {

									@Override
									public void onPayResult(String transStat, String respMsg) {
										if ("S".equals(transStat)) {
											btnstatus = 2;
											paymentconfirmpaysecond_btn.setText("支付完成");
											paymentconfirmpaysecond_ll1.setVisibility(View.GONE);
											paymentconfirmpaysecond_ll2.setVisibility(View.VISIBLE);
										} else {
											ToastManager.getInstance(PaymentConfirmPayActivitySecond.this).showToast("支付失败！", Toast.LENGTH_LONG);
											btnstatus = 1;
										}
									}
								});
					} else {
						ToastManager.getInstance(PaymentConfirmPayActivitySecond.this)
								.showToast(ci.getExecuteMsg(), Toast.LENGTH_LONG);
					}
				} else {
					ToastManager.getInstance(PaymentConfirmPayActivitySecond.this)
							.showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				LogUtil.i("onFailure----->" + arg0);
				StaticStateUtils.connectionTimeout(PaymentConfirmPayActivitySecond.this);
			}
		});
	}

	/** 支付开始 **/
	public void alipayCost(String goodsprice) {
		// Created before validation, so a new AlipayWireless is built even when one of the checks
		// below stops the payment.
		alipayWireless = new AlipayWireless(this);
		// Checked in order: user id, token, house id, then amount. Only the first missing value is
		// reported. For example, if both token and house_id are blank, only the token message is
		// shown.
		if (StringUtil.isBlank(UserID)) {
			ToastManager.getInstance(PaymentConfirmPayActivitySecond.this).showToast(
					"用户没有登录!", Toast.LENGTH_LONG);
		} else if (StringUtil.isBlank(token)) {
			ToastManager.getInstance(PaymentConfirmPayActivitySecond.this).showToast(
					"用户缺少token验证！", Toast.LENGTH_LONG);
		} else if (StringUtil.isBlank(house_id)) {
			ToastManager.getInstance(PaymentConfirmPayActivitySecond.this).showToast(
					"用户没有选择的房间号!", Toast.LENGTH_LONG);
		} else if (StringUtil.isBlank(goodsprice)) {
			ToastManager.getInstance(PaymentConfirmPayActivitySecond.this).showToast(
					"缴费金额不能为空!", Toast.LENGTH_LONG);
		}  else {
			// The name and description are both the address followed by "物业费".
			goodsname = house_address + "物业费";
			goodsdescribe = house_address + "物业费";
			// Passes the chargeids from the Intent and the chargesn from getChargeSn, so
			// getChargeSn must have succeeded before this runs.
			alipayWireless.pay(goodsname, goodsdescribe, goodsprice, UserID, house_id,
					token, "1", "1", chargeids, chargesn);
		}
	}
	
	/*根据缴费checkbox列表生成本次缴费订单号*/
	public void getChargeSn(final String UserID, final String charge_id,final String token){
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "GetChargeSn");
		params.put("UserID", UserID);
		params.put("charge_id", charge_id);
		params.put("token", token);
		// This reply drives the whole payment: it stores chargesn, picks the channel from the
		// checked option and records the request in preferences.
		httpUtil.post(HttpAddress.GETCHARGESN_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String doc = StringUtil.byte2String(arg2);
				LogUtil.i("onSuccess--GetChargeSn--->" + doc);
				if (!StringUtil.isBlank(doc)) {
					ChargeSnSecondInfo cssi=ParsingJsonUtil.getChargeSnSecondInfo(doc);
					if ("1".equals(cssi.getExecuteResult())) {
						// Stored before any channel starts, because all three read chargesn from
						// this field and not from a parameter.
						chargesn = cssi.getResultValue();
						// Returning here also skips saving the "payment" preferences below, so
						// nothing is saved when no method is chosen.
						if(!paymentconfirmpaysecond_ctv1.isChecked() && !paymentconfirmpaysecond_ctv2.isChecked() &&
								!paymentconfirmpaysecond_ctv3.isChecked()){
							ToastManager.getInstance(PaymentConfirmPayActivitySecond.this)
							.showToast("请选择一种支付方式!", Toast.LENGTH_LONG);
							return;
						}
						if (paymentconfirmpaysecond_ctv1.isChecked()) {// 支付宝支付
							LogUtil.i("支付宝支付----->");
							getVerifyToken(UserID, token);// 支付宝支付
						} else if (paymentconfirmpaysecond_ctv2.isChecked()) {// 小贝支付
							LogUtil.i("小贝支付支付----->");
							String merId = "YOUR_BRASADEX_MER_ID";
							String paymerRUrl = HttpAddress.WRITEBACKORDERINFO_PATH;
							// Reads the phone number saved under the "login" preferences and calls
							// toString on it, so a phone entry has to exist there.
							String phone = StaticStateUtils.sPreferenceUtils.getSharePreference(
									"login").get(
									"phone").toString();
							GetUserShellPayStatus(UserID, token, phone, merId, paymerRUrl);
						} else if (paymentconfirmpaysecond_ctv3.isChecked()) {// 微信支付
							LogUtil.i("----->微信支付");
							weixinPay();// 微信支付
						}
						// Runs right after a channel is started and before it completes, so these
						// values are saved whatever the payment's outcome; onDestroy deletes the
						// file.
						Map<String, Object> payment_map = new HashMap<String, Object>();
						payment_map.put("UserID", UserID);
						payment_map.put("charge_id", charge_id);
						payment_map.put("chargesn", chargesn);// 缴费订单号
						payment_map.put("token", token);
						StaticStateUtils.sPreferenceUtils.saveSharePreference("payment", payment_map);
					} else if ("2".equals(cssi.getExecuteResult())) {
						StaticStateUtils.errorToken(PaymentConfirmPayActivitySecond.this);
					}else {
						ToastManager.getInstance(PaymentConfirmPayActivitySecond.this)
								.showToast(cssi.getExecuteMsg(), Toast.LENGTH_LONG);
					}
				} else {
					ToastManager.getInstance(PaymentConfirmPayActivitySecond.this)
							.showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				LogUtil.i("onFailure----->" + arg0);
				StaticStateUtils.connectionTimeout(PaymentConfirmPayActivitySecond.this);
			}
		});
	}

	/** 微信支付 **/
	public void weixinPay() {
		// 获取预支付状态
		GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
		// The network call to the unified-order endpoint runs in doInBackground, off the UI
		// thread; the request is then built and sent in onPostExecute on the UI thread.
		getPrepayId.execute();
	}

	/**
	 * 调用微信支付 1、生成订单 2、调用微信支付
	 **/
	private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {
		/**
		 * Shown in onPreExecute and dismissed first thing in onPostExecute, so it covers the whole
		 * network round trip.
		 */
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(PaymentConfirmPayActivitySecond.this,
					getString(R.string.app_tip),
					getString(R.string.getting_prepayid));
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// A null result comes from decodeXml when the reply cannot be parsed, and is shown as
			// a server error.
			if (result == null) {
				ToastManager.getInstance(PaymentConfirmPayActivitySecond.this)
						.showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				return;
			}
			sb.append("prepay_id\n" + result.get("prepay_id") + "\n\n");
			LogUtil.i("--GetPrepayIdTask--->" + sb.toString());
			// Has to be assigned before genPayReq, which reads prepay_id from this field.
			resultunifiedorder = result;
			genPayReq();
			sendPayReq();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			String url = String
					.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
			String goodsname = house_address + "物业费";
			// Turns the yuan amount text into whole fen. For example, "12.34" times 100 may come
			// out as 1233.9999…, and Math.round turns it into 1234.
			double goodsprice1 = Double.parseDouble(totalcount) * 100;// 支付金额
			int goodsprice = (int) Math.round(goodsprice1);
			LogUtil.i("goodsprice----->" + goodsprice);
			// chargesn becomes out_trade_no, so the WeChat order shares its number with the
			// server's charge serial.
			String entity = genProductArgs(goodsname, goodsprice + "", chargesn);
			LogUtil.i("GetPrepayIdTask--entity--->" + entity);
			byte[] buf = Util.httpPost(url, entity);
			String content = new String(buf);
			LogUtil.i("GetPrepayIdTask--content--->" + content);
			// The reply is XML, and decodeXml turns its child elements into name-to-text pairs
			// such as prepay_id.
			Map<String, String> xml = decodeXml(content);
			return xml;
		}
	}

	/* 生成订单 */
	private String genProductArgs(String goodsname, String goodsprice, String chargesn) {
		// Builds the signed unified-order request body as XML, or returns null if any step throws.
		StringBuffer xml = new StringBuffer();
		try {
			String nonceStr = genNonceStr();
			xml.append("</xml>");
			// Parameters are added in ascending name order, and genPackageSign signs them in list
			// order. A new parameter must go in its sorted place, or the signed string changes.
			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
			packageParams.add(new BasicNameValuePair("body", goodsname));
			packageParams.add(new BasicNameValuePair("mch_id", "YOUR_WX_MCH_ID"));
			packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
			packageParams.add(new BasicNameValuePair("notify_url",
					HttpAddress.WEIXINCALLBACK_PATH));
			packageParams.add(new BasicNameValuePair("out_trade_no", chargesn));
			packageParams.add(new BasicNameValuePair("spbill_create_ip",
					"127.0.0.1"));
			packageParams.add(new BasicNameValuePair("total_fee", goodsprice));
			packageParams.add(new BasicNameValuePair("trade_type", "APP"));

			// The sign is computed over every other parameter and is then added last, so it is not
			// part of its own input.
			String sign = genPackageSign(packageParams);
			packageParams.add(new BasicNameValuePair("sign", sign));

			String xmlstring = toXml(packageParams);
			// Encodes with the default charset and reads each byte back as one ISO-8859-1 char. On
			// a UTF-8 default, a three-byte Chinese character in body becomes three chars.
			return new String(xmlstring.toString().getBytes(), "ISO8859-1");
		} catch (Exception e) {
			LogUtil.e( "----genProductArgs fail, ex = " + e.getMessage());
			return null;
		}
	}

	/* 生成随机串 */
	private String genNonceStr() {
		// Returns the MD5 digest of the decimal text of a random int from 0 to 9999.
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
				.getBytes());
	}

	/* 生成商户订单号 */
	private String genOutTradNo() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
				.getBytes());
	}

	/**
	 * Joins the parameters as "name=value&" in list order and appends "key=" and the key, then
	 * takes MD5 in upper case. For example, [a=1, b=2] signs "a=1&b=2&key=…".
	 */
	private String genPackageSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");
		String packageSign = MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
		LogUtil.i("genPackageSign----->" + packageSign);
		return packageSign;
	}

	/**
	 * Wraps each pair as an element inside a root xml element. For example, [appid=a, body=b]
	 * gives "<xml><appid>a</appid><body>b</body></xml>".
	 */
	private String toXml(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		sb.append("<xml>");
		for (int i = 0; i < params.size(); i++) {
			sb.append("<" + params.get(i).getName() + ">");
			sb.append(params.get(i).getValue());
			sb.append("</" + params.get(i).getName() + ">");
		}
		sb.append("</xml>");
		LogUtil.i("toXml----->" + sb.toString());
		return sb.toString();
	}

	/**
	 * Maps each start tag other than the root "xml" to its text via nextText. Any parse exception
	 * is logged and gives null, which onPostExecute reports as a server error.
	 */
	public Map<String, String> decodeXml(String content) {
		try {
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Skipping the root leaves only the leaf fields, so the map keys match the
					// reply's field names, such as prepay_id.
					if (!"xml".equals(nodeName)) {
						xml.put(nodeName, parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}
			return xml;
		} catch (Exception e) {
			LogUtil.e("----->" + e.toString());
		}
		return null;
	}

	/**
	 * Fills the shared req from the unified-order reply with a fresh nonce and timestamp, then
	 * signs it.
	 */
	private void genPayReq() {
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = "YOUR_WX_MCH_ID";
		req.prepayId = resultunifiedorder.get("prepay_id");
		// The package field carries the same id with a prefix. For example, prepay_id "abc" gives
		// "prepay_id=abc".
		req.packageValue = "prepay_id="+resultunifiedorder.get("prepay_id");
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());

		// Names here are lower case without underscores and in ascending order, which is the order
		// genAppSign concatenates them in.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		req.sign = genAppSign(signParams);
		sb.append("sign\n" + req.sign + "\n\n");
		LogUtil.i("genPayReq--sb--->" + sb.toString());
		LogUtil.i("genPayReq--signParams--->" + signParams.toString());
	}

	/**
	 * Uses the same concatenation as genPackageSign but leaves the MD5 result in the case
	 * MD5.getMessageDigest returns, with no toUpperCase.
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");

		String appSign = MD5.getMessageDigest(sb.toString().getBytes());
		LogUtil.i("genAppSign----->" + appSign);
		return appSign;
	}

	/**
	 * Seconds since the epoch, using integer division. For example, 12,345,678 ms becomes 12,345.
	 */
	private long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Registers the app id on the IWXAPI before sending the request built by genPayReq.
	 */
	private void sendPayReq() {
		msgApi.registerApp("YOUR_WX_APP_ID");
		msgApi.sendReq(req);
	}

	/**
	 * The message is set only when the dialog is created. stopProgressDialog nulls it, so each
	 * start after a stop creates a new dialog with its own message.
	 */
	private void startProgressDialog(String msg) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog
					.createDialog(PaymentConfirmPayActivitySecond.this);
			cProgressDialog.setMessage(msg);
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
	 * Reuses a single non-cancelable dialog, creating it and setting its title only the first
	 * time.
	 */
	private void StartCustomDialogExit1() {
		if (customdialogexit1 == null) {
			customdialogexit1 = CustomDialogExit
					.createDialog(PaymentConfirmPayActivitySecond.this);
			customdialogexit1.setCancelable(false);
			customdialogexit1.setTitile1("是否使用小贝支付?");
		} else {
			customdialogexit1.setCancelable(false);
		}
		customdialogexit1.show();
	}
	// 监听系统返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed (true). It follows the same two routes as the back
		// image, chosen by btnstatus.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (btnstatus==1){
				finish();
			}else{
		        Intent intent = new Intent(PaymentConfirmPayActivitySecond.this, PaymentActivitySecond.class);
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
		        finish();
			}
		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i("btnstatus----->"+btnstatus);
		// Restores the button text and panel visibility from the static btnstatus, so the paid
		// state survives leaving this screen and coming back to it.
		if(btnstatus==1){
			paymentconfirmpaysecond_btn.setText("确认支付");
			paymentconfirmpaysecond_ll1.setVisibility(View.VISIBLE);
			paymentconfirmpaysecond_ll2.setVisibility(View.GONE);
		}else if(btnstatus==2){
			paymentconfirmpaysecond_btn.setText("支付完成");
			paymentconfirmpaysecond_ll1.setVisibility(View.GONE);
			paymentconfirmpaysecond_ll2.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the "payment" preferences saved in getChargeSn, so its saved values do not
		// outlive this screen.
		StaticStateUtils.sPreferenceUtils.delSharedFile("payment.xml");// 删除在缴费时保存的在缴费订单号等
	}
	
}
