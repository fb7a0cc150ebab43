package com.example.wisdomhouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import com.example.wisdomhouse.activity.GuideViewPageActivity;
import com.example.wisdomhouse.utils.StaticStateUtils;

/**
 * The app's host under Robolectric: launches the manifest's launcher activity as Android would
 * (the application class has run its onCreate by then) and follows each activity the app starts.
 */
public class AppHost {

    /** Starts the launcher activity, created, started and resumed. */
    public static Activity launch() throws ClassNotFoundException {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(launcher);
    }

    /** Opens the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits up to timeoutMillis, running the main thread's queue with its clock kept in step,
     * for the app to start another activity, and opens it; null when none was started.
     */
    public static Activity next(long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return open(started);
            }
            if (System.currentTimeMillis() > end) {
                return null;
            }
            Thread.sleep(50);
        }
    }

    /** The lifecycle of an activity this host opened, to drive it as the system would (recreate, destroy). */
    public static ActivityController<?> lifecycle(Activity activity) {
        return ReflectionHelpers.getField(Shadows.shadowOf(activity), "controller");
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** True once the house check after login has found the user's house verified. */
    public static boolean houseVerified() {
        return "true".equals(String.valueOf(StaticStateUtils.sPreferenceUtils.getSharePreference("personal").get("houseflag")));
    }

    /** The view once its screen is laid out, checked to have a height a finger can hit. */
    public static View tappable(View view) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        org.junit.Assert.assertTrue("0 px high: " + view, view.getHeight() > 0);
        return view;
    }

    /** The list's row at an adapter position, scrolled into view and laid out. */
    public static View shownRow(android.widget.AbsListView list, int position) {
        list.setSelection(position);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * On the first-run guide, pages to its last page and taps the button shown there; false on
     * any other screen.
     */
    public static boolean finishGuide(Activity activity) {
        if (!(activity instanceof GuideViewPageActivity)) {
            return false;
        }
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idle();
        activity.findViewById(R.id.viewpager_btn).performClick();
        return true;
    }

    /**
     * From a fresh install's start, through the guide to the login screen, logs in as the given
     * user and returns the screen the app opens then.
     */
    public static Activity startAndLogIn(String phone, String password) throws Exception {
        launch();
        Activity screen = next(5000);
        if (finishGuide(screen)) {
            screen = next(5000);
        }
        ((EditText) screen.findViewById(R.id.login_et1)).setText(phone);
        ((EditText) screen.findViewById(R.id.login_et2)).setText(password);
        screen.findViewById(R.id.login_btn).performClick();
        return next(5000);
    }

    /** The activity's name and the texts it shows. */
    public static String describe(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return activity.getClass().getSimpleName() + " " + texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
