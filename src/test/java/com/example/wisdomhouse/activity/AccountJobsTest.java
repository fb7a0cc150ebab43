/*
 * Runs each account job end to end through the app's real screens under Robolectric, against the
 * stub server that StubServer starts and that AccountActions and AppBackend let the tests inspect.
 * Each test starts from a launch, taps views and types into fields by id. It then waits with
 * waitFor, which advances the main looper in 50 ms steps while real time passes, so that replies
 * from other threads can land. Results are read from toasts, the next started activity, the app's
 * preference files, its key database and the stub's rows. untilExit turns System.exit into an
 * exception, so flows that end the process can still be asserted.
 */
package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import com.example.wisdomhouse.AppHost;
import com.example.wisdomhouse.R;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.dialog.CustomDialog;
import com.example.wisdomhouse.dialog.CustomDialogExit;
import com.example.wisdomhouse.fragment.MainFragmentSecond;
import com.example.wisdomhouse.utils.StaticStateUtils;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.AccountActions;
import stubserver.AppBackend;
import stubserver.StubServer;

/** The account jobs, each run from the app's start against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Credentials the stub accepts for its user with id 1, as the CheckToken calls and the
     * user-row lookup below show.
     */
    static final String PHONE = "13800000001";
    static final String PASSWORD = "abc123";

    @Before
    public void server() throws Exception {
        StubServer.start();
        // Several tests change PHONE's password on the stub, so without a reset before each test
        // the later logins with PASSWORD would depend on test order.
        StubServer.reset();
    }

    // ---- helpers ----

    /** Runs the main looper (clock in step) until the condition holds; fails after 5 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws Exception {
        // The deadline is wall-clock time; the condition is checked first, so one that already
        // holds returns at once.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Advancing the looper's clock and then sleeping lets both posted delayed work and
            // real background threads, such as network replies and timers, make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    public static void waitForToast(String text) throws Exception {
        // Matches only the most recent toast's text exactly; earlier toasts are not looked at.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The view with this id must be an EditText, or the cast throws.
     */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the whole named preference file as a map; the guest test relies on it being an empty
     * map, not null, when nothing is stored.
     */
    public static Map<String, ?> prefs(String name) {
        return StaticStateUtils.sPreferenceUtils.getSharePreference(name);
    }

    /** Thrown in place of System.exit while {@link #untilExit} runs. */
    public static class ExitCalled extends SecurityException {
    }

    /** Runs the step; true when it ended in System.exit (which is stopped there). */
    public static boolean untilExit(ThrowingRunnable step) throws Exception {
        // Installed only for the duration of the step: every permission is allowed, and only exit
        // is refused.
        SecurityManager trap = new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Thrown out of System.exit instead of ending the JVM; catching this exact type
                // below lets any other failure in the step propagate unchanged.
                throw new ExitCalled();
            }
        };
        System.setSecurityManager(trap);
        try {
            step.run();
            // Reaching here means the step finished without the app calling System.exit.
            return false;
        } catch (ExitCalled exit) {
            return true;
        } finally {
            // Sets no manager afterwards, so the trap never outlives one call; any manager
            // installed before would not be restored.
            System.setSecurityManager(null);
        }
    }

    /**
     * Unlike Runnable, this lets the lambdas passed to untilExit throw checked exceptions, such as
     * those from waitFor.
     */
    public interface ThrowingRunnable {
        void run() throws Exception;
    }

    /** Runs the main looper until the app calls System.exit; fails after 5 s. */
    public static void idleUntilExit() throws Exception {
        // The condition never holds, so waitFor keeps running the looper until the app's exit
        // throws out of it. If five seconds pass with no exit, waitFor's AssertionError is not
        // caught by untilExit and fails the test.
        assertTrue("System.exit expected", untilExit(() -> waitFor("System.exit", () -> false)));
    }

    public static Intent nextStarted() {
        // Each call consumes one recorded start, oldest first, and returns null once none are
        // left; the intent is only inspected, and no activity is opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The login screen of a fresh install: through the guide. */
    public static Activity loginScreen() throws Exception {
        // Assumes a fresh install, where the loading screen leads to the guide; after a login in
        // the same test, the launch leads to the advert instead and the assert fails.
        AppHost.launch();
        Activity screen = AppHost.next(5000);
        assertTrue(AppHost.finishGuide(screen));
        return AppHost.next(5000);
    }

    public static Activity logIn(Activity login, String phone, String password) throws Exception {
        type(login, R.id.login_et1, phone);
        type(login, R.id.login_et2, password);
        login.findViewById(R.id.login_btn).performClick();
        // Returns whatever activity the app starts within 5 s of the tap, or null; callers check
        // its type.
        return AppHost.next(5000);
    }

    /** The code the server replacement "sent" by SMS for this phone and purpose. */
    public static String smsCode(String phone, String type) throws Exception {
        // Polls because the code request runs off the main thread. The type is the purpose code
        // the tests pass: "1" when registering, "2" when resetting and "3" when changing a
        // password.
        waitFor("an SMS code", () -> AccountActions.lastCode(phone, type) != null);
        return AccountActions.lastCode(phone, type);
    }

    public static String get(String pathAndQuery) throws Exception {
        // Calls the stub directly, outside the app, to read or change server state; the body is
        // decoded as UTF-8.
        try (InputStream in = new URL(AppBackend.BASE + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ---- jobs ----

    @Test
    public void laterStartSkipsTheGuideShowsTheCachedAdvertAndSkipGoesHome() throws Exception {
        // After a login, the next launch is expected to skip the guide and show the advert screen.
        Activity login = loginScreen();
        assertTrue(logIn(login, PHONE, PASSWORD) instanceof MainFragmentSecond);

        AppHost.launch();
        Activity advert = AppHost.next(5000);
        assertTrue(String.valueOf(advert), advert instanceof AdvertisingActivitySecond);
        // The countdown's first tick comes from a timer thread.
        waitFor("the countdown", () -> text(advert, R.id.advertisingsecond_tv1).startsWith("跳过广告"));
        assertTrue(text(advert, R.id.advertisingsecond_tv1).startsWith("跳过广告"));
        advert.findViewById(R.id.advertisingsecond_tv1).performClick();
        // nextStarted is used so that only the started intent is checked and the home screen is
        // not opened.
        Intent next = nextStarted();
        assertEquals(MainFragmentSecond.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logInStoresTheUserAndDownloadsTheKeysAfterRefusingBadInput() throws Exception {
        Activity login = loginScreen();
        type(login, R.id.login_et1, "");
        type(login, R.id.login_et2, PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        // An empty phone and a two-character password are both refused locally, so each toast is
        // already there right after the click.
        assertEquals("用户名为空!", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_et1, PHONE);
        type(login, R.id.login_et2, "ab");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("密码格式为6位以上数字或字母!", ShadowToast.getTextOfLatestToast());

        // A well-formed but wrong password goes to the stub, so the refusal arrives asynchronously
        // and no screen is started.
        type(login, R.id.login_et2, "abc999");
        login.findViewById(R.id.login_btn).performClick();
        waitForToast("密码错误");
        assertNull(nextStarted());

        Activity home = logIn(login, PHONE, PASSWORD);
        assertTrue(home instanceof MainFragmentSecond);
        // The phone, name, community and house end up in several preference files, while the
        // password is not stored.
        assertEquals(PHONE, prefs("login").get("phone"));
        assertEquals("张三", prefs("login").get("username"));
        assertFalse("the password is not kept", prefs("login").containsKey("pwd"));
        assertEquals("阳光花园", prefs("community").get("name"));
        assertEquals("28", prefs("community").get("community_id"));
        assertEquals("1", prefs("house").get("house_id"));
        assertEquals(PHONE, prefs("loginuser").get("username"));
        // The key download keeps running after home opens; three rows from SQL_SELECT_KEYLOCK1 are
        // expected for this user.
        waitFor("the keys of the user's two communities", () -> WisdomHouseApplication.dbManagement
                .queryMultiMaps(StaticStateUtils.SQL_SELECT_KEYLOCK1, null).size() == 3);
    }

    @Test
    public void guestBrowsesTheMainScreenAndAGatedEntrySendsThemToLogin() throws Exception {
        Activity login = loginScreen();
        // Entering as a guest leaves the login preferences empty; the profile row on the tab_rb_e
        // tab is gated and sends the user back to login.
        login.findViewById(R.id.login_tv3).performClick();
        Activity main = AppHost.next(5000);
        assertTrue(main instanceof MainFragmentSecond);
        assertTrue(prefs("login").isEmpty());
        main.findViewById(R.id.tab_rb_e).performClick();
        AppHost.idle();
        main.findViewById(R.id.minefragmentsecond_rl).performClick();
        assertEquals(LoginActivity.class, AppHost.next(5000).getClass());
    }

    @Test
    public void registerWithTheSmsCodeThenLogInAndGoHome() throws Exception {
        String phone = "13900000009";
        Activity login = loginScreen();
        login.findViewById(R.id.login_tv1).performClick();
        Activity register = AppHost.next(5000);
        assertTrue(register instanceof RegisteredActivity);

        type(register, R.id.registered_et1, PHONE);
        register.findViewById(R.id.registered_btn).performClick();
        // PHONE is already registered on the stub, so the code request is refused before any SMS
        // is sent.
        waitForToast("该手机号已注册");

        type(register, R.id.registered_et1, phone);
        register.findViewById(R.id.registered_btn).performClick();
        waitForToast("验证码发送成功，请查收！");
        String code = smsCode(phone, "1");

        type(register, R.id.registered_et3, "pass123");
        type(register, R.id.registered_et4, "pass124");
        type(register, R.id.registered_et2, code);
        register.findViewById(R.id.registered_btn1).performClick();
        // Mismatched passwords are refused locally, before the code is checked.
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());

        type(register, R.id.registered_et4, "pass123");
        // Picks a code certain to differ from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        type(register, R.id.registered_et2, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.registered_btn1).performClick();
        waitForToast("验证码错误或已过期");

        type(register, R.id.registered_et2, code);
        register.findViewById(R.id.registered_btn1).performClick();
        Activity complete = AppHost.next(5000);
        assertTrue(complete instanceof RegisteredCompleteActivity);
        complete.findViewById(R.id.registeredcomplete_btn1).performClick();
        assertTrue(AppHost.next(5000) instanceof MainFragmentSecond);
        assertEquals(phone, prefs("login").get("phone"));
        assertFalse("the password is not kept", prefs("login").containsKey("pwd"));
        // The new user is stored without a password and with an empty community name.
        assertEquals("", prefs("community").get("name"));
    }

    @Test
    public void registrationCompleteCanGoOnToBindMyHouse() throws Exception {
        Activity login = loginScreen();
        // Opened directly with the extras the register screen passes; its second button logs in
        // with them and moves on to binding a house.
        Activity complete = AppHost.open(new Intent(login, RegisteredCompleteActivity.class)
                .putExtra("phone", "13800000002").putExtra("pwd", PASSWORD));
        complete.findViewById(R.id.registeredcomplete_btn2).performClick();
        Activity house = AppHost.next(5000);
        assertTrue(String.valueOf(house), house instanceof MyHouseActivity);
        // The house screen is told through the classname extra which screen sent it.
        assertEquals("RegisteredCompleteActivity", house.getIntent().getStringExtra("classname"));
        assertEquals("13800000002", prefs("login").get("phone"));
        // Logging in as 13800000002 stores id 2, so this user is the stub's second user.
        assertEquals("2", prefs("login").get("id"));
        assertFalse("the password is not kept", prefs("login").containsKey("pwd"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeAndOnlyTheNewOneLogsIn() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.login_tv2).performClick();
        Activity forgot = AppHost.next(5000);
        assertTrue(forgot instanceof ForgotPasswordActivitySecond);
        type(forgot, R.id.new_forgot_password_phone_num_et, PHONE);
        forgot.findViewById(R.id.new_forgot_password_verification_code_btn).performClick();
        waitForToast("验证码发送成功，请查收！");
        // Type "2" reads the code sent for a reset, separate from any other code for the same
        // phone.
        type(forgot, R.id.new_forgot_password_verification_code_et, smsCode(PHONE, "2"));
        type(forgot, R.id.new_forgot_password_newword_et, "newpw1");
        forgot.findViewById(R.id.new_forgot_password_confirm_btn).performClick();
        Activity again = AppHost.next(5000);
        assertTrue(again instanceof LoginActivity);
        // The reset returns to login with a toast; the old PASSWORD must then be refused and only
        // newpw1 accepted.
        assertEquals("密码修改成功，请重新登录！", ShadowToast.getTextOfLatestToast());

        type(again, R.id.login_et1, PHONE);
        type(again, R.id.login_et2, PASSWORD);
        again.findViewById(R.id.login_btn).performClick();
        waitForToast("密码错误");
        assertTrue(logIn(again, PHONE, "newpw1") instanceof MainFragmentSecond);
    }

    @Test
    public void olderTwoScreenResetFlowSetsTheNewPassword() throws Exception {
        Activity login = loginScreen();
        // This flow is opened directly rather than from login; it checks the code on one screen
        // and sets the new password on a second.
        Activity forgot = AppHost.open(new Intent(login, ForgotPasswordActivity.class));
        type(forgot, R.id.forgotpassword_et1, PHONE);
        forgot.findViewById(R.id.forgotpassword_btn).performClick();
        waitForToast("验证码发送成功，请查收！");
        type(forgot, R.id.forgotpassword_et2, smsCode(PHONE, "2"));
        forgot.findViewById(R.id.forgotpassword_btn1).performClick();
        Activity second = AppHost.next(5000);
        assertTrue(second instanceof ForgotPasswordActivity2);
        type(second, R.id.forgotpasswordtwo_et1, "older1");
        type(second, R.id.forgotpasswordtwo_et2, "older1");
        second.findViewById(R.id.forgotpasswordtwo_btn1).performClick();
        Activity again = AppHost.next(5000);
        assertTrue(again instanceof LoginActivity);
        assertTrue(logIn(again, PHONE, "older1") instanceof MainFragmentSecond);
    }

    @Test
    public void changePasswordWhileLoggedInEndsTheProcessAndTheNewOneLogsIn() throws Exception {
        Activity main = AppHost.startAndLogIn(PHONE, PASSWORD);
        main.findViewById(R.id.tab_rb_e).performClick();
        AppHost.idle();
        main.findViewById(R.id.minefragmentsecond_ll4).performClick();
        Activity change = AppHost.next(5000);
        assertTrue(change instanceof ChangePasswordActivity);
        // The change screen shows the logged-in phone, filled from the stored login.
        assertEquals(PHONE, text(change, R.id.changepassword_tv1));
        change.findViewById(R.id.changepassword_btn).performClick();
        waitForToast("验证码发送成功，请查收！");
        // A valid code and matching new passwords with a wrong old one isolate the old-password
        // check.
        type(change, R.id.changepassword_et1, "wrong1");
        type(change, R.id.changepassword_et2, "chg123");
        type(change, R.id.changepassword_et3, "chg123");
        type(change, R.id.changepassword_et4, smsCode(PHONE, "3"));
        change.findViewById(R.id.changepassword_btn1).performClick();
        waitForToast("原密码错误");

        Thread.sleep(1100); // the button refuses a second tap within a second
        type(change, R.id.changepassword_et1, PASSWORD);
        change.findViewById(R.id.changepassword_btn1).performClick();
        // The success dialog may appear some time after the tap, so the test polls for it to be
        // showing.
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog
                && ShadowDialog.getLatestDialog().isShowing());
        CustomDialog done = (CustomDialog) ShadowDialog.getLatestDialog();
        // The dialog's button both calls System.exit and starts home; the exit is trapped so the
        // test can go on.
        assertTrue(untilExit(() -> done.getloadingmsgButton().performClick()));
        assertEquals(MainFragmentSecond.class.getName(), nextStarted().getComponent().getClassName());

        // The process end was only trapped, so login is reopened by hand to try the new password.
        Activity login = AppHost.open(new Intent(change, LoginActivity.class));
        assertTrue(logIn(login, PHONE, "chg123") instanceof MainFragmentSecond);
    }

    @Test
    public void logOutDropsTheTokenAndTheNextStartShowsLogin() throws Exception {
        Activity main = AppHost.startAndLogIn(PHONE, PASSWORD);
        String token = (String) prefs("login").get("token");
        // Asked directly, the stub's CheckToken response contains "1" for this token before logout
        // and "2" after it, showing the logout reached the server.
        assertTrue(get("ProprietorHandler.ashx?action=CheckToken&UserID=1&token=" + token).contains("\"1\""));
        main.findViewById(R.id.tab_rb_e).performClick();
        AppHost.idle();
        main.findViewById(R.id.minefragmentsecond_btn1).performClick();
        CustomDialogExit dialog = (CustomDialogExit) ShadowDialog.getLatestDialog();
        // Confirming in the exit dialog makes the app start login and then call System.exit.
        dialog.getButton2().performClick();
        idleUntilExit();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(get("ProprietorHandler.ashx?action=CheckToken&UserID=1&token=" + token).contains("\"2\""));

        AppHost.launch();
        Activity next = AppHost.next(5000);
        // The advert may or may not appear after logout, so it is skipped when shown; login must
        // follow either way.
        if (next instanceof AdvertisingActivitySecond) {
            next.findViewById(R.id.advertisingsecond_tv1).performClick();
            next = AppHost.next(5000);
        }
        assertTrue(AppHost.describe(next), next instanceof LoginActivity);
    }

    @Test
    public void aNewerLoginElsewhereMakesTheOldTokenStaleAndLeadsToLogin() throws Exception {
        Activity main = AppHost.startAndLogIn(PHONE, PASSWORD);
        get("ProprietorHandler.ashx?action=login&phone=" + PHONE + "&pwd=" + PASSWORD);
        Activity feedback = AppHost.open(new Intent(main, FeedbackActivity.class));
        type(feedback, R.id.feedback_et1, "电梯有异响");
        feedback.findViewById(R.id.feedback_tv1).performClick();
        waitFor("the stale-token dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog
                && ShadowDialog.getLatestDialog().isShowing());
        CustomDialog stale = (CustomDialog) ShadowDialog.getLatestDialog();
        // Like the success dialog, the stale-token dialog's button ends the process and starts
        // home.
        assertTrue(untilExit(() -> stale.getloadingmsgButton().performClick()));
        assertEquals(MainFragmentSecond.class.getName(), nextStarted().getComponent().getClassName());
        // The stale token makes the stub refuse the feedback, so no feedback row is stored.
        assertTrue(AppBackend.rows("feedback").isEmpty());
    }

    @Test
    public void editMyProfileWithANewAvatarAndSeeItInTheReadOnlyProfile() throws Exception {
        Activity main = AppHost.startAndLogIn(PHONE, PASSWORD);
        main.findViewById(R.id.tab_rb_e).performClick();
        AppHost.idle();
        main.findViewById(R.id.minefragmentsecond_rl).performClick();
        Activity edit = AppHost.next(5000);
        assertTrue(edit instanceof ModifyMineInformationActivity);
        // The profile loads asynchronously; waiting for the name ensures the fields are filled
        // before the gender and birthday are checked.
        waitFor("the profile", () -> text(edit, R.id.modifymineinformation_et1).equals("张三"));
        assertEquals("男", text(edit, R.id.modifymineinformation_tv2));
        assertEquals("1990-01-01", text(edit, R.id.modifymineinformation_tv3));

        // The album hands back a picture; the crop hands back its bitmap, which is uploaded.
        shadowOf(edit).receiveResult(albumRequest(edit), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The album result makes the screen start a crop for result; after its action is checked,
        // the crop is answered with a 30×30 bitmap in the data extra.
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap picture = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        android.app.Dialog uploading = ShadowDialog.getLatestDialog();
        // The dialog shown after the crop result is taken as the upload progress, and its closing
        // marks the end of the upload.
        waitFor("the avatar upload", () -> !uploading.isShowing());

        type(edit, R.id.modifymineinformation_et1, "张三丰");
        edit.findViewById(R.id.modifymineinformation_tv1).performClick();
        waitForToast("编辑用户资料成功!");
        // Saving closes the screen and updates both the local login preferences and the stub's
        // user row.
        assertTrue(edit.isFinishing());
        assertEquals("张三丰", prefs("login").get("username"));
        Map<String, String> user = AppBackend.row("user", "id", "1");
        assertEquals("张三丰", user.get("username"));
        // The stub's thumb must no longer be 9031; its file URL must equal the stored headpic and
        // return bytes, which proves the upload reached the stub.
        assertFalse("9031".equals(user.get("thumb")));
        String avatar = AppBackend.fileUrl(user.get("thumb"));
        assertEquals(avatar, prefs("login").get("headpic"));
        try (InputStream in = new URL(avatar).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }

        Activity profile = AppHost.open(new Intent(main, MineInformationActivity.class));
        // The read-only profile loads asynchronously and must show both the new name and the
        // phone.
        waitFor("the read-only profile", () -> describe(profile).contains("张三丰"));
        assertTrue(describe(profile).contains(PHONE));
    }

    public static String describe(Activity activity) {
        return AppHost.describe(activity);
    }

    /** Taps the avatar and "album" in its popup; returns the picker request it started. */
    public static Intent albumRequest(Activity edit) {
        // Relies on the popup being the latest one the app showed; mi_popimage_ll2 is the album
        // choice, and the returned intent is the request that receiveResult must answer.
        edit.findViewById(R.id.modifymineinformation_iv1).performClick();
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.mi_popimage_ll2).performClick();
        return shadowOf(edit).getNextStartedActivityForResult().intent;
    }
}
