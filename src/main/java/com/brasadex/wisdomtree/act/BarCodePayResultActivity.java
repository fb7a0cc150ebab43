/*
 * Shows the outcome of a barcode payment from the values passed in the launching Intent: the
 * payee, the amount, a success or failure icon, the cashback, subsidy and coupon amounts with
 * their total, an optional ad banner and an optional coupon card. onCreate copies every extra into
 * fields through getMyintent and only then calls init, which looks views up by resource name
 * through ResUtil and fills them from those fields. Taps go through onClick. The cashback link
 * starts a service query whose reply comes back through onSucess, which dispatches by tag to
 * dealWithQueryMyDisDetail. The Back key is consumed, so the OK button is this screen's own way to
 * close.
 */
package com.brasadex.wisdomtree.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.brasadex.wisdomtree.util.LogUtil;
import com.brasadex.wisdomtree.util.ResUtil;
import com.brasadex.wisdomtree.util.UserInfo;

import framework.app.BaseActivity;
import framework.util.JsonUtil;
import framework.znet.HttpConfig;
import framework.znet.InterfaceConfig;
import framework.znet.ZZAllService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity that is its own click listener for every clickable view it binds, so onClick tells the
 * sources apart by comparing references.
 */
public class BarCodePayResultActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView barcodepayresult_payway;
	private TextView barcodepayresult_result_status_amount;
	private ImageView barcodepayresult_result_icon;
	private TextView barcodepayresult_result_status;
	private TextView barcodepayresult_result_status_desc;
	private TextView barcodepayresult_result_status_phone;
	private Button barcodepayresult_result_ok;
	private TextView return_present_text, return_present_datail_text;
	private ImageView iv_guanggao;
	// 外部参数
	private String oppSide, transDate;
	private String transAmt;
	private String transStat, transStatDesc, transSeqId;
	private String disAmt = "";
	private String subsidyAmt;
	private TextView tv_butie;
	private TextView tv_subsidyAmt;
	private TextView tv_returnAmt;
	private TextView tv_allAmt;
	private LinearLayout ll_butie;
	private String advName;
	private String advImageUrl2;
	private String advImageHref2;

	private String IMAGE_CACHE_PATH = "imageloader/Cache";
	private DisplayImageOptions options;

	/**
	 * Shown as given, and also parsed into the total. The text "0.00", empty or null counts as no
	 * coupon amount.
	 */
	private String couponsRealAmt;// 优惠券抵用的金额
	private String couponsName;// 票券名称
	private String couponsId;// 票券ID
	private String faceValue;// 券面值
	private String couponsModus;// 01抵用券,02折扣券
	private String validDate;// 到期日期
	private String useCond;// 备注，使用条件
	private String clickUrl;// 点击条转的URL;空表示不跳转
	private String merCustName;// 商户名称

	private LinearLayout swipcodewithinput_ticketslistitem_linear;
	private TextView swipcodewithinput_ticketslistitem_ticketsname;
	private TextView swipcodewithinput_ticketslistitem_instru;
	private LinearLayout swipcodewithinput_ticketslistitem_firstlineright;
	private TextView swipcodewithinput_ticketslistitem_amountText;
	private LinearLayout allticketslistitem_firstlinescaleticketsright;
	private TextView allticketslistitem_scaleintText;
	private TextView allticketslistitem_scalefloatText;
	private TextView swipcodewithinput_ticketslistitem_limitdate;
	private TextView swipcodewithinput_ticketslistitem_ticketcontent;
	private ImageView swipcodewithinput_ticketslistitem_dot2;
	private LinearLayout reductionAmtLinear;
	private TextView ticketsAmt;
	/**
	 * Set by init when the cashback or subsidy extra holds a real amount. Together with couponsId,
	 * these decide whether the reduction block is shown at all.
	 */
	private boolean disAmtIsHave = false;
	private boolean subsidyAmtIsHave = false;
	/**
	 * Parsed amounts that stay 0 when the matching extra is missing, so an absent amount adds
	 * nothing to the total.
	 */
	private double disAmt1 = 0;
	private double subsidyAmt1 = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before getMyintent and init run, because init's findViewById
		// calls look in that layout.
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutID(this,
				"brasadex_activity_barcodepayresult"));
		getMyintent();
		init();
	}

	/**
	 * Reads every extra by key into fields. It must run before init, which reads these fields to
	 * fill the views.
	 */
	private void getMyintent() {
		oppSide = getIntent().getStringExtra("oppSide");
		transAmt = getIntent().getStringExtra("transAmt");
		transStat = getIntent().getStringExtra("transStat");
		transStatDesc = getIntent().getStringExtra("transStatDesc");
		transDate = getIntent().getStringExtra("transDate");
		transSeqId = getIntent().getStringExtra("transSeqId");
		disAmt = getIntent().getStringExtra("disAmt");
		advName = getIntent().getStringExtra("advName");
		subsidyAmt = getIntent().getStringExtra("subsidyAmt");
		advImageUrl2 = getIntent().getStringExtra("advImageUrl2");
		advImageHref2 = getIntent().getStringExtra("advImageHref2");
		couponsRealAmt = getIntent().getStringExtra("couponsRealAmt");
		couponsName = getIntent().getStringExtra("couponsName");
		faceValue = getIntent().getStringExtra("faceValue");
		couponsModus = getIntent().getStringExtra("couponsModus");
		validDate = getIntent().getStringExtra("validDate");
		useCond = getIntent().getStringExtra("useCond");
		merCustName = getIntent().getStringExtra("merCustName");
		clickUrl = getIntent().getStringExtra("clickUrl");
		couponsId = getIntent().getStringExtra("couponsId");

	}

	/**
	 * Sets up the shared ImageLoader singleton with a 12 MB LRU memory cache and a disk cache in
	 * an app-owned directory under IMAGE_CACHE_PATH. Loader threads run two steps below normal
	 * priority, and LIFO order loads the most recently requested image first. init calls this
	 * before the banner's displayImage call, which needs a set-up loader.
	 */
	private void initImageLoader() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(this,
				IMAGE_CACHE_PATH);
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(defaultOptions)
				.memoryCache(new LruMemoryCache(12 * 1024 * 1024))
				.memoryCacheSize(12 * 1024 * 1024) // 内存缓存大小
				.discCacheSize(32 * 1024 * 1024) // 硬盘缓存大小
				.discCacheFileCount(100) // 文件数量
				.discCache(new UnlimitedDiscCache(cacheDir)) // 自定义缓存路径
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Formats with at least one integer digit and exactly two decimals, so 3.8 becomes "3.80" and
	 * 0 becomes "0.00".
	 */
	public static String formatDouble4(double d) {
		DecimalFormat df = new DecimalFormat("######0.00");
		return df.format(d);
	}

	/**
	 * Binds the views, then fills them from the fields set by getMyintent. Each optional part
	 * (cashback, subsidy, reduction block, coupon amount, banner, sponsor line, coupon card) is
	 * shown or hidden according to whether its extra is present.
	 */
	private void init() {

		ll_butie = (LinearLayout) findViewById(ResUtil.getWidgetID(this,
				("ll_butie")));
		reductionAmtLinear = (LinearLayout) findViewById(ResUtil.getWidgetID(
				this, ("reductionAmtLinear")));
		iv_guanggao = (ImageView) findViewById(ResUtil.getWidgetID(this,
				("iv_guanggao")));
		tv_butie = (TextView) findViewById(ResUtil.getWidgetID(this,
				("tv_butie")));

		tv_subsidyAmt = (TextView) findViewById(ResUtil.getWidgetID(this,
				("subsidyAmt")));
		tv_returnAmt = (TextView) findViewById(ResUtil.getWidgetID(this,
				("returnAmt")));
		tv_allAmt = (TextView) findViewById(ResUtil.getWidgetID(this,
				("allAmt")));

		swipcodewithinput_ticketslistitem_linear = (LinearLayout) findViewById(ResUtil
				.getWidgetID(this, ("swipcodewithinput_ticketslistitem_linear")));
		swipcodewithinput_ticketslistitem_ticketsname = (TextView) findViewById(ResUtil
				.getWidgetID(this,
						("swipcodewithinput_ticketslistitem_ticketsname")));
		swipcodewithinput_ticketslistitem_instru = (TextView) findViewById(ResUtil
				.getWidgetID(this,
						("swipcodewithinput_ticketslistitem_instru")));
		swipcodewithinput_ticketslistitem_firstlineright = (LinearLayout) findViewById(ResUtil
				.getWidgetID(this,
						("swipcodewithinput_ticketslistitem_firstlineright")));
		swipcodewithinput_ticketslistitem_amountText = (TextView) findViewById(ResUtil
				.getWidgetID(this,
						("swipcodewithinput_ticketslistitem_amountText")));
		allticketslistitem_firstlinescaleticketsright = (LinearLayout) findViewById(ResUtil
				.getWidgetID(this, ("allticketslistitem_firstlinescaleticketsright")));
		allticketslistitem_scaleintText = (TextView) findViewById(ResUtil
				.getWidgetID(this, ("allticketslistitem_scaleintText")));
		allticketslistitem_scalefloatText = (TextView) findViewById(ResUtil
				.getWidgetID(this, ("allticketslistitem_scalefloatText")));
		swipcodewithinput_ticketslistitem_limitdate = (TextView) findViewById(ResUtil
				.getWidgetID(this,
						("swipcodewithinput_ticketslistitem_limitdate")));
		swipcodewithinput_ticketslistitem_ticketcontent = (TextView) findViewById(ResUtil
				.getWidgetID(this,
						("swipcodewithinput_ticketslistitem_ticketcontent")));

		swipcodewithinput_ticketslistitem_dot2 = (ImageView) findViewById(ResUtil
				.getWidgetID(this, ("swipcodewithinput_ticketslistitem_dot2")));
		ticketsAmt = (TextView) findViewById(ResUtil.getWidgetID(this,
				("ticketsAmt")));

		swipcodewithinput_ticketslistitem_linear.setOnClickListener(this);
		iv_guanggao.setOnClickListener(this);

		barcodepayresult_result_icon = (ImageView) findViewById(ResUtil
				.getWidgetID(this, ("barcodepayresult_result_icon")));
		barcodepayresult_result_status = (TextView) findViewById(ResUtil
				.getWidgetID(this, ("barcodepayresult_result_status")));
		barcodepayresult_result_status_amount = (TextView) findViewById(ResUtil
				.getWidgetID(this, ("barcodepayresult_result_status_amount")));
		barcodepayresult_payway = (TextView) findViewById(ResUtil.getWidgetID(
				this, ("barcodepayresult_payway")));
		barcodepayresult_result_ok = (Button) findViewById(ResUtil
				.getWidgetID(this, ("barcodepayresult_result_ok")));
		barcodepayresult_result_status_desc = (TextView) findViewById(ResUtil
				.getWidgetID(this, ("barcodepayresult_result_status_desc")));
		barcodepayresult_result_status_phone = (TextView) findViewById(ResUtil
				.getWidgetID(this, ("barcodepayresult_result_status_phone")));

		// Adds 30 px between the phone text and its compound drawable.
		barcodepayresult_result_status_phone.setCompoundDrawablePadding(30);

		barcodepayresult_result_status_phone.setOnClickListener(this);

		return_present_text = (TextView) findViewById(ResUtil.getWidgetID(this,
				("return_present_text")));
		return_present_datail_text = (TextView) findViewById(ResUtil
				.getWidgetID(this, ("return_present_datail_text")));

		barcodepayresult_result_ok.setOnClickListener(this);
		return_present_text.setOnClickListener(this);
		return_present_datail_text.setOnClickListener(this);

		barcodepayresult_payway.setText(oppSide);
		barcodepayresult_result_status_amount.setText(transAmt);

		// "0", empty or null means no cashback. The literal-first equals calls cannot throw on
		// null. Any other text is parsed, and text that isn't numeric makes parseDouble throw out
		// of onCreate.
		if ("0".equals(disAmt) || "".equals(disAmt) || disAmt == null) {
			disAmtIsHave = false;
			return_present_datail_text.setVisibility(View.GONE);
			// The "--" placeholder marks the cashback as absent, while its value stays 0 in the
			// total.
			tv_returnAmt.setText("--");
		} else {
			disAmtIsHave = true;
			return_present_datail_text.setVisibility(View.VISIBLE);
			return_present_datail_text.setText("交易成功返现" + disAmt + "元，点击查看>>");
			tv_returnAmt.setText(disAmt);
			disAmt1 = Double.parseDouble(disAmt);
		}
		// Same rule as the cashback. For example, "1.5" is shown as it stands and adds 1.5 to the
		// total.
		if ("0".equals(subsidyAmt) || "".equals(subsidyAmt) || subsidyAmt == null) {
			tv_subsidyAmt.setText("--");
			subsidyAmtIsHave = false;
		} else {
			subsidyAmtIsHave = true;
			tv_subsidyAmt.setText(subsidyAmt);
			subsidyAmt1 = Double.parseDouble(subsidyAmt);
		}
		// The reduction block stays visible if any one of the three is present: a subsidy, a
		// cashback, or a coupon id.
		if (!subsidyAmtIsHave && !disAmtIsHave
				&& (couponsId == null || couponsId.length() == 0)) {// 如果商家补贴金额、交易成功返现金额和票券都为无就不显示
			reductionAmtLinear.setVisibility(View.GONE);
		} else {
			reductionAmtLinear.setVisibility(View.VISIBLE);
		}
		double couponsRealAmt1 = 0;
		// The coupon amount uses "0.00" rather than "0" as its empty marker, so "0" would be
		// parsed and shown as "0".
		if ("0.00".equals(couponsRealAmt) || "".equals(couponsRealAmt) || couponsRealAmt == null) {
			ticketsAmt.setText("--");
		} else {
			ticketsAmt.setText(couponsRealAmt);
			couponsRealAmt1 = Double.parseDouble(couponsRealAmt);
		}
		// With subsidy "1.5", coupon "2.00" and cashback "0.3", this gives 3.8, shown as "3.80".
		// If all three are absent the total is "0.00", not "--".
		double allMoney = subsidyAmt1 + couponsRealAmt1 + disAmt1;
		tv_allAmt.setText(formatDouble4(allMoney) + "");

		// Must come before the displayImage call below.
		initImageLoader();

		// The same loading drawable is used as the placeholder while the image loads, for an empty
		// URI, and when loading fails. RGB_565 decoding uses 2 bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showStubImage(
						ResUtil.getDrawableID(this, ("brasadex_banner_loading")))
				.showImageForEmptyUri(
						ResUtil.getDrawableID(this, ("brasadex_banner_loading")))
				.showImageOnFail(
						ResUtil.getDrawableID(this, ("brasadex_banner_loading")))
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();

		// The banner is hidden when its URL is "0", empty or null. Otherwise displayImage loads it
		// asynchronously into the view.
		if ("0".equals(advImageUrl2) || "".equals(advImageUrl2) || advImageUrl2 == null) {
			iv_guanggao.setVisibility(View.GONE);
		} else {
			iv_guanggao.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(advImageUrl2, iv_guanggao,
					options);
		}
		// The sponsor line is shown only when advName is present, and the name is wrapped in
		// quotation marks.
		if ("0".equals(advName) || "".equals(advName) || advName == null) {
			ll_butie.setVisibility(View.GONE);
		} else {
			ll_butie.setVisibility(View.VISIBLE);
			tv_butie.setText("“" + advName + "”");
		}

		// Only "S" counts as success, and then only the icon changes. Any other status, null
		// included, shows the failure icon, the "payment failed" text and the status description.
		if ("S".equals(transStat)) {
			barcodepayresult_result_icon
					.setBackgroundResource(ResUtil.getDrawableID(this,
							("brasadex_creditcard_add_result_success")));
		} else {
			barcodepayresult_result_icon
					.setBackgroundResource(ResUtil.getDrawableID(this,
							("brasadex_creditcard_add_result_failed")));
			barcodepayresult_result_status.setText("支付失败");
			barcodepayresult_result_status_desc.setText(transStatDesc);
			// The call-us link appears only when the failure description ends with the word for
			// "call" (拨打), so that the link reads as the end of the sentence.
			if (transStatDesc != null && transStatDesc.endsWith("拨打")) {
				barcodepayresult_result_status_phone.setVisibility(View.VISIBLE);
			} else {
				barcodepayresult_result_status_phone.setVisibility(View.GONE);
			}
			barcodepayresult_result_status_desc.setVisibility(View.VISIBLE);
		}
		// Re-reads the coupon extras from the Intent, giving the same values getMyintent stored.
		couponsRealAmt = getIntent().getStringExtra("couponsRealAmt");
		// 优惠券抵用的金额
		couponsName = getIntent().getStringExtra("couponsName");
		// 票券名称
		faceValue = getIntent().getStringExtra("faceValue");
		// 券面值
		couponsModus = getIntent().getStringExtra("couponsModus");
		// 01抵用券,02折扣券
		validDate = getIntent().getStringExtra("validDate");
		// 到期日期
		useCond = getIntent().getStringExtra("useCond");
		// 使用条件
		merCustName = getIntent().getStringExtra("merCustName");
		// 商户名称
		clickUrl = getIntent().getStringExtra("clickUrl");
		// 点击条转的URL;空表示不跳转
		couponsId = getIntent().getStringExtra("couponsId");
		// The coupon card is filled and shown only when a non-empty coupon id was passed.
		if (couponsId != null && couponsId.length() > 0) {
			swipcodewithinput_ticketslistitem_linear.setVisibility(View.VISIBLE);
			swipcodewithinput_ticketslistitem_ticketsname.setText(couponsName);
			swipcodewithinput_ticketslistitem_instru.setText(merCustName);
			swipcodewithinput_ticketslistitem_limitdate.setText(validDate);

			// "01" is a cash voucher, which shows its face value as a plain amount. "02" is a
			// discount coupon, which shows the value split into integer and fractional parts. Any
			// other code leaves both right-hand views as the layout set them.
			if ("01".equals(couponsModus)) {
				// 抵用券
				swipcodewithinput_ticketslistitem_firstlineright
						.setVisibility(View.VISIBLE);
				allticketslistitem_firstlinescaleticketsright
						.setVisibility(View.GONE);
				swipcodewithinput_ticketslistitem_amountText.setText(faceValue);
			} else if ("02".equals(couponsModus)) {
				// 折扣券
				swipcodewithinput_ticketslistitem_firstlineright
						.setVisibility(View.GONE);
				allticketslistitem_firstlinescaleticketsright
						.setVisibility(View.VISIBLE);

				// For example, a face value of "8.5" splits on the literal dot (escaped in the
				// regex) into "8" and ".5". Values without a dot go whole into the integer view.
				if (faceValue != null && faceValue.contains(".")) {
					String[] amountStrings = faceValue.toString().split("\\.");
					allticketslistitem_scaleintText.setText(amountStrings[0]);
					allticketslistitem_scalefloatText.setText("."
							+ amountStrings[1]);
				} else {
					allticketslistitem_scaleintText.setText(faceValue);
				}
			}

			// With no usage conditions, both the condition text and its bullet dot are hidden, so
			// no bare dot is left showing.
			if (useCond == null || useCond.length() <= 0) {
				swipcodewithinput_ticketslistitem_ticketcontent
						.setVisibility(View.GONE);
				swipcodewithinput_ticketslistitem_dot2.setVisibility(View.GONE);

			} else {
				swipcodewithinput_ticketslistitem_ticketcontent
						.setText(useCond);
				swipcodewithinput_ticketslistitem_ticketcontent
						.setVisibility(View.VISIBLE);
				swipcodewithinput_ticketslistitem_dot2
						.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Dispatches on the view that was clicked. The shared intent is used only by the branches that
	 * set its class.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if (v == barcodepayresult_result_ok) {
			finish();

		} else if (v == swipcodewithinput_ticketslistitem_linear) {
			// Opens only URLs that start with "http", which covers https too. Null or any other
			// scheme leaves the tap with no effect.
			if (clickUrl == null || !clickUrl.startsWith("http")) {
				return;
			}
			Intent webview_intent = new Intent();
			webview_intent.setClass(this, WebviewActivity.class);
			webview_intent.putExtra("url", clickUrl);
			startActivity(webview_intent);

		} else if (v == return_present_text) {
			intent.setClass(this, ReturnPresentActivity.class);
			startActivity(intent);
		} else if (v == return_present_datail_text) {
			// Opens no screen directly. The detail screen opens later, from the service reply.
			queryMyDisDetail();
		} else if (v == iv_guanggao) {
			// The ad link uses the same "0", empty or null markers as the banner image, and a tap
			// with no link does nothing.
			if (!"0".equals(advImageHref2) && !"".equals(advImageHref2)
					&& advImageHref2 != null) {
				intent.setClass(this, WebviewActivity.class);
				intent.putExtra("url", advImageHref2);
				startActivity(intent);
			}
		} else if (v == barcodepayresult_result_status_phone) {
			// ACTION_DIAL opens the dialer with the number already entered. It does not place the
			// call.
			Intent itPhone = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:4000000000");
			itPhone.setData(data);
			startActivity(itPhone);
		}

	}

	/**
	 * Sends the user's phone value, this transaction's date and sequence id, and the session token
	 * under the listed keys. The reply arrives through onSucess with the QUERYMYDISDETAILTHREEDES
	 * tag, and the request map is logged as JSON first.
	 */
	private void queryMyDisDetail() {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("usrMp", HttpConfig.UsrMp);
		request.put("transDate", transDate);
		request.put("transSeqId", transSeqId);
		request.put("token", UserInfo.getInstance(this).getToken());
		LogUtil.w(JsonUtil.objetcToJson(request));

		ZZAllService.sharedInstance().toService("queryMyDisDetailThreeDes",
				request, serviceHelperDelegate,
				InterfaceConfig.HttpHelperTag.QUERYMYDISDETAILTHREEDES);
	}

	/**
	 * Logs the response and lets BaseActivity handle the reply before dispatching on the tag. Only
	 * the cashback-detail tag has any follow-up.
	 */
	@Override
	public void onSucess(InterfaceConfig.HttpHelperTag tag, Object obj) {
		LogUtil.w(this.response.toString());
		super.onSucess(tag, obj);

		switch (tag) {
		case QUERYMYDISDETAILTHREEDES:
			dealWithQueryMyDisDetail();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads BaseActivity's response map. On "S" it copies the fields of the myDisDetail sub-map
	 * into extras for the detail screen. Any other status shows the server's respMsg as a short
	 * toast.
	 */
	private void dealWithQueryMyDisDetail() {
		Intent intent = null;
		if ("S".equals(this.response.get("transStat"))) {// 成功
			intent = new Intent(this, ReturnPresentDetailActivity.class);
			// CLEAR_TOP reuses a ReturnPresentDetailActivity already in the task, clearing the
			// activities above it, instead of stacking a second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			@SuppressWarnings("unchecked")
			Map<String, String> detail = (Map<String, String>) this.response
					.get("myDisDetail");
			intent.putExtra("disAmt", detail.get("disAmt"));
			intent.putExtra("bizType", detail.get("bizType"));
			intent.putExtra("bizTypeDesc", detail.get("bizTypeDesc"));
			intent.putExtra("transAmt", detail.get("transAmt"));
			// Appending "" turns a non-string orderId into text, and a missing one into the text
			// "null".
			intent.putExtra("orderId", detail.get("orderId") + "");
			intent.putExtra("transDesc", detail.get("transDesc"));
			intent.putExtra("transTime", detail.get("transTime"));
			startActivity(intent);
		} else {
			showToast(this, this.response.get("respMsg") + "", Toast.LENGTH_SHORT);
		}

	}

	/**
	 * Holds the activity only through a WeakReference, so a message still queued after the
	 * activity is gone finds null and is ignored.
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		private WeakReference<BarCodePayResultActivity> mOuter;

		public MyHandler(BarCodePayResultActivity activity) {
			mOuter = new WeakReference<BarCodePayResultActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BarCodePayResultActivity theClass = mOuter.get();
			if (null != theClass) {
				switch (msg.what) {
				default:
					break;
				}
			}
		}
	}

	/**
	 * Returning true for Back consumes the key, so Back does not finish this screen. All other
	 * keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
