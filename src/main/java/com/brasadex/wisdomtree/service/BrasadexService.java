/*
 * Serves as the base for business-logic classes that run network requests from an Activity and
 * show the resulting UI. Replies arrive through the serviceHelperDelegate field. It closes the
 * loading spinner, parses the reply into the response map, and then, on the UI thread, routes it
 * by its "transStat" value to onError, to the token-loss path, or to onSucess, which subclasses
 * override. The context field must be set before any of this runs, because the dialogs, resource
 * lookups and thread hop all use it. The class also builds pay-password and pay-method dialogs
 * that share the single viewDialog slot, generates order ids, and checks user prerequisites before
 * an operation.
 */
package com.brasadex.wisdomtree.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasadex.wisdomtree.service.IdentifyingCodeDialg.OnSendCodeListener;
import com.brasadex.wisdomtree.util.ApkUtil;
import com.brasadex.wisdomtree.util.DialogUtil;
import com.brasadex.wisdomtree.util.DipUtil;
import com.brasadex.wisdomtree.util.LogUtil;
import com.brasadex.wisdomtree.util.ResUtil;
import com.brasadex.wisdomtree.util.Screen;
import com.brasadex.wisdomtree.util.UserInfo;
import com.brasadex.wisdomtree.view.AlertDialog;
import com.brasadex.wisdomtree.view.ExchangePayCardAdapter;
import com.brasadex.wisdomtree.view.PasswordInputView;

import framework.util.JsonUtil;
import framework.znet.HttpConfig;
import framework.znet.InterfaceConfig.HttpHelperTag;
import framework.znet.ServiceHelper.ServiceHelperDelegate;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

/**
 * 所有业务逻辑处理类，该类里面包含所有的网络请求逻辑<br>
 * 所有业务逻辑实现类都继承该类
 */
public class BrasadexService {

    /**
     * Parsed reply map; this class reads only its "transStat" and "respMsg" keys, and subclasses
     * read the rest.
     */
    protected Map<String, Object> response;
    /**
     * Host Activity for every dialog, resource lookup and runOnUiThread call here; a null value
     * makes those calls throw.
     */
    public Activity context;

    /** 请求等待 */
    private ProgressDialog pDialog;

    /**
     * Kept in a field so the dialog's own confirm listener can reach and cancel it.
     */
    private AlertDialog tokenDialog;

    /** 显示模态对话框管理器 */
    private android.app.AlertDialog viewDialog;

    /** 弹出Toast */
    private Toast mToast;

    /** 显示等待框 */
    public void showLoading(String str, boolean cancelabel) {
        // Closing the earlier spinner before the reference is replaced keeps a single loading
        // dialog on screen; otherwise the old one would be left with no handle to close it.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(cancelabel);
        pDialog.setMessage(str);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.show();
    }

    /** 取消等待框 */
    public void cancelLoading() {
        // Only dismisses and keeps the reference, so a later showLoading finds it not showing and
        // skips its own dismiss.
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * 弹出Toast
     * 
     * @param msg :
     *            提示内容
     */
    public void showToast(Activity context, String msg, int longintval) {
        if (context != null && msg != null) {
            // Any duration below 2000 is raised to 2000, so passing 0 gives 2000.
            if (longintval < 2000) {
                longintval = 2000;
            }
            if (context != null && msg != null) {
                // One Toast is reused, so quick successive calls replace the text instead of
                // queuing new toasts; it is created with the first Activity passed in.
                if (mToast == null)
                    mToast = Toast.makeText(context, msg, longintval);
                else {
                    mToast.setText(msg);
                    mToast.setDuration(longintval);
                }
                mToast.show();
            }
        }
    }

    /** 网络请求返回对象 */
    public ServiceHelperDelegate serviceHelperDelegate = new ServiceHelperDelegate() {


        /** 校验错误 */
        @Override
        public void validateFailed(HttpHelperTag httpHelperTag, String err) {
            // The loading spinner is closed first so that the error dialog is not shown underneath
            // it.
            cancelLoading();
            showDialogOK(err);
        }

        /** 获取网络请求数据成功 */
        @SuppressWarnings("unchecked")
        @Override
        public void gainDataSuccess(HttpHelperTag httpHelperTag,
                Object responseObj) {
            // Runs before parsing so the spinner goes away whatever the reply holds.
            cancelLoading();
            LogUtil.w(responseObj + "");

            // 若后续回调并非错误信息则解译json串并给成员变量赋值
            if (responseObj != null) {
                // The latest reply stays in response for subclasses to read in onSucess; it is
                // never reset.
                response = (Map<String, Object>) JsonUtil.jsonToObject(
                        responseObj.toString(), Map.class);

                // Routing runs on the UI thread because each branch shows dialogs or calls
                // subclass code that may touch views. For example, transStat "E" calls onError,
                // "A" takes the token path, and any other value, including a missing key, calls
                // onSucess.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("E".equals(response.get("transStat"))) {
                            onError();
                        } else if ("A".equals(response.get("transStat"))) {// 令牌被挤领
                            // Token path order: the subclass hook runs, then a modal dialog shows
                            // the server's respMsg, then the shared HttpConfig.tokenEnable flag is
                            // cleared.
                            tokenFailure();
                            tokenDisable(response.get("respMsg") + "");
                            HttpConfig.tokenEnable = false;

                        } else {
                            onSucess(httpHelperTag, responseObj);
                            // A normal reply sets the flag back to true, but only after the
                            // subclass has handled the data.
                            HttpConfig.tokenEnable = true;
                        }
                    }
                });
            } else {
                // A null reply is treated like a server error and shows the generic error dialog.
                onError();
            }
        }

        /** 获取网络请求数据开始 */
        @Override
        public void gainDataStart(HttpHelperTag httpHelperTag) {
        }

        /** 获取网络请求返回数据失败 */
        @Override
        public void gainDataFailed(HttpHelperTag tag, String err) {
            // A transport failure goes through the same spinner-then-dialog path as a validation
            // failure.
            cancelLoading();
            // The error dialog appears for every failed request.
            showDialogOK(err);
        }
    };

    /** 令牌失效 */
    private void tokenDisable(String msg) {
        // The message is padded with blank lines. The confirm button cancels the dialog and then
        // finishes each Activity listed in ApkUtil.activitys.
        tokenDialog = new AlertDialog(context).builder()
                .setMsg("\n" + msg + "\n").setPositiveButton("确认", new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        tokenDialog.cancel();
                        for (Activity a : ApkUtil.activitys) {
                            a.finish();
                        }
                    }
                });
        // Touching outside does not close it, so the user has to press confirm and go through the
        // finishing loop.
        tokenDialog.setCanceledOnTouchOutside(false);
        tokenDialog.show();
    }

    /**
     * 网络请求成功
     * 
     * @param obj :返回的数据，为Object类型的对象
     */
    public void onSucess(HttpHelperTag tag, Object obj) {
    }

    /**
     * 网络请求失败
     * 
     * @param obj :返回的数据，为Object类型的对象
     */
    public void onFailed(HttpHelperTag tag, Object obj) {
    }

    /**
     * 网络请求异常
     */
    public void onError() {
        // Default handling for a server or parse error. A subclass that overrides this replaces
        // both the generic dialog and the closing of viewDialog.
        showDialogOK("网络或系统异常");
        // The viewDialog slot is closed only when one has been created.
        if (viewDialog != null) {
            viewDialogDissmiss();
        }
    }

    /**
     * 令牌失效时回调
     */
    public void tokenFailure() {

    }

    /**
     * 统一发送Handler消息
     * 
     * @param what - message标识
     * @param obj - message携带的Object
     * @param handler - 要回调的handler
     */
    public void sendHandlerMessage(int what, Object obj, Handler handler) {
        // When obj is null, message.obj is left at its default of null. The handler must not be
        // null.
        Message message = new Message();
        message.what = what;
        if (obj != null) {
            message.obj = obj;
        }
        handler.sendMessage(message);
    }

    /**
     * 弹出对话框
     * 
     * @param err 提示信息
     */
    public void showDialogOK(String err) {
        // Every message shown here gets the fixed title "提示".
        DialogUtil.showDialogOK(context, err, "提示");
    }

    /**
     * 添加银行卡对话框
     * 
     * @param transType :操作标志
     */
    public void showAddBankCard(String transType) {
        DialogUtil.showAddBankCard(context, "该操作前必须先添加银行卡！", transType);
    }

    /**
     * 忘记密码对话框
     * 
     * @param respMsg :忘记密码对话框提示信息
     * @param getPwd :忘记密码的点击事件监听
     */
    public void showForgetPwdDialog(String respMsg, OnClickListener getPwd) {
        DialogUtil.showForgetPwdDialog(context, respMsg, getPwd);
    }

    /**
     * 密码输入框对话框
     * 
     * @param transType：要执行的接口KEY值
     * @param cardID ：银行卡标志
     * @param title ：对话框标题
     * @param paymAmt ：支付金额
     * @param cardInfo ：要显示的银行卡编号信息
     * @param onclicklistener : 密码输入框上的控件监听事件
     * @param textwatcher ：输入框监听事件
     */
    @SuppressWarnings("deprecation")
    protected void showPayPasswordDialg(String transType, String cardID, String title, String paymAmt,
            String cardInfo, OnClickListener onclicklistener, TextWatcher textwatcher) {
        // The layout is found by name at run time through ResUtil instead of through generated
        // resource constants.
        LayoutInflater inflaterDl = LayoutInflater
                .from(context);
        int payPasswordDialg = ResUtil.getLayoutID(context,
                "brasadex_paypasswordinputdialog");
        LinearLayout layout = (LinearLayout) inflaterDl.inflate(
                payPasswordDialg, null);

        // A pay dialog that is still showing is closed before its slot is reused.
        if (viewDialog!=null && viewDialog.isShowing()) {
            viewDialogDissmiss();
        }
        viewDialog = new android.app.AlertDialog.Builder(context).create();
        viewDialog.setCancelable(false);
        // With the platform AlertDialog, show() must come first: the window only takes the custom
        // content after the dialog has been shown. Clearing FLAG_ALT_FOCUSABLE_IM lets the soft
        // keyboard open for the password field inside it.
        viewDialog.show();
        viewDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        viewDialog.getWindow().setContentView(layout);

        viewDialog.setCanceledOnTouchOutside(false);

        Screen.initScreen(context);
        // Width is the screen width minus a 15dp margin on each side, and height is fixed at
        // 230dp. If dipToPixels(15) is 45px, a 1080px-wide screen gives 990px.
        viewDialog
                .getWindow()
                .setLayout(
                        Screen.getInstance().widthPixels
                                - DipUtil.dipToPixels(15) * 2,
                        DipUtil.dipToPixels(230));

        ImageView paypassworddialogcloseimg = (ImageView) layout
                .findViewById(ResUtil.getWidgetID(context,
                        "paypassworddialogcloseimg"));

        ImageView paypassworddialog_cardimg = (ImageView) layout
                .findViewById(ResUtil.getWidgetID(context,
                        "paypassworddialog_cardimg"));
        // 标题
        TextView paypassworddialogTitle = (TextView) layout
                .findViewById(ResUtil.getWidgetID(context,
                        "paypassworddialogTitle"));

        TextView paypassworddialogAmount = (TextView) layout
                .findViewById(ResUtil.getWidgetID(context,
                        "paypassworddialogAmount"));

        TextView paypassworddialog_card = (TextView) layout
                .findViewById(ResUtil.getWidgetID(context,
                        "paypassworddialog_card"));
        TextView paypassworddialog_exchange = (TextView) layout
                .findViewById(ResUtil.getWidgetID(context,
                        "paypassworddialog_exchange"));
        PasswordInputView paypassworddialogInputView = (PasswordInputView) layout
                .findViewById(ResUtil.getWidgetID(context,
                        "paypassworddialogInputView"));

        // A null or empty cardID falls back to the "wallet" icon.
        findBankicon(paypassworddialog_cardimg, cardID == null
                || cardID.length() == 0 ? "wallet" : cardID);
        paypassworddialogTitle.setText(title);
        paypassworddialogAmount.setText(paymAmt);
        paypassworddialog_card.setText(cardInfo);

        // The close icon only dismisses the dialog and does not notify the caller.
        paypassworddialogcloseimg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDialog.dismiss();
            }
        });

        // 下划线
        paypassworddialog_exchange.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG);

        // 抗锯齿
        paypassworddialog_exchange.getPaint().setAntiAlias(true);

        // The "switch method" link and the password text changes both go to the caller's
        // listeners, so the caller decides when the entry is complete and what follows.
        paypassworddialog_exchange.setOnClickListener(onclicklistener);
        paypassworddialogInputView.addTextChangedListener(textwatcher);
    }

    /**
     * 切换支付方式对话框
     * 
     * @param transType ：支付方式
     * @param myAmt ：支付金额
     * @param title ：对话框标题
     * @param cardinfolist ：银行卡信息列表
     * @param onClickListener ：对话框上的点击监听事件
     * @param onItemClickListener ：可切换列表上的点击监听事件
     */
    @SuppressWarnings("deprecation")
    protected void showExchangePayMethodDialg(String transType, String myAmt,
            String title, List<Map<String, String>> cardinfolist,
            OnClickListener onClickListener,
            OnItemClickListener onItemClickListener) {
        LayoutInflater inflaterDl = LayoutInflater
                .from(context);
        int payPasswordDialg = ResUtil.getLayoutID(context,
                "brasadex_exchangepaymethoddialog");
        LinearLayout layout = (LinearLayout) inflaterDl.inflate(
                payPasswordDialg, null);

        viewDialog = new android.app.AlertDialog.Builder(context).create();
        viewDialog.setCancelable(false);
        viewDialog.show();
        viewDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        viewDialog.getWindow().setContentView(layout);

        viewDialog.setCanceledOnTouchOutside(false);

        Screen.initScreen(context);
        int sacleheight;
        // With fewer than 5 cards, each row gets 45dp plus 50dp for the header, so 3 cards give
        // 185dp. Five or more cards, or a null list, use a fixed 275dp and the list scrolls.
        if (cardinfolist != null && cardinfolist.size() < 5) {
            sacleheight = DipUtil.dipToPixels((cardinfolist.size() * 45) + 50);
        } else {
            sacleheight = DipUtil.dipToPixels(275);
        }
        viewDialog.getWindow().setLayout(
                Screen.getInstance().widthPixels - DipUtil.dipToPixels(15) * 2,
                sacleheight);

        ImageView paypassworddialogcloseimg = (ImageView) layout
                .findViewById(ResUtil.getWidgetID(context,
                        "exchangepaymetholddialog_closeimg"));
        // 标题
        TextView paypassworddialogTitle = (TextView) layout
                .findViewById(ResUtil.getWidgetID(context,
                        "exchangepaymetholddialog_Title"));

        paypassworddialogTitle.setText(title);

        // The close icon uses the caller's listener, so the caller has to close the dialog itself,
        // for example through viewDialogDissmiss.
        paypassworddialogcloseimg.setOnClickListener(onClickListener);

        ListView carinfolistview = (ListView) layout.findViewById(ResUtil
                .getWidgetID(context, "exchangepaymetholddialog_listview"));
        // The adapter is given the amount along with the card list, for display in the rows.
        ExchangePayCardAdapter exchangePayCardAdapter = new ExchangePayCardAdapter(
                context, cardinfolist, myAmt);
        carinfolistview.setAdapter(exchangePayCardAdapter);

        carinfolistview.setOnItemClickListener(onItemClickListener);
    }

    /** 关闭对话框 */
    protected void viewDialogDissmiss() {
        // cancel() also fires any cancel listener, and viewDialog must already have been created
        // by one of the show methods.
        viewDialog.cancel();
    }

    /**
     * 切换支付方式对话框中的银行卡图标
     * 
     * @param addbankcard_button_bankImg ：返回的控件对象
     * @param cardID ：银行卡标志
     */
    private void findBankicon(ImageView addbankcard_button_bankImg,
            String cardID) {
        int drawableID = -1;
        // "wallet" is the sentinel for wallet payment; cardID must not be null here.
        if (cardID.equals("wallet")) {
            drawableID = ResUtil.getDrawableID(context,
                    "brasadex_wallet_pay_ion");
            addbankcard_button_bankImg.setBackgroundResource(drawableID);
        } else {
            drawableID = findBankIcon(cardID);
            addbankcard_button_bankImg.setBackgroundResource(drawableID);
        }
    }

    /**
     * 获得银行卡图标
     * 
     * @param bankid ：银行卡标志
     * @return ：返回对应的银行卡图标
     */
    public int findBankIcon(String bankid) {
        // The drawable name is built as "brasadex_icon" + id + "bank", so the id "abc" looks up
        // "brasadex_iconabcbank".
        int findDrawableID = ResUtil.getDrawableID(context, "brasadex_icon"
                + bankid + "bank");
        // ResUtil's lookup result is returned unchanged, so an unknown bank id yields whatever
        // ResUtil gives for a missing name.
        return findDrawableID;
    }

    /** 强制打开软件盘 */
    public void openSoftInput() {
        // Applies to the host Activity's window, not to any open dialog.
        context.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /** 隐藏软件盘 */
    public void hideInputFromWindow() {
        context.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 弹出获取验证码对话框
     * 
     * @param phone ：接收验证码的手机号
     * @param listener ：发送验证码监听事件
     */
    protected android.app.AlertDialog showIdentifyingCodeDialg(String phone,
            OnSendCodeListener listener) {

        return IdentifyingCodeDialg.getInstance().show(context, phone, listener);

    }

    /**
     * 生成订单号订单号生成规则：客户编号后9位 + 当前时间
     */
    public String getOrderId() {
        // The clock is read once, so the formatted time matches a single instant.
        long msTime = System.currentTimeMillis();
        // The pattern yields 17 digits, down to milliseconds.
        SimpleDateFormat simpleformat = new SimpleDateFormat(
                "yyyyMMddHHmmssSSS");
        String orderId = "";
        String custId = UserInfo.getInstance(context).getCustId();

        if (!TextUtils.isEmpty(custId)) {
            // The id is the last 9 characters of the customer number (all of it if shorter) plus a
            // 17-digit timestamp; a customer "1234567890123" gives "567890123" followed by the
            // yyyyMMddHHmmssSSS time.
            String custIdTemp = custId
                    .substring(Math.max(0, custId.length() - 9), custId.length());
            orderId = custIdTemp + simpleformat.format(msTime);
        } else {
            // With no customer number, nine zeros take its place, which keeps the usual
            // 26-character length.
            orderId = "000000000" + simpleformat.format(msTime);
        }

        return orderId;
    }

    /**
     * 前置校验
     * 
     * @param transtype : 交易类型
     * @param realnameorCard : 是否校验实名认证或绑定了银行卡
     * @param pwd : 是否校验交易密码的设置
     * @return : 校验结果：是/否存在校验错误
     */
    protected boolean permissionValiidate(String transtype,
            boolean realnameorCard, boolean pwd) {
        // The result is true when a check fails and a prompt has been shown, which tells the
        // caller to stop. The password is checked first, so only one prompt appears at a time.
        boolean ifHavePer = false;
        if (pwd && !UserInfo.getInstance(context).isHaveTransPwd()) {
            DialogUtil.showSetTransPwd(context, "该操作前必须先设置交易密码！", transtype);
            ifHavePer = true;
        } else if (realnameorCard && !UserInfo.getInstance(context).isHaveIdChk()) {
            DialogUtil.showAddBankCard(context, "请在该操作前绑定银行卡！", transtype);
            ifHavePer = true;
        }
        return ifHavePer;
    }

    /**
     * Receives pay results; it stays null until setOnPayResultListener is called.
     */
    public onPayResultListener listener;

    public void setOnPayResultListener(onPayResultListener listener) {
        this.listener = listener;
    }

    /** 支付结果回调方法 */
    public interface onPayResultListener {
        /**
         * Both values are passed on as strings, with no format imposed by this class.
         */
        void onPayResult(String transId, String result);
    }
}
