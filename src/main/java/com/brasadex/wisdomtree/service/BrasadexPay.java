/*
 * Drives a payment flow for an Android activity. It asks the server for the user's default payment
 * method or for the list of bound cards, lets the user pick a card or add a new one, and collects
 * a transaction password of at least six characters. It may then run a rebind check with an SMS
 * code, and finally hands all collected fields to an OnPayResultListener. One shared instance
 * holds the state between asynchronous steps, so each entry point overwrites the activity,
 * listener, type and amount before starting. Server replies come back to onSucess, which uses the
 * request tag to pick a handler that reads the inherited response map.
 */
package com.brasadex.wisdomtree.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.brasadex.wisdomtree.act.NewAddBankCardActivity;
import com.brasadex.wisdomtree.util.DialogUtil;
import com.brasadex.wisdomtree.util.DoubleUtil;
import com.brasadex.wisdomtree.util.LogUtil;
import com.brasadex.wisdomtree.util.Screen;
import com.brasadex.wisdomtree.util.UserInfo;

import framework.util.JsonUtil;
import framework.znet.HttpConfig;
import framework.znet.InterfaceConfig;
import framework.znet.ZZAllService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrasadexPay extends BrasadexService implements AdapterView.OnItemClickListener, TextWatcher {
	private String payMethod;// 支付方式参数
	private String transType;// 业务类型
	private String transAmt;// 交易金额，2位小数，单位 —圆
	protected String transPwd;// 交易密码
	/**
	 * Single shared instance. It is volatile and paired with the double-checked lock in
	 * getInstance, so a thread never sees a half-built object.
	 */
	private static volatile BrasadexPay payer;
	// 银行列表
	private List<Map<String, String>> cardlist = new ArrayList<Map<String, String>>();

	private String bankId;
	private String payId;

	private OnPayResultListener onPayResultListener;

	// 支付过程
	// 1.查询用户绑定银行卡信息
	// 2.选择银行、输入密码、获取验证码、输入验证码返回处理信息。（如果还有其他必要信息则进入下一步，无则直接进行支付操作）
	// 3.进行支付操作

	public interface OnPayResultListener {
		/**
		 * Receives the payment fields once the password and any SMS code have been collected.
		 */
		void onPayFinish(Map<String, String> params);

		/**
		 * Called when the user picks an existing entry from the list, before password entry, with
		 * payId, payMethod and bankId.
		 */
		void onChangedCard(Map<String, String> params);
	}

	// 是否需要鉴权 Y需要鉴权
	private String isNeedReBind;
	// 绑定银行卡手机号
	private String bankPhone;
	private String acctDate;
	// 业务待确认流水号
	private String sysSeqId;
	private String gateId;
	private String smsSeq;
	// 认证信息
	private String authCode;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private BrasadexPay() {

	}

	public static BrasadexPay getInstance() {
		if (payer == null) {
			synchronized (BrasadexPay.class) {
				if (payer == null) {
					payer = new BrasadexPay();
				}
			}
		}
		return payer;
	}

	/**
	 * 
	 * @param context
	 *            上下文对象
	 */
	public void pay(Activity context, String transType, String transAmt, OnPayResultListener payResultListener) {

		// Entry point that starts from the server's default method. The reply leads either to the
		// password dialog or to adding a card.
		this.context = context;
		this.onPayResultListener = payResultListener;
		this.transType = transType;
		this.transAmt = DoubleUtil.formet2Double(transAmt);
		Screen.initScreen(context);
		// 1.查询用户绑定银行卡信息
		queryPayMethodThreeDes();

	}

	/**
	 * 
	 * @param context
	 *            上下文对象
	 * @param payId
	 *            支付方式ID
	 * @param bankId
	 *            银行ID
	 * @param payMethod
	 *            支付方式参数
	 * @param transType
	 *            交易类型
	 * @param transAmt
	 *            交易金额
	 * @param onPayResultListener
	 *            支付结果回调
	 */
	public void pay(Activity context, String payId, String bankId, String payMethod, String transType, String transAmt,
			OnPayResultListener onPayResultListener) {

		// Entry point for a method the caller already chose. It skips the queries and goes
		// straight to the password dialog, so payId, bankId and payMethod must be supplied here.
		this.context = context;
		this.onPayResultListener = onPayResultListener;
		this.payId = payId;
		this.bankId = bankId;
		this.payMethod = payMethod;
		this.transType = transType;
		this.transAmt = DoubleUtil.formet2Double(transAmt);
		Screen.initScreen(context);
		// 3.进行支付操作
		showPayPasswordDialg();
	}

	public void queryBindCardListener(Activity context, String transType, String transAmt,
			OnPayResultListener onPayResultListener) {
		// Entry point that fetches every bound card and shows the selection list instead of using
		// the default method.
		this.context = context;
		this.onPayResultListener = onPayResultListener;
		this.transType = transType;
		this.transAmt = DoubleUtil.formet2Double(transAmt);
		Screen.initScreen(context);
		// 1.查询用户绑定银行卡信息
		queryNewBindCardThreeDes();
	}

	/**
	 * 查询用户绑定银行卡信息
	 */
	public void queryPayMethodThreeDes() {

		Map<String, Object> request = new HashMap<String, Object>();
		request.put("usrMp", HttpConfig.UsrMp);
		request.put("transAmt", transAmt);
		request.put("transType", transType);
		request.put("token", UserInfo.getInstance(context).getToken());

		showLoading("正在获取数据，请稍候...", false);
		LogUtil.w(JsonUtil.objetcToJson(request));
		// The reply is routed by the QUERYPAYMETHODTHREEDES tag to dearWithQueryPayMethod.
		ZZAllService.sharedInstance().toService("queryPayMethodThreeDes", request, serviceHelperDelegate,
				InterfaceConfig.HttpHelperTag.QUERYPAYMETHODTHREEDES);
	}

	/**
	 * 安全网管AGW现查询用户绑定银行卡信息
	 */
	private void queryNewBindCardThreeDes() {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("usrMp", HttpConfig.UsrMp);
		params.put("transType", transType);
		// A null or empty amount is sent as "0.01", so the card list can still be fetched.
		if (TextUtils.isEmpty(transAmt)) {
			params.put("transAmt", "0.01");
		} else {
			params.put("transAmt", transAmt);
		}
		params.put("token", UserInfo.getInstance(context).getToken());
		showLoading("正在获取数据，请稍候...", false);
		LogUtil.w(JsonUtil.objetcToJson(params));
		ZZAllService.sharedInstance().toService("queryNewBindCardThreeDes", params, serviceHelperDelegate,
				InterfaceConfig.HttpHelperTag.QUERYNEWBINDCARDTHREEDES);
	}

	/**
	 * Sends one request for two purposes, and the tag decides which handler reads the reply. The
	 * loading variant ends in dearWithQueryIsNeedReBindCard; the silent one, used by the SMS send
	 * button, ends in dearWithSendAuthCode.
	 */
	private void queryIsNeedReBindCardThreeDes(boolean isShowLoad) {

		// 2.选择银行、输入密码、获取验证码、输入验证码
		Map<String, Object> parMap = new HashMap<String, Object>();
		parMap.put("usrMp", HttpConfig.UsrMp);
		parMap.put("transAmt", transAmt);
		parMap.put("payId", payId);
		parMap.put("transType", transType);
		parMap.put("token", UserInfo.getInstance(context).getToken());
		LogUtil.w(JsonUtil.objetcToJson(parMap));
		if (isShowLoad) {
			showLoading("正在获取数据，请稍候...", false);
			ZZAllService.sharedInstance().toService("queryIsNeedReBindCardThreeDes", parMap,
					serviceHelperDelegate, InterfaceConfig.HttpHelperTag.QUERYISNEEDREBINDCARDTHREEDES);
		} else {
			// 不显示加载框时作为发送验证码处理
			ZZAllService.sharedInstance().toService("queryIsNeedReBindCardThreeDes", parMap,
					serviceHelperDelegate, InterfaceConfig.HttpHelperTag.CODE);
		}
	}

	@Override
	public void onSucess(InterfaceConfig.HttpHelperTag tag, Object responseObj) {
		super.onSucess(tag, responseObj);
		// Handlers read the inherited response map rather than responseObj.
		LogUtil.w(response.toString());
		switch (tag) {

		case QUERYPAYMETHODTHREEDES:// 查询用户绑定银行卡信息返回
			dearWithQueryPayMethod();
			break;
		case QUERYNEWBINDCARDTHREEDES:// 安全网关现查询可绑定银行卡信息返回
			dearWithQueryBindCard();
			break;
		case QUERYISNEEDREBINDCARDTHREEDES:// 安全网关查询是否需要重新绑定银行卡信息
			dearWithQueryIsNeedReBindCard();
			break;
		case CODE:// 发送验证码
			dearWithSendAuthCode();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailed(InterfaceConfig.HttpHelperTag tag, Object responseObj) {
		super.onFailed(tag, responseObj);
		// Any failed request closes the open dialog and shows the server's respMsg. A missing key
		// shows the text "null".
		viewDialogDissmiss();
		showDialogOK(response.get("respMsg") + "");
	}

	private void dearWithSendAuthCode() {
		if (!response.containsKey("transStat") || !response.containsKey("respMsg")
				|| !"S".equals(response.get("transStat"))) {
			// A successful send stays silent and leaves the code dialog open for entry.
			showToast(context, response.get("respMsg") + "", 100);
		}
	}

	private void dearWithQueryIsNeedReBindCard() {
		if (!response.containsKey("transStat") || !response.containsKey("respMsg")
				|| !"S".equals(response.get("transStat"))) {
			showDialogOK(response.get("respMsg") + "");
			return;
		}
		// Concatenating with "" turns a missing key into the text "null", so these fields are
		// never null after this point.
		isNeedReBind = response.get("isNeedReBind") + "";
		bankPhone = response.get("bankPhone") + "";
		acctDate = response.get("acctDate") + "";
		sysSeqId = response.get("sysSeqId") + "";
		gateId = response.get("gateId") + "";
		smsSeq = response.get("smsSeq") + "";

		// A value of Y opens the SMS dialog: its send button requests a code through the silent
		// query, and OK stores the code and finishes. Any other value finishes without a code.
		if ("Y".equals(isNeedReBind)) {
			showIdentifyingCodeDialg(bankPhone, new IdentifyingCodeDialg.OnSendCodeListener() {

				@Override
				public void onSendCodeClickListener(AlertDialog dialog) {
					// 发送验证码
					queryIsNeedReBindCardThreeDes(false);
				}

				@Override
				public void onOkClickListener(AlertDialog dialog, String code) {
					authCode = code;
					payCallBack();
				}
			});
		} else {
			payCallBack();
		}
	}

	private void dearWithQueryPayMethod() {

		// Missing status keys show a generic error, while a non-S status shows the server's own
		// message.
		if (!response.containsKey("transStat") || !response.containsKey("respMsg")) {
			showDialogOK("网络或系统错误");
			return;
		}
		if ("S".equals(response.get("transStat"))) {
			queryBindCardResult();
		} else {
			showDialogOK(response.get("respMsg") + "");
		}
	}

	private void queryBindCardResult() {
		// 查询用户绑定银行卡信息返回。
		if (response == null || !response.containsKey("payFlag") || !"Y".equals(response.get("payFlag"))) {
			// 添加银行卡
			showAddBankCard(transType);
			return;
		}
		try {
			// An unexpected type here throws into the catch below, which also falls back to adding
			// a card.
			Map<String, String> queryBindCardResultMap = (Map<String, String>) response.get("queryBindCardResult");

			if (queryBindCardResultMap != null) {
				String acctBalPayFlag = queryBindCardResultMap.get("acctBalPayFlag");
				String tbPayFlag = queryBindCardResultMap.get("tbPayFlag");

				bankId = queryBindCardResultMap.get("bankId");
				payId = queryBindCardResultMap.get("payId");
				payMethod = queryBindCardResultMap.get("payMethod");

				// With no bank, the balance flag wins over the tb flag. If neither is Y, bankId
				// stays null or empty and the password dialog still opens.
				if (bankId == null || bankId.length() == 0) {
					if ("Y".equals(acctBalPayFlag)) {
						bankId = "wallet";
					} else if ("Y".equals(tbPayFlag)) {
						bankId = "tb";
					}
				}

				showPayPasswordDialg();
			} else {
				showAddBankCard(transType);
			}
		} catch (Exception e) {
			LogUtil.w(e);
			showAddBankCard(transType);
		}
	}

	// -----------------------------------绑定银行卡相关--------------------------------
	// 弹出可用支付方式
	private void dearWithQueryBindCard() {

		if (!response.containsKey("transStat") || !response.containsKey("respMsg")) {
			showDialogOK("网络或系统错误");
			return;
		}
		if ("S".equals(response.get("transStat"))) {
			cardlist.removeAll(cardlist);
			try {
				// A null list throws on size() in the loop. The catch logs it and the null check
				// below replaces it with an empty list, so the dialog still offers adding a card.
				cardlist = (List<Map<String, String>>) response.get("queryBindCardResults");

				for (int i = 0; i < cardlist.size(); i++) {
					// Entries without a bankId are treated as wallet, which turns on the balance
					// check in onItemClick.
					cardlist.get(i).put("bankId", cardlist.get(i).get("bankId") == null
							|| cardlist.get(i).get("bankId").length() == 0 ? "wallet" : cardlist.get(i).get("bankId"));
				}
			} catch (Exception e) {
				LogUtil.w(e);
			}
			if (cardlist == null) {
				cardlist = new ArrayList<Map<String, String>>();
			}

			HashMap<String, String> addNewCardHash = new HashMap<String, String>();
			addNewCardHash.put("payMethod", "添加新卡支付");
			cardlist.add(addNewCardHash);

			// This object receives the item clicks, while the other listener only closes the
			// dialog.
			showExchangePayMethodDialg("", transAmt, "选择支付方式", cardlist, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelLoading();
					viewDialogDissmiss();
				}
			}, this);
		} else {
			showDialogOK(response.get("respMsg") + "");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (position != cardlist.size() - 1) {
			payId = cardlist.get(position).get("payId");
			payMethod = cardlist.get(position).get("payMethod");
			bankId = cardlist.get(position).get("bankId");
			if ("wallet".equals(bankId) && payMethod != null && payMethod.length() > 6) {
				// For wallet entries, the balance is read from payMethod by dropping its first six
				// characters and its last one and stripping commas.
				String method = payMethod.substring(6, payMethod.length() - 1).replaceAll(",", "");
				try {
					float amt = Float.parseFloat(transAmt);
					float rest = Float.parseFloat(method);
					// Example: a parsed balance of 50.00 against an amount of 100.00 returns here,
					// leaving the list open with no callback. An unparsable value skips the check
					// and proceeds.
					if (rest < amt) {
						//余额不足
						return;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// The listener learns of the change before the password dialog opens.
			bindCardCallBack();
			viewDialogDissmiss();
			// 输入交易密码
			showPayPasswordDialg();
		} else {
			viewDialogDissmiss();
			// 添加新卡支付
			Intent intent = new Intent();
			intent.setClass(context, NewAddBankCardActivity.class);
			intent.putExtra("transType", transType);
			// The new-card screen is started for a result under DialogUtil.BINDCARD, with the
			// transaction type passed along.
			context.startActivityForResult(intent, DialogUtil.BINDCARD);
		}
	}

	// 输入交易密码进行添加并支付
	private void showPayPasswordDialg() {

		// This object is the TextWatcher for the password field. The click listener closes the
		// dialog and reloads the card list, which reopens the selection dialog.
		showPayPasswordDialg("", bankId, "请输入交易密码", "¥" + DoubleUtil.formatTosepara(transAmt), payMethod,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cancelLoading();
						viewDialogDissmiss();
						queryNewBindCardThreeDes();
					}
				}, this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs on every edit, and nothing happens until at least six characters are typed.
		if (s == null || s.length() < 6) {
			return;
		}
		cancelLoading();
		viewDialogDissmiss();
		transPwd = s.toString();
		transPwd = s.toString();
		// Clears the previous attempt's rebind and SMS data so it stays out of this payment's
		// callback, since the shared instance keeps its fields across payments.
		isNeedReBind = null;
		bankPhone = null;
		acctDate = null;
		sysSeqId = null;
		gateId = null;
		smsSeq = null;
		authCode = null;

		// Wallet payments skip the rebind query. The rebind and SMS fields then go to the listener
		// as null.
		if (!"wallet".equals(bankId)) {
			queryIsNeedReBindCardThreeDes(true);
		} else {
			payCallBack();
		}
	}

	private void bindCardCallBack() {
		// Used when a card is picked from the list: it passes only the three selection fields,
		// with no password or SMS data.
		Map<String, String> params = new HashMap<String, String>();
		params.put("payId", payId);
		params.put("payMethod", payMethod);
		params.put("bankId", bankId);
		onPayResultListener.onChangedCard(params);
	}

	/**
	 * 输入交易密码完成，也就是最后一步。
	 */
	private void payCallBack() {

		// Values may be null, which HashMap accepts. transPwd holds the text typed into the
		// password field.
		Map<String, String> params = new HashMap<String, String>();
		params.put("payId", payId);
		params.put("payMethod", payMethod);
		params.put("bankId", bankId);
		params.put("transPwd", transPwd);
		params.put("isNeedReBind", isNeedReBind);
		params.put("bankPhone", bankPhone);
		params.put("acctDate", acctDate);
		params.put("sysSeqId", sysSeqId);
		params.put("gateId", gateId);
		params.put("smsSeq", smsSeq);
		params.put("authCode", authCode);

		onPayResultListener.onPayFinish(params);
	}

}
