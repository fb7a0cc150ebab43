/*
 * Runs a withdrawal screen: it loads the balance and default payout card, takes an amount, asks
 * for a transaction password and submits the withdrawal. Every request goes through ZZAllService
 * with serviceHelperDelegate, and onSucess sends each reply to a dearWith handler chosen by its
 * HttpHelperTag, reading the inherited response map. The chosen card is held in bankId, payId and
 * payMethod, which the card list, the panel and the withdrawal request all share. The balance
 * query must succeed before nextBtn can reach the password dialog, because it sets haveDefaultCard
 * and avlBal.
 */
package com.brasadex.wisdomtree.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasadex.wisdomtree.util.DialogUtil;
import com.brasadex.wisdomtree.util.DoubleUtil;
import com.brasadex.wisdomtree.util.LogUtil;
import com.brasadex.wisdomtree.util.ParseMulTo2Watcher;
import com.brasadex.wisdomtree.util.ResUtil;
import com.brasadex.wisdomtree.util.TransTypeUtil;
import com.brasadex.wisdomtree.util.UserInfo;

import framework.app.BaseActivity;
import framework.znet.HttpConfig;
import framework.znet.InterfaceConfig.HttpHelperTag;
import framework.znet.ZZAllService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity also acts as the password input's TextWatcher and the card list's item listener;
 * both are handed to base-class dialogs as the last argument.
 */
public class DrawCashActivity extends BaseActivity implements OnClickListener,
		TextWatcher, OnItemClickListener {

	private ImageView back, bankLogo;
	private TextView nextBtn, text_bankName, text_bankInfo;
	private LinearLayout addcardLinear, payInfoLinear;

	private EditText transAmt;
	private String bankId; // 银行ID
	private String payId; // 支付方式ID
	private String payMethod; // 支付方式名称

	private String transPwd;
	/**
	 * Kept as text and parsed again on every nextBtn press to cap the amount.
	 */
	private String avlBal; // 余额
	/**
	 * Rebuilt on each card-list reply; its last entry is always the add-new-card item, which
	 * onItemClick detects by position.
	 */
	private List<Map<String, String>> cardlist = new ArrayList<Map<String, String>>();
	protected Map<String, String> params;
	
	/**
	 * Set only once a card is known; while false, nextBtn opens the add-card flow instead of the
	 * password dialog.
	 */
	private boolean haveDefaultCard;
	/**
	 * True only when the card list was opened from the password dialog, so picking a card reopens
	 * that dialog.
	 */
	private boolean isShowPayDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();

		// The balance and card load only starts when permissionValiidate returns false; the same
		// gate guards nextBtn, the add-card panel and onActivityResult.
		if (!permissionValiidate(TransTypeUtil.DRAWCASH, true, true)) {
			queryForAcctCashThreeDes();
		}
	}

	private void initView() {
		int contentID = ResUtil.getLayoutID(this,
				"brasadex_activity_draw_cash");
		setContentView(contentID);

		back = (ImageView) findViewById(ResUtil.getWidgetID(this,
				"back"));
		nextBtn = (TextView) findViewById(ResUtil.getWidgetID(
				this, "nextBtn"));
		bankLogo = (ImageView) findViewById(ResUtil.getWidgetID(
				this, "bankLogo"));
		text_bankName = (TextView) findViewById(ResUtil.getWidgetID(
				this, "text_bankName"));
		text_bankInfo = (TextView) findViewById(ResUtil.getWidgetID(
				this, "text_bankInfo"));
		addcardLinear = (LinearLayout) findViewById(ResUtil
				.getWidgetID(this, "recharge_addcardLinear"));
		payInfoLinear = (LinearLayout) findViewById(ResUtil.getWidgetID(
				this, "recharge_payInfoLinear"));
		transAmt = (EditText) findViewById(ResUtil.getWidgetID(this,
				"recharge_amt"));

		transAmt.addTextChangedListener(new ParseMulTo2Watcher());
		// Turning off long click keeps the long-press menu from opening on the amount field.
		transAmt.setLongClickable(false);

		back.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		addcardLinear.setOnClickListener(this);
		payInfoLinear.setOnClickListener(this);
		// A second watcher of the same type also enables nextBtn only while the field has text,
		// and swaps its background colour to match.
		transAmt.addTextChangedListener(new ParseMulTo2Watcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
				if (TextUtils.isEmpty(s)) {
					nextBtn.setEnabled(false);
					nextBtn.setBackgroundColor(ResUtil.getColor(DrawCashActivity.this, "brasadex_bt_color_enable"));
				} else {
					nextBtn.setEnabled(true);
					nextBtn.setBackgroundColor(ResUtil.getColor(DrawCashActivity.this, "brasadex_bt_color"));
				}
			}

		});
	}

	/**
	 * Starts the chain: its reply goes to dearWithQueryForAcctcash, which fills in the card panel
	 * and the balance hint.
	 */
	private void queryForAcctCashThreeDes() {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("usrMp", HttpConfig.UsrMp);
		request.put("token", UserInfo.getInstance(this).getToken());

		showLoading("加载中，请稍候", false);

		ZZAllService.sharedInstance().toService(
				"queryForAcctCashThreeDes", request,
				serviceHelperDelegate, HttpHelperTag.QUERYFORACCTCASHTHREEDES);

	}

	/**
	 * 查询绑定银行卡
	 */
	private void queryBindCardThreeDes() {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("usrMp", HttpConfig.UsrMp);
		request.put("cardType", "D");
		request.put("isAcctBalPay", "N");
		request.put("token", UserInfo.getInstance(this).getToken());
		
		showLoading("加载中，请稍候", false);

		ZZAllService.sharedInstance().toService(
				"queryBindCardThreeDes", request,
				serviceHelperDelegate, HttpHelperTag.QUERYBINDCARDTHREEDES);
	}

	/**
	 * The amount is formatted by DoubleUtil before sending; transPwd must already be set by
	 * afterTextChanged.
	 */
	private void acctCashThreeDes() {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("ordId", getOrderId());
		request.put("usrMp", HttpConfig.UsrMp);
		request.put("acctType", "BASE");
		request.put("transAmt",
				DoubleUtil.formet2Double(transAmt.getText().toString()));
		request.put("payId", payId);
		request.put("transPwd", transPwd);
		request.put("token", UserInfo.getInstance(this).getToken());

		showLoading("正在取现，请稍候", false);

		ZZAllService.sharedInstance().toService(
				"acctCashThreeDes", request,
				serviceHelperDelegate, HttpHelperTag.ACCTCASHTHREEDES);

	}

	@Override
	public void onSucess(HttpHelperTag tag, Object responseObj) {

		LogUtil.w(response.toString());

		super.onSucess(tag, responseObj);

		// The tag picks the handler for the request that produced this reply; other tags are
		// ignored.
		switch (tag) {
		case QUERYBINDCARDTHREEDES:
			dearWithQueryBindCard();
			break;
		case QUERYFORACCTCASHTHREEDES:
			dearWithQueryForAcctcash();
			break;
		case ACCTCASHTHREEDES:
			dearWithAcctCashThreeDes();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailed(HttpHelperTag tag, Object responseObj) {

		super.onFailed(tag, responseObj);

		// On any failure the open dialog is closed and the server's respMsg is shown as is.
		viewDialogDissmiss();
		showDialogOK(response.get("respMsg") + "");

	}

	private void dearWithAcctCashThreeDes() {
		viewDialogDissmiss();
		// Replies without both transStat and respMsg get a generic network error message.
		if (response.containsKey("transStat")
				&& response.containsKey("respMsg")) {
			// "S" and "P" lead to the same result screen, which receives the apply time, arrival
			// time and formatted amount, and this screen closes.
			if ("S".equals(response.get("transStat"))) {
				Intent intent = new Intent();
				intent.putExtra("applyTime", response.get("applyTime") + "");
				intent.putExtra("arriveTime", response.get("arriveTime") + "");
				intent.putExtra("myAmt", DoubleUtil.formet2Double(transAmt
						.getText().toString()));
				intent.setClass(this, DrawCashResultActivity.class);
				startActivity(intent);
				finish();
			} else if ("T".equals(response.get("transStat"))) {
				showForgetPwdDialog(response.get("respMsg")+"", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showPayPasswordDialg();
					}
				});
			} else if ("P".equals(response.get("transStat"))) {
				Intent intent = new Intent();
				intent.putExtra("applyTime", response.get("applyTime") + "");
				intent.putExtra("arriveTime", response.get("arriveTime") + "");
				intent.putExtra("myAmt", DoubleUtil.formet2Double(transAmt
						.getText().toString()));
				intent.setClass(this, DrawCashResultActivity.class);
				startActivity(intent);
				finish();
			} else {
				showDialogOK(response.get("respMsg") + "");
			}
		} else {
			showDialogOK("网络或系统错误");
		}
	}

	/** 查询当前用户余额 */
	private void dearWithQueryForAcctcash() {
		if (response.containsKey("transStat")
				&& response.containsKey("respMsg")) {
			// Only a successful reply is read for the card and balance; any other status shows
			// respMsg.
			if ("S".equals(response.get("transStat"))) {
				queryBindCardResult();
			} else {
				showDialogOK(response.get("respMsg") + "");
			}
		} else {
			showDialogOK("网络或系统错误");
		}
	}

	/**
	 * A reply with haveCard "Y" fills the card panel and the balance hint; a missing flag or a
	 * failed cast of queryBindCardResult shows the add-card panel and, when permitted, the
	 * add-card prompt.
	 */
	private void queryBindCardResult() {
		if (response != null && response.containsKey("haveCard")
				&& "Y".equals(response.get("haveCard"))) {
			haveDefaultCard = true;
			try {
				Map<String, String> queryBindCardResultMap = (Map<String, String>) response
						.get("queryBindCardResult");
				if (queryBindCardResultMap != null) {
					// An empty or missing bankId is stored as "wallet", the same rule the card
					// list uses.
					bankId = queryBindCardResultMap.get("bankId") == null
							|| queryBindCardResultMap.get("bankId").length() == 0 ? "wallet"
							: queryBindCardResultMap.get("bankId");
					payId = queryBindCardResultMap.get("payId");
					payMethod = queryBindCardResultMap.get("payMethod");
					showPayCardInfo();
				}
				// The hint is set even when no card map came back, as long as haveCard was "Y".
				avlBal = response.get("avlBal") + "";
				transAmt.setHint("本次最高可转出" + avlBal + "元");
			} catch (Exception e) {
				LogUtil.w(e);
				haveDefaultCard = false;
				
				addcardLinear.setVisibility(View.VISIBLE);
				payInfoLinear.setVisibility(View.GONE);
				
				if (!permissionValiidate(TransTypeUtil.DRAWCASH, true, true)) {
					showAddBankCard(TransTypeUtil.DRAWCASH);
				}
			}
		} else {
			addcardLinear.setVisibility(View.VISIBLE);
			payInfoLinear.setVisibility(View.GONE);
			
			if (!permissionValiidate(TransTypeUtil.DRAWCASH, true, true)) {
				showAddBankCard(TransTypeUtil.DRAWCASH);
			}
		}
	}

	private void showPayCardInfo() {

		// Wallet entries show payMethod unchanged; bank cards split it by position.
		if (bankId == null || bankId.length() == 0 || "wallet".equals(bankId)) {
			text_bankName.setText("钱包");
			text_bankInfo.setText(payMethod);
		} else {
			// For a payMethod such as "Bank(1234)" (length 10) this shows the characters from 5 to
			// 8, "1234", and the name is characters 0 to 3, "Bank".
			text_bankInfo.setText("尾号"
					+ payMethod.substring(payMethod.length() - 5,
							payMethod.length() - 1));
			text_bankName.setText(payMethod.substring(0,
					payMethod.length() - 6));
		}
		findBankicon(bankLogo, bankId);

		addcardLinear.setVisibility(View.GONE);
		payInfoLinear.setVisibility(View.VISIBLE);
	}

	private void dearWithQueryBindCard() {
		if (response.containsKey("transStat")
				&& response.containsKey("respMsg")) {
			if ("S".equals(response.get("transStat"))) {
				// Clearing first stops repeated openings from piling up duplicate entries.
				cardlist.clear();
				List<Map<String, String>> params = (List<Map<String, String>>) response
						.get("queryBindCardResults");
				for (int i = 0; params != null && i < params.size(); i++) {
					Map<String, String> map = params.get(i);
					HashMap<String, String> mmap = new HashMap<String, String>();
					mmap.put("bankId", map.get("bankId") == null
							|| map.get("bankId").length() == 0 ? "wallet" : map
							.get("bankId"));
					mmap.put("payId", map.get("payId"));
					mmap.put("payMethod", map.get("payMethod"));
					cardlist.add(mmap);
				}
				// The sentinel carries only payMethod, so it must stay last for onItemClick's
				// position check.
				HashMap<String, String> addNewCardHash = new HashMap<String, String>();
				addNewCardHash.put("payMethod", "添加新卡支付");
				cardlist.add(addNewCardHash);
				// The cancel listener clears the loading state and closes the dialog without
				// changing the selection.
				showExchangePayMethodDialg(TransTypeUtil.DRAWCASH,
						DoubleUtil.formet2Double(transAmt.getText().toString()),
						"请选择银行卡", cardlist, new OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelLoading();
						viewDialogDissmiss();
					}
				},this);
			} else {
				showDialogOK(response.get("respMsg") + "");
			}
		} else {
			showDialogOK("网络或系统异常");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			hideInputFromwindow();
			finish();
		} else if (v == nextBtn) {
			if (!permissionValiidate(TransTypeUtil.DRAWCASH, true, true)) {
				if (haveDefaultCard) {
					if (!TextUtils.isEmpty(transAmt.getText().toString())) {
						// The amount is rejected when its formatted value is "0.00" or when the
						// raw text is greater than avlBal; both are parsed as doubles.
						if ("0.00".equals(DoubleUtil.formet2Double(transAmt
								.getText().toString()))) {
							showDialogOK("充值金额必须大于0元");
						} else if (Double.parseDouble(transAmt.getText()
								.toString()) > Double.parseDouble(avlBal)) {
							showDialogOK("输入金额不能超过" + avlBal + "元");
						} else {
							showPayPasswordDialg();
						}
					} else {
						showDialogOK("请输入取现金额");
					}
				} else {
					showAddBankCard(TransTypeUtil.DRAWCASH);
				}
			}
		} else if (v == addcardLinear) {
			if (!permissionValiidate(TransTypeUtil.DRAWCASH, true, true)) {
				Intent intent = new Intent();
				intent.setClass(this, NewAddBankCardActivity.class);
				intent.putExtra("transType", TransTypeUtil.DRAWCASH);
				startActivityForResult(intent, DialogUtil.NEWBINDCARD);
			}
		} else if (v == payInfoLinear) {
			// Cleared so that choosing a card from the panel only updates it and does not open the
			// password dialog.
			isShowPayDialog = false;
			queryBindCardThreeDes();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any text of six or more characters is taken as the full password and sends the
		// withdrawal at once.
		if (s != null && s.length() >= 6) {
			cancelLoading();
			transPwd = s.toString();
			acctCashThreeDes();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every position except the last is a real card; the last opens NewAddBankCardActivity.
		if (position != cardlist.size() - 1) {
			// The old selection is saved so that a refused wallet choice can be undone.
			String oldPayId = payId, oldPayMethod = payMethod, oldBankId = bankId;
			payId = cardlist.get(position).get("payId");
			payMethod = cardlist.get(position).get("payMethod");
			bankId = cardlist.get(position).get("bankId");

			
			if ("wallet".equals(bankId) && payMethod!=null && payMethod.length()>6) {
				// The balance is read from payMethod after its first six characters, without the
				// last one, with commas removed: "abcdef1,234.50)" gives 1234.50.
				String method = payMethod.substring(6,
						payMethod.length() - 1).replaceAll(",",
								"");
				
				try {
					float amt = Float.parseFloat(transAmt.getText()
							.toString());
					float rest = Float
							.parseFloat(method);

					// wallet balance too low: keep the dialog open
					if (rest < amt) {
						payId = oldPayId; payMethod = oldPayMethod; bankId = oldBankId;
						return;
					}
				} catch (NumberFormatException e) {
					// An amount or balance that cannot be parsed, such as an empty field, skips
					// the check and the choice is accepted.
					e.printStackTrace();
				}
			}

			haveDefaultCard = true;
			showPayCardInfo();
			viewDialogDissmiss();

			// The password dialog is only reopened when the list came from it and an amount is
			// present.
			if (isShowPayDialog) {
				if (!TextUtils.isEmpty(transAmt.getText().toString())) {
					showPayPasswordDialg();
				}
			}

		} else {
			viewDialogDissmiss();
			Intent intent = new Intent();
			intent.setClass(this, NewAddBankCardActivity.class);
			intent.putExtra("transType", TransTypeUtil.DRAWCASH);
			startActivityForResult(intent, DialogUtil.NEWBINDCARD);
		}
	}

	private void showPayPasswordDialg() {
		// Its change-card button closes this dialog and reloads the card list with isShowPayDialog
		// set, so the next pick returns here.
		showPayPasswordDialg(bankId, "请输入交易密码",
				"¥" + DoubleUtil.formatTosepara(transAmt.getText().toString()),
				payMethod, new OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelLoading();
						viewDialogDissmiss();
						isShowPayDialog = true;
						queryBindCardThreeDes();
					}
				}, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any request or result code, so returning from the add-card screen reloads the
		// balance and the default card.
		if (!permissionValiidate(TransTypeUtil.DRAWCASH, true, true)) {
			queryForAcctCashThreeDes();
		}
	}
}
