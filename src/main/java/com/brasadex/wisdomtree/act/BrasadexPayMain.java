/*
 * Payment home screen. onCreate loads the layout, binds the views, copies the merchant id and
 * phone number from the launching intent into static HttpConfig fields, and then requests home
 * data through ZZAllService under the QUERYINDEXTHREEDES tag. onSucess sends that tag to
 * dealWithQueryIndex, which fills the UserInfo singleton, saves it as JSON in the "userinfo"
 * preferences file, and refreshes the balance and bound-card count. Every button opens a
 * sub-screen with request code 1. onActivityResult runs the query again each time one returns. The
 * eye button masks or shows the balance and saves that choice in the "isShowMine" preferences
 * file.
 */
package com.brasadex.wisdomtree.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasadex.wisdomtree.swipcodewithcamera.SwipCodeWithCameraActivity;
import com.brasadex.wisdomtree.tickets.AllTicketsListActivity;
import com.brasadex.wisdomtree.util.Environment;
import com.brasadex.wisdomtree.util.LogUtil;
import com.brasadex.wisdomtree.util.ResUtil;
import com.brasadex.wisdomtree.util.SharedPrefUtil;
import com.brasadex.wisdomtree.util.TransTypeUtil;
import com.brasadex.wisdomtree.util.UserInfo;

import framework.app.BaseActivity;
import framework.util.JsonUtil;
import framework.znet.HttpConfig;
import framework.znet.InterfaceConfig;
import framework.znet.ZZAllService;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付首页
 */
public class BrasadexPayMain extends BaseActivity implements View.OnClickListener {
	// 我的账单
	private TextView btn_absentRecords;
	// 付款
	private RelativeLayout btn_fuKuan;
	// 扫码支付
	private RelativeLayout btn_saoMa;
	// 卡券
	private RelativeLayout btn_kaJuan;

	// 我的消费
	private LinearLayout btn_accountManagement;
	// 我的回报
	private RelativeLayout btn_myReturn;
	// 银行卡管理
	private RelativeLayout btn_presonalCard;
	// 充值
	private RelativeLayout btn_accountReCharge;
	// 取现
	private RelativeLayout btn_accountEnchashment;

	// 我的资产-眼
	private ImageView btn_personalEye;
	// 可用余额
	private TextView text_account_amt;
	// 绑定银行卡
	private TextView text_card_number;
	// 商户号
	private String merId;
	// 手机号
	private String usrMap;

	// 资产显示设置
	private SharedPrefUtil sp;
	// 是否显示资产
	private boolean isShowAsset;
	/**
	 * Holds the last balance from a successful query so the eye toggle can show it again after
	 * masking. It stays empty until the first query succeeds, so opening the eye before then shows
	 * a blank balance.
	 */
	private String acctBal = "";

	@Override
	// 初始化方法
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化Environment
		Environment.init(this);

		setContentView(ResUtil.getLayoutID(BrasadexPayMain.this,
				"brasadex_main"));
		// 获取控件
		findViewById();
		// 赋初始值
		initValue();
		// 请求服务器获取首页数据
		if (!isFinishing())
			queryIndexThreeDes();
	}

	// 赋值
	private void initValue() {
		// The visibility flag defaults to true, so the balance is shown until the user first
		// closes the eye.
		sp = new SharedPrefUtil(this, "isShowMine");
		isShowAsset = sp.getSharedBoolean("isShowAsset", true);

		// 是否获取商户号
		if (!TextUtils.isEmpty(getIntent().getStringExtra("merId"))) {
			merId = getIntent().getStringExtra("merId");
		} else {
			// On a missing merchant id, return skips the phone check and the HttpConfig
			// assignments. isFinishing() in onCreate is then true, so no query is sent.
			showToast(this, "商户号不能为空", 200);
			finish();
			return;
		}
		// 手机号
		if (!TextUtils.isEmpty(getIntent().getStringExtra("usrMap"))) {
			usrMap = getIntent().getStringExtra("usrMap");
		} else {
			showToast(this, "手机号码不能为空", 200);
			finish();
			return;
		}
		// HttpConfig赋值
		HttpConfig.UsrMp = usrMap;
		// Both values are written to static HttpConfig fields. queryIndexThreeDes reads the phone
		// number back from HttpConfig.UsrMp, so this must run before the query. When an extra is
		// empty the activity finishes before these assignments and onCreate sends no query.
		HttpConfig.MERID = merId;
	}

	// 获取控件
	private void findViewById() {
		// Widget ids are looked up by name at runtime through ResUtil. The casts assume the layout
		// declares these exact view types.
		btn_accountManagement = (LinearLayout) findViewById(ResUtil.getWidgetID(
				BrasadexPayMain.this, "btn_accountManagement"));
		btn_absentRecords = (TextView) findViewById(ResUtil.getWidgetID(
				BrasadexPayMain.this, "btn_absentRecords"));

		btn_saoMa = (RelativeLayout) findViewById(ResUtil.getWidgetID(
				BrasadexPayMain.this, "btn_saoMa"));
		btn_fuKuan = (RelativeLayout) findViewById(ResUtil.getWidgetID(
				BrasadexPayMain.this, "btn_fuKuan"));
		btn_kaJuan = (RelativeLayout) findViewById(ResUtil.getWidgetID(
				BrasadexPayMain.this, "btn_kaJuan"));

		btn_myReturn = (RelativeLayout) findViewById(ResUtil.getWidgetID(
				BrasadexPayMain.this, "btn_myReturn"));
		btn_presonalCard = (RelativeLayout) findViewById(ResUtil.getWidgetID(
				BrasadexPayMain.this, "btn_presonalCard"));
		btn_accountReCharge = (RelativeLayout) findViewById(ResUtil
				.getWidgetID(BrasadexPayMain.this, "btn_accountReCharge"));
		btn_accountEnchashment = (RelativeLayout) findViewById(ResUtil
				.getWidgetID(BrasadexPayMain.this, "btn_accountEnchashment"));

		text_account_amt = (TextView) findViewById(ResUtil.getWidgetID(
				BrasadexPayMain.this, "text_account_amt"));
		text_card_number = (TextView) findViewById(ResUtil.getWidgetID(
				BrasadexPayMain.this, "text_card_number"));
		btn_personalEye = (ImageView) findViewById(ResUtil.getWidgetID(
				BrasadexPayMain.this, "btn_personalEye"));
		// 设置监听器
		btn_accountManagement.setOnClickListener(this);
		btn_absentRecords.setOnClickListener(this);
		btn_saoMa.setOnClickListener(this);
		btn_fuKuan.setOnClickListener(this);
		btn_kaJuan.setOnClickListener(this);
		btn_myReturn.setOnClickListener(this);
		btn_presonalCard.setOnClickListener(this);
		btn_accountReCharge.setOnClickListener(this);
		btn_accountEnchashment.setOnClickListener(this);
		btn_personalEye.setOnClickListener(this);

	}

	/**
	 * Finishes without setting a result. Its public signature with a View parameter matches what
	 * an XML onClick attribute needs.
	 */
	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference. Every target is started with request code 1, and
		// onActivityResult ignores the code anyway.
		if (v == btn_absentRecords) {
			// 账单
			// 起跳到对应的页面
			toPageForResult(BillActivity.class, null, 1);
		} else if (v == btn_saoMa) {
			// The scanner opens only when permissionValiidate returns false. Scan passes true as
			// its first flag and bar-code pay passes false. Both pass "isMain" = "Y".
			if (!permissionValiidate(TransTypeUtil.SWIPCODE,
					true, true)) {
				// 扫一扫
				Bundle bundle = new Bundle();
				bundle.putString("isMain", "Y");
				toPageForResult(SwipCodeWithCameraActivity.class, bundle, 1);
			}
		} else if (v == btn_fuKuan) {
			if (!permissionValiidate(TransTypeUtil.BARCODE,
					false, true)) {
				Bundle bundle = new Bundle();
				bundle.putString("isMain", "Y");
				toPageForResult(BarCodePayActivity.class, bundle, 1);
			}
		} else if (v == btn_kaJuan) {
			// 卡券列表
			toPageForResult(AllTicketsListActivity.class, null, 1);
		} else if (v == btn_accountManagement) {
			// 跳转到账户消费记录
			toPageForResult(AccountRestDetailActivity.class, null, 1);
		} else if (v == btn_myReturn) {
			// 账户回报
			toPageForResult(ReturnPresentActivity.class, null, 1);
		} else if (v == btn_presonalCard) {
			// 我的银行卡
			Bundle bundle = new Bundle();
			// The bank-card screen receives the phone number under the key "usrMp", not "usrMap",
			// which is the name of this activity's own intent extra.
			bundle.putString("usrMp", usrMap);
			toPageForResult(BankCardManagerActivity.class, bundle, 1);
		} else if (v == btn_accountReCharge) {
			toPageForResult(RechargeActivity.class, null, 1);
		} else if (v == btn_accountEnchashment) {
			// 提现
			toPageForResult(DrawCashActivity.class, null, 1);
		} else if (v == btn_personalEye) {
			// 眼睛显块变化
			isShowAsset = isShowAsset ? false : true;
			changeShowEye(isShowAsset);
			sp.setSharedBoolean("isShowAsset", isShowAsset);

		}

	}

	/**
	 * The parameter shadows the field of the same name. For example, with acctBal "12.50", true
	 * shows "12.50" with the open-eye icon, and false shows "****" with the closed-eye icon.
	 */
	private void changeShowEye(boolean isShowAsset) {
		if (isShowAsset) {
			btn_personalEye.setImageResource(ResUtil.getDrawableID(
					BrasadexPayMain.this, "brasadex_main_personal_eyeopen"));
			text_account_amt.setText(""+acctBal);
		} else {
			btn_personalEye.setImageResource(ResUtil.getDrawableID(
					BrasadexPayMain.this, "brasadex_main_personal_eyeclose"));
			text_account_amt.setText("****");
		}
	}



	/**
	 * 查询首页信息 queryIndexThreeDes
	 */
	public void queryIndexThreeDes(){
		Map<String, Object> request = new HashMap<String, Object>();
		// The phone number is read from the static HttpConfig.UsrMp, which initValue sets, not
		// from the usrMap field.
		request.put("usrMp", HttpConfig.UsrMp);
		showLoading("正在获取数据，请稍候...", false);
		LogUtil.w(JsonUtil.objetcToJson(request));
		// The reply comes back through serviceHelperDelegate to onSucess, carrying the
		// QUERYINDEXTHREEDES tag.
		ZZAllService.sharedInstance().toService(
				"queryIndexThreeDes", request, serviceHelperDelegate,
				InterfaceConfig.HttpHelperTag.QUERYINDEXTHREEDES);
	}
	@Override
	public void onSucess(InterfaceConfig.HttpHelperTag tag, Object responseObj) {
		// dealWithQueryIndex reads the inherited response map, not responseObj. Other tags are
		// ignored here.
		super.onSucess(tag, responseObj);
		switch (tag) {
		case QUERYINDEXTHREEDES:
			dealWithQueryIndex();
			break;
		default:
			break;
		}
	}
	private void dealWithQueryIndex() {
		// A reply without both transStat and respMsg gets the generic network error. transStat "S"
		// counts as success, and any other value shows respMsg in a dialog.
		if(response.containsKey("transStat")  && response.containsKey("respMsg")){
			if("S".equals(response.get("transStat"))){
				
				// Concatenating with "" turns a missing key's null into the text "null", so each
				// setter always receives a String.
				acctBal =""+ response.get("acctBal");
				UserInfo.getInstance(BrasadexPayMain.this).setAcctBal(""+ response.get("acctBal"));//账户余额
				UserInfo.getInstance(BrasadexPayMain.this).setAvlBal(""+ response.get("avlBal"));//可用余额
				UserInfo.getInstance(BrasadexPayMain.this).setToken(""+ response.get("token"));//访问凭证
				// Both flags are true only when the field is exactly "Y". Any other value,
				// including a missing key, gives false.
				UserInfo.getInstance(BrasadexPayMain.this).setHaveIdChk("Y".equals(""+ response.get("haveIdChk"))?true:false);//是否上传身份证照片
				UserInfo.getInstance(BrasadexPayMain.this).setHaveTransPwd("Y".equals(""+ response.get("haveTransPwd"))?true:false);//是否设置交易密码
				UserInfo.getInstance(BrasadexPayMain.this).setUsrName(""+ response.get("usrName"));//真实姓名
				UserInfo.getInstance(BrasadexPayMain.this).setCertId(""+ response.get("certId"));//身份证号码
				UserInfo.getInstance(BrasadexPayMain.this).setCustId(""+ response.get("custId"));//客户号
				UserInfo.getInstance(BrasadexPayMain.this).setBindCardCount( ""+ response.get("bindCardCount"));//绑定银行卡的数目
				// The telephone is taken from the intent's phone number, not from the reply.
				UserInfo.getInstance(BrasadexPayMain.this).setTelphone(usrMap);//手机号码需要重设
				// This local sp shadows the field. It writes to the "userinfo" preferences file,
				// not to the eye setting's "isShowMine".
				SharedPrefUtil sp= new SharedPrefUtil(this,
						"userinfo");
				sp.setSharedStr("userinfo", JsonUtil.objetcToJson(UserInfo.getInstance(BrasadexPayMain.this)));
				// Redraws the balance with the new acctBal while keeping the current mask state.
				changeShowEye(isShowAsset);
				text_card_number.setText(UserInfo.getInstance(BrasadexPayMain.this).getBindCardCount()+"");
			}else {
				showDialogOK(""+response.get("respMsg"));
			}
		}else{
			showDialogOK("网络或系统错误");
		}	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs the query again on every return, whatever the requestCode, resultCode or data,
		// including cancels. This keeps the balance and card count up to date after any
		// sub-screen.
		queryIndexThreeDes();
	}
}
