/*
 * Collects a bank card number, bank-reserved phone, name and ID number (plus expiry and CVV2 for
 * credit cards), submits them to the card-binding check service, and on success passes the details
 * to the CheckVerificationCode screen. Once the card number reaches 16 digits, a card-BIN query
 * runs, and its reply decides whether the card is a credit card, which shows the expiry and CVV2
 * rows. Every text watcher and the agreement checkbox call changeNextBt, which enables the next
 * button only when the required fields are filled. Both network replies come back through
 * onSucess, told apart by their HttpHelperTag.
 */
package com.brasadex.wisdomtree.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasadex.wisdomtree.util.AddCardController;
import com.brasadex.wisdomtree.util.MyTextWatcher;
import com.brasadex.wisdomtree.util.ResUtil;
import com.brasadex.wisdomtree.util.TransTypeUtil;
import com.brasadex.wisdomtree.util.UserInfo;

import framework.app.BaseActivity;
import framework.util.JsonUtil;
import framework.znet.HttpConfig;
import framework.znet.InterfaceConfig.HttpHelperTag;
import framework.znet.ZZAllService;

import java.util.HashMap;
import java.util.Map;

public class NewAddBankCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static field that is overwritten on every creation and cleared when that instance is
     * destroyed, so it points to the most recent live instance or is null.
     */
    public static NewAddBankCardActivity instanceActivity = null;

    private ImageView realNameImageViewBack, addBankCardImageViewCheck;
    private TextView realNameTextViewProtocol, tv_cardstyle;
    private EditText et_validity, et_endthree_number, et_name,
            et_idcard_number, et_bandcard, et_phonenumber;
    private Button realNameButtonNext;
    private RelativeLayout Rl_idcard_number, addBankCardcvv2Linear, addBankCarddatelimitLinear;
    /**
     * Intent extra that picks the card-number hint, the debit-only rule for "06" and "07", and
     * where the back actions go; it is also forwarded to the verification screen.
     */
    private String transType;
    /**
     * Agreement checkbox state: true means checked, and it starts true. While it is false,
     * changeNextBt keeps the next button disabled.
     */
    private boolean canClick = true;
    /**
     * Set only by the card-BIN reply ("C" makes it true, "D" makes it false) and cleared when the
     * card number drops to 15 digits or the query fails. It controls the expiry/CVV2 rows, their
     * validation and the debit-only rejection.
     */
    private boolean isCreditCard = false;
    /**
     * cvv2Str, validDateStr and certId are filled in checkCardIsBindNoToken just before the
     * request. onSucess forwards these same values instead of re-reading the fields.
     */
    private String cvv2Str = "";
    private String validDateStr = "";
    private String certId = "";
    /**
     * Raw card-type code from the last successful BIN query; only "D" and "C" change the form.
     */
    private String cardType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutID(this,"brasadex_activity_new_add_bank_card"));
        instanceActivity = this;
        findViewById();
    }

    /**
     * The identity check stops an older instance, destroyed after a newer one was created, from
     * clearing the newer instance's reference.
     */
    @Override
    protected void onDestroy() {
        if (instanceActivity == this) {
            instanceActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Binds the views and watchers, sets the hint from transType, and pre-fills name, ID and phone
     * from UserInfo. The setText calls come after realNameButtonNext is looked up, because they
     * fire watchers that call changeNextBt, which uses the button.
     */
    private void findViewById() {
        if (getIntent() != null) {
            transType = getIntent().getStringExtra("transType");
        }
        realNameImageViewBack = (ImageView) findViewById(ResUtil.getWidgetID(this,"realNameImageViewBack"));
        realNameImageViewBack.setOnClickListener(this);
        addBankCardImageViewCheck = (ImageView) findViewById(ResUtil.getWidgetID(this,"addBankCardImageViewCheck"));
        addBankCardImageViewCheck.setOnClickListener(this);
        et_validity = (EditText) findViewById(ResUtil.getWidgetID(this,"et_validity"));
        et_endthree_number = (EditText) findViewById(ResUtil.getWidgetID(this,"et_endthree_number"));
        et_name = (EditText) findViewById(ResUtil.getWidgetID(this,"et_name"));
        et_idcard_number = (EditText) findViewById(ResUtil.getWidgetID(this,"et_idcard_number"));
        et_bandcard = (EditText) findViewById(ResUtil.getWidgetID(this,"et_bandcard"));
        et_phonenumber = (EditText) findViewById(ResUtil.getWidgetID(this,"et_phonenumber"));

        et_name.addTextChangedListener(new mTextWatcher());
        et_idcard_number.addTextChangedListener(new mTextWatcher());
        et_phonenumber.addTextChangedListener(new mTextWatcher());
        // The card field has two watchers: MyTextWatcher and the anonymous one below, which
        // measures the digit count after removing spaces.
        et_bandcard.addTextChangedListener(new MyTextWatcher(et_bandcard));
        et_bandcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeNextBt();
                // Spaces are stripped before counting, so "6222 0200 1234 5678" counts as 16
                // digits and starts a BIN query. Each further keystroke at 16 or more digits sends
                // another query. Exactly 15 digits resets the card to non-credit and hides the
                // credit rows. Lengths below 15 leave the last result in place.
                if (s.toString().trim().replaceAll(" ", "").length() >= 16) {
                    queryCardBinThreeDes();
                }else if(s.toString().trim().replaceAll(" ", "").length() == 15){
                    // tv_cardstyle and the two rows are looked up only later in this method. This
                    // is fine because the watcher runs only on later edits, after they are
                    // assigned.
                    tv_cardstyle.setText("");
                    isCreditCard = false;
                    addBankCarddatelimitLinear.setVisibility(View.GONE);
                    addBankCardcvv2Linear.setVisibility(View.GONE);
                    changeNextBt();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_validity.addTextChangedListener(new mTextWatcher());
        et_endthree_number.addTextChangedListener(new mTextWatcher());

        realNameButtonNext = (Button) findViewById(ResUtil.getWidgetID(this,"realNameButtonNext"));
        realNameButtonNext.setOnClickListener(this);
        realNameButtonNext.setEnabled(false);
        addBankCarddatelimitLinear = (RelativeLayout) findViewById(ResUtil.getWidgetID(this,"addBankCarddatelimitLinear"));
        addBankCardcvv2Linear = (RelativeLayout) findViewById(ResUtil.getWidgetID(this,"addBankCardcvv2Linear"));
        Rl_idcard_number = (RelativeLayout) findViewById(ResUtil.getWidgetID(this,"Rl_idcard_number"));
        realNameTextViewProtocol = (TextView) findViewById(ResUtil.getWidgetID(this,"realNameTextViewProtocol"));
        realNameTextViewProtocol.setOnClickListener(this);
        tv_cardstyle = (TextView) findViewById(ResUtil.getWidgetID(this,"tv_cardstyle"));
        // Only "06" and "07" get the debit-only hint. checkCardIsBindNoToken enforces the same two
        // values.
        if ("06".equals(transType)
                || "07".equals(transType)) {
            et_bandcard.setHint("只支持借记卡");
        } else {
            et_bandcard.setHint("支持借记卡和信用卡");
        }
        if (UserInfo.getInstance(this).getUsrName() != null) {
            et_name.setText(UserInfo.getInstance(this).getUsrName());
        }
        TextView tv_declare = (TextView)findViewById(ResUtil.getWidgetID(this,"tv_declare"));
        // When the ID has already been checked, the stored cert ID fills the hidden field. This
        // keeps changeNextBt's non-empty test satisfied, and the name field is locked.
        if (UserInfo.getInstance(this).isHaveIdChk()) {
            et_idcard_number.setText(UserInfo.getInstance(this).getCertId());
            Rl_idcard_number.setVisibility(View.GONE);
            tv_declare.setVisibility(View.GONE);
            et_name.setEnabled(false);
        } else {
            et_name.setEnabled(true);
            tv_declare.setVisibility(View.VISIBLE);
            Rl_idcard_number.setVisibility(View.VISIBLE);
        }
        if (UserInfo.getInstance(this).getTelphone() != null) {
            et_phonenumber.setText(UserInfo.getInstance(this).getTelphone());
        }
    }

    /**
     * In barcode mode, the super call runs first, then BarCodePayActivity is restarted with isMain
     * "Y" and FLAG_ACTIVITY_CLEAR_TOP. In other modes, finish is called.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (TransTypeUtil.BARCODE.equals(transType)) {// 条码支付回退时要回到主页面
            Intent intent = new Intent(this, BarCodePayActivity.class);
            intent.putExtra("isMain", "Y");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//如果要开启的activity已经存在当前任务栈中，则会将该Activity实例上面的其它activity关闭销毁
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * Handles four views, identified by reference: the agreement link opens CARDADDAGREEMENTURL in
     * WebviewActivity, the back icon, the checkbox toggle and the next button.
     */
    @Override
    public void onClick(View v) {
        if (v == realNameTextViewProtocol) {
            Intent intent = new Intent();
            intent.putExtra("url", HttpConfig.CARDADDAGREEMENTURL);
            intent.setClass(this, WebviewActivity.class);
            startActivity(intent);
        } else if (v == realNameImageViewBack) {
            hideInputFromwindow();
            // Clears AddCardController's shared countdown before leaving, since that countdown
            // gates the next button across screens.
            AddCardController.clearTimer();
            if (TransTypeUtil.BARCODE.equals(transType)) {// 条码支付回退时要回到主页面
                Intent intent = new Intent(this, BarCodePayActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//如果要开启的activity已经存在当前任务栈中，则会将该Activity实例上面的其它activity关闭销毁
                intent.putExtra("isMain", "Y");
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        } else if (v == addBankCardImageViewCheck) {
            // Flips canClick and swaps the checkbox drawable, then re-evaluates the button.
            if (canClick) {
                canClick = false;
                addBankCardImageViewCheck.setBackground(ResUtil.getDrawable(this,"brasadex_checkbox_normal"));
            } else {
                addBankCardImageViewCheck.setBackground(ResUtil.getDrawable(this,"brasadex_checkbox_checked"));
                canClick = true;
            }
            changeNextBt();
        } else if (v == realNameButtonNext) {
            // While AddCardController's SMS cooldown is active, the request is refused and the
            // toast shows WAIT_TIME seconds left.
            if (!AddCardController.BTN_STEP1_ENABLE) {
                showToast(this, AddCardController.WAIT_TIME
                        + "s之后才可以重新获取短信", 2000);
                return;
            }
            checkCardIsBindNoToken();
        }
    }

    /**
     * Validates the form in order, stopping at the first failure with a toast. ID length must be
     * 18 (skipped when the ID is already checked). For credit cards, the expiry must be 4
     * characters and the CVV2 3. The phone must start with "1" and have 11 characters. Next,
     * certId is chosen, debit-only mode rejects credit cards, and only then is the asynchronous
     * request sent.
     */
    private void checkCardIsBindNoToken() {
        if (!UserInfo.getInstance(this).isHaveIdChk() && et_idcard_number.getText().toString().length() != 18) {
            showToast(this, "请输入正确身份证号", 0);
            return;
        }
        // Debit cards always send empty cvv2 and validDate, so no stale credit values from an
        // earlier card are submitted.
        if (isCreditCard) {
            if (et_validity.getText().toString().length() != 4) {
                showToast(this, "正确有效期为四位", 0);
                return;
            }
            if (et_endthree_number.getText().toString().length() != 3) {
                showToast(this, "正确CVV2为三位", 0);
                return;
            }
            if (TextUtils.isEmpty(et_validity.getText())) {
                validDateStr = "";
            } else {
                validDateStr = et_validity.getText().toString();
            }
            if (TextUtils.isEmpty(et_endthree_number.getText())) {
                cvv2Str = "";
            } else {
                cvv2Str = et_endthree_number.getText().toString();
            }
        } else {
            validDateStr = "";
            cvv2Str = "";
        }
        // Example: "13800138000" passes (starts with 1, 11 characters), but "2380013800" fails on
        // both counts.
        if (et_phonenumber.getText().toString().startsWith("1")
                && et_phonenumber.getText().toString().length() == 11) {
        } else {
            showToast(this, "手机号格式不正确", 2000);
            return;
        }
        if (UserInfo.getInstance(this).isHaveIdChk()) {
            certId = UserInfo.getInstance(this).getCertId();
        } else {
            certId = et_idcard_number.getText().toString().trim();
        }
        // In "06"/"07" mode, a credit card stops here with a toast. The loading indicator is not
        // shown and no request is sent.
        if (isCreditCard
                && ("06".equals(transType)
                || "07".equals(transType))) {
            showToast(this, "只支持借记卡", 0);
        } else {
            Map<String, Object> requestMap = new HashMap<String, Object>();
            // The account phone comes from the stored profile, while bankPhone is the number typed
            // on the form. The card number is sent without spaces.
            requestMap.put("usrMp", UserInfo.getInstance(this).getTelphone());
            requestMap.put("cardId", et_bandcard.getText().toString().trim()
                    .replace(" ", ""));
            requestMap.put("bankPhone", et_phonenumber.getText().toString()
                    .trim());
            requestMap.put("isCloseReminderDate", "");
            requestMap.put("reminderDate", "");
            requestMap.put("cvv2", cvv2Str);
            requestMap.put("validDate", validDateStr);
            requestMap.put("bankId", "");
            requestMap.put("usrName", et_name.getText().toString().trim());
            requestMap.put("certId", certId);
            requestMap.put("token", UserInfo.getInstance(this).getToken());
            // Loading is shown before the call, and the reply is delivered to onSucess with tag
            // CHECKCARDISBINDTHREEDES.
            showLoading("正在发送请求，请稍候", false);

            ZZAllService.sharedInstance().toService("checkCardIsBindNoToken",
                    requestMap, serviceHelperDelegate,
                    HttpHelperTag.CHECKCARDISBINDTHREEDES);
        }
    }

    /**
     * Dispatches on the request tag. Each branch parses the response JSON into a map and reads the
     * status field transStat, where "S" means success.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onSucess(HttpHelperTag tag, Object responseObj) {
        super.onSucess(tag, responseObj);
        switch (tag) {
            // On success, the bank reply values acctDate, sysSeqId, gateId and smsSeq join the
            // submitted form values in the intent for CheckVerificationCode, started with request
            // code 111. Otherwise, the server's respMsg is shown.
            case CHECKCARDISBINDTHREEDES:
                Map<String, Object> checkCardBinThreeDesMap = (Map<String, Object>) JsonUtil.jsonToObject(responseObj.toString(), Map.class);
                if (checkCardBinThreeDesMap.containsKey("transStat")
                        && "S".equals(checkCardBinThreeDesMap.get("transStat"))) {
                    Intent intent2 = new Intent();
                    intent2.putExtra("cardId", et_bandcard.getText()
                            .toString().trim().replace(" ", ""));
                    intent2.putExtra("bankPhone", et_phonenumber.getText()
                            .toString().trim());
                    intent2.putExtra("cvv2", cvv2Str);
                    intent2.putExtra("validDate", validDateStr);
                    intent2.putExtra("acctDate", checkCardBinThreeDesMap
                            .get("acctDate").toString());
                    intent2.putExtra("sysSeqId", checkCardBinThreeDesMap
                            .get("sysSeqId").toString());
                    intent2.putExtra("gateId", checkCardBinThreeDesMap
                            .get("gateId").toString());
                    intent2.putExtra("smsSeq", checkCardBinThreeDesMap
                            .get("smsSeq").toString());
                    intent2.putExtra("usrName", et_name.getText()
                            .toString().trim());
                    intent2.putExtra("certId", certId);
                    intent2.putExtra("transType", transType);
                    intent2.setClass(this, CheckVerificationCode.class);
                    startActivityForResult(intent2, 111);
                } else {
                    showToast(this, checkCardBinThreeDesMap
                            .get("respMsg").toString(), 200);
                }
                break;
            // A successful BIN reply shows the bank name and sets the card kind. Any other reply,
            // including a null parse, clears the name and falls back to the non-credit layout.
            case QUERYCARDBINTHREEDES:
                Map<String, Object> queryCardBinThreeDesMap = (Map<String, Object>) JsonUtil.jsonToObject(responseObj.toString(), Map.class);
                if (queryCardBinThreeDesMap != null
                        && "S".equals(queryCardBinThreeDesMap.get("transStat"))) {
                    String bankName = queryCardBinThreeDesMap.get("bankName")
                            .toString();
                    cardType = queryCardBinThreeDesMap.get("cardType")
                            .toString();
                    // A card type other than "D" or "C" updates the bank name but leaves
                    // isCreditCard and the rows as they were.
                    if ("D".equals(cardType)) {// 为借记卡，不显示有效期和CVV2
                        isCreditCard = false;
                        addBankCarddatelimitLinear.setVisibility(View.GONE);
                        addBankCardcvv2Linear.setVisibility(View.GONE);
                    } else if ("C".equals(cardType)) {// 为信用卡，显示有效期和CVV2
                        isCreditCard = true;
                        addBankCarddatelimitLinear.setVisibility(View.VISIBLE);
                        addBankCardcvv2Linear.setVisibility(View.VISIBLE);
                    }
                    tv_cardstyle.setText(bankName);
                    changeNextBt();
                } else {
                    tv_cardstyle.setText("");
                    isCreditCard = false;
                    addBankCarddatelimitLinear.setVisibility(View.GONE);
                    addBankCardcvv2Linear.setVisibility(View.GONE);
                    changeNextBt();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every caller funnels through here. Phone, name, ID and card number must be non-empty and the
     * agreement checked. Credit cards also need a non-empty expiry and CVV2. Length checks are
     * left to checkCardIsBindNoToken.
     */
    public void changeNextBt() {
        // 设置绑定按钮置灰条件
        if (!canClick || TextUtils.isEmpty(et_phonenumber.getText()) || TextUtils.isEmpty(et_name.getText())
                || TextUtils.isEmpty(et_idcard_number.getText()) || TextUtils.isEmpty(et_bandcard.getText())) {
            realNameButtonNext.setEnabled(false);
            // This color marks the disabled state, and brasadex_bt_color marks the enabled one.
            realNameButtonNext.setBackgroundColor(ResUtil.getColor(this, "brasadex_bt_color_enable"));
            return;
        }
        if (!isCreditCard) {
            realNameButtonNext.setBackgroundColor(ResUtil.getColor(this, "brasadex_bt_color"));
            realNameButtonNext.setEnabled(true);
        } else {
            if (TextUtils.isEmpty(et_endthree_number.getText()) || TextUtils.isEmpty(et_validity.getText())) {
                realNameButtonNext.setEnabled(false);
                realNameButtonNext.setBackgroundColor(ResUtil.getColor(this, "brasadex_bt_color_enable"));
            } else {
                realNameButtonNext.setBackgroundColor(ResUtil.getColor(this, "brasadex_bt_color"));
                realNameButtonNext.setEnabled(true);
            }
        }
    }

    /**
     * Sends the space-stripped card number with HttpConfig.UsrMp and the user token. The reply
     * reaches onSucess under QUERYCARDBINTHREEDES. No loading indicator is shown, since this runs
     * while the user types.
     */
    private void queryCardBinThreeDes() {
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("usrMp", HttpConfig.UsrMp);
        requestMap.put("cardId", et_bandcard.getText().toString().trim()
                .replace(" ", ""));
        requestMap.put("token", UserInfo.getInstance(this).getToken());
        ZZAllService.sharedInstance().toService("queryCardBinThreeDes",
                requestMap, serviceHelperDelegate,
                HttpHelperTag.QUERYCARDBINTHREEDES);
    }

    /**
     * Shared watcher for the fields whose only effect on edit is re-checking the button state.
     */
    class mTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            changeNextBt();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


}
