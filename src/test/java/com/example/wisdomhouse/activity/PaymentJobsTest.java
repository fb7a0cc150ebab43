/*
 * Robolectric tests that drive the property-bill and payment screens from login onwards. Each test
 * gets a freshly started and reset StubServer, logs in through AppHost, and then waits in waitFor
 * while the main looper runs until the app's network answers reach the screen. The helpers build
 * on one another: openBills reaches the bills screen, chooseHouse and confirm move on from it, and
 * payWithWallet works on the confirm screen, while rows and collect read back what a list shows.
 * State is shared across steps and tests through the server's data, the latest toast,
 * PaymentConfirmPayActivitySecond.btnstatus and WalletRoutes.paid.
 */
package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import stubserver.StubServer;

/** Property bills and their payment, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    /**
     * Runs before every test, so start always comes before reset and each test sees the server
     * just after a reset call.
     */
    @Before
    public void startServer() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    /**
     * Polls with a wall-clock deadline of 8000 ms, failing with an AssertionError once it passes.
     * The condition is checked before any waiting, so a condition already true returns at once. At
     * 50 ms of looper time plus 50 ms of sleep per round, it makes at most about 80 rounds.
     */
    static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            // Callbacks the app posts to the main thread run only when the test advances the
            // looper here. The real sleep that follows gives background threads, such as HTTP
            // calls, time to deliver.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Lays the screen out as the display would draw it, so lists build their rows. */
    static void draw(Activity activity) {
        // Exact 1080×1920 specs give every view a definite size. After layout a ListView has child
        // rows, which getChildAt and row taps depend on.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static String text(Activity activity, int id) {
        // Throws a ClassCastException if the id is not a TextView and a NullPointerException if no
        // such view is found. String.valueOf turns the CharSequence into a comparable String.
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /** Logs in as 张三, taps the service tab and its tile 物业缴费 (gated by the house check after login), and returns the bills screen. */
    static Activity openBills() throws Exception {
        // The assertion message is the activity's toString, so a failure names the screen that
        // actually opened.
        Activity main = AppHost.startAndLogIn("13800000001", "abc123");
        assertTrue(String.valueOf(main), main instanceof MainFragmentSecond);
        main.findViewById(R.id.tab_rb_b).performClick();
        // The tile tap is gated by the house check, so both the grid's adapter and
        // AppHost.houseVerified must be ready first.
        waitFor(() -> main.findViewById(R.id.servicefragmentsecond_gv) != null
                && ((GridView) main.findViewById(R.id.servicefragmentsecond_gv)).getAdapter() != null
                && AppHost.houseVerified());
        GridView grid = (GridView) main.findViewById(R.id.servicefragmentsecond_gv);
        // Does not stop at the first match, so every tile whose item text contains the label gets
        // a click.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (String.valueOf(grid.getAdapter().getItem(i)).contains("物业缴费")) {
                grid.performItemClick(null, i, i);
            }
        }
        // Takes the next screen the app started, waiting up to 5000 ms.
        Activity bills = AppHost.next(5000);
        assertTrue(String.valueOf(bills), bills instanceof PaymentActivitySecond);
        return bills;
    }

    static ListView unpaidList(Activity bills) {
        return (ListView) bills.findViewById(R.id.paymentunpaidbillssecond_lv1);
    }

    /** The shown rows' texts of a list: what the user reads there. */
    static String rows(ListView list) {
        StringBuilder texts = new StringBuilder();
        // Builds each row afresh from the adapter with no recycled view. Rows off screen are
        // therefore read too, and no draw call is needed; a null adapter yields an empty string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each visible TextView adds its text and ", ", so a row reads like "2026年11月, 物业费用,
            // 200.00, ". That is why the tests' contains checks can match a run of several
            // columns.
            collect(row, texts);
            texts.append('\n');
        }
        return texts.toString();
    }

    static void collect(View view, StringBuilder texts) {
        // Only the view's own visibility is checked. A visible TextView inside a hidden group is
        // still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.append(((TextView) view).getText()).append(", ");
        }
        // Walks the tree depth-first, so texts appear in child order.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Brings a screen back to the front after the one it started finished, as the system does. */
    static void backTo(Activity activity) {
        // Calls Activity's non-public performPause and then the two-argument performResume through
        // reflection, so onPause and onResume run as on a real return. If the running Android
        // level has no method with that signature, ReflectionHelpers throws.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(String.class, "back"));
        AppHost.idle();
    }

    /** 选择房屋: the chooser lists both verified houses; the one at index is picked. */
    static void chooseHouse(Activity bills, int index) throws Exception {
        // Opens the house chooser from the bills screen.
        bills.findViewById(R.id.paymentsecond_ll3).performClick();
        Activity chooser = AppHost.next(5000);
        assertTrue(String.valueOf(chooser), chooser instanceof ChooseAddressActivitySecond);
        ListView houses = (ListView) chooser.findViewById(R.id.chooseaddressactivitysecond_lv);
        // Waits for exactly two houses, so a user with any other number of houses fails here.
        waitFor(() -> houses.getAdapter() != null && houses.getAdapter().getCount() == 2);
        houses.performItemClick(null, index, index);
        org.robolectric.shadows.ShadowActivity shadowChooser = Shadows.shadowOf(chooser);
        // Robolectric does not hand results back by itself. The chooser's result code and intent
        // are delivered to the bills screen against the intent it started for a result.
        // getNextStartedActivityForResult consumes that record.
        Shadows.shadowOf(bills).receiveResult(Shadows.shadowOf(bills).getNextStartedActivityForResult().intent,
                shadowChooser.getResultCode(), shadowChooser.getResultIntent());
        backTo(bills);
    }

    /** The user flings the list to its end and lets go: the list reports the last row shown, then the scroll's stop. */
    static void scrollToTheEnd(ListView list) {
        android.widget.AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        int rows = list.getAdapter().getCount();
        // Reads the ListView's private listener field and calls it directly, since no real fling
        // happens. With 5 rows this reports first 1, visible 4 and total 5; with 2 rows it reports
        // first 0, visible 2 and total 2. Either way first plus visible equals total, so the last
        // row counts as shown. The count is the adapter's and includes any header or footer rows.
        listener.onScroll(list, Math.max(0, rows - 4), Math.min(4, rows), rows);
        // The idle state after the scroll is what a list that loads on reaching its end waits for.
        listener.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void thePaidTabPagesFiveAtATimeUntilAll() throws Exception {
        Activity bills = openBills();
        // 235.50元 is the default house's owed total; after picking the second house it becomes
        // 88.20元.
        waitFor(() -> text(bills, R.id.paymentsecond_tv).equals("235.50元"));
        chooseHouse(bills, 1);
        waitFor(() -> text(bills, R.id.paymentsecond_tv).equals("88.20元"));
        bills.findViewById(R.id.paymentsecond_bt2).performClick();
        ListView paid = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                bills.findViewById(R.id.paymentpaidbillssecond_lv)).getRefreshableView();
        waitFor(() -> rows(paid).contains("2026年6月"));
        // The first page must stop short of the older month, so the later check proves that
        // scrolling fetched more.
        assertTrue(rows(paid), !rows(paid).contains("2026年5月"));
        scrollToTheEnd(paid);
        waitFor(() -> rows(paid).contains("2026年5月"));
        scrollToTheEnd(paid);
        // A second scroll to the end, once nothing is left, gives this toast instead of new rows.
        assertEquals("已经是全部记录了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void billsOfAHouseUnpaidWithTheTotalOwedPaidOnTheOtherTabAnotherHouseChosenAndTips() throws Exception {
        Activity bills = openBills();
        waitFor(() -> text(bills, R.id.paymentsecond_tv).equals("235.50元"));
        waitFor(() -> unpaidList(bills).getAdapter() != null && unpaidList(bills).getAdapter().getCount() == 2);
        // The list holds two rows, and the first bill's row must show month, type and amount
        // together.
        assertTrue(rows(unpaidList(bills)), rows(unpaidList(bills)).contains("2026年11月, 物业费用, 200.00"));
        // The selected total under the list has no 元, unlike the owed total at the top.
        assertEquals("235.50", text(bills, R.id.paymentunpaidbillssecond_tv3));

        // The paid tab: the house's paid bill.
        bills.findViewById(R.id.paymentsecond_bt2).performClick();
        ListView paid = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                bills.findViewById(R.id.paymentpaidbillssecond_lv)).getRefreshableView();
        waitFor(() -> rows(paid).contains("2026年10月"));
        assertTrue(rows(paid), rows(paid).contains("已支付"));

        // Another house: the chooser lists both verified houses, the pick's bills are shown.
        bills.findViewById(R.id.paymentsecond_bt1).performClick();
        // The unpaid tab is shown again before the chooser is opened.
        chooseHouse(bills, 1);
        assertEquals("北京翠湖苑3号楼2单元201", text(bills, R.id.paymentsecond_tv3));
        waitFor(() -> text(bills, R.id.paymentsecond_tv).equals("88.20元"));

        bills.findViewById(R.id.paymentsecond_iv2).performClick();
        Activity tips = AppHost.next(5000);
        assertTrue(String.valueOf(tips), tips instanceof PaymentTipsActivitySecond);
        // Only checks that the tips list has at least one entry.
        assertTrue(((ListView) tips.findViewById(R.id.paymenttips_lv)).getAdapter().getCount() > 0);
    }

    /** Rebuilt by the system (a rotation, a restore), the bills screen loads the unpaid bills and shows their total again. */
    @Test
    public void theBillsScreenRebuiltByTheSystemStillShowsTheUnpaidBillsAndTheirTotal() throws Exception {
        Activity bills = openBills();
        waitFor(() -> text(bills, R.id.paymentsecond_tv).equals("235.50元"));
        // recreate returns a new instance. Every later lookup goes through rebuilt, since the old
        // bills activity no longer shows.
        Activity rebuilt = AppHost.lifecycle(bills).recreate().get();
        waitFor(() -> unpaidList(rebuilt).getAdapter() != null && unpaidList(rebuilt).getAdapter().getCount() == 2);
        assertEquals("235.50元", text(rebuilt, R.id.paymentsecond_tv));
    }

    /** From the bills screen with every bill ticked, 提交 opens the confirm screen. */
    static Activity confirm(Activity bills, String total) throws Exception {
        // Draws on each round, so the list's rows exist and the selected total is computed before
        // it is compared.
        waitFor(() -> {
            draw(bills);
            return text(bills, R.id.paymentunpaidbillssecond_tv3).equals(total);
        });
        AppHost.tappable(bills.findViewById(R.id.paymentunpaidbillssecond_tv4)).performClick();
        Activity confirm = AppHost.next(5000);
        assertTrue(String.valueOf(confirm), confirm instanceof PaymentConfirmPayActivitySecond);
        // The confirm screen must repeat the same total it was given.
        assertEquals(total, text(confirm, R.id.paymentconfirmpaysecond_tv2));
        return confirm;
    }

    @Test
    public void alipayAnswersUnpaidSoTheBillsStayUnpaidAndTheScreenSaysSo() throws Exception {
        Activity bills = openBills();
        Activity confirm = confirm(bills, "235.50");
        // No way of paying chosen: refused once the order number is back.
        confirm.findViewById(R.id.paymentconfirmpaysecond_btn).performClick();
        // The refusal toast comes only after the order number is back, so the test waits rather
        // than asserting at once.
        waitFor(() -> "请选择一种支付方式!".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(1000); // the button refuses a second tap within a second
        confirm.findViewById(R.id.paymentconfirmpaysecond_ctv1).performClick();
        confirm.findViewById(R.id.paymentconfirmpaysecond_btn).performClick();
        waitFor(() -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed answer the button keeps its label and the static btnstatus is 1. That
        // static field keeps its value across tests in the same process.
        assertEquals("确认支付", text(confirm, R.id.paymentconfirmpaysecond_btn));
        assertEquals(1, PaymentConfirmPayActivitySecond.btnstatus);

        // The back image finishes the confirm screen. backTo then plays the return to the bills
        // screen.
        confirm.findViewById(R.id.paymentconfirmpaysecond_iv).performClick();
        assertTrue(confirm.isFinishing());
        backTo(bills);
        // The two bills and the 235.50元 total must still be shown.
        waitFor(() -> unpaidList(bills).getAdapter() != null && unpaidList(bills).getAdapter().getCount() == 2);
        assertEquals("235.50元", text(bills, R.id.paymentsecond_tv));
    }

    @Test
    public void tickingSetsTheSelectedTotalAndNothingTickedIsRefused() throws Exception {
        Activity bills = openBills();
        waitFor(() -> {
            draw(bills);
            return text(bills, R.id.paymentunpaidbillssecond_tv3).equals("235.50");
        });
        // Unticking the first bill (200.00) leaves the second's amount as the selected total.
        unpaidList(bills).getChildAt(0).findViewById(R.id.payubsecondadapter_iv1).performClick();
        // 235.50 − 200.00 leaves 35.50, the second bill alone.
        assertEquals("35.50", text(bills, R.id.paymentunpaidbillssecond_tv3));
        // Untick every bill: the total is 0 and 提交 is refused.
        AppHost.tappable(bills.findViewById(R.id.paymentunpaidbillssecond_ll1)).performClick();
        // ll1 is tapped twice, and the assertion of 0.00 pins the state the two taps leave.
        bills.findViewById(R.id.paymentunpaidbillssecond_ll1).performClick();
        draw(bills);
        assertEquals("0.00", text(bills, R.id.paymentunpaidbillssecond_tv3));
        bills.findViewById(R.id.paymentunpaidbillssecond_tv4).performClick();
        assertEquals("支付金额不能为0！", ShadowToast.getTextOfLatestToast());
        // A null from next means no screen was started within 300 ms.
        assertEquals(null, AppHost.next(300));
    }

    @Test
    public void weChatGetsTheOrderButAnswersUnpaidSoTheBillsStayUnpaid() throws Exception {
        // The office adds a bill of 4.10 (a sum that is no whole number of fen as a double).
        AccountJobsTest.get("Payment/PaymentHandler.ashx?action=addcharge&house_id=1&charge_type_code=2"
                + "&charge_amount=4.10&year=2026&month=12");
        Activity bills = openBills();
        waitFor(() -> {
            draw(bills);
            // 235.50 + 4.10 = 239.60, with all three bills ticked.
            return text(bills, R.id.paymentunpaidbillssecond_tv3).equals("239.60");
        });
        // Tapping ll1 here clears the ticks, and then only the new bill, row 2, is ticked, so the
        // confirm total is 4.10.
        bills.findViewById(R.id.paymentunpaidbillssecond_ll1).performClick();
        draw(bills);
        AppHost.shownRow(unpaidList(bills), 2).findViewById(R.id.payubsecondadapter_iv1).performClick();
        Activity confirm = confirm(bills, "4.10");
        confirm.findViewById(R.id.paymentconfirmpaysecond_ctv3).performClick();
        confirm.findViewById(R.id.paymentconfirmpaysecond_btn).performClick();
        // The order goes to WeChat's unified order under 正在获取预支付订单…, then the WeChat app is asked to pay.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitFor(() -> !dialog.isShowing());
        // Exactly one unified order was sent.
        assertEquals(1, stubserver.WeChatPayRoutes.orders().size());
        java.util.Map<String, String> order = stubserver.WeChatPayRoutes.orders().get(0);
        // Amounts are in fen. As a double, 4.10 × 100 is 409.99999999999994, so truncating would
        // give "409"; "410" shows the amount was rounded.
        assertEquals("410", order.get("total_fee"));
        // The order body is the text of tv1 on the confirm screen followed by 物业费.
        assertEquals(text(confirm, R.id.paymentconfirmpaysecond_tv1) + "物业费", order.get("body"));
        assertTrue(order.get("out_trade_no"), order.get("out_trade_no").startsWith("JF"));
        // WeChat answers unpaid: the screen stays as it was, the bills unpaid.
        assertEquals("确认支付", text(confirm, R.id.paymentconfirmpaysecond_btn));
        assertEquals(1, PaymentConfirmPayActivitySecond.btnstatus);
        confirm.findViewById(R.id.paymentconfirmpaysecond_iv).performClick();
        backTo(bills);
        // Three unpaid bills remain, and their owed total is unchanged at 239.60元.
        waitFor(() -> unpaidList(bills).getAdapter() != null && unpaidList(bills).getAdapter().getCount() == 3);
        assertEquals("239.60元", text(bills, R.id.paymentsecond_tv));
    }

    /** 小贝 (the wallet): 确认支付 opens the wallet's pay dialog; the trade password is typed there. */
    static void payWithWallet(Activity confirm) throws Exception {
        confirm.findViewById(R.id.paymentconfirmpaysecond_ctv2).performClick();
        confirm.findViewById(R.id.paymentconfirmpaysecond_btn).performClick();
        // The dialog's input id is looked up by name at runtime, so an unknown name yields 0 and
        // the wait below times out.
        int input = confirm.getResources().getIdentifier(
                "paypassworddialogInputView", "id", confirm.getPackageName());
        // All three checks are needed: the dialog must be an AlertDialog, be showing, and contain
        // the input.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(input) != null);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(input)).setText("123456");
        // No confirm tap follows. Callers next wait for the payment's outcome, so typing the six
        // digits alone must be enough to send it.
        AppHost.idle();
    }

    @Test
    public void theWalletAnswersUnpaidSoTheBillsStayUnpaid() throws Exception {
        Activity bills = openBills();
        Activity confirm = confirm(bills, "235.50");
        payWithWallet(confirm);
        // A failure toast, while the button keeps 确认支付, means nothing was paid.
        waitFor(() -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("确认支付", text(confirm, R.id.paymentconfirmpaysecond_btn));
        confirm.findViewById(R.id.paymentconfirmpaysecond_iv).performClick();
        backTo(bills);
        waitFor(() -> text(bills, R.id.paymentsecond_tv).equals("235.50元"));
    }

    @Test
    public void aPaidAnswerMovesTheBillsToThePaidTab() throws Exception {
        // Only a test sets the billing stand-in to paid, to show the app's paid path.
        stubserver.WalletRoutes.paid = true;
        Activity bills = openBills();
        Activity confirm = confirm(bills, "235.50");
        payWithWallet(confirm);
        // With the paid answer, the button's label turns to 支付完成.
        waitFor(() -> "支付完成".equals(text(confirm, R.id.paymentconfirmpaysecond_btn)));

        // Tapping 支付完成 opens a fresh bills screen rather than going back to the old one.
        confirm.findViewById(R.id.paymentconfirmpaysecond_btn).performClick();
        Activity again = AppHost.next(5000);
        assertTrue(String.valueOf(again), again instanceof PaymentActivitySecond);
        // Everything was paid, so the owed total is 0.00元.
        waitFor(() -> text(again, R.id.paymentsecond_tv).equals("0.00元"));
        again.findViewById(R.id.paymentsecond_bt2).performClick();
        ListView paid = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                again.findViewById(R.id.paymentpaidbillssecond_lv)).getRefreshableView();
        waitFor(() -> rows(paid).contains("35.50"));
        // Both paid bills and the month 2026年10月, already listed as paid, appear on the paid tab.
        assertTrue(rows(paid), rows(paid).contains("200.00") && rows(paid).contains("2026年10月"));
    }

    static int queued() {
        // Counts the rows that SQL_SELECT_PAYLEGACY returns from the app's database, which is the
        // queue of payment records not yet accepted.
        return com.example.wisdomhouse.application.WisdomHouseApplication.dbManagement
                .queryMultiMaps(com.example.wisdomhouse.utils.StaticStateUtils.SQL_SELECT_PAYLEGACY, null).size();
    }

    @Test
    public void aPaymentRecordRefusedIsQueuedAndTheFirstVersionsHomeResendsItToThePaymentRecords() throws Exception {
        Activity main = AppHost.startAndLogIn("13800000001", "abc123");
        // The login preferences supply the user id that addPayment records the payment under.
        java.util.Map<String, ?> login = com.example.wisdomhouse.utils.StaticStateUtils.sPreferenceUtils.getSharePreference("login");
        // A free-amount payment recorded with a token no longer current is refused and kept offline.
        com.example.wisdomhouse.utils.StaticStateUtils.addPayment(login.get("id").toString(), "1", "1", "88.00", "1", "stale", main);
        // The token "stale" is refused, so the record lands in the queue, making the count 1.
        waitFor(() -> queued() == 1);

        // The first version's home (HomeFragment in MainFragment) resends the queue with the current login.
        // (It is closed at once: its picture carousel is not this area's.)
        org.robolectric.Robolectric.buildActivity(com.example.wisdomhouse.fragment.MainFragment.class,
                new android.content.Intent(main, com.example.wisdomhouse.fragment.MainFragment.class))
                .setup().pause().stop().destroy();
        // Building MainFragment through setup is enough for its home to resend the queue, which is
        // empty once the resend is accepted.
        assertEquals(0, queued());

        // PropertyPayActivity1: the default house, then 缴费记录 lists the paid property fees.
        Activity pay = AppHost.open(new android.content.Intent(main, PropertyPayActivity1.class));
        // Waits for the default house's name before opening the records.
        waitFor(() -> text(pay, R.id.propertypay1_tv3).contains("阳光花园"));
        pay.findViewById(R.id.propertypay1_tv1).performClick();
        Activity records = AppHost.next(5000);
        // The record sent from the queue (88.00) and a paid bill (200.00, 支付宝支付) must both be
        // listed.
        assertTrue(String.valueOf(records), records instanceof PaymentRecordActivity);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                records.findViewById(R.id.paymentrecord_listview)).getRefreshableView();
        waitFor(() -> rows(list).contains("88.00"));
        assertTrue(rows(list), rows(list).contains("200.00") && rows(list).contains("支付宝支付"));
    }

    @Test
    public void theFragmentPagerPayScreenShowsTheHouseAndItsButtonNamesThePagesFee() throws Exception {
        Activity main = AppHost.startAndLogIn("13800000001", "abc123");
        Activity pay = AppHost.open(new android.content.Intent(main, PropertyPayActivity.class));
        // The pay screen shows the default house's full address in tv3 and the user's name in tv2.
        waitFor(() -> text(pay, R.id.propertypay_tv3).equals("阳光花园1号楼1单元101"));
        assertEquals("张三", text(pay, R.id.propertypay_tv2));
        pay.findViewById(R.id.propertypay_btn1).performClick();
        // On the first page, btn1's toast names that page's fee.
        assertEquals("物业费", ShadowToast.getTextOfLatestToast());
        ((android.support.v4.view.ViewPager) pay.findViewById(R.id.propertypay_viewpager)).setCurrentItem(1);
        // Idling lets the page change settle before btn1 is tapped again, so the toast names the
        // second page's fee.
        AppHost.idle();
        pay.findViewById(R.id.propertypay_btn1).performClick();
        assertEquals("停车费", ShadowToast.getTextOfLatestToast());
    }
}
