/*
 * Shows the details of one transaction passed in through the intent extra "data". It first fills
 * state from that map, then asks the server for the full log entry with its date and sequence id,
 * and redraws the rows and status views from the reply. For consumption or recharge entries still
 * awaiting payment, the re-pay button starts a payment dialog. The dialog's result is submitted as
 * a repeat transaction, and after a successful submission the detail is queried again so the
 * screen shows the new state.
 */
package com.brasadex.wisdomtree.act;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasadex.wisdomtree.service.OldBrasadexPay;
import com.brasadex.wisdomtree.util.DoubleUtil;
import com.brasadex.wisdomtree.util.ResUtil;
import com.brasadex.wisdomtree.util.UserInfo;

import framework.app.BaseActivity;
import framework.znet.HttpConfig;
import framework.znet.InterfaceConfig;
import framework.znet.ZZAllService;

import java.util.HashMap;
import java.util.Map;

/**
 * 账单明细
 */
public class BillDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout layout, tradeResultLinear, contentLayout;
    private Button btn_rePay;
    private ImageView tranStateImg, tradeResultIcon, transIcon;
    private TextView transStatDesc, transAmtDesc, tradeResultMess;
    /**
     * Parallel arrays: lables[i] is the row caption and keys[i] is the key looked up in data for
     * that row's value, so keys must have at least as many entries as lables.
     */
    private String[] lables, keys;
    /**
     * Starts as the intent map and is replaced by the server's transEntryLog after each successful
     * query.
     */
    private Map<String, String> data;
    private String transType, transStat, ordId, acctDate, sysSeqId;
    /**
     * Filled by the payment listener; repeatTransThreeDes reads payId and transPwd from it, so it
     * must be set before that request is built.
     */
    private Map<String, String> params;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // initView must run before the query, because the query sends acctDate and sysSeqId, which
        // are read from the intent map here.
        initView();
        // 请求
        queryTransLogThreeDes();
    }

    // 返回键点击处理函数
    public void back(View v) {
        finish();
    }


    private void initView() {
        setContentView(ResUtil.getLayoutID(this, "brasadex_activity_bill_detail"));
        contentLayout = (LinearLayout) findViewById(ResUtil.getWidgetID(this, "contentLayout"));
        layout = (LinearLayout) findViewById(ResUtil.getWidgetID(this, "detail_layout"));
        tranStateImg = (ImageView) findViewById(ResUtil.getWidgetID(this, "tranStateImg"));
        transStatDesc = (TextView) findViewById(ResUtil.getWidgetID(this, "transStatDesc"));
        transAmtDesc = (TextView) findViewById(ResUtil.getWidgetID(this, "transAmtDesc"));
        transIcon = (ImageView) findViewById(ResUtil.getWidgetID(this, "transIcon"));
        tradeResultLinear = (LinearLayout) findViewById(ResUtil.getWidgetID(this, "tradeResultLinear"));
        tradeResultIcon = (ImageView) findViewById(ResUtil.getWidgetID(this, "tradeResultIcon"));
        tradeResultMess = (TextView) findViewById(ResUtil.getWidgetID(this, "tradeResultMess"));
        btn_rePay = (Button) findViewById(ResUtil.getWidgetID(this, "btn_rePay"));
        btn_rePay.setOnClickListener(this);

        // 获得当前item的data
        data = (Map<String, String>) getIntent().getSerializableExtra("data");
        // 获得交易类型
        transType = data.get("transType");
        // 获得当前item的交易状态
        transStat = data.get("transStat");
        // 获得当前item的交易日期
        acctDate = data.get("acctDate") + "";
        // 获得当前item的系统流水号
        sysSeqId = data.get("sysSeqId") + "";


        // The transaction type picks the row layout: 06 uses the recharge rows, 07 drawcash, 01
        // consumption, and every other code, including 19 and 24, falls back to the codepay rows.
        if ("06".equals(transType)) {
            lables = getResources().getStringArray(
                    ResUtil.getArrayId(this, "recharge_lables"));
            keys = getResources().getStringArray(
                    ResUtil.getArrayId(this, "recharge_keys"));
        } else if ("07".equals(transType)) {
            lables = getResources().getStringArray(
                    ResUtil.getArrayId(this, "drawcash_lables"));
            keys = getResources().getStringArray(
                    ResUtil.getArrayId(this, "drawcash_keys"));
        } else if ("01".equals(transType)) {
            lables = getResources().getStringArray(
                    ResUtil.getArrayId(this, "consumption_lables"));
            keys = getResources().getStringArray(
                    ResUtil.getArrayId(this, "consumption_keys"));
        } else {
            lables = getResources().getStringArray(
                    ResUtil.getArrayId(this, "codepay_lables"));
            keys = getResources().getStringArray(
                    ResUtil.getArrayId(this, "codepay_keys"));

        }
    }

    /**
     * Called only after a successful query, so data and transStat hold the server's values.
     */
    private void initContentValue() {
        // 交易类型判断icon
        if ("06".equals(transType)) {
            transIcon.setBackgroundResource(ResUtil.getDrawableID(this, "brasadex_trans_type06_bill"));
        } else if ("07".equals(transType)) {
            transIcon.setBackgroundResource(ResUtil.getDrawableID(this, "brasadex_trans_type07_bill"));
        } else if ("19".equals(transType)) {
            // Codes 19 and 24 share the same icon, and any unlisted code leaves the icon
            // unchanged.
            transIcon.setBackgroundResource(ResUtil.getDrawableID(this, "brasadex_trans_type19_bill"));
        } else if ("24".equals(transType)) {
            transIcon.setBackgroundResource(ResUtil.getDrawableID(this, "brasadex_trans_type19_bill"));
        } else if ("01".equals(transType)) {
            transIcon.setBackgroundResource(ResUtil.getDrawableID(this, "brasadex_trans_type01_bill"));
        }

        // 消费或充值且待付款时显示重新支付按钮
        if ("01".equals(transType) || "06".equals(transType)) {
            // Example: transType "06" with transStat "I" shows the button, while "06" with "S" or
            // "07" with "I" hides it.
            if ("I".equals(data.get("transStat"))) {
                btn_rePay.setVisibility(View.VISIBLE);
            } else {
                btn_rePay.setVisibility(View.GONE);
            }
        } else {
            btn_rePay.setVisibility(View.GONE);
        }
        // 订单号
        ordId = data.get("ordId");
        // 将详情布局显示，交易结果布局隐藏
        layout.setVisibility(View.VISIBLE);
        // Hiding the result panel here also undoes the success panel shown after a repeat payment,
        // once the follow-up query returns.
        tradeResultLinear.setVisibility(View.GONE);
        // 设置交易金额元
        transAmtDesc.setText(data.get("transAmtDesc"));

        // S代表成功，I代表待付款，C代表交易关闭，F代表交易失败，P代表处理中
        if ("S".equals(transStat)) {
            tranStateImg.setBackgroundResource(ResUtil.getDrawableID(
                    this, "brasadex_yes_cercle"));
            transStatDesc.setText("交易成功！");
        } else if ("I".equals(transStat)) {
            tranStateImg.setBackgroundResource(ResUtil.getDrawableID(
                    this, "brasadex_zhuyi"));
            transStatDesc.setText("待付款！");
        } else if ("C".equals(transStat)) {
            tranStateImg.setBackgroundResource(ResUtil.getDrawableID(
                    this, "brasadex_shibai"));
            transStatDesc.setText("交易关闭！");
        } else if ("F".equals(transStat)) {
            tranStateImg.setBackgroundResource(ResUtil.getDrawableID(
                    this, "brasadex_shibai"));
            transStatDesc.setText("交易失败！");
        } else if ("P".equals(transStat)) {
            tranStateImg.setBackgroundResource(ResUtil.getDrawableID(
                    this, "brasadex_zhuyi"));
            transStatDesc.setText("交易处理中！");
        }

    }

    private void addContentView() {
        // Clearing first keeps rows from piling up when the detail is redrawn after a repeat
        // payment.
        contentLayout.removeAllViews();
        for (int i = 0; i < lables.length; i++) {
            View view = LayoutInflater.from(this).inflate(
                    ResUtil.getLayoutID(this, "brasadex_activity_bill_detail_item"), null);
            TextView lable = (TextView) view
                    .findViewById(ResUtil.getWidgetID(this, "lable"));
            TextView value = (TextView) view
                    .findViewById(ResUtil.getWidgetID(this, "value"));
            // Rows alternate in colour: index 0 white, index 1 #fafafa, index 2 white again.
            if (i % 2 == 0) {
                view.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                view.setBackgroundColor(Color.parseColor("#fafafa"));
            }
            lable.setText(lables[i]);
            // A key missing from data yields a null value, which leaves the row without a value.
            value.setText(data.get(keys[i]));
            contentLayout.addView(view);
        }
    }

    /**
     * The request is asynchronous, and its reply arrives in onSucess under the
     * QUERYTRANSLOGTHREEDES tag.
     */
    private void queryTransLogThreeDes() {
        // 查询参数
        Map<String, Object> search = new HashMap<String, Object>();
        search.put("usrMp", HttpConfig.UsrMp);

        search.put("acctDate", acctDate);
        search.put("sysSeqId", sysSeqId);
        search.put("token", UserInfo.getInstance(this).getToken());

        // 发送查询请求
        ZZAllService.sharedInstance()
                .toService("queryTransLogThreeDes", search,
                        serviceHelperDelegate,
                        InterfaceConfig.HttpHelperTag.QUERYTRANSLOGTHREEDES);
    }

    private void repeatTransThreeDes() {
        // 重新支付参数
        Map<String, Object> loginout = new HashMap<String, Object>();

        loginout.put("usrMp", HttpConfig.UsrMp);
        loginout.put("ordId", ordId);
        // params is read without a null check, so this must run only after onPayFinish has stored
        // the listener's map.
        loginout.put("payId", params.get("payId"));
        loginout.put("transPwd", params.get("transPwd"));
        loginout.put("token", UserInfo.getInstance(this).getToken());

        // 发送支付请求
        showLoading("正在支付，请稍候", false);
        ZZAllService.sharedInstance().toService(
                "repeatTransThreeDes", loginout,
                serviceHelperDelegate, InterfaceConfig.HttpHelperTag.REPEATTRANSTHREEDES);
    }

    @Override
    public void onSucess(InterfaceConfig.HttpHelperTag tag, Object responseObj) {
        super.onSucess(tag, responseObj);
        switch (tag) {
            case QUERYTRANSLOGTHREEDES:
                // A reply missing either field is treated as a network or system error, and the
                // views are left untouched.
                if(!response.containsKey("transStat") || !response.containsKey("respMsg")) {
                    showDialogOK("网络或系统错误");
                    return;
                }
                // Here "S" means the query itself succeeded. The transaction's own status comes
                // from the nested transEntryLog map.
                if ("S".equals(response.get("transStat"))) {
                    data = (Map<String, String>) response.get("transEntryLog");
                    transStat = data.get("transStat");
                    // Rows are rebuilt before the header so that both use the same refreshed data.
                    addContentView();
                    initContentValue();
                } else {
                    // Adding "" makes a missing message display as "null" instead of failing.
                    showDialogOK(response.get("respMsg") + "");
                }

                break;
            case REPEATTRANSTHREEDES:
                // On success the result panel replaces the detail, and the re-pay button is hidden
                // so the same order cannot be paid twice from this view.
                if ("S".equals(response.get("transStat"))) {
                    // 将详情布局隐藏，交易结果布局显示
                    layout.setVisibility(View.GONE);
                    tradeResultLinear.setVisibility(View.VISIBLE);
                    btn_rePay.setVisibility(View.GONE);
                    tradeResultIcon
                            .setBackgroundResource(ResUtil.getDrawableID(this,
                                    "brasadex_yes_cercle"));
                    tradeResultMess.setText("交易成功！");
                    // 请求
                    queryTransLogThreeDes();
                } else {
                    showDialogOK(response.get("respMsg") + "");
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btn_rePay) {
            // The amount passes through DoubleUtil.formet2Double before it reaches the payment
            // dialog, along with the transaction type.
            OldBrasadexPay.getInstance().pay(this, transType,
                    DoubleUtil.formet2Double(data.get("transAmt")),
                    new OldBrasadexPay.OnPayResultListener() {

                        @Override
                        public void onPayFinish(Map<String, String> params) {
                            // Storing params before the call is required, because
                            // repeatTransThreeDes reads payId and transPwd from this field.
                            BillDetailActivity.this.params = params;
                            repeatTransThreeDes();
                        }

                        @Override
                        public void onChangedCard(Map<String, String> params) {
                            // Changing the card only records the new parameters and sends no
                            // request, so nothing is paid until onPayFinish runs.
                            BillDetailActivity.this.params = params;
                        }
                    });
        }
    }
}
