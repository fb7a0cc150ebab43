package com.example.wisdomhouse;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/**
 * The start command (README): runs the app in its host, Robolectric, with the server replacement
 * running, and prints each screen it reaches until the app stops moving on by itself.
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
            screen = AppHost.next(3000);
        }
    }
}
