package com.example.wisdomhouse.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博回调页面
 */
public class WBShareActivity extends WBShareCallBackActivity {
	
}
