/*
 * Runs one payment through a shared singleton: pay stores the caller's activity, listener,
 * transaction type and formatted amount, then asks the server for the default pay method. Replies
 * arrive in onSucess and are routed by request tag. A usable default goes into a trade-password
 * dialog; otherwise the add-card flow opens. From that dialog the user can load the full
 * bound-card list and pick an entry, or open NewAddBankCardActivity from its last row. Once six
 * password characters are typed, the selection and password go to the listener. All steps share
 * the instance's fields, so a second pay call overwrites the first one's state.
 */
package com.brasadex.wisdomtree.service;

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

import framework.app.BaseActivity;
import framework.util.JsonUtil;
import framework.znet.HttpConfig;
import framework.znet.InterfaceConfig;
import framework.znet.ZZAllService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OldBrasadexPay extends BrasadexService implements
		AdapterView.OnItemClickListener, TextWatcher {

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile OldBrasadexPay payer;
	/**
	 * onPayFinish receives payId, payMethod, bankId and transPwd; onChangedCard receives the same
	 * keys without transPwd.
	 */
	public interface OnPayResultListener {
		void onPayFinish(Map<String, String> resultHash);

		void onChangedCard(Map<String, String> resultHash);
	}
	protected String transPwd;
	private OnPayResultListener onPayResultListener;

	private String transAmt;
	private String transType;
	private String payId;
	private String payMethod;
	private String bankId;
	private OldBrasadexPay() {

	}

	public static OldBrasadexPay getInstance() {
		if (payer == null) {
			synchronized (OldBrasadexPay.class) {
				if (payer == null) {
					payer = new OldBrasadexPay();
				}
			}
		}
		return payer;
	}
 
	/**
	 * Entry point; it must run before any other step, because the queries read context, transType
	 * and transAmt from these fields.
	 */
	public void pay(BaseActivity context, String transType,
 		String transAmt, OnPayResultListener listener) {
		this.context = context;
		this.onPayResultListener = listener;
 		this.transType = transType;
 		this.transAmt = DoubleUtil.formet2Double(transAmt);
		Screen.initScreen(context);
 		queryPayMethodThreeDes();
	}

	public void queryPayMethodThreeDes() {
 		Map<String, Object> request = new HashMap<String, Object>();

		request.put("usrMp", HttpConfig.UsrMp);
 		request.put("transAmt", transAmt);
 		request.put("transType", transType);
 		request.put("token", UserInfo.getInstance(context).getToken());
		showLoading("正在获取数据，请稍候...", false);
		// The logged copy drops the token, so the request sent to the server keeps it while the
		// log does not show it.
		Map<String, Object> logRequest = new HashMap<String, Object>(request);
		logRequest.remove("token");
		LogUtil.w(JsonUtil.objetcToJson(logRequest));
		ZZAllService.sharedInstance().toService("queryPayMethodThreeDes",
				request, serviceHelperDelegate,
				InterfaceConfig.HttpHelperTag.QUERYPAYMETHODTHREEDES);
 	}

	// 查询已绑定的支付方式列表
	private void queryBindCardSecurity() {
 		Map<String, Object> request = new HashMap<String, Object>();

		request.put("usrMp", HttpConfig.UsrMp);
		request.put("transType", transType);
		// With no amount set, the card-list query sends 0.01 instead.
		if(TextUtils.isEmpty(this.transAmt)){
			request.put("transAmt", "0.01");	
		}else{
			request.put("transAmt", this.transAmt);
		}
		request.put("token", UserInfo.getInstance(context).getToken());
 
		showLoading("正在获取数据，请稍候...", false);
		Map<String, Object> logRequest = new HashMap<String, Object>(request);
		logRequest.remove("token");
		LogUtil.w(JsonUtil.objetcToJson(logRequest));
		ZZAllService.sharedInstance().toService("queryNewBindCardThreeDes",
				request, serviceHelperDelegate,
				InterfaceConfig.HttpHelperTag.QUERYNEWBINDCARDTHREEDES);

	}

	@Override
	public void onSucess(InterfaceConfig.HttpHelperTag tag, Object responseObj) {
		super.onSucess(tag, responseObj);
		// response is the map inherited from BrasadexService; the handlers below read it, not
		// responseObj.
		LogUtil.w(response.toString());
		switch (tag) {
		case QUERYPAYMETHODTHREEDES:
			dearWithQueryPayMethod();
			break;

		case QUERYNEWBINDCARDTHREEDES:
			dearWithQueryBindCard();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailed(InterfaceConfig.HttpHelperTag tag, Object responseObj) {
		super.onFailed(tag, responseObj);
		viewDialogDissmiss();
		// Shows the server's respMsg; if that key is absent, string concatenation shows the text
		// null.
		showDialogOK(""+ response.get("respMsg") );
	}

	private void dearWithQueryPayMethod() {
		if (response.containsKey("transStat")
				&& response.containsKey("respMsg")) {
 			// Only a transStat of S continues; any other status shows the server's message.
 			if ("S".equals(response.get("transStat")) ) {
				queryBindCardResult();
			} else {
				showDialogOK(""+ response.get("respMsg") );
			}
		} else {
			showDialogOK("网络或系统错误" );
		}
	}
	private void queryBindCardResult(){
		// Without payFlag Y, a missing result map, or any exception while reading it, the user is
		// sent to add a bank card.
		if(response != null && response.containsKey("payFlag") && "Y".equals(response.get("payFlag"))){
 			try{
 				Map<String, String> queryBindCardResultMap = (Map<String, String>) response.get("queryBindCardResult");
				String  acctBalPayFlag,tbPayFlag;
				
				if(queryBindCardResultMap != null){
					acctBalPayFlag = (String) queryBindCardResultMap.get("acctBalPayFlag");
					tbPayFlag = (String) queryBindCardResultMap.get("tbPayFlag");
					bankId = queryBindCardResultMap.get("bankId");
					payId = queryBindCardResultMap.get("payId");
					payMethod = queryBindCardResultMap.get("payMethod"); 
					
					// With no bankId, wallet wins when both flags are Y, then tb; if neither is Y,
					// bankId stays empty or null.
					if(bankId ==null || bankId.length() == 0 ){
						if("Y".equals(acctBalPayFlag)){
							bankId = "wallet";
						}else if("Y".equals(tbPayFlag)){
							bankId = "tb";
						}
					}
					  
					showPayPasswordDialg();
				}else{
 					showAddBankCard(transType);
				}  
			}catch(Exception e){
				LogUtil.w(e);
				showAddBankCard(transType);
			}
		}else{
 			showAddBankCard(transType);
		}
	}
	
	private List<Map<String, String>> cardlist = new ArrayList<Map<String, String>>();

	@SuppressWarnings("unchecked")
	private void dearWithQueryBindCard() {
		if (response.containsKey("transStat") && response.containsKey("respMsg")) {
			if ("S".equals(response.get("transStat"))) {
				// Clears the previous list so reopening the chooser does not duplicate entries.
				cardlist.removeAll(cardlist);
				List<Map<String, String>> paramsList = (List<Map<String, String>>) response
						.get("queryBindCardResults");
				Map<String, String> map;
				HashMap<String, String> mmap;
				for (int i = 0; paramsList != null && i < paramsList.size(); i++) {
					map = paramsList.get(i);
					mmap = new HashMap<String, String>();
					// An entry with an empty or missing bankId is treated as wallet, which
					// onItemClick uses for its balance check.
					mmap.put("bankId", map.get("bankId") != null
							&& map.get("bankId").length() != 0 ? map
							.get("bankId") : "wallet");
					mmap.put("payId", map.get("payId"));
					mmap.put("payMethod", map.get("payMethod"));
					cardlist.add(mmap);
				}
				// This entry is always appended last, and onItemClick treats the last position as
				// add new card.
				HashMap<String, String> addNewCardHash = new HashMap<String, String>();
				addNewCardHash.put("payMethod", "添加新卡支付");
				cardlist.add(addNewCardHash);
				showExchangePayMethodDialg("", transAmt, "选择支付方式",
						cardlist, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								cancelLoading();
								viewDialogDissmiss();
							}
						}, this);
			} else {
				showDialogOK(""+response.get("respMsg"));
			}
		} else {
			showDialogOK("网络或系统错误");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Every position except the last selects a bound card; the last opens the add-card screen.
		if (position != cardlist.size() - 1) {

			payId = cardlist.get(position).get("payId");
			payMethod = cardlist.get(position).get("payMethod");
			bankId = cardlist.get(position).get("bankId");

			// 余额支付时从支付方式文字中取出余额，余额不足则不切换
			if ("wallet".equals(bankId) && payMethod != null
					&& payMethod.length() > 6) {
				String method = payMethod.substring(6,
						payMethod.length() - 1).replaceAll(",", "");
				float amt;
				float rest;
				try {
					amt = Float.parseFloat(transAmt);
					rest = Float.parseFloat(method);
					if (rest < amt) {
 						return;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}
			// The listener hears of the card change before the password dialog reopens with the
			// new selection.
			bindCardCallBack();
			viewDialogDissmiss();

			showPayPasswordDialg();

		} else {
			viewDialogDissmiss();
			Intent intent = new Intent();
			intent.setClass(context, NewAddBankCardActivity.class);
			intent.putExtra("transType", transType);
			// The result comes back to the caller's activity under the DialogUtil.BINDCARD request
			// code.
			context.startActivityForResult(intent, DialogUtil.BINDCARD);
		}
	}

 	private void showPayPasswordDialg() {
 		// This object is the dialog's TextWatcher, so typing the password drives afterTextChanged.
 		showPayPasswordDialg("", bankId, "请输入交易密码", "¥"
				+ DoubleUtil.formatTosepara(transAmt), payMethod,
				new View.OnClickListener() {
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
		// Waits until at least six characters are entered; shorter input does nothing.
		if (s == null || s.length() < 6) {
			return;
		}
 		cancelLoading();
		viewDialogDissmiss();
		hideInputFromWindow();

		transPwd = s.toString();
 		transPwd = s.toString();
 		// Sends the current selection with the password; the listener must be set by pay first.
 		payCallBack(); 
	}
 
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}
	
	private void bindCardCallBack(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("payId", payId);
		params.put("payMethod", payMethod);
		params.put("bankId", bankId); 
		onPayResultListener.onChangedCard(params);
	}
	private void payCallBack(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("payId", payId);
		params.put("payMethod", payMethod);
		params.put("bankId", bankId);
		params.put("transPwd", transPwd);
		onPayResultListener.onPayFinish(params);
	}
}
