package com.umeng.socialize;

/**
 * Stand-in for the sharing SDK's Config (the vendor's sharing service can't be had): holds the
 * settings the app assigns; no other app is opened, so none is read.
 */
public class Config {

    /** Redirect address of the Weibo sign-in. */
    public static String REDIRECT_URL;
}
