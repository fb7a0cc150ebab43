package com.example.wisdomhouse.activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test-only: the Alipay gateway set to paid, to show the app's paid path (resultStatus 9000). */
@Implements(className = "com.alipay.sdk.app.PayTask")
public class PaidPayTask {

    @Implementation
    protected String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={9000};memo={};result={}";
    }
}
