/*
 * Runs the older square screens under Robolectric against the stub server. Each test logs a user
 * in, hosts SquareFragment1 or SquareFragment in a bare FragmentActivity, and drives topic
 * details, comments, replies, deletes, releases and the logged-out prompt. Checks read the
 * screens' text and the stub backend's tables through AppBackend. Each test first starts and
 * resets the server and empties the shared list of picked pictures. Most waits combine waitFor,
 * which advances the main looper in 50 ms steps for up to 8 s, with shows, which searches the view
 * tree for an exact text.
 */
package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.example.wisdomhouse.AppHost;
import com.example.wisdomhouse.R;
import com.example.wisdomhouse.dialog.CustomDialogExit;
import com.example.wisdomhouse.fragment.SquareFragment1;
import com.example.wisdomhouse.fragment.SquareFragment;
import com.example.wisdomhouse.utils.BitmapUtil;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.AppBackend;
import stubserver.StubServer;

/** The older square screens, which nothing in the app starts, run when started. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LegacySquareTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        StubServer.reset();
        // tempSelectBitmap is static and outlives a test, so clearing it keeps pictures picked in
        // one test out of the next test's counts.
        BitmapUtil.tempSelectBitmap.clear();
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            // Advancing the looper's clock as well as sleeping lets both delayed posts and
            // background replies come through between checks.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Logs 张三 in and waits for the house check after login, which the square screens read; returns the main screen. */
    static Activity logIn() throws Exception {
        Activity main = AppHost.startAndLogIn("13800000001", "abc123");
        waitFor(AppHost::houseVerified);
        return main;
    }

    /** A plain host screen showing the fragment, as the old main screen's tab did. */
    static FragmentActivity host(Fragment fragment) {
        // setup() takes the bare activity through create, start and resume, so the fragment added
        // next is attached to a live screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // commit() only schedules the transaction, so idling is what actually adds the fragment
        // and runs its first loading.
        AppHost.idle();
        return host;
    }

    /** The first view under root that shows the text. */
    static View shows(View root, String text) {
        // The search is depth-first, and a match must equal the whole text; a matching TextView is
        // returned before any of its children are searched.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shows(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means that no view in this subtree shows the text.
        return null;
    }

    static boolean shown(Activity screen, String text) {
        // Searching from the decor view covers everything in the activity's window, not only its
        // content view.
        return shows(screen.getWindow().getDecorView(), text) != null;
    }

    static String text(Activity screen, int id) {
        // This throws if the id is not found or the view is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void oldDetailCommentsRepliesDeletesAndThenReportsTheTopicDeleted() throws Exception {
        logIn();
        FragmentActivity square = host(new SquareFragment1());
        // The wait holds until the seeded topic appears in the loaded list.
        waitFor(() -> shown(square, "今天小区的银杏叶真好看"));
        AppHost.tappable(square.findViewById(R.id.scdynamicadapter_ll1)).performClick();
        Activity detail = AppHost.next(5000);
        assertTrue(String.valueOf(detail), detail instanceof SquareDynamicDetailActivity);
        // The comment count in this label confirms that the detail has loaded, with two comments.
        waitFor(() -> text(detail, R.id.squaredynamicdetail_tv4).equals("评论(2)"));
        assertEquals("今天小区的银杏叶真好看", text(detail, R.id.squaredynamicdetail_et1));
        // The delete icon is visible here because the logged-in user owns this topic; the test for
        // another user's topic expects it to be gone.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.squaredynamicdetail_iv1).getVisibility());

        ((EditText) detail.findViewById(R.id.squaredynamicdetail_et2)).setText("银杏叶黄了");
        detail.findViewById(R.id.squaredynamicdetail_tv5).performClick();
        // Each answer gives the comment list a new adapter: wait until its rows are laid out again.
        ViewGroup comments = (ViewGroup) detail.findViewById(R.id.squaredynamicdetail_listview);
        waitFor(() -> text(detail, R.id.squaredynamicdetail_tv4).equals("评论(3)") && comments.getChildCount() == 3);

        // A tap on 李四's comment makes the next one a reply to it.
        comments.getChildAt(0).performClick();
        // The hint names the comment's author, which shows that the next send will be a reply.
        assertEquals("回复：李四", ((EditText) detail.findViewById(R.id.squaredynamicdetail_et2)).getHint().toString());
        ((EditText) detail.findViewById(R.id.squaredynamicdetail_et2)).setText("周末去拍照");
        Thread.sleep(1100);
        detail.findViewById(R.id.squaredynamicdetail_tv5).performClick();
        waitFor(() -> text(detail, R.id.squaredynamicdetail_tv4).equals("评论(4)") && comments.getChildCount() == 4);
        // The reply is checked on the server side: its stored row names the author of the comment
        // it answers.
        Map<String, String> reply = AppBackend.rows("topic_comment", "content", "周末去拍照").get(0);
        assertEquals("李四", reply.get("to_comment_name"));

        // A long press on my own comment deletes it.
        comments.getChildAt(2).performLongClick();
        // The delete confirmation is a popup window, found as the application's latest one.
        PopupWindow confirm = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.pop1_sdd_ll1).performClick();
        // The count dropping back to 3 confirms that the server deleted the comment.
        waitFor(() -> text(detail, R.id.squaredynamicdetail_tv4).equals("评论(3)"));

        // Delete the topic: the page closes, and opening it again shows it was deleted.
        detail.findViewById(R.id.squaredynamicdetail_iv1).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_sdd_ll1).performClick();
        ((CustomDialogExit) ShadowDialog.getLatestDialog()).getButton2().performClick();
        waitFor(detail::isFinishing);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // Opening the same intent again routes to PageBeDeleted, because the topic no longer
        // exists.
        AppHost.open(detail.getIntent());
        assertEquals(PageBeDeleted.class, AppHost.next(5000).getClass());
    }

    @Test
    public void someoneElsesTopicOffersNoDelete() throws Exception {
        logIn();
        // Both extras point at a topic owned by user 2, which is not the logged-in user.
        Intent other = new Intent(RuntimeEnvironment.getApplication(), SquareDynamicDetailActivity.class)
                .putExtra("uid", "2").putExtra("topic_id", "2");
        Activity detail = AppHost.open(other);
        waitFor(() -> text(detail, R.id.squaredynamicdetail_et1).equals("九成新婴儿车转让，价格面议"));
        // For a topic that is not the user's own, the delete icon is GONE rather than just hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.squaredynamicdetail_iv1).getVisibility());
    }

    @Test
    public void oldReleasePostsToTheOldBoardAndMyTopicsListIt() throws Exception {
        logIn();
        FragmentActivity square = host(new SquareFragment1());
        waitFor(() -> shown(square, "今天小区的银杏叶真好看"));
        square.findViewById(R.id.square_iv5).performClick();
        Activity release = AppHost.next(5000);
        assertTrue(String.valueOf(release), release instanceof SquareDynamicReleaseActivity);
        ((EditText) release.findViewById(R.id.squaredynamicrelease_et1)).setText("旧版广场的新动态");
        release.findViewById(R.id.squaredynamicrelease_tv).performClick();
        // The release screen finishes itself once the server accepts the post.
        waitFor(release::isFinishing);

        // The old board (type 0) lists it, and so does 我的动态.
        FragmentActivity again = host(new SquareFragment1());
        waitFor(() -> shown(again, "旧版广场的新动态"));
        // The square_rbt1 button switches the board to the user's own topics, which include both
        // the new post and an older one.
        again.findViewById(R.id.square_rbt1).performClick();
        AppHost.idle();
        waitFor(() -> shown(again, "旧版广场的新动态") && shown(again, "谁家有梯子借用一下？"));
    }

    /** A release the server refuses is sent again: the pictures picked last go, each id once. */
    @Test
    public void aRefusedReleaseSentAgainHoldsTheLastPickedPicturesOnce() throws Exception {
        RepairHost.placePictures(2);
        logIn();
        FragmentActivity square = host(new SquareFragment1());
        waitFor(() -> shown(square, "今天小区的银杏叶真好看"));
        square.findViewById(R.id.square_iv5).performClick();
        Activity release = AppHost.next(5000);
        ((EditText) release.findViewById(R.id.squaredynamicrelease_et1)).setText("两张照片的新动态");
        Map<String, String> community = AppBackend.row("community", "community_id", "28");
        // Removing community 28 from the backend makes the server refuse the release with the
        // message checked next.
        AppBackend.table("community").remove(community);
        RepairHost.refusedTwice(release, R.id.squaredynamicrelease_gv, R.id.squaredynamicrelease_tv, "小区不存在");
        // The community is restored before the second send, so that send is accepted.
        AppBackend.table("community").add(community);
        RepairHost.sentAgain(release, R.id.squaredynamicrelease_tv);
        Map<String, String> topic = AppBackend.row("topic", "content", "两张照片的新动态");
        // Exactly two picture rows show that the two pictures were sent once each, despite the
        // refused attempts.
        assertEquals(2, AppBackend.rows("topic_picture", "topic_id", topic.get("topic_id")).size());
    }

    /** The system rebuilds the square's post screen and the old release screen while the camera is in front; the photo is kept. */
    @Test
    public void aPhotoTakenWhileThePostScreenIsRebuiltIsKept() throws Exception {
        Activity main = logIn();
        main.findViewById(R.id.tab_rb_d).performClick();
        // The add button exists only after the square tab's fragment has loaded, so the tap waits
        // for it.
        waitFor(() -> main.findViewById(R.id.square_second_add_iv) != null);
        main.findViewById(R.id.square_second_add_iv).performClick();
        RepairHost.takePhoto(AppHost.next(5000), R.id.noScrollgridview_Addsquaresecond, 0, true);
        assertEquals(1, BitmapUtil.tempSelectBitmap.size());
        // Clearing the list here means the next count measures only the photo taken on the old
        // release screen.
        BitmapUtil.tempSelectBitmap.clear();
        FragmentActivity square = host(new SquareFragment1());
        waitFor(() -> shown(square, "今天小区的银杏叶真好看"));
        square.findViewById(R.id.square_iv5).performClick();
        RepairHost.takePhoto(AppHost.next(5000), R.id.squaredynamicrelease_gv, 0, true);
        assertEquals(1, BitmapUtil.tempSelectBitmap.size());
    }

    @Test
    public void oldSquaresAskALoggedOutUserToLogIn() throws Exception {
        AppHost.launch();
        AppHost.next(5000); // the launcher's own next screen (the guide), left open, so the next ones are the taps'
        FragmentActivity square1 = host(new SquareFragment1());
        // With no user logged in, the board's login button leads to LoginActivity.
        square1.findViewById(R.id.squarelogin_btn).performClick();
        assertEquals(LoginActivity.class, AppHost.next(5000).getClass());
        // The same check is then run on the other fragment.
        FragmentActivity square = host(new SquareFragment());
        square.findViewById(R.id.squarelogin_btn).performClick();
        assertEquals(LoginActivity.class, AppHost.next(5000).getClass());
    }

    @Test
    public void withNoTopicsTheOldBoardShowsItsNoDataPageWhichSwitchesToMyTopics() throws Exception {
        logIn();
        FragmentActivity square = host(new SquareFragment());
        waitFor(() -> shown(square, "今天小区的银杏叶真好看"));

        // No topic on the old board (types 0 and 1); 张三's help topic stays his.
        AppBackend.table("topic").removeIf(topic -> topic.get("type").equals("1"));
        FragmentActivity empty = host(new SquareFragment1());
        // The no-data page shows up as the switch button without the topic list view, and the test
        // waits for that state.
        waitFor(() -> empty.findViewById(R.id.square_rbt1) != null && empty.findViewById(R.id.squarecommunitydynamic_lv) == null);
        // The community's name still appears on the no-data page.
        assertTrue(shown(empty, "阳光花园"));
        empty.findViewById(R.id.square_rbt1).performClick();
        AppHost.idle();
        waitFor(() -> shown(empty, "谁家有梯子借用一下？"));
        // A tap on this view in the user's topic row leads to the release screen.
        empty.findViewById(R.id.smdynamicadapter_iv1).performClick();
        assertEquals(SquareDynamicReleaseActivity.class, AppHost.next(5000).getClass());
    }
}
