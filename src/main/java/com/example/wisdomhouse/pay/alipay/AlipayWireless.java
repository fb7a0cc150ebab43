/*
 * Builds an order string of quoted key=value pairs and appends an MD5 signature and sign type. The
 * signed order goes to the Alipay SDK's PayTask on a background thread. The SDK's result text is
 * posted back to the main looper, where resultStatus extracts the status code and pay branches on
 * it. The steps run in the order getOrderInfo, signedOrder, PayTask.pay, resultStatus, and the
 * three static helpers keep no state.
 */
package com.example.wisdomhouse.pay.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.wisdomhouse.activity.PayCompleteActivity;
import com.example.wisdomhouse.activity.PaymentConfirmPayActivitySecond;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.weixinpay.MD5;

/**
 * 支付宝手机支付：生成并签名订单，交给支付宝SDK付款，按结果更新缴费状态。
 * 付款成功（resultStatus 9000）时：有缴费订单号（chargesn）的账单由 updatePayStatus 标为已缴，
 * 没有订单号的自由金额缴费由 addPayment 记一笔；然后显示缴费完成页。
 */
public class AlipayWireless {

	/**
	 * Merchant identity and signing key read by getOrderInfo and signedOrder.
	 */
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";
	private static final String KEY = "YOUR_ALIPAY_KEY";

	private static final String RESULT_PAID = "9000";
	private static final String RESULT_CONFIRMING = "8000";
	/**
	 * Captures the text between the braces after "resultStatus=", e.g.
	 * "resultStatus={9000};memo={}" yields "9000".
	 */
	private static final Pattern RESULT_STATUS = Pattern.compile("resultStatus=\\{([^}]*)\\}");

	private final Activity mActivity;
	/**
	 * Bound to the main looper so the result handling, which starts an activity and shows toasts,
	 * runs on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public AlipayWireless(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * @param subject 商品名称
	 * @param body 商品描述
	 * @param price 金额（元）
	 * @param chargetype 缴费类型（1 物业缴费）
	 * @param payType 支付方式（1 支付宝）
	 * @param chargeids 账单编号，逗号分隔
	 * @param chargesn 缴费订单号（商户订单号）
	 */
	public void pay(String subject, String body, final String price, final String UserID,
			final String house_id, final String token, final String chargetype,
			final String payType, final String chargeids, final String chargesn) {
		// The order is built and signed on the calling thread; only the SDK call moves to the
		// worker thread.
		final String payInfo = signedOrder(getOrderInfo(subject, body, price, chargesn));
		LogUtil.i("AlipayWireless--payInfo--->" + payInfo);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the SDK returns its result string, which is why it runs
				// on its own thread rather than the UI thread.
				final String result = new PayTask(mActivity).pay(payInfo, true);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						LogUtil.i("AlipayWireless--result--->" + result);
						String status = resultStatus(result);
						if (RESULT_PAID.equals(status)) {
							// An empty chargesn is treated like null here, matching getOrderInfo,
							// which generated a random trade number in that case.
							if (chargesn == null || chargesn.length() == 0) {
								StaticStateUtils.addPayment(UserID, house_id, chargetype, price,
										payType, token, mActivity);
							} else {
								StaticStateUtils.updatePayStatus(UserID, chargeids, payType,
										chargesn, token);
							}
							// Set before startActivity so the value is already in place when
							// PayCompleteActivity starts.
							PaymentConfirmPayActivitySecond.btnstatus = 2;
							mActivity.startActivity(new Intent(mActivity, PayCompleteActivity.class));
						} else if (RESULT_CONFIRMING.equals(status)) {
							ToastManager.getInstance(mActivity).showToast("支付结果确认中",
									Toast.LENGTH_LONG);
						} else {
							ToastManager.getInstance(mActivity).showToast("支付失败！",
									Toast.LENGTH_LONG);
						}
					}
				});
			}
		}).start();
	}

	/** 订单信息（支付宝手机支付的参数串） */
	static String getOrderInfo(String subject, String body, String price, String outTradeNo) {
		// Each value is wrapped in double quotes and joined with "&". A null or empty outTradeNo
		// is replaced by a random UUID with its dashes removed, a 32-character hex string.
		return "partner=\"" + PARTNER + "\""
				+ "&seller_id=\"" + SELLER + "\""
				+ "&out_trade_no=\"" + (outTradeNo == null || outTradeNo.length() == 0
						? java.util.UUID.randomUUID().toString().replace("-", "") : outTradeNo) + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + price + "\""
				+ "&notify_url=\"" + HttpAddress.ALIPAYCALLBACK_PATH + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"";
	}

	/** 订单信息加上签名（订单信息与商户密钥相连的MD5） */
	static String signedOrder(String orderInfo) {
		// The digest is taken over the order text followed directly by KEY, using the platform
		// default charset of getBytes().
		String sign = MD5.getMessageDigest((orderInfo + KEY).getBytes());
		// The sign and sign_type pairs go last, after all the fields the digest covers.
		return orderInfo + "&sign=\"" + sign + "\"&sign_type=\"MD5\"";
	}

	/** 支付结果中的 resultStatus；没有时返回null */
	static String resultStatus(String result) {
		if (result == null) {
			return null;
		}
		Matcher matcher = RESULT_STATUS.matcher(result);
		// find() takes the first match anywhere in the text; with no match the method returns
		// null, which pay treats as failure.
		return matcher.find() ? matcher.group(1) : null;
	}
}
