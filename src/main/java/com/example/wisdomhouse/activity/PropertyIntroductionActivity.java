/*
 * Shows the property introduction for the community saved in the "community" preferences. onCreate
 * binds the views and sends one GET request, and the response handler fills in the name, the
 * community name and the HTML content, or shows a toast. A progress dialog stays up while the
 * request runs and is dismissed on every response path. The back image just finishes the activity.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.PropertyIntroductionInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class PropertyIntroductionActivity extends Activity implements
		View.OnClickListener {

	private static final String TAG = "PropertyIntroductionActivity";

	private ImageView propertyintroduction_iv;

	private TextView propertyintroduction_tv3;
	private TextView propertyintroduction_tv2;
	private TextView propertyintroduction_tv1;

	private CustomProgressDialog cProgressDialog;
	private LinearLayout propertyintroduction_kong;

	private String introduction = "        云邻家园，致力于打造全球领先的社区O2O平台，缔造互联网新常态下慧生活生态模式。倡导事业合伙人理念，开启全球物业众筹先河，为众筹人、众筹企业、事业合伙人、房地产开发企业和客户等各方利益共存人，提供全生命周期的增值服务，实现资源共享、价值共生、未来共享。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_propertyintroduction);
		initView();

		// The community id comes from the "community" preference map. initView must run first
		// because the response handler writes into the views it binds.
		String communityid = StaticStateUtils.sPreferenceUtils
				.getSharePreference("community").get("community_id").toString();

		getPropertyIntroduction(communityid);
	}

	public void initView() {
		propertyintroduction_tv3 = (TextView) findViewById(R.id.propertyintroduction_tv3);
		propertyintroduction_iv = (ImageView) findViewById(R.id.propertyintroduction_iv);
		propertyintroduction_tv2 = (TextView) findViewById(R.id.propertyintroduction_tv2);
		propertyintroduction_tv1 = (TextView) findViewById(R.id.propertyintroduction_tv1);
		propertyintroduction_kong = (LinearLayout) findViewById(R.id.propertyintroduction_kong);
		propertyintroduction_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.propertyintroduction_iv:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取物业介绍
	 */
	public void getPropertyIntroduction(String community) {

		startProgressDialog("刷新中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		// The query is action=introduces plus the community id, sent to ELIFE_PATH. The callbacks
		// run later, after this method has returned.
		params.put("action", "introduces");
		params.put("community", community);
		HttpUtil.get(HttpAddress.ELIFE_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							PropertyIntroductionInfo pInfo = ParsingJsonUtil
									.getPropertyIntroductionInfo(jsonString);

							// Only an executeResult of "1" counts as success. Any other value
							// shows the server's executeMsg as a toast and leaves the views
							// unchanged.
							if ("1".equals(pInfo.getExecuteResult())) {

								propertyintroduction_tv1
										.setText(pInfo.getName());
								propertyintroduction_tv2.setText(pInfo
										.getCommunityName());

								// The content is parsed as HTML, so tags in it are rendered rather
								// than shown as text. When it is blank the empty-state layout is
								// made visible; otherwise that layout is hidden.
								propertyintroduction_tv3.setText(Html.fromHtml(pInfo.getContent()));
								if (StringUtil.isBlank(pInfo.getContent())) {
									propertyintroduction_kong
											.setVisibility(View.VISIBLE);
								} else {
									propertyintroduction_kong
											.setVisibility(View.GONE);
								}

							} else {
								// 服务器返回异常
								stopProgressDialog();
								// stopProgressDialog already ran on entry, and its null check
								// makes this second call do nothing.
								ToastManager.getInstance(
										PropertyIntroductionActivity.this)
										.showToast(pInfo.getExecuteMsg(),
												Toast.LENGTH_LONG);
								return;
							}
						} else {
							// 服务器返回异常
							stopProgressDialog();
							ToastManager.getInstance(
									PropertyIntroductionActivity.this)
									.showToast("服务器异常，请稍后在试！",
											Toast.LENGTH_LONG);
							return;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Network errors and error statuses end here: the dialog is dismissed and
						// the shared timeout handler reports the problem.
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						StaticStateUtils
								.connectionTimeout(PropertyIntroductionActivity.this);
					}
				});

	}

	/**
	 * A dialog is built and given its message only when none exists, so s applies only to a fresh
	 * dialog. stopProgressDialog nulls the field, so the next call builds a new dialog with the
	 * new message.
	 */
	private void startProgressDialog(String s) {
		if (cProgressDialog == null) {

			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(s);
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
