/*
 * Runs an account top-up screen that picks a payment card, takes an amount and submits the charge
 * through a chain of service calls. onCreate builds the views, then queries the default payment
 * method. onSucess sends each reply, by its tag, to a handler that reads the inherited response
 * map. The card chooser fills cardlist and reports picks through onItemClick, and the pay button
 * hands off to BrasadexPay. Its onPayFinish result must store params and transPwd before
 * acctSaveThreeDes can build the final request, whose reply dearWithPay turns into a result screen
 * or an error dialog.
 */
package com.brasadex.wisdomtree.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasadex.wisdomtree.service.BrasadexPay;
import com.brasadex.wisdomtree.util.DialogUtil;
import com.brasadex.wisdomtree.util.DoubleUtil;
import com.brasadex.wisdomtree.util.LogUtil;
import com.brasadex.wisdomtree.util.ParseMulTo2Watcher;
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
import java.util.List;
import java.util.Map;

/**
 * 充值界面
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher, AdapterView.OnItemClickListener {
    private ImageView back;

    private TextView nextBtn, text_bankName, text_bankInfo;

    private EditText transAmt;// 支付金额

    /**
     * Only one of the two is shown at a time: showPayCardInfo hides addcardLinear and shows
     * payInfoLinear once a card or wallet is known.
     */
    private LinearLayout addcardLinear, payInfoLinear;

    /**
     * Set true in queryBindCardResult and onItemClick and never reset here; while false, nextBtn
     * opens the add-card prompt instead of paying.
     */
    private boolean haveDefaultCard;// 是否有默认支付卡

    private ImageView bankLogo; // 银行图标

    /**
     * True only when the chooser was opened from the password dialog's link, so onItemClick
     * reopens the password dialog after a pick; tapping addcardLinear clears it.
     */
    private boolean isShowPayDialog;// 是否显示支付方式的弹框

    /**
     * bankId holds "wallet" whenever the server sent no bank id, and showPayCardInfo, onItemClick
     * and findBankicon all branch on that value.
     */
    private String payId, payMethod, bankId; // 支付信息

    private String transPwd;// 交易密码

    /**
     * Filled by onPayFinish; acctSaveThreeDes copies six of its keys into the save request, and
     * any missing key is sent as null.
     */
    protected Map<String, String> params;// 请求参数 到最后一步上传的时候用

    /**
     * The last entry is always the add-new-card row, which has only payMethod; onItemClick tells
     * it apart by position alone.
     */
    private List<Map<String, String>> cardlist = new ArrayList<Map<String, String>>();// 可支付的银行卡信息


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before the query runs, because the reply handlers write into
        // text_bankName, text_bankInfo and the two layouts.
        initView();
        // 先判断是否拥有交易权限 如果没有 就不要查询支付方式了
        if (!permissionValiidate(TransTypeUtil.RECHARGE, true, true)) {
            queryPayMethodThreeDes();
        }
    }

    private void initView() {
        // Layouts, widgets and colours are looked up by resource name through ResUtil, so these
        // strings must match the resource names exactly.
        int contentID = ResUtil.getLayoutID(this,
                "brasadex_activity_recharge");
        setContentView(contentID);
        back = (ImageView) findViewById(ResUtil.getWidgetID(
                this, "back"));
        nextBtn = (TextView) findViewById(ResUtil.getWidgetID(
                this, "nextBtn"));
        bankLogo = (ImageView) findViewById(ResUtil.getWidgetID(this, "bankLogo"));
        text_bankName = (TextView) findViewById(ResUtil.getWidgetID(this, "text_bankName"));
        text_bankInfo = (TextView) findViewById(ResUtil.getWidgetID(this, "text_bankInfo"));
        addcardLinear = (LinearLayout) findViewById(ResUtil.getWidgetID(this, "recharge_addcardLinear"));
        payInfoLinear = (LinearLayout) findViewById(ResUtil.getWidgetID(this, "recharge_payInfoLinear"));
        transAmt = (EditText) findViewById(ResUtil.getWidgetID(this, "recharge_amt"));
        // 金额输入框添加监听，限制输入位数并验证通过后快捷支付按钮可点击
        transAmt.addTextChangedListener(new ParseMulTo2Watcher());
        transAmt.setLongClickable(false);// 让输入框不可粘贴

        back.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        addcardLinear.setOnClickListener(this);
        payInfoLinear.setOnClickListener(this);
        // A second watcher on the same field, subclassing ParseMulTo2Watcher, keeps the parent's
        // behaviour through super and also toggles the pay button.
        transAmt.addTextChangedListener(new ParseMulTo2Watcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                super.onTextChanged(s, start, before, count);
                // Empty text disables nextBtn and paints it brasadex_bt_color_enable; any text
                // enables it, so a zero amount is caught later in onClick.
                if (TextUtils.isEmpty(s)) {
                    nextBtn.setEnabled(false);
                    nextBtn.setBackgroundColor(ResUtil.getColor(RechargeActivity.this, "brasadex_bt_color_enable"));
                } else {
                    nextBtn.setEnabled(true);
                    nextBtn.setBackgroundColor(ResUtil.getColor(RechargeActivity.this, "brasadex_bt_color"));
                }
            }
        });

    }

    // 查询支付方式
    public void queryPayMethodThreeDes() {
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("usrMp", HttpConfig.UsrMp);
        // No amount is typed yet, so a fixed 0.01 is sent; "06" is the same trans type passed to
        // BrasadexPay.pay.
        request.put("transAmt", "0.01");
        request.put("transType", "06");
        request.put("token", UserInfo.getInstance(this).getToken());
        showLoading("正在获取数据，请稍候...", false);
        // Logged through toLogJson so the token is kept out of the log.
        LogUtil.w(toLogJson(request));
        ZZAllService.sharedInstance().toService("queryPayMethodThreeDes", request,
                serviceHelperDelegate, InterfaceConfig.HttpHelperTag.QUERYPAYMETHODTHREEDES);
    }

    // 查询绑定的银行卡列表
    private void queryNewBindCardThreeDes() {
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("usrMp", HttpConfig.UsrMp);
        request.put("transType", "06");
        // With no amount typed the card list is queried for "0.01", the same value
        // queryPayMethodThreeDes uses; otherwise the typed amount is formatted first.
        if (TextUtils.isEmpty(transAmt.getText())) {
            request.put("transAmt", "0.01");
        } else {
            request.put("transAmt",
                    DoubleUtil.formet2Double(transAmt.getText().toString()));
        }
        request.put("token", UserInfo.getInstance(this).getToken());
        showLoading("正在获取数据，请稍候...", false);
        LogUtil.w(toLogJson(request));
        ZZAllService.sharedInstance().toService("queryNewBindCardThreeDes", request,
                serviceHelperDelegate, InterfaceConfig.HttpHelperTag.QUERYNEWBINDCARDTHREEDES);
    }

    /**
     * params must already be set by onPayFinish; it is null until the first BrasadexPay.pay result.
     */
    private void acctSaveThreeDes() {
        Map<String, Object> request = new HashMap<String, Object>();
        // ordId comes from the inherited getOrderId, and transAmt is read again from the field at
        // submit time, not taken from the value handed to BrasadexPay.
        request.put("ordId", getOrderId());
        request.put("usrMp", HttpConfig.UsrMp);
        request.put("acctType", "BASE");
        request.put("transAmt",
                DoubleUtil.formet2Double(transAmt.getText().toString()));
        request.put("payId", payId);
        request.put("transPwd", transPwd);
        request.put("isNeedReBind", params.get("isNeedReBind"));
        request.put("authCode", params.get("authCode"));
        request.put("acctDate", params.get("acctDate"));
        request.put("sysSeqId", params.get("sysSeqId"));
        request.put("gateId", params.get("gateId"));
        request.put("smsSeq", params.get("smsSeq"));
        request.put("token", UserInfo.getInstance(this).getToken());
        showLoading("正在充值，请稍候...", false);
        LogUtil.w(toLogJson(request));
        ZZAllService.sharedInstance().toService("acctSaveThreeDes", request,
                serviceHelperDelegate, InterfaceConfig.HttpHelperTag.ACCTSAVETHREEDES);
    }

    private static String toLogJson(Map<String, Object> request) {
        // Keys are removed from a copy, so the request that is actually sent keeps its password
        // and token.
        Map<String, Object> copy = new HashMap<String, Object>(request);
        copy.remove("transPwd");
        copy.remove("token");
        return JsonUtil.objetcToJson(copy);
    }

    @Override
    public void onSucess(InterfaceConfig.HttpHelperTag tag, Object responseObj) {
        super.onSucess(tag, responseObj);
        // Each tag pairs with the request that set it; the handlers read the inherited response
        // map, not responseObj.
        switch (tag) {
            case QUERYPAYMETHODTHREEDES: {
                dearWithQueryPayMethod();
            }
            break;
            case QUERYNEWBINDCARDTHREEDES: {
                dearWithQueryBindCard();
            }
            break;
            case ACCTSAVETHREEDES: {
                dearWithPay();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(InterfaceConfig.HttpHelperTag tag, Object responseObj) {
        super.onFailed(tag, responseObj);
        // Any failing request, whatever its tag, closes the dialog and shows respMsg.
        viewDialogDissmiss();
        showDialogOK("" + response.get("respMsg"));
    }

    private void dearWithPay() {
        LogUtil.w(response.toString());
        this.viewDialogDissmiss();
        // A reply lacking transStat or respMsg is treated as a network or system error.
        if (response.containsKey("transStat")
                && response.containsKey("respMsg")) {
            // "S" opens the result screen, and finish() removes this screen so Back does not
            // return to the completed form.
            if ("S".equals(response.get("transStat"))) {
                Intent intent = new Intent();
                intent.setClass(RechargeActivity.this, RechargeResultActivity.class);
                intent.putExtra("title", "充值");
                intent.putExtra("result", "账户充值成功");
                startActivity(intent);
                finish();
            } else if ("T".equals(response.get("transStat"))) {
                showForgetPwdDialog("" + response.get("respMsg"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPayPasswordDialg();
                            }
                        });
            } else {
                showDialogOK("" + response.get("respMsg"));
            }
        } else {
            showDialogOK("网络或系统错误");
        }
    }

    // 处理可用支付方式信息
    private void dearWithQueryPayMethod() {
        if (response.containsKey("transStat")
                && response.containsKey("respMsg")) {
            if ("S".equals(response.get("transStat"))) {
                // A successful reply goes on to queryBindCardResult, which reads the same response
                // map for the default card.
                queryBindCardResult();
            } else {
                showDialogOK("" + response.get("respMsg"));
            }
        } else {
            showDialogOK("网络或系统错误");
        }
    }

    // 可用支付方式信息
    private void queryBindCardResult() {
        // The default card is used only when payFlag is "Y"; any other value, a missing key or a
        // null response goes to the add-card prompt.
        if (response != null && response.containsKey("payFlag") && "Y".equals(response.get("payFlag"))) {
            try {
                // If queryBindCardResult is not a map, the cast throws, and the catch below falls
                // back to the add-card prompt.
                @SuppressWarnings("unchecked")
                Map<String, String> queryBindCardResultMap = (Map<String, String>) response.get("queryBindCardResult");
                if (queryBindCardResultMap != null) {
                    // A null or empty bankId becomes "wallet", for example a reply with bankId ""
                    // shows the wallet branch in showPayCardInfo.
                    bankId = queryBindCardResultMap.get("bankId") == null || queryBindCardResultMap.get("bankId").length() == 0
                            ? "wallet" : queryBindCardResultMap.get("bankId");
                    payId = queryBindCardResultMap.get("payId");
                    payMethod = queryBindCardResultMap.get("payMethod");
                    haveDefaultCard = true;
                    showPayCardInfo();
                } else {
                    showAddBankCard(TransTypeUtil.RECHARGE);
                }
            } catch (Exception e) {
                LogUtil.w(e);
                showAddBankCard(TransTypeUtil.RECHARGE);
            }
        } else {
            showAddBankCard(TransTypeUtil.RECHARGE);
        }
    }

    // 显示支付卡信息
    private void showPayCardInfo() {
        // The wallet and empty cases show payMethod unchanged, with no digit or name parsing.
        if (bankId == null || bankId.length() == 0 || "wallet".equals(bankId)) {
            text_bankName.setText("钱包");
            text_bankInfo.setText(payMethod);
        } else {
            // Expects payMethod as a name, one separator char, four digits, one closing char, e.g.
            // "XYZ(1234)" (length 9) gives "尾号1234" and name "XYZ". Shorter than 6 chars throws.
            text_bankInfo.setText("尾号" + payMethod.substring(payMethod.length() - 5, payMethod.length() - 1));
            text_bankName.setText(payMethod.substring(0, payMethod.length() - 6));
        }
        // Runs for both branches, so the wallet also gets its icon from findBankicon through the
        // "wallet" id.
        findBankicon(bankLogo, bankId); // 显示银行图标
        addcardLinear.setVisibility(View.GONE);
        payInfoLinear.setVisibility(View.VISIBLE);
    }


    // 查询绑定的银行卡列表
    private void dearWithQueryBindCard() {
        if (response.containsKey("transStat")
                && response.containsKey("respMsg")) {
            if ("S".equals(response.get("transStat"))) {
                // Cleared first so that opening the chooser again does not duplicate entries.
                cardlist.clear();
                @SuppressWarnings("unchecked")
                List<Map<String, String>> params = (List<Map<String, String>>) response.get("queryBindCardResults");
                Map<String, String> map;
                HashMap<String, String> mmap;
                // A null list skips the loop, leaving the chooser with only the add-new-card row.
                for (int i = 0; params != null && i < params.size(); i++) {
                    map = params.get(i);
                    mmap = new HashMap<String, String>();
                    // 没有银行id时按钱包处理
                    mmap.put("bankId", (map.get("bankId") == null || map.get("bankId").length() == 0)
                            ? "wallet" : map.get("bankId")); // 银行id
                    mmap.put("payId", map.get("payId"));
                    mmap.put("payMethod", map.get("payMethod"));
                    cardlist.add(mmap);
                }
                // The sentinel row is appended after all cards, which onItemClick depends on.
                HashMap<String, String> addNewCardHash = new HashMap<String, String>();
                addNewCardHash.put("payMethod", "添加新卡支付");
                cardlist.add(addNewCardHash);
                // Passing this as the item listener sends picks to onItemClick; the cancel
                // listener only closes the loading view and the dialog.
                showExchangePayMethodDialg(
                        TransTypeUtil.RECHARGE,
                        DoubleUtil.formet2Double(transAmt.getText().toString()),
                        "请选择银行卡", cardlist, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                cancelLoading();
                                viewDialogDissmiss();
                            }
                        }, this);
            } else {
                showDialogOK("" + response.get("respMsg"));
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
            // 先判断是否拥有交易权限 如果没有
            if (!permissionValiidate(TransTypeUtil.RECHARGE, true, true)) {

                if (haveDefaultCard) {
                    if (!TextUtils.isEmpty(transAmt.getText().toString())) {
                        // An amount that formats to "0.00" is rejected before BrasadexPay is
                        // called.
                        if ("0.00".equals(DoubleUtil.formet2Double(transAmt.getText()
                                .toString()))) {
                            showDialogOK("充值金额必须大于0元");
                        } else {

                            // 获取支付信息 到最后一步支付
                            BrasadexPay.getInstance().pay(RechargeActivity.this, payId, bankId, payMethod, "06",
                                    DoubleUtil.formet2Double(transAmt.getText().toString()),
                                    new BrasadexPay.OnPayResultListener() {
                                        @Override
                                        public void onPayFinish(Map<String, String> params) {
                                            // params and transPwd are stored first because
                                            // acctSaveThreeDes reads both fields.
                                            RechargeActivity.this.params = params;
                                            RechargeActivity.this.transPwd = params.get("transPwd");
                                            acctSaveThreeDes();
                                        }

                                        @Override
                                        public void onChangedCard(Map<String, String> params) {
                                            // Another card chosen inside the pay flow replaces the
                                            // three payment fields and redraws the card row.
                                            RechargeActivity.this.bankId = params.get("bankId");
                                            RechargeActivity.this.payId = params.get("payId");
                                            RechargeActivity.this.payMethod = params.get("payMethod");
                                            showPayCardInfo();
                                        }
                                    });
                        }
                    } else {
                        showDialogOK("请输入充值金额");
                    }
                } else {
                    showAddBankCard(TransTypeUtil.RECHARGE);
                }
            }
        } else if (v == addcardLinear) {
            // 添加绑定银行卡
            // 先判断是否拥有交易权限 如果没有
            isShowPayDialog = false;
            if (!permissionValiidate(TransTypeUtil.RECHARGE, true, true)) {
                Intent intent = new Intent();
                intent.setClass(RechargeActivity.this, NewAddBankCardActivity.class);
                intent.putExtra("transType", TransTypeUtil.RECHARGE);
                // Uses request code DialogUtil.NEWBINDCARD while onItemClick uses 1;
                // onActivityResult ignores both the code and the result.
                startActivityForResult(intent, DialogUtil.NEWBINDCARD);
            }
        } else if (v == payInfoLinear) {
            // Tapping the card row fetches the bound cards, and the reply opens the chooser
            // through dearWithQueryBindCard.
            queryNewBindCardThreeDes();
        }
    }


    @Override
    public void afterTextChanged(Editable s) {
        // 密码输入框输入监听 长度不少于6位时提交
        if (s != null && s.length() >= 6) {
            cancelLoading();
            transPwd = s.toString();
            acctSaveThreeDes();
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
        // The final position is the add-new-card sentinel; every other position is a real card or
        // the wallet.
        if (position != cardlist.size() - 1) {
            // The previous choice is kept so that it can be restored if the wallet balance turns
            // out to be short.
            String oldPayId = payId, oldPayMethod = payMethod, oldBankId = bankId;
            payId = cardlist.get(position).get("payId");
            payMethod = cardlist.get(position).get("payMethod");
            bankId = cardlist.get(position).get("bankId");
            // 判断是余额支付时的余额是否不足
            if ("wallet".equals(bankId)) {
                if (payMethod != null && payMethod.length() > 6) {
                    // The balance is read from index 6 up to the last character with commas
                    // removed; for example "ABCDEF1,234.50)" yields "1234.50".
                    String method = payMethod.substring(6, payMethod.length() - 1).replaceAll(",", "");
                    try {
                        // An empty or unparsable amount throws NumberFormatException, which is
                        // caught, so the wallet is accepted without a balance check.
                        float amt = Float.parseFloat(transAmt.getText().toString());
                        float rest = Float.parseFloat(method);
                        // Returns with the dialog still open, and payId, payMethod and bankId
                        // restored to the previous choice.
                        if (rest < amt) { // 余额不足
                            payId = oldPayId; payMethod = oldPayMethod; bankId = oldBankId;
                            return;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Any accepted pick counts as a default card, so nextBtn will pay with it from now on.
            haveDefaultCard = true;
            showPayCardInfo();
            viewDialogDissmiss();
            // The password dialog is reopened only when the chooser came from it and an amount has
            // been typed.
            if (isShowPayDialog) {
                // 如果是从密码弹框进来的 就要显示密码弹框
                if (!TextUtils.isEmpty(transAmt.getText().toString())) {
                    showPayPasswordDialg();
                }
            }
        } else {
            // 绑定新卡
            this.viewDialogDissmiss();
            // Opens the bind-card screen; on return onActivityResult queries the default method
            // again.
            Intent intent = new Intent();
            intent.setClass(RechargeActivity.this, NewAddBankCardActivity.class);
            intent.putExtra("transType", TransTypeUtil.RECHARGE);
            startActivityForResult(intent, 1);
        }
    }

    private void showPayPasswordDialg() {
        // The amount is shown with a ¥ prefix through DoubleUtil.formatTosepara; the link listener
        // reopens the card chooser with isShowPayDialog set so a pick returns here.
        showPayPasswordDialg(bankId, "请输入交易密码",
                "¥" + DoubleUtil.formatTosepara(transAmt.getText().toString()), payMethod,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        cancelLoading();
                        viewDialogDissmiss();
                        isShowPayDialog = true;
                        queryNewBindCardThreeDes();
                    }
                }, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a started screen, whether successful or cancelled, re-queries the
        // payment method so a newly bound card appears.
        if (!permissionValiidate(TransTypeUtil.RECHARGE, true, true)) {
            queryPayMethodThreeDes();
        }
    }
}
