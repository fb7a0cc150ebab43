package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.reformer.rfBleService.BleService;

import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallService;
import com.example.wisdomhouse.AppHost;
import com.example.wisdomhouse.R;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.fragment.MainFragmentSecond;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.yzx.api.UCSService;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppBackend;
import stubserver.StubServer;

/**
 * Issue 12, doors: each job from the app's start as the seeded resident 13800000001 (verified
 * houses in communities 28, Bluetooth doors only, and 29, cloud doors), against the server
 * replacement, the BLE door stand-in and the cloud-call stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorJobsTest {

    private static final String PHONE = "13800000001";
    /** The key of 阳光花园 东门 in the backend's seed: its BLE address and password. */
    private static final String EAST_GATE_SN = "0A1B2C3D4E5F607182";

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        // The phone: Bluetooth LE, switched on, the BLE door service bindable.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                Robolectric.setupService(BleService.class).onBind(null));
        BleService.clearRange();
        // Session state that lives in static fields outlives a test's application.
        UCSService.uninit();
        CloudCallService.initConfig(null);
        MainFragmentSecond.tccError = false;
        MainFragmentSecond.istccok = false;
        MainFragmentSecond.isTccGetConfig = false;
        MainFragmentSecond.goToLoginTCC = false;
    }

    @Test
    public void bluetoothKeyOpensTheDoorInRangeAndTheUseIsUploadedLater() throws Exception {
        Activity main = logIn();
        waitFor("keys stored at login", () -> keys().size() == 3);
        BleService.placeInRange(UnlockingActivity1.stringToBytes(EAST_GATE_SN), "123456");

        main.findViewById(R.id.homefragmentsecond_iv3).performClick();
        Activity unlocking = AppHost.next(5000);
        assertTrue(AppHost.describe(unlocking), unlocking instanceof UnlockingActivity1);
        AppHost.idle();
        unlocking.findViewById(R.id.unlockingone_btn1).performClick();
        waitFor("door opened", () -> "开门成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        List<Map<String, String>> uses = WisdomHouseApplication.dbManagement
                .queryMultiMaps(StaticStateUtils.SQL_SELECT_KEYUSERECORD, null);
        assertEquals(1, uses.size());
        assertEquals("东门", uses.get(0).get("lock_name"));

        // Back on the home tab the use is uploaded and the local record cleared.
        unlocking.finish();
        backTo(main);
        waitFor("use uploaded", () -> !AppBackend.rows("lockuse", "UserID", "1").isEmpty());
        assertEquals("东门", AppBackend.rows("lockuse", "UserID", "1").get(0).get("lock_name"));
        waitFor("local record cleared", () -> WisdomHouseApplication.dbManagement
                .queryMultiMaps(StaticStateUtils.SQL_SELECT_KEYUSERECORD, null).isEmpty());
    }

    // ---- helpers ----

    /** From the start: guide, login as the resident, the main screen with its home tab. */
    private Activity logIn() throws Exception {
        Activity main = AppHost.startAndLogIn(PHONE, "abc123");
        assertTrue(String.valueOf(main), main instanceof MainFragmentSecond);
        waitFor("house verified", () -> "true".equals(String.valueOf(
                StaticStateUtils.sPreferenceUtils.getSharePreference("personal").get("houseflag"))));
        return main;
    }

    /** The screen on top finished: the one below pauses first (when it was left) and resumes. */
    private static void backTo(Activity below) {
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(below);
        instrumentation.callActivityOnResume(below);
        AppHost.idle();
    }

    private static List<Map<String, String>> keys() {
        return WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_KEYLOCK1, null);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
