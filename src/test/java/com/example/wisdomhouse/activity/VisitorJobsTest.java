/*
 * Exercises the Service tab's visitor, housekeeper and repair tiles under Robolectric, starting
 * and resetting the stub server before each test and logging in through the HouseJobsTest helpers.
 * The helpers build on one another: verifiedUser waits for a verified house, tapTile and openTile
 * reach a tile by its label, and fillInvitation drives the invitation form. That form is filled
 * through the date picker, the sex popup and the house popup, in that order. invite posts
 * invitations straight over HTTP to seed the history for the paging test. Results are checked
 * through on-screen texts, toasts, started intents, dialogs and the app's shared preferences.
 */
package com.example.wisdomhouse.activity;

import static com.example.wisdomhouse.activity.HouseJobsTest.logIn;
import static com.example.wisdomhouse.activity.HouseJobsTest.restart;
import static com.example.wisdomhouse.activity.HouseJobsTest.tapRow;
import static com.example.wisdomhouse.activity.HouseJobsTest.waitFor;
import static com.example.wisdomhouse.activity.HouseJobsTest.waitForRows;
import static com.example.wisdomhouse.activity.HouseJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.example.wisdomhouse.AppHost;
import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.dialog.CustomDialog1;
import com.example.wisdomhouse.dialog.CustomDialogExit;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** Visitors and housekeeper, each job from the app's start as a user with a verified house. */
@RunWith(RobolectricTestRunner.class)
public class VisitorJobsTest {

    /**
     * Runs before each test, so every test starts from the server after reset.
     */
    @Before
    public void startServer() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    /** Logs in and waits until the app has found the user's house verified. */
    static Activity verifiedUser() throws Exception {
        // The account 13800000001 has a verified house; the house-in-review test uses 13800000002
        // instead.
        Activity main = logIn("13800000001");
        waitFor(AppHost::houseVerified);
        return main;
    }

    /** Taps the Service tab's tile with that label. */
    static void tapTile(Activity main, String label) {
        // tab_rb_b opens the Service tab; idle lets it settle before the tile grid is read.
        main.findViewById(R.id.tab_rb_b).performClick();
        AppHost.idle();
        GridView tiles = main.findViewById(R.id.servicefragmentsecond_gv);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            // Tiles are matched by the "tv" entry of each item map; the clicked view is null, so
            // only position and id identify the tile.
            if (label.equals(((Map<?, ?>) tiles.getAdapter().getItem(i)).get("tv"))) {
                tiles.performItemClick(null, i, i);
                return;
            }
        }
        // A label with no tile fails the test instead of tapping nothing.
        throw new AssertionError(label + " not a tile");
    }

    static Activity openTile(Activity main, String label) throws Exception {
        tapTile(main, label);
        return AppHost.next(5000);
    }

    /** The date picker as the user sets it: a day, then done. */
    static void pickDate(FragmentActivity invite, Calendar day) {
        // invitationvisit_ll1 opens the date picker, which is then found as a fragment under the
        // tag "datepicker".
        invite.findViewById(R.id.invitationvisit_ll1).performClick();
        AppHost.idle();
        DatePickerDialog picker = (DatePickerDialog) invite.getSupportFragmentManager().findFragmentByTag("datepicker");
        // Year, month and day go to the picker just as Calendar holds them, and the done button
        // then confirms the choice as a user would.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getView().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
        AppHost.idle();
    }

    static PopupWindow latestPopup() {
        // Reads the application's most recent popup window through its Robolectric shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fills the invitation form: day, sex female, the house 101, name and mobile. */
    static FragmentActivity fillInvitation(Activity main, Calendar day, String mobile) throws Exception {
        // For the user whose default is the first house, the "邀请来访" tile must open
        // InvitationVisitActivity; after switching to the cloud-door community it opens
        // InvitationToVisitActivityThird instead.
        FragmentActivity invite = (FragmentActivity) openTile(main, "邀请来访");
        assertTrue(String.valueOf(invite), invite instanceof InvitationVisitActivity);
        pickDate(invite, day);
        invite.findViewById(R.id.invitationvisit_ll2).performClick();
        PopupWindow sex = latestPopup();
        // mi_popsex_ll2 is the choice the form later shows as "女".
        sex.getContentView().findViewById(R.id.mi_popsex_ll2).performClick();
        invite.findViewById(R.id.invitationvisit_ll3).performClick();
        // The house list is a new popup; waiting until the latest popup differs from the sex popup
        // keeps the old window from being read.
        waitFor(() -> latestPopup() != sex);
        ListView houses = latestPopup().getContentView().findViewById(R.id.homerepair_pop_listview);
        // Two house rows must load before the one whose HouseName is "101" is tapped.
        waitForRows(houses, 2);
        tapRow(houses, "HouseName", "101");
        ((EditText) invite.findViewById(R.id.invitationvisit_et2)).setText("王五");
        ((EditText) invite.findViewById(R.id.invitationvisit_et3)).setText(mobile);
        return invite;
    }

    static Calendar daysFromNow(int days) {
        Calendar day = Calendar.getInstance();
        // days may be negative, and add rolls over month and year ends; for example, -1 on the
        // first of a month gives the last day of the month before.
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    @Test
    public void inviteAVisitorThenSeeTheHistoryAndTheDetails() throws Exception {
        Activity main = verifiedUser();
        Calendar day = daysFromNow(2);
        FragmentActivity invite = fillInvitation(main, day, "13700000005");
        // The same yyyy-MM-dd pattern the form shows, so the texts can be compared directly.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        assertEquals(date, shown(invite, R.id.invitationvisit_tv2));
        assertEquals("女", shown(invite, R.id.invitationvisit_tv3));
        assertEquals("太原阳光花园1号楼1单元101", shown(invite, R.id.invitationvisit_tv4));
        invite.findViewById(R.id.invitationvisit_btn1).performClick();

        Activity history = AppHost.next(5000);
        assertTrue(String.valueOf(history), history instanceof VisitorHistoryActivity);
        ListView rows = ((PullToRefreshListView) history.findViewById(R.id.visitorhistory_listview)).getRefreshableView();
        // The new visitor shows up in the history only after loading, so the wait searches the
        // described screen for name, mobile and date.
        waitFor(() -> {
            String listed = AppHost.describe(history);
            return listed.contains("王五") && listed.contains("13700000005") && listed.contains(date);
        });

        // Row 1 is the first visitor, because the pull-to-refresh list puts a header at row 0.
        AppHost.tappable(AppHost.shownRow(rows, 1).findViewById(R.id.visitorhistoryadapter_ll)).performClick();
        Activity details = AppHost.next(5000);
        assertTrue(String.valueOf(details), details instanceof VisitorDetailsActivity);
        waitFor(() -> "王五".equals(shown(details, R.id.visitordetails_tv1)));
        assertEquals("13700000005", shown(details, R.id.visitordetails_tv2));
        assertEquals("女", shown(details, R.id.visitordetails_tv3));
        assertEquals(date, shown(details, R.id.visitordetails_tv4));
        assertEquals("张三", shown(details, R.id.visitordetails_tv5));
        // The details address lacks the leading "太原" that the form showed.
        assertEquals("阳光花园1号楼1单元101", shown(details, R.id.visitordetails_tv6));
    }

    @Test
    public void anInvitationForAPastDayOrABadMobileIsRefused() throws Exception {
        Activity main = verifiedUser();
        FragmentActivity invite = fillInvitation(main, daysFromNow(-1), "13700000005");
        invite.findViewById(R.id.invitationvisit_btn1).performClick();
        // Yesterday is refused with a toast straight after the tap.
        assertEquals("到访时间要在今天之后", ShadowToast.getTextOfLatestToast());

        // Today's date passes, so the next refusal comes from the ten-digit mobile number.
        pickDate(invite, daysFromNow(0));
        ((EditText) invite.findViewById(R.id.invitationvisit_et3)).setText("1370000000");
        Thread.sleep(1100); // past the repeated-tap guard
        invite.findViewById(R.id.invitationvisit_btn1).performClick();
        assertEquals("手机号格式不正确!", ShadowToast.getTextOfLatestToast());
        // Neither refused tap started another activity.
        assertNull(shadowOf(invite).getNextStartedActivity());
    }

    /** Invites as the user 张三 (UserID 1) over HTTP, as the form would. */
    static void invite(String name, String date) throws Exception {
        // User, house, community, sex and mobile are fixed; only the name is URL-encoded, because
        // it holds non-ASCII characters, while the date needs no encoding.
        String query = "action=addguest&UserID=1&house=1&community=28&sex=1&mobile=13700000009"
                + "&expectedtime=" + date + "&name=" + URLEncoder.encode(name, StandardCharsets.UTF_8);
        HttpURLConnection http = (HttpURLConnection) new URL(HttpAddress.ADDGUEST_PATH + query).openConnection();
        // The seeding fails the test unless the response body contains ExecuteResult "1".
        assertTrue(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"ExecuteResult\":\"1\""));
    }

    @Test
    public void theHistoryLoadsPagesOfTenUntilTheTotal() throws Exception {
        String date = new SimpleDateFormat("yyyy-MM-dd").format(daysFromNow(1).getTime());
        // Eleven invitations is one more than a page of ten, so a second page is needed.
        for (int i = 1; i <= 11; i++) {
            invite("访客" + i, date);
        }
        Activity main = verifiedUser();
        FragmentActivity invite = (FragmentActivity) openTile(main, "邀请来访");
        invite.findViewById(R.id.invitationvisit_tv1).performClick();
        Activity history = AppHost.next(5000);
        ListView rows = ((PullToRefreshListView) history.findViewById(R.id.visitorhistory_listview)).getRefreshableView();
        // The pull-to-refresh list adds a header row to the ten of the first page.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 12);
        // The scroll listener is called directly: first 2 plus 10 visible equals the total of 12,
        // so the list is at its end, and the idle state should then load the next page.
        AbsListView.OnScrollListener scroll = shadowOf(rows).getOnScrollListener();
        scroll.onScroll(rows, 2, 10, 12);
        scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page adds the eleventh visitor: ten plus one rows plus the header make 13.
        waitFor(() -> rows.getAdapter().getCount() == 13);
        // Again at the end (3 + 10 = 13); with all eleven loaded, the idle state brings the "all
        // records" toast instead of another page.
        scroll.onScroll(rows, 3, 10, 13);
        scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("已经是全部记录了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void visitorCodeForCloudDoorsIsShownAndShared() throws Exception {
        Activity main = verifiedUser();
        // The cloud doors are those of 翠湖苑: the user makes that house the default one.
        main.findViewById(R.id.tab_rb_a).performClick();
        AppHost.idle();
        // homefragmentsecond_ll1 on the home tab opens the address chooser, where the community is
        // picked by CommunityName.
        AppHost.tappable(main.findViewById(R.id.homefragmentsecond_ll1)).performClick();
        Activity addresses = AppHost.next(5000);
        ListView list = addresses.findViewById(R.id.chooseaddress_listview);
        waitForRows(list, 2);
        tapRow(list, "CommunityName", "翠湖苑");
        ((CustomDialog1) ShadowDialog.getLatestDialog()).getloadingmsgButton().performClick();
        // The switch counts as done once community_id "29" is stored in the "community"
        // preferences.
        waitFor(() -> "29".equals(StaticStateUtils.sPreferenceUtils.getSharePreference("community").get("community_id")));

        // The next start signs in to the door cloud of that community.
        main = restart();
        // Signed in there and connected: the door cloud's smart-entry host is set up in the same answer.
        waitFor(() -> StaticStateUtils.whetherTCCPriLogin() && com.brirolor.call.CloudCall.isConnected());
        waitFor(AppHost::houseVerified);
        Activity code = openTile(main, "邀请来访");
        assertTrue(String.valueOf(code), code instanceof InvitationToVisitActivityThird);
        // The door password is shown as at least four digits, and the door grid must have entries
        // before it is read.
        waitFor(() -> shown(code, R.id.open_door_password_tv).matches("\\d{4,}"));
        GridView doors = code.findViewById(R.id.tcc_password_gv);
        waitFor(() -> doors.getAdapter() != null && doors.getAdapter().getCount() > 0);
        assertTrue(shown(code, R.id.tcc_visitor_address_tv).length() > 2);
        String password = shown(code, R.id.open_door_password_tv);

        code.findViewById(R.id.tcc_visitor_share_btn).performClick();
        // Item 1 of the share dialog sends the password by SMS, so the next intent is SENDTO with
        // the password in sms_body.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent sms = shadowOf(code).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("开锁密码：" + password, sms.getStringExtra("sms_body"));
    }

    @Test
    public void myHousekeeperIsShownAndCalledAfterAConfirm() throws Exception {
        Activity main = verifiedUser();
        Activity keeper = openTile(main, "福管家");
        assertTrue(String.valueOf(keeper), keeper instanceof HousekeeperActivityThird);
        waitFor(() -> "王管家".equals(shown(keeper, R.id.housekeeperthird_tv1)));
        waitFor(() -> "太原阳光花园1号楼1单元101".equals(shown(keeper, R.id.housekeeperthird_tv2)));

        keeper.findViewById(R.id.housekeeperthird_ll1).performClick();
        // Tapping the phone row shows a CustomDialogExit first; no activity starts until its
        // second button is pressed.
        CustomDialogExit confirm = (CustomDialogExit) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(keeper).getNextStartedActivity());
        confirm.getButton2().performClick();
        Intent call = shadowOf(keeper).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes to the number the server gives for the housekeeper, as a tel: URI.
        assertEquals("tel:13912345678", call.getDataString());
    }

    @Test
    public void aHouseInReviewOpensNoHousekeeper() throws Exception {
        Activity main = logIn("13800000002");
        // The second account's house is still in review, which the preferences show once houseflag
        // reads "false".
        waitFor(() -> "false".equals(String.valueOf(StaticStateUtils.sPreferenceUtils.getSharePreference("personal").get("houseflag"))));
        tapTile(main, "福管家");
        assertEquals("房屋还未认证，请联系管理员认证！", ShadowToast.getTextOfLatestToast());
        // The refusal toast is the only result; no activity opens within the short wait.
        assertNull(AppHost.next(500));
    }

    @Test
    public void quickRepairLeadsToTheTwoRepairForms() throws Exception {
        Activity main = verifiedUser();
        Activity hub = openTile(main, "快速报修");
        assertTrue(String.valueOf(hub), hub instanceof KeyRepairActivity);
        hub.findViewById(R.id.keyrepair_btn1).performClick();
        // Each button starts its form directly, read back from the started intent's component
        // class name.
        assertEquals(HomeRepairActivity1.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.keyrepair_btn2).performClick();
        assertEquals(CommunityRepairActivity1.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }
}
