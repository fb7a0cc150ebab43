package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.util.ReflectionHelpers;
import stubserver.StubServer;

/** Issue 19: property bills and their payment, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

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

    static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /** Logs in as 张三, taps the service tab and its tile 物业缴费, and returns the bills screen. */
    static Activity openBills() throws Exception {
        Activity main = AppHost.startAndLogIn("13800000001", "abc123");
        assertTrue(String.valueOf(main), main instanceof MainFragmentSecond);
        main.findViewById(R.id.tab_rb_b).performClick();
        AppHost.idle();
        Thread.sleep(500);
        AppHost.idle();
        GridView grid = (GridView) main.findViewById(R.id.servicefragmentsecond_gv);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (String.valueOf(grid.getAdapter().getItem(i)).contains("物业缴费")) {
                grid.performItemClick(null, i, i);
            }
        }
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
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            collect(row, texts);
            texts.append('\n');
        }
        return texts.toString();
    }

    static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.append(((TextView) view).getText()).append(", ");
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Brings a screen back to the front after the one it started finished, as the system does. */
    static void backTo(Activity activity) {
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(String.class, "back"));
        AppHost.idle();
    }

    @Test
    public void billsOfAHouseUnpaidWithTheTotalOwedPaidOnTheOtherTabAnotherHouseChosenAndTips() throws Exception {
        Activity bills = openBills();
        waitFor(() -> text(bills, R.id.paymentsecond_tv).equals("235.50元"));
        waitFor(() -> unpaidList(bills).getAdapter() != null && unpaidList(bills).getAdapter().getCount() == 2);
        assertTrue(rows(unpaidList(bills)), rows(unpaidList(bills)).contains("2026年11月, 物业费用, 200.00"));
        assertEquals("235.50", text(bills, R.id.paymentunpaidbillssecond_tv3));

        // The paid tab: the house's paid bill.
        bills.findViewById(R.id.paymentsecond_bt2).performClick();
        ListView paid = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                bills.findViewById(R.id.paymentpaidbillssecond_lv)).getRefreshableView();
        waitFor(() -> rows(paid).contains("2026年10月"));
        assertTrue(rows(paid), rows(paid).contains("已支付"));

        // Another house: the chooser lists both verified houses, the pick's bills are shown.
        bills.findViewById(R.id.paymentsecond_bt1).performClick();
        bills.findViewById(R.id.paymentsecond_ll3).performClick();
        Activity chooser = AppHost.next(5000);
        assertTrue(String.valueOf(chooser), chooser instanceof ChooseAddressActivitySecond);
        ListView houses = (ListView) chooser.findViewById(R.id.chooseaddressactivitysecond_lv);
        waitFor(() -> houses.getAdapter() != null && houses.getAdapter().getCount() == 2);
        houses.performItemClick(null, 1, 1);
        org.robolectric.shadows.ShadowActivity shadowChooser = Shadows.shadowOf(chooser);
        Shadows.shadowOf(bills).receiveResult(Shadows.shadowOf(bills).getNextStartedActivityForResult().intent,
                shadowChooser.getResultCode(), shadowChooser.getResultIntent());
        backTo(bills);
        assertEquals("北京翠湖苑3号楼2单元201", text(bills, R.id.paymentsecond_tv3));
        waitFor(() -> text(bills, R.id.paymentsecond_tv).equals("88.20元"));

        bills.findViewById(R.id.paymentsecond_iv2).performClick();
        Activity tips = AppHost.next(5000);
        assertTrue(String.valueOf(tips), tips instanceof PaymentTipsActivitySecond);
        assertTrue(((ListView) tips.findViewById(R.id.paymenttips_lv)).getAdapter().getCount() > 0);
    }
}
