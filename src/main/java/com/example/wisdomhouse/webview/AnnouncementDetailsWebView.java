package com.example.wisdomhouse.webview;

import com.example.wisdomhouse.activity.AnnouncementDetailsActivity;

/**
 * 公告详情。调用方给的是公告编号（extra "notice"），与 AnnouncementDetailsActivity 是同一个页面。
 */
public class AnnouncementDetailsWebView extends AnnouncementDetailsActivity {
}
