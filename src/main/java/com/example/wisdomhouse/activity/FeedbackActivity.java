/*
 * Collects free-text feedback and sends it together with the logged-in user's id and token and the
 * saved community id. Tapping the submit text reads the "login" and "community" preference maps
 * and trims the input. Blank input is rejected with a toast; otherwise addFeedBack runs with type
 * "0". In the async GET's reply, executeResult "1" shows a success toast and closes the screen,
 * "2" goes to StaticStateUtils.errorToken, and any other value shows the server's message. A
 * progress dialog, created on demand, covers the request and is dismissed on both success and
 * failure.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.apache.http.Header;

/**
 * 用户反馈
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {

	private Context mContext;

	private static final String TAG = "FeedbackActivity";

	private ImageView feedback_iv;// 返回

	private TextView feedback_tv1;// 提交

	private EditText feedback_et1;// 反馈内容

	private CustomProgressDialog cProgressDialog;

	/**
	 * Holds the trimmed text from the most recent submit tap.
	 */
	private String content;// 内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		mContext = getApplicationContext();
		// 统计手动代码设置
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);

		initView();
	}

	public void initView() {
		feedback_iv = (ImageView) this.findViewById(R.id.feedback_iv);
		feedback_tv1 = (TextView) this.findViewById(R.id.feedback_tv1);
		feedback_et1 = (EditText) this.findViewById(R.id.feedback_et1);

		feedback_et1.setHint("感谢反馈，请写下您的问题或意见");

		feedback_iv.setOnClickListener(this);
		feedback_tv1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_iv:
			finish();
			break;
		case R.id.feedback_tv1:// 提交
			// The preferences are read before the blank check, so the "id", "token" and
			// "community_id" entries must exist even when the input is empty.
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login");
			String UserID = login_map.get("id").toString();
			String token = login_map.get("token").toString();

			String community = StaticStateUtils.sPreferenceUtils.getSharePreference(
					"community").get("community_id").toString();

			// Trimming means input made only of whitespace counts as blank and is never sent.
			content = feedback_et1.getText().toString().trim();

			if (StringUtil.isBlank(content)) {
				ToastManager.getInstance(FeedbackActivity.this).showToast("反馈意见内容不能为空!",
						1);
			} else {

				// This screen always sends type "0".
				addFeedBack(UserID, community, content, "0", token);
			}
			break;
		}
	}

	// 意见反馈接口
	public void addFeedBack(String UserID, String community, String content, String type,
			String token) {
		Log.i(TAG, "type----->" + type);

		startProgressDialog("发送中...");

		new HttpUtil();

		RequestParams params = new RequestParams();
		params.put("action", "AddFeedback");
		params.put("UserID", UserID);
		params.put("community", community);
		params.put("content", content);
		params.put("type", type);
		params.put("token", token);
		// All six values travel as query parameters of a GET request, including the feedback text
		// and the token.
		HttpUtil.get(HttpAddress.ADDFEEDBACK_PATH, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The dialog is dismissed before parsing, so it is gone whichever branch runs
				// below.
				stopProgressDialog();
				String str = StringUtil.byte2String(responseBody);
				Log.i(TAG, "onSuccess--AddFeedback--->" + str);

				if (!StringUtil.isBlank(str)) {
					CommonInfo commonInfo = ParsingJsonUtil.getCommonInfo(str);

					if ("1".equals(commonInfo.getExecuteResult())) {
						ToastManager.getInstance(FeedbackActivity.this).showToast("意见提交成功，我们会尽快处理！",
								1);

						// The screen closes only on success; on the other results the text stays
						// in place for another try.
						finish();

					} else if ("2".equals(commonInfo.getExecuteResult())) {

						// Result "2" is handled separately from other errors and passed to
						// errorToken instead of showing executeMsg.
						StaticStateUtils.errorToken(FeedbackActivity.this);
					} else {

						ToastManager.getInstance(FeedbackActivity.this).showToast(
								commonInfo.getExecuteMsg(), 1);
					}

				} else {

					ToastManager.getInstance(FeedbackActivity.this).showToast("服务器异常，请稍后在试！",
							1);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				stopProgressDialog();
				StaticStateUtils.connectionTimeout(FeedbackActivity.this);

			}
		});
	}

	/**
	 * As in the other screens, msg takes effect only when the dialog is created, since
	 * stopProgressDialog clears the field after each request.
	 */
	private void startProgressDialog(String msg) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 页面名称，和PageStart打点的页面名称保持一致。
		MobclickAgent.onPageStart("用户意见反馈");
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 页面名称，和PageStart打点的页面名称保持一致。
		MobclickAgent.onPageEnd("用户意见反馈");
		MobclickAgent.onPause(mContext);
	}
}
