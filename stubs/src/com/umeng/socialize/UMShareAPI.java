package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the sharing SDK's UMShareAPI (the vendor's sharing service can't be had). No other
 * app is opened, so no result comes back through onActivityResult: ShareAction tells its
 * listeners itself.
 */
public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
