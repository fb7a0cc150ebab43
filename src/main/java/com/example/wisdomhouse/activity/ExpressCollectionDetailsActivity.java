/*
 * Shows the details of one parcel, whose id arrives as the "express_id" Intent extra, and lets the
 * user sign for it. onCreate looks up the views, then sends an async GET. Its success handler
 * fills the text views. It also decides whether the sign button, the pickup-code row and the
 * recipient row are visible, based on the returned status and member_get values. Tapping the sign
 * button sends a second GET with the logged-in user's id; on success the app returns to
 * ExpressCollectionActivity and closes this screen. Both requests share one progress-dialog field.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.ExpressCollectionDetailsInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * 快递未签收详细页面
 */
public class ExpressCollectionDetailsActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "ExpressCollectionDetailsNoSignActivity";

	private Context mContext;

	private ImageView expresscollectiondetailsnosign_iv;// 返回

	// 快递-信息
	private TextView expresscollectiondetailsnosign_tv2, expresscollectiondetailsnosign_tv3,
			expresscollectiondetailsnosign_tv4, expresscollectiondetailsnosign_tv5,
			expresscollectiondetailsnosign_tv6;

	private Button expresscollectiondetailsnosign_btn1;// <签收>按钮

	/**
	 * Null whenever no request is in flight: startProgressDialog creates it on demand and
	 * stopProgressDialog dismisses it and sets it back to null.
	 */
	private CustomProgressDialog cProgressDialog;

	/**
	 * Set once in onCreate and reused by the sign request; it stays null if the launching Intent
	 * has no "express_id" extra.
	 */
	private String express_id;// 快递ID

	// 取件码
	private LinearLayout expresscollectiondetailsnosign_ll;

	// 显示领取人
	private LinearLayout expresscollectiondetailsnosign_ll1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expresscollectiondetailsnosign);

		// The application context is kept for the analytics calls in onResume and onPause.
		mContext = getApplicationContext();
		// 统计手动代码设置
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);

		// Must run before the request is sent, because the response handler writes into the views
		// found here.
		initView();

		express_id = getIntent().getStringExtra("express_id");
		getExpressCollectionDetailsNoSign(express_id);
	}

	public void initView() {
		expresscollectiondetailsnosign_iv = (ImageView) this
				.findViewById(R.id.expresscollectiondetailsnosign_iv);
		expresscollectiondetailsnosign_tv2 = (TextView) this
				.findViewById(R.id.expresscollectiondetailsnosign_tv2);
		expresscollectiondetailsnosign_tv3 = (TextView) this
				.findViewById(R.id.expresscollectiondetailsnosign_tv3);
		expresscollectiondetailsnosign_tv4 = (TextView) this
				.findViewById(R.id.expresscollectiondetailsnosign_tv4);
		expresscollectiondetailsnosign_tv5 = (TextView) this
				.findViewById(R.id.expresscollectiondetailsnosign_tv5);
		expresscollectiondetailsnosign_tv6 = (TextView) this
				.findViewById(R.id.expresscollectiondetailsnosign_tv6);
		expresscollectiondetailsnosign_btn1 = (Button) this
				.findViewById(R.id.expresscollectiondetailsnosign_btn1);
		expresscollectiondetailsnosign_ll = (LinearLayout) this
				.findViewById(R.id.expresscollectiondetailsnosign_ll);
		expresscollectiondetailsnosign_ll1 = (LinearLayout) this
				.findViewById(R.id.expresscollectiondetailsnosign_ll1);

		expresscollectiondetailsnosign_iv.setOnClickListener(this);
		expresscollectiondetailsnosign_btn1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.expresscollectiondetailsnosign_iv:// 返回
			finish();
			break;
		case R.id.expresscollectiondetailsnosign_btn1:// 签收
			// Signing requires a logged-in user: the "login" preference map must hold an "id"
			// entry, or toString has nothing to call on.
			String UserID = StaticStateUtils.sPreferenceUtils.getSharePreference("login").get(
					"id").toString();

			signExpress(UserID, express_id);
			break;
		}
	}

	// =================================接口=============================================

	// 快递详细
	public void getExpressCollectionDetailsNoSign(String express) {

		startProgressDialog("加载中...");

		new HttpUtil();

		RequestParams params = new RequestParams();
		params.put("action", "express");
		params.put("express", express);
		// The callback runs later on response, so until then the page shows only the layout's
		// defaults under the dialog.
		HttpUtil.get(HttpAddress.EXPRESS_PATH, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The dialog is dismissed first; the stopProgressDialog calls in the else branches
				// below then find the field null and do nothing.
				stopProgressDialog();
				String str = StringUtil.byte2String(responseBody);
				Log.i(TAG, "onSuccess----->" + str);

				if (!StringUtil.isBlank(str)) {
					ExpressCollectionDetailsInfo expressCollectionInfo = ParsingJsonUtil
							.getExpressCollectionDetailsInfo(str);
					// Only executeResult "1" fills the page; any other value shows the server's
					// executeMsg as a toast.
					if ("1".equals(expressCollectionInfo.getExecuteResult())) {

						expresscollectiondetailsnosign_tv2.setText(expressCollectionInfo
								.getExpress_company());
						expresscollectiondetailsnosign_tv3.setText("快递单号:"
								+ expressCollectionInfo.getExpress_sn());
						// put_time must be a numeric string, because Long.parseLong throws on
						// anything else, including null.
						expresscollectiondetailsnosign_tv4.setText("签收时间:"
								+ DateUtil.getDateToString(Long.parseLong(expressCollectionInfo
										.getPut_time())));
						expresscollectiondetailsnosign_tv5.setText(expressCollectionInfo
								.getCommunityname() + "物业" + " 已确认");
						expresscollectiondetailsnosign_tv6.setText(expressCollectionInfo
								.getCommunityname() + "物业");

						// 是否签收(0未签收，1已签收)
						if ("0".equals(expressCollectionInfo.getStatus())) {
							// Visibility rules: status "0" with member_get "0" shows only the sign
							// button. Status "0" with any other member_get hides the button, shows
							// the pickup-code row and hides tv6. Status "1" hides the button,
							// shows the recipient row, and adds the pickup-code row when
							// member_get is not "0". Any other status leaves the layout defaults.
							expresscollectiondetailsnosign_btn1.setVisibility(View.VISIBLE);

							// 取件码（显示取件码，不显示签收人）
							if (!"0".equals(expressCollectionInfo.getMember_get())) {
								// This overrides the VISIBLE set just above, so a parcel whose
								// member_get is not "0" never offers the sign button.
								expresscollectiondetailsnosign_btn1.setVisibility(View.GONE);
								expresscollectiondetailsnosign_ll
										.setVisibility(View.VISIBLE);
								expresscollectiondetailsnosign_tv6.setVisibility(View.GONE);
							}

						} else if ("1".equals(expressCollectionInfo.getStatus())) {
							expresscollectiondetailsnosign_btn1.setVisibility(View.GONE);
							expresscollectiondetailsnosign_ll1.setVisibility(View.VISIBLE);

							// 取件码（显示取件码，不显示签收人）
							if (!"0".equals(expressCollectionInfo.getMember_get())) {
								expresscollectiondetailsnosign_ll
										.setVisibility(View.VISIBLE);
								expresscollectiondetailsnosign_tv6.setVisibility(View.GONE);
							}

						}

					} else {
						stopProgressDialog();
						ToastManager.getInstance(ExpressCollectionDetailsActivity.this)
								.showToast(expressCollectionInfo.getExecuteMsg(), 1);
					}

				} else {
					stopProgressDialog();
					ToastManager.getInstance(ExpressCollectionDetailsActivity.this).showToast(
							"服务器异常，请稍后在试！", 1);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + statusCode);
				// A failed request only dismisses the dialog and hands off to connectionTimeout;
				// nothing is retried.
				StaticStateUtils.connectionTimeout(ExpressCollectionDetailsActivity.this);
			}
		});

	}

	// 签收
	public void signExpress(String UserID, String express) {
		startProgressDialog("签收中...");

		new HttpUtil();

		RequestParams params = new RequestParams();
		params.put("action", "sign");
		params.put("UserID", UserID);
		params.put("express", express);
		// The sign request sends action "sign" with the user id and the parcel id captured when
		// this screen opened.
		HttpUtil.get(HttpAddress.EXPRESSSIGN_PATH, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				stopProgressDialog();
				String str = StringUtil.byte2String(responseBody);
				Log.i(TAG, "onSuccess----->" + str);

				if (!StringUtil.isBlank(str)) {
					CommonInfo commonInfo = ParsingJsonUtil.getCommonInfo(str);

					if ("1".equals(commonInfo.getExecuteResult())) {

						Intent intent = new Intent(ExpressCollectionDetailsActivity.this,
								ExpressCollectionActivity.class);
						intent.putExtra("expressstatus", "1");
						// CLEAR_TOP removes any activities above an existing
						// ExpressCollectionActivity in the task, so the list comes back with
						// expressstatus "1" rather than a second copy being stacked.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();

					} else {
						stopProgressDialog();
						ToastManager.getInstance(ExpressCollectionDetailsActivity.this).showToast(
								commonInfo.getExecuteMsg(), 1);
					}

				} else {
					stopProgressDialog();
					ToastManager.getInstance(ExpressCollectionDetailsActivity.this).showToast(
							"服务器异常，请稍后在试！", 1);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + statusCode);
				StaticStateUtils.connectionTimeout(ExpressCollectionDetailsActivity.this);
			}
		});

	}

	/**
	 * The message is applied only when the dialog is created. If a dialog already exists, msg is
	 * ignored and the existing one is shown again with its old text.
	 */
	private void startProgressDialog(String msg) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/**
	 * Clearing the field makes the next start build a fresh dialog, so a later request shows its
	 * own message.
	 */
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
		MobclickAgent.onPageStart("快递代收 详细页面");
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 页面名称，和PageStart打点的页面名称保持一致。
		MobclickAgent.onPageEnd("快递代收 详细页面");
		MobclickAgent.onPause(mContext);
	}
}
