/*
 * Shows the page named by the url extra in a WebView with JavaScript enabled. No page loads when
 * the extra is missing. System back steps through the page history, while the back image always
 * closes the screen.
 */
package com.brasadex.wisdomtree.act;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.brasadex.wisdomtree.util.ResUtil;

import framework.app.BaseActivity;

/**
 * 网页：显示 extra "url" 指向的页面
 */
public class WebviewActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutID(this, "brasadex_webview"));
		ImageView back = (ImageView) findViewById(ResUtil.getWidgetID(this, "imageViewBack"));
		back.setOnClickListener(this);
		webView = (WebView) findViewById(ResUtil.getWidgetID(this, "webview"));
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		// Goes back one page while history exists and leaves the screen only when none is left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
