/*
 * Activity that shows the page from extra "link" in a WebView with JavaScript on, with the header
 * tracking the page title. When a non-empty UserID extra is given, UserID and community_id are
 * added as query parameters before loading. Links stay inside this WebView, and Back walks page
 * history first.
 */
package com.example.wisdomhouse.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.wisdomhouse.R;

/**
 * 轮播图、首页导航的网页：显示 extra "link" 给出的网页。给了用户（extra "UserID"）时，
 * 把 UserID 和 community_id 作为参数加在网址后面，让网页知道是谁在看。
 */
public class SlideShowWebView extends Activity implements View.OnClickListener {

	private WebView webView;
	private TextView webview_title;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_slideshow);
		findViewById(R.id.imageViewBack).setOnClickListener(this);
		webview_title = (TextView) findViewById(R.id.webview_title);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the first load carries the added parameters; links followed later load
				// exactly as the page gives them.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				webview_title.setText(title);
			}
		});
		String url = getIntent().getStringExtra("link");
		String UserID = getIntent().getStringExtra("UserID");
		String community_id = getIntent().getStringExtra("community_id");
		if (url != null && UserID != null && UserID.length() > 0) {
			// Uses & when the address already has a query and ? when it has none; both values are
			// percent-encoded and a missing community_id is sent empty, so a.html?x=1 with UserID
			// 7 becomes a.html?x=1&UserID=7&community_id=.
			url = url + (url.contains("?") ? "&" : "?") + "UserID=" + Uri.encode(UserID)
					+ "&community_id=" + Uri.encode(community_id == null ? "" : community_id);
		}
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/** 返回键先在网页里后退 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
