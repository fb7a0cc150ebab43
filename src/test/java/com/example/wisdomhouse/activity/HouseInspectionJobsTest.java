/*
 * Drives the app end to end under Robolectric against a stub backend, covering house inspection
 * (entering, adding records with photos, browsing, confirming, replying, finishing) and parcel
 * collection (tabs, signing, paging, refusals). Each test starts from a freshly started and reset
 * server and an empty shared photo list, logs in from the start screen, then taps forward with
 * helpers that find views, pick popup rows and wait for asynchronous results by pumping the main
 * looper. The test and the app share BitmapUtil.tempSelectBitmap, which plays the photo picker's
 * result, and the backend tables, which tests edit directly to force server-side outcomes. Screen
 * changes are checked through AppHost.next, so each helper expects its named activity to be the
 * next one started.
 */
package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.example.wisdomhouse.AppHost;
import com.example.wisdomhouse.R;
import com.example.wisdomhouse.fragment.MainFragmentSecond;
import com.example.wisdomhouse.utils.BitmapUtil;
import com.example.wisdomhouse.utils.ImageItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import stubserver.AppBackend;
import stubserver.ParcelActions;
import stubserver.StubServer;

/**
 * House inspection and parcels, from the app's start as 张三 (verified house 1 of
 * community 28, whose inspection the seed has open), against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseInspectionJobsTest {

    @Before
    public void startServer() throws Exception {
        // The server is started and then reset so every test sees the same seeded tables, whatever
        // an earlier test changed.
        StubServer.start();
        StubServer.reset();
        // The picture list is static and outlives a test, so a photo left by an earlier test would
        // otherwise be sent with this test's form.
        BitmapUtil.tempSelectBitmap.clear();
    }

    @After
    public void releasePictures() {
        // Cleared again after the test so a failing test does not leave pictures behind for the
        // next one.
        BitmapUtil.tempSelectBitmap.clear();
    }

    // ---- helpers ----

    static void waitFor(String what, BooleanSupplier condition) throws Exception {
        // Gives any awaited condition eight seconds, checked about every 50 ms; on timeout the
        // message names what was awaited.
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Idling the main looper runs posted and delayed UI work; the real sleep then gives
            // work on other threads wall-clock time before the condition is checked again.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Logs in from the start, waits for the house check and opens the service tab. */
    static Activity serviceTab() throws Exception {
        // Logs in as the seeded user, whose house the class comment describes as verified and open
        // for inspection.
        Activity main = AppHost.startAndLogIn("13800000001", "abc123");
        // AppHost.describe supplies the failure message, so a wrong first screen is reported by
        // what it is.
        assertTrue(AppHost.describe(main), main instanceof MainFragmentSecond);
        // Switches tabs only after AppHost reports the house verified, so the service tab opens
        // with the house in place.
        waitFor("the verified house", AppHost::houseVerified);
        main.findViewById(R.id.tab_rb_b).performClick();
        // Lets the tab switch and its fragment settle before callers look for tiles.
        AppHost.idle();
        return main;
    }

    /** Taps the service tile with the given label. */
    static void tapTile(Activity main, String label) {
        // Tiles are matched by the label stored under the key "tv" in each adapter item map, not
        // by position, so reordering tiles does not break callers.
        GridView grid = (GridView) main.findViewById(R.id.servicefragmentsecond_gv);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (label.equals(((Map<?, ?>) adapter.getItem(i)).get("tv"))) {
                // A fresh row view is built for the click; position and id are both the index.
                grid.performItemClick(adapter.getView(i, null, grid), i, i);
                return;
            }
        }
        // Fails loudly when no tile carries the label, rather than silently doing nothing.
        throw new AssertionError("no tile " + label);
    }

    static Activity next(Class<?> expected) throws Exception {
        // Waits up to eight seconds for the next started activity and fails when none arrives.
        Activity screen = AppHost.next(8000);
        assertNotNull("expected " + expected.getSimpleName(), screen);
        // The class must match exactly; a subclass would fail here.
        assertEquals(expected, screen.getClass());
        return screen;
    }

    /** Taps the row of a popup list whose text is given. */
    static void pickFromPopup(String text) throws Exception {
        // The popup can be shown before its list is filled, so the wait requires it to be showing
        // and to hold the wanted row.
        waitFor("a popup list with " + text, () -> {
            PopupWindow popup = latestPopup();
            return popup != null && popup.isShowing() && row(popup, text) >= 0;
        });
        // The popup is fetched again after the wait, since the one seen during polling is not
        // kept.
        PopupWindow popup = latestPopup();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.homerepair_pop_listview);
        int position = row(popup, text);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Idling applies the click's effects, such as the chosen label being written, before the
        // caller checks them.
        AppHost.idle();
    }

    static PopupWindow latestPopup() {
        // Only the most recently shown popup is searched, so a helper picking a row must run right
        // after the tap that opened it.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static int row(PopupWindow popup, String text) {
        ListView list = (ListView) popup.getContentView().findViewById(R.id.homerepair_pop_listview);
        ListAdapter adapter = list.getAdapter();
        // A null adapter yields -1 instead of failing while the popup is still loading.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Any value of the item map may match, so the key holding the label does not matter;
            // the first matching row wins.
            if (((Map<?, ?>) adapter.getItem(i)).containsValue(text)) {
                return i;
            }
        }
        return -1;
    }

    /** A picture placed where the photo picker leaves the chosen ones. */
    static void pickPhoto(int color) {
        // A small solid-colour bitmap is enough; the colour only tells one test's photo from
        // another's.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ImageItem item = new ImageItem();
        item.setBitmap(bitmap);
        // Adding to the shared list stands in for the user's pick, which the add and reply forms
        // then upload.
        BitmapUtil.tempSelectBitmap.add(item);
    }

    /** The ListView inside a PullToRefreshListView, once it shows at least count rows. */
    static ListView listWithRows(Activity screen, int id, int count) throws Exception {
        // The pull-to-refresh widget wraps the real ListView, whose adapter also counts header
        // rows.
        ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
        // Header rows are added to the target, so with one header and count 2 the wait needs three
        // adapter items.
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() >= count + list.getHeaderViewsCount());
        return list;
    }

    static View rowView(ListView list, int index) {
        ListAdapter adapter = list.getAdapter();
        // The index counts data rows only and is shifted past the headers; a fresh view is built
        // with no recycled view, so it reflects the adapter's data.
        return adapter.getView(index + list.getHeaderViewsCount(), null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Enters inspection from the service tab: the open state gives an editable CheckHouseActivity. */
    static Activity enterInspection() throws Exception {
        // The inspection tile; with the seeded open inspection this opens the editable screen.
        tapTile(serviceTab(), "验房");
        return next(CheckHouseActivity.class);
    }

    /** Opens the add screen and fills an inspection record with the given content. */
    static Activity filledRecord(Activity inspection, String content) throws Exception {
        // This tap opens the add screen.
        inspection.findViewById(R.id.checkhouse_ll6).performClick();
        Activity add = next(CheckHouseRecordAddActivity.class);
        // The three popups are filled in order (position, item, description); picking the
        // description before the item is refused, as a test below shows.
        add.findViewById(R.id.checkhouserecordadd_ll1).performClick();
        pickFromPopup("客厅");
        add.findViewById(R.id.checkhouserecordadd_ll2).performClick();
        pickFromPopup("墙面");
        add.findViewById(R.id.checkhouserecordadd_ll3).performClick();
        pickFromPopup("裂缝");
        // Checks the first pick reached its label, proving the popup click was applied.
        assertEquals("客厅", text(add, R.id.checkhouserecordadd_tv2));
        ((EditText) add.findViewById(R.id.checkhouserecordadd_et1)).setText(content);
        // The form is returned unsent so callers can submit it or drive refusals themselves.
        return add;
    }

    /** Fills and submits an inspection record with the given content through the add screen. */
    static void addRecord(Activity inspection, String content) throws Exception {
        Activity add = filledRecord(inspection, content);
        Thread.sleep(1100); // the form refuses a second tap within a second
        // Read before the tap, because a successful submit empties the picture list.
        boolean withPhotos = !BitmapUtil.tempSelectBitmap.isEmpty();
        add.findViewById(R.id.checkhouserecordadd_tv1).performClick();
        if (withPhotos) { // the photos go up off the main thread, so the upload dialog stays drawn
            android.app.Dialog upload = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(upload.isShowing());
        }
        // The add screen finishing is the sign that the server accepted the record.
        waitFor("the record to be sent", add::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
    }

    // ---- jobs ----

    @Test
    public void enteringAnOpenInspectionMakesAddAndFinishTappable() throws Exception {
        Activity inspection = enterInspection();
        // "1" marks the open inspection; the finished case below carries "3".
        assertEquals("1", inspection.getIntent().getStringExtra("inspectionstatus"));
        // Both the add and finish rows are wired while the inspection is open.
        assertTrue(inspection.findViewById(R.id.checkhouse_ll6).hasOnClickListeners());
        assertTrue(inspection.findViewById(R.id.checkhouse_ll8).hasOnClickListeners());
    }

    @Test
    public void anInspectionNotOpenForTheHouseShowsTheServersMessage() throws Exception {
        // With no inspection row for the house the server refuses entry, and the app shows its
        // message.
        AppBackend.table("inspection_house").clear();
        tapTile(serviceTab(), "验房");
        waitFor("the refusal", () -> "该房屋暂未开放验房".equals(ShadowToast.getTextOfLatestToast()));
        // No screen opens within 300 ms of the refusal.
        assertNull(AppHost.next(300));
    }

    @Test
    public void aTokenReplacedByALoginElsewhereIsToldAndNothingOpens() throws Exception {
        Activity main = serviceTab();
        // Replacing the stored token makes the app's token stale, as a login on another device
        // would.
        AppBackend.row("user", "id", "1").put("token", "a newer login");
        tapTile(main, "验房");
        waitFor("the notice", () -> {
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // The dialog's type is not relied on; its view tree is searched for the exact notice
            // text.
            return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), "用户已在其它地方登录！");
        });
        assertNull(AppHost.next(300));
    }

    static boolean shows(View view, String text) {
        // Depth-first search that stops at the first TextView whose whole text equals the target;
        // partial matches do not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aRecordAddedWithAPhotoIsListedWithItsPhoto() throws Exception {
        Activity inspection = enterInspection();
        pickPhoto(Color.RED);
        addRecord(inspection, "客厅北墙有一条裂缝");
        // A successful submit leaves the shared picture list empty.
        assertTrue(BitmapUtil.tempSelectBitmap.isEmpty());

        inspection.findViewById(R.id.checkhouse_ll7).performClick();
        Activity records = next(CheckHouseRecordActivity.class);
        // Waits for the one new record to load in the list.
        ListView list = listWithRows(records, R.id.checkhouserecord_listview, 1);
        View row = rowView(list, 0);
        // The row shows the three popup choices joined by slashes, and a new record is unhandled.
        assertEquals("客厅/墙面/裂缝", text(row, R.id.checkhouserecordadapter_tv1));
        assertEquals("未处理", text(row, R.id.checkhouserecordadapter_tv2));
        Map<String, String> record = AppBackend.row("inspection", "content", "客厅北墙有一条裂缝");
        // Uploaded photos are stored as file rows keyed by the record's guid, so exactly one row
        // means the single photo went up with it.
        List<Map<String, String>> photos = AppBackend.rows("file", "fileGUID", record.get("guid"));
        assertEquals(1, photos.size());
        // This row is visible here; after confirming a record or finishing the inspection it is
        // gone.
        assertEquals(View.VISIBLE, records.findViewById(R.id.checkhouserecord_tv1).getVisibility());
    }

    @Test
    public void theAddFormRefusesAMissingDescriptionAndBlankContent() throws Exception {
        // Goes straight to the add screen without filling a record.
        enterInspection().findViewById(R.id.checkhouse_ll6).performClick();
        Activity add = next(CheckHouseRecordAddActivity.class);
        add.findViewById(R.id.checkhouserecordadd_ll1).performClick();
        pickFromPopup("卫生间");
        add.findViewById(R.id.checkhouserecordadd_ll3).performClick();
        // Asking for a description before choosing an item is refused with a toast.
        assertEquals("请先选择检查项选项！", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.checkhouserecordadd_ll2).performClick();
        pickFromPopup("给排水");
        ((EditText) add.findViewById(R.id.checkhouserecordadd_et1)).setText("地漏返水");
        // Waits out the one-second guard on repeated taps, so the submit is not ignored.
        Thread.sleep(1100);
        add.findViewById(R.id.checkhouserecordadd_tv1).performClick();
        // Position and item chosen but no description: the form refuses.
        assertEquals("请选择描述！", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.checkhouserecordadd_ll3).performClick();
        pickFromPopup("渗漏");
        ((EditText) add.findViewById(R.id.checkhouserecordadd_et1)).setText("  ");
        Thread.sleep(1100);
        add.findViewById(R.id.checkhouserecordadd_tv1).performClick();
        assertEquals("记录内容不能为空！", ShadowToast.getTextOfLatestToast());
        // None of the refused submits reached the server.
        assertTrue(AppBackend.table("inspection").isEmpty());
    }

    /** A record of 张三's house 1 as AddInspection stores it. */
    static Map<String, String> seedRecord(String content) {
        // Inserts into the inspection table with its id column, then column and value pairs; the
        // position, item and description ids are shown by the detail screen as the three labels
        // checked below, and status "0" shows as unhandled.
        return AppBackend.insert("inspection", "inspection_id", "uid", "1", "house_id", "1", "community_id", "28",
                "position_id", "2", "item_id", "3", "description_id", "4", "content", content,
                "guid", "seeded-guid", "create_time", "2026-12-15 09:00:00", "status", "0");
    }

    static Activity openRecord(Activity inspection) throws Exception {
        inspection.findViewById(R.id.checkhouse_ll7).performClick();
        Activity records = next(CheckHouseRecordActivity.class);
        ListView list = listWithRows(records, R.id.checkhouserecord_listview, 1);
        // Taps the first data row's clickable layout, offset past the list headers.
        AppHost.tappable(AppHost.shownRow(list, list.getHeaderViewsCount()).findViewById(R.id.checkhouserecordadapter_ll)).performClick();
        Activity detail = next(CheckHouseRecordDetailActivity.class);
        // The detail view fills asynchronously; a non-empty status text marks it loaded.
        waitFor("the record", () -> text(detail, R.id.checkhouserecorddetail_tv4).length() > 0);
        return detail;
    }

    @Test
    public void aRecordIsBrowsedAndConfirmedHandled() throws Exception {
        seedRecord("卫生间地漏渗水");
        Activity detail = openRecord(enterInspection());
        assertEquals("未处理", text(detail, R.id.checkhouserecorddetail_tv4));
        assertEquals("卫生间/给排水/渗漏", text(detail, R.id.checkhouserecorddetail_tv5));
        assertEquals("卫生间地漏渗水", text(detail, R.id.checkhouserecorddetail_et1));

        // Confirming as handled returns to the record list with a success toast.
        detail.findViewById(R.id.checkhouserecorddetail_ll1).performClick();
        Activity records = next(CheckHouseRecordActivity.class);
        assertEquals("确认处理成功！", ShadowToast.getTextOfLatestToast());
        // Once the record is confirmed this view is hidden.
        assertEquals(View.GONE, records.findViewById(R.id.checkhouserecord_tv1).getVisibility());
        ListView list = listWithRows(records, R.id.checkhouserecord_listview, 1);
        // The refreshed list shows the record as handled.
        assertEquals("已处理", text(rowView(list, 0), R.id.checkhouserecordadapter_tv2));
    }

    @Test
    public void aReplyWithAPhotoShowsUnderTheRecord() throws Exception {
        seedRecord("卫生间地漏渗水");
        Activity detail = openRecord(enterInspection());
        // Opens the reply form for this record.
        detail.findViewById(R.id.checkhouserecorddetail_tv1).performClick();
        Activity reply = next(CheckHouseRecordDetailReplyActivity.class);
        Thread.sleep(1100);
        // An empty reply is refused before anything is sent.
        reply.findViewById(R.id.checkhouserecorddetailreply_tv1).performClick();
        assertEquals("回复内容不能为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) reply.findViewById(R.id.checkhouserecorddetailreply_et1)).setText("物业已约周五上门");
        pickPhoto(Color.BLUE);
        Thread.sleep(1100);
        reply.findViewById(R.id.checkhouserecorddetailreply_tv1).performClick();
        android.app.Dialog upload = org.robolectric.shadows.ShadowDialog.getLatestDialog(); // the photo goes up off the main thread, so it stays drawn
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(upload.isShowing());
        // After a successful reply the detail screen is started again.
        Activity reloaded = next(CheckHouseRecordDetailActivity.class);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        ViewGroup comments = (ViewGroup) reloaded.findViewById(R.id.checkhouserecorddetail_lv1);
        // Replies load asynchronously; exactly one child means only this reply is listed.
        waitFor("the reply", () -> comments.getChildCount() == 1);
        View comment = comments.getChildAt(0);
        assertEquals("物业已约周五上门", text(comment, R.id.checkhouserecorddetailsadapter_et1));
        // The reply is credited to the logged-in user's name.
        assertEquals("张三", text(comment, R.id.checkhouserecorddetailsadapter_tv2));
        AdapterView<?> photos = (AdapterView<?>) comment.findViewById(R.id.checkhouserecorddetailsadapter_gv);
        // The reply's photo grid holds the one uploaded picture.
        assertEquals(1, photos.getAdapter().getCount());
    }

    /** The system rebuilds the reply and the add form while the camera is in front; the photo lands on the form it built. */
    @Test
    public void aPhotoTakenWhileTheFormIsRebuiltIsKept() throws Exception {
        seedRecord("卫生间地漏渗水");
        Activity inspection = enterInspection();
        openRecord(inspection).findViewById(R.id.checkhouserecorddetail_tv1).performClick();
        // Per the assertion that follows, the photo ends up in the shared picture list, which the
        // forms read.
        RepairHost.takePhoto(next(CheckHouseRecordDetailReplyActivity.class), R.id.checkhouserecorddetailreply_gv, 0, true);
        assertEquals(1, BitmapUtil.tempSelectBitmap.size());
        // Emptied so the second count covers only the add form's photo.
        BitmapUtil.tempSelectBitmap.clear();
        inspection.findViewById(R.id.checkhouse_ll6).performClick();
        RepairHost.takePhoto(next(CheckHouseRecordAddActivity.class), R.id.checkhouserecordadd_gv, 0, true);
        assertEquals(1, BitmapUtil.tempSelectBitmap.size());
    }

    /** A reply and a record the server refuses, sent again without new pictures, carry the pictures uploaded last. */
    @Test
    public void aRefusedReplyAndRecordSentAgainCarryTheirPictures() throws Exception {
        // Both sent items are later expected to carry two file rows each.
        RepairHost.placePictures(2);
        Map<String, String> seeded = seedRecord("卫生间地漏渗水");
        Activity inspection = enterInspection();
        openRecord(inspection).findViewById(R.id.checkhouserecorddetail_tv1).performClick();
        Activity reply = next(CheckHouseRecordDetailReplyActivity.class);
        ((EditText) reply.findViewById(R.id.checkhouserecorddetailreply_et1)).setText("物业已约周五上门");
        AppBackend.table("inspection").remove(seeded); // the record is gone when the reply arrives
        // The server refuses with this message, which RepairHost.refusedTwice receives with the
        // reply's photo grid and send button.
        RepairHost.refusedTwice(reply, R.id.checkhouserecorddetailreply_gv, R.id.checkhouserecorddetailreply_tv1, "验房记录不存在");
        // Restoring the record lets the next send be accepted.
        AppBackend.table("inspection").add(seeded);
        RepairHost.sentAgain(reply, R.id.checkhouserecorddetailreply_tv1);
        Map<String, String> comment = AppBackend.row("inspection_comment", "re_content", "物业已约周五上门");
        // The accepted reply carries two file rows linked by its guid.
        assertEquals(2, AppBackend.rows("file", "fileGUID", comment.get("guid")).size());

        Activity add = filledRecord(inspection, "客厅北墙有一条裂缝");
        Map<String, String> state = AppBackend.row("inspection_house", "house_id", "1");
        state.put("status", "3"); // the inspection is finished when the record arrives
        RepairHost.refusedTwice(add, R.id.checkhouserecordadd_gv, R.id.checkhouserecordadd_tv1, "该房屋没有进行中的验房");
        // Back to open, so the record is accepted on resend.
        state.put("status", "1");
        RepairHost.sentAgain(add, R.id.checkhouserecordadd_tv1);
        Map<String, String> record = AppBackend.row("inspection", "content", "客厅北墙有一条裂缝");
        // The record likewise carries two file rows.
        assertEquals(2, AppBackend.rows("file", "fileGUID", record.get("guid")).size());
    }

    @Test
    public void finishingTheInspectionLeavesItReadOnly() throws Exception {
        Activity inspection = enterInspection();
        inspection.findViewById(R.id.checkhouse_ll8).performClick();
        // The confirm dialog is the latest one shown; its second button accepts finishing.
        com.example.wisdomhouse.dialog.CustomDialogExit confirm = (com.example.wisdomhouse.dialog.CustomDialogExit)
                org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton2().performClick();
        Activity completed = next(CheckHouseCompletedActivity.class);
        // This button returns to the main screen, a new activity whose service tab must be opened
        // again.
        completed.findViewById(R.id.checkhousecompleted_btn1).performClick();
        Activity main = next(MainFragmentSecond.class);
        main.findViewById(R.id.tab_rb_b).performClick();
        AppHost.idle();

        tapTile(main, "验房");
        Activity readOnly = next(CheckHouseActivity.class);
        assertEquals("3", readOnly.getIntent().getStringExtra("inspectionstatus"));
        // performClick returns false when no listener is set, so adding and finishing are inert
        // once the inspection is finished.
        assertFalse(readOnly.findViewById(R.id.checkhouse_ll6).performClick());
        assertFalse(readOnly.findViewById(R.id.checkhouse_ll8).performClick());
        // Browsing records still works on a finished inspection.
        readOnly.findViewById(R.id.checkhouse_ll7).performClick();
        Activity records = next(CheckHouseRecordActivity.class);
        // The view tied to open inspections is hidden here.
        assertEquals(View.GONE, records.findViewById(R.id.checkhouserecord_tv1).getVisibility());
    }

    // ---- parcels ----

    static Activity openParcels() throws Exception {
        // The parcel tile opens the parcel screen with its waiting and signed tabs.
        tapTile(serviceTab(), "快递签收");
        return next(ExpressCollectionActivity.class);
    }

    /** The parcel-number texts of a tab's rows, each followed by ";". */
    static String parcelNumbers(ListView list) {
        StringBuilder numbers = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        // An unset adapter reads as no parcels.
        if (adapter == null) {
            return "";
        }
        // Header and footer rows are skipped, so only parcel rows are read.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, list);
            // The waiting and signed tabs use different row layouts, so whichever number view the
            // row has is read; two rows give "A;B;".
            View number = row.findViewById(R.id.ecnsadapter_tv2) != null
                    ? row.findViewById(R.id.ecnsadapter_tv2) : row.findViewById(R.id.ecsadapter_tv2);
            numbers.append(((TextView) number).getText()).append(';');
        }
        return numbers.toString();
    }

    @Test
    public void parcelsTheOfficeTookInAreListedByTab() throws Exception {
        // The office takes in one more parcel for house 1, next to the seeded ones.
        ParcelActions.officeAdd("1", "中通快递", "ZT5500000009");
        Activity parcels = openParcels();
        ListView waiting = listWithRows(parcels, R.id.expresscollectionnosign_listview, 2);
        // The newly added parcel is listed before the seeded one in the waiting tab.
        assertEquals("快递单号:ZT5500000009;快递单号:YD3100000001;", parcelNumbers(waiting));
        ListView signed = listWithRows(parcels, R.id.expresscollectionsign_listview, 1);
        // The signed tab holds the one seeded signed parcel.
        assertEquals("快递单号:YT8800000002;", parcelNumbers(signed));
    }

    static Activity openWaitingParcel(Activity parcels, int index) throws Exception {
        ListView waiting = listWithRows(parcels, R.id.expresscollectionnosign_listview, index + 1);
        // Taps the row's clickable layout at the given data index, offset past headers.
        AppHost.tappable(AppHost.shownRow(waiting, index + waiting.getHeaderViewsCount()).findViewById(R.id.ecnsadapter_ll)).performClick();
        Activity detail = next(ExpressCollectionDetailsActivity.class);
        // The carrier text fills asynchronously; non-empty means loaded.
        waitFor("the parcel", () -> text(detail, R.id.expresscollectiondetailsnosign_tv2).length() > 0);
        return detail;
    }

    @Test
    public void signingForAParcelMovesItToTheSignedTab() throws Exception {
        Activity detail = openWaitingParcel(openParcels(), 0);
        assertEquals("韵达快递", text(detail, R.id.expresscollectiondetailsnosign_tv2));
        assertEquals("快递单号:YD3100000001", text(detail, R.id.expresscollectiondetailsnosign_tv3));
        assertEquals("阳光花园物业", text(detail, R.id.expresscollectiondetailsnosign_tv6));
        // The sign button is shown for an unsigned parcel.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.expresscollectiondetailsnosign_btn1).getVisibility());

        detail.findViewById(R.id.expresscollectiondetailsnosign_btn1).performClick();
        Activity parcels = next(ExpressCollectionActivity.class);
        // After signing, the parcel screen is started again with status "1" in its intent.
        assertEquals("1", parcels.getIntent().getStringExtra("expressstatus"));
        ListView signed = listWithRows(parcels, R.id.expresscollectionsign_listview, 2);
        assertTrue(parcelNumbers(signed).contains("快递单号:YD3100000001;"));
        ListView waiting = ((PullToRefreshListView) parcels.findViewById(R.id.expresscollectionnosign_listview)).getRefreshableView();
        // The waiting tab's empty view shows once its only parcel has moved.
        waitFor("the empty waiting tab", () -> parcels.findViewById(R.id.expresscollectionnosign_kong).getVisibility() == View.VISIBLE);
        assertEquals("", parcelNumbers(waiting));
    }

    /** Lets the list come to rest with its last row shown, as a user's scroll to the end does. */
    static void scrollToEnd(ListView list) throws Exception {
        // The list's own scroll listener sits in a private AbsListView field; reflection reads it
        // so it can be called directly.
        java.lang.reflect.Field listener = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        android.widget.AbsListView.OnScrollListener scroll = (android.widget.AbsListView.OnScrollListener) listener.get(list);
        int rows = list.getAdapter().getCount();
        // First visible 0 with every row visible puts the last row on screen, as a scroll to the
        // end would.
        scroll.onScroll(list, 0, rows, rows);
        // Reporting the idle state after that is what prompts the list to load more.
        scroll.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void waitingParcelsComeTenAPageUntilTheTotalIsShown() throws Exception {
        // Ten added parcels plus the seeded waiting one make eleven, one more than the first page
        // of ten.
        for (int i = 0; i < 10; i++) {
            ParcelActions.officeAdd("1", "中通快递", "ZT55000000" + i);
        }
        ListView waiting = listWithRows(openParcels(), R.id.expresscollectionnosign_listview, 10);
        // Splitting on ";" drops the trailing empty piece, so the length equals the row count.
        assertEquals(10, parcelNumbers(waiting).split(";").length);
        scrollToEnd(waiting);
        // The second page adds the one remaining parcel.
        waitFor("the second page", () -> parcelNumbers(waiting).split(";").length == 11);
        // The seeded parcel comes last, after the newer ones.
        assertTrue(parcelNumbers(waiting).endsWith("快递单号:YD3100000001;"));
        scrollToEnd(waiting);
        // Scrolling to the end again, with all rows shown, gives a toast instead of another load.
        assertEquals("已经是全部记录了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aParcelSignedForMeanwhileIsRefusedAndTheScreenStays() throws Exception {
        Activity detail = openWaitingParcel(openParcels(), 0);
        // Marks the parcel signed on the server after the detail opened, as a sign-in elsewhere
        // would.
        AppBackend.row("express", "express_id", "1").put("status", "1");
        detail.findViewById(R.id.expresscollectiondetailsnosign_btn1).performClick();
        waitFor("the refusal", () -> "该快递已签收".equals(ShadowToast.getTextOfLatestToast()));
        // The refused sign leaves the detail screen open.
        assertFalse(detail.isFinishing());
        // And no other screen is started.
        assertNull(AppHost.next(300));
    }
}
