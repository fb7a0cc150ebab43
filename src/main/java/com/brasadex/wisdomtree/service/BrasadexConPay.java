/*
 * Runs a payment through a chain of asynchronous service calls, kept in one shared instance. pay
 * stores the merchant, order, phone and amount, and init checks them. The calls then go in order:
 * the user index query, the pay-method query, the password dialog (or the card-choice dialog), an
 * optional rebind check with an SMS code, and the final pay request. Each request carries a
 * HttpHelperTag, and onSucess uses that tag to pick the handler that starts the next step. State
 * passes between steps in instance fields and in static HttpConfig fields, so pay must run first.
 * The instance is also the click listener for the card list and the text watcher for the password
 * field.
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
import com.brasadex.wisdomtree.util.TransTypeUtil;
import com.brasadex.wisdomtree.util.UserInfo;

import framework.util.JsonUtil;
import framework.znet.HttpConfig;
import framework.znet.InterfaceConfig.HttpHelperTag;
import framework.znet.ZZAllService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrasadexConPay extends BrasadexService implements
		android.widget.AdapterView.OnItemClickListener, TextWatcher{

	/**
	 * Volatile so that the double-checked creation in getInstance publishes a fully built object.
	 * Because the instance is shared, every field below carries over from one payment to the next.
	 */
	private static volatile BrasadexConPay payer;

	/**
	 * Filled in stages: pay sets ordId, transAmt and transType. Card selection sets payId, bankId
	 * and payMethod. The rebind check sets gateId, acctDate, sysSeqId, smsSeq, isNeedReBind and
	 * bankPhone, and the SMS dialog sets authCode. neatPayTransThreeDes sends them all.
	 */
	private String ordId,gateId,sysSeqId,acctDate,payId,isNeedReBind,authCode,smsSeq,payMethod,transAmt,transType,bankId,bankPhone;
	
	/**
	 * Set by afterTextChanged once the input reaches six characters, then sent with the final pay
	 * request.
	 */
	protected String transPwd;
	
	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private BrasadexConPay() {
	}

	/**
	 * Rows for the pay-method dialog. The last row is always the add-new-card placeholder, and
	 * onItemClick depends on that position.
	 */
	private List<Map<String, String>> cardlist = new ArrayList<Map<String, String>>();

	/**
	 * Creates the instance lazily. The second null check inside the lock stops two threads from
	 * each creating one.
	 */
	public static BrasadexConPay getInstance(){
		if (payer == null) {
			synchronized (BrasadexPay.class) {
				if (payer == null) {
					payer = new BrasadexConPay();
				}
			}
		}
		return payer;
	}
	
	/**
	 * pay:(appApi平台认证支付接口 ). <br/>
	 * @param context  activity上下文
	 * @param merId    商户号
	 * @param ordId    订单号
	 * @param usrMp    用户手机号
	 * @param transAmt 支付金额 
	 * @param transType  支付类型
	 * @param payMerRetUrl  页面回跳地址
	 * @param listener   返回结果回调接口
	 */
	public void pay(Activity context,String merId,String ordId,String usrMp,String transAmt,final String transType,String payMerRetUrl,onPayResultListener listener){

		// Replaces the context and listener of any earlier payment, because the instance is
		// shared.
		this.context = context;
		this.listener = listener;
		
		// These static values are read by every later request, not only by this instance.
		HttpConfig.MERID = merId;
		HttpConfig.UsrMp = usrMp;
		HttpConfig.PAYMERRETURL = payMerRetUrl;
		this.transType = transType;
		this.ordId = ordId;
				
		// An empty amount ends the flow here with a toast; the listener is never called.
		if (TextUtils.isEmpty(transAmt)) {
			showToast(context, "交易金额不能为空", 2000);
			return ;
		} else {
			// Later requests and the float comparison in onItemClick all use this formatted
			// string.
			this.transAmt = DoubleUtil.formet2Double(transAmt);
		}
		
		init();
	}
	
	private void init(){
		
		// Shows a toast for the first missing field only, checking in this order.
		if (TextUtils.isEmpty(HttpConfig.MERID)) {
			showToast(context, "商户号不能为空", 2000);
		} else if (TextUtils.isEmpty(ordId)) {
			showToast(context, "订单号不能为空", 2000);
		} else if (TextUtils.isEmpty(HttpConfig.UsrMp)) {
			showToast(context, "手机号不能为空", 2000);
		} else if (TextUtils.isEmpty(transAmt)) {
			showToast(context, "金额不能为空", 2000);
		} else if (TextUtils.isEmpty(transType)) {
			showToast(context, "交易类型不能为空", 2000);
		}
		
		// Repeats the checks so the first request starts only when all five values are present.
		if (!TextUtils.isEmpty(HttpConfig.MERID) && !TextUtils.isEmpty(ordId) && !TextUtils.isEmpty(HttpConfig.UsrMp) && !TextUtils.isEmpty(transAmt) && !TextUtils.isEmpty(transType)) {
			queryIndexThreeDes();
		}

	}
	
	/**
	 * 
	 * queryIndexThreeDes:(查询首页). <br/>
	 */
	public void queryIndexThreeDes() {
		// First step. Only the phone is sent and no loading indicator is shown.
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("usrMp", HttpConfig.UsrMp);
		LogUtil.w(JsonUtil.objetcToJson(requestParam));
		ZZAllService.sharedInstance().toService("queryIndexThreeDes", requestParam, serviceHelperDelegate,
				HttpHelperTag.QUERYINDEXTHREEDES);
	}
	
	/**
	 * 
	 * queryPayMethodSecurity:(查询支付方式). <br/>
	 */
	public void queryPayMethodSecurity() {
		// Runs after the index query succeeds. It uses the token that dealWithQueryIndex stored.
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("usrMp", HttpConfig.UsrMp);
		requestParam.put("transAmt", transAmt);
		requestParam.put("transType", transType);
		requestParam.put("token", UserInfo.getInstance(context).getToken());
		showLoading("正在获取数据，请稍候...", false);
		LogUtil.w(JsonUtil.objetcToJson(requestParam));

	    ZZAllService.sharedInstance().toService("queryPayMethodThreeDes", requestParam, serviceHelperDelegate,
	    		HttpHelperTag.QUERYPAYMETHODTHREEDES);
	}
	
	/**
	 * Loads the bound cards for the choice dialog. It is reached from the password dialog's extra
	 * button. An empty amount is sent as "0.01".
	 */
	private void queryBindCardSecurity(){
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("usrMp", HttpConfig.UsrMp);
		requestParam.put("transType", transType);
		if (TextUtils.isEmpty(transAmt)) {
			requestParam.put("transAmt", "0.01");
		} else {
			requestParam.put("transAmt", transAmt);
		}
		requestParam.put("token", UserInfo.getInstance(context).getToken());
		showLoading("正在获取数据，请稍候...", false);
		LogUtil.w(JsonUtil.objetcToJson(requestParam));
		ZZAllService.sharedInstance().toService("queryNewBindCardThreeDes", requestParam, serviceHelperDelegate,
				HttpHelperTag.QUERYNEWBINDCARDTHREEDES);
	}
	
	/**
	 * With true, the reply is tagged QUERYISNEEDREBINDCARDTHREEDES and goes on to payment. With
	 * false, it is tagged CODE, which only resends the SMS code: its handler shows a toast on
	 * failure and changes no fields.
	 */
	private void queryIsNeedReBindCardThreeDes(boolean isShowLoading){
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("usrMp", HttpConfig.UsrMp);
		requestParam.put("transAmt", transAmt);
		requestParam.put("payId", payId);
		requestParam.put("transType", transType);
		requestParam.put("token", UserInfo.getInstance(context).getToken());
		LogUtil.w(JsonUtil.objetcToJson(requestParam));
		if (isShowLoading) {
			showLoading("正在获取数据，请稍候...", false);
			ZZAllService.sharedInstance().toService("queryIsNeedReBindCardThreeDes", requestParam, serviceHelperDelegate,
					HttpHelperTag.QUERYISNEEDREBINDCARDTHREEDES);
		} else {
			ZZAllService.sharedInstance().toService("queryIsNeedReBindCardThreeDes", requestParam, serviceHelperDelegate,
					HttpHelperTag.CODE);
		}

	}
	
	/**
	 * Final step. Fields not set by earlier steps, such as authCode when no SMS was needed, are
	 * sent as null.
	 */
	private void neatPayTransThreeDes(){
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("ordId", ordId);
		requestParam.put("usrMp", HttpConfig.UsrMp);
		requestParam.put("transAmt", transAmt);
		requestParam.put("payId", payId);
		requestParam.put("transPwd", transPwd);
		requestParam.put("gateId", gateId);
		requestParam.put("isNeedReBind", isNeedReBind);
		requestParam.put("authCode", authCode);
		requestParam.put("acctDate", acctDate);
		requestParam.put("sysSeqId", sysSeqId);
		requestParam.put("smsSeq", smsSeq);
		// A missing return URL is sent as an empty string rather than null.
		if (TextUtils.isEmpty(HttpConfig.PAYMERRETURL)) {
			requestParam.put("merRetUrl", "");
		} else {
			requestParam.put("merRetUrl", HttpConfig.PAYMERRETURL);
		}
		requestParam.put("token", UserInfo.getInstance(context).getToken());
		showLoading("正在支付，请稍候", false);
		// 日志中不输出交易密码
		Map<String, Object> logParam = new HashMap<String, Object>(requestParam);
		logParam.remove("transPwd");
		LogUtil.w(JsonUtil.objetcToJson(logParam) + "222222222");
		ZZAllService.sharedInstance().toService("neatPayTransThreeDes", requestParam, serviceHelperDelegate,
				HttpHelperTag.NEATPAYTRANSTHREEDES);
	}
	
	@Override
	public void onSucess(HttpHelperTag tag, Object responseObj) {
		// Calls the parent first; each handler below then reads the response field.
		super.onSucess(tag, responseObj);
		LogUtil.w(response.toString());
		switch (tag) {
		case QUERYINDEXTHREEDES:
			dealWithQueryIndex();
			break;
		case QUERYPAYMETHODTHREEDES:
			dearWithQueryPayMethod();
			break;
		case QUERYNEWBINDCARDTHREEDES:
			dearWithQueryBindCard();
			break;
		case QUERYISNEEDREBINDCARDTHREEDES:
			dearWithQueryIsNeedReBindCard();
			break;
		case CODE:
			dearWithSendAuthCode();
			break;
		case NEATPAYTRANSTHREEDES:
			dearWithPay();
			break;
		default:
			break;
		}		
	}
	
	@Override
	public void onFailed(HttpHelperTag tag, Object responseObj) {
		// Any failure closes the dialog and shows respMsg. The listener is not called, so the
		// caller gets no result.
		super.onFailed(tag, responseObj);
		viewDialogDissmiss(); 
		showDialogOK(response.get("respMsg")+"");
	}
	
	private void dearWithPay(){
		viewDialogDissmiss();
		hideInputFromWindow();
		// A "T" status shows the forget-password dialog, whose button reopens password entry for
		// another try, and skips the listener.
		if ("T".equals(response.get("transStat"))) {
			showForgetPwdDialog(response.get("respMsg")+"", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showPayPasswordDialg();
				}
			});
			return;
		}
		// Every other status reaches the listener. The concatenation turns a missing value into
		// the string "null".
		listener.onPayResult(response.get("transStat")+"", response.get("respMsg")+"");
	}
	
	private void dearWithSendAuthCode(){
		// Stays silent on success and shows a toast only when a field is missing or the status is
		// not "S".
		if (!response.containsKey("transStat") || !response.containsKey("respMsg") || !"S".equals(response.get("transStat"))) {
			showToast(context, response.get("respMsg")+"", 100);
		} 
	}
	
	private void dearWithQueryIsNeedReBindCard(){
		if (response.containsKey("transStat") && response.containsKey("respMsg") && "S".equals(response.get("transStat"))) {
			// A null value becomes the string "null", so it never equals "Y" below.
			isNeedReBind = response.get("isNeedReBind")+"";
			bankPhone = response.get("bankPhone")+"";
			
			acctDate = response.get("acctDate")+"";
			sysSeqId = response.get("sysSeqId")+"";
			gateId = response.get("gateId")+"";
			smsSeq = response.get("smsSeq")+"";
			
			// "Y" opens the SMS dialog: its send button re-queries with the CODE tag, and OK
			// stores the code and pays. Any other value pays at once.
			if ("Y".equals(isNeedReBind)) {
				showIdentifyingCodeDialg(bankPhone, new IdentifyingCodeDialg.OnSendCodeListener() {
					
					@Override
					public void onSendCodeClickListener(AlertDialog dialog) {
						queryIsNeedReBindCardThreeDes(false);
					}
					
					@Override
					public void onOkClickListener(AlertDialog dialog, String code) {
						authCode = code;
						neatPayTransThreeDes();
					}
				}); 
			} else {
				neatPayTransThreeDes();
			}
			
			
		} else {
			showDialogOK(response.get("respMsg")+"");
		}
	}
	
	private void dearWithQueryPayMethod(){
		if (response.containsKey("transStat") && response.containsKey("respMsg")) {
			if ("S".equals(response.get("transStat"))) {				
				queryBindCardResult();
			} else {
				showDialogOK(response.get("respMsg")+"");
			}
		} else {
			showDialogOK("网络或系统错误");
		}
	}
	
	private void queryBindCardResult(){
		
		// A missing or non-"Y" payFlag means no usable card, so the user is asked to add one.
		if (response == null || !response.containsKey("payFlag") || !"Y".equals(response.get("payFlag"))) {
			DialogUtil.showAddBankCard(context, "该操作前必须先添加银行卡！", transType);
			return;
		}
		
		try {
			// The unchecked cast can fail; the catch below treats that failure as having no card.
			Map<String, String> queryBindCardResultMap = (Map<String, String>) response.get("queryBindCardResult");
			if (queryBindCardResultMap == null ) {
				DialogUtil.showAddBankCard(context, "该操作前必须先添加银行卡！", transType);
			} else {
				String acctBalPayFlag = queryBindCardResultMap.get("acctBalPayFlag");
				String tbPayFlag = queryBindCardResultMap.get("tbPayFlag");
				bankId = queryBindCardResultMap.get("bankId");
				payId = queryBindCardResultMap.get("payId");
				payMethod = queryBindCardResultMap.get("payMethod");
				// Worked case: bankId empty, acctBalPayFlag "Y" gives "wallet". If only tbPayFlag
				// is "Y", the result is "tb". If neither is "Y", bankId stays empty.
				if (((bankId == null) || (bankId.length() == 0))) {
					if ("Y".equals(acctBalPayFlag)) {
						bankId = "wallet";
					}else if ("Y".equals(tbPayFlag)) {
						bankId = "tb";
					}
				}
				// Goes straight to the password dialog with the returned default method, skipping
				// the card list.
				showPayPasswordDialg();
			}
		} catch (Exception e) {
			LogUtil.w(e);
			DialogUtil.showAddBankCard(context, "该操作前必须先添加银行卡！", transType);
		}
	
	}
	
	private void dearWithQueryBindCard(){
		if (response.containsKey("transStat") && response.containsKey("respMsg")) {
			if ("S".equals(response.get("transStat"))) {	
				// 防止数据重复
				cardlist.removeAll(cardlist);
				List<Map<String, String>> params = (List<Map<String, String>>) response.get("queryBindCardResults");
				for (int i = 0; params != null && i < params.size(); i++) {
					Map<String, String> map = params.get(i);
					HashMap<String, String> mmap = new HashMap<String, String>();
					// A row without a bankId is marked "wallet", which turns on the balance check
					// in onItemClick.
					mmap.put("bankId", ((map.get("bankId") == null) || (map.get("bankId").length() == 0)) ? "wallet" : map.get("bankId"));
					mmap.put("payId", map.get("payId"));
					mmap.put("payMethod", map.get("payMethod"));
					cardlist.add(mmap);
				}
				HashMap<String, String> addNewCardHash = new HashMap<String, String>();
				addNewCardHash.put("payMethod", "添加新卡支付");
				cardlist.add(addNewCardHash);
				// Passes this instance as the item listener. Each row tap lands in onItemClick.
				showExchangePayMethodDialg("01", transAmt, "选择支付方式", cardlist, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						cancelLoading();
						viewDialogDissmiss();
					}
				}, this);
			} else {
				showDialogOK(response.get("respMsg")+"");
			}
		} else {
			showDialogOK("网络或系统错误");
		}
	}
	
	private void dealWithQueryIndex(){
		if (response.containsKey("transStat") && response.containsKey("respMsg")) {
			if ("S".equals(response.get("transStat"))) {
				UserInfo.getInstance(context).setAcctBal(response.get("acctBal")+"");
				UserInfo.getInstance(context).setAvlBal(response.get("avlBal")+"");
				// Stores the token that every later request sends.
				UserInfo.getInstance(context).setToken(response.get("token")+"");
				UserInfo.getInstance(context).setHaveIdChk("Y".equals(response.get("haveIdChk")+""));
				UserInfo.getInstance(context).setHaveTransPwd("Y".equals(response.get("haveTransPwd")+""));
				UserInfo.getInstance(context).setUsrName(response.get("usrName")+"");
				UserInfo.getInstance(context).setCertId(response.get("certId")+"");
				UserInfo.getInstance(context).setCustId(response.get("custId")+"");
				UserInfo.getInstance(context).setBindCardCount(response.get("bindCardCount")+"");
				UserInfo.getInstance(context).setTelphone(HttpConfig.UsrMp);
				// Goes on to the pay-method query only when permissionValiidate returns false.
				if (!permissionValiidate(TransTypeUtil.PAY, true, true)) {
					queryPayMethodSecurity();
				}
			} else {
				showDialogOK(response.get("respMsg")+"");
			}
		} else {
			showDialogOK("网络或系统错误");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		LogUtil.w(cardlist.size() + "/" + position );
		// Any row except the last selects a stored payment method.
		if (position != cardlist.size() - 1) {
			payId = cardlist.get(position).get("payId");
			payMethod = cardlist.get(position).get("payMethod");
			bankId = cardlist.get(position).get("bankId");
			if ("wallet".equals(bankId)) {
				if (payMethod != null && payMethod.length() > 6) {
					// Reads the wallet balance from payMethod: the text from index 6 up to, but
					// not including, the last character, with commas removed. Example: six leading
					// characters, then "1,234.50", then one closing character gives "1234.50".
					String method = payMethod.substring(6, payMethod.length() - 1).replaceAll(",", "");
					try {
						float amt = Float.parseFloat(transAmt);
						float rest = Float.parseFloat(method);
						// A balance below the amount ignores the tap and leaves the dialog open. A
						// parse failure is only printed, and the flow falls through to the
						// password dialog.
						if (rest < amt) {
							return;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
			viewDialogDissmiss();
			showPayPasswordDialg();
		} else {
			viewDialogDissmiss();
			// The add-card screen is started for a result with request code
			// DialogUtil.NEWBINDCARD.
			Intent intent = new Intent();
			intent.setClass(context, NewAddBankCardActivity.class);
			context.startActivityForResult(intent, DialogUtil.NEWBINDCARD);
		}
	}
	
	private void showPayPasswordDialg(){
		// 没输入支付密码
		showPayPasswordDialg("01", bankId, "请输入交易密码", "\u00A5"+ DoubleUtil.formatTosepara(transAmt), payMethod, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelLoading();
				viewDialogDissmiss();
				queryBindCardSecurity();
			}
		}, this);
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Waits until at least six characters have been typed.
		if (s == null || s.length() < 6) {
			return ;
		}
		cancelLoading();
		transPwd = s.toString();
		// Clears the rebind data and auth code from any earlier attempt so that stale values are
		// not sent.
		isNeedReBind = null;
		bankPhone = null;
		acctDate = null;
		sysSeqId = null;
		gateId = null;
		smsSeq = null;
		authCode = null;
		// Wallet payments skip the rebind check and pay directly.
		if (!"wallet".equals(bankId)) {
			queryIsNeedReBindCardThreeDes(true);
		} else {
			neatPayTransThreeDes();
		}
	}

	/**
	 * Empty; required by TextWatcher, since only afterTextChanged is used.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {

	}
}
