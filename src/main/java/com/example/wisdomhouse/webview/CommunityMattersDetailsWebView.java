package com.example.wisdomhouse.webview;

import com.example.wisdomhouse.activity.CommunityMattersDetailsActivity;

/**
 * 社区活动详情。调用方给的是活动编号（extra "activity_id"），与 CommunityMattersDetailsActivity 是同一个页面。
 */
public class CommunityMattersDetailsWebView extends CommunityMattersDetailsActivity {
}
