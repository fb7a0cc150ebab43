/*
 * Drives the house screens end to end under Robolectric against a stub server that each test
 * starts and resets first, so every test begins from the same server data. Each test logs in or
 * restarts through AppHost and reaches My houses from the Mine tab via myHouses. It then taps rows
 * and pickers, using waitFor on the main looper until asynchronous answers land, and asserts on
 * lists, toasts, dialogs and the app's local database. Pickers are driven by pick, which passes
 * each picker's result back to its caller by hand, because Robolectric does not deliver activity
 * results between screens on its own.
 */
package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.example.wisdomhouse.AppHost;
import com.example.wisdomhouse.R;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.fragment.MainFragmentSecond;
import com.example.wisdomhouse.utils.StaticStateUtils;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.HouseActions;
import stubserver.StubServer;

/** Houses (list, bind, verify, delete, residents), each job from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HouseJobsTest {

    /**
     * Resetting right after starting means a binding added or deleted in one test never shows up
     * in the next.
     */
    @Before
    public void startServer() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    /** Runs the main looper, in step with its clock, until the condition holds (5 s at most). */
    static void waitFor(BooleanSupplier condition) throws Exception {
        // The deadline uses wall-clock time, so the 5 s limit holds no matter how far the looper's
        // own clock is advanced.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idleFor moves the main looper's clock 50 ms ahead and runs whatever falls due,
            // including delayed posts; the real sleep lets background work, such as server
            // replies, post its results before the next check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    static void waitForRows(ListView list, int rows) throws Exception {
        // The null check stops the condition from throwing before the list has an adapter, so a
        // count of 0 passes only once an adapter exists and is empty.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    static void waitForToast(String text) throws Exception {
        // Calling equals on the expected text keeps the check from throwing while no toast has
        // been shown yet and the latest text is null.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** From a fresh start, logs in and returns the main screen. */
    static Activity logIn(String phone) throws Exception {
        // Every test account uses the same password, so only the phone number picks the account.
        Activity main = AppHost.startAndLogIn(phone, "abc123");
        // describe(main) is the failure message, so a wrong screen is named in the report.
        assertTrue(AppHost.describe(main), main instanceof MainFragmentSecond);
        return main;
    }

    /** Starts the app again, as the user who is logged in, up to its main screen. */
    static Activity restart() throws Exception {
        AppHost.launch();
        // Each call waits up to 5 s for the next started screen, and the loop skips any screens
        // shown before the main one; a null means nothing more started, and assertNotNull then
        // fails.
        Activity screen = AppHost.next(5000);
        while (screen != null && !(screen instanceof MainFragmentSecond)) {
            screen = AppHost.next(5000);
        }
        assertNotNull(screen);
        return screen;
    }

    /** Logs in (null: starts again as the user logged in) and opens My houses from the Mine tab. */
    static Activity myHouses(String phone) throws Exception {
        // A null phone keeps the current session, so a second call in the same test reloads the
        // list with whatever server changes the test has just made.
        Activity main = phone == null ? restart() : logIn(phone);
        main.findViewById(R.id.tab_rb_e).performClick();
        // Idling between the two taps lets the tab's fragment attach, so minefragmentsecond_ll2
        // can be found.
        AppHost.idle();
        main.findViewById(R.id.minefragmentsecond_ll2).performClick();
        Activity houses = AppHost.next(5000);
        assertTrue(String.valueOf(houses), houses instanceof MyHouseActivity);
        return houses;
    }

    /** Taps the row of a loaded list whose field holds the given value. */
    static void tapRow(ListView list, String field, String value) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are maps, and the comparison calls value.equals, so a row lacking the field is
            // skipped rather than throwing; the first match wins.
            if (value.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get(field))) {
                // getView builds a fresh row view for the click, and i is passed as both the
                // position and the id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // This also fails on an empty list, naming the value that was sought.
        throw new AssertionError(value + " not listed");
    }

    /** Taps a view that opens a picker, picks the row named so and gives the answer back. */
    static Activity pick(Activity caller, int opener, int listId, String name) throws Exception {
        caller.findViewById(opener).performClick();
        Activity picker = AppHost.next(5000);
        assertNotNull(picker);
        ListView list = picker.findViewById(listId);
        // The wait is for any row at all, because each picker lists a different number of rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        tapRow(list, "name", name);
        // The picker has to finish itself on a row tap; otherwise its result would not be final.
        assertTrue(picker.isFinishing());
        // This feeds the picker's own start intent, result code and result data into the caller's
        // onActivityResult, which imitates the return.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        return picker;
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This throws if no dialog has been shown or the latest one lacks the loadingmsg_tv view.
        return ((TextView) dialog.findViewById(R.id.loadingmsg_tv)).getText().toString();
    }

    static List<Map<String, String>> localRows(String sql) {
        // The SQL runs on the app's local database with no arguments, and each row comes back as a
        // column-to-value map.
        return WisdomHouseApplication.dbManagement.queryMultiMaps(sql, null);
    }

    @Test
    public void myHousesListsEveryBindingAndStoresTheKeysOfTheVerifiedOnes() throws Exception {
        // This account has two bindings, one of them pending.
        Activity houses = myHouses("13800000001");
        ListView list = houses.findViewById(R.id.myhouse_listview);
        waitForRows(list, 2);
        String shown = AppHost.describe(houses);
        assertTrue(shown, shown.contains("阳光花园") && shown.contains("1号楼1单元101") && shown.contains("翠湖苑"));

        // Keys are stored after the list loads, so the check waits for the three key rows; the two
        // certification rows then match the two bindings.
        waitFor(() -> localRows(StaticStateUtils.SQL_SELECT_KEYLOCK1).size() == 3);
        assertEquals(2, localRows(StaticStateUtils.SQL_SELECT_HOUSECERTIFICATION).size());
        for (Map<String, String> key : localRows(StaticStateUtils.SQL_SELECT_KEYLOCK1)) {
            // Each stored key serial is exactly 18 uppercase hex characters.
            assertTrue(key.get("sn"), key.get("sn").matches("[0-9A-F]{18}"));
        }
    }

    @Test
    public void bindAHouseThroughThePickersAndTheOfficeVerifiesIt() throws Exception {
        // This account starts with one binding, so the new binding becomes row index 1.
        Activity houses = myHouses("13800000002");
        waitForRows(houses.findViewById(R.id.myhouse_listview), 1);
        houses.findViewById(R.id.myhouse_tv1).performClick();
        Activity add = AppHost.next(5000);
        assertTrue(String.valueOf(add), add instanceof MyHouseAddActivity);

        // Community: from another city, chosen first, then searched again.
        add.findViewById(R.id.myhouseadd_ll3).performClick();
        Activity communities = AppHost.next(5000);
        ListView communityList = communities.findViewById(R.id.myhousecommunity_listview);
        waitForRows(communityList, 1);
        // A city is picked from inside the community screen, and the search button then runs
        // again. The wait holds until the first row turns into a community of that city, and only
        // then is that row tapped.
        pick(communities, R.id.myhousecommunity_ll, R.id.citylist_listview, "北京");
        communities.findViewById(R.id.registered_btn1).performClick();
        waitFor(() -> "翠湖苑".equals(((Map<?, ?>) communityList.getAdapter().getItem(0)).get("name")));
        tapRow(communityList, "name", "翠湖苑");
        // The community screen is not started through pick, so its result is handed to the add
        // screen here in the same way pick does it.
        shadowOf(add).receiveResult(communities.getIntent(), shadowOf(communities).getResultCode(),
                shadowOf(communities).getResultIntent());

        // The order matters: each picker needs the level above it to be chosen first, as the
        // refusal test checks.
        pick(add, R.id.myhouseadd_ll8, R.id.myhousecommunityarea_listview, "湖景区");
        pick(add, R.id.myhouseadd_ll4, R.id.myhousebuilding_listview, "3号楼");
        pick(add, R.id.myhouseadd_ll5, R.id.myhouseunit_listview, "2单元");
        pick(add, R.id.myhouseadd_ll6, R.id.myhouseaddresses_listview, "202");
        assertEquals("3号楼", ((TextView) add.findViewById(R.id.myhouseadd_tv4)).getText().toString());
        add.findViewById(R.id.myhouseadd_rb2).performClick(); // 租户
        ((EditText) add.findViewById(R.id.myhouseadd_et2)).setText("李四");
        add.findViewById(R.id.registered_btn1).performClick();

        // A successful submit lands on a fresh My houses screen, which is why the success toast
        // and the two rows are checked there.
        Activity after = AppHost.next(5000);
        assertTrue(String.valueOf(after), after instanceof MyHouseActivity);
        assertEquals("绑定房屋成功！", ShadowToast.getTextOfLatestToast());
        ListView list = after.findViewById(R.id.myhouse_listview);
        waitForRows(list, 2);
        String shown = AppHost.describe(after);
        assertTrue(shown, shown.contains("租户") && shown.contains("3号楼2单元202"));

        // The office verifies it: the list shows it verified, its keys come and the house gate opens.
        Map<?, ?> bound = (Map<?, ?>) list.getAdapter().getItem(1);
        // Status "0" marks the new binding as pending. HouseActions.verify then sets its relation
        // to verified on the stub server, and its reply must contain "1".
        assertEquals("0", bound.get("Status"));
        assertTrue(HouseActions.verify(bound.get("relation_id").toString()).contains("\"1\""));
        // Restarting reloads the list from the server, and that reload is where Status "1" shows
        // up.
        Activity again = myHouses(null);
        ListView verified = again.findViewById(R.id.myhouse_listview);
        waitForRows(verified, 2);
        assertEquals("1", ((Map<?, ?>) verified.getAdapter().getItem(1)).get("Status"));
        // A newly verified house brings its community's door keys.
        waitFor(() -> localRows(StaticStateUtils.SQL_SELECT_KEYLOCK1).size() == 1);
        assertEquals("1B2C3D4E5F60718293", localRows(StaticStateUtils.SQL_SELECT_KEYLOCK1).get(0).get("sn"));
        waitFor(AppHost::houseVerified);
    }

    @Test
    public void bindingRefusesANameThatIsNotChineseAndAMissingChoice() throws Exception {
        Activity houses = myHouses("13800000002");
        houses.findViewById(R.id.myhouse_tv1).performClick();
        Activity add = AppHost.next(5000);
        // Idling lets the add screen finish setting up before the name is typed.
        AppHost.idle();

        ((EditText) add.findViewById(R.id.myhouseadd_et2)).setText("Li Si");
        add.findViewById(R.id.registered_btn1).performClick();
        // The name check runs before any choice check, so the Latin name is reported even though
        // no community is chosen yet.
        assertEquals("真实名字必须为中文！", dialogMessage());

        ((EditText) add.findViewById(R.id.myhouseadd_et2)).setText("李四");
        Thread.sleep(1100); // past the repeated-tap guard
        add.findViewById(R.id.registered_btn1).performClick();
        // Once the name is valid, the first missing choice reported is the community.
        assertEquals("请选择小区", dialogMessage());

        // A lower level can't be chosen before the one above it.
        add.findViewById(R.id.myhouseadd_ll4).performClick();
        assertEquals("请先选择所在分区！", ShadowToast.getTextOfLatestToast());
        // A null next-started activity shows that the building picker was never launched.
        assertEquals(null, shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void chooseMyCommunityWithoutAHouse() throws Exception {
        Activity main = logIn("13800000002");
        AppHost.tappable(main.findViewById(R.id.homefragmentsecond_ll1)).performClick();
        Activity communities = AppHost.next(5000);
        assertTrue(String.valueOf(communities), communities instanceof MyHouseCommunityActivity);
        ListView list = communities.findViewById(R.id.myhousecommunity_listview);
        waitForRows(list, 1);
        tapRow(list, "name", "阳光花园");
        // Tapping a community row saves it to shared preferences under "community", with its id,
        // name and city.
        Map<String, ?> community = StaticStateUtils.sPreferenceUtils.getSharePreference("community");
        assertEquals("28", community.get("community_id"));
        assertEquals("阳光花园", community.get("name"));
        assertEquals("太原", community.get("city"));
    }

    @Test
    public void aVerifiedBindingIsNotDeleted() throws Exception {
        Activity houses = myHouses("13800000001");
        ListView list = houses.findViewById(R.id.myhouse_listview);
        waitForRows(list, 2);
        // The tap goes to the holder view of the first row as laid out; for a verified binding it
        // only brings the refusal toast, and the row count stays at 2.
        AppHost.tappable(AppHost.shownRow(list, 0).findViewById(R.id.holder)).performClick();
        assertEquals("该房屋已经认证不能删除，请联系管理员！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void deleteAPendingBinding() throws Exception {
        Activity pending = myHouses("13800000002");
        ListView pendingList = pending.findViewById(R.id.myhouse_listview);
        waitForRows(pendingList, 1);
        AppHost.tappable(AppHost.shownRow(pendingList, 0).findViewById(R.id.holder)).performClick();
        // The delete answer arrives asynchronously, so the test waits for its toast before
        // checking that the adapter is empty.
        waitForToast("删除成功！");
        assertEquals(0, pendingList.getAdapter().getCount());
        // Gone on the server too: a fresh list is empty.
        Activity again = myHouses(null);
        // Restarting and getting 0 rows shows that the server removed the binding as well.
        waitForRows(again.findViewById(R.id.myhouse_listview), 0);
    }

    @Test
    public void seeWhoLivesInAVerifiedHouse() throws Exception {
        Activity houses = myHouses("13800000001");
        ListView list = houses.findViewById(R.id.myhouse_listview);
        waitForRows(list, 2);
        // The verified row is found by its HouseName field.
        tapRow(list, "HouseName", "101");
        Activity residents = AppHost.next(5000);
        assertTrue(String.valueOf(residents), residents instanceof CurrentHousePeploeActivitySecond);
        waitForRows(residents.findViewById(R.id.current_house_peploe_lv), 1);
        String shown = AppHost.describe(residents);
        // The resident's phone appears masked, with only its last four digits shown.
        assertTrue(shown, shown.contains("阳光花园1号楼1单元101") && shown.contains("张三")
                && shown.contains("业主") && shown.contains("138****0001"));
    }

    @Test
    public void aPendingHouseOpensNoResidents() throws Exception {
        Activity houses = myHouses("13800000002");
        ListView list = houses.findViewById(R.id.myhouse_listview);
        waitForRows(list, 1);
        // This binding is pending, so a tap on it only brings the toast.
        tapRow(list, "HouseName", "102");
        assertEquals("未认证或已禁用不可点击！", ShadowToast.getTextOfLatestToast());
        // No started activity means that no residents screen opened.
        assertFalse(shadowOf(houses).getNextStartedActivity() != null);
    }
}
