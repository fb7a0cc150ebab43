package com.umeng.socialize;

/**
 * Stand-in for the sharing SDK's PlatformConfig (the vendor's sharing service can't be had): the
 * app keys are accepted; no other app is opened, so they are not used.
 */
public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }
}
