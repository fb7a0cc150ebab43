/*
 * Shows a payment code as both a CODE_128 barcode and a 200×200 QR image, refreshes it every 60
 * seconds and polls every 5 seconds until the server reports a completed payment. When started
 * without isMain "Y", onCreate stores the merchant id and phone from the intent and calls
 * queryIndexThreeDes, whose success saves the user's details and token and then calls
 * genScpTransCode; with isMain "Y" it goes straight to genScpTransCode. Every server reply comes
 * back through onSucess, which routes by tag to a dealWith/dearWith method that reads the shared
 * response map. The first successful code generation starts the timers, whose tasks post messages
 * to mHandler so that code refreshes and result queries run on the main thread. Changing the pay
 * method runs reqQueryBindCard, then the choice dialog, then onItemClick, then updateScp, then
 * dearWithUpdatescp; timers stop in onPause, onDestroy and tokenFailure and restart in onResume.
 */
package com.brasadex.wisdomtree.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.brasadex.wisdomtree.util.DialogUtil;
import com.brasadex.wisdomtree.util.DisplayUtil;
import com.brasadex.wisdomtree.util.LogUtil;
import com.brasadex.wisdomtree.util.ResUtil;
import com.brasadex.wisdomtree.util.TransTypeUtil;
import com.brasadex.wisdomtree.util.UserInfo;

import framework.app.BaseActivity;
import framework.util.JsonUtil;
import framework.znet.HttpConfig;
import framework.znet.InterfaceConfig;
import framework.znet.ZZAllService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * onClick serves the back button, the dialog's close image and the pay-method row, while
 * onItemClick serves the pay-method list shown by showExchangePayMethodDialg.
 */
public class BarCodePayActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	// 支付条形码
	private String code = "";
	private ImageView barcodepay_barcodeImageView;

	// 支付二维码
	private ImageView barcodepay_inviteImageView;

	/**
	 * Holds the last successful bind-card response, the same map that queryBindCardResults is read
	 * from.
	 */
	private Map<String, Object> data;
	private TextView barcodepay_code;
	/**
	 * Pay method id sent by updateScp; onItemClick sets it before the server confirms the change.
	 */
	private String payId;

	private LinearLayout barcodepay_exchangepayway_linear;

	/**
	 * Bound cards in server order followed by one extra "add new card" entry, so the last index
	 * always means adding a card rather than choosing one.
	 */
	private List<Map<String, String>> cardlist = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> queryBindCardResults = null;

	/**
	 * The select_ values hold the user's choice until updateScpThreeDes succeeds, and only then
	 * are they copied into payId, bankId and payMethod.
	 */
	private String select_payId, select_payMethod, payMethod;
	private String bankId, select_bankId;

	private ImageView barcodepay_Back;
	
	/**
	 * False until the first successful code generation; while false, genScpTransCode shows a
	 * loading dialog and a successful reply always starts the timers.
	 */
	private boolean isNotGenScpTransCodeFirst;

	/**
	 * Opaque black in ARGB, used for dark barcode and QR modules.
	 */
	private static final int BLACK = 0xff000000;
	private static final int QR_WIDTH = 200;
	private static final int QR_HEIGHT = 200;

	// 支付方式
	private ImageView barcodepay_paywayImg;
	private TextView barcodepay_paywayTextview;
	private LinearLayout barcodepay_contentLinear;

	// 刷新频率定时
	private Timer code_timer;
	private TimerTask code_tmerTask;

	/**
	 * Checked inside the timer tasks; stopTimer clears them before cancelling, so a task already
	 * running posts no further message.
	 */
	private boolean iscodeTimeropen = true, payquery_timeropen = true;
	private Timer payquery_timer;
	private TimerTask payquery_timerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResUtil.getLayoutID(this, "brasadex_activity_bar_code_pay"));

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Sets the window to full brightness while the payment code is on screen.
		lp.screenBrightness = 1;
		getWindow().setAttributes(lp);

		init();
		
		// Any value other than "Y", including a missing extra, takes the login path that first
		// fetches user info.
		if (!"Y".equals(getIntent().getStringExtra("isMain"))) {
			initMain();
		} else {
			genScpTransCode();
		}
	}

	private void initMain() {

		if (getIntent() != null) {

			if (!TextUtils.isEmpty(getIntent().getStringExtra("merId"))) {
				// The merchant id and phone go into static HttpConfig fields that every request in
				// this class reads as usrMp.
				HttpConfig.MERID = getIntent().getStringExtra("merId");
			} else {
				// Finishing and returning here means no request is sent without a merchant id.
				showToast(this, "商户号不能为空", 200);
				finish();
				return;
			}

			if (!TextUtils.isEmpty(getIntent().getStringExtra("usrMp"))) {
				HttpConfig.UsrMp = getIntent().getStringExtra("usrMp");
			} else {
				showToast(this, "手机号码不能为空", 200);
				finish();
				return;
			}

			queryIndexThreeDes();
		}
	}

	private void init() {

		barcodepay_Back = (ImageView) findViewById(ResUtil.getWidgetID(
				this, "barcodepay_Back"));
		barcodepay_barcodeImageView = (ImageView) findViewById(ResUtil
				.getWidgetID(this, "barcodepay_barcodeImageView"));
		barcodepay_inviteImageView = (ImageView) findViewById(ResUtil
				.getWidgetID(this, "barcodepay_inviteImageView"));
		barcodepay_code = (TextView) findViewById(ResUtil.getWidgetID(
				this, "barcodepay_code"));

		barcodepay_exchangepayway_linear = (LinearLayout) findViewById(ResUtil
				.getWidgetID(this, "barcodepay_exchangepayway_linear"));

		barcodepay_paywayImg = (ImageView) findViewById(ResUtil.getWidgetID(
				this, "barcodepay_paywayImg"));
		barcodepay_paywayTextview = (TextView) findViewById(ResUtil
				.getWidgetID(this, "barcodepay_paywayTextview"));
		barcodepay_contentLinear = (LinearLayout) findViewById(ResUtil
				.getWidgetID(this, "barcodepay_contentLinear"));

		barcodepay_exchangepayway_linear.setOnClickListener(this);
		barcodepay_Back.setOnClickListener(this);
	}
	
	private void startTimer(){
		
		// Stopping first means a second call, such as from onResume and then from the first code
		// reply, replaces the old timer pair instead of running two pairs.
		stopTimer();
		iscodeTimeropen = true;
		payquery_timeropen = true;
		
		code_timer = new Timer();
		
		code_tmerTask = new TimerTask() {
			public void run() {
				if (iscodeTimeropen) {
					Message message = Message.obtain();
					message.what = 1;
					mHandler.sendMessage(message);
				}
			}
		};

		payquery_timer = new Timer();
		payquery_timerTask = new TimerTask() {
			public void run() {
				if (payquery_timeropen) {
					Message message = Message.obtain();
					message.what = 2;
					mHandler.sendMessage(message);
				}

			}
		};
		
		// 每隔60秒刷新支付码，每隔5秒查询交易结果
		code_timer.schedule(code_tmerTask, 60000, 60000);
		// The first poll comes 5 seconds after start and the first code refresh 60 seconds after
		// start; both then repeat at the same interval.
		payquery_timer.schedule(payquery_timerTask, 5000, 5000);
	}
	
	private void stopTimer(){
		
		// Each timer is nulled after cancelling, which lets onResume and dealWithGenscptranscode
		// treat a null code_timer as "timers stopped".
		if (code_timer != null) {
			iscodeTimeropen = false;
			code_timer.cancel();
			code_tmerTask.cancel();
			
			code_timer = null;
			code_tmerTask = null;
		}

		if (payquery_timer != null) {
			payquery_timeropen = false;
			payquery_timer.cancel();
			payquery_timerTask.cancel();
			
			payquery_timer = null;
			payquery_timerTask = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Restarts polling after onPause stopped it; the null check avoids resetting timers that
		// are already running.
		if(HttpConfig.tokenEnable == true && code_timer == null){
			startTimer();
		}
	}
	
	
	@Override
	public void tokenFailure() {
		super.tokenFailure();
		stopTimer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		//关闭计时器
		stopTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//关闭计时器
		stopTimer();
	}

	/**
	 * Timer tasks run on background threads, so they only post a message here, and requests and
	 * view updates happen on the thread that created this Handler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			// 刷新支付码
			case 1:
				// 生成支付码
				genScpTransCode();
				break;

			// 轮询查询交易结果
			case 2:
				queryScpResult();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Sends only the phone number; its reply is handled by dealWithQueryIndex under the
	 * QUERYINDEXTHREEDES tag.
	 */
	public void queryIndexThreeDes() {

		// 设置参数
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("usrMp", HttpConfig.UsrMp);
		
		LogUtil.w(JsonUtil.objetcToJson(request));
		
		ZZAllService.sharedInstance().toService(
				"queryIndexThreeDes", request,
				serviceHelperDelegate,
				InterfaceConfig.HttpHelperTag.QUERYINDEXTHREEDES);
	}

	// 轮询查询二维码交易结果
	private void queryScpResult() {
		 
		//请求查询二维码交易结果
		int phonewidth = this.getWindowManager().getDefaultDisplay().getWidth();
		// 设置参数
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("usrMp", HttpConfig.UsrMp);
		// Sends the screen width in pixels as a decimal string, e.g. a 1080-pixel-wide display
		// sends "1080".
		request.put("pictureSize", new StringBuilder().append(phonewidth).toString());   //手机屏幕宽度
		request.put("token", UserInfo.getInstance(this).getToken());

		ZZAllService.sharedInstance().toService(
				"queryScpResultThreeDes", request,
				serviceHelperDelegate,
				InterfaceConfig.HttpHelperTag.QUERYSCPRESULTTHREEDES);

	}

	// 生成支付码
	private void genScpTransCode() {
		// 设置参数
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("usrMp", HttpConfig.UsrMp);
		request.put("token", UserInfo.getInstance(this).getToken());

		// Only the first fetch shows a loading dialog, so the 60-second refreshes replace the code
		// without interrupting the user.
		if (!isNotGenScpTransCodeFirst) {
			showLoading("正在获取数据，请稍候", false);
		}
		ZZAllService.sharedInstance().toService(
				"genScpTransCodeThreeDes", request,
				serviceHelperDelegate,
				InterfaceConfig.HttpHelperTag.GENSCPTRANSCODETHREEDES);
	}

	@Override
	public void onSucess(InterfaceConfig.HttpHelperTag tag, Object responseObj) {
		super.onSucess(tag, responseObj);

		// Every branch reads the response map rather than responseObj.
		switch (tag) {

		// 处理用户信息
		case QUERYINDEXTHREEDES:
			dealWithQueryIndex();
			break;

		// 查询绑定卡
		case QUERYBINDCARDTHREEDES:
			dearWithQueryBindCard();
			break;

		// 获取条形码二维码
		case GENSCPTRANSCODETHREEDES:
			dealWithGenscptranscode();
			break;

		// 更换默认卡
		case UPDATESCPTHREEDESS:
			dearWithUpdatescp();
			break;

		// 轮询
		case QUERYSCPRESULTTHREEDES:
			dearWithQueryscpresult();
			break;

		default:
			break;
		}
	}

	// 扫码付款，查询结果
	private void dearWithQueryscpresult() {
		
		// Any status other than "S" is ignored, so polling goes on until a payment is reported.
		if ("S".equals(response.get("transStat"))) {
			Intent intent = new Intent();
			LogUtil.w(response.toString());

			// The result screen gets each field of scpResultLog as a separate string extra under
			// the same key name.
			Map<String, String> scpResultLogMap = (Map<String, String>) response
					.get("scpResultLog");

			intent.putExtra("oppSide", scpResultLogMap.get("oppSide"));
			intent.putExtra("tradeDesc", scpResultLogMap.get("tradeDesc"));
			intent.putExtra("transAmt", scpResultLogMap.get("transAmt"));
			intent.putExtra("transStat", scpResultLogMap.get("transStat"));
			intent.putExtra("transStatDesc", scpResultLogMap
					.get("transStatDesc"));
			intent.putExtra("disAmt", scpResultLogMap.get("disAmt"));
			intent.putExtra("transDate", scpResultLogMap.get("transDate"));
			intent.putExtra("transSeqId", scpResultLogMap.get("transSeqId"));
			intent.putExtra("advName", scpResultLogMap.get("advName"));
			intent.putExtra("subsidyAmt", scpResultLogMap.get("subsidyAmt"));
			intent.putExtra("advImageUrl2", scpResultLogMap.get("advImageUrl2"));
			intent.putExtra("advImageHref2", scpResultLogMap
					.get("advImageHref2"));
			intent.putExtra("couponsRealAmt", scpResultLogMap
					.get("couponsRealAmt"));
			intent.putExtra("couponsId", scpResultLogMap.get("couponsId"));
			intent.putExtra("stat", scpResultLogMap.get("stat"));
			intent.putExtra("couponsName", scpResultLogMap.get("couponsName"));
			intent.putExtra("faceValue", scpResultLogMap.get("faceValue"));
			intent.putExtra("couponsModus", scpResultLogMap.get("couponsModus"));
			intent.putExtra("validDate", scpResultLogMap.get("validDate"));
			intent.putExtra("useCond", scpResultLogMap.get("useCond"));
			intent.putExtra("merCustName", scpResultLogMap.get("merCustName"));
			intent.putExtra("clickUrl", scpResultLogMap.get("clickUrl"));

			intent.setClass(BarCodePayActivity.this,
					BarCodePayResultActivity.class);
			startActivity(intent);
			// Finishing triggers onPause and onDestroy, which stop both timers so no further polls
			// are sent.
			finish();
		}
	}

	// 处理用户信息
	private void dealWithQueryIndex() {

		// Both keys must be present; otherwise the reply is treated as a network or system error.
		if (response.containsKey("transStat")
				&& response.containsKey("respMsg")) {
			if ("S".equals(response.get("transStat"))) {

				// 插入用户数据
				UserInfo.getInstance(BarCodePayActivity.this).setAcctBal(
						"" + response.get("acctBal"));
				UserInfo.getInstance(BarCodePayActivity.this).setAvlBal(
						"" + response.get("avlBal"));
				UserInfo.getInstance(BarCodePayActivity.this).setToken(
						"" + response.get("token"));
				UserInfo.getInstance(BarCodePayActivity.this).setHaveIdChk(
						"Y".equals("" + response.get("haveIdChk")));
				UserInfo.getInstance(BarCodePayActivity.this).setHaveTransPwd(
						"Y".equals("" + response.get("haveTransPwd")));

				UserInfo.getInstance(BarCodePayActivity.this).setUsrName(
						"" + response.get("usrName"));
				UserInfo.getInstance(BarCodePayActivity.this).setCertId(
						"" + response.get("certId"));
				UserInfo.getInstance(BarCodePayActivity.this).setCustId(
						"" + response.get("custId"));
				UserInfo.getInstance(BarCodePayActivity.this).setBindCardCount(
						response.get("bindCardCount") + "");
				UserInfo.getInstance(BarCodePayActivity.this).setTelphone(
						HttpConfig.UsrMp);
				
				//获取支付码
				genScpTransCode();

			} else {
				showDialogOK("" + response.get("respMsg"));
			}
		} else {
			showDialogOK("网络或系统错误");
		}
	}

	// 处理更换支付方式
	private void dearWithUpdatescp() {

		if ("S".equals(response.get("transStat"))) {
			// The displayed pay method changes only after the server accepts the update; on
			// failure the old bankId and payMethod stay.
			payId = select_payId;
			bankId = select_bankId;
			payMethod = select_payMethod;

			// 改变页面信息
			changeViewInfo();
		} else {
			showDialogOK("" + response.get("respMsg"));
		}
	}

	// 绑定卡查询
	private void dearWithQueryBindCard() {

		if (response.containsKey("transStat")
				&& response.containsKey("respMsg")) {

			if ("S".equals(response.get("transStat"))) {

				// Empties cardlist, so repeated opening of the dialog does not pile up entries.
				cardlist.removeAll(cardlist);
				data = response;
				queryBindCardResults = (List<Map<String, String>>) data
						.get("queryBindCardResults");

				// A missing or empty bankId is rewritten as "wallet" inside the response maps
				// themselves, so the dialog shows the balance icon for that entry.
				for (int i = 0; queryBindCardResults != null && i < queryBindCardResults.size(); i++) {
					queryBindCardResults
							.get(i)
							.put("bankId",
									queryBindCardResults.get(i).get("bankId") == null
											|| queryBindCardResults.get(i).get(
													"bankId").length() == 0 ? "wallet"
											: queryBindCardResults.get(i).get(
													"bankId"));
				}

				if (queryBindCardResults != null)
					cardlist.addAll(queryBindCardResults);
				// This entry has only a payMethod label and no payId, and it must stay last
				// because onItemClick tests for the last position.
				HashMap<String, String> addNewCardHash = new HashMap<String, String>();
				addNewCardHash.put("payMethod", "添加新卡支付");
				cardlist.add(addNewCardHash);
				// 显示更换支付方式
				showExchangePayMethodDialg("更换支付方式",
						cardlist,
						BarCodePayActivity.this, BarCodePayActivity.this);

			} else {
				showDialogOK("" + response.get("respMsg"));
			}

		} else {
			showDialogOK("网络或系统错误");
		}

	}

	// 处理查询二维码

	private void dealWithGenscptranscode() {
		// 获取支付码

		if ("S".equals(response.get("transStat"))) {

			// The content area is made visible only after a successful code reply.
			barcodepay_contentLinear.setVisibility(View.VISIBLE);

			// 包含transCode、payId、bankId和payMethod
			code = "" + response.get("transCode");
			payId = "" + response.get("payId");
			bankId = "" + response.get("bankId");
			payMethod = "" + response.get("payMethod");

			barcodepay_code.setText(dealWithCode(code));

			// 生成一维码
			createOneDemCode();

			// 生成二维码
			createQRImage(code);

			// 改变界面信息
			changeViewInfo();

			// After the first success, a later reply restarts the timers only if they were
			// stopped, for example by tokenFailure.
			if (!isNotGenScpTransCodeFirst) {
				startTimer();
			} else {
				// 如果计时器为空 则重新初始化
				if(code_timer == null){
					startTimer();
				}
			}

			isNotGenScpTransCodeFirst = true;
		} else {
			showDialogOK("" + response.get("respMsg"));
		}
	}

	// 改变界面显示的银行信息
	private void changeViewInfo() {

		// 设置付款方式
		barcodepay_paywayTextview.setText(payMethod);

		// 如果有bankId则找到本地相对应的bankIc,如果没有bankId则是余额支付
		if (bankId == null || bankId.length() == 0) {
			findBankicon(barcodepay_paywayImg, "wallet");
		} else {
			findBankicon(barcodepay_paywayImg, bankId);
		}
	}

	// 处理支付码，每4位加入空格
	private String dealWithCode(String codeStr) {

		String result_code = "";

		// For "123456789012345678" the result is "1234  5678  9012  345678": three 4-digit groups
		// and the remainder, each gap two spaces; codes shorter than 18 characters give an empty
		// string.
		if (codeStr != null && codeStr.length() >= 18) {

			result_code = codeStr.substring(0, 4) + "  ";
			result_code = result_code + codeStr.substring(4, 8) + "  ";
			result_code = result_code + codeStr.substring(8, 12) + "  ";
			result_code = result_code
					+ codeStr.substring(12, codeStr.length());
		}

		return result_code;
	}

	// 生成一维码
	private void createOneDemCode() {
		try {
			if (code != null && code.length() > 0) {
				// Uses the screen width from DisplayUtil as the barcode width and a fixed height
				// of 300 pixels.
				Bitmap qrCodeBitmap = createQRCode(code, BarcodeFormat.CODE_128,
						(Integer)DisplayUtil.getPhoneResolution(this).get("screenWidth"), 300);
				barcodepay_barcodeImageView.setImageBitmap(qrCodeBitmap);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {

		// 返回
		if (v == barcodepay_Back) {
			finish();
		}
		// 消失
		else if (v.getId() == ResUtil.getWidgetID(this, "exchangepaymetholddialog_closeimg")) {
			viewDialogDissmiss();
		}
		// 更换支付方式
		else if (v == barcodepay_exchangepayway_linear) {
			// Loading the bound cards opens the choice dialog once the reply arrives in
			// dearWithQueryBindCard.
			reqQueryBindCard();
		}
	}

	// 修改选择卡
	private void updateScp() {

		// 设置参数
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("usrMp", HttpConfig.UsrMp);
		request.put("payId", payId);
		request.put("token", UserInfo.getInstance(this).getToken());

		showLoading("正在提交数据，请稍候", false);

		ZZAllService.sharedInstance().toService(
				"updateScpThreeDes", request,
				serviceHelperDelegate,
				InterfaceConfig.HttpHelperTag.UPDATESCPTHREEDESS);
	}

	// 绑定卡查询
	private void reqQueryBindCard() {

		Map<String, Object> request = new HashMap<String, Object>();
		request.put("usrMp", HttpConfig.UsrMp);

		request.put("cardType", "");
		request.put("isAcctBalPay", "Y");
		request.put("isTbPay", "N");
		request.put("token", UserInfo.getInstance(this).getToken());

		showLoading("正在获取数据，请稍候", false);

		ZZAllService.sharedInstance().toService(
				"queryBindCardThreeDes", request,
				serviceHelperDelegate,
				InterfaceConfig.HttpHelperTag.QUERYBINDCARDTHREEDES);
	}

	// 条形码
	private Bitmap createQRCode(String content, BarcodeFormat type, int width,
			int height) throws WriterException {
		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix matrix = new MultiFormatWriter().encode(content, type, width,
				height);
		// The bitmap takes its size from the matrix rather than from the requested width and
		// height.
		int width1 = matrix.getWidth();
		int height1 = matrix.getHeight();
		// A new int array is all zeros, which is fully transparent in ARGB, so only the dark
		// modules are painted and the gaps stay transparent; pixel (x, y) is at y * width1 + x,
		// e.g. (2, 1) in a 1080-wide matrix is index 1082.
		int[] pixels = new int[width1 * height1];
		for (int y = 0; y < height1; y++) {
			for (int x = 0; x < width1; x++) {
				if (matrix.get(x, y))
					pixels[y * width1 + x] = BLACK;

			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width1, height1,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width1, 0, 0, width1, height1);
		return bitmap;
	}

	// 生成二维码
	public void createQRImage(String url) {
		try {
			// 判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1) {
				return;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y))
						pixels[y * QR_WIDTH + x] = BLACK;
					else
						pixels[y * QR_WIDTH + x] = 0xffffffff;
				}
			}

			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

			barcodepay_inviteImageView.setImageBitmap(bitmap);

		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 更改支付方式
		viewDialogDissmiss();

		// The last row is the "add new card" entry; every other row is a bound card or the wallet.
		if (position != cardlist.size() - 1) {

			select_payId = cardlist.get(position)
					.get("payId");
			select_payMethod = cardlist.get(position)
					.get("payMethod");
			select_bankId = cardlist.get(position)
					.get("bankId");

			// 设置payId
			payId = cardlist.get(position)
					.get("payId");

			// 更新扫码付款选择支付方式
			updateScp();

		} else {
			Intent intent = new Intent();
			intent.setClass(BarCodePayActivity.this,
					NewAddBankCardActivity.class);
			intent.putExtra("transType", TransTypeUtil.BARCODE);
			// Opens card binding with the barcode transaction type instead of sending an update
			// request.
			startActivityForResult(intent, DialogUtil.BINDCARD);

		}

	}
}
