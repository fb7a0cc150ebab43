/*
 * Runs Robolectric end-to-end tests of the wallet screens, started from login through AppHost and
 * answered by the local StubServer at HttpConfig.BASEURL. Helpers look views up by resource name,
 * wait by polling while advancing the main looper, and read or tap dialogs through ShadowDialog.
 * Most money flows expect a "not paid" answer; two tests set WalletRoutes.paid to true to reach
 * the result screens and balance changes. Screens opened for a result get their result back only
 * through returnTo.
 */
package com.brasadex.wisdomtree.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.example.wisdomhouse.AppHost;
import com.example.wisdomhouse.R;
import com.example.wisdomhouse.fragment.MainFragmentSecond;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/** The wallet's jobs, reached from the app's start, against the wallet platform's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /**
     * Runs before every test: starts the stub server and then resets it.
     */
    @Before
    public void startServer() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    /**
     * Checks the condition before any waiting, so a true condition returns at once. Each round
     * idles the main looper for 50 ms, which runs callbacks posted from background threads such as
     * ZZAllService's answers, then sleeps 50 ms of real time for the network threads. The
     * condition fails after about 8000 ms.
     */
    static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    static View view(Activity activity, String name) {
        // Resolves the id from its resource name at run time, so the tests reference layout ids as
        // strings.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    static String text(Activity activity, String name) {
        // Casts the view to TextView, so it only works for ids of text views.
        return String.valueOf(((TextView) view(activity, name)).getText());
    }

    /** The view under root showing exactly this text, or null. */
    static View find(View root, String text) {
        // Matches trimmed text, depth-first, and returns the first match; a button labelled " 确认 "
        // matches "确认".
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        // Only visible TextViews add their text, each followed by ", ", but the children of a
        // hidden group are still visited.
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            out.append(((TextView) root).getText()).append(", ");
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The latest dialog shown, once it shows the text. */
    static Dialog dialogWith(String text) throws Exception {
        // Succeeds only when the newest dialog is showing and contains the text; an older dialog
        // with the text does not count.
        try {
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        } catch (AssertionError e) {
            // Replaces the bare timeout with the latest dialog's showing state and visible texts,
            // for diagnosis.
            Dialog latest = ShadowDialog.getLatestDialog();
            throw new AssertionError("no dialog with " + text + "; latest: " + (latest == null ? null
                    : latest.isShowing() + " " + texts(latest.getWindow().getDecorView())));
        }
        return ShadowDialog.getLatestDialog();
    }

    static void tapInDialog(String text) throws Exception {
        // Idles after the click so the click's effects, such as a dialog dismissing or a screen
        // starting, have taken place.
        find(dialogWith(text).getWindow().getDecorView(), text).performClick();
        AppHost.idle();
    }

    /** Logs in, taps the Mine tab's wallet tile and returns the wallet home once it shows the account. */
    static Activity openWallet(String phone) throws Exception {
        Activity main = AppHost.startAndLogIn(phone, "abc123");
        // The message names the screen actually reached when it is not the main tab screen.
        assertTrue(String.valueOf(main), main instanceof MainFragmentSecond);
        main.findViewById(R.id.tab_rb_e).performClick();
        AppHost.idle();
        AppHost.tappable(main.findViewById(R.id.minefragmentsecond_ll13)).performClick();
        Activity wallet = AppHost.next(8000);
        assertTrue(String.valueOf(wallet), wallet instanceof BrasadexPayMain);
        // The card count is filled in only once the account query has been answered, so a
        // non-empty value means the home screen has loaded.
        waitFor(() -> !text(wallet, "text_card_number").isEmpty());
        return wallet;
    }

    @Test
    public void walletHomeShowsTheBalanceAndBoundCardsAndTheEyeHidesIt() throws Exception {
        Activity wallet = openWallet("13800000001");
        // The first account has one bound card and a balance of 1234.50.
        assertEquals("1", text(wallet, "text_card_number"));
        assertEquals("1234.50", text(wallet, "text_account_amt"));
        // The eye button masks the balance as "****".
        view(wallet, "btn_personalEye").performClick();
        assertEquals("****", text(wallet, "text_account_amt"));
        String token = com.brasadex.wisdomtree.util.UserInfo.getInstance(wallet).getToken();
        // Fails if any captured log message contains the session token.
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
            assertTrue("the access token is not logged", !item.msg.contains(token));
        }
    }

    /** Hands a finished screen's result back to the screen that started it for one, and resumes that one. */
    static void returnTo(Activity parent, Activity child) {
        // Robolectric does not deliver results by itself: this takes the intent the parent started
        // for a result and feeds it the child's result code and intent. Each call consumes one
        // pending start.
        Shadows.shadowOf(parent).receiveResult(Shadows.shadowOf(parent).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(child).getResultCode(), Shadows.shadowOf(child).getResultIntent());
        AppHost.idle();
    }

    /**
     * Sets the text directly, without key events, so only the field's text listeners react.
     */
    static void type(Activity activity, String name, String text) {
        ((android.widget.EditText) view(activity, name)).setText(text);
    }

    @Test
    public void aNewUserSetsTheTradePasswordThenAddsABankCardThroughTheRechargeGates() throws Exception {
        Activity wallet = openWallet("13800000002");
        // The second account starts with no bound card.
        assertEquals("0", text(wallet, "text_card_number"));
        view(wallet, "btn_accountReCharge").performClick();
        Activity recharge = AppHost.next(5000);
        assertTrue(String.valueOf(recharge), recharge instanceof RechargeActivity);

        // Gate 1: no trade password yet.
        tapInDialog("去设置");
        Activity setPassword = AppHost.next(5000);
        assertTrue(String.valueOf(setPassword), setPassword instanceof SetTradePassWordActivity);
        type(setPassword, "settradepassword_first", "147258");
        type(setPassword, "settradepassword_second", "147250");
        view(setPassword, "settradepassword_ok").performClick();
        // Two different entries ("147258" and "147250") must be rejected by a dialog saying the
        // passwords differ.
        dialogWith("两次输入的密码不一致");
        tapInDialog("确认");
        type(setPassword, "settradepassword_second", "147258");
        view(setPassword, "settradepassword_ok").performClick();
        waitFor(setPassword::isFinishing);
        returnTo(recharge, setPassword);

        // Gate 2: no bank card yet (the card is also the real-name step).
        tapInDialog("去添加");
        Activity addCard = AppHost.next(5000);
        assertTrue(String.valueOf(addCard), addCard instanceof NewAddBankCardActivity);
        type(addCard, "et_name", "李四");
        type(addCard, "et_idcard_number", "110101199002021234");
        type(addCard, "et_phonenumber", "13900000002");
        type(addCard, "et_bandcard", "6228480000005678");
        // The bank name appears only after the card number is recognised, so the test waits for it
        // before going on.
        waitFor(() -> text(addCard, "tv_cardstyle").contains("农业银行"));
        view(addCard, "realNameButtonNext").performClick();
        Activity code = AppHost.next(8000);
        assertTrue(String.valueOf(code), code instanceof CheckVerificationCode);
        // Chooses a code that differs from the one last sent to this phone ("111111" if that was
        // "000000", "000000" otherwise), so the first submission is certain to be wrong.
        type(code, "et_input_code", "000000".equals(stubserver.WalletRoutes.lastCode("13900000002")) ? "111111" : "000000");
        view(code, "btn_sure").performClick();
        waitFor(() -> "验证码错误，请重新输入".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Submits the code the server last sent, which completes the binding and closes both
        // screens.
        type(code, "et_input_code", stubserver.WalletRoutes.lastCode("13900000002"));
        view(code, "btn_sure").performClick();
        waitFor(() -> code.isFinishing() && addCard.isFinishing());

        // The card is listed on the cards screen of the wallet home.
        view(wallet, "btn_presonalCard").performClick();
        Activity cards = AppHost.next(5000);
        assertTrue(String.valueOf(cards), cards instanceof BankCardManagerActivity);
        android.widget.ListView list = (android.widget.ListView) view(cards, "mycard_listView");
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        // The row shows the bank name and the card's last four digits: 6228480000005678 gives
        // 5678.
        assertTrue(find(row, "农业银行(5678)") != null);
    }

    static TextView passwordInput() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the newest dialog is showing; the input is then looked up by name inside
        // that dialog.
        return dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(dialog.getContext()
                .getResources().getIdentifier("paypassworddialogInputView", "id", dialog.getContext().getPackageName()));
    }

    /** Types the trade password into the pay dialog, which submits it at the sixth digit. */
    static void typeTradePassword(String password) throws Exception {
        waitFor(() -> passwordInput() != null);
        passwordInput().setText(password);
        AppHost.idle();
    }

    @Test
    public void aWrongTradePasswordOffersTheResetAndTheRechargeIsAnsweredNotPaid() throws Exception {
        Activity wallet = openWallet("13800000001");
        view(wallet, "btn_accountReCharge").performClick();
        Activity recharge = AppHost.next(5000);
        assertTrue(String.valueOf(recharge), recharge instanceof RechargeActivity);
        // The bound card's bank name appears once the recharge screen has loaded the card.
        waitFor(() -> text(recharge, "text_bankName").contains("工商银行"));
        type(recharge, "recharge_amt", "100");
        view(recharge, "nextBtn").performClick();
        typeTradePassword("000000");

        // transStat T: 忘记密码 leads to the reset, by the real-name ID number.
        dialogWith("交易密码错误，请重新输入");
        tapInDialog("忘记密码");
        Activity forget = AppHost.next(5000);
        assertTrue(String.valueOf(forget), forget instanceof ForgetTradePassWordActivity);
        type(forget, "forgettradepassword_certId", "140105199001019999");
        type(forget, "forgettradepassword_first", "654321");
        type(forget, "forgettradepassword_second", "654321");
        view(forget, "forgettradepassword_ok").performClick();
        // An ID number that does not match the real-name record must be refused by a dialog and
        // leave the screen open.
        dialogWith("身份证号码与实名信息不符");
        tapInDialog("确认");
        type(forget, "forgettradepassword_certId", "140105199001011234");
        view(forget, "forgettradepassword_ok").performClick();
        waitFor(forget::isFinishing);
        returnTo(recharge, forget);

        // The new password is taken; the platform is billing, so no money moves.
        waitFor(() -> text(recharge, "text_bankName").contains("工商银行"));
        view(recharge, "nextBtn").performClick();
        typeTradePassword("654321");
        // The answer dialog says the recharge did not complete and nothing was charged.
        dialogWith("充值未完成：支付通道未开通，未扣款");
        // No result screen may open within 300 ms of the unpaid answer.
        assertEquals(null, AppHost.next(300));
        tapInDialog("确认");
    }

    /** The wallet opened on another phone: the platform issues that one a new session token. */
    static void openOnAnotherDevice(String phone) throws Exception {
        // Posts straight to the server, outside the app, with only the phone number in the body;
        // the phone is placed into the JSON unescaped, which suits digits only.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL(framework.znet.HttpConfig.BASEURL + "queryIndexThreeDes").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(("{\"usrMp\":\"" + phone + "\"}").getBytes("UTF-8"));
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    static String rows(android.widget.ListView list) {
        StringBuilder out = new StringBuilder();
        // Builds each row afresh through getView with no recycled view, one line per row; a list
        // without an adapter gives "".
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return out.toString();
    }

    @Test
    public void billsListThePendingTradeWhoseRePayIsAnsweredNotPaidAndALostSessionClosesTheWallet() throws Exception {
        Activity wallet = openWallet("13800000001");
        view(wallet, "btn_absentRecords").performClick();
        Activity bills = AppHost.next(5000);
        assertTrue(String.valueOf(bills), bills instanceof BillActivity);
        android.widget.ListView list = (android.widget.ListView) view(bills, "bill_listView");
        waitFor(() -> rows(list).contains("待付款"));
        // The list must hold both the pending trade and a finished one of +1000.00.
        assertTrue(rows(list), rows(list).contains("+1000.00") && rows(list).contains("交易成功"));

        // The newest row (the pending one) opens its detail, which offers re-pay.
        list.performItemClick(null, 1, 1);
        Activity detail = AppHost.next(5000);
        assertTrue(String.valueOf(detail), detail instanceof BillDetailActivity);
        waitFor(() -> texts(view(detail, "detail_layout")).contains("翠湖苑洗衣店"));
        assertEquals(View.VISIBLE, view(detail, "btn_rePay").getVisibility());
        view(detail, "btn_rePay").performClick();
        // The unpaid answer keeps the re-pay button visible, which the assertion below confirms.
        typeTradePassword("123456");
        dialogWith("支付未完成：支付通道未开通，未扣款");
        tapInDialog("确认");
        assertEquals(View.VISIBLE, view(detail, "btn_rePay").getVisibility());

        // transStat A: the session was taken over; its only button closes the wallet's screens.
        openOnAnotherDevice("13800000001");
        view(detail, "btn_rePay").performClick();
        dialogWith("您的账号已在其他设备登录，请重新登录");
        tapInDialog("确认");
        assertTrue(detail.isFinishing() && bills.isFinishing() && wallet.isFinishing());
    }

    @Test
    public void accountDetailListsTheDoneTradesAndCashbackOpensItsDetail() throws Exception {
        Activity wallet = openWallet("13800000001");
        view(wallet, "btn_accountManagement").performClick();
        Activity account = AppHost.next(5000);
        assertTrue(String.valueOf(account), account instanceof AccountRestDetailActivity);
        android.widget.ListView trades = (android.widget.ListView) view(account, "accountrestdetail_listView");
        waitFor(() -> rows(trades).contains("-60.00"));
        assertTrue(rows(trades), rows(trades).contains("+1000.00") && !rows(trades).contains("-25.00"));

        view(wallet, "btn_myReturn").performClick();
        Activity cashback = AppHost.next(5000);
        assertTrue(String.valueOf(cashback), cashback instanceof ReturnPresentActivity);
        // The cashback screen's total is expected to contain 1.20.
        waitFor(() -> text(cashback, "returnpresent_total").contains("1.20"));
        android.widget.ListView history = (android.widget.ListView) view(cashback, "returnpresent_history_listView");
        waitFor(() -> rows(history).contains("消费返现"));
        // Position 0 of the cashback history opens the detail of the first entry.
        history.performItemClick(null, 0, 0);
        Activity detail = AppHost.next(5000);
        assertTrue(String.valueOf(detail), detail instanceof ReturnPresentDetailActivity);
        assertTrue(AppHost.describe(detail), AppHost.describe(detail).contains("阳光便利店消费"));
    }

    @Test
    public void drawCashAboveTheAvailableBalanceIsRefusedAndADrawIsAnsweredNotPaid() throws Exception {
        Activity wallet = openWallet("13800000001");
        view(wallet, "btn_accountEnchashment").performClick();
        Activity draw = AppHost.next(5000);
        assertTrue(String.valueOf(draw), draw instanceof DrawCashActivity);
        waitFor(() -> text(draw, "text_bankName").contains("工商银行"));
        type(draw, "recharge_amt", "2000");
        view(draw, "nextBtn").performClick();
        dialogWith("输入金额不能超过1234.50元");
        tapInDialog("确认");

        type(draw, "recharge_amt", "200");
        view(draw, "nextBtn").performClick();
        typeTradePassword("123456");
        dialogWith("提现未完成：支付通道未开通，未出款");
        tapInDialog("确认");
        // After the unpaid draw no result screen may open.
        assertEquals(null, AppHost.next(300));
    }

    @Test
    public void couponsListWithTheirHelpAndACouponsPageOpensInTheWebViewer() throws Exception {
        Activity wallet = openWallet("13800000001");
        view(wallet, "btn_kaJuan").performClick();
        Activity coupons = AppHost.next(5000);
        assertTrue(String.valueOf(coupons), coupons instanceof com.brasadex.wisdomtree.tickets.AllTicketsListActivity);
        android.widget.ListView list = (android.widget.ListView) view(coupons, "allticketslist_XListView");
        waitFor(() -> rows(list).contains("满50减5元"));
        assertTrue(rows(list), rows(list).contains("9.5折券"));

        // Row 1 is the first coupon (row 0 is the list's header): its page opens.
        list.performItemClick(null, 1, 1);
        Activity page = AppHost.next(3000);
        assertTrue(String.valueOf(page), page instanceof WebviewActivity);
        // The first coupon's page must load in the viewer's WebView at exactly this address.
        assertEquals("http://wallet.example/coupon/1.html",
                Shadows.shadowOf((android.webkit.WebView) view(page, "webview")).getLastLoadedUrl());
        // The second coupon has no page.
        list.performItemClick(null, 2, 2);
        assertEquals(null, AppHost.next(300));

        // The help text opens the coupon help screen.
        view(coupons, "allticketslist_helpText").performClick();
        assertTrue(AppHost.next(3000) instanceof com.brasadex.wisdomtree.tickets.AllticketHelpActivity);
    }

    @Test
    public void thePayCodeShownIsScannedByAMerchantAndTheResultSaysNotPaidWithTheHotline() throws Exception {
        Activity wallet = openWallet("13800000001");
        view(wallet, "btn_fuKuan").performClick();
        Activity payCode = AppHost.next(5000);
        assertTrue(String.valueOf(payCode), payCode instanceof BarCodePayActivity);
        // The displayed code may be grouped with spaces, so it is checked for length here and has
        // its spaces removed before being handed to merchantScans.
        waitFor(() -> text(payCode, "barcodepay_code").length() >= 18);
        assertTrue(((android.widget.ImageView) view(payCode, "barcodepay_inviteImageView")).getDrawable() != null);

        // The merchant's POS reads the code; the page's next result query (every 5 s) shows the outcome.
        assertTrue(stubserver.WalletRoutes.merchantScans(text(payCode, "barcodepay_code").replace(" ", ""), "阳光便利店", "18.00"));
        // The wait of 12000 ms covers more than two of the page's 5-second result queries.
        Activity result = AppHost.next(12000);
        assertTrue(String.valueOf(result), result instanceof BarCodePayResultActivity);
        String shown = AppHost.describe(result);
        assertTrue(shown, shown.contains("支付失败") && shown.contains("阳光便利店") && shown.contains("18.00"));
    }

    /** The camera's host: the preview surface comes up and the camera sees a frame holding a QR code of the text. */
    static void showTheCamera(Activity scan, String text) throws Exception {
        // Calls surfaceCreated on every registered callback so the scanner's camera setup runs as
        // if a real surface had appeared.
        android.view.SurfaceView preview = (android.view.SurfaceView) view(scan, "preview_view");
        for (android.view.SurfaceHolder.Callback callback : Shadows.shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        AppHost.idle();
        // Reads the camera that the scanner's CameraManager singleton holds in its private field.
        android.hardware.Camera camera = org.robolectric.util.ReflectionHelpers.getField(
                com.brasadex.wisdomtree.swipcodewithcamera.CameraManager.get(), "camera");
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        int pixels = 3;
        // With width and height 0, QRCodeWriter returns the matrix at one pixel per module, quiet
        // zone included.
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 0, 0);
        // An NV21 frame has a full-size luminance plane followed by chroma at half that size,
        // hence width*height*3/2; the chroma stays 0.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // A white luminance plane, on which the dark modules are drawn as 0.
        java.util.Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        // Centres the code with each module drawn as 3x3 pixels: a 640x480 preview and a 29-module
        // matrix give 87 pixels, left = (640-87)/2 = 276 and top = (480-87)/2 = 196.
        int left = (size.width - matrix.getWidth() * pixels) / 2;
        int top = (size.height - matrix.getHeight() * pixels) / 2;
        for (int y = 0; y < matrix.getHeight() * pixels; y++) {
            for (int x = 0; x < matrix.getWidth() * pixels; x++) {
                if (matrix.get(x / pixels, y / pixels)) {
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        // Hands the frame to the preview callback the scanner registered, as the camera would.
        Shadows.shadowOf(camera).invokePreviewCallback(frame);
    }

    /** Taps the tile that opens the scanner, shows the camera the code and returns the next screen. */
    static Activity scan(View tile, String text) throws Exception {
        tile.performClick();
        Activity scan = AppHost.next(5000);
        assertTrue(String.valueOf(scan), scan instanceof com.brasadex.wisdomtree.swipcodewithcamera.SwipCodeWithCameraActivity);
        showTheCamera(scan, text);
        // Returns whatever screen the scan leads to within 8000 ms.
        return AppHost.next(8000);
    }

    @Test
    public void aScannedMerchantCodeTakesAnAmountWithTheBestCouponAndThePaymentIsAnsweredNotPaid() throws Exception {
        Activity wallet = openWallet("13800000001");
        // The scanned merchant code leads to the amount screen, which shows the merchant's name
        // once it is looked up.
        Activity input = scan(view(wallet, "btn_saoMa"), "AA0000000000000028");
        assertTrue(String.valueOf(input), input instanceof com.brasadex.wisdomtree.swipcodewithcamera.SwipCodeWithMoneyInputActivity);
        waitFor(() -> text(input, "swipcodewithmoneyinput_name").equals("阳光便利店"));
        type(input, "swipcodewithmoneyinput_amountinput", "60");
        view(input, "swipcodewithmoneyinput_okbt").performClick();
        // An amount of 60 qualifies for the coupon "满50减5元" (5 off from 50), which the screen
        // offers.
        waitFor(() -> AppHost.describe(input).contains("满50减5元"));
        // The coupon picker: no coupon this time, so the whole amount is paid.
        view(input, "swipcodewithinput_ticketsexchange_topclickRel").performClick();
        Activity picker = AppHost.next(3000);
        assertTrue(String.valueOf(picker), picker instanceof com.brasadex.wisdomtree.tickets.TicketSelectAactivity);
        // Ticking the picker's "no coupon" row and returning the result must change the label to
        // "暂不使用卡券".
        view(picker, "selectticketslist_XListView_checkboxLinear").performClick();
        returnTo(input, picker);
        assertEquals("暂不使用卡券", text(input, "swipcodewithinput_ticketsexchangearrow"));
        // A new amount is queried again and keeps the choice of no coupon: all of it is payable.
        type(input, "swipcodewithmoneyinput_amountinput", "70");
        view(input, "swipcodewithmoneyinput_okbt").performClick();
        // The new amount is quoted without a coupon, so the payable amount is the full 70.00.
        waitFor(() -> text(input, "swipcodewithinput_subtractamt").equals("70.00"));
        AppHost.tappable(view(input, "swipcodewithmoneyinput_okbt")).performClick();
        waitFor(() -> passwordInput() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The pay dialog shows the same payable amount.
        assertEquals("¥70.00", String.valueOf(((TextView) dialog.findViewById(input.getResources().getIdentifier(
                "paypassworddialogAmount", "id", input.getPackageName()))).getText()));
        typeTradePassword("123456");
        dialogWith("支付未完成：支付通道未开通，未扣款");
        assertEquals(null, AppHost.next(300));
    }

    @Test
    public void theHomeTabsScanTileOpensTheScannerAndACodeOfNoMerchantShowsTheErrorScreen() throws Exception {
        Activity main = AppHost.startAndLogIn("13800000001", "abc123");
        assertTrue(String.valueOf(main), main instanceof MainFragmentSecond);
        Activity error = scan(AppHost.tappable(main.findViewById(R.id.homefragmentsecond_ll3)), "AA0000000000000099");
        // The amount screen may open briefly before the error screen, in which case the test waits
        // for the next screen.
        error = error instanceof com.brasadex.wisdomtree.swipcodewithcamera.SwipCodeWithMoneyInputActivity ? AppHost.next(8000) : error;
        assertTrue(String.valueOf(error), error instanceof com.brasadex.wisdomtree.swipcodewithcamera.SwipeCodeErrorActivity);
        assertTrue(AppHost.describe(error), AppHost.describe(error).contains("无效的收款码"));
    }

    @Test
    public void aRechargeAndADrawSetPaidShowTheirResultsAndMoveTheBalance() throws Exception {
        // Only a test sets the billing stand-in to paid, to show the app's paid path.
        stubserver.WalletRoutes.paid = true;
        // With paid set, the flows below reach their result screens instead of unpaid dialogs.
        Activity wallet = openWallet("13800000001");
        view(wallet, "btn_accountReCharge").performClick();
        Activity recharge = AppHost.next(5000);
        waitFor(() -> text(recharge, "text_bankName").contains("工商银行"));
        type(recharge, "recharge_amt", "100");
        view(recharge, "nextBtn").performClick();
        typeTradePassword("123456");
        Activity result = AppHost.next(8000);
        assertTrue(String.valueOf(result), result instanceof RechargeResultActivity);
        assertEquals("账户充值成功", text(result, "traderesult_result"));
        assertTrue(recharge.isFinishing());

        returnTo(wallet, recharge);
        // The balance rises by the recharge: 1234.50 + 100 = 1334.50.
        waitFor(() -> AppHost.describe(wallet).contains("1334.50"));

        // A draw answered P (accepted, on its way) shows its result screen; the balance falls.
        view(wallet, "btn_accountEnchashment").performClick();
        Activity draw = AppHost.next(5000);
        waitFor(() -> text(draw, "text_bankName").contains("工商银行"));
        type(draw, "recharge_amt", "300");
        view(draw, "nextBtn").performClick();
        typeTradePassword("123456");
        Activity drawn = AppHost.next(8000);
        assertTrue(String.valueOf(drawn), drawn instanceof DrawCashResultActivity);
        assertTrue(AppHost.describe(drawn), AppHost.describe(drawn).contains("300"));
        returnTo(wallet, draw);
        // The balance then falls by the draw: 1334.50 - 300 = 1034.50.
        waitFor(() -> AppHost.describe(wallet).contains("1034.50"));
    }

    @Test
    public void theRealNameCheckTakesANameAndAnIdNumberOnly() throws Exception {
        Activity wallet = openWallet("13800000002");
        // Nothing in the app opens this screen (DialogUtil.showRealName has no caller): started directly.
        Activity realName = AppHost.open(new android.content.Intent(wallet, RealNameActivity.class));
        type(realName, "realNameEditTextName", "李四");
        // A 14-digit ID number must be refused with a dialog while the screen stays open; the
        // 18-digit one is accepted and saved as the user's certId.
        type(realName, "realNameEditTextCard", "11010119900202");
        view(realName, "realNameButtonNext").performClick();
        dialogWith("请输入正确的姓名和身份证号码");
        tapInDialog("确认");
        assertTrue(!realName.isFinishing());
        type(realName, "realNameEditTextCard", "110101199002021234");
        view(realName, "realNameButtonNext").performClick();
        waitFor(realName::isFinishing);
        assertEquals("110101199002021234", com.brasadex.wisdomtree.util.UserInfo.getInstance(realName).getCertId());
    }

    @Test
    public void aScanPaymentSetPaidShowsItsResultWithTheCouponUsed() throws Exception {
        // Only a test sets the billing stand-in to paid, to show the app's paid path.
        stubserver.WalletRoutes.paid = true;
        Activity wallet = openWallet("13800000001");
        Activity input = scan(view(wallet, "btn_saoMa"), "AA0000000000000028");
        waitFor(() -> text(input, "swipcodewithmoneyinput_name").equals("阳光便利店"));
        type(input, "swipcodewithmoneyinput_amountinput", "60");
        view(input, "swipcodewithmoneyinput_okbt").performClick();
        waitFor(() -> AppHost.describe(input).contains("满50减5元"));
        // Pays with the coupon the screen offered, since no other coupon is chosen.
        AppHost.tappable(view(input, "swipcodewithmoneyinput_okbt")).performClick();
        typeTradePassword("123456");
        Activity result = AppHost.next(8000);
        assertTrue(String.valueOf(result), result instanceof com.brasadex.wisdomtree.swipcodewithcamera.SwipCodeWithCameraPayResultDetail);
        // The paid amount is 60 - 5 = 55.00, and both the subsidy and the coupon's real amount are
        // 5.00.
        assertEquals("55.00", text(result, "swipcodepayresult_transAmt"));
        assertEquals("5.00", text(result, "swipcodepayresult_subsidyAmt"));
        assertEquals("5.00", text(result, "swipcodepayresult_couponsRealAmt"));
    }
}
