/*
 * Stand-in for the Alipay payment SDK's PayTask (com.alipay.sdk.app), which no registry serves.
 * It is a billing gateway: there is no gateway here, so every payment answers unpaid
 * (resultStatus 4000, payment failed). It keeps the SDK's result format:
 * resultStatus={..};memo={..};result={..}
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Pays the signed order string; always answers unpaid. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={4000};memo={订单支付失败};result={}";
	}
}
