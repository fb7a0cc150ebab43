package com.umeng.socialize.media;

import android.app.Activity;

/**
 * Stand-in for the sharing SDK's WBShareCallBackActivity, the screen the Weibo app returns to.
 * No other app is opened, so nothing returns to it.
 */
public class WBShareCallBackActivity extends Activity {
}
