/*
 * Robolectric tests for community fragments and adapters that the test itself hosts by hand. After
 * a logged-in start, each fragment or adapter is placed in a bare FragmentActivity. The test then
 * taps a tile, tab or row and checks which activity opens and what it shows, waiting through the
 * helpers of CommunityInfoJobsTest. The list data for the adapters is fetched from the stub server
 * and parsed with ParsingJsonUtil, just as the app would parse it.
 */
package com.example.wisdomhouse.fragment;

import static com.example.wisdomhouse.activity.CommunityInfoJobsTest.rows;
import static com.example.wisdomhouse.activity.CommunityInfoJobsTest.shows;
import static com.example.wisdomhouse.activity.CommunityInfoJobsTest.tapText;
import static com.example.wisdomhouse.activity.CommunityInfoJobsTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.example.wisdomhouse.AppHost;
import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.AnnouncementActivity;
import com.example.wisdomhouse.activity.CommunityMattersActivity;
import com.example.wisdomhouse.activity.ExpressCollectionActivity;
import com.example.wisdomhouse.activity.NoticeDetailsActivity;
import com.example.wisdomhouse.adapter.AnnouncementAdapterSecond;
import com.example.wisdomhouse.adapter.NoticeAdapter1;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.webview.AnnouncementDetailsWebView;
import com.example.wisdomhouse.webview.CommunityMattersDetailsWebView;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.AppBackend;
import stubserver.StubServer;

/** The older community screens that nothing in the app starts, started by hand. */
@RunWith(RobolectricTestRunner.class)
public class OldCommunityScreensTest {

    /**
     * Runs before each test: resets the server and logs user 1 in, so that fragments see a
     * logged-in account.
     */
    @Before
    public void logIn() throws Exception {
        StubServer.start();
        StubServer.reset();
        AppHost.startAndLogIn("13800000001", "abc123");
    }

    /** A plain screen holding the fragment, as a screen of the app would. */
    static FragmentActivity host(Fragment fragment) {
        // executePendingTransactions makes the commit take effect at once, so the fragment's views
        // can be found when host returns; idle then runs the loads the fragment posted.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        AppHost.idle();
        return host;
    }

    /**
     * Finds the tile whose adapter item maps "tv" to the label and taps it with its position as
     * the id. A missing label fails the test instead of tapping a wrong tile.
     */
    static Activity tapTile(Activity host, int gridId, String label) throws Exception {
        GridView grid = (GridView) host.findViewById(gridId);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (label.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("tv"))) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return AppHost.next(5000);
            }
        }
        throw new AssertionError("no tile " + label);
    }

    @Test
    public void theHousekeeperTilesOpenTheOldActivitiesWithTheirDetailAndTheAnnouncements() throws Exception {
        FragmentActivity host = host(new CommunityHousekeeperFragment());
        assertEquals(AnnouncementActivity.class, tapTile(host, R.id.communityhousekeeper_gv, "公告信息").getClass());
        Activity activities = tapTile(host, R.id.communityhousekeeper_gv, "小区活动");
        assertEquals(CommunityMattersActivity.class, activities.getClass());
        // Waits for both list rows and the drill's title before tapping it, so the tap hits a row
        // that exists.
        waitFor(() -> rows(activities, R.id.communitymatters_listview) == 2 && shows(activities, "消防演练"));
        tapText(activities, "消防演练");
        Activity detail = AppHost.next(5000);
        assertEquals(CommunityMattersDetailsWebView.class, detail.getClass());
        waitFor(() -> ((TextView) detail.findViewById(R.id.communitymattersdetails_tv3)).getText().toString()
                .contains("全体居民参加消防演练。"));
    }

    @Test
    public void theLifeServiceTilesOpenTheirScreensForAVerifiedResident() throws Exception {
        // The life service tiles are gated on a verified house, so the flag must be set before the
        // fragment is hosted.
        waitFor(AppHost::houseVerified);
        FragmentActivity host = host(new LifeservicesFragment());
        assertEquals(ExpressCollectionActivity.class, tapTile(host, R.id.lifeservices_gv, "快递代收").getClass());
    }

    @Test
    public void theNotificationPagerTurnsToTheTappedTab() {
        FragmentActivity host = host(new NoticeFragment());
        ViewPager pager = (ViewPager) host.findViewById(R.id.notice_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // notice_bt3 is the third button and turns the three-page pager to index 2.
        host.findViewById(R.id.notice_bt3).performClick();
        AppHost.idle();
        assertEquals(2, pager.getCurrentItem());
    }

    /**
     * Reads a stub server answer as UTF-8 text, so the tests can feed the same JSON to the parsers
     * the app uses.
     */
    static String get(String query) throws Exception {
        try (InputStream in = new URL("http://www.service.example:8325/" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Shows the adapter's rows in a list on a plain screen and taps the one with the text. */
    static Activity tapRow(Function<Context, BaseAdapter> adapter, String text) throws Exception {
        // Builds a bare screen whose only content is a ListView over the adapter, built with that
        // screen as its context, then taps the row that shows the text.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = new ListView(host);
        list.setAdapter(adapter.apply(host));
        host.setContentView(list);
        AppHost.idle();
        tapText(host, text);
        return AppHost.next(5000);
    }

    @Test
    public void theSpareAnnouncementAndNotificationRowsOpenTheirDetail() throws Exception {
        List<Map<String, Object>> notices = ParsingJsonUtil.getAnnouncementInfo(
                get("CommunityHandler.ashx?action=noticelist&community=28&pageIndex=1&pageSize=10")).getList();
        Activity announcement = tapRow(context -> new AnnouncementAdapterSecond(notices, context), "冬季供暖开始");
        assertEquals(AnnouncementDetailsWebView.class, announcement.getClass());
        waitFor(() -> shows(announcement, "冬季供暖开始"));

        // The notification list needs the user's token, which is read from the server's user row.
        List<Map<String, Object>> notifications = ParsingJsonUtil.getNoticeListInfo(
                get("NotificationHandler.ashx?action=GetNotificationList&UserID=1&pageIndex=1&pageSize=10&token="
                        + AppBackend.row("user", "id", "1").get("token"))).getList();
        Activity notification = tapRow(context -> new NoticeAdapter1(notifications, context, 0), "快递到达");
        assertEquals(NoticeDetailsActivity.class, notification.getClass());
        waitFor(() -> shows(notification, "快递到达"));
    }
}
