/*
 * Robolectric tests of door opening: Bluetooth keys stored at login and matched to doors in range,
 * key expiry after 30 days, the key search and help screens, the door-cloud session, network
 * unlocking, door-station video calls, door settings and trouble reports. `setUp` makes the phone
 * report Bluetooth LE switched on, routes binding of `BleService` to a local instance whose doors
 * in range the tests place, adds an accelerometer for shakes, and resets cloud-call state held in
 * static fields. Tests read the keys and the unlock records from the app's local database and the
 * uploads from `AppBackend`. After each test any call still open is hung up and a started
 * cloud-call service is destroyed. Timing comes from `waitFor`, which steps the main looper for up
 * to 10 s.
 */
package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.reformer.rfBleService.BleService;

import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallService;
import com.brirolor.http.TcException;
import com.example.wisdomhouse.AppHost;
import com.example.wisdomhouse.R;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.fragment.MainFragmentSecond;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.yzx.api.CallType;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSService;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppBackend;
import stubserver.CloudRoutes;
import stubserver.StubServer;

/**
 * Doors: each job from the app's start as the seeded resident 13800000001 (verified
 * houses in communities 28, Bluetooth doors only, and 29, cloud doors), against the server
 * replacement, the BLE door stand-in and the cloud-call stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorJobsTest {

    /**
     * The seeded resident's phone number, used with the seeded password at every login.
     */
    private static final String PHONE = "13800000001";
    /** The key of 阳光花园 东门 in the backend's seed: its BLE address and password. */
    private static final String EAST_GATE_SN = "0A1B2C3D4E5F607182";

    /**
     * The application under test, set afresh in `setUp`.
     */
    private Application app;
    /**
     * Set only by `startCloudCallService`, so it stays null in tests that never create the
     * service.
     */
    private ServiceController<CloudCallService> cloudCallService;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        // The phone: Bluetooth LE, switched on, the BLE door service bindable.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The default adapter's shadow is switched on, so the app's Bluetooth check passes without
        // asking the user.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                Robolectric.setupService(BleService.class).onBind(null));
        // Removes any door left in range from a previous test.
        BleService.clearRange();
        // The accelerometer is added so the shake detection has a sensor to register with and
        // `shake` can send readings to it.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Session state that lives in static fields outlives a test's application.
        UCSService.uninit();
        CloudCallService.initConfig(null);
        MainFragmentSecond.tccError = false;
        MainFragmentSecond.istccok = false;
        MainFragmentSecond.isTccGetConfig = false;
        MainFragmentSecond.goToLoginTCC = false;
    }

    @After
    public void endCallAndStopCloudCallService() {
        // Hangs up only while a call id is non-empty.
        if (!UCSCall.getCurrentCallId().isEmpty()) {
            UCSCall.hangUp("");
        }
        if (cloudCallService != null) {
            cloudCallService.destroy();
        }
    }

    @Test
    public void bluetoothKeyOpensTheDoorInRangeAndTheUseIsUploadedLater() throws Exception {
        Activity main = logIn();
        // Login stores the resident's 3 keys in the local database.
        waitFor("keys stored at login", () -> keys().size() == 3);
        // Places the east gate's door in range with the key's password "123456". The address bytes
        // come from the SN string through the app's own converter.
        BleService.placeInRange(UnlockingActivity1.stringToBytes(EAST_GATE_SN), "123456");

        main.findViewById(R.id.homefragmentsecond_iv3).performClick();
        Activity unlocking = AppHost.next(5000);
        assertTrue(AppHost.describe(unlocking), unlocking instanceof UnlockingActivity1);
        AppHost.idle();
        unlocking.findViewById(R.id.unlockingone_btn1).performClick();
        waitFor("door opened", () -> "开门成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        List<Map<String, String>> uses = WisdomHouseApplication.dbManagement
                .queryMultiMaps(StaticStateUtils.SQL_SELECT_KEYUSERECORD, null);
        // Exactly one local use record, for the door that opened.
        assertEquals(1, uses.size());
        assertEquals("东门", uses.get(0).get("lock_name"));

        // Back on the home tab the use is uploaded and the local record cleared.
        unlocking.finish();
        // Returning to the home tab's screen runs its resume step, which uploads the stored uses
        // and then deletes them locally.
        backTo(main);
        waitFor("use uploaded", () -> !AppBackend.rows("lockuse", "UserID", "1").isEmpty());
        assertEquals("东门", AppBackend.rows("lockuse", "UserID", "1").get(0).get("lock_name"));
        waitFor("local record cleared", () -> WisdomHouseApplication.dbManagement
                .queryMultiMaps(StaticStateUtils.SQL_SELECT_KEYUSERECORD, null).isEmpty());
    }

    @Test
    public void bluetoothKeysMatchByAddressAndAShakeOpensTheOneInRange() throws Exception {
        Activity main = logIn();
        waitFor("keys stored at login", () -> keys().size() == 3);
        // A door of another estate (no key for its address) and 1号楼1单元, whose key is stored.
        BleService.placeInRange(UnlockingActivity1.stringToBytes("FFEEDDCCBBAA998877"), "123456");
        BleService.placeInRange(UnlockingActivity1.stringToBytes("0A1B2C3D4E5F607183"), "123456");

        main.findViewById(R.id.homefragmentsecond_iv3).performClick();
        Activity unlocking = AppHost.next(5000);
        assertTrue(AppHost.describe(unlocking), unlocking instanceof UnlockingActivity1);
        AppHost.idle();
        // A shake opens the door in range, just as the button does.
        shake(unlocking);
        waitFor("door opened", () -> "开门成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ListView doors = unlocking.findViewById(R.id.unlockingone_listview);
        // The list shows only the door whose address matches a stored key.
        assertEquals(1, doors.getAdapter().getCount());
        assertEquals("1号楼1单元", ((TextView) row(doors, 0).findViewById(R.id.unlockingadapter_tv)).getText().toString());
        assertEquals("1号楼1单元", WisdomHouseApplication.dbManagement
                .queryMultiMaps(StaticStateUtils.SQL_SELECT_KEYUSERECORD, null).get(0).get("lock_name"));
    }

    @Test
    public void noDoorInRangeShowsTheEmptyViewAndAWrongPasswordIsReported() throws Exception {
        Activity main = logIn();
        waitFor("keys stored at login", () -> keys().size() == 3);
        main.findViewById(R.id.homefragmentsecond_iv3).performClick();
        Activity unlocking = AppHost.next(5000);
        AppHost.idle();
        unlocking.findViewById(R.id.unlockingone_btn1).performClick();
        AppHost.idle();
        // With no door in range the empty view is shown and no use is recorded.
        assertEquals(View.VISIBLE, unlocking.findViewById(R.id.unlockingone_kong).getVisibility());
        assertTrue(WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_KEYUSERECORD, null).isEmpty());

        // The door's password was changed since the key was issued.
        BleService.placeInRange(UnlockingActivity1.stringToBytes(EAST_GATE_SN), "999999");
        Thread.sleep(1100); // not a repeated tap
        unlocking.findViewById(R.id.unlockingone_btn1).performClick();
        waitFor("password refused", () -> "密码错误！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The door is now listed, so the empty view is hidden even though opening failed.
        assertEquals(View.GONE, unlocking.findViewById(R.id.unlockingone_kong).getVisibility());
    }

    @Test
    public void keysOlderThanThirtyDaysAreDroppedAndFetchedAgainYoungerOnesCountDown() throws Exception {
        Activity main = logIn();
        waitFor("keys stored at login", () -> keys().size() == 3);
        // Moves every stored key's date back 31 days. Opening the unlock screen drops them as
        // expired.
        setKeyDate(-31);
        main.findViewById(R.id.homefragmentsecond_iv3).performClick();
        Activity unlocking = AppHost.next(5000);
        assertTrue(keys().isEmpty());
        assertEquals("你的门禁授权时间已经过期！", text(unlocking, R.id.unlockingone_tv3));
        BleService.placeInRange(UnlockingActivity1.stringToBytes(EAST_GATE_SN), "123456");
        // With no keys left, the tap fetches keys again before opening. They are stored with
        // today's date.
        unlocking.findViewById(R.id.unlockingone_btn1).performClick();
        waitFor("door opened with fresh keys", () -> "开门成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(3, keys().size());
        assertEquals(DateUtil.getCurrentDate(), keys().get(0).get("date"));

        // Keys fetched 20 days ago (across a month's end) stay, with 10 days left.
        unlocking.finish();
        // A date 20 days back keeps the keys. The remaining count shown is 30 − 20 = 10 days.
        setKeyDate(-20);
        main.findViewById(R.id.homefragmentsecond_iv3).performClick();
        unlocking = AppHost.next(5000);
        assertEquals(3, keys().size());
        assertEquals("你的门禁授权时间还剩10天", text(unlocking, R.id.unlockingone_tv3));
    }

    @Test
    public void storedKeysAreSearchedByNameAndTheHelpTipsShown() throws Exception {
        Activity main = logIn();
        waitFor("keys stored at login", () -> keys().size() == 3);
        main.findViewById(R.id.homefragmentsecond_iv3).performClick();
        Activity unlocking = AppHost.next(5000);

        unlocking.findViewById(R.id.unlockingone_iv2).performClick();
        Activity keyList = AppHost.next(5000);
        assertTrue(AppHost.describe(keyList), keyList instanceof KeyDataDisplayActivity);
        ListView list = keyList.findViewById(R.id.keydatadisplay_listview);
        assertEquals(3, list.getAdapter().getCount());
        ((EditText) keyList.findViewById(R.id.keydatadisplay_et1)).setText("南");
        keyList.findViewById(R.id.keydatadisplay_btn1).performClick();
        assertEquals(1, list.getAdapter().getCount());
        View key = row(list, 0);
        // Each result row shows the key's id, name and SN with their prefixes.
        assertEquals("ID:3", text(key, R.id.keydatadisplayadapter_tv1));
        assertEquals("名称:南门", text(key, R.id.keydatadisplayadapter_tv2));
        assertEquals("SN:1B2C3D4E5F60718293", text(key, R.id.keydatadisplayadapter_tv3));
        ((EditText) keyList.findViewById(R.id.keydatadisplay_et1)).setText("西门");
        keyList.findViewById(R.id.keydatadisplay_btn1).performClick();
        // A name that no key has leaves the list empty and shows the empty view.
        assertEquals(View.VISIBLE, keyList.findViewById(R.id.keydatadisplay_kong).getVisibility());

        unlocking.findViewById(R.id.unlockingone_tv4).performClick();
        Activity help = AppHost.next(5000);
        assertTrue(AppHost.describe(help), help instanceof UnlockingHelpActivity);
        ListView tips = help.findViewById(R.id.unlockinghelp_listview);
        // The help screen lists 4 tips, the first about Bluetooth.
        assertEquals(4, tips.getAdapter().getCount());
        assertTrue(text(row(tips, 0), R.id.unlockinghelpadapter_tv).contains("蓝牙"));
    }

    @Test
    public void doorCloudSessionStartsFromTheMainScreenAndAgainFromTheDoorIcon() throws Exception {
        Activity main = logInInCuihuyuan();
        // Logging in with the community-29 house as default starts the door-cloud session. Its
        // private-login uid and its private host URL are stored in preferences.
        waitFor("cloud-call connected", CloudCall::isConnected);
        assertEquals("H1", StaticStateUtils.sPreferenceUtils.getSharePreference("TCCPrivateLogin").get("uid"));
        assertEquals(CloudRoutes.PRIVATE_HOST, StaticStateUtils.sPreferenceUtils.getSharePreference("TCCPublicLogin").get("priUrl"));

        main.findViewById(R.id.homefragmentsecond_iv3).performClick();
        Activity doors = AppHost.next(5000);
        assertTrue(AppHost.describe(doors), doors instanceof UnlockingActivityThird);
        // The door screen for cloud doors opens and shows the default house's estate name.
        assertEquals("翠湖苑", text(doors, R.id.brirolor_opendoor_place_change_tv));

        // The cloud-call connection dropped: the door icon logs in to the door cloud again.
        doors.finish();
        // Drops the cloud-call connection. The next tap on the door icon logs in to the door cloud
        // again before opening the door screen, so the wait is 10 s.
        UCSService.uninit();
        main.findViewById(R.id.homefragmentsecond_iv3).performClick();
        doors = AppHost.next(10000);
        assertTrue(String.valueOf(doors), doors instanceof UnlockingActivityThird);
        assertTrue(CloudCall.isConnected());
    }

    @Test
    public void doorsOpenByBluetoothAndNetworkAndTheDoorLogShowsBothUnderToday() throws Exception {
        Activity main = logInInCuihuyuan();
        waitFor("keys stored at login", () -> keys().size() == 3);
        waitFor("cloud-call connected", CloudCall::isConnected);
        main.findViewById(R.id.homefragmentsecond_iv3).performClick();
        Activity doors = AppHost.next(5000);
        AppHost.idle();

        // Even with cloud doors, a Bluetooth door in range is opened first.
        BleService.placeInRange(UnlockingActivity1.stringToBytes(EAST_GATE_SN), "123456");
        doors.findViewById(R.id.tcc_unlockingone_btn1).performClick();
        waitFor("door opened", () -> "开门成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // Out of Bluetooth range the list turns to the network doors; 南门 opens through the cloud.
        BleService.clearRange();
        Thread.sleep(1100);
        // With no Bluetooth door in range, the same button lists the 3 network doors. Row 2 is
        // opened through the cloud.
        doors.findViewById(R.id.tcc_unlockingone_btn1).performClick();
        ListView list = doors.findViewById(R.id.unlocking_thrid_access_listview);
        waitFor("network doors", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View southGate = row(list, 2);
        assertEquals("南门", text(southGate, R.id.tcc_access_listview_tv));
        southGate.findViewById(R.id.tcc_access_listview_tv).performClick();
        waitFor("network open", () -> "开锁成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // Home again: the Bluetooth open is uploaded; then the log from the door screen.
        doors.finish();
        backTo(main);
        waitFor("use uploaded", () -> !AppBackend.rows("lockuse", "UserID", "1").isEmpty());
        main.findViewById(R.id.homefragmentsecond_iv3).performClick();
        doors = AppHost.next(5000);
        // Opens the door log from the door screen.
        doors.findViewById(R.id.opendoor_list_rl).performClick();
        Activity log = AppHost.next(5000);
        assertTrue(AppHost.describe(log), log instanceof OpenDoorLogActivityThird);
        PullToRefreshExpandableListView days = log.findViewById(R.id.open_door_log_plv);
        ExpandableListView dayList = days.getRefreshableView();
        waitFor("log shown", () -> dayList.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = dayList.getExpandableListAdapter();
        // Both opens happened today, so the log has one day group holding two entries.
        assertEquals(1, adapter.getGroupCount());
        assertEquals(DateUtil.getCurrentDate(), text(adapter.getGroupView(0, true, null, dayList), R.id.open_door_log_lv_createtime));
        assertEquals(2, adapter.getChildrenCount(0));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View entry = adapter.getChildView(0, i, false, null, dayList);
            // Strips the leading "HH:MM " time from each entry so the kind of open and the place
            // can be compared without the clock.
            rows.add(text(entry, R.id.open_door_log_lv_time_small_tv).replaceAll("^\\d\\d:\\d\\d +", "")
                    + " " + text(entry, R.id.open_door_log_lv_time_small_tv_address));
        }
        assertTrue(rows.toString(), rows.contains("手机开门 翠湖苑 南门"));
        assertTrue(rows.toString(), rows.contains("蓝牙开门 阳光花园 东门"));

        // Pulling up asks for the next page, which is empty.
        pull(days, false);
        waitFor("end of log", () -> "已经是全部记录了".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, adapter.getChildrenCount(0));
    }

    @Test
    public void networkUnlockNeedsTheDoorCloudToken() throws Exception {
        // 阳光花园 has no cloud doors, so no door-cloud session is made; the door screen opened
        // anyway lists the network doors, and a tap throws for the missing token.
        logIn();
        waitFor("keys stored at login", () -> keys().size() == 3);
        // The cloud door screen is opened directly, since the door icon does not lead there for
        // this house.
        Activity doors = AppHost.open(new Intent(app, UnlockingActivityThird.class));
        doors.findViewById(R.id.tcc_unlockingone_btn1).performClick();
        ListView list = doors.findViewById(R.id.unlocking_thrid_access_listview);
        waitFor("network doors", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View eastGate = row(list, 0);
        // The click handler throws synchronously, so the exception passes out of `performClick`.
        // Its message is the library's "token null" message.
        TcException thrown = assertThrows(TcException.class,
                () -> eastGate.findViewById(R.id.tcc_access_listview_tv).performClick());
        assertEquals(TcException.ERR_MSG_TOKEN_NULL, thrown.getMessage());
    }

    @Test
    public void theDoorStationCallsAndTheResidentAnswersOpensAndHangsUp() throws Exception {
        logInInCuihuyuan();
        waitFor("cloud-call connected", CloudCall::isConnected);
        // The call service that the application started must exist before a call can come in.
        startCloudCallService();

        UCSCall.receiveCall(CallType.VIDEO, "南门", "南门", "EQ2901");
        Activity call = AppHost.next(5000);
        assertTrue(String.valueOf(call), call instanceof CalledOpenDoorActivityThird);
        waitFor("door name", () -> "南门".equals(text(call, R.id.called_open_door_community_tv)));

        call.findViewById(R.id.open_door_video_answer_iv).performClick();
        // Answering turns on the speakerphone and shows the remote video layout.
        assertTrue(UCSCall.isSpeakerphoneOn());
        assertEquals(View.VISIBLE, call.findViewById(R.id.a_video_remotelayout).getVisibility());

        call.findViewById(R.id.open_door_key_iv).performClick();
        waitFor("opened dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("南门", text(ShadowDialog.getLatestDialog().findViewById(R.id.loadingmsg_btn_open_door)));
        // One open from the call adds one entry to the door cloud's unlock log.
        assertEquals(1, unlockLogSize());
        android.app.Dialog opened = ShadowDialog.getLatestDialog();

        call.findViewById(R.id.open_door_over_iv).performClick();
        // Hanging up shows a short "hung up" dialog, finishes the screen and clears the current
        // call id.
        assertEquals("已挂断", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_shape_open_door_hangup)));
        assertTrue(call.isFinishing());
        assertEquals("", UCSCall.getCurrentCallId());
        // the finished screen is destroyed within the dialog's 3 s, and the dialog goes with it
        AppHost.lifecycle(call).pause().stop().destroy();
        assertFalse(opened.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void leavingARingingCallByTheBackAreaHangsItUp() throws Exception {
        logInInCuihuyuan();
        waitFor("cloud-call connected", CloudCall::isConnected);
        startCloudCallService();
        UCSCall.receiveCall(CallType.VIDEO, "南门", "南门", "EQ2901");
        Activity call = AppHost.next(5000);
        assertTrue(String.valueOf(call), call instanceof CalledOpenDoorActivityThird);
        // Tapping the back area of a ringing call hangs it up and finishes the screen.
        call.findViewById(R.id.tcc_called_open_door_back_rl).performClick();
        assertTrue(call.isFinishing());
        assertEquals("", UCSCall.getCurrentCallId());
    }

    @Test
    public void theResidentCallsADoorStationFromTheDoorList() throws Exception {
        Activity main = logInInCuihuyuan();
        waitFor("keys stored at login", () -> keys().size() == 3);
        waitFor("cloud-call connected", CloudCall::isConnected);
        startCloudCallService();
        main.findViewById(R.id.homefragmentsecond_iv3).performClick();
        Activity doors = AppHost.next(5000);
        AppHost.idle();
        doors.findViewById(R.id.tcc_unlockingone_btn1).performClick();
        ListView list = doors.findViewById(R.id.unlocking_thrid_access_listview);
        waitFor("network doors", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // The video icon on a door row calls that door station. The call has an id until it is
        // hung up.
        row(list, 2).findViewById(R.id.tcc_access_listview_vedio_iv).performClick();
        Activity call = AppHost.next(5000);
        assertTrue(String.valueOf(call), call instanceof CalledOpenDoorActivityThird);
        assertEquals("南门", text(call, R.id.called_open_door_community_tv));
        assertFalse(UCSCall.getCurrentCallId().isEmpty());
        call.findViewById(R.id.open_door_over_iv).performClick();
        assertTrue(call.isFinishing());
        assertEquals("", UCSCall.getCurrentCallId());
    }

    @Test
    public void doorSettingsAreKeptAndATroubleReportIsSent() throws Exception {
        Activity main = logInInCuihuyuan();
        waitFor("cloud-call connected", CloudCall::isConnected);
        main.findViewById(R.id.homefragmentsecond_iv3).performClick();
        Activity doors = AppHost.next(5000);
        doors.findViewById(R.id.brirolor_opendoor_help_rl).performClick();
        Activity help = AppHost.next(5000);
        assertTrue(AppHost.describe(help), help instanceof OpenDoorForHelpActivityThird);

        // Each tap flips a setting, and the setting is stored in preferences as the string "true"
        // or "false". Shock and video start at "true" here and are flipped to "false".
        help.findViewById(R.id.brirolor_help_shock_iv).performClick();
        help.findViewById(R.id.brirolor_help_video_iv).performClick();
        assertEquals("false", StaticStateUtils.sPreferenceUtils.getSharePreference("IsShock").get("tccshock"));
        assertEquals("false", StaticStateUtils.sPreferenceUtils.getSharePreference("IsVideo").get("tccvideo"));
        help.findViewById(R.id.brirolor_help_video_iv).performClick();
        assertEquals("true", StaticStateUtils.sPreferenceUtils.getSharePreference("IsVideo").get("tccvideo"));
        doors.findViewById(R.id.brirolor_opendoor_help_rl).performClick();
        // A fresh help screen reads the stored "false" for shock, and one more tap turns it back
        // to "true".
        AppHost.next(5000).findViewById(R.id.brirolor_help_shock_iv).performClick();
        assertEquals("true", StaticStateUtils.sPreferenceUtils.getSharePreference("IsShock").get("tccshock"));

        help.findViewById(R.id.brirolor_help_commit_btn).performClick();
        // An empty report is refused with a toast before anything is sent.
        assertEquals("异常反馈内容不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) help.findViewById(R.id.brirolor_help_trouble_et)).setText("南门刷卡没反应");
        help.findViewById(R.id.brirolor_help_commit_btn).performClick();
        waitFor("report sent", help::isFinishing);
        assertEquals("意见提交成功，我们会尽快处理！", ShadowToast.getTextOfLatestToast());
        Map<String, String> report = AppBackend.row("feedback", "uid", "1");
        assertEquals("南门刷卡没反应", report.get("content"));
        // The report is stored for the logged-in user with the default house's community, 29.
        assertEquals("29", report.get("community"));
    }

    @Test
    public void theSelfOpenDemoShowsItsOpenedDialog() throws Exception {
        // Nothing in the app starts this screen; opened directly it shows its sample door.
        logIn();
        Activity demo = AppHost.open(new Intent(app, BySelfOpenDoorActivityThird.class));
        demo.findViewById(R.id.byself_open_door_key_iv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("示范广场   3层", text(ShadowDialog.getLatestDialog().findViewById(R.id.loadingmsg_btn_open_door)));
    }

    // ---- helpers ----

    /** The resident with 翠湖苑 (community 29, cloud doors) as the default house, logged in. */
    private Activity logInInCuihuyuan() throws Exception {
        // Swaps the default flag between the seeded relations 1 and 2 before login, so the session
        // belongs to the community-29 house.
        AppBackend.row("relation", "relation_id", "1").put("IsDefault", "0");
        AppBackend.row("relation", "relation_id", "2").put("IsDefault", "1");
        return logIn();
    }

    /** The system creates the cloud-call service the application started. */
    private void startCloudCallService() {
        // Takes the next service intent that the application started. The assertion fails if there
        // is none.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        // Only `create()` is run. The controller is kept so the `@After` method can destroy the
        // service.
        cloudCallService = Robolectric.buildService(CloudCallService.class, started).create();
    }


    private static int unlockLogSize() throws Exception {
        // The door-cloud token saved at login authorises the log request.
        String token = (String) StaticStateUtils.sPreferenceUtils.getSharePreference("TCCPrivateLogin").get("token");
        URLConnection connection = new URL(CloudRoutes.SMART_ENTRY_HOST
                + "MobileApi/SmartEntry/GetUnlockLog?pageIndex=1&pageSize=10&token=" + token).openConnection();
        String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Counts the entries by how many times the "OType" key appears in the JSON. With a limit
        // of -1 trailing pieces are kept, so a body with two keys splits into 3 parts and gives 2.
        // The count is at most the page size of 10.
        return body.split("\"OType\"", -1).length - 1;
    }

    private static void setKeyDate(int daysFromToday) {
        // `24L` makes the product a long. For -31 days it is -2,678,400,000 ms, which would
        // overflow an `int`.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(
                new Date(System.currentTimeMillis() + daysFromToday * 24L * 3600 * 1000));
        // The update has no WHERE clause, so it changes the date of every stored key.
        WisdomHouseApplication.dbManagement.updateBySQL("update db_keylock set date = ?", new Object[] {date});
    }

    /** An accelerometer reading well above the shake threshold. */
    private static void shake(Activity activity) {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        SensorEvent event = SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {20f, 0f, 9.8f}).build();
        shadow.sendSensorEventToListeners(event);
    }

    /** The finger pulls the list down (reload) or up (next page) and lets go. */
    private static void pull(PullToRefreshBase<?> view, boolean down) throws Exception {
        // The pull-to-refresh view keeps its two-way listener in a private field, which is read
        // through reflection so that refresh is called without a drag gesture.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        PullToRefreshBase.OnRefreshListener2<ExpandableListView> listener =
                (PullToRefreshBase.OnRefreshListener2<ExpandableListView>) field.get(view);
        @SuppressWarnings("unchecked")
        PullToRefreshBase<ExpandableListView> list = (PullToRefreshBase<ExpandableListView>) view;
        if (down) {
            listener.onPullDownToRefresh(list);
        } else {
            listener.onPullUpToRefresh(list);
        }
    }

    /** The list laid out on a phone-sized screen, and the row shown at a position. */
    private static View row(ListView list, int position) {
        // Measuring and laying out at 720×2000 px creates the child views. A list only has
        // children for the rows on screen, so the child index is the position minus the first
        // visible position.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    private static String text(View view) {
        // The cast fails if the id belongs to a view other than a `TextView`.
        return ((TextView) view).getText().toString();
    }

    /** From the start: guide, login as the resident, the main screen with its home tab. */
    private Activity logIn() throws Exception {
        Activity main = AppHost.startAndLogIn(PHONE, "abc123");
        assertTrue(String.valueOf(main), main instanceof MainFragmentSecond);
        // Returns only after the house check has passed; the Bluetooth and cloud door features
        // wait for it.
        waitFor("house verified", AppHost::houseVerified);
        return main;
    }

    /** The screen on top finished: the one below pauses first (when it was left) and resumes. */
    private static void backTo(Activity below) {
        // Pausing and then resuming the screen below runs the work that its resume step does, such
        // as uploading door uses. The idle then runs what that work posts.
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(below);
        instrumentation.callActivityOnResume(below);
        AppHost.idle();
    }

    private static List<Map<String, String>> keys() {
        // The stored keys as rows of column name to value. The tests count them and read their
        // "date".
        return WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_KEYLOCK1, null);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Unlike the 5 s helper in the other test class, this one checks the 10 s deadline before
        // each round. When time runs out it throws an `AssertionError` that names the awaited
        // thing.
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
