/*
 * Shows one shared travel note or news item in a WebView. onCreate reads "nid" from the intent and
 * the logged-in user id from preferences, then asks the travel endpoint for the note with action
 * "noteinfo". A successful reply carries a URL, which the WebView loads. Links clicked inside the
 * page load in the same WebView. A single progress dialog field covers the request and is
 * dismissed in every response path.
 */
package com.example.wisdomhouse.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.TravelingListDetailyAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.TravelinListDetailyInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;

public class TravelingShareListDetailyActivity extends BaseActivity {
	
	private final String TAG = "TravelingShareListDetailyActivity";
	private Activity mActivity;
	private TextView tv_title;
	private ImageView back_img;
	private WebView webview;
	private TravelingListDetailyAdapter listDetailyAdapter;
	private CustomProgressDialog cProgressDialog;
	/**
	 * UserID is an empty string, not null, when the preferences hold no user id.
	 */
	private String nid,UserID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travelingsharelistdetaily);
		mActivity = this;
		initView();
		// Only the presence of this extra matters, not its value. Without it, the title from the
		// layout stays.
		if(getIntent().getStringExtra("资讯")!=null){
			tv_title.setText("资讯");
		}
		nid = getIntent().getStringExtra("nid");
		 Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
		 if(login_map.get("id") == null){
			 // An empty string stands for "not logged in" and makes the request leave out uid.
			 UserID = "";
		 }else{
			 UserID = login_map.get("id").toString();
		 }
		 getTravelingShareDeatilyData(nid,UserID);
	}

	@SuppressLint("SetJavaScriptEnabled") private void initView() {
		tv_title = (TextView) findViewById(R.id.travelingsharelistdetaily_title_tv);
		back_img = (ImageView) findViewById(R.id.travelingsharelistdetaily_back_iv);
		webview = (WebView)findViewById(R.id.travelingsharelistdetaily_content_webview);
		WebSettings webSettings = webview.getSettings();
        // JavaScript, file access and built-in zoom are set on the WebView before any page is
        // loaded into it.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 获取详细列表
	public void getTravelingShareDeatilyData(String id,String uid) {
		startProgressDialog("加载中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "noteinfo");
		params.put("nid", id);
		// With no login, only action and nid are sent. With a stored id, the request also carries
		// uid.
		if(!uid.equals("")){
			params.put("uid", uid);
		}
		httpUtil.get(HttpAddress.FUXINGTRAVELING_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] arg1,
							byte[] arg2) {
						stopProgressDialog();
						String result = StringUtil.byte2String(arg2);
						Log.i(TAG, "----->getTravelingShareDeatilyData--" + result);
						if (!StringUtil.isBlank(result)) {
							TravelinListDetailyInfo travelinListDetailyInfo = ParsingJsonUtil
									.getTravelinListDetailyInfo(result);
							if ("1".equals(travelinListDetailyInfo
									.getExecuteResult())) {
								// getResultValue holds the page URL to show. The client is
								// installed right after, before the user can follow a link.
								webview.loadUrl(travelinListDetailyInfo.getResultValue());
			                    webview.setWebViewClient(new webViewClient ());
								
							} else if ("2".equals(travelinListDetailyInfo
									.getExecuteResult())) {
								// Result "2" goes to StaticStateUtils.errorToken; any other result
								// except "1" shows the server's message.
								StaticStateUtils.errorToken(mActivity);
							} else {
								// onSuccess already dismissed the dialog, so this call finds the
								// field null and does nothing.
								stopProgressDialog();
								ToastManager.getInstance(mActivity)
										.showToast(
												travelinListDetailyInfo
														.getExecuteMsg(), 1);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(mActivity).showToast(
									"服务器异常，请稍后在试！", 1);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						StaticStateUtils.connectionTimeout(mActivity);
					}
				});
	}
	
	 private class webViewClient extends WebViewClient {

	      @Override
	      public boolean shouldOverrideUrlLoading(WebView view, String url) {
	          // Returning true after loading the URL in this view keeps link navigation inside the
	          // WebView instead of handing it to another app.
	          view.loadUrl(url);
	          return true;
	      }
	 }

	private void startProgressDialog(String pMessage) {
		// The message is applied only when a dialog is created. The stop method nulls the field,
		// so a later request builds a new one.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mActivity);
			cProgressDialog.setMessage(pMessage);
		}
		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
}
