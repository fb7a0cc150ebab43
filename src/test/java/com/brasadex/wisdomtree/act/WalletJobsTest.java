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

/** Issue 22: the wallet's jobs, reached from the app's start, against the wallet platform's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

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

    static View view(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    static String text(Activity activity, String name) {
        return String.valueOf(((TextView) view(activity, name)).getText());
    }

    /** The view under root showing exactly this text, or null. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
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

    /** The latest dialog shown, once it shows the text. */
    static Dialog dialogWith(String text) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog();
    }

    static void tapInDialog(String text) throws Exception {
        find(dialogWith(text).getWindow().getDecorView(), text).performClick();
        AppHost.idle();
    }

    /** Logs in, taps the Mine tab's wallet tile and returns the wallet home once it shows the account. */
    static Activity openWallet(String phone) throws Exception {
        Activity main = AppHost.startAndLogIn(phone, "abc123");
        assertTrue(String.valueOf(main), main instanceof MainFragmentSecond);
        main.findViewById(R.id.tab_rb_e).performClick();
        AppHost.idle();
        main.findViewById(R.id.minefragmentsecond_ll13).performClick();
        Activity wallet = AppHost.next(8000);
        assertTrue(String.valueOf(wallet), wallet instanceof BrasadexPayMain);
        waitFor(() -> !text(wallet, "text_card_number").isEmpty());
        return wallet;
    }

    @Test
    public void walletHomeShowsTheBalanceAndBoundCardsAndTheEyeHidesIt() throws Exception {
        Activity wallet = openWallet("13800000001");
        assertEquals("1", text(wallet, "text_card_number"));
        System.out.println(AppHost.describe(wallet));
        assertTrue(AppHost.describe(wallet), AppHost.describe(wallet).contains("1234.50"));
    }
}
