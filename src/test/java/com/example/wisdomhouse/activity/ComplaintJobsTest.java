/*
 * Robolectric tests for complaints: filing one from the service tab through its field checks,
 * sending it again after server refusals, keeping a photo across a screen rebuild, the two status
 * tabs of "my complaints", replying with a photo, and rating a handled complaint. Form steps go
 * through `RepairHost` helpers. Complaints the tests do not file through the form are created, and
 * their status set, by calling the complaint handler URLs directly, so a test can start from any
 * status. `BitmapUtil.tempSelectBitmap` is a static list of picked pictures that the form and
 * reply screens use; it is cleared before each test so its counts start from empty.
 */
package com.example.wisdomhouse.activity;

import static com.example.wisdomhouse.activity.RepairHost.serviceTile;
import static com.example.wisdomhouse.activity.RepairHost.shown;
import static com.example.wisdomhouse.activity.RepairHost.tapCell;
import static com.example.wisdomhouse.activity.RepairHost.text;
import static com.example.wisdomhouse.activity.RepairHost.type;
import static com.example.wisdomhouse.activity.RepairHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import com.example.wisdomhouse.AppHost;
import com.example.wisdomhouse.R;
import com.example.wisdomhouse.dialog.CustomDialog1;
import com.example.wisdomhouse.utils.BitmapUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.AppBackend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ComplaintJobsTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        StubServer.reset();
        // The static picture list would otherwise carry pictures from an earlier test into this
        // one's counts.
        BitmapUtil.tempSelectBitmap.clear();
    }

    /** Service tab → 投诉建议: refused while a field the code checks is missing, then filed with two album pictures. */
    @Test
    public void complaintIsFiledWithPicturesAfterTheChecks() throws Exception {
        // Puts two pictures in place for the album pick later in this test.
        RepairHost.placePictures(2);
        Activity form = serviceTile("投诉建议");
        assertTrue(String.valueOf(form), form instanceof ComplaintActivity);
        // The checks run in a fixed order: content first, then category, then house. Each refusal
        // is a toast, and no row is stored until all pass.
        form.findViewById(R.id.complaint_btn1).performClick();
        assertEquals("投诉内容不能为空！", ShadowToast.getTextOfLatestToast());
        type(form, R.id.complaint_et2, "楼道里堆满了杂物无人清理");
        // Waits over a second before the next tap so the submit button does not take it as a
        // repeated tap.
        Thread.sleep(1100);
        form.findViewById(R.id.complaint_btn1).performClick();
        assertEquals("请选择故障类型！", ShadowToast.getTextOfLatestToast());
        // Picks the first category cell. The stored category is "1" for this first cell.
        tapCell(form, R.id.complaint_gv1, 0);
        Thread.sleep(1100);
        form.findViewById(R.id.complaint_btn1).performClick();
        assertEquals("请选择房间住址！", ShadowToast.getTextOfLatestToast());
        assertTrue(AppBackend.rows("complaint").isEmpty());

        tapCell(form, R.id.complaint_gv2, 0);
        // Picks two album pictures into the form's picture grid, starting at grid position 0.
        RepairHost.pickFromAlbum(form, R.id.complaint_gv, 0, 2);
        Thread.sleep(1100);
        form.findViewById(R.id.complaint_btn1).performClick();
        android.app.Dialog upload = ShadowDialog.getLatestDialog(); // the pictures go up off the main thread, so it stays drawn
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(upload.isShowing());
        // Waits up to 10 s, because the pictures are uploaded before the complaint is sent. The
        // form finishes on success.
        waitFor("the complaint", form::isFinishing, 10000);
        assertEquals("投诉提交成功！", ShadowToast.getTextOfLatestToast());
        Map<String, String> complaint = AppBackend.row("complaint", "uid", "1");
        // The house and community come from the seeded resident's default house, 1 in community
        // 28.
        assertEquals("1", complaint.get("category"));
        assertEquals("1", complaint.get("house"));
        assertEquals("28", complaint.get("community"));
        // `pictures` is a comma-separated list of the uploaded file ids, one for each picked
        // picture.
        assertEquals(2, complaint.get("pictures").split(",").length);
    }

    /** A complaint, then a reply on it, the server refuses are sent again with the pictures uploaded last, each id once. */
    @Test
    public void aRefusedComplaintAndReplySentAgainHoldEachPictureOnce() throws Exception {
        RepairHost.placePictures(2);
        Activity form = serviceTile("投诉建议");
        type(form, R.id.complaint_et2, "楼道里堆满了杂物无人清理");
        tapCell(form, R.id.complaint_gv1, 0);
        tapCell(form, R.id.complaint_gv2, 0);
        Map<String, String> relation = AppBackend.row("relation", "uid", "1", "house_id", "1");
        // The backend row is changed in place. Setting Status to "0" makes the server refuse the
        // complaint with its message until the status is set back.
        relation.put("Status", "0"); // the house is no longer verified when the complaint arrives
        // Sets up the refusals with the server message before the status is restored and the
        // complaint is sent again.
        RepairHost.refusedTwice(form, R.id.complaint_gv, R.id.complaint_btn1, "该房屋不是您已认证的房屋");
        relation.put("Status", "1");
        RepairHost.sentAgain(form, R.id.complaint_btn1);
        Map<String, String> complaint = AppBackend.row("complaint", "uid", "1");
        // After the refused attempts and the final send, the stored list holds exactly two
        // distinct ids, so ids from earlier uploads are not added again.
        String[] pictures = complaint.get("pictures").split(",");
        assertEquals(2, pictures.length);
        assertFalse(pictures[0].equals(pictures[1]));

        String id = complaint.get("complaints_id");
        // Opens the new complaint's detail and taps its reply entry, which starts the reply
        // screen.
        openDetail(id).findViewById(R.id.complaintdetails_tv1).performClick();
        Activity reply = AppHost.next(5000);
        type(reply, R.id.complaintdetailsreply_et1, "楼道里的杂物还是没有清理");
        // Removing the complaint row makes the server refuse the reply as a complaint that does
        // not exist. Adding the same map back restores it for the final send.
        AppBackend.table("complaint").remove(complaint); // the complaint is gone when the reply arrives
        RepairHost.refusedTwice(reply, R.id.complaintdetailsreply_gv, R.id.complaintdetailsreply_tv1, "该投诉不存在");
        AppBackend.table("complaint").add(complaint);
        RepairHost.sentAgain(reply, R.id.complaintdetailsreply_tv1);
        pictures = AppBackend.row("complaint_comment", "complaints_id", id).get("pictures").split(",");
        assertEquals(2, pictures.length);
        assertFalse(pictures[0].equals(pictures[1]));
    }

    /** The system rebuilds the complaint form, then the reply screen, while the camera is in front; the photo lands on the screen it built. */
    @Test
    public void aPhotoTakenWhileTheScreenIsRebuiltIsKept() throws Exception {
        // The final `true` makes the screen rebuild while the camera is in front. The returned
        // activity is the rebuilt form, and it holds exactly one picture.
        Activity form = RepairHost.takePhoto(serviceTile("投诉建议"), R.id.complaint_gv, 0, true);
        assertEquals(1, BitmapUtil.tempSelectBitmap.size());
        form.findViewById(R.id.complaint_iv).performClick();
        // Files a complaint through the backend, opens its detail, and goes to the reply screen
        // for a second rebuilt-screen photo.
        openDetail(fileComplaint("垃圾桶满了没有人及时清运", "")).findViewById(R.id.complaintdetails_tv1).performClick();
        RepairHost.takePhoto(AppHost.next(5000), R.id.complaintdetailsreply_gv, 0, true);
        assertEquals(1, BitmapUtil.tempSelectBitmap.size());
    }

    /** 我的 → 投诉: 未处理 shows the open tab, which holds statuses 0, 1 and 3, the done tab 2; a done one's detail shows its handler, who is called. */
    @Test
    public void myComplaintsAreSplitIntoTabsAndTheHandlerIsCalled() throws Exception {
        // The first complaint keeps the status it is filed with. The second is moved to "3", and
        // the third to "2" with two picture ids.
        fileComplaint("小区门口的路灯坏了好几天", "");
        String dispatched = fileComplaint("邻居装修噪音太大影响休息", "");
        setStatus(dispatched, "3");
        String handled = fileComplaint("电梯里的广告屏声音太吵了", "9021,9022,");
        setStatus(handled, "2");

        // Opens "my complaints" from its row on the "mine" tab.
        Activity display = RepairHost.mineRow(R.id.minefragmentsecond_ll5);
        assertTrue(String.valueOf(display), display instanceof ComplaintDisplayActivity);
        ViewPager pages = (ViewPager) display.findViewById(R.id.complaintdisplay_viewpager);
        CommunityInfoJobsTest.tapText(display, "未处理");
        assertEquals(0, pages.getCurrentItem());
        // Waits until the open tab's list has 2 data rows. The count below subtracts the header
        // and footer views from the adapter count.
        ListView open = RepairHost.rows(display, R.id.complaintunresolved_listview, 2);
        assertEquals(2, open.getAdapter().getCount() - open.getHeaderViewsCount() - open.getFooterViewsCount());
        // Row 0 is the complaint set to status 3, shown as dispatching; row 1 is the one left at
        // its filed status, shown as pending.
        assertEquals("派单中", RepairJobsTest.statusLabel(RepairHost.row(open, 0), R.id.complaintunresolvedadapter_tv5));
        assertEquals("待处理", RepairJobsTest.statusLabel(RepairHost.row(open, 1), R.id.complaintunresolvedadapter_tv5));

        CommunityInfoJobsTest.tapText(display, "已处理");
        assertEquals(1, pages.getCurrentItem());
        ListView solved = RepairHost.rows(display, R.id.complaintsolved_listview, 1);
        assertEquals(1, solved.getAdapter().getCount() - solved.getHeaderViewsCount() - solved.getFooterViewsCount());
        // Position 1 is the first data row, because the list's header takes position 0; the view
        // argument is null.
        solved.performItemClick(null, 1, 1);
        Activity detail = AppHost.next(5000);
        assertTrue(String.valueOf(detail), detail instanceof ComplaintDetailsActivity);
        waitFor("the detail", () -> shown(detail, R.id.complaintdetails_ll1), 5000);
        assertEquals("已处理", text(detail, R.id.complaintdetails_tv6));
        assertEquals("王师傅", text(detail, R.id.complaintdetails_tv7));
        assertEquals("阳光花园1号楼1单元101室", text(detail, R.id.complaintdetails_tv10));
        assertTrue(shown(detail, R.id.complaintdetails_ll2));
        // The two picture ids given when the complaint was filed fill the detail's picture grid
        // with two cells.
        assertEquals(2, ((AdapterView<?>) detail.findViewById(R.id.complaintdetails_gv1)).getAdapter().getCount());

        detail.findViewById(R.id.complaintdetails_iv3).performClick();
        ((CustomDialog1) ShadowDialog.getLatestDialog()).getloadingmsgButton().performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13900000028", dial.getDataString());
    }

    /** 回复: an empty reply is refused; text and a camera photo go up, and the detail reloads with them. */
    @Test
    public void replyWithTextAndAPhotoReloadsTheDetail() throws Exception {
        String id = fileComplaint("垃圾桶满了没有人及时清运", "");
        ComplaintDetailsActivity detail = openDetail(id);
        assertTrue(shown(detail, R.id.complaintdetails_tv1));
        detail.findViewById(R.id.complaintdetails_tv1).performClick();
        // The reply screen is started for a result with request code 1000. It is taken from the
        // detail's queue so it can be opened by hand.
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(1000, asked.requestCode);
        // Removes the same start from the application's queue of started activities.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity reply = AppHost.open(asked.intent);
        // Sending with an empty reply is refused by a toast before anything is uploaded.
        reply.findViewById(R.id.complaintdetailsreply_tv1).performClick();
        assertEquals("回复的内容不能为空!", ShadowToast.getTextOfLatestToast());

        RepairHost.takePhoto(reply, R.id.complaintdetailsreply_gv, 0);
        type(reply, R.id.complaintdetailsreply_et1, "今天下午还是没有清运");
        Thread.sleep(1100);
        reply.findViewById(R.id.complaintdetailsreply_tv1).performClick();
        android.app.Dialog upload = ShadowDialog.getLatestDialog(); // the photo goes up off the main thread, so it stays drawn
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(upload.isShowing());
        waitFor("the reply", reply::isFinishing, 10000);
        // The reply screen finishes with result code 1001. Handing that result to the detail makes
        // it reload its replies.
        assertEquals(1001, shadowOf(reply).getResultCode());
        shadowOf(detail).receiveResult(asked.intent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());

        waitFor("the reloaded replies", () -> RepairJobsTest.textsOf(detail.findViewById(R.id.complaintdetails_listview))
                .contains("今天下午还是没有清运"), 5000);
        assertTrue(RepairJobsTest.textsOf(detail.findViewById(R.id.complaintdetails_listview)).contains("张三"));
        // The reply's `pictures` value is a single file id, and exactly one file row has that id.
        assertEquals(1, AppBackend.rows("file", "FileID", AppBackend.row("complaint_comment", "complaints_id", id).get("pictures")).size());
        AdapterView<?> photos = (AdapterView<?>) detail.findViewById(R.id.complaintdetailsadapter_gv);
        assertEquals(1, photos.getAdapter().getCount());
        // Tapping the reply's only photo opens the gallery at "1/1".
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.squareimage_iv).performClick();
        Activity gallery = AppHost.next(5000);
        assertTrue(String.valueOf(gallery), gallery instanceof GalleryActivity1);
        assertEquals("1/1", text(gallery, R.id.gallery_tv4));
    }

    /** The rating shows only once handled; 0 stars is refused by the server, a rating is kept once and then shown read-only. */
    @Test
    public void aHandledComplaintIsRatedOnce() throws Exception {
        String id = fileComplaint("绿化带的树枝挡住了窗户", "");
        setStatus(id, "1");
        // At status 1 the rating section stays hidden; at status 2 it is shown.
        assertFalse(shown(openDetail(id), R.id.complaint_ll1));

        setStatus(id, "2");
        ComplaintDetailsActivity detail = openDetail(id);
        assertTrue(shown(detail, R.id.complaint_ll1));
        // With the rating bar at 0 stars, the server refuses the rating with a toast and the
        // screen stays open.
        detail.findViewById(R.id.complaint_btn1).performClick();
        waitFor("the refusal", () -> "评分应为1到5分".equals(ShadowToast.getTextOfLatestToast()), 5000);
        ((RatingBar) detail.findViewById(R.id.complaint_ratingbar)).setRating(5);
        detail.findViewById(R.id.complaint_btn1).performClick();
        waitFor("the rating", detail::isFinishing, 5000);
        assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("5", AppBackend.row("complaint", "complaints_id", id).get("score"));

        // Opened again after rating, the detail hides the submit button and turns the rating bar
        // into an indicator that cannot be changed.
        detail = openDetail(id);
        assertFalse(shown(detail, R.id.complaint_btn1));
        assertTrue(((RatingBar) detail.findViewById(R.id.complaint_ratingbar)).isIndicator());
    }

    /** The detail screen as a list row opens it (after login), once its answer is shown. */
    static ComplaintDetailsActivity openDetail(String complaintId) throws Exception {
        // Logs in only when no session exists, so a test can open several details in one login.
        if (!StaticStateUtils.whetherLogin()) {
            AppHost.startAndLogIn("13800000001", "abc123");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplaintDetailsActivity.class);
        intent.putExtra("complaints_id", complaintId);
        ComplaintDetailsActivity detail = (ComplaintDetailsActivity) AppHost.open(intent);
        // Returns only once the detail's main section is shown, which happens after the server's
        // answer.
        waitFor("the detail", () -> shown(detail, R.id.complaintdetails_ll1), 5000);
        return detail;
    }

    /** Files a complaint for the seeded user's default house as the form sends it; its id. */
    static String fileComplaint(String content, String pictures) throws Exception {
        // Calls the add handler directly with UserID 1, community 28, category 3 and house 1. The
        // content is URL-encoded as UTF-8, while `pictures` is passed as given, trailing comma
        // included.
        RepairHost.backend("Complaints/ComplaintsHandler.ashx?action=addmy&UserID=1&community=28&category=3&title=&content="
                + URLEncoder.encode(content, "UTF-8") + "&house=1&pictures=" + pictures);
        List<Map<String, String>> complaints = AppBackend.rows("complaint");
        // The id of the last complaint row, taken to be the one just added.
        return complaints.get(complaints.size() - 1).get("complaints_id");
    }

    static void setStatus(String complaintId, String status) throws Exception {
        // Sets the complaint's status through the office-status handler and asserts that the reply
        // reports ExecuteResult "1".
        assertTrue(RepairHost.backend("Complaints/ComplaintsHandler.ashx?action=officestatus&complaints=" + complaintId
                + "&status=" + status).contains("\"ExecuteResult\":\"1\""));
    }
}
