/*
 * Runs a scan-to-pay screen as one activity, and every network reply arrives in onSucess, which
 * routes it by request tag to a handler that reads the inherited response map. Startup reads the
 * scanned code from the intent before the payee query is sent, and a successful query reveals the
 * amount form and an optional advert. Editing the amount sets isFocus, and while it is set,
 * confirming or changing the coupon first re-runs the subsidy query, so these actions work from
 * amounts the server has recomputed. Payment goes through BrasadexPay, whose result map is kept in
 * params and merged into the final transfer request by reqPay. The outcome opens a result screen,
 * asks for the password again or offers payment with another card.
 */
package com.brasadex.wisdomtree.swipcodewithcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasadex.wisdomtree.act.WebviewActivity;
import com.brasadex.wisdomtree.service.BrasadexPay;
import com.brasadex.wisdomtree.service.BrasadexPay.OnPayResultListener;
import com.brasadex.wisdomtree.tickets.TicketSelectAactivity;
import com.brasadex.wisdomtree.util.DoubleUtil;
import com.brasadex.wisdomtree.util.LogUtil;
import com.brasadex.wisdomtree.util.ParseMulTo2Watcher;
import com.brasadex.wisdomtree.util.ResUtil;
import com.brasadex.wisdomtree.util.UserInfo;
import com.brasadex.wisdomtree.view.AlertDialog;

import framework.app.BaseActivity;
import framework.image.AsyncImageLoader;
import framework.image.ImageCallback;
import framework.util.JsonUtil;
import framework.znet.HttpConfig;
import framework.znet.InterfaceConfig.HttpHelperTag;
import framework.znet.ZZAllService;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Amount entry screen after a code scan. It queries the payee, recalculates subsidy and coupon for
 * every new amount, then pays through BrasadexPay and sends the result with scanTrfTransThreeDes.
 */
public class SwipCodeWithMoneyInputActivity extends BaseActivity implements
		TextWatcher, OnClickListener {

	private EditText swipcodewithmoneyinput_amountinput;// 金额填写界面的用户的金额输入框
	protected String password; // 交易密码
	private Button swipcodewithmoneyinput_okbt;// 确定按钮

	/**
	 * Result map from the last BrasadexPay callback; reqPay copies its payment fields into the
	 * transfer request, and the retry after a "T" status reads payId, payMethod and bankId from
	 * it.
	 */
	public Map<String, String> params;
	private String payMethod;
	private String bankId = "";// 绑定的id,
	/**
	 * Set only by submit to the entered amount with two decimals, for example "12.5" becomes
	 * "12.50", and sent as totalAmt.
	 */
	private String myAmt;//输入的金额
	private String ordId;//订单号
	private AlertDialog addBankCard;// 换卡支付弹框
	private BigDecimal amt;
	private String transCode;
	/**
	 * Kept across requests: reqPay overwrites it only when params carries a non-empty transPwd,
	 * and afterTextChanged can fill it from typed text.
	 */
	private String transPwd;
	private String payId;
	private TextView swipcodewithmoneyinput_name,swipcodewithinput_subtractinput,swipcodewithinput_subtractinputunit,swipcodewithinput_subtractdesc,swipcodewithinput_subtractamt;
	
	private LinearLayout swipcodewithmoneyinput_contentLinear,swipcodewithsubtract_contentLinear,swipcodewithinput_ticketsexchange_linear,swipcodewithmoneyinput_allviewLinear,swipcodewithinput_actualpayamountLinear;
	private ImageView swipcodewithsubtract_image,swipcodewithmoneyinput_Back;
	private RelativeLayout swipcodewithsubtract_imageRelative;
	private List<HashMap<String, String>> cardlist = new ArrayList<HashMap<String, String>>();
	/**
	 * An empty string means there is no advert link, and onClick then ignores taps on the advert
	 * image.
	 */
	private String advImageHref="";
	/**
	 * Kept as text; reqPay parses it with BigDecimal, so it must stay numeric, which is why empty
	 * values are reset to "0.00".
	 */
	private String subsidyAmt="0.00";//补贴金额
	/**
	 * Amount actually charged, which is sent to BrasadexPay and as transAmt; submit falls back to
	 * myAmt when no subsidy result has filled it.
	 */
	private String realPayAmt;//实际支付金额
	private boolean isFocus = false;//金额已修改，需重新计算补贴
	/**
	 * Coupon maps are read by the keys couponsId, faceValue, couponsModus, clickUrl and others,
	 * and the list is passed whole to the coupon picker; each successful subsidy query replaces it
	 * with the server's couponsList.
	 */
	private ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();//从后台拿到的优惠券列表
	
	private RelativeLayout swipcodewithinput_ticketsexchange_topclickRel;//和更换卡券的点击事件
	private TextView swipcodewithinput_ticketsexchangearrow;//更换卡券
	private LinearLayout swipcodewithinput_ticketslistitem_linear,swipcodewithinput_ticketslistitem_bg;//卡券内容
	private TextView swipcodewithinput_ticketslistitem_ticketsname;//卡券名字
	private TextView swipcodewithinput_ticketslistitem_instru;//说明
	private TextView swipcodewithinput_ticketslistitem_amountlogoText;//￥
	private TextView swipcodewithinput_ticketslistitem_amountText;//卡券的钱数
	private ImageView swipcodewithinput_ticketslistitem_dot1;
	private TextView swipcodewithinput_ticketslistitem_limitdate;//有效时间
	private ImageView swipcodewithinput_ticketslistitem_dot2;
	private TextView swipcodewithinput_ticketslistitem_ticketcontent;//卡券说明
	private LinearLayout swipcodewithinput_ticketslistitem_firstlineright;
	
	private String defaultCouponsId="";// 默认卡券
	/**
	 * Coupon shown and sent as couponsId; it starts as defaultCouponsId after each subsidy query
	 * and changes when the picker returns a choice.
	 */
	private String usedCouponsId="";// 使用卡券
	/**
	 * When false, the no-coupon amounts are shown and reqPay sends an empty couponsId.
	 */
	private boolean isusedtickets=true;//是否使用卡券
	/**
	 * Both no-coupon values are stored with every successful subsidy result, so result code 101
	 * from the picker can switch to them without a new query.
	 */
	private String subsidyAmtNoCoupons;//没有使用卡券的补贴金额
	private String realPayAmtNoCoupons;//没有使用卡券的实际支付金额
	private LinearLayout allticketslistitem_firstlinescaleticketsright;
	private TextView allticketslistitem_scaleintText;
	private TextView allticketslistitem_scalefloatText;
	/**
	 * Link of the coupon on display; showUsedTickets clears it before searching, so a coupon
	 * without a link leaves taps inert.
	 */
	private String clickUrl;
	private double faceValue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and every widget below are looked up by resource name through ResUtil rather
		// than by generated ids.
		setContentView(ResUtil.getLayoutID(SwipCodeWithMoneyInputActivity.this, "brasadex_activity_swipcodewithmoneyinput"));
		// init must run first, because it reads transCode from the intent and getPayCheck sends
		// it.
		init();
		getPayCheck();
	}

	/**
	 * Sends the payee query for the scanned code; its reply is handled by dealwithScantrfQuery
	 * through onSucess.
	 */
	private void getPayCheck() {
			// 获取屏幕像素
			int phonewidth = this.getWindowManager().getDefaultDisplay().getWidth();
			// pictureSize is the display width in pixels as text, for example a 1080-pixel-wide
			// screen sends "1080".
			Map<String, Object> request = new HashMap<String, Object>();
			request.put("usrMp", HttpConfig.UsrMp);
			request.put("transCode", transCode);
			request.put("pictureSize", phonewidth+"");
			request.put("token", UserInfo.getInstance(this).getToken());
			showLoading("正在获取数据，请稍候", false);
			ZZAllService.sharedInstance().toService("scanTrfQueryThreeDes", request,
					serviceHelperDelegate, HttpHelperTag.SCANTRFQUERYTHREEDES);

	}

	/**
	 * Binds all widgets, registers this activity as the click handler, and sets up the amount
	 * field so that edits, Enter and focus loss drive the subsidy query.
	 */
	private void init() {
		swipcodewithmoneyinput_contentLinear = (LinearLayout) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithmoneyinput_contentLinear"));
		swipcodewithmoneyinput_Back = (ImageView) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithmoneyinput_Back"));
		swipcodewithmoneyinput_name = (TextView) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithmoneyinput_name"));
		swipcodewithmoneyinput_amountinput = (EditText) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithmoneyinput_amountinput"));
		swipcodewithmoneyinput_okbt = (Button) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithmoneyinput_okbt"));
		swipcodewithsubtract_contentLinear = (LinearLayout) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithsubtract_contentLinear"));
		swipcodewithinput_subtractinput = (TextView) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithinput_subtractinput"));
		swipcodewithinput_subtractinputunit = (TextView) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithinput_subtractinputunit"));
		swipcodewithinput_subtractdesc = (TextView) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithinput_subtractdesc"));
		swipcodewithinput_subtractamt = (TextView) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithinput_subtractamt"));
		swipcodewithsubtract_imageRelative = (RelativeLayout) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithsubtract_imageRelative"));
		swipcodewithsubtract_image = (ImageView) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithsubtract_image"));
		swipcodewithinput_ticketsexchange_linear = (LinearLayout)findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithinput_ticketsexchange_linear"));
		swipcodewithmoneyinput_allviewLinear = (LinearLayout) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithmoneyinput_allviewLinear"));
		swipcodewithinput_actualpayamountLinear = (LinearLayout) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithinput_actualpayamountLinear"));
		swipcodewithinput_ticketsexchange_topclickRel = (RelativeLayout) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithinput_ticketsexchange_topclickRel"));
		swipcodewithinput_ticketsexchangearrow = (TextView) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithinput_ticketsexchangearrow"));
		swipcodewithinput_ticketslistitem_linear = (LinearLayout) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithinput_ticketslistitem_linear"));
		swipcodewithinput_ticketslistitem_bg = (LinearLayout) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithinput_ticketslistitem_bg"));
		swipcodewithinput_ticketslistitem_ticketsname = (TextView) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithinput_ticketslistitem_ticketsname"));
		swipcodewithinput_ticketslistitem_instru = (TextView) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithinput_ticketslistitem_instru"));
		swipcodewithinput_ticketslistitem_amountlogoText = (TextView) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithinput_ticketslistitem_amountlogoText"));
		swipcodewithinput_ticketslistitem_amountText = (TextView) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithinput_ticketslistitem_amountText"));
		swipcodewithinput_ticketslistitem_dot1 = (ImageView) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithinput_ticketslistitem_dot1"));
		swipcodewithinput_ticketslistitem_limitdate = (TextView) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithinput_ticketslistitem_limitdate"));
		swipcodewithinput_ticketslistitem_dot2 = (ImageView) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithinput_ticketslistitem_dot2"));
		swipcodewithinput_ticketslistitem_ticketcontent = (TextView) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithinput_ticketslistitem_ticketcontent"));
		swipcodewithinput_ticketslistitem_firstlineright = (LinearLayout) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "swipcodewithinput_ticketslistitem_firstlineright"));
		allticketslistitem_firstlinescaleticketsright = (LinearLayout) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "allticketslistitem_firstlinescaleticketsright"));
		allticketslistitem_scaleintText = (TextView) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "allticketslistitem_scaleintText"));
		allticketslistitem_scalefloatText = (TextView) findViewById(ResUtil.getWidgetID(SwipCodeWithMoneyInputActivity.this, "allticketslistitem_scalefloatText"));
		
		// All five click targets go to the single onClick below, which tells them apart by view
		// identity.
		swipcodewithinput_ticketslistitem_linear.setOnClickListener(this);
		swipcodewithinput_ticketsexchange_topclickRel.setOnClickListener(this);
		swipcodewithsubtract_image.setOnClickListener(this);
		swipcodewithmoneyinput_Back.setOnClickListener(this);
		swipcodewithmoneyinput_okbt.setOnClickListener(this);
		// Touching the content area makes the container focusable and gives it focus, which takes
		// focus from the amount field and so runs its focus-lost branch; returning false lets the
		// touch still reach child views.
		swipcodewithmoneyinput_contentLinear.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				swipcodewithmoneyinput_contentLinear.setFocusable(true);
				swipcodewithmoneyinput_contentLinear.setFocusableInTouchMode(true);
				swipcodewithmoneyinput_contentLinear.requestFocus();
				return false;
			}
		});
		addOnLayoutChangeListener(swipcodewithmoneyinput_allviewLinear);
		swipcodewithmoneyinput_amountinput
		.addTextChangedListener(new ParseMulTo2Watcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				super.onTextChanged(s, start, before, count);
				// Any edit marks the subsidy result as stale until a subsidy query succeeds.
				isFocus = true;
				// An empty field disables the confirm button, so onClick cannot reach submit with
				// no amount typed.
				if (TextUtils.isEmpty(s)) {
					// 如果text 相当于text=null
					swipcodewithmoneyinput_okbt.setEnabled(false);
					swipcodewithmoneyinput_okbt
							.setBackgroundResource(ResUtil.getDrawableID(
									SwipCodeWithMoneyInputActivity.this,
									"brasadex_investmentsure_button_disabled"));

				} else {
					swipcodewithmoneyinput_okbt.setEnabled(true);
					swipcodewithmoneyinput_okbt
							.setBackgroundResource(ResUtil.getDrawableID(
									SwipCodeWithMoneyInputActivity.this,
									"brasadex_investmentsure_button"));
				}
			}
		});
		// Enter on key-down runs the subsidy query at once and is consumed, so the field does not
		// also act on the key.
		swipcodewithmoneyinput_amountinput.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode,
								 KeyEvent event) {
				LogUtil.w(keyCode + "");
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					subsidyCalc();
					return true;
				} else {
					return false;
				}
			}
		});

		Intent intent = getIntent();
		// The scanned code string; it is sent with the payee query, each subsidy query and the
		// final transfer.
		transCode = intent.getStringExtra("code_result");

		swipcodewithmoneyinput_amountinput
				.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {

						// While the field has focus the button stays disabled, so the amount
						// cannot be confirmed mid-edit; it is enabled again only when focus leaves
						// with text present.
						if (hasFocus) {
								swipcodewithmoneyinput_okbt.setEnabled(false);
								swipcodewithmoneyinput_okbt
										.setBackgroundResource(ResUtil
												.getDrawableID(SwipCodeWithMoneyInputActivity.this,
														"brasadex_investmentsure_button_disabled"));
						} else {
							// The null check never matches, since toString returns a string here,
							// so only the empty-text test decides.
							if (swipcodewithmoneyinput_amountinput.getText()
									.toString() == null
									|| ""
									.equals(swipcodewithmoneyinput_amountinput
											.getText().toString())) {
								swipcodewithmoneyinput_okbt.setEnabled(false);
								swipcodewithmoneyinput_okbt
										.setBackgroundResource(ResUtil
												.getDrawableID(
														SwipCodeWithMoneyInputActivity.this,
														"brasadex_investmentsure_button_disabled"));

							} else {
								// Losing focus recalculates only when an edit has happened since
								// the last successful result, which avoids repeat queries when
								// focus moves without changes.
								if(isFocus){
									subsidyCalc();
								}
								swipcodewithmoneyinput_okbt.setEnabled(true);
								swipcodewithmoneyinput_okbt
										.setBackgroundResource(ResUtil
												.getDrawableID(SwipCodeWithMoneyInputActivity.this,
														"brasadex_investmentsure_button"));
							}
						}
					}
				});
	}

	
	@Override
	public void onSoftInputClosed() {
		super.onSoftInputClosed();
		if(isFocus){
			subsidyCalc();
		}
		
	}
	
	/**
	 * 根据输入金额查询补贴金额
	 */
	public void subsidyCalc() {
		// The flag is cleared here; a sent query sets it again until a successful result clears
		// it.
		isFocus = false;
		String amount = swipcodewithmoneyinput_amountinput.getText()
				.toString();
		// An empty amount sends no query and resets the subsidy and real-pay labels to
		// placeholders.
		if (amount == null || "".equals(amount)) {
			swipcodewithinput_subtractinputunit.setText("-- 元");
			
			swipcodewithinput_subtractamt.setText("0");
		} else {

			// Only positive amounts are queried, for example "0" or "0.00" gives a toast instead,
			// and the stale flag is left cleared.
			if (Double.parseDouble(amount)>0) {
				// The pattern forces two decimals, so "8" is sent as "8.00" and "8.5" as "8.50".
				DecimalFormat df = new DecimalFormat("#####0.00");
				BigDecimal amtCalc = new BigDecimal(amount);
				Map<String, Object> request = new HashMap<String, Object>();
				request.put("usrMp", HttpConfig.UsrMp);
				request.put("transCode", transCode);
				request.put("transAmt", df.format(amtCalc));
				request.put("havaCouponsRate","Y");
				// The flag is set again while the query is in flight, so a tap on confirm before
				// the reply arrives triggers another query instead of paying with old amounts.
				isFocus = true;
				request.put("token", UserInfo.getInstance(this)
						.getToken());
				showLoading("正在获取数据，请稍候", false);
				ZZAllService.sharedInstance().toService(
						"subsidyCalcThreeDes", request, serviceHelperDelegate,
						HttpHelperTag.SUBSIDYCALCTHREEDES);
			} else {
				showToast(SwipCodeWithMoneyInputActivity.this, "请输入大于0的金额",
						3000);
			}
		}
	}
	/**
	 * Dispatches every registered click; confirm and change-coupon both defer to subsidyCalc while
	 * the amount is stale, so the user must tap again after the reply.
	 */
	@Override
	public void onClick(View v) {
		if(v==swipcodewithinput_ticketslistitem_linear){//点击卡券内容
			// Only links beginning with "http" are opened in the web view; anything else,
			// including null, is ignored.
			if(clickUrl!=null&&clickUrl.startsWith("http")){
				Intent intent = new Intent();
				intent.setClass(this, WebviewActivity.class);
				intent.putExtra("url", clickUrl);
				startActivity(intent);
			}
		}else if(v==swipcodewithinput_ticketsexchange_topclickRel){//点击卡券的更换
			if(isFocus){
				subsidyCalc();
			}else{
				// The current coupon list travels to the picker in a Bundle as a Serializable, and
				// request code 100 is used, but onActivityResult switches on the result code.
				Intent toticketsselectactivityintent=new Intent();
				toticketsselectactivityintent.setClass(SwipCodeWithMoneyInputActivity.this, TicketSelectAactivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("ticketslist", dataList);
				toticketsselectactivityintent.putExtras(mBundle);
				startActivityForResult(toticketsselectactivityintent, 100);
			}
		}else if(v==swipcodewithmoneyinput_Back){//返回按钮的点击事件
			finish();
		}else if(v==swipcodewithmoneyinput_okbt){//确定按钮
			if(isFocus){
				subsidyCalc();
			}else{
				submit();
			}
		}else if(v==swipcodewithsubtract_image){
			if(!"".equals(advImageHref)){
				Intent intent = new Intent();
				intent.setClass(this, WebviewActivity.class);
				intent.putExtra("url", advImageHref);
				startActivity(intent);
			}
		}
	}
	/**
	 * Starts a payment: it validates the amount, fixes the order id and the amounts, then hands
	 * realPayAmt to BrasadexPay, whose callback continues in reqPay.
	 */
	private void submit() {
		try {
			 DecimalFormat df = new DecimalFormat("#####0.00");
			 // Any parse failure, such as text that is not a number, is caught below and reported
			 // as an amount format error.
			 amt= new BigDecimal(swipcodewithmoneyinput_amountinput
					.getText().toString());
			if (amt.compareTo(BigDecimal.ZERO) > 0) {
				// The order id is taken here once per submit and reused by reqPay, so a retry
				// through submit gets a fresh one.
				myAmt=df.format(amt);
				// 获取订单号
				ordId = getOrderId();
	   			// These defaults allow paying without any subsidy result, for example an entered
	   			// 20 gives subsidyAmt "0.00" and realPayAmt "20.00".
	   			if(subsidyAmt==null||subsidyAmt.length()==0){subsidyAmt="0.00";}
	   			if(realPayAmt==null||realPayAmt.length()==0){realPayAmt=myAmt;}
	   			BrasadexPay.getInstance().pay(SwipCodeWithMoneyInputActivity.this, "23", realPayAmt, new OnPayResultListener() {
	   				
	   				@Override
	   				public void onPayFinish(Map<String, String> params) {
	   					// The callback's map replaces params before reqPay reads it, so the
	   					// request always uses the latest payment result.
	   					SwipCodeWithMoneyInputActivity.this.params = params;
	   					
	   					reqPay();
	   					}
	   				@Override
	   				public void onChangedCard(Map<String, String> params) {}
	   				
	   			});
	   		} else {
	   			showToast(this, "请输入大于0的金额", 3000);
	   		}
		} catch (Exception e) {
			showToast(this, "金额格式错误", 3000);
		}
   	
		
	}
	
	/**
	 * Handles every successful reply by tag after the base class has processed it; the handlers
	 * all read the response map rather than responseObj.
	 */
	@Override
	public void onSucess(HttpHelperTag tag, Object responseObj) {
		LogUtil.w(response.toString());
		super.onSucess(tag, responseObj);
		switch (tag) {
		case SCANTRFQUERYTHREEDES://查询二维码信息
			dealwithScantrfQuery();
			break;
		case SUBSIDYCALCTHREEDES://查询补贴金额
			dealwithSubsidyCalc();
			break;
		case SCANTRFTRANSTHREEDES://扫一扫支付结果
			dealwithScantrftrans();
			break;
		default:
			break;
		}
	}

	/**
	 * 处理扫一扫支付结果
	 */
	private void dealwithScantrftrans() {
		LogUtil.w(response.containsKey("transStat")+"eeeeeeee");
		// A missing transStat is treated as a network or system error, separately from an explicit
		// failure status.
		if (response.containsKey("transStat")) {
			// Success opens the detail screen with the amount charged plus the reply's fields and
			// closes this screen; each value is concatenated with "", so a missing key arrives as
			// the text "null".
			if ("S".equals(response.get("transStat"))) {//成功
				Intent intent = new Intent();
				intent.setClass(this, SwipCodeWithCameraPayResultDetail.class);
				intent.putExtra("transAmt", realPayAmt);
				intent.putExtra("custShowName", response.get("custShowName")+"");
				intent.putExtra("ordId", response.get("ordId")+"");
				intent.putExtra("sysDateTime", response.get("sysDateTime")+"");
				intent.putExtra("payStat", response.get("payStat")+"");
				intent.putExtra("oppSide", response.get("oppSide")+"");
				intent.putExtra("payConCode", response.get("payConCode")+"");
				intent.putExtra("disAmt", response.get("disAmt")+"");
				intent.putExtra("transDate", response.get("transDate")+"");
				intent.putExtra("transSeqId", response.get("transSeqId")+"");
				intent.putExtra("subsidyAmt", response.get("subsidyAmt")+"");
				intent.putExtra("advImageUrl2", response.get("advImageUrl2")+"");
				intent.putExtra("advImageHref2", response.get("advImageHref2")+"");
				intent.putExtra("couponsRealAmt", response.get("couponsRealAmt")+"");
				startActivity(intent);
				finish();
			} else if ("T".equals(response.get("transStat"))) {
				// Status "T" shows the password dialog again, and its button reuses the pay id,
				// method and bank id from the last payment result.
				showForgetPwdDialog(response.get("respMsg") + "", new OnClickListener() {

					@Override
					public void onClick(View v) {
						payId=params.get("payId");
						payMethod = params.get("payMethod");
						bankId = params.get("bankId");
						showPayPasswordDialg();

					}
				});

			} else {
					// Any other status offers a retry with a different card and shows the server's
					// message.
					changeCardPay(this, response.get("respMsg") + "");
				

			}
		} else {
			showDialogOK("网络或系统错误");
		}
	}
	/**
	 * Its confirm button cancels the loading state, closes the dialog and runs submit, so a retry
	 * restarts the whole BrasadexPay flow; this activity is also passed in as the TextWatcher.
	 */
	private void showPayPasswordDialg() {
		showPayPasswordDialg(bankId, "请输入交易密码", "¥" + DoubleUtil.formatTosepara(realPayAmt)
				,payMethod, new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelLoading();
				viewDialogDissmiss();
				submit();

			}
		}, this);

	}

	/**
	 * 换卡支付
	 *
	 * @param content 提示内容
	 */
	//支付失败，弹出交易提示
	public AlertDialog changeCardPay(Activity context, String content) {
		// A dialog already showing is cancelled first, so at most one change-card dialog from this
		// method is visible.
		if (addBankCard != null && addBankCard.isShowing()) {
			addBankCard.cancel();
		}
		addBankCard = new AlertDialog(context)
				.builder()
				.setMsg("\n" + content
						+ "\n")
				.setPositiveButton("换卡支付", new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Picks another bound card for the same realPayAmt, and its result goes
						// through the same params and reqPay path as a first payment.
						BrasadexPay.getInstance().queryBindCardListener(SwipCodeWithMoneyInputActivity.this, "23", realPayAmt, new OnPayResultListener() {
							
							@Override
							public void onPayFinish(Map<String, String> params) {
								SwipCodeWithMoneyInputActivity.this.params=params;
								reqPay();
								
							}
							
							@Override
							public void onChangedCard(Map<String, String> params) {}
						});
					}
				}).setNegativeButton("取消", new OnClickListener() {

					// The cancel button adds no action of its own.
					@Override
					public void onClick(View v) {

					}
				});
		addBankCard.show();
		return addBankCard;
	}

	/***
	 * 扫码查询的
	 */
	private void dealwithScantrfQuery() {

		// On success the payee name is shown and the content area revealed; any other status opens
		// the error screen with the server message and closes this one.
		if (response.containsKey("transStat")) {
			if("S".equals(response.get("transStat"))){//查询成功
				swipcodewithmoneyinput_name.setText(response.get("custShowName")+"");
				swipcodewithmoneyinput_contentLinear.setVisibility(View.VISIBLE);
				// The advert section, the real-pay row and the image appear only when haveAdv is
				// "Y"; the image loads asynchronously.
				if("Y".equals(response.get("haveAdv"))){
					swipcodewithsubtract_contentLinear.setVisibility(View.VISIBLE);
					swipcodewithinput_actualpayamountLinear.setVisibility(View.VISIBLE);
					swipcodewithinput_subtractinput.setText(response.get("advName")+"");
					swipcodewithinput_subtractdesc.setText(response.get("advDesc")+"");
					swipcodewithsubtract_imageRelative.setVisibility(View.VISIBLE);
					getPicture(response.get("advImageUrl1")+"", swipcodewithsubtract_image);
					advImageHref=response.get("advImageHref1")+"";
				}
			}else{
				Intent intent = new Intent();
				intent.setClass(this, SwipeCodeErrorActivity.class);
				intent.putExtra("respMsg", response.get("respMsg")+"");
				startActivity(intent);
				finish();
				
			}
			
		} else {
			showDialogOK("网络或系统错误");
			
		}

	}
	
	/**
	 * Stores and displays the chosen subsidy and real-pay amounts, normalising blanks so later
	 * BigDecimal parsing in reqPay has a number.
	 */
	private void setsubsideamt_and_realpayamt(String msubsidyAmt,String mrealPayAmt){
		 subsidyAmt=msubsidyAmt;
		 realPayAmt=mrealPayAmt;
		// The literal-first equals checks cannot throw on null, and a zero, empty or null subsidy
		// shows as "-- 元" but is stored as "0.00".
		if("0.00".equals(subsidyAmt)||"".equals(subsidyAmt)||subsidyAmt==null){//补贴金额
			subsidyAmt="0.00";
			swipcodewithinput_subtractinputunit.setText("-- 元");
		}else{
			swipcodewithinput_subtractinputunit.setText(subsidyAmt+" 元");
		}
		// An empty or null real-pay amount is stored and shown as "0.00".
		if (realPayAmt!=null&&!"".equals(realPayAmt)) {//实际支付金额
			swipcodewithinput_subtractamt.setText(realPayAmt);
		} else {
			realPayAmt = "0.00";
			swipcodewithinput_subtractamt.setText(realPayAmt);
		}
	}
	
	/***
	 * 补贴金额的
	 */
	private void dealwithSubsidyCalc() {
		// Only a success clears the stale flag; on failure it stays set, so the next confirm
		// queries again.
		if("S".equals(response.get("transStat"))){
			 isFocus = false;
			 subsidyAmt=response.get("subsidyAmt")+"";
			 
			 realPayAmt=response.get("realPayAmt")+"";
			 
			 subsidyAmtNoCoupons=response.get("subsidyAmtNoCoupons")+"";
			 realPayAmtNoCoupons=response.get("realPayAmtNoCoupons")+"";
			 usedCouponsId= null;
			 // Both coupon and no-coupon results are kept, but the display follows the user's
			 // current coupon choice.
			 setsubsideamt_and_realpayamt(isusedtickets?subsidyAmt:subsidyAmtNoCoupons, isusedtickets?realPayAmt:realPayAmtNoCoupons);
			 dataList.clear();
			 // The reply's couponsList must be an ArrayList of maps for this cast to succeed, and
			 // it replaces the cleared list object.
			 dataList = (ArrayList<Map<String, String>>) response.get("couponsList");
			 swipcodewithinput_ticketsexchange_linear.setVisibility(View.VISIBLE);
			 defaultCouponsId=response.get("defaultCouponsId")+"";
				// Each new subsidy result resets the coupon to the server default, discarding any
				// earlier pick from the picker.
				usedCouponsId = defaultCouponsId;
				isShowTickets();
		}else{
			// On failure the last submitted amount is shown as the real-pay value, which is null
			// before any submit.
			swipcodewithinput_subtractamt.setText(myAmt);
			showToast(this,response.get("respMsg")+"",200);
		}
	}

	/**
	 * 根据usedCouponsId显示卡券
	 */
	private void isShowTickets() {
		
		// There are three states: coupons off, coupons on with no id, or coupons on with an id,
		// where the matching coupon is drawn and its row shown.
		if(isusedtickets){
			if(usedCouponsId==null||usedCouponsId.length()==0){
				swipcodewithinput_ticketsexchangearrow.setText("暂无可用的卡券");
				swipcodewithinput_ticketslistitem_linear.setVisibility(View.GONE);
			}else{
				swipcodewithinput_ticketsexchangearrow.setText("更换卡券");
				showUsedTickets(usedCouponsId);
				swipcodewithinput_actualpayamountLinear.setVisibility(View.VISIBLE);
				swipcodewithinput_ticketslistitem_linear.setVisibility(View.VISIBLE);
			}
		}else{
			swipcodewithinput_ticketsexchangearrow.setText("暂不使用卡券");
			swipcodewithinput_ticketslistitem_linear.setVisibility(View.GONE);
		}
	
	}

	/**
	 * 展示使用卡券的信息
	 * @param defaultCouponsId
	 */
	private void showUsedTickets(String defaultCouponsId) {
		// Scans the whole list and styles the row from each entry whose couponsId matches; with
		// duplicate ids the last match decides what is shown.
		int position = 0;
		clickUrl=null;
		for(int i=0;i<dataList.size();i++){
			if(defaultCouponsId.equals(dataList.get(i).get("couponsId"))){
				position=i;
				faceValue=Double.valueOf(dataList.get(i).get("faceValue"));
				clickUrl=dataList.get(i).get("clickUrl");
				// Modus "01" shows a fixed amount whose colour band depends on face value, for
				// example 50 uses the "_g" resources and 5 uses "_b"; a negative value keeps the
				// previous styling.
				if("01".equals(dataList.get(position).get("couponsModus"))){
					if(Double.valueOf(dataList.get(position).get("faceValue"))>=100){
						swipcodewithinput_ticketslistitem_bg.setBackgroundResource(ResUtil.getDrawableID(SwipCodeWithMoneyInputActivity.this, "brasadex_coupon_r"));
						swipcodewithinput_ticketslistitem_ticketsname.setTextColor(Color.parseColor("#333333"));
						swipcodewithinput_ticketslistitem_amountlogoText.setTextColor(Color.parseColor("#ff7274"));
						swipcodewithinput_ticketslistitem_amountText.setTextColor(Color.parseColor("#ff7274"));
						swipcodewithinput_ticketslistitem_limitdate.setTextColor(Color.parseColor("#949494"));
						swipcodewithinput_ticketslistitem_ticketcontent.setTextColor(Color.parseColor("#949494"));
						swipcodewithinput_ticketslistitem_dot1.setImageResource(ResUtil.getDrawableID(SwipCodeWithMoneyInputActivity.this, "brasadex_dot_r"));
						swipcodewithinput_ticketslistitem_dot2.setImageResource(ResUtil.getDrawableID(SwipCodeWithMoneyInputActivity.this, "brasadex_dot_r"));
					}else if(Double.valueOf(dataList.get(position).get("faceValue"))>=10){
						swipcodewithinput_ticketslistitem_bg.setBackgroundResource(ResUtil.getDrawableID(SwipCodeWithMoneyInputActivity.this, "brasadex_coupon_g"));
						swipcodewithinput_ticketslistitem_ticketsname.setTextColor(Color.parseColor("#333333"));
						swipcodewithinput_ticketslistitem_amountlogoText.setTextColor(Color.parseColor("#24ce88"));
						swipcodewithinput_ticketslistitem_amountText.setTextColor(Color.parseColor("#24ce88"));
						swipcodewithinput_ticketslistitem_limitdate.setTextColor(Color.parseColor("#949494"));
						swipcodewithinput_ticketslistitem_ticketcontent.setTextColor(Color.parseColor("#949494"));
						swipcodewithinput_ticketslistitem_dot1.setImageResource(ResUtil.getDrawableID(SwipCodeWithMoneyInputActivity.this, "brasadex_dot_g"));
						swipcodewithinput_ticketslistitem_dot2.setImageResource(ResUtil.getDrawableID(SwipCodeWithMoneyInputActivity.this, "brasadex_dot_g"));
					}else if(Double.valueOf(dataList.get(position).get("faceValue"))>=0){
						swipcodewithinput_ticketslistitem_bg.setBackgroundResource(ResUtil.getDrawableID(SwipCodeWithMoneyInputActivity.this, "brasadex_coupon_b"));
						swipcodewithinput_ticketslistitem_ticketsname.setTextColor(Color.parseColor("#333333"));
						swipcodewithinput_ticketslistitem_amountlogoText.setTextColor(Color.parseColor("#1fb3ff"));
						swipcodewithinput_ticketslistitem_amountText.setTextColor(Color.parseColor("#1fb3ff"));
						swipcodewithinput_ticketslistitem_limitdate.setTextColor(Color.parseColor("#949494"));
						swipcodewithinput_ticketslistitem_ticketcontent.setTextColor(Color.parseColor("#949494"));
						swipcodewithinput_ticketslistitem_dot1.setImageResource(ResUtil.getDrawableID(SwipCodeWithMoneyInputActivity.this, "brasadex_dot_b"));
						swipcodewithinput_ticketslistitem_dot2.setImageResource(ResUtil.getDrawableID(SwipCodeWithMoneyInputActivity.this, "brasadex_dot_b"));
					}
					swipcodewithinput_ticketslistitem_firstlineright.setVisibility(View.VISIBLE);
					allticketslistitem_firstlinescaleticketsright.setVisibility(View.GONE);	
					swipcodewithinput_ticketslistitem_amountText.setText(dataList.get(position).get("faceValue"));
				}else if("02".equals(dataList.get(position).get("couponsModus"))){
					allticketslistitem_firstlinescaleticketsright.setVisibility(View.VISIBLE);
					swipcodewithinput_ticketslistitem_firstlineright.setVisibility(View.GONE);
					swipcodewithinput_ticketslistitem_bg.setBackgroundResource(ResUtil.getDrawableID(SwipCodeWithMoneyInputActivity.this, "brasadex_coupon_p"));
					swipcodewithinput_ticketslistitem_ticketsname.setTextColor(Color.parseColor("#333333"));
					swipcodewithinput_ticketslistitem_limitdate.setTextColor(Color.parseColor("#949494"));
					swipcodewithinput_ticketslistitem_ticketcontent.setTextColor(Color.parseColor("#949494"));
					swipcodewithinput_ticketslistitem_dot1.setImageResource(ResUtil.getDrawableID(SwipCodeWithMoneyInputActivity.this, "brasadex_dot_p"));
					swipcodewithinput_ticketslistitem_dot2.setImageResource(ResUtil.getDrawableID(SwipCodeWithMoneyInputActivity.this, "brasadex_dot_p"));
					if(dataList.get(position).get("faceValue")!=null&&dataList.get(position).get("faceValue").contains(".")){
						String[] array=dataList.get(position).get("faceValue").toString().split("\\.");
						allticketslistitem_scaleintText.setText(array[0]);
						allticketslistitem_scalefloatText.setText("."+array[1]);
					}else{
						allticketslistitem_scaleintText.setText(dataList.get(position).get("faceValue"));
						allticketslistitem_scalefloatText.setText("");
					}
				}
				swipcodewithinput_ticketslistitem_instru.setText(dataList.get(position).get("merCustName"));
				swipcodewithinput_ticketslistitem_ticketsname.setText(dataList.get(position).get("couponsName"));
				swipcodewithinput_ticketslistitem_limitdate.setText(dataList.get(position).get("validDate"));
				// The usage condition line and its dot are hidden when useCond is empty or absent.
				if(dataList.get(position).get("useCond")!=null&&dataList.get(position).get("useCond").length()>0){
					swipcodewithinput_ticketslistitem_ticketcontent.setText(dataList.get(position).get("useCond"));
					swipcodewithinput_ticketslistitem_ticketcontent.setVisibility(View.VISIBLE);
					swipcodewithinput_ticketslistitem_dot2.setVisibility(View.VISIBLE);
				}else{
					swipcodewithinput_ticketslistitem_ticketcontent.setVisibility(View.GONE);
					swipcodewithinput_ticketslistitem_dot2.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Sends the final transfer, combining the amounts on screen, the order id from submit and the
	 * payment result in params; the reply is handled by dealwithScantrftrans.
	 */
	protected void reqPay() {
		DecimalFormat df = new DecimalFormat("#####0.00");
		// subsidyAmt must be numeric text here, and it is sent with two decimals, for example "3"
		// becomes "3.00".
		BigDecimal amtCalc = new BigDecimal(subsidyAmt);

		int phonewidth = this.getWindowManager().getDefaultDisplay().getWidth();
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("merId", HttpConfig.MERID);
		request.put("ordId", ordId);
		request.put("usrMp", HttpConfig.UsrMp);
		request.put("transCode", transCode);
		request.put("transAmt", realPayAmt);
		request.put("payId", params.get("payId"));
		// A password from the payment result replaces the stored one; otherwise the value typed
		// through afterTextChanged or an earlier result is sent.
		if (params.get("transPwd") != null && !params.get("transPwd").equals("")) {
			transPwd = params.get("transPwd");
		}
		request.put("transPwd", transPwd);
		request.put("isNeedReBind", params.get("isNeedReBind"));
		request.put("authCode", params.get("authCode"));
		request.put("acctDate", params.get("acctDate"));
		request.put("sysSeqId", params.get("sysSeqId"));
		request.put("gateId", params.get("gateId"));
		request.put("smsSeq", params.get("smsSeq"));
		request.put("subsidyAmt", df.format(amtCalc));
		request.put("totalAmt", myAmt);
		request.put("pictureSize", phonewidth+"");
		// The coupon id is sent only while coupons are in use; otherwise an empty string tells the
		// server none applies.
		request.put("couponsId", isusedtickets?usedCouponsId:"");
		request.put("token", UserInfo.getInstance(this).getToken());
		showLoading("正在支付，请稍候", false);
		ZZAllService.sharedInstance().toService("scanTrfTransThreeDes", request, serviceHelperDelegate, HttpHelperTag.SCANTRFTRANSTHREEDES);
		
		
	}

	/***
	 *获取图片并显示
	 */
	private void getPicture(String imagePath,final ImageView img) {
		 // Loads the image asynchronously and sets it in the callback.
		 AsyncImageLoader asyncImageLoader=new AsyncImageLoader(SwipCodeWithMoneyInputActivity.this);
		 asyncImageLoader.loadDrawable(imagePath,
			       new ImageCallback() {
			   public void imageLoaded(Bitmap imageDrawable,
					   String imageUrl) {
                       // A failed load shows the loading banner drawable instead of leaving the
                       // view empty.
                       if(imageDrawable!=null){	
                    	   Bitmap bitmap=imageDrawable;
            			  img.setImageBitmap(bitmap);  
            		  }else{
            			 
						img.setImageResource(ResUtil.getDrawableID(SwipCodeWithMoneyInputActivity.this,"brasadex_banner_loading"));
            		  }
			   }
	 });

	
}

	
	
	/**
	 * beforeTextChanged and onTextChanged are empty; only afterTextChanged acts for the watcher
	 * this activity supplies.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Once the watched text reaches six characters it is taken as the transaction password and the
	 * transfer request is sent again.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// 首先是判断length
		if (s != null && s.length() >= 6) {
			cancelLoading();
			transPwd=s.toString();
			reqPay();
			
	   	}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on the picker's result code: 100 carries a chosen coupon with its own
		// amounts, and 101 means no coupon.
		switch (resultCode) {
		case 100:
			// Without a defaultCouponsId extra the selection and amounts stay as they were.
			if(data.getStringExtra("defaultCouponsId")!=null){
				usedCouponsId=data.getStringExtra("defaultCouponsId");
				isusedtickets=true;
				isShowTickets();
				setsubsideamt_and_realpayamt(data.getStringExtra("subsidyAmt"), data.getStringExtra("realPayAmt"));
			}
			break;
		// Turning coupons off uses the no-coupon amounts saved by the last successful subsidy
		// query.
		case 101:
			isusedtickets=false;
			isShowTickets();
			setsubsideamt_and_realpayamt(subsidyAmtNoCoupons, realPayAmtNoCoupons);
			break;
		default:
			break;
		}
	}
}
