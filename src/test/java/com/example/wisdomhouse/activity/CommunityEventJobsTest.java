/*
 * Robolectric tests that drive the community event screens against a stub server: the paged list
 * with its three tabs, the form that publishes an event with pictures, and the detail screen that
 * signs up, cancels, shares and deletes. The helpers chain: eventList reaches the list, openEvent
 * goes from a list row to its detail, filledForm fills the publish form, and takePicture feeds the
 * form a camera result. Each test then checks the latest toast, widget text or the rows AppBackend
 * reads back from the server. State is shared through the stub server, the static tab on
 * CommunityEventsFragment and Robolectric's latest toast, dialog and popup, so each check reads
 * whatever the previous action left.
 */
package com.example.wisdomhouse.activity;

import static com.example.wisdomhouse.activity.CommunityInfoJobsTest.findText;
import static com.example.wisdomhouse.activity.CommunityInfoJobsTest.rows;
import static com.example.wisdomhouse.activity.CommunityInfoJobsTest.scrollToEnd;
import static com.example.wisdomhouse.activity.CommunityInfoJobsTest.serviceTab;
import static com.example.wisdomhouse.activity.CommunityInfoJobsTest.shows;
import static com.example.wisdomhouse.activity.CommunityInfoJobsTest.tapText;
import static com.example.wisdomhouse.activity.CommunityInfoJobsTest.tapTile;
import static com.example.wisdomhouse.activity.CommunityInfoJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.example.wisdomhouse.AppHost;
import com.example.wisdomhouse.R;
import com.example.wisdomhouse.dialog.CustomDialogCharge;
import com.example.wisdomhouse.dialog.CustomDialogExit;
import com.example.wisdomhouse.fragment.CommunityEventsFragment;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Map;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.AppBackend;
import stubserver.StubServer;

/** Community events, browsed, published, signed up for, shared and deleted. */
@RunWith(RobolectricTestRunner.class)
public class CommunityEventJobsTest {

    @Before
    public void startServer() throws Exception {
        // Started and then reset before every test, because later asserts expect set counts such
        // as "0 人报名" and one sign-up row, which a sign-up or published event left by an earlier
        // test would break.
        StubServer.start();
        StubServer.reset();
        // The list's tab is a static the screen puts back to "0" when left by its back keys;
        // Robolectric keeps statics from one test to the next.
        CommunityEventsFragment.type = "0";
        // A phone with its storage mounted, where the camera saves its picture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** As 张三, from the service tab's tile to the event list of community 28. */
    static Activity eventList() throws Exception {
        // The class check makes a wrong tile fail here rather than at a later view lookup; the
        // wait is needed because the rows arrive from the server after the screen opens.
        Activity events = tapTile(serviceTab(), "小区活动");
        assertEquals(CommunityEventsActivity.class, events.getClass());
        waitFor(() -> rows(events, R.id.communityevents_lv) > 0);
        return events;
    }

    /** From the event list, the detail of the event with this title. */
    static Activity openEvent(Activity events, String title) throws Exception {
        // Scrolling comes first so the row's text is on screen when tapText looks for it.
        showRow(events, title);
        tapText(events, title);
        // AppHost.next waits up to 5000 for the next started activity. The detail then fills in
        // from the server, hence the wait for its title.
        Activity detail = AppHost.next(5000);
        assertEquals(CommunityEventsDetailActivity.class, detail.getClass());
        waitFor(() -> shows(detail, title));
        return detail;
    }

    /** Scrolls the event list until the row with this title is on screen. */
    static void showRow(Activity events, String title) throws InterruptedException {
        // PullToRefreshListView wraps the real ListView, whose adapter items are Maps keyed by
        // "title". Items that are not Maps are skipped by the instanceof check. Only rows already
        // loaded are searched, so an event on an unloaded page ends in the AssertionError below.
        ListView list = ((PullToRefreshListView) events.findViewById(R.id.communityevents_lv)).getRefreshableView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof Map && title.equals(((Map<?, ?>) row).get("title"))) {
                list.setSelection(i);
                waitFor(() -> shows(events, title));
                return;
            }
        }
        throw new AssertionError("no event " + title);
    }

    /**
     * Casts to TextView, so an id naming another kind of view throws ClassCastException rather
     * than failing an assert.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitForToast(String text) throws InterruptedException {
        // String.valueOf turns a missing toast into "null", so the condition is simply false until
        // a toast appears instead of throwing.
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void eventsArePagedByThreeAndEachTabListsItsOwn() throws Exception {
        Activity events = eventList();
        // Three rows on first load means a page holds three events.
        assertEquals(3, rows(events, R.id.communityevents_lv));
        waitFor(() -> shows(events, "小区羽毛球友谊赛") && shows(events, "0 人报名"));
        showRow(events, "亲子手工课");
        assertTrue(shows(events, "1 人报名"));
        scrollToEnd(events, R.id.communityevents_lv);
        // 4 = 3 + 1: the second page brings one event, which tells the list it has reached the
        // end.
        waitFor(() -> rows(events, R.id.communityevents_lv) == 4);
        showRow(events, "秋季登山");
        assertTrue(shows(events, "已结束"));
        scrollToEnd(events, R.id.communityevents_lv);
        // A third scroll past the end adds no row and answers only with the toast checked next.
        AppHost.idle();
        assertEquals("已经是全部记录了", ShadowToast.getTextOfLatestToast());

        // The second tab lists one event only, 秋季登山, the same one that showed 已结束 on the first
        // tab.
        events.findViewById(R.id.communitymatters1_rbt2).performClick();
        waitFor(() -> rows(events, R.id.communityevents_lv) == 1 && shows(events, "秋季登山"));
        // The third tab is where later tests find the event just published and the user's own
        // waiting event.
        events.findViewById(R.id.communitymatters1_rbt3).performClick();
        waitFor(() -> rows(events, R.id.communityevents_lv) == 2 && shows(events, "周末读书会"));
        showRow(events, "旧衣物捐赠");
    }

    /** Picks a date on the shown date picker as a tap on a day does, then accepts the time picker. */
    static void pickDate(FragmentActivity form, int rowId, int year, int month, int day) {
        // Each idle lets the dialog fragment commit before findFragmentByTag looks it up. The
        // month is zero-based, so 0 is January; the form later reads "2027-01-05". Done on the
        // date picker opens the time picker, which is accepted unchanged.
        form.findViewById(rowId).performClick();
        AppHost.idle();
        DatePickerDialog date = (DatePickerDialog) form.getSupportFragmentManager().findFragmentByTag("datepicker");
        date.onDayOfMonthSelected(year, month, day);
        date.getView().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
        AppHost.idle();
        TimePickerDialog time = (TimePickerDialog) form.getSupportFragmentManager().findFragmentByTag("timepicker");
        time.getView().findViewById(com.fourmob.datetimepicker.R.id.done_button).performClick();
        AppHost.idle();
    }

    /** The event form with every field filled (category 亲子活动, dates in 2027). */
    static FragmentActivity filledForm(Activity events) throws Exception {
        // The list's add icon opens the publish form.
        events.findViewById(R.id.communitymatters1_iv1).performClick();
        FragmentActivity form = (FragmentActivity) AppHost.next(5000);
        assertEquals(CommunityEventsAdded.class, form.getClass());
        ((EditText) form.findViewById(R.id.communityeventsadded_et1)).setText("新年联欢会");
        ((EditText) form.findViewById(R.id.communityeventsadded_et2)).setText("小区广场");
        ((EditText) form.findViewById(R.id.communityeventsadded_et3)).setText("30");
        ((EditText) form.findViewById(R.id.communityeventsadded_et4)).setText("10");
        ((EditText) form.findViewById(R.id.communityeventsadded_et5)).setText("唱歌跳舞猜灯谜");
        // The category popup's item at position 1 is 亲子活动, which the server later stores as
        // category_id "2".
        form.findViewById(R.id.communityeventsadded_rl1).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        ListView categories = (ListView) popup().getContentView().findViewById(R.id.homerepair_pop_listview);
        categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1);
        assertEquals("亲子活动", text(form, R.id.communityeventsadded_tv2));
        // Dates go 5th, 6th, 7th in row order. The first row feeds tv3, which the server stores as
        // the deadline. The second row is the start, which must come after the deadline.
        pickDate(form, R.id.communityeventsadded_ll1, 2027, 0, 5);
        pickDate(form, R.id.communityeventsadded_ll2, 2027, 0, 6);
        pickDate(form, R.id.communityeventsadded_ll3, 2027, 0, 7);
        assertTrue(text(form, R.id.communityeventsadded_tv3).startsWith("2027-01-05 "));
        return form;
    }

    static android.widget.PopupWindow popup() {
        // Reads the application's latest popup, so any popup opened since then takes its place.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Takes a picture with the camera: the form's add cell, then 拍照, then the camera's JPEG. */
    static void takePicture(FragmentActivity form) throws Exception {
        GridView grid = (GridView) form.findViewById(R.id.communityeventsadded_gv);
        // The add cell is always last in the grid, so its index is count - 1; with no picture yet
        // the grid holds only that cell.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        // ll1 in the picture popup is 拍照.
        popup().getContentView().findViewById(R.id.mi_popimage_ll1).performClick();
        ShadowActivity shadow = Shadows.shadowOf(form);
        // Taking the next started intent from the form also checks that the application saw the
        // same intent as its next start.
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(camera, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // No camera runs, so a blank 320x240 JPEG is written at the EXTRA_OUTPUT path. The result
        // then comes back with null data, and the form has to read the picture from the file it
        // asked for.
        File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", file);
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        AppHost.idle();
    }

    @Test
    public void anEventIsPublishedWithItsPictureAndListedAmongMine() throws Exception {
        Activity events = eventList();
        FragmentActivity form = filledForm(events);
        takePicture(form);
        // 2 cells are the new picture plus the add cell.
        assertEquals(2, ((GridView) form.findViewById(R.id.communityeventsadded_gv)).getAdapter().getCount());
        // tv1 sends the form, and button1 of the confirm dialog accepts it.
        form.findViewById(R.id.communityeventsadded_tv1).performClick();
        ((CustomDialogCharge) ShadowDialog.getLatestDialog()).getButton1().performClick();
        // the picture goes up off the main thread, so the upload dialog stays drawn
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After 100 ms of main-looper time the send is still in progress, so the upload dialog
        // must still show.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(form::isFinishing);
        assertEquals("发送成功", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.my_toast_text)).getText().toString());

        Map<String, String> event = AppBackend.row("event", "title", "新年联欢会");
        // A new event is stored with status "0" and with the category and deadline picked on the
        // form.
        assertEquals("0", event.get("status"));
        assertEquals("2", event.get("category_id"));
        assertTrue(event.get("deadline").startsWith("2027-01-05 "));
        // pictures holds the id of the uploaded file, which must exist as a FileID row.
        assertNotNull(AppBackend.row("file", "FileID", event.get("pictures")));

        events.findViewById(R.id.communitymatters1_rbt3).performClick();
        waitFor(() -> shows(events, "新年联欢会"));
        Activity detail = openEvent(events, "新年联欢会");
        // The detail's pager shows one page, for the one picture uploaded.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.communityeventsdetail_viewPager)).getAdapter().getCount());
    }

    /** The system rebuilds the event form while the camera is in front; the photo lands on the form it built. */
    @Test
    public void aPhotoTakenWhileTheFormIsRebuiltIsKept() throws Exception {
        FragmentActivity form = filledForm(eventList());
        // The add cell's index equals the number of pictures already taken.
        int add = ((GridView) form.findViewById(R.id.communityeventsadded_gv)).getAdapter().getCount() - 1;
        Activity rebuilt = RepairHost.takePhoto(form, R.id.communityeventsadded_gv, add, true);
        // add + 2 is one cell more than before, so the photo shows on the rebuilt form and not on
        // the one that was left.
        assertEquals(add + 2, ((GridView) rebuilt.findViewById(R.id.communityeventsadded_gv)).getAdapter().getCount());
    }

    /** An event the server refuses is sent again with the pictures taken last, each id once. */
    @Test
    public void anEventRefusedBySendingAgainKeepsEachPictureOnce() throws Exception {
        FragmentActivity form = filledForm(eventList());
        ((EditText) form.findViewById(R.id.communityeventsadded_et3)).setText("0");
        takePicture(form);
        takePicture(form);
        form.findViewById(R.id.communityeventsadded_tv1).performClick();
        ((CustomDialogCharge) ShadowDialog.getLatestDialog()).getButton1().performClick();
        waitForToast("人数限制必须是正整数");
        // pictures taken after a refusal are what goes next, not with the refused ones
        ShadowToast.reset();
        takePicture(form);
        takePicture(form);
        Thread.sleep(1100); // a second tap within a second is refused as a double tap
        form.findViewById(R.id.communityeventsadded_tv1).performClick();
        ((CustomDialogCharge) ShadowDialog.getLatestDialog()).getButton1().performClick();
        waitForToast("人数限制必须是正整数");
        ((EditText) form.findViewById(R.id.communityeventsadded_et3)).setText("30");
        Thread.sleep(1100); // a second tap within a second is refused as a double tap
        form.findViewById(R.id.communityeventsadded_tv1).performClick();
        ((CustomDialogCharge) ShadowDialog.getLatestDialog()).getButton1().performClick();
        waitFor(form::isFinishing);
        // Four pictures were taken, but only the two taken after the first refusal are stored,
        // each id once.
        String[] pictures = AppBackend.row("event", "title", "新年联欢会").get("pictures").split(",");
        assertEquals(2, pictures.length);
        assertTrue(!pictures[0].equals(pictures[1]));
    }

    @Test
    public void aMissingFieldOrAWrongDateOrderIsRefusedBeforeSending() throws Exception {
        FragmentActivity form = filledForm(eventList());
        ((EditText) form.findViewById(R.id.communityeventsadded_et1)).setText("");
        form.findViewById(R.id.communityeventsadded_tv1).performClick();
        assertEquals("活动主题不能为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.communityeventsadded_et1)).setText("新年联欢会");
        // Moving the start to the 4th puts it before the deadline on the 5th.
        pickDate(form, R.id.communityeventsadded_ll2, 2027, 0, 4);
        Thread.sleep(1100); // a second tap within a second is refused as a double tap
        form.findViewById(R.id.communityeventsadded_tv1).performClick();
        assertEquals("【活动开始时间】要大于【报名截止时间】！", ShadowToast.getTextOfLatestToast());
        // No row for the title shows neither refusal reached the server.
        assertEquals(null, AppBackend.row("event", "title", "新年联欢会"));
    }

    @Test
    public void signingUpAndCancellingChangeTheCountAndTheButton() throws Exception {
        Activity events = eventList();
        Activity detail = openEvent(events, "小区羽毛球友谊赛");
        // Two pictures and no sign-ups yet for this seeded event.
        assertEquals("已有 0 人参加", text(detail, R.id.communityeventsdetail_tv6));
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.communityeventsdetail_viewPager)).getAdapter().getCount());
        assertEquals("我要参加", text(detail, R.id.communityeventsdetail_tv8));
        detail.findViewById(R.id.communityeventsdetail_ll1).performClick();
        waitForToast("报名成功！");
        // A successful sign-up closes the detail screen.
        assertTrue(detail.isFinishing());
        // The sign-up row for event 1 is stored under uid 1 with the name 张三.
        assertEquals("张三", AppBackend.row("event_attend", "event_id", "1", "uid", "1").get("name"));

        detail = openEvent(events, "小区羽毛球友谊赛");
        // Reopening loads the new count, and the button turns into a cancel.
        assertEquals("已有 1 人参加", text(detail, R.id.communityeventsdetail_tv6));
        assertEquals("不参加了", text(detail, R.id.communityeventsdetail_tv8));
        detail.findViewById(R.id.communityeventsdetail_ll1).performClick();
        waitForToast("取消成功！");
        assertEquals(null, AppBackend.row("event_attend", "event_id", "1", "uid", "1"));
    }

    @Test
    public void aSecondSignUpAndACancelOfAFullEventAreRefused() throws Exception {
        Activity events = eventList();
        // Both screens open before any sign-up, so the second still offers sign-up and its tap
        // reaches the server, which refuses it.
        Activity first = openEvent(events, "小区羽毛球友谊赛");
        Activity second = openEvent(events, "小区羽毛球友谊赛");
        first.findViewById(R.id.communityeventsdetail_ll1).performClick();
        waitForToast("报名成功！");
        second.findViewById(R.id.communityeventsdetail_ll1).performClick();
        waitForToast("您已报名该活动");
        // Exactly one sign-up row remains after the refused second one.
        assertEquals(1, AppBackend.rows("event_attend", "event_id", "1").size());

        Activity full = openEvent(events, "亲子手工课");
        // 亲子手工课 already has one sign-up, shown as 1 人报名 on the list, and its detail reports it as
        // full.
        assertEquals("人数已满", text(full, R.id.communityeventsdetail_tv8));
        full.findViewById(R.id.communityeventsdetail_ll1).performClick();
        // There is either no dialog at all or no showing one, meaning the tap started no send.
        android.app.Dialog sending = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("a full event's tap sends nothing", sending == null || !sending.isShowing());
    }

    @Test
    public void anEventIsShared() throws Exception {
        Activity detail = openEvent(eventList(), "小区羽毛球友谊赛");
        detail.findViewById(R.id.communityeventsdetail_iv1).performClick();
        // ll3 is delete, hidden on an event the user did not publish; ll1 is share.
        View delete = popup().getContentView().findViewById(R.id.pop_ced_more_ll3);
        assertEquals(View.GONE, delete.getVisibility());
        popup().getContentView().findViewById(R.id.pop_ced_more_ll1).performClick();
        waitForToast("分享成功！");
        // The share is stored for event 1 with uid "1".
        assertEquals("1", AppBackend.row("event_share", "event_id", "1").get("uid"));
    }

    @Test
    public void myWaitingEventIsDeletedAndThenAnsweredAsDeleted() throws Exception {
        Activity events = eventList();
        events.findViewById(R.id.communitymatters1_rbt3).performClick();
        waitFor(() -> shows(events, "周末读书会"));
        Activity detail = openEvent(events, "周末读书会");
        // The user's own event hides the sign-up button.
        assertEquals(View.GONE, detail.findViewById(R.id.communityeventsdetail_ll1).getVisibility());
        detail.findViewById(R.id.communityeventsdetail_iv1).performClick();
        popup().getContentView().findViewById(R.id.pop_ced_more_ll3).performClick();
        ((CustomDialogExit) ShadowDialog.getLatestDialog()).getButton2().performClick();
        waitForToast("活动删除成功！");
        assertTrue(detail.isFinishing());

        // Opening the detail by event_id alone, here "6", takes the app to PageBeDeleted and
        // finishes the detail screen it opened.
        Activity again = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), CommunityEventsDetailActivity.class)
                .putExtra("event_id", "6"));
        Activity deleted = AppHost.next(5000);
        assertEquals(PageBeDeleted.class, deleted.getClass());
        assertTrue(again.isFinishing());
    }

    @Test
    public void aPublishedEventCannotBeDeleted() throws Exception {
        // 旧衣物捐赠 sits on the user's own tab, yet the server refuses its delete as already reviewed.
        Activity detail = openEvent(eventList(), "旧衣物捐赠");
        detail.findViewById(R.id.communityeventsdetail_iv1).performClick();
        popup().getContentView().findViewById(R.id.pop_ced_more_ll3).performClick();
        ((CustomDialogExit) ShadowDialog.getLatestDialog()).getButton2().performClick();
        waitForToast("活动已审核，无法删除");
        // Event row 2 is still stored after the refused delete.
        assertNotNull(AppBackend.row("event", "event_id", "2"));
    }
}
