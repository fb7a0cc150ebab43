/*
 * Drives the travel catalogue end to end under Robolectric, checking lists, detail pages, loaded
 * web addresses and booking rows against what the stub server holds. Each test starts and resets
 * the stub server, logs in and reaches the travel activity through the life tab. The static
 * helpers chain together: openTravel yields the travel activity, filled waits until a list has
 * data rows, and titles and row read those rows. inlandRoutes and routeDetail lead on from there
 * to a single route's page. StubServer.reset runs before every test, which the exact row counts
 * asserted here, such as a single booking, depend on.
 */
package com.example.wisdomhouse.activity;

import static com.example.wisdomhouse.activity.HouseInspectionJobsTest.next;
import static com.example.wisdomhouse.activity.HouseInspectionJobsTest.text;
import static com.example.wisdomhouse.activity.HouseInspectionJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.example.wisdomhouse.AppHost;
import com.example.wisdomhouse.R;
import com.example.wisdomhouse.fragment.MainFragmentSecond;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import stubserver.AppBackend;
import stubserver.StubServer;

/**
 * The travel catalogue, reached from the start through the life tab's "travel" module,
 * against the server replacement's catalogue (seed file) and its record of bookings.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelJobsTest {

    /**
     * Runs before each test: start comes first so that reset acts on a running server.
     */
    @Before
    public void startServer() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    /** Logs in as 张三, opens the life tab and taps its module whose menu_code is "travel". */
    static Activity openTravel() throws Exception {
        Activity main = AppHost.startAndLogIn("13800000001", "abc123");
        // The login must land on MainFragmentSecond; otherwise the failure message carries
        // AppHost.describe of whatever activity appeared instead.
        assertTrue(AppHost.describe(main), main instanceof MainFragmentSecond);
        // tab_rb_c opens the life tab, whose module grid fills later, so the wait below needs a
        // non-empty adapter before the grid is read.
        main.findViewById(R.id.tab_rb_c).performClick();
        waitFor("the life modules", () -> {
            GridView grid = (GridView) main.findViewById(R.id.fragment_lifewisdom_module_list_second_gv);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
        });
        // Looked up again after the wait, because the grid variable inside the lambda is not in
        // scope here.
        GridView grid = (GridView) main.findViewById(R.id.fragment_lifewisdom_module_list_second_gv);
        ListAdapter modules = grid.getAdapter();
        for (int i = 0; i < modules.getCount(); i++) {
            // Modules are matched by the menu_code entry of each item map, not by position, so the
            // module's place in the grid does not matter.
            if ("travel".equals(((Map<?, ?>) modules.getItem(i)).get("menu_code"))) {
                // The clicked view is the tappable part of the shown row at i, and i serves as
                // both position and id.
                grid.performItemClick(AppHost.tappable(AppHost.shownRow(grid, i)), i, i);
                return next(FuXingTravelingActivity.class);
            }
        }
        // Reached only when no module has menu_code "travel", so the test fails instead of
        // returning null.
        throw new AssertionError("no travel module");
    }

    /** The titles of the route rows an adapter view shows, each followed by ";". */
    static String titles(ListView list, int titleId) {
        StringBuilder titles = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        // Only data rows are read, skipping headers at the start and footers at the end; for
        // example, with one header, one footer and 4 items, positions 1 and 2 are read.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            titles.append(text(adapter.getView(i, null, list), titleId)).append(';');
        }
        return titles.toString();
    }

    static ListView filled(ListView list) throws Exception {
        // Waits until the adapter holds more items than headers plus footers, that is, at least
        // one data row, and returns the same list for chaining.
        waitFor("rows", () -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list;
    }

    static View row(ListView list, int index) {
        // The index counts data rows only, so the header count is added and index 0 is the first
        // data row; the view is built fresh with no convertView, not taken from the screen.
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void travelOpensWithTheRecommendedRoutesOfEachTab() throws Exception {
        Activity travel = openTravel();
        ListView inland = filled((ListView) travel.findViewById(R.id.list_fuxing_domestic));
        // Each title ends with ';', so this one string pins both the number and the order of the
        // recommended inland routes.
        assertEquals("平遥古城两日游;五台山祈福三日游;", titles(inland, R.id._adapter_travel_title_tv));
        ListView news = filled((ListView) travel.findViewById(R.id.list_traveling_moreinfo));
        assertEquals("春节出游早知道", text(row(news, 0), R.id._adapter_traveling_domesticgood_title));
        // Tapping the first news row's layout opens the shared article activity, and its title
        // reads "资讯".
        AppHost.tappable(AppHost.shownRow(news, 0).findViewById(R.id._adapter_traveling_domesticgood_layout)).performClick();
        Activity article = next(TravelingShareListDetailyActivity.class);
        assertEquals("资讯", text(article, R.id.travelingsharelistdetaily_title_tv));
        WebView page = (WebView) article.findViewById(R.id.travelingsharelistdetaily_content_webview);
        // The URL is compared only once the WebView shadow has recorded a load.
        waitFor("the article", () -> Shadows.shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(AppBackend.BASE + "Life/travel/news1.html", Shadows.shadowOf(page).getLastLoadedUrl());

        // tab_Traveling_rb_b switches to the cross-border tab; idle lets the switch settle before
        // that tab's list is looked up.
        travel.findViewById(R.id.tab_Traveling_rb_b).performClick();
        AppHost.idle();
        ListView foreign = filled((ListView) travel.findViewById(R.id.list_crossborder_fuxing_domestic));
        assertEquals("曼谷芭提雅六日游;", titles(foreign, R.id._adapter_travel_title_tv));
    }

    /** The inland tab's "more": the full list of inland routes. */
    static ListView inlandRoutes() throws Exception {
        Activity travel = openTravel();
        filled((ListView) travel.findViewById(R.id.list_fuxing_domestic));
        // filled runs first so the travel page has loaded before the recommendation header is
        // tapped to open the full inland list.
        AppHost.tappable(travel.findViewById(R.id.travel_homepage_recommend_rl)).performClick();
        Activity list = next(TravelingDomesticActivity.class);
        // The routes sit in the refreshable view inside the pull-to-refresh widget, which adds its
        // own header rows; titles skips them.
        ListView routes = filled(((PullToRefreshListView) list.findViewById(R.id.Traveldomestic_list_listview)).getRefreshableView());
        // The full list holds a third route beyond the two recommended ones; routeDetail(routes,
        // 2) reaches it later.
        assertEquals("平遥古城两日游;五台山祈福三日游;壶口瀑布一日游;", titles(routes, R.id._adapter_travel_title_tv));
        return routes;
    }

    /** Taps the route row at index and opens its detail. */
    static Activity routeDetail(ListView routes, int index) throws Exception {
        // shownRow takes an adapter position, so the header count is added to reach the data row
        // at index.
        AppHost.tappable(AppHost.shownRow(routes, index + routes.getHeaderViewsCount()).findViewById(R.id._adapter_travel_content_layout)).performClick();
        return next(TravelingListDetailyActivity.class);
    }

    @Test
    public void aRouteFromTheFullListShowsItsPictures() throws Exception {
        Activity detail = routeDetail(inlandRoutes(), 0);
        // The first route carries tid "1", the same id the booking test looks up in travelbooking.
        assertEquals("1", detail.getIntent().getStringExtra("tid"));
        ListView pictures = filled((ListView) detail.findViewById(R.id.travelinglistdetaily_img_listv));
        assertEquals(2, pictures.getAdapter().getCount());
        assertTrue(detail.findViewById(R.id.travelinglistdetaily_booking_bt).isEnabled());
    }

    @Test
    public void aBookingIsRecordedOnceAndAnExpiredRouteCannotBeBooked() throws Exception {
        ListView routes = inlandRoutes();
        Activity detail = routeDetail(routes, 0);
        // The first tap records a booking row for tid 1 and uid 1, confirmed by a toast.
        detail.findViewById(R.id.travelinglistdetaily_booking_bt).performClick();
        waitFor("the booking", () -> "预约报名成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(AppBackend.row("travelbooking", "tid", "1", "uid", "1"));

        // A second tap by the same user is refused, and only one row for tid 1 remains.
        detail.findViewById(R.id.travelinglistdetaily_booking_bt).performClick();
        waitFor("the refusal", () -> "您已预约过该线路".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, AppBackend.rows("travelbooking", "tid", "1").size());

        Activity expired = routeDetail(routes, 2);
        // The third route comes with isexp "true", and its booking button is disabled.
        assertEquals("true", expired.getIntent().getStringExtra("isexp"));
        assertFalse(expired.findViewById(R.id.travelinglistdetaily_booking_bt).isEnabled());
    }

    @Test
    public void aTravelNoteAndTheAboutPageShowTheAddressesTheServerGives() throws Exception {
        Activity travel = openTravel();
        // tab_Traveling_rb_c switches to the travel notes tab, whose list also sits in a
        // pull-to-refresh widget.
        travel.findViewById(R.id.tab_Traveling_rb_c).performClick();
        AppHost.idle();
        ListView notes = filled(((PullToRefreshListView) travel.findViewById(R.id.travels_sharing_ptr_lv)).getRefreshableView());
        assertEquals("[平遥的雪]  雪后的古城格外安静", text(row(notes, 0), R.id.adapter_travels_sharing_tetle_tv));
        // Position getHeaderViewsCount() is the first data row; its picture layout opens the note.
        AppHost.tappable(AppHost.shownRow(notes, notes.getHeaderViewsCount()).findViewById(R.id.adapter_travels_sharing_pic_layout)).performClick();
        Activity note = next(TravelingShareListDetailyActivity.class);
        WebView page = (WebView) note.findViewById(R.id.travelingsharelistdetaily_content_webview);
        waitFor("the note page", () -> Shadows.shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(AppBackend.BASE + "Life/travel/note2.html", Shadows.shadowOf(page).getLastLoadedUrl());
        // After the note page opens, the stored pvcount of note 2 reads "31".
        assertEquals("31", AppBackend.row("travelnote", "nid", "2").get("pvcount"));

        // tab_Traveling_rb_d switches to the about tab, whose WebView loads the about page address
        // from the server base.
        travel.findViewById(R.id.tab_Traveling_rb_d).performClick();
        AppHost.idle();
        WebView about = (WebView) travel.findViewById(R.id.travel_aboutinfo_web);
        waitFor("the about page", () -> Shadows.shadowOf(about).getLastLoadedUrl() != null);
        assertEquals(AppBackend.BASE + "Life/travel/about.html", Shadows.shadowOf(about).getLastLoadedUrl());
    }
}
