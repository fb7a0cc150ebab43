/*
 * Robolectric tests that drive the app's repair screens end to end against a stub server, and
 * check both what the screens show (toasts, dialogs, list rows, labels) and the rows the server
 * stored, read back through AppBackend. Each test clicks through real activities with helpers from
 * RepairHost and AppHost. AppHost.next waits for the activity the last click started, and waitFor
 * polls a condition until a time limit, because uploads and server answers arrive off the main
 * thread. The static helpers at the bottom seed repairs and statuses by calling the repair handler
 * URL directly, open a repair's detail after logging in, and gather the texts under a view.
 * BitmapUtil.tempSelectBitmap is one static selection list shared by every picture grid, so tests
 * clear it or count on how it grows between screens.
 */
package com.example.wisdomhouse.activity;

import static com.example.wisdomhouse.activity.RepairHost.pickFromAlbum;
import static com.example.wisdomhouse.activity.RepairHost.serviceTile;
import static com.example.wisdomhouse.activity.RepairHost.tapCell;
import static com.example.wisdomhouse.activity.RepairHost.type;
import static com.example.wisdomhouse.activity.RepairHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.PopupWindow;
import org.robolectric.shadows.ShadowActivity;
import android.widget.GridView;
import android.widget.ImageView;
import java.io.File;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;
import com.example.wisdomhouse.dialog.CustomDialog1;
import com.example.wisdomhouse.utils.StaticStateUtils;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import android.widget.ListView;
import com.example.wisdomhouse.AppHost;
import com.example.wisdomhouse.R;
import com.example.wisdomhouse.dialog.CustomDialogCharge;
import com.example.wisdomhouse.utils.BitmapUtil;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.AppBackend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RepairJobsTest {

    /**
     * Runs before every test: the stub server is started and reset to its seeded data, and the
     * shared picture selection is emptied, since it is static and would otherwise carry one test's
     * picks into the next (two picks left over would turn the later size check of 2 into 4).
     */
    @Before
    public void startServer() throws Exception {
        StubServer.start();
        StubServer.reset();
        BitmapUtil.tempSelectBitmap.clear();
    }

    /** Service tab → 快速报修 → 家庭报修: type, house, text and two album pictures, uploaded, then the open tab lists it. */
    @Test
    public void homeRepairIsReportedWithPicturesAndListedAsOpen() throws Exception {
        // Two pictures are put where the album picker looks, before any form opens, so the album
        // pick below has two to choose from.
        RepairHost.placePictures(2);
        // Opens the service tab's tile with this label and returns the activity it started.
        Activity keyRepair = serviceTile("快速报修");
        assertTrue(String.valueOf(keyRepair), keyRepair instanceof KeyRepairActivity);
        keyRepair.findViewById(R.id.keyrepair_btn1).performClick();
        // Waits up to 5000 ms for the activity the button started.
        Activity form = AppHost.next(5000);
        assertTrue(String.valueOf(form), form instanceof HomeRepairActivity1);

        // Cell 1 of the fault-type grid and cell 0 of the house grid; the stored row below shows
        // they give category "2" and house "1".
        tapCell(form, R.id.homerepair_gv1, 1);
        tapCell(form, R.id.homerepair_gv3, 0);
        type(form, R.id.homerepair_et2, "卫生间的电灯开关坏了，请尽快维修");
        pickFromAlbum(form, R.id.homerepair_gv2, 0, 2);
        assertEquals(2, BitmapUtil.tempSelectBitmap.size());

        form.findViewById(R.id.homerepair_btn1).performClick();
        // Submitting opens the charge dialog; its checkbox is ticked before its first button is
        // pressed to go on.
        CustomDialogCharge charge = (CustomDialogCharge) ShadowDialog.getLatestDialog();
        charge.getCheckBox().setChecked(true);
        charge.getButton1().performClick();
        // the pictures go up off the main thread, so the upload dialog stays drawn
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Up to 10000 ms, as the pictures and then the repair each take a round trip to the stub
        // server before the display screen opens.
        Activity display = AppHost.next(10000);
        assertTrue(String.valueOf(display), display instanceof HomeRepairDisplayActivity);
        assertEquals("家庭报修提交成功！", ShadowToast.getTextOfLatestToast());

        // Exactly one row for user 1 shows the submit reached the server once.
        List<Map<String, String>> repairs = AppBackend.rows("repair", "uid", "1");
        assertEquals(1, repairs.size());
        Map<String, String> repair = repairs.get(0);
        assertEquals("1", repair.get("type"));
        assertEquals("2", repair.get("category"));
        assertEquals("1", repair.get("house"));
        assertEquals("28", repair.get("community"));
        // pictures is a comma-joined list of file ids, one per picked picture, so two picks split
        // into two ids.
        assertEquals(2, repair.get("pictures").split(",").length);
        // The first id has a row in the file table, so the picture really went up before the
        // repair named it.
        assertTrue(AppBackend.rows("file", "FileID", repair.get("pictures").split(",")[0]).size() == 1);

        // The open list loads after the screen appears, so the test polls its texts for up to 5000
        // ms.
        waitFor("the open repair's row", () -> AppHost.describe(display).contains("卫生间的电灯开关坏了，请尽快维修"), 5000);
    }

    /** A home repair the server refuses is sent again with the pictures uploaded last, each id once. */
    @Test
    public void aRefusedHomeRepairSentAgainHoldsEachPictureOnce() throws Exception {
        RepairHost.placePictures(2);
        Activity keyRepair = serviceTile("快速报修");
        keyRepair.findViewById(R.id.keyrepair_btn1).performClick();
        Activity form = AppHost.next(5000);
        tapCell(form, R.id.homerepair_gv1, 1);
        tapCell(form, R.id.homerepair_gv3, 0);
        type(form, R.id.homerepair_et2, "卫生间的电灯开关坏了，请尽快维修");
        pickFromAlbum(form, R.id.homerepair_gv2, 0, 2);
        // The test changes this row in place and the server's next check sees it; Status "0" makes
        // the server refuse the repair for this house.
        Map<String, String> relation = AppBackend.row("relation", "uid", "1", "house_id", "1");
        relation.put("Status", "0"); // the house is no longer verified when the repair arrives
        form.findViewById(R.id.homerepair_btn1).performClick();
        CustomDialogCharge charge = (CustomDialogCharge) ShadowDialog.getLatestDialog();
        charge.getCheckBox().setChecked(true);
        charge.getButton1().performClick();
        // The refusal is shown as a toast once the upload and the refused submit have come back.
        waitFor("the refusal", () -> "该房屋不是您已认证的房屋".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // pictures picked after a refusal are what goes next, not with the refused ones
        ShadowToast.reset();
        // A new pick of two pictures after the refusal; the stored repair must hold only these,
        // not these plus the refused ones.
        pickFromAlbum(form, R.id.homerepair_gv2, 0, 2);
        // Keeps more than a second between this submit press and the previous one; the test
        // depends on that gap for the press to be taken.
        Thread.sleep(1100);
        form.findViewById(R.id.homerepair_btn1).performClick();
        // A second refusal with no new pick in between, so the same two pictures go with it.
        waitFor("the second refusal", () -> "该房屋不是您已认证的房屋".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Verifying the house again lets the third press succeed.
        relation.put("Status", "1");
        Thread.sleep(1100);
        form.findViewById(R.id.homerepair_btn1).performClick();
        // A successful report finishes the form, which is what the test waits on.
        waitFor("the repair", form::isFinishing, 10000);
        // Two ids and not equal: the pictures uploaded last appear once each, with nothing left
        // over from the two refused attempts.
        String[] pictures = AppBackend.row("repair", "uid", "1").get("pictures").split(",");
        assertEquals(2, pictures.length);
        assertFalse(pictures[0].equals(pictures[1]));
    }

    /** A refused community repair and a refused repair reply, sent again, hold the pictures uploaded last, each id once. */
    @Test
    public void aRefusedCommunityRepairAndReplySentAgainHoldEachPictureOnce() throws Exception {
        RepairHost.placePictures(2);
        Activity keyRepair = serviceTile("快速报修");
        keyRepair.findViewById(R.id.keyrepair_btn2).performClick();
        Activity form = AppHost.next(5000);
        tapCell(form, R.id.communityrepair_gv1, 2);
        tapCell(form, R.id.communityrepair_gv3, 1);
        type(form, R.id.communityrepair_et2, "三号楼南门的门禁刷卡没有反应");
        Map<String, String> relation = AppBackend.row("relation", "uid", "1", "house_id", "3");
        relation.put("Status", "0"); // the house is no longer verified when the repair arrives
        // Drives the picture grid and the submit button through two refusals that both show this
        // toast.
        RepairHost.refusedTwice(form, R.id.communityrepair_gv2, R.id.communityrepair_btn1, "该房屋不是您已认证的房屋");
        relation.put("Status", "1");
        // With the house verified again the same form is submitted once more and succeeds.
        RepairHost.sentAgain(form, R.id.communityrepair_btn1);
        Map<String, String> repair = AppBackend.row("repair", "uid", "1");
        String[] pictures = repair.get("pictures").split(",");
        assertEquals(2, pictures.length);
        assertFalse(pictures[0].equals(pictures[1]));

        // The detail's reply link opens the reply screen for this repair.
        openDetail(repair.get("repair_id")).findViewById(R.id.homerepairdetails_tv1).performClick();
        Activity reply = AppHost.next(5000);
        type(reply, R.id.homerepairdetailsreply_et1, "师傅明天上午家里有人");
        // Moving the repair to user 2 makes the server answer the reply with 该报修不存在; it is moved
        // back before the last send.
        repair.put("uid", "2"); // the repair is no longer the user's when the reply arrives
        RepairHost.refusedTwice(reply, R.id.homerepairdetailsreply_gv, R.id.homerepairdetailsreply_tv1, "该报修不存在");
        repair.put("uid", "1");
        RepairHost.sentAgain(reply, R.id.homerepairdetailsreply_tv1);
        // The reply row keeps its own picture list, checked the same way as the repair's.
        pictures = AppBackend.row("repair_reply", "repair_id", repair.get("repair_id")).get("pictures").split(",");
        assertEquals(2, pictures.length);
        assertFalse(pictures[0].equals(pictures[1]));
    }

    /** 快速报修 → 小区报修: type, house, text and a camera photo; sent as type 0 without a visit time. */
    @Test
    public void communityRepairIsReportedWithACameraPhoto() throws Exception {
        Activity keyRepair = serviceTile("快速报修");
        keyRepair.findViewById(R.id.keyrepair_btn2).performClick();
        Activity form = AppHost.next(5000);
        assertTrue(String.valueOf(form), form instanceof CommunityRepairActivity1);

        tapCell(form, R.id.communityrepair_gv1, 2);
        tapCell(form, R.id.communityrepair_gv3, 1);
        type(form, R.id.communityrepair_et2, "三号楼南门的门禁刷卡没有反应");
        // Takes a camera photo through cell 0 of the picture grid, adding one entry to the shared
        // selection.
        RepairHost.takePhoto(form, R.id.communityrepair_gv2, 0);
        assertEquals(1, BitmapUtil.tempSelectBitmap.size());
        form.findViewById(R.id.communityrepair_btn1).performClick();
        // the photo goes up off the main thread, so the upload dialog stays drawn
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The upload dialog is still up after 100 ms of main-looper time, since the photo is sent
        // from another thread.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Activity display = AppHost.next(10000);
        assertTrue(String.valueOf(display), display instanceof CommunityRepairDisplayActivity);
        assertEquals("社区报修提交成功！", ShadowToast.getTextOfLatestToast());
        Map<String, String> repair = AppBackend.row("repair", "uid", "1");
        // Community repairs are stored as type "0"; cell 2 of the type grid gives category "13",
        // and cell 1 of the house grid gives house "3" in community "29".
        assertEquals("0", repair.get("type"));
        assertEquals("13", repair.get("category"));
        assertEquals("3", repair.get("house"));
        assertEquals("29", repair.get("community"));
        // The community form has no visit time, so it sends an empty one.
        assertEquals("", repair.get("visit_time"));
        assertEquals(1, AppBackend.rows("file", "FileID", repair.get("pictures")).size());
        waitFor("the open repair's row", () -> AppHost.describe(display).contains("三号楼南门的门禁刷卡没有反应"), 5000);
    }

    /** The system rebuilds each repair form while the camera is in front; the photo lands on the form it built. */
    @Test
    public void aPhotoTakenWhileTheFormIsRebuiltIsKept() throws Exception {
        Activity keyRepair = serviceTile("快速报修");
        keyRepair.findViewById(R.id.keyrepair_btn2).performClick();
        // The final true makes the form be rebuilt while the camera is in front; the photo must
        // still land in the selection.
        RepairHost.takePhoto(AppHost.next(5000), R.id.communityrepair_gv2, 0, true);
        assertEquals(1, BitmapUtil.tempSelectBitmap.size());
        // The service screen is still open, so its home button opens the home form next.
        keyRepair.findViewById(R.id.keyrepair_btn1).performClick();
        RepairHost.takePhoto(AppHost.next(5000), R.id.homerepair_gv2, 1, true);
        // The selection is one static list, so the home form's photo joins the community one,
        // giving 2.
        assertEquals(2, BitmapUtil.tempSelectBitmap.size());
        // Emptied so the reply screen's photo is counted alone.
        BitmapUtil.tempSelectBitmap.clear();
        openDetail(addRepair("1", "客厅插座冒火花很危险的", "")).findViewById(R.id.homerepairdetails_tv1).performClick();
        RepairHost.takePhoto(AppHost.next(5000), R.id.homerepairdetailsreply_gv, 0, true);
        assertEquals(1, BitmapUtil.tempSelectBitmap.size());

        // The older home form, started directly; after its photo the grid holds two cells.
        Activity home = RepairHost.takePhoto(AppHost.open(new Intent(RuntimeEnvironment.getApplication(),
                HomeRepairActivity.class)), R.id.homerepair_gv, 0, true);
        assertEquals(2, ((GridView) home.findViewById(R.id.homerepair_gv)).getAdapter().getCount());
        Activity community = RepairHost.takePhoto(AppHost.open(new Intent(RuntimeEnvironment.getApplication(),
                CommunityRepairActivity.class)), R.id.communityrepair_gv, 0, true);
        assertEquals(2, ((GridView) community.findViewById(R.id.communityrepair_gv)).getAdapter().getCount());
    }

    /** The forms stop at the first missing field the code checks, and a past visit time is refused. */
    @Test
    public void formsRefuseAMissingFieldAndAPastVisitTime() throws Exception {
        Activity keyRepair = serviceTile("快速报修");
        keyRepair.findViewById(R.id.keyrepair_btn1).performClick();
        HomeRepairActivity1 home = (HomeRepairActivity1) AppHost.next(5000);
        // The house is chosen but not the fault type, so the type check speaks first.
        tapCell(home, R.id.homerepair_gv3, 0);
        type(home, R.id.homerepair_et2, "厨房水管漏水严重需要维修");
        home.findViewById(R.id.homerepair_btn1).performClick();
        assertEquals("请选择故障类型！", ShadowToast.getTextOfLatestToast());
        tapCell(home, R.id.homerepair_gv1, 2);
        // Four characters, under the ten the form asks for.
        type(home, R.id.homerepair_et2, "水管漏了");
        Thread.sleep(1100);
        home.findViewById(R.id.homerepair_btn1).performClick();
        assertEquals("内容不少于10个字！", ShadowToast.getTextOfLatestToast());

        // 2020-01-01 09:30 lies before the current time and is refused.
        pickVisitTime(home, 2020, 0, 1, 9, 30);
        assertEquals("所选时间不能比当前时间小", ShadowToast.getTextOfLatestToast());
        // The month is zero-based, so month 11 with day 31, 9 h and 5 min shows as "2027-12-31
        // 09:05:00", zero-padded, with seconds 00.
        pickVisitTime(home, 2027, 11, 31, 9, 5);
        assertEquals("2027-12-31 09:05:00", RepairHost.text(home, R.id.homerepair_tv2));

        // The service screen is still open, so its second button opens the community form.
        keyRepair.findViewById(R.id.keyrepair_btn2).performClick();
        Activity community = AppHost.next(5000);
        // Type chosen but no house, so the check stops at the house.
        tapCell(community, R.id.communityrepair_gv1, 0);
        type(community, R.id.communityrepair_et2, "小区东门的监控探头坏了");
        Thread.sleep(1100);
        community.findViewById(R.id.communityrepair_btn1).performClick();
        assertEquals("请选择房屋！", ShadowToast.getTextOfLatestToast());
        // None of the refused presses reached the server.
        assertTrue(AppBackend.rows("repair").isEmpty());
    }

    /** 我的 → 家庭报修: open tab holds statuses 0, 1, 3 ten a page, the done tab 2 and 4; community repairs stay out. */
    @Test
    public void myRepairsAreSplitIntoOpenAndDoneTabsAndPaged() throws Exception {
        // Eleven home repairs, one more than a page of ten; the reset leaves the repair table
        // empty, so they take ids 1 to 11.
        for (int i = 1; i <= 11; i++) {
            addRepair("1", "家里第" + i + "处需要维修的地方", "");
        }
        // Repairs 2 and 3 get statuses 1 and 3, which stay on the open tab.
        setStatus("2", "1");
        setStatus("3", "3");
        String done = addRepair("1", "阳台的灯已经修好了", "");
        setStatus(done, "2");
        String refused = addRepair("1", "楼上漏水需要邻居配合", "");
        setStatus(refused, "4");
        // A community repair for the same user, which the home lists must leave out.
        addRepair("0", "小区路灯不亮了很久了", "");

        // Opens the 我的 row for home repairs and returns the screen it starts.
        Activity display = RepairHost.mineRow(R.id.minefragmentsecond_ll6);
        assertTrue(String.valueOf(display), display instanceof HomeRepairDisplayActivity);
        // Waits until the open list shows 10 rows; the wrapped adapter is read because the
        // ListView adds header and footer rows around the data.
        ListView open = RepairHost.rows(display, R.id.homerepairunresolved_listview, 10);
        assertEquals(10, ((HeaderViewListAdapter) open.getAdapter()).getWrappedAdapter().getCount());
        assertEquals("处理中", statusLabel(RepairHost.row(open, 9), R.id.hrunresolvedadapter_tv3));
        assertEquals("派单中", statusLabel(RepairHost.row(open, 8), R.id.hrunresolvedadapter_tv3));
        assertEquals("未处理", statusLabel(RepairHost.row(open, 0), R.id.hrunresolvedadapter_tv3));
        // Scrolling to the end asks for the next page, after which the 11th row appears.
        scrollToEnd(open);
        RepairHost.rows(display, R.id.homerepairunresolved_listview, 11);

        // Switches to the done tab, which holds the status 2 and 4 repairs.
        display.findViewById(R.id.homerepairdisplay_bt2).performClick();
        ListView solved = RepairHost.rows(display, R.id.homerepairsolved_listview, 2);
        assertEquals(2, ((HeaderViewListAdapter) solved.getAdapter()).getWrappedAdapter().getCount());
        // The status 4 repair, added later, comes first as 无法处理; the status 2 one follows as 已处理.
        assertEquals("无法处理", statusLabel(RepairHost.row(solved, 0), R.id.homerepairsolvedadapter_tv3));
        assertEquals("已处理", statusLabel(RepairHost.row(solved, 1), R.id.homerepairsolvedadapter_tv3));
    }

    /** A done repair's detail: place, type, pictures shown full screen, the repairer, and a call to him. */
    @Test
    public void repairDetailShowsPicturesAndCallsTheRepairer() throws Exception {
        // Pictures are seeded as the form sends them, with a trailing comma; the detail still
        // shows two pictures.
        String id = addRepair("1", "卧室墙面开裂需要修补一下", "9021,9022,");
        setStatus(id, "2");
        Activity display = RepairHost.mineRow(R.id.minefragmentsecond_ll6);
        display.findViewById(R.id.homerepairdisplay_bt2).performClick();
        ListView solved = RepairHost.rows(display, R.id.homerepairsolved_listview, 1);
        // The first data row sits after the header rows, so its index equals the header count.
        AppHost.tappable(AppHost.shownRow(solved, solved.getHeaderViewsCount()).findViewById(R.id.homerepairsolvedadapter_ll)).performClick();
        Activity detail = AppHost.next(5000);
        assertTrue(String.valueOf(detail), detail instanceof HomeRepairDetailsActivity);
        waitFor("the detail", () -> RepairHost.shown(detail, R.id.homerepairdetails_ll5), 5000);
        assertEquals("已处理", RepairHost.text(detail, R.id.homerepairdetails_tv6));
        assertEquals("电路", RepairHost.text(detail, R.id.homerepairdetails_tv4));
        assertEquals("阳光花园1号楼1单元101", RepairHost.text(detail, R.id.homerepairdetails_tv10));
        assertEquals("王师傅", RepairHost.text(detail, R.id.homerepairdetails_tv7));
        assertTrue(RepairHost.shown(detail, R.id.homerepairdetails_ll1));

        AdapterView<?> pictures = (AdapterView<?>) detail.findViewById(R.id.homerepairdetails_gv1);
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.squareimage_iv).performClick();
        Activity gallery = AppHost.next(5000);
        assertTrue(String.valueOf(gallery), gallery instanceof GalleryActivity1);
        // The gallery is told which picture was tapped: index 1, the second.
        assertEquals(1, gallery.getIntent().getIntExtra("picid_sequence", -1));

        detail.findViewById(R.id.homerepairdetails_iv3).performClick();
        CustomDialog1 call = (CustomDialog1) ShadowDialog.getLatestDialog();
        // Confirming the call dialog starts a phone call to the repairer's number.
        call.getloadingmsgButton().performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13900000028", dial.getDataString());
    }

    /** 更多回复: text and an album picture go up, and the detail shows the reply with its picture. */
    @Test
    public void replyWithTextAndAPictureShowsOnTheDetail() throws Exception {
        // Four pictures are placed so the pick can go over the reply form's limit.
        RepairHost.placePictures(4);
        String id = addRepair("1", "客厅插座冒火花很危险的", "");
        HomeRepairDetailsActivity detail = openDetail(id);
        detail.findViewById(R.id.homerepairdetails_tv1).performClick();
        Activity reply = AppHost.next(5000);
        assertTrue(String.valueOf(reply), reply instanceof HomeRepairDetailsReplyActivity);
        reply.findViewById(R.id.homerepairdetailsreply_tv1).performClick();
        // Sending with no text is refused before anything goes up.
        assertEquals("活动主题不能为空！", ShadowToast.getTextOfLatestToast());

        // Picking four from cell 0 stops at three, with a toast.
        RepairHost.pickFromAlbum(reply, R.id.homerepairdetailsreply_gv, 0, 4);
        assertEquals("超出可选图片数量！", ShadowToast.getTextOfLatestToast());
        assertEquals(3, BitmapUtil.tempSelectBitmap.size());
        type(reply, R.id.homerepairdetailsreply_et1, "师傅明天上午家里有人");
        // More than a second after the earlier press of the same button.
        Thread.sleep(1100);
        reply.findViewById(R.id.homerepairdetailsreply_tv1).performClick();
        // the pictures go up off the main thread, so the upload dialog stays drawn
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Activity again = AppHost.next(10000);
        assertTrue(String.valueOf(again), again instanceof HomeRepairDetailsActivity);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        // The three kept pictures are all stored on the reply row.
        assertEquals(3, AppBackend.row("repair_reply", "repair_id", id).get("pictures").split(",").length);

        // The reply list must show both the text and the user's name, read from every text view in
        // the list.
        waitFor("the reply", () -> RepairHost.shown(again, R.id.homerepairdetails_ll4)
                && textsOf(again.findViewById(R.id.homerepairdetails_lv1)).containsAll(List.of("师傅明天上午家里有人", "张三")), 5000);
    }

    /** The rating is sent once the office has finished; before that the server refuses it, and 0 stars is refused here. */
    @Test
    public void aRepairIsRatedOnceAndOnlyWhenFinished() throws Exception {
        String id = addRepair("1", "卫生间下水道堵了需要疏通", "");
        // Status 1: the repair is not finished, yet the rating area is shown.
        setStatus(id, "1");
        HomeRepairDetailsActivity detail = openDetail(id);
        assertTrue(RepairHost.shown(detail, R.id.homerepairdetails_ll));
        detail.findViewById(R.id.homerepairdetails_btn1).performClick();
        // Zero stars is refused here, without a request.
        assertEquals("请选择评分等级！", ShadowToast.getTextOfLatestToast());
        ((RatingBar) detail.findViewById(R.id.homerepairdetails_ratingbar)).setRating(4);
        detail.findViewById(R.id.homerepairdetails_btn1).performClick();
        // Four stars go to the server, which refuses them while the repair is unfinished; the
        // detail stays open.
        waitFor("the refusal", () -> "报修处理完成后才能评价".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(detail.isFinishing());

        setStatus(id, "2");
        // The repair is finished now, and a fresh detail is opened to rate it.
        detail = openDetail(id);
        ((RatingBar) detail.findViewById(R.id.homerepairdetails_ratingbar)).setRating(4);
        detail.findViewById(R.id.homerepairdetails_btn1).performClick();
        HomeRepairDetailsActivity rated = detail;
        // A successful rating finishes the detail.
        waitFor("the rating", rated::isFinishing, 5000);
        assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("4", AppBackend.row("repair", "repair_id", id).get("score"));

        detail = openDetail(id);
        // Once rated, the detail hides the send button and shows the stored 4 stars on an
        // indicator-only bar.
        assertFalse(RepairHost.shown(detail, R.id.homerepairdetails_btn1));
        assertTrue(((RatingBar) detail.findViewById(R.id.homerepairdetails_ratingbar)).isIndicator());
        assertEquals(4f, ((RatingBar) detail.findViewById(R.id.homerepairdetails_ratingbar)).getRating(), 0f);
    }

    /** Taps the visit time row and picks a date, then a time, in the two pickers it opens. */
    static void pickVisitTime(HomeRepairActivity1 form, int year, int month, int day, int hour, int minute) {
        // Tapping the visit-time row opens the date picker; the date and time callbacks are then
        // called directly with no picker view, as a user's choice would call them.
        form.findViewById(R.id.homerepair_ll1).performClick();
        AppHost.idle();
        form.onDateSet(null, year, month, day);
        AppHost.idle();
        form.onTimeSet(null, hour, minute);
        // Both pickers must be on the fragment manager under these tags by now, since each is
        // dismissed here.
        for (String tag : new String[] {"datepicker", "timepicker"}) {
            ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag(tag)).dismiss();
        }
        AppHost.idle();
    }

    /** 我的 → 小区报修: the tabs, a detail the office could not handle, a text reply back to it, and its rating. */
    @Test
    public void communityRepairsAreFollowedRepliedToAndRated() throws Exception {
        // One open and one refused (status 4) community repair for the same user.
        addRepair("0", "二号楼门口的台阶松动了", "");
        String refused = addRepair("0", "地下车库的积水排不出去", "");
        setStatus(refused, "4");
        Activity display = RepairHost.mineRow(R.id.minefragmentsecond_ll7);
        assertTrue(String.valueOf(display), display instanceof CommunityRepairDisplayActivity);
        // One row on the open tab, and the refused one on the done tab below.
        ListView open = RepairHost.rows(display, R.id.communityrepairunresolved_listview, 1);
        assertEquals(1, ((HeaderViewListAdapter) open.getAdapter()).getWrappedAdapter().getCount());
        display.findViewById(R.id.communityrepairdisplay_bt2).performClick();
        ListView solved = RepairHost.rows(display, R.id.communityrepairsolved_listview, 1);
        // Taps the first data row below any headers to open its detail.
        AppHost.tappable(AppHost.shownRow(solved, solved.getHeaderViewsCount()).findViewById(R.id.communityrepairsolvedadapter_ll)).performClick();
        Activity detail = AppHost.next(5000);
        assertTrue(String.valueOf(detail), detail instanceof CommunityRepairDetailsActivity);
        waitFor("the detail", () -> RepairHost.shown(detail, R.id.communityrepairdetails_ll5), 5000);
        // The status shows as 无法处理, and category 11 as 安防.
        assertEquals("无法处理", RepairHost.text(detail, R.id.communityrepairdetails_tv6));
        assertEquals("安防", RepairHost.text(detail, R.id.communityrepairdetails_tv4));
        assertTrue(RepairHost.shown(detail, R.id.communityrepairdetails_ll1));

        detail.findViewById(R.id.communityrepairdetails_tv1).performClick();
        Activity reply = AppHost.next(5000);
        // The community detail opens the same reply screen and fields as the home detail.
        type(reply, R.id.homerepairdetailsreply_et1, "积水已经影响停车了");
        reply.findViewById(R.id.homerepairdetailsreply_tv1).performClick();
        // After the reply goes up, a new community detail opens and shows it.
        Activity again = AppHost.next(10000);
        assertTrue(String.valueOf(again), again instanceof CommunityRepairDetailsActivity);
        waitFor("the reply", () -> textsOf(again.findViewById(R.id.communityrepairdetails_lv1))
                .contains("积水已经影响停车了"), 5000);

        ((RatingBar) again.findViewById(R.id.communityrepairdetails_ratingbar)).setRating(3);
        again.findViewById(R.id.communityrepairdetails_btn1).performClick();
        waitFor("the rating", again::isFinishing, 5000);
        assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("3", AppBackend.row("repair", "repair_id", refused).get("score"));
    }

    /** Album → 图库 → a folder's pictures picked → the form's cell previews them, and one is deleted from the selection. */
    @Test
    public void photosArePickedByFolderPreviewedAndDeleted() throws Exception {
        // Three pictures in the album folder that shows as Camera below.
        RepairHost.placePictures(3);
        Activity keyRepair = serviceTile("快速报修");
        keyRepair.findViewById(R.id.keyrepair_btn1).performClick();
        Activity form = AppHost.next(5000);
        // Cell 0 of the empty picture grid opens the popup, whose album option starts the album
        // screen.
        tapCell(form, R.id.homerepair_gv2, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.mi_popimage_ll2).performClick();
        Activity album = AppHost.next(5000);
        // Opening the folder list finishes the album screen.
        album.findViewById(R.id.album_tv5).performClick();
        Activity folders = AppHost.next(5000);
        assertTrue(String.valueOf(folders), folders instanceof ImageFileActivity);
        assertTrue(album.isFinishing());
        GridView folderGrid = (GridView) folders.findViewById(R.id.fileGridView);
        // All placed pictures sit in one folder, so the list has one entry.
        assertEquals(1, folderGrid.getAdapter().getCount());
        folderGrid.getAdapter().getView(0, null, folderGrid).performClick();
        Activity photos = AppHost.next(5000);
        assertTrue(String.valueOf(photos), photos instanceof ShowAllPhotoActivity);
        assertEquals("Camera", RepairHost.text(photos, R.id.showallphoto_headtitle));
        GridView photoGrid = (GridView) photos.findViewById(R.id.showallphoto_myGrid);
        assertEquals(3, photoGrid.getAdapter().getCount());
        // Toggling pictures 0 and 2 selects two of the nine allowed.
        photoGrid.getAdapter().getView(0, null, photoGrid).findViewById(R.id.toggle_button).performClick();
        photoGrid.getAdapter().getView(2, null, photoGrid).findViewById(R.id.toggle_button).performClick();
        assertEquals("完成(2/9)", RepairHost.text(photos, R.id.album_tv4));
        // The done button finishes the picture screen; the form is resumed by hand to refresh its
        // grid.
        photos.findViewById(R.id.album_tv4).performClick();
        assertTrue(photos.isFinishing());
        RepairHost.resume(form);
        GridView chosen = (GridView) form.findViewById(R.id.homerepair_gv2);
        // Two chosen pictures make three grid cells.
        assertEquals(3, chosen.getAdapter().getCount());

        // Cell 1 is the second chosen picture, so the preview reads 2/2.
        tapCell(form, R.id.homerepair_gv2, 1);
        Activity preview = AppHost.next(5000);
        assertTrue(String.valueOf(preview), preview instanceof GalleryActivity);
        assertEquals("2/2", RepairHost.text(preview, R.id.gallery_tv4));
        // Deleting it leaves one picture, 1/1, and the form's grid drops to two cells.
        preview.findViewById(R.id.gallery_del).performClick();
        assertEquals("1/1", RepairHost.text(preview, R.id.gallery_tv4));
        preview.findViewById(R.id.gallery_tv1).performClick();
        assertTrue(preview.isFinishing());
        RepairHost.resume(form);
        assertEquals(2, chosen.getAdapter().getCount());
        // The first placed picture is the one left in the selection.
        assertEquals(RepairHost.Pictures.FILES.get(0).getAbsolutePath(), BitmapUtil.tempSelectBitmap.get(0).imagePath);
    }

    /** A detail picture opens full screen at its place and is saved on a long press; one picture alone opens zoomed. */
    @Test
    public void remotePicturesAreShownFullScreenAndSaved() throws Exception {
        String id = addRepair("1", "客厅吊顶有一块掉下来了", "9021,9022,");
        HomeRepairDetailsActivity detail = openDetail(id);
        AdapterView<?> pictures = (AdapterView<?>) detail.findViewById(R.id.homerepairdetails_gv1);
        // Tapping the second remote picture opens the gallery at 2/2.
        pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.squareimage_iv).performClick();
        Activity gallery = AppHost.next(5000);
        assertEquals("2/2", RepairHost.text(gallery, R.id.gallery_tv4));
        // The gallery's pages are read through reflection, as they are a private field.
        List<View> pages = ReflectionHelpers.getField(gallery, "listViews");
        // The second page gets its picture only after the download, so the long press waits for
        // it.
        waitFor("the second picture", () -> ((ImageView) pages.get(1)).getDrawable() != null, 5000);
        pages.get(1).performLongClick();
        // The save option of the long-press popup writes the picture and toasts its path after
        // 图片保存在.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popgalleryimage_ll3).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片保存在"));
        // The path after the prefix names the saved file, which must not be empty.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片保存在".length()));
        assertTrue(saved.length() > 0);

        Intent zoom = new Intent(RuntimeEnvironment.getApplication(), PictureZoomInActivity1.class);
        // A single picture opens zoomed from a full server URL; tapping it closes the screen.
        zoom.putExtra("path", AppBackend.BASE + "Upload/9021.png");
        Activity zoomed = AppHost.open(zoom);
        ImageView picture = (ImageView) zoomed.findViewById(R.id.picturezoomin1_iv);
        waitFor("the zoomed picture", () -> picture.getDrawable() != null, 5000);
        picture.performClick();
        assertTrue(zoomed.isFinishing());
    }

    /** The older forms nothing starts: started, they pick type and house from popups, a gallery picture, a title, and report. */
    @Test
    public void olderRepairFormsReportWhenStarted() throws Exception {
        RepairHost.placePictures(1);
        // The older forms are opened directly, so the test logs in first.
        AppHost.startAndLogIn("13800000001", "abc123");
        Activity home = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), HomeRepairActivity.class));
        // The type row opens a popup list, and row 1 gives category "2"; the house row's popup
        // then takes row 0.
        home.findViewById(R.id.homerepair_tv2).performClick();
        popupRow(1);
        home.findViewById(R.id.homerepair_ll2).performClick();
        popupRow(0);
        tapCell(home, R.id.homerepair_gv, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.mi_popimage_ll2).performClick();
        // The album option starts a pick for result, answered below with content URIs.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // a picture whose provider gives no file path is not taken, and the form stays
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://com.example.cloudfiles/photo/7")));
        assertEquals(1, ((GridView) home.findViewById(R.id.homerepair_gv)).getAdapter().getCount());
        // A media store URI gives a real file, so this picture is taken and uploaded.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
        type(home, R.id.homerepair_et1, "热水器不出热水");
        type(home, R.id.homerepair_et2, "热水器打开后一直不出热水");
        // The charge dialog here has no checkbox step; its first button sends straight away.
        home.findViewById(R.id.homerepair_tv1).performClick();
        ((CustomDialogCharge) ShadowDialog.getLatestDialog()).getButton1().performClick();
        // the picture goes up off the main thread, so the upload dialog stays drawn
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor("the home repair", home::isFinishing, 10000);
        assertEquals("报修提交成功！", ShadowToast.getTextOfLatestToast());
        Map<String, String> repair = AppBackend.row("repair", "title", "热水器不出热水");
        assertEquals("1", repair.get("type"));
        assertEquals("2", repair.get("category"));
        assertEquals(1, AppBackend.rows("file", "FileID", repair.get("pictures")).size());

        Activity community = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), CommunityRepairActivity.class));
        // The community name comes from the user's house, with no choice to make.
        assertEquals("阳光花园", RepairHost.text(community, R.id.communityrepair_tv3));
        community.findViewById(R.id.communityrepair_tv2).performClick();
        // Row 2 of the type popup gives category "13".
        popupRow(2);
        type(community, R.id.communityrepair_et1, "电梯异响");
        type(community, R.id.communityrepair_et2, "一号楼电梯运行时有异响");
        // More than a second after the home form's send press.
        Thread.sleep(1100);
        community.findViewById(R.id.communityrepair_tv1).performClick();
        waitFor("the community repair", community::isFinishing, 10000);
        repair = AppBackend.row("repair", "title", "电梯异响");
        assertEquals("0", repair.get("type"));
        assertEquals("13", repair.get("category"));
        // The older community form reports community "28", the home house's community.
        assertEquals("28", repair.get("community"));
    }

    /** Waits for the latest popup's list and taps its row. */
    static void popupRow(int position) throws Exception {
        // The popup's list gets its adapter only once its rows are loaded, so the tap waits for a
        // showing popup with an adapter.
        waitFor("the popup list", () -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && ((ListView) popup.getContentView()
                    .findViewById(R.id.homerepair_pop_listview)).getAdapter() != null;
        }, 5000);
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.homerepair_pop_listview);
        // Clicks the row with its position used also as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The detail screen as the list opens it (after login), once its answer is shown. */
    static HomeRepairDetailsActivity openDetail(String repairId) throws Exception {
        // Logs in only when needed, so tests may call this several times.
        if (!StaticStateUtils.whetherLogin()) {
            AppHost.startAndLogIn("13800000001", "abc123");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeRepairDetailsActivity.class);
        intent.putExtra("repair_id", repairId);
        HomeRepairDetailsActivity detail = (HomeRepairDetailsActivity) AppHost.open(intent);
        // ll5 is shown once the detail's answer has come back, so the returned screen is filled
        // in.
        waitFor("the detail", () -> RepairHost.shown(detail, R.id.homerepairdetails_ll5), 5000);
        return detail;
    }

    /** Reports a repair for the seeded user's default house as the form sends it; its id. */
    static String addRepair(String type, String content, String pictures) throws Exception {
        // Calls the same handler the form uses; type "1" is sent with category "2" and any other
        // type with "11", and the content is URL-encoded as UTF-8 because it is Chinese text;
        // pictures go as given.
        RepairHost.backend("RepairHandler.ashx?action=addrepair&UserID=1&community=28&house=1&type=" + type
                + "&category=" + ("1".equals(type) ? "2" : "11") + "&content=" + URLEncoder.encode(content, "UTF-8")
                + "&pictures=" + pictures + "&title=&visit_time=");
        // Takes the id of the last row in the repair table, which is the repair just added.
        List<Map<String, String>> repairs = AppBackend.rows("repair");
        return repairs.get(repairs.size() - 1).get("repair_id");
    }

    static void setStatus(String repairId, String status) throws Exception {
        // Sets the office status through the handler, and fails at once unless the answer reports
        // ExecuteResult 1.
        assertTrue(RepairHost.backend("RepairHandler.ashx?action=officestatus&repairid=" + repairId + "&status=" + status)
                .contains("\"ExecuteResult\":\"1\""));
    }

    static String statusLabel(View row, int labelId) {
        return ((TextView) row.findViewById(labelId)).getText().toString();
    }

    /** The list is scrolled to its last row and comes to rest there. */
    static void scrollToEnd(ListView list) {
        // The list's scroll listener is read through reflection, since ListView offers no getter
        // for it.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        int count = list.getAdapter().getCount();
        // Reports the first visible row as 0 and both the visible count and the total as the row
        // count, so the last row counts as on screen; coming to rest then lets the list ask for
        // its next page.
        listener.onScroll(list, 0, count, count);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static List<String> textsOf(View view) {
        // Collects depth first: a view's own text, then its children's in order.
        List<String> texts = new ArrayList<>();
        // Buttons and edit texts are text views too, so their texts are collected as well.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
