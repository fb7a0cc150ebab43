package com.example.wisdomhouse;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/**
 * The start command (README): runs the app in its host, Robolectric, with the server replacement
 * running, and prints each screen it reaches until the app waits for its user. On a first run a
 * new user pages through the guide and taps its button, as the guide asks.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Activity screen = AppHost.launch();
        while (screen != null) {
            System.out.println("SCREEN " + AppHost.describe(screen));
            Activity next = AppHost.next(3000);
            if (next == null && AppHost.finishGuide(screen)) {
                next = AppHost.next(3000);
            }
            screen = next;
        }
    }
}
