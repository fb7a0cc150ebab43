/*
 * Activity that shows the page named by extra "link" in a WebView with JavaScript on; the header
 * text tracks the page title, and the back icon finishes the activity. Nothing is loaded when the
 * extra is missing.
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
 * 首页快讯：显示 extra "link" 给出的网页。
 */
public class QuickNotesWebViewSecond extends Activity implements View.OnClickListener {

	private WebView qnwvsecond_wv;
	private TextView qnwvsecond_tv;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_quicknoteswebviewsecond);
		findViewById(R.id.qnwvsecond_iv).setOnClickListener(this);
		qnwvsecond_tv = (TextView) findViewById(R.id.qnwvsecond_tv);
		qnwvsecond_wv = (WebView) findViewById(R.id.qnwvsecond_wv);
		qnwvsecond_wv.getSettings().setJavaScriptEnabled(true);
		qnwvsecond_wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		qnwvsecond_wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Runs each time a page reports its title, so the header changes as the user
				// follows links.
				qnwvsecond_tv.setText(title);
			}
		});
		String url = getIntent().getStringExtra("link");
		if (url != null) {
			qnwvsecond_wv.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/** 返回键先在网页里后退 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while there is page history; from the first page it falls through
		// to the default Back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && qnwvsecond_wv.canGoBack()) {
			qnwvsecond_wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
