/*
 * Robolectric tests for the service tab, the announcement list and detail, the message centre, the
 * service phones and the property introduction, each run against a stub server. The shared static
 * helpers find views by their exact visible text, walk up from a text to the view that takes the
 * tap, tap service tiles by label, count list rows without the pull-to-refresh loading views, and
 * fake a scroll to the list's end so the next page loads. `waitFor` steps the main looper while
 * server replies arrive on other threads. Tests add rows through `AppBackend` before they open a
 * screen and check the backend's rows afterwards.
 */
package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.example.wisdomhouse.AppHost;
import com.example.wisdomhouse.R;
import com.example.wisdomhouse.dialog.CustomDialogExit;
import com.example.wisdomhouse.fragment.MainFragmentSecond;
import com.example.wisdomhouse.webview.AnnouncementDetailsWebView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.AppBackend;
import stubserver.StubServer;

/** The service tab, announcements, the message centre, service phones, the property introduction. */
@RunWith(RobolectricTestRunner.class)
public class CommunityInfoJobsTest {

    @Before
    public void startServer() throws Exception {
        // The server is started and then reset before every test, so rows added by a test are set
        // up again for the next one.
        StubServer.start();
        StubServer.reset();
    }

    /**
     * Runs rounds of 50 ms of main-looper time plus a 50 ms real sleep until the condition holds
     * or about 5 s pass. The sleep lets background threads deliver server replies, and the looper
     * time runs the callbacks they post. The condition is checked once more after the loop, so a
     * condition first met in the last round still passes; otherwise the assertion fails with a
     * fixed message.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Logs in as 张三 (community 28, verified houses) and opens the service tab. */
    public static Activity serviceTab() throws Exception {
        // Logs in with the seeded resident's credentials; `startAndLogIn` returns the main screen.
        Activity main = AppHost.startAndLogIn("13800000001", "abc123");
        // Clicks the tab button that switches to the service tab; the idle that follows runs the
        // fragment switch before tiles are read.
        main.findViewById(R.id.tab_rb_b).performClick();
        AppHost.idle();
        return main;
    }

    /** Taps the service tab's tile with the label and opens the screen it starts. */
    public static Activity tapTile(Activity main, String label) throws Exception {
        // The grid is the one the service fragment fills with its tiles.
        GridView grid = (GridView) main.findViewById(R.id.servicefragmentsecond_gv);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each grid item is a `Map` whose "tv" entry holds the tile label, and it is compared
            // by `equals` with the label passed in. The first tile that matches is clicked.
            if (label.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("tv"))) {
                // `performItemClick` needs a row view, so one is built from the adapter. The
                // position is passed as both the position and the id.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                // The screen the tile starts, waited for up to 5000 ms.
                return AppHost.next(5000);
            }
        }
        // Reached when no item matches, including when the grid is empty or still loading.
        throw new AssertionError("no tile " + label);
    }

    /** The shown view with exactly this text, null when none. */
    public static View findText(View view, String text) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so a hidden copy of the text
        // is never returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match in full; a label that only contains the text doesn't count.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so the first matching view in layout order is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The nearest view around the text that reacts to a tap (or a long press). */
    public static View tappable(Activity activity, String text, boolean longPress) {
        // Starts from the window's decor view, so dialogs in other windows are not searched.
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull(AppHost.describe(activity) + " lacks " + text, view);
        // Climbs parents until it finds a view with a click listener, or a long-clickable one for
        // a long press. A label inside a list row usually reaches the row itself this way.
        while (!(longPress ? view.isLongClickable() : view.hasOnClickListeners())) {
            view = (View) view.getParent();
        }
        return view;
    }

    public static void tapText(Activity activity, String text) {
        tappable(activity, text, false).performClick();
    }

    public static boolean shows(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text) != null;
    }

    /** Rows of a pull-to-refresh list (without its loading header and footer). */
    public static int rows(Activity activity, int listId) {
        // `getRefreshableView` is the inner `ListView` that the pull-to-refresh wrapper holds.
        ListAdapter adapter = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView().getAdapter();
        // A list with header or footer views wraps its adapter in a `HeaderViewListAdapter`.
        // Unwrapping it counts only the data rows, so the loading header and footer are left out.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // A list with no adapter yet counts as 0 rows, so `waitFor` conditions can poll it before
        // the first reply.
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Scrolls a pull-to-refresh list to its last row and lets it come to rest, as a finger does. */
    public static void scrollToEnd(Activity activity, int listId) throws Exception {
        ListView list = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
        // Reads the private scroll listener field through reflection, because the list's own
        // listener decides when to load more and the test calls it directly instead of scrolling.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
        // `total` comes from the list's adapter and so counts header and footer views as well.
        // With 10 data rows and two loading views it is 12, and the call below reports first
        // visible 11 and visible count 1.
        int total = list.getAdapter().getCount();
        // Reports the last item as visible and then a return to idle. This pair is the finger
        // scroll that the listener answers with a next-page request.
        listener.onScroll(list, total - 1, 1, total);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void serviceTabShowsBannerAndModulesAndOpensEachTileBehindItsGate() throws Exception {
        Activity main = serviceTab();
        ViewPager banner = (ViewPager) main.findViewById(R.id.servicefragmentsecond_viewPager);
        // The banner adapter, the module tiles and both images arrive from the server, so all are
        // waited for together before anything is counted.
        waitFor(() -> main.findViewById(R.id.servicefragmentsecond_ll1).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.servicefragmentsecond_iv1).getVisibility() == View.VISIBLE
                && shows(main, "水费") && shows(main, "社保查询") && banner.getAdapter() != null);
        assertEquals(1, banner.getAdapter().getCount());
        assertEquals(AnnouncementActivity.class, tapTile(main, "公告信息").getClass());
        assertEquals(HotTelephoneActivity.class, tapTile(main, "服务电话").getClass());
        assertEquals(CommunityEventsActivity.class, tapTile(main, "小区活动").getClass());
        assertEquals(PropertyIntroductionActivity.class, tapTile(main, "物业介绍").getClass());
        // The repair tile opens for a verified house only, which the house check after login tells.
        waitFor(AppHost::houseVerified);
        assertEquals(KeyRepairActivity.class, tapTile(main, "快速报修").getClass());
    }

    @Test
    public void aGuestIsSentToChooseACommunityOrToLogIn() throws Exception {
        // Launches from the start without logging in. The guide finishes and leads to the login
        // screen.
        AppHost.launch();
        AppHost.finishGuide(AppHost.next(5000));
        assertEquals(LoginActivity.class, AppHost.next(5000).getClass());
        // The main screen is opened directly, with no session, to reach the guest's service tab.
        Activity main = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), MainFragmentSecond.class));
        main.findViewById(R.id.tab_rb_b).performClick();
        AppHost.idle();
        // With no community chosen, the community-bound tiles go to the community chooser. The
        // complaint tile sends the guest to log in.
        assertEquals(MyHouseCommunityActivity.class, tapTile(main, "公告信息").getClass());
        assertEquals(MyHouseCommunityActivity.class, tapTile(main, "小区活动").getClass());
        assertEquals(LoginActivity.class, tapTile(main, "投诉建议").getClass());
    }

    @Test
    public void announcementsArePagedByTheTotalAndOneOpensWithItsText() throws Exception {
        // Adds 11 notices to community 28. Each `create_time` is one more than the last, so their
        // order is fixed, and each has its own title and HTML content.
        for (int i = 1; i <= 11; i++) {
            AppBackend.insert("notice", "notice_id", "community", "28", "title", "通知" + i,
                    "create_time", String.valueOf(1790000000000L + i), "content", "<p>第" + i + "号通知</p>");
        }
        Activity list = tapTile(serviceTab(), "公告信息");
        // The first page shows 10 rows. One scroll to the end brings the list to 15.
        waitFor(() -> rows(list, R.id.announcement_listview) == 10);
        scrollToEnd(list, R.id.announcement_listview);
        waitFor(() -> rows(list, R.id.announcement_listview) == 15);
        // A further scroll finds no more rows, shows the end-of-records toast, and leaves the
        // count at 15.
        scrollToEnd(list, R.id.announcement_listview);
        AppHost.idle();
        assertEquals("已经是全部记录了", ShadowToast.getTextOfLatestToast());
        assertEquals(15, rows(list, R.id.announcement_listview));

        // A seeded notice is opened through its list row, and the detail screen shows its title
        // and content text.
        waitFor(() -> shows(list, "小区停水通知"));
        tapText(list, "小区停水通知");
        Activity detail = AppHost.next(5000);
        assertEquals(AnnouncementDetailsWebView.class, detail.getClass());
        waitFor(() -> ((TextView) detail.findViewById(R.id.announcementdetails_tv3)).getText().toString()
                .contains("12月20日9:00至17:00，因管道检修，全小区停水。"));
        assertEquals("小区停水通知", ((TextView) detail.findViewById(R.id.announcementdetails_tv1)).getText().toString());
    }

    @Test
    public void aMissingAnnouncementShowsTheServersMessage() throws Exception {
        // Notice id 999 is not in the backend. The server's refusal message is shown as a toast.
        Activity detail = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), AnnouncementDetailsActivity.class)
                .putExtra("notice", "999"));
        waitFor(() -> "公告不存在或已删除".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** From the home tab's message icon to the message centre. */
    static Activity messageCentre() throws Exception {
        Activity main = AppHost.startAndLogIn("13800000001", "abc123");
        // The home tab's message area is tapped through `AppHost.tappable`, which finds the
        // clickable view around it.
        AppHost.tappable(main.findViewById(R.id.homefragmentsecond_rl2)).performClick();
        Activity notices = AppHost.next(5000);
        assertEquals(NoticeActivity.class, notices.getClass());
        // Waits for the three seeded notifications and the repair notification's title before
        // returning.
        waitFor(() -> rows(notices, R.id.notice_listview) == 3 && shows(notices, "报修已受理"));
        return notices;
    }

    @Test
    public void readingANotificationMarksItRead() throws Exception {
        Activity notices = messageCentre();
        // Notification 1 starts unread. Opening its detail marks only it read, as the unchanged
        // notification 3 shows.
        assertEquals("0", AppBackend.row("notification", "log_id", "1").get("is_read"));
        tapText(notices, "报修已受理");
        Activity detail = AppHost.next(5000);
        assertEquals(NoticeDetailsActivity.class, detail.getClass());
        waitFor(() -> shows(detail, "报修已受理"));
        assertTrue(((TextView) detail.findViewById(R.id.noticedetails_tv2)).getText().toString()
                .contains("您的报修（厨房漏水）已受理"));
        assertEquals("1", AppBackend.row("notification", "log_id", "1").get("is_read"));
        assertEquals("0", AppBackend.row("notification", "log_id", "3").get("is_read"));
    }

    @Test
    public void selectedNotificationsAreDeletedAndOnlyTheOthersStay() throws Exception {
        Activity notices = messageCentre();
        // A delete tap with nothing selected brings up no confirm dialog.
        notices.findViewById(R.id.notice_tv2).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialogExit);

        // A long press on a row enters selection mode. The two taps that follow select two
        // notifications, and button 2 of the confirm dialog deletes them.
        tappable(notices, "报修已受理", true).performLongClick();
        AppHost.idle();
        tapText(notices, "报修已受理");
        tapText(notices, "物业费账单");
        notices.findViewById(R.id.notice_tv2).performClick();
        ((CustomDialogExit) ShadowDialog.getLatestDialog()).getButton2().performClick();
        waitFor(() -> "删除成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        waitFor(() -> rows(notices, R.id.notice_listview) == 1 && shows(notices, "快递到达"));
        // Only the third notification stays for uid 1. The notification of uid 2 is still there,
        // so the delete touched only the selected rows.
        assertEquals(1, AppBackend.rows("notification", "uid", "1").size());
        assertEquals(1, AppBackend.rows("notification", "uid", "2").size());
    }

    @Test
    public void servicePhonesDialAndThePropertyIsIntroduced() throws Exception {
        Activity main = serviceTab();
        Activity phones = tapTile(main, "服务电话");
        waitFor(() -> shows(phones, "物业服务中心:"));
        ((View) findText(phones.getWindow().getDecorView(), "0351-7654321").getParent())
                .findViewById(R.id.hottelephoneadapter_btn).performClick();
        // A valid number starts an `ACTION_CALL` intent with a "tel:" URI of the number as shown.
        Intent call = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0351-7654321", call.getDataString());
        ((View) findText(phones.getWindow().getDecorView(), "sunshine-wy").getParent())
                .findViewById(R.id.hottelephoneadapter_btn).performClick();
        assertEquals("电话号码不符合规则", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Activity introduction = tapTile(main, "物业介绍");
        waitFor(() -> shows(introduction, "阳光物业管理有限公司"));
        assertTrue(shows(introduction, "阳光花园"));
        // With introduction data present, the empty view stays GONE.
        assertEquals(View.GONE, introduction.findViewById(R.id.propertyintroduction_kong).getVisibility());
    }
}
