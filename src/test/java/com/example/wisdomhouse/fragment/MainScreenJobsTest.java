/*
 * Robolectric tests drive the main screen and the screens it opens against a stub HTTP server.
 * Before every test the server is started and reset, so rows that a test edits through AppBackend
 * (a raised versionCode, revoked relations) are gone for the next one. Most tests log in through
 * logInAs, then tap views and wait for the result: server rows, shared preferences, toasts,
 * dialogs or the next started activity. The helpers tab, all, tapItem, loadedUrl and logged let
 * the tests click and idle, find views by type, fire list taps without layout, read what a WebView
 * loaded, and search the captured log.
 */
package com.example.wisdomhouse.fragment;

import static com.example.wisdomhouse.activity.AccountJobsTest.get;
import static com.example.wisdomhouse.activity.AccountJobsTest.idleUntilExit;
import static com.example.wisdomhouse.activity.AccountJobsTest.nextStarted;
import static com.example.wisdomhouse.activity.AccountJobsTest.prefs;
import static com.example.wisdomhouse.activity.AccountJobsTest.text;
import static com.example.wisdomhouse.activity.AccountJobsTest.type;
import static com.example.wisdomhouse.activity.AccountJobsTest.waitFor;
import static com.example.wisdomhouse.activity.AccountJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import com.example.wisdomhouse.AppHost;
import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.AboutLifeWisdomActivity;
import com.example.wisdomhouse.activity.ChooseAddressActivity;
import com.example.wisdomhouse.activity.ChooseAddressActivity1;
import com.example.wisdomhouse.activity.ChooseAddressActivitySecond;
import com.example.wisdomhouse.activity.CityListActivity;
import com.example.wisdomhouse.activity.FeedbackActivity;
import com.example.wisdomhouse.activity.FuXingTravelingActivity;
import com.example.wisdomhouse.activity.H5ToShareActivity;
import com.example.wisdomhouse.activity.LoginActivity;
import com.example.wisdomhouse.activity.MainActivity;
import com.example.wisdomhouse.activity.QRCodeActivity;
import com.example.wisdomhouse.activity.QRCodeActivitySecond;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.dialog.CustomDialog1;
import com.example.wisdomhouse.dialog.CustomDialogExit;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.webview.PublicpageWebViewSecond;
import com.example.wisdomhouse.webview.QuickNotesWebViewSecond;
import com.example.wisdomhouse.webview.SlideShowWebView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import stubserver.AppBackend;
import stubserver.StubServer;

/** The main screen, its home, life and mine tabs, pickers, web pages, the first version's screens. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /**
     * Account used by every login in this class; logInAs always pairs its phone with PASSWORD.
     */
    static final String PHONE = "13800000001";
    static final String PASSWORD = "abc123";

    @Before
    public void server() throws Exception {
        // Start comes before reset so that the store is cleared on a running server at the
        // beginning of each test.
        StubServer.start();
        StubServer.reset();
    }

    /**
     * Logs in through the app's own screens and insists that the result is MainFragmentSecond; the
     * activity's string becomes the failure message, so a wrong landing screen is named in the
     * report.
     */
    static Activity logInAs(String phone) throws Exception {
        Activity main = AppHost.startAndLogIn(phone, PASSWORD);
        assertTrue(String.valueOf(main), main instanceof MainFragmentSecond);
        return main;
    }

    /**
     * Clicking only queues the fragment switch and any loads it posts, so idle runs them before
     * the caller checks the tab's state.
     */
    static void tab(Activity main, int id) {
        main.findViewById(id).performClick();
        AppHost.idle();
    }

    /**
     * Depth-first walk that lists the root before its children, which is what makes get(0) mean
     * "first in layout order". Only a view's own visibility is checked: children of a hidden group
     * are still searched and can be returned.
     */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Row views are built by the adapter with no convertView, so no layout pass is needed, and the
     * adapter's own id is passed. This lets the same helper tap both ListView and GridView rows.
     */
    static void tapItem(AdapterView<?> list, int position) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        list.performItemClick(adapter.getView(position, null, (ViewGroup) list), position, adapter.getItemId(position));
    }

    /**
     * Reads the URL from the first visible WebView under the screen's decor view; the call throws
     * if the screen has none.
     */
    static String loadedUrl(Activity screen) {
        return shadowOf(all(screen.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl();
    }

    /**
     * Substring match on any captured log message, skipping entries whose message is null.
     */
    static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg != null && log.msg.contains(text));
    }

    @Test
    public void mainShellHasFiveTabsSyncsTheDefaultHouseSetsPushAndOffersAnUpdate() throws Exception {
        // Raising the server's version to 99 has to happen before login, because the update check
        // runs as the main screen starts.
        AppBackend.row("version", "apptype", "1").put("versionCode", "99");
        Activity main = logInAs(PHONE);
        waitFor("the automatic update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本已发布，建议立即更新\n新增小区活动报名，修复开门记录不刷新的问题", shadowOf(offer).getMessage().toString());
        // Confirming the offer enqueues a download; request 0 is the first one, which is the APK
        // link asserted below.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://www.service.example:8325/Life/downLoad/wisdomhouse.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // Clicks all five tabs in order, so the test ends on tab e.
        int[] tabs = {R.id.tab_rb_a, R.id.tab_rb_b, R.id.tab_rb_c, R.id.tab_rb_d, R.id.tab_rb_e};
        for (int id : tabs) {
            tab(main, id);
            assertTrue(((RadioButton) main.findViewById(id)).isChecked());
        }
        waitFor("the house flag", AppHost::houseVerified);
        // The push alias and tags are seen only through the app's log lines, hence the log search.
        waitFor("push alias and tags", () -> logged("Alias--s--->PYZ1") && logged("Tags--s--->[28]"));

        // The default house changes elsewhere; the next start of the main screen follows it.
        assertTrue(get("ProprietorHandler.ashx?action=defaulthouse&UserID=1&relation=2").contains("\"1\""));
        // Starting MainFragmentSecond again re-reads the default house from the server. The new
        // default (house 3 in community 29) must then be written to the community and house
        // preferences, while the login preferences keep the user type and phone.
        AppHost.open(new Intent(main, MainFragmentSecond.class));
        waitFor("the new default community", () -> "翠湖苑".equals(prefs("community").get("name")));
        assertEquals("29", prefs("community").get("community_id"));
        assertEquals("3", prefs("house").get("house_id"));
        assertEquals("3", prefs("login").get("usertype"));
        assertEquals(PHONE, prefs("login").get("phone"));
    }

    @Test
    public void aRevokedVerificationClearsTheHouseFlagAndClosesTheGatedEntries() throws Exception {
        Activity main = logInAs(PHONE);
        waitFor("the house flag", AppHost::houseVerified);
        // Setting Status to 0 on every relation of user 1 revokes the verification on the server.
        // The reopened main screen has to notice this and write houseflag false.
        for (java.util.Map<String, String> relation : AppBackend.rows("relation", "uid", "1")) {
            relation.put("Status", "0");
        }
        Activity again = AppHost.open(new Intent(main, MainFragmentSecond.class));
        waitFor("the cleared flag", () -> "false".equals(String.valueOf(prefs("personal").get("houseflag"))));
        tab(again, R.id.tab_rb_e);
        waitFor("the unverified header", () -> "选择小区".equals(text(again, R.id.minefragmentsecond_tv3)));
        // The gated entry shows a toast and starts nothing, so nextStarted stays null.
        AppHost.tappable(again.findViewById(R.id.minefragmentsecond_ll8)).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("房屋还未认证"));
        assertEquals(null, nextStarted());
    }

    @Test
    public void guestHomeShowsTheDefaultCommunitysTopicsAndThePlaceholderAsksToLogIn() throws Exception {
        // Guest path: after the guide and the login screen, tapping login_tv3 reaches the main
        // screen without typing an account.
        AppHost.launch();
        AppHost.finishGuide(AppHost.next(5000));
        Activity login = AppHost.next(5000);
        login.findViewById(R.id.login_tv3).performClick();
        Activity main = AppHost.next(5000);
        waitFor("community 28's topics", () -> ((ViewGroup) main.findViewById(R.id.homefragmentsecond_listview1)).getChildCount() == 3);
        assertTrue(AppHost.describe(main).contains("注册登录后，享有更多精彩！"));
        // The placeholder image sends the guest back to LoginActivity.
        AppHost.tappable(main.findViewById(R.id.homefragmentsecond_iv6)).performClick();
        assertEquals(LoginActivity.class, AppHost.next(5000).getClass());
    }

    @Test
    public void homeShowsBannerNoticesTopicsAndQuickNotesAndUploadsTheDoorLog() throws Exception {
        AppHost.launch();
        Activity guide = AppHost.next(5000);
        // One door-use record goes into the local table before login, so the main screen has
        // exactly one record to upload. The waits below expect a single lockuse row on the server
        // and an empty local table afterwards.
        WisdomHouseApplication.dbManagement.updateBySQL("insert into db_keyuserecord (uid, lock_id, lock_name, community_id, create_time, use_type) values (?,?,?,?,?,?)",
                new Object[] {"1", "1", "东门", "28", "2026-12-15 08:00:00", "1"});
        AppHost.finishGuide(guide);
        Activity login = AppHost.next(5000);
        type(login, R.id.login_et1, PHONE);
        type(login, R.id.login_et2, PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        Activity main = AppHost.next(5000);
        assertTrue(main instanceof MainFragmentSecond);

        // The upload is checked on both sides: the server gains the row and the local copy is
        // deleted.
        waitFor("the door log upload", () -> AppBackend.rows("lockuse").size() == 1);
        waitFor("the local log emptied", () -> WisdomHouseApplication.dbManagement
                .queryMultiMaps("select * from db_keyuserecord", null).isEmpty());
        assertEquals("东门", AppBackend.rows("lockuse").get(0).get("lock_name"));

        waitFor("the notice ticker", () -> AppHost.describe(main).contains("小区停水通知"));
        assertEquals("阳光花园", text(main, R.id.homefragmentsecond_tv));
        waitFor("three topics", () -> ((ViewGroup) main.findViewById(R.id.homefragmentsecond_listview1)).getChildCount() == 3);

        // Banner: two pictures of community 28; a tap opens its page.
        ViewPager banner = all(main.getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content).getView(),
                ViewPager.class).get(0);
        // At least two pages and one child view must exist first, because the next step taps child
        // 0.
        waitFor("the banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() >= 2 && banner.getChildCount() > 0);
        AppHost.tappable(banner.getChildAt(0)).performClick();
        Activity page = AppHost.next(5000);
        assertTrue(page instanceof SlideShowWebView);
        assertTrue(page.getIntent().getStringExtra("link").contains("Life/advert/banner"));
        assertEquals("28", page.getIntent().getStringExtra("community_id"));

        // The two quick notes come in their own answer, which also sets the icons' pictures.
        waitFor("the quick notes", () -> ((android.widget.ImageView) main.findViewById(R.id.homefragmentsecond_iv5)).getDrawable() != null);
        main.findViewById(R.id.homefragmentsecond_iv4).performClick();
        Activity note = AppHost.next(5000);
        assertTrue(note instanceof SlideShowWebView);
        // The first note is checked through its intent extra; the second, below, through the URL
        // its WebView actually loaded.
        assertEquals(AppBackend.BASE + "Life/notes/guide.html", note.getIntent().getStringExtra("link"));
        AppHost.tappable(main.findViewById(R.id.homefragmentsecond_iv5)).performClick();
        Activity note2 = AppHost.next(5000);
        assertTrue(note2 instanceof QuickNotesWebViewSecond);
        assertEquals(AppBackend.BASE + "Life/notes/tips.html", loadedUrl(note2));

        // A topic of type 2 (flea market) switches to the square tab's second page.
        ViewGroup topics = main.findViewById(R.id.homefragmentsecond_listview1);
        // Waits for three rows again before tapping child 1, which is the type-2 topic.
        waitFor("the topics after the notes", () -> topics.getChildCount() == 3);
        AppHost.tappable(topics.getChildAt(1).findViewById(R.id.hfsecondadapter_ll1)).performClick();
        AppHost.idle();
        assertTrue(((RadioButton) main.findViewById(R.id.tab_rb_d)).isChecked());
        assertTrue(((RadioButton) main.findViewById(R.id.ck_tv_secondary_market)).isChecked());
    }

    @Test
    public void switchTheCurrentHouseAndPickHousesAndCities() throws Exception {
        Activity main = logInAs(PHONE);
        waitFor("the house flag", AppHost::houseVerified);
        // homefragmentsecond_ll1 opens the house chooser, which lists both of the user's houses.
        AppHost.tappable(main.findViewById(R.id.homefragmentsecond_ll1)).performClick();
        Activity choose = AppHost.next(5000);
        assertTrue(choose instanceof ChooseAddressActivity);
        AdapterView<?> houses = choose.findViewById(R.id.chooseaddress_listview);
        waitFor("the two houses", () -> houses.getAdapter() != null && houses.getAdapter().getCount() == 2);
        // Row 0 is already the default and only gets a toast. Row 1 asks first, and confirming the
        // CustomDialog1 makes it the default on the server (relation 2) and in the preferences.
        tapItem(houses, 0);
        assertEquals("已经是默认房间", ShadowToast.getTextOfLatestToast());
        tapItem(houses, 1);
        ((CustomDialog1) ShadowDialog.getLatestDialog()).getloadingmsgButton().performClick();
        waitFor("the new default", () -> "翠湖苑".equals(prefs("community").get("name")));
        assertEquals("3", prefs("house").get("house_id"));
        assertEquals("1", AppBackend.row("relation", "relation_id", "2").get("IsDefault"));

        // ChooseAddressActivity1 hands the chosen house back as result code 1001 with its
        // community name and house id, after the same confirmation dialog.
        Activity pick1 = AppHost.open(new Intent(main, ChooseAddressActivity1.class));
        AdapterView<?> list1 = pick1.findViewById(R.id.chooseaddress_listview);
        waitFor("the houses", () -> list1.getAdapter() != null && list1.getAdapter().getCount() == 2);
        tapItem(list1, 0);
        ((CustomDialog1) ShadowDialog.getLatestDialog()).getloadingmsgButton().performClick();
        assertEquals(1001, shadowOf(pick1).getResultCode());
        assertEquals("阳光花园", shadowOf(pick1).getResultIntent().getStringExtra("CommunityName"));
        assertEquals("1", shadowOf(pick1).getResultIntent().getStringExtra("houseid"));

        // ChooseAddressActivitySecond returns as soon as a row is tapped, with no dialog, and
        // carries the city and house names.
        Activity pick2 = AppHost.open(new Intent(main, ChooseAddressActivitySecond.class));
        AdapterView<?> list2 = pick2.findViewById(R.id.chooseaddressactivitysecond_lv);
        waitFor("the houses", () -> list2.getAdapter() != null && list2.getAdapter().getCount() == 2);
        tapItem(list2, 1);
        assertEquals(1001, shadowOf(pick2).getResultCode());
        assertEquals("北京", shadowOf(pick2).getResultIntent().getStringExtra("CityName"));
        assertEquals("201", shadowOf(pick2).getResultIntent().getStringExtra("HouseName"));

        // The full list holds three cities; searching "上" narrows it to one, which is returned
        // with code 1001 and its id 3101.
        Activity cities = AppHost.open(new Intent(main, CityListActivity.class));
        AdapterView<?> cityList = cities.findViewById(R.id.citylist_listview);
        waitFor("the cities", () -> cityList.getAdapter() != null && cityList.getAdapter().getCount() == 3);
        type(cities, R.id.citylist_et1, "上");
        cities.findViewById(R.id.citylist_btn1).performClick();
        waitFor("the search", () -> cityList.getAdapter().getCount() == 1);
        tapItem(cityList, 0);
        assertEquals(1001, shadowOf(cities).getResultCode());
        assertEquals("3101", shadowOf(cities).getResultIntent().getStringExtra("city_id"));
        assertEquals("上海", shadowOf(cities).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void lifeTabShowsModulesGroupBuysAndCityEventsAndOpensThem() throws Exception {
        Activity main = logInAs(PHONE);
        tab(main, R.id.tab_rb_c);
        // The ticker may be showing either group buy, so either title satisfies the wait.
        waitFor("the group-buy ticker", () -> AppHost.describe(main).contains("年货限时团购")
                || AppHost.describe(main).contains("暖冬羽绒服团购"));
        AdapterView<?> city = main.findViewById(R.id.lifewisdom_native_city_lv);
        waitFor("the city events", () -> city.getAdapter() != null && city.getAdapter().getCount() == 2);
        // Tapping city event 0 opens PublicpageWebViewSecond on that event's page (201.html).
        tapItem(city, 0);
        Activity event = AppHost.next(5000);
        assertTrue(event instanceof PublicpageWebViewSecond);
        assertEquals(AppBackend.BASE + "Life/event/201.html", loadedUrl(event));

        // The module tiles are GridViews created inside the pager, so they are found by type; the
        // first visible one holds all five modules.
        waitFor("the modules", () -> !all(main.findViewById(R.id.lifewisdomfragmentsecond_native_vp), GridView.class).isEmpty());
        GridView modules = all(main.findViewById(R.id.lifewisdomfragmentsecond_native_vp), GridView.class).get(0);
        assertEquals(5, modules.getAdapter().getCount());
        // Tile 1 opens a web page, while tile 0 opens the native FuXingTravelingActivity.
        tapItem(modules, 1);
        Activity food = AppHost.next(5000);
        assertTrue(food instanceof PublicpageWebViewSecond);
        assertEquals(AppBackend.BASE + "Life/module/food.html", loadedUrl(food));
        tapItem(modules, 0);
        assertTrue(AppHost.next(5000) instanceof FuXingTravelingActivity);
    }

    @Test
    public void mineTabHeaderGatesAboutUpdateQrCodeFeedbackAndWallet() throws Exception {
        Activity main = logInAs(PHONE);
        tab(main, R.id.tab_rb_e);
        // A verified user's header reads "city:community" and also shows the user's name and role.
        waitFor("the verified header", () -> "太原:阳光花园".equals(text(main, R.id.minefragmentsecond_tv3)));
        assertEquals("张三", text(main, R.id.minefragmentsecond_tv1));
        assertEquals("业主", text(main, R.id.minefragmentsecond_tv2));

        AppHost.tappable(main.findViewById(R.id.minefragmentsecond_ll11)).performClick();
        assertTrue(AppHost.next(5000) instanceof AboutLifeWisdomActivity);
        AppHost.tappable(main.findViewById(R.id.minefragmentsecond_ll10)).performClick();
        Activity qr = AppHost.next(5000);
        assertTrue(qr instanceof QRCodeActivitySecond);
        assertTrue(text(qr, R.id.qrcode_second_tv).endsWith("Life/downLoad/downLoad.html"));

        // With the server's version unchanged, the update entry only reports being up to date.
        // After raising versionCode to 99, a second click shows the update dialog.
        AppHost.tappable(main.findViewById(R.id.minefragmentsecond_ll12)).performClick();
        waitForToast("该版本为最新版本！");
        AppBackend.row("version", "apptype", "1").put("versionCode", "99");
        main.findViewById(R.id.minefragmentsecond_ll12).performClick();
        waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The feedback text typed here must reach the server's feedback table unchanged.
        AppHost.tappable(main.findViewById(R.id.minefragmentsecond_ll9)).performClick();
        Activity feedback = AppHost.next(5000);
        assertTrue(feedback instanceof FeedbackActivity);
        type(feedback, R.id.feedback_et1, "希望增加快递柜");
        feedback.findViewById(R.id.feedback_tv1).performClick();
        waitFor("the feedback stored", () -> AppBackend.rows("feedback").size() == 1);
        assertEquals("希望增加快递柜", AppBackend.rows("feedback").get(0).get("content"));

        AppHost.tappable(main.findViewById(R.id.minefragmentsecond_ll13)).performClick();
        // The wallet starts only after a server call, so this polls for up to 5 s. Each pass
        // idles, sleeps 50 ms and checks nextStarted, which returns null until an activity has
        // been started.
        Intent wallet = null;
        long end = System.currentTimeMillis() + 5000;
        while (wallet == null && System.currentTimeMillis() < end) {
            AppHost.idle();
            Thread.sleep(50);
            wallet = nextStarted();
        }
        assertNotNull(wallet);
        // The wallet activity is identified by class name because it is not a class of this app.
        // It receives the phone as usrMap, and the server marks the user's shellpay as 1.
        assertEquals("com.brasadex.wisdomtree.act.BrasadexPayMain", wallet.getComponent().getClassName());
        assertEquals(PHONE, wallet.getStringExtra("usrMap"));
        assertEquals("1", AppBackend.row("user", "id", "1").get("shellpay"));
    }

    @Test
    public void shareAWebPageAndShowWebPages() throws Exception {
        // Opening H5ToShareActivity shows a share board as an AlertDialog; choosing item 0 must
        // end in the success toast.
        Activity share = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), H5ToShareActivity.class)
                .putExtra("shareUrl", AppBackend.BASE + "Life/event/101.html").putExtra("title", "年货限时团购")
                .putExtra("content", "坚果礼盒五折").putExtra("iconUrl", AppBackend.BASE + "Upload/9011.png"));
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(board);
        shadowOf(board).clickOnItem(0);
        waitForToast("WEIXIN 分享成功啦");

        Activity page = AppHost.open(new Intent(share, PublicpageWebViewSecond.class).putExtra("link", AppBackend.BASE + "Life/advert/splash.html"));
        assertEquals(AppBackend.BASE + "Life/advert/splash.html", loadedUrl(page));
        Activity slide = AppHost.open(new Intent(share, SlideShowWebView.class).putExtra("link", AppBackend.BASE + "Life/advert/banner1.html")
                .putExtra("UserID", "1").putExtra("community_id", "28"));
        // SlideShowWebView appends UserID and community_id to the link as query parameters, in
        // that order.
        assertEquals(AppBackend.BASE + "Life/advert/banner1.html?UserID=1&community_id=28", loadedUrl(slide));
    }

    @Test
    public void firstVersionScreensRunTheirJobs() throws Exception {
        Activity main = logInAs(PHONE);
        // MainFragment is built through a controller, so the test can pause, stop and destroy it
        // when done. This screen has four tabs.
        ActivityController<MainFragment> controller = Robolectric.buildActivity(MainFragment.class,
                new Intent(main, MainFragment.class)).setup();
        Activity old = controller.get();
        for (int id : new int[] {R.id.tab_rb_a, R.id.tab_rb_b, R.id.tab_rb_c, R.id.tab_rb_d}) {
            tab(old, id);
            assertTrue(((RadioButton) old.findViewById(id)).isChecked());
        }
        // mine_ll9 asks before calling the service line; confirming starts ACTION_CALL with the
        // number.
        AppHost.tappable(old.findViewById(R.id.mine_ll9)).performClick();
        waitFor("the service phone", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog1
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppHost.describe(old).length() > 0);
        ((CustomDialog1) ShadowDialog.getLatestDialog()).getloadingmsgButton().performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0351-7654321", call.getDataString());
        AppHost.tappable(old.findViewById(R.id.mine_ll10)).performClick();
        assertTrue(AppHost.next(5000) instanceof QRCodeActivity);

        tab(old, R.id.tab_rb_a);
        // The home tab's grid holds seven tiles.
        GridView grid = all(old.getWindow().getDecorView(), GridView.class).get(0);
        assertEquals(7, grid.getAdapter().getCount());
        // The banner has four local pages and two of the server's: swiping to the last one shows
        // a local picture.
        ViewPager banner = old.findViewById(R.id.home_viewPager1);
        // Waits until the server's two banner images are in StaticStateUtils, then jumps to the
        // last page, which holds a local picture. Tile 1 of the grid then starts
        // AnnouncementActivity.
        waitFor("the banner list", () -> StaticStateUtils.imageUrlslist != null && StaticStateUtils.imageUrlslist.size() == 2);
        banner.setCurrentItem(banner.getAdapter().getCount() - 1);
        tapItem(grid, 1);
        assertEquals("com.example.wisdomhouse.activity.AnnouncementActivity", nextStarted().getComponent().getClassName());

        tab(old, R.id.tab_rb_d);
        // The exit button raises a CustomDialogExit. Its second button ends with MainFragment
        // being started again once idleUntilExit has run the exit.
        old.findViewById(R.id.mine_btn1).performClick();
        CustomDialogExit exit = (CustomDialogExit) ShadowDialog.getLatestDialog();
        exit.getButton2().performClick();
        idleUntilExit();
        assertEquals(MainFragment.class.getName(), nextStarted().getComponent().getClassName());
        // The controller-built screen is torn down by hand, since nothing else finishes it.
        controller.pause().stop().destroy();

        // MainActivity echoes the sent text into haha_tv.
        Activity emoji = AppHost.open(new Intent(main, MainActivity.class));
        type(emoji, R.id.txtMessage, "你好");
        emoji.findViewById(R.id.btnSend).performClick();
        assertTrue(((TextView) emoji.findViewById(R.id.haha_tv)).getText().toString().contains("你好"));
    }

    @Test
    public void networkLossAndReturnAreToldToTheUser() throws Exception {
        Activity main = logInAs(PHONE);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be put back after the loss is simulated.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Clearing the active network does not notify the app by itself; the connectivity
        // broadcast makes the app check again and show its toast.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForToast("亲，您的网络貌似不给力哟！");
        shadowOf(connectivity).setActiveNetworkInfo(online);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForToast("已恢复连接网络！");
    }
}
