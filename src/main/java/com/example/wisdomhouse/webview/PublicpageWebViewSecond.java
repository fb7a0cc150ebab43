/*
 * Activity that shows one web page in a WebView with JavaScript on, with the title bar following
 * the page title. The address comes from extra "linkurl", or from "link" when linkurl is absent;
 * when both are missing, nothing is loaded. Links open inside the same WebView, and Back walks
 * through its history before leaving.
 */
package com.example.wisdomhouse.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.wisdomhouse.R;

/**
 * 公共网页（生活服务模块、同城汇、专享优惠等）：显示 extra "linkurl" 给出的网页；
 * 广告页给的是 extra "link"，没有 linkurl 时用它。
 */
public class PublicpageWebViewSecond extends Activity implements View.OnClickListener {

	private WebView ppwebviewsecond_wv;
	private TextView ppwebviewsecond_tv;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_publicpagewebviewsecond);
		findViewById(R.id.ppwebviewsecond_iv).setOnClickListener(this);
		ppwebviewsecond_tv = (TextView) findViewById(R.id.ppwebviewsecond_tv);
		ppwebviewsecond_wv = (WebView) findViewById(R.id.ppwebviewsecond_wv);
		ppwebviewsecond_wv.getSettings().setJavaScriptEnabled(true);
		ppwebviewsecond_wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		ppwebviewsecond_wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				ppwebviewsecond_tv.setText(title);
			}
		});
		String url = getIntent().getStringExtra("linkurl");
		if (url == null) {
			url = getIntent().getStringExtra("link");
		}
		if (url != null) {
			ppwebviewsecond_wv.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/** 返回键先在网页里后退 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the WebView has history; otherwise the default handling runs
		// and leaves the page.
		if (keyCode == KeyEvent.KEYCODE_BACK && ppwebviewsecond_wv.canGoBack()) {
			ppwebviewsecond_wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
