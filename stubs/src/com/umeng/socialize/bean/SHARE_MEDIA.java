package com.umeng.socialize.bean;

/** Stand-in for the sharing SDK's SHARE_MEDIA: the platforms the app offers. */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
