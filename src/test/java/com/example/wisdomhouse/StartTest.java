/*
 * Drives two launches of the app in one Robolectric run against the stub server. A fresh install
 * goes from the loading screen through the guide to login, and the second launch goes from the
 * advert screen to login. The second half depends on what the first launch left behind, so the two
 * halves must stay in this order.
 */
package com.example.wisdomhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.example.wisdomhouse.activity.AdvertisingActivitySecond;
import com.example.wisdomhouse.activity.GuideViewPageActivity;
import com.example.wisdomhouse.activity.LoadingActivity;
import com.example.wisdomhouse.activity.LoginActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, before any launch sends requests to the stub.
        StubServer.start();
    }

    @Test
    public void freshInstallShowsTheGuideThenLoginAndALaterStartTheCachedAdvertThenLogin()
            throws Exception {
        Activity loading = AppHost.launch();
        // The launcher activity is the loading screen; the guide is started from it, not shown
        // directly.
        assertTrue(loading instanceof LoadingActivity);
        Activity guide = AppHost.next(5000);
        assertTrue(String.valueOf(guide), guide instanceof GuideViewPageActivity);
        assertTrue(AppHost.finishGuide(guide));
        assertEquals(LoginActivity.class, AppHost.next(5000).getClass());

        // The first start cached the splash advert's picture, so the second one shows it, counts
        // down and, with no one logged in, goes on to login.
        AppHost.launch();
        // With no one logged in, the advert is followed by login rather than home.
        assertEquals(AdvertisingActivitySecond.class, AppHost.next(5000).getClass());
        assertEquals(LoginActivity.class, AppHost.next(5000).getClass());
    }
}
