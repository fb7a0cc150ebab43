/*
 * Runs the app's neighbourhood-square tab end to end under Robolectric against the local
 * StubServer. The tests tap its board buttons, rows, popups and dialogs the way a user would, then
 * check what the pager's page on show displays. Server replies arrive off the main thread, so
 * every check after an action goes through waitFor, which keeps running main-looper work and
 * sleeping until its condition holds or eight seconds pass. The helpers build on each other:
 * current finds the page on show, texts flattens the visible text under a view, row picks the list
 * row holding a text, and tabTexts joins current and texts. Some tests also change backend rows
 * through AppBackend or the static picture list in BitmapUtil.
 */
package com.example.wisdomhouse.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import com.example.wisdomhouse.AppHost;
import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.AddSquareDynamicActivitySecond;
import com.example.wisdomhouse.activity.LoginActivity;
import com.example.wisdomhouse.activity.RepairHost;
import com.example.wisdomhouse.dialog.CustomDialogExit;
import com.example.wisdomhouse.utils.BitmapUtil;
import com.example.wisdomhouse.utils.ImageItem;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import stubserver.AppBackend;
import stubserver.StubServer;

/** The neighbourhood square from the app's start (a tall screen, so every row is laid out). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SquareJobsTest {

    /**
     * Runs before every test, so StubServer.reset always comes before a test's own AppBackend
     * changes and before its openSquare.
     */
    @Before
    public void startServer() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    /**
     * Polls the condition until it holds. Each round runs the main-looper tasks due in the next 50
     * ms of looper time, then sleeps 50 ms of real time, so work posted by background threads such
     * as network callbacks can reach the UI. The condition is checked before any idling, so one
     * that already holds returns at once. An exception it throws, such as the AssertionError from
     * row, ends the wait at once instead of being retried. After 8000 ms of wall-clock time the
     * wait fails.
     */
    static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            // Both steps are needed: idling alone gives other threads no time to deliver, and
            // sleeping alone leaves their posted results unrun on the main looper.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Logs 张三 in and, once the house check after login found the house verified, opens the square tab. */
    static Activity openSquare() throws Exception {
        Activity main = AppHost.startAndLogIn("13800000001", "abc123");
        waitFor(AppHost::houseVerified);
        main.findViewById(R.id.tab_rb_d).performClick();
        // The pager existing is not enough, so the check also needs a known neighbour topic on the
        // page on show; this way the first board's list has loaded before any test taps it.
        waitFor(() -> main.findViewById(R.id.id_stickynavlayout_viewpager) != null && tabTexts(main).contains("今天小区的银杏叶真好看"));
        return main;
    }

    /** The page of the square's sub-tab on show (the pager's child at its scroll position). */
    static View current(Activity main) {
        // ViewPager lays its pages side by side, so the page on show is the child whose left edge
        // equals the pager's horizontal scroll; for example, scrollX 0 picks the first page. When
        // no child lines up, as during a scroll or before layout, this returns null. texts turns
        // null into an empty list, but callers that call findViewById on the result must check for
        // null themselves, as two of the waits below do.
        ViewPager pager = (ViewPager) main.findViewById(R.id.id_stickynavlayout_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Collects, depth first, the non-empty text of the view and then of each descendant; EditTexts
     * and buttons count because they are TextViews. A view that is not VISIBLE is skipped with its
     * whole subtree, but the ancestors of the starting view are not checked. A null view gives an
     * empty list.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view != null && view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** The row of the sub-tab's list that shows the text. */
    static View row(View tab, String text) {
        // Only rows the ListView has laid out as children are searched, not every adapter item, so
        // a row outside the laid-out area is not found. When nothing matches, the thrown message
        // lists all the list's texts.
        ListView list = (ListView) tab.findViewById(R.id.id_stickynavlayout_innerscrollview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + ": " + texts(list));
    }

    static List<String> tabTexts(Activity main) {
        return texts(current(main));
    }

    @Test
    public void browseTheFourBoardsOfTheSquare() throws Exception {
        Activity main = openSquare();
        // Each bind of a row gives its comment list and picture grid new adapters: wait until both are filled.
        Supplier<ViewGroup> pictures = () -> (ViewGroup) row(current(main), "今天小区的银杏叶真好看")
                .findViewById(R.id.adapter_square_neighbour_content_lv1);
        // The wait needs both the other neighbour's reply under the topic and more than one
        // picture in its grid, because both adapters are filled after the row is bound.
        waitFor(() -> tabTexts(main).contains("李四回复: 真的很美") && pictures.get().getChildCount() > 1);
        // The first board lists neighbour topics only, so the market topic must be absent.
        assertFalse(tabTexts(main).contains("九成新婴儿车转让，价格面议"));
        // Its second picture opens the picture viewer there.
        pictures.get().getChildAt(1).findViewById(R.id.squareimage_iv).performClick();
        Activity viewer = AppHost.next(5000);
        // The viewer's counter reads position over total, so tapping the second of two pictures
        // expects "2/2".
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.gallery_tv4)).getText().toString());

        // Each board button reloads the page on show: the market board shows the market topic and
        // drops the neighbour one.
        main.findViewById(R.id.ck_tv_secondary_market).performClick();
        waitFor(() -> tabTexts(main).contains("九成新婴儿车转让，价格面议"));
        assertFalse(tabTexts(main).contains("今天小区的银杏叶真好看"));

        main.findViewById(R.id.ck_tv_neighbor_Mutual).performClick();
        // On the mutual-help board a topic is shown together with its reply line, and both must
        // appear.
        waitFor(() -> tabTexts(main).containsAll(List.of("谁家有梯子借用一下？", "李四回复: 我家有，来拿吧")));

        // @与我相关: the user's own topics on every board, and none of the others'.
        main.findViewById(R.id.ck_tv_related_to_me).performClick();
        waitFor(() -> tabTexts(main).containsAll(List.of("谁家有梯子借用一下？", "今天小区的银杏叶真好看")));
        assertFalse(tabTexts(main).contains("九成新婴儿车转让，价格面议"));
    }

    @Test
    public void postATopicWithAFaceAndPhotosShowsOnItsBoardAndTheHomeTab() throws Exception {
        Activity main = openSquare();
        // The add button opens the post screen; the assert message prints whatever activity was
        // actually started.
        main.findViewById(R.id.square_second_add_iv).performClick();
        Activity post = AppHost.next(5000);
        assertTrue(String.valueOf(post), post instanceof AddSquareDynamicActivitySecond);

        EditText content = (EditText) post.findViewById(R.id.edit_Addsquaresecond_content);
        content.setText("楼下花开了");
        post.findViewById(R.id.btn_to_face).performClick();
        ViewPager faces = (ViewPager) post.findViewById(R.id.msg_face_gv);
        // instantiateItem builds page 0 of the face pager directly, which gives its GridView
        // without scrolling. Clicking position 0 with no view picks the first face, which the
        // later checks show is stored as a bracketed text token.
        GridView firstPage = (GridView) faces.getAdapter().instantiateItem(faces, 0);
        firstPage.performItemClick(null, 0, 0);
        // Two photos as the album picker leaves them for the post screen (sent as "a,b,").
        for (int i = 0; i < 2; i++) {
            ImageItem photo = new ImageItem();
            photo.setBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
            // tempSelectBitmap is a static list, so these pictures outlive this activity; the
            // refused-post test clears it before use.
            BitmapUtil.tempSelectBitmap.add(photo);
        }

        post.findViewById(R.id.bt_Addsquaresecond_introduce).performClick();
        AppHost.idle();
        // Without a chosen board the send is refused with a toast and the post screen stays open.
        assertEquals("请选择发布版块哦！", ShadowToast.getTextOfLatestToast());
        post.findViewById(R.id.ck_tv_Addsquaresecond_communityshare).performClick();
        Thread.sleep(1100);
        post.findViewById(R.id.bt_Addsquaresecond_introduce).performClick();
        android.app.Dialog upload = ShadowDialog.getLatestDialog(); // the photos go up off the main thread, so it stays drawn
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(upload.isShowing());
        waitFor(post::isFinishing);
        // A successful post finishes the post screen and leaves the shared picture list empty.
        assertTrue(BitmapUtil.tempSelectBitmap.isEmpty());

        // Back on the square, the neighbour board reloads with the post, its photos in the first
        // picture row; @与我相关 draws its face from the stored "[1f414]" text.
        main.findViewById(R.id.ck_tv_community_neighbor).performClick();
        // The face token is appended to the typed content, so the neighbour board shows the raw
        // token text.
        waitFor(() -> tabTexts(main).contains("楼下花开了[1f414]"));
        View row = row(current(main), "楼下花开了[1f414]");
        // The new row's picture grid holds exactly the two photos sent.
        assertEquals(2, ((AdapterView<?>) row.findViewById(R.id.adapter_square_neighbour_content_lv1)).getAdapter().getCount());
        main.findViewById(R.id.ck_tv_related_to_me).performClick();
        waitFor(() -> tabTexts(main).contains("楼下花开了[1f414]"));
        Spanned shown = (Spanned) ((TextView) row(current(main), "楼下花开了[1f414]")
                .findViewById(R.id.adapter_square_aboutme_content_tv)).getText();
        // About-me draws the token as one ImageSpan whose source is the token without its
        // brackets.
        ImageSpan[] drawn = shown.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(1, drawn.length);
        assertEquals("1f414", drawn[0].getSource());

        main.findViewById(R.id.tab_rb_a).performClick();
        // tab_rb_a is the home tab, which lists the new topic as well.
        waitFor(() -> AppHost.describe(main).contains("楼下花开了[1f414]"));
    }

    /** Pictures picked after a refused post replace the refused ones; sent again without new ones, the post holds the last two once. */
    @Test
    public void aRefusedPostSentAgainHoldsTheLastPickedPicturesOnce() throws Exception {
        // tempSelectBitmap is static, so pictures left by another test in this JVM are cleared
        // first.
        BitmapUtil.tempSelectBitmap.clear();
        RepairHost.placePictures(2);
        Activity main = openSquare();
        main.findViewById(R.id.square_second_add_iv).performClick();
        Activity post = AppHost.next(5000);
        ((EditText) post.findViewById(R.id.edit_Addsquaresecond_content)).setText("两张照片的新帖子");
        post.findViewById(R.id.ck_tv_Addsquaresecond_communityshare).performClick();
        // The community row is kept in a variable so that the same map can be put back after the
        // refused sends, letting the final send succeed.
        Map<String, String> community = AppBackend.row("community", "community_id", "28");
        AppBackend.table("community").remove(community);
        RepairHost.refusedTwice(post, R.id.noScrollgridview_Addsquaresecond, R.id.bt_Addsquaresecond_introduce, "小区不存在");
        AppBackend.table("community").add(community);
        RepairHost.sentAgain(post, R.id.bt_Addsquaresecond_introduce);
        Map<String, String> topic = AppBackend.row("topic", "content", "两张照片的新帖子");
        // Exactly two picture rows: the last two picked, neither added on top of the refused ones
        // nor stored twice.
        assertEquals(2, AppBackend.rows("topic_picture", "topic_id", topic.get("topic_id")).size());
    }

    /** Types into the comment box the row's tap opened and sends it. */
    static void send(String text) {
        // Takes the popup most recently shown in the application, so send must follow the tap that
        // opened the comment box.
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.edit_pop_square_input)).setText(text);
        pop.getContentView().findViewById(R.id.bt_pop_square_input).performClick();
    }

    static AdapterView<?> comments(Activity main, String topic) {
        return (AdapterView<?>) row(current(main), topic).findViewById(R.id.adapter_square_neighbour_comment_lv);
    }

    @Test
    public void favourCommentReplyAndDeleteMyCommentOnANeighbourTopic() throws Exception {
        Activity main = openSquare();
        String topic = "今天小区的银杏叶真好看";
        row(current(main), topic).findViewById(R.id.adapter_square_neighbour_like).performClick();
        // One tap is expected to bring the favour count to 6.
        waitFor(() -> ((TextView) row(current(main), topic).findViewById(R.id.adapter_square_neighbour_like_tv))
                .getText().toString().equals("6"));
        // A user favours a topic once: the second tap is refused and the count stays.
        row(current(main), topic).findViewById(R.id.adapter_square_neighbour_like).performClick();
        waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("6", ((TextView) row(current(main), topic).findViewById(R.id.adapter_square_neighbour_like_tv)).getText().toString());

        // Tapping the row's comment box opens the input popup that send fills.
        row(current(main), topic).findViewById(R.id.adapter_square_neighbour_comment_et).performClick();
        send("去年也这么美");
        waitFor(() -> tabTexts(main).contains("张三回复: 去年也这么美"));
        // The count reads 3 after this comment. The reply adds one and the deletion removes one,
        // so the last check expects 3 again.
        assertEquals("3", ((TextView) row(current(main), topic).findViewById(R.id.adapter_square_neighbour_comment_tv)).getText().toString());

        // Tapping 李四's comment replies to it.
        comments(main, topic).performItemClick(null, 0, 0);
        send("明天一起去拍照");
        waitFor(() -> tabTexts(main).contains("张三回复李四: 明天一起去拍照"));

        // Tapping my own comment offers to delete it.
        comments(main, topic).performItemClick(null, 2, 2);
        CustomDialogExit confirm =
                (CustomDialogExit) ShadowDialog.getLatestDialog();
        confirm.getButton2().performClick();
        // Both conditions are needed: the deleted comment is gone, and the reply made in the
        // meantime is kept.
        waitFor(() -> {
            List<String> texts = tabTexts(main);
            return !texts.contains("张三回复: 去年也这么美") && texts.contains("张三回复李四: 明天一起去拍照");
        });
        assertEquals("3", ((TextView) row(current(main), topic).findViewById(R.id.adapter_square_neighbour_comment_tv)).getText().toString());
    }

    @Test
    public void deleteMyTopicAndShareOneFromAboutMe() throws Exception {
        Activity main = openSquare();
        main.findViewById(R.id.ck_tv_related_to_me).performClick();
        waitFor(() -> tabTexts(main).contains("谁家有梯子借用一下？"));

        AppHost.tappable(row(current(main), "谁家有梯子借用一下？").findViewById(R.id.adapter_square_aboutme_delete_rl)).performClick();
        ((CustomDialogExit) ShadowDialog.getLatestDialog())
                .getButton2().performClick();
        // A successful delete shows this toast, and the topic must then leave the about-me list.
        waitFor(() -> "动态删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(tabTexts(main).contains("谁家有梯子借用一下？"));
        // The mutual board now has nothing to list, which shows as the list's adapter class name.
        // Every step is null-checked because the page, the list and the adapter may not exist yet.
        main.findViewById(R.id.ck_tv_neighbor_Mutual).performClick();
        waitFor(() -> current(main) != null && current(main).findViewById(R.id.id_stickynavlayout_innerscrollview) != null
                && ((ListView) current(main).findViewById(R.id.id_stickynavlayout_innerscrollview)).getAdapter() != null
                && ((ListView) current(main).findViewById(R.id.id_stickynavlayout_innerscrollview)).getAdapter()
                        .getClass().getSimpleName().equals("EmptyLayoutAdapterSecond"));

        // Share: the board lists the platforms; the sharing stand-in reports the share done.
        main.findViewById(R.id.ck_tv_related_to_me).performClick();
        waitFor(() -> tabTexts(main).contains("今天小区的银杏叶真好看"));
        AppHost.tappable(row(current(main), "今天小区的银杏叶真好看").findViewById(R.id.adapter_square_aboutme_share_rl)).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // Picking the first platform is expected to end in a toast that names it.
        Shadows.shadowOf(board).clickOnItem(0);
        waitFor(() -> "WEIXIN 分享成功啦".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aBoardPagesByFiveUntilItsTotalThenSaysThatIsAll() throws Exception {
        // Adds six more market topics for community 28 from another user, each with its own
        // content and hour. The board then expects seven in total.
        for (int i = 1; i <= 6; i++) {
            AppBackend.insert("topic", "topic_id", "community", "28", "uid", "2", "realname", "李四", "sex", "0",
                    "path", "", "content", "闲置物品" + i, "create_time", "2026-12-13 0" + i + ":00:00",
                    "comment_count", "0", "favour_count", "0", "is_top", "0", "is_first", "0", "type", "2");
        }
        Activity main = openSquare();
        main.findViewById(R.id.ck_tv_secondary_market).performClick();
        waitFor(() -> tabTexts(main).contains("闲置物品6"));
        ListView list = (ListView) current(main).findViewById(R.id.id_stickynavlayout_innerscrollview);
        // The first page holds five topics.
        assertEquals(5, list.getAdapter().getCount());

        // Scrolled to its last row, the list asks for the next page, then tells the end.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // Row index 4 is the last of the five loaded. The idle state then asks for page two, which
        // holds the remaining two topics: 5 + 2 = 7.
        list.setSelection(4);
        AppHost.idle();
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() == 7);
        // At row 7 of 7 the list holds the total, so the next idle state shows a toast instead of
        // loading.
        list.setSelection(6);
        AppHost.idle();
        assertTrue(tabTexts(main).contains("九成新婴儿车转让，价格面议"));
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("已经是全部记录了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void othersCommentsOnMyTopicsShowTheRedDotUntilIOpenAboutMe() throws Exception {
        Activity main = openSquare();
        // Others' comments on the user's topics make the dot show once the square opens.
        waitFor(() -> main.findViewById(R.id.square_second_red_point_iv).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.ck_tv_related_to_me).performClick();
        // The dot hides as soon as the board button is tapped, before the list has loaded.
        assertEquals(View.GONE, main.findViewById(R.id.square_second_red_point_iv).getVisibility());
        waitFor(() -> tabTexts(main).contains("谁家有梯子借用一下？"));
        // Listing my topics marked the comments seen: another tab asks again and no dot comes.
        java.util.function.LongSupplier answers = () -> ShadowLog.getLogs().stream()
                .filter(log -> log.msg != null && log.msg.startsWith("onSuccess--GetCommentStatus")).count();
        long before = answers.getAsLong();
        main.findViewById(R.id.ck_tv_secondary_market).performClick();
        // Waiting for a new answer means the dot check below runs after the server has answered
        // again, not before.
        waitFor(() -> tabTexts(main).contains("九成新婴儿车转让，价格面议") && answers.getAsLong() > before);
        assertEquals(View.GONE, main.findViewById(R.id.square_second_red_point_iv).getVisibility());
    }

    @Test
    public void aHomeTopicOpensTheSquareOnItsBoard() throws Exception {
        Activity main = AppHost.startAndLogIn("13800000001", "abc123");
        waitFor(() -> AppHost.describe(main).contains("九成新婴儿车转让，价格面议"));
        View shown = main.findViewById(R.id.homefragmentsecond_listview1);
        // If several home rows show the market topic, the last one wins; if none does, item stays
        // null.
        View item = null;
        for (int i = 0; i < ((ViewGroup) shown).getChildCount(); i++) {
            if (texts(((ViewGroup) shown).getChildAt(i)).contains("九成新婴儿车转让，价格面议")) {
                item = ((ViewGroup) shown).getChildAt(i).findViewById(R.id.hfsecondadapter_ll1);
            }
        }
        AppHost.tappable(item).performClick();
        waitFor(() -> main.findViewById(R.id.id_stickynavlayout_viewpager) != null
                && tabTexts(main).contains("九成新婴儿车转让，价格面议"));
        // The square must open with the market board button checked and without the neighbour
        // topic.
        assertTrue(((RadioButton) main.findViewById(R.id.ck_tv_secondary_market)).isChecked());
        assertFalse(tabTexts(main).contains("今天小区的银杏叶真好看"));
    }

    @Test
    public void aCommentWithAFaceFromAboutMeIsStoredAsTextAndDrawn() throws Exception {
        Activity main = openSquare();
        main.findViewById(R.id.ck_tv_related_to_me).performClick();
        waitFor(() -> tabTexts(main).contains("谁家有梯子借用一下？"));
        // The about-me row's comment control opens the same input popup that send uses.
        AppHost.tappable(row(current(main), "谁家有梯子借用一下？").findViewById(R.id.adapter_square_aboutme_comment_rl)).performClick();
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.edit_pop_square_input)).setText("谢谢");
        // The face is picked as on the post screen: page 0 of the face pager, first face.
        pop.getContentView().findViewById(R.id.btn_to_face).performClick();
        ViewPager faces = (ViewPager) pop.getContentView().findViewById(R.id.msg_face_gv);
        ((GridView) faces.getAdapter().instantiateItem(faces, 0)).performItemClick(null, 0, 0);
        pop.getContentView().findViewById(R.id.bt_pop_square_input).performClick();

        waitFor(() -> tabTexts(main).contains("张三回复: 谢谢[1f414]"));
        // The server stores the comment as text that includes the token; here it is the second
        // comment row of topic 3.
        assertEquals("谢谢[1f414]", AppBackend.rows("topic_comment", "topic_id", "3").get(1).get("content"));
        AdapterView<?> comments = (AdapterView<?>) row(current(main), "谁家有梯子借用一下？")
                .findViewById(R.id.adapter_square_aboutme_comment_lv);
        // The second child of the row's comment list is this comment, and its face is drawn as one
        // ImageSpan.
        Spanned shown = (Spanned) ((TextView) comments.getChildAt(1).findViewById(R.id.neighbour_content)).getText();
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
    }

    @Test
    public void aVisitorWhoSkippedLoginIsAskedToLogIn() throws Exception {
        AppHost.launch();
        Activity login = AppHost.next(5000);
        // When finishGuide returns true, the login screen is taken from the next started activity
        // instead.
        if (AppHost.finishGuide(login)) {
            login = AppHost.next(5000);
        }
        // login_tv3 skips login and opens the main screen as a visitor.
        login.findViewById(R.id.login_tv3).performClick();
        Activity main = AppHost.next(5000);
        main.findViewById(R.id.tab_rb_d).performClick();
        // A visitor's square page shows a login button, which the wait looks for.
        waitFor(() -> main.findViewById(R.id.id_stickynavlayout_viewpager) != null && current(main) != null
                && current(main).findViewById(R.id.squarelogin_second_btn) != null);
        main.findViewById(R.id.square_second_add_iv).performClick();
        // Adding a topic without logging in is refused with a toast.
        assertEquals("请先登录哦！", ShadowToast.getTextOfLatestToast());
        current(main).findViewById(R.id.squarelogin_second_btn).performClick();
        assertEquals(LoginActivity.class, AppHost.next(5000).getClass());
    }
}
