/*
 * Shows one inspection record fetched from the server and lets the user reply to it or mark it
 * processed. onCreate binds the views, reads `inspection_id` from the intent and the user id and
 * token from the stored login, then starts the detail request. A successful response fills the
 * text fields, the header image, the picture grid and the follow-up list. Status "0" shows the
 * reply and process controls. Tapping process sends ChangeStatus and, on success, returns to the
 * record list. One progress dialog field is shown when a request starts and dismissed in its
 * callbacks, and the `destroyed` flag stops the detail callbacks from touching views after
 * onDestroy.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.CheckHouseRecordDetailImageAdapter;
import com.example.wisdomhouse.adapter.CheckHouseRecordDetailsAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CheckHouseRecordDetailInfo;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.view.ListViewForScrollView1;
import com.example.wisdomhouse.view.ListViewForScrollView2;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.apache.http.Header;

/**
 * 验房记录详情
 */
public class CheckHouseRecordDetailActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "CheckHouseRecordDetailActivity";
	private Context mContext;
	private CustomProgressDialog cProgressDialog;
	/**
	 * Set only in onDestroy. The detail-load callbacks check it before updating views, because a
	 * response can arrive after the activity has been destroyed.
	 */
	private boolean destroyed;

	private ImageView checkhouserecorddetail_iv, checkhouserecorddetail_iv1;
	private TextView checkhouserecorddetail_tv1, checkhouserecorddetail_tv2,
			checkhouserecorddetail_tv3, checkhouserecorddetail_tv4,
			checkhouserecorddetail_tv5;
	private ListViewForScrollView1 checkhouserecorddetail_lv1;
	private ListViewForScrollView2 checkhouserecorddetail_gv1;
	private CheckHouseRecordDetailsAdapter chrdAdapter;
	private CheckHouseRecordDetailImageAdapter imageAdapter;
	private EditText checkhouserecorddetail_et1;
	private LinearLayout checkhouserecorddetail_ll1;
	// 获取保存的信息
	private String UserID, token, inspection_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkhouserecorddetail);
		mContext = getApplicationContext();
		MobclickAgent.setScenarioType(mContext,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
		initView();
		// Null if the caller gave no extra. The reply button checks for a blank id, but the detail
		// request below sends it unchecked.
		inspection_id = getIntent().getStringExtra("inspection_id");
		// 判断是否有登陆信息,有就是已经登陆.没有为默认未登陆
		if (StaticStateUtils.whetherLogin()) {
			// Only read when whetherLogin reports a login; the "login" preference holds at least
			// the "id" and "token" entries used here.
			Map<String, ?> map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login");
			UserID = map.get("id").toString();
			token = map.get("token").toString();
		}

		// Runs after initView so every view field is bound before a response callback can use it.
		getComplaintDetails(UserID, inspection_id, token);
	}

	/** 初始化布局 */
	public void initView() {
		checkhouserecorddetail_iv = (ImageView) findViewById(R.id.checkhouserecorddetail_iv);
		checkhouserecorddetail_iv1 = (ImageView) findViewById(R.id.checkhouserecorddetail_iv1);
		checkhouserecorddetail_tv1 = (TextView) findViewById(R.id.checkhouserecorddetail_tv1);
		checkhouserecorddetail_tv2 = (TextView) findViewById(R.id.checkhouserecorddetail_tv2);
		checkhouserecorddetail_tv3 = (TextView) findViewById(R.id.checkhouserecorddetail_tv3);
		checkhouserecorddetail_tv4 = (TextView) findViewById(R.id.checkhouserecorddetail_tv4);
		checkhouserecorddetail_tv5 = (TextView) findViewById(R.id.checkhouserecorddetail_tv5);
		checkhouserecorddetail_et1 = (EditText) findViewById(R.id.checkhouserecorddetail_et1);
		// Disabling focus and input makes the content field display-only.
		checkhouserecorddetail_et1.setFocusable(false);
		checkhouserecorddetail_et1.setEnabled(false);
		checkhouserecorddetail_gv1 = (ListViewForScrollView2) findViewById(R.id.checkhouserecorddetail_gv1);
		checkhouserecorddetail_lv1 = (ListViewForScrollView1) findViewById(R.id.checkhouserecorddetail_lv1);
		checkhouserecorddetail_ll1 = (LinearLayout) findViewById(R.id.checkhouserecorddetail_ll1);
		// All three clickable views share this activity as listener and are told apart by id in
		// onClick.
		checkhouserecorddetail_tv1.setOnClickListener(this);
		checkhouserecorddetail_iv.setOnClickListener(this);
		checkhouserecorddetail_ll1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.checkhouserecorddetail_iv:
			finish();
			break;
		// 回复
		case R.id.checkhouserecorddetail_tv1:
			if (!StringUtil.isBlank(inspection_id)) {
				Intent i = new Intent(this,
						CheckHouseRecordDetailReplyActivity.class);
				i.putExtra("inspection_id", inspection_id);
				// FLAG_ACTIVITY_CLEAR_TOP makes an existing reply screen in the task come to the
				// front, with the activities above it cleared, instead of stacking a new one.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
			break;
		// 处理
		case R.id.checkhouserecorddetail_ll1:
			// Uses the same UserID, id and token that were sent for the detail load.
			ChangeStatus(UserID, inspection_id, token);
			break;

		default:
			break;
		}
	}

	/** 获取详情(GetInspectionInfo) */
	public void getComplaintDetails(String UserID, String inspectionID,
			String token) {
		startProgressDialog("加载中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "GetInspectionInfo");
		params.put("UserID", UserID);
		// 验房记录ID
		params.put("inspectionID", inspectionID);
		// token
		params.put("token", token);
		httpUtil.get(HttpAddress.GETINSPECTIONINFO_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Dismissed before the destroyed check so the dialog is cleared on both
						// paths.
						stopProgressDialog();
						if (destroyed) {
							return;
						}
						String result = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->" + result);
						// 解析数据
						if (!StringUtil.isBlank(result)) {
							CheckHouseRecordDetailInfo info = ParsingJsonUtil
									.getCheckHouseRecordDetailInfo(result);
							// executeResult "1" means success. "2" is handled as a token error by
							// errorToken, and any other value shows the server's message.
							if ("1".equals(info.getExecuteResult())) {
								checkhouserecorddetail_tv2.setText(info
										.getUsername());
								checkhouserecorddetail_tv3.setText(info
										.getCreate_time());
								// Unprocessed records show the reply and process controls and
								// processed ones hide them. Any other status leaves visibility as
								// the layout set it and leaves tv4 unchanged.
								if ("0".equals(info.getStatus())) {
									checkhouserecorddetail_tv1
											.setVisibility(View.VISIBLE);
									checkhouserecorddetail_ll1
											.setVisibility(View.VISIBLE);
									checkhouserecorddetail_tv4.setText("未处理");
								} else if ("1".equals(info.getStatus())) {
									checkhouserecorddetail_tv1
											.setVisibility(View.GONE);
									checkhouserecorddetail_ll1
											.setVisibility(View.GONE);
									checkhouserecorddetail_tv4.setText("已处理");
								}
								// Joins three names with slashes, e.g. position "Kitchen", item
								// "Wall", description "Crack" gives "Kitchen/Wall/Crack".
								checkhouserecorddetail_tv5.setText(info
										.getPosition_name()
										+ "/"
										+ info.getItem_name()
										+ "/"
										+ info.getDescription_name());
								checkhouserecorddetail_et1.setText(info
										.getContent());
								StaticStateUtils.downLoadImage
										.DownLoadPic(info.getPath(),
												checkhouserecorddetail_iv1);
								// 验房图片
								if (!StringUtil.isBlank(info.getPictureList())) {
									imageAdapter = new CheckHouseRecordDetailImageAdapter(
											info.getPictureList(),
											CheckHouseRecordDetailActivity.this,
											info.getPictureList(), "path_max");
									checkhouserecorddetail_gv1
											.setAdapter(imageAdapter);
									imageAdapter.notifyDataSetChanged();
								}

								// 跟进信息
								if (!StringUtil.isBlank(info.getCommentList())) {
									chrdAdapter = new CheckHouseRecordDetailsAdapter(
											info.getCommentList(),
											CheckHouseRecordDetailActivity.this);
									checkhouserecorddetail_lv1
											.setAdapter(chrdAdapter);
									chrdAdapter.notifyDataSetChanged();
								}
							} else if ("2".equals(info.getExecuteResult())) {
								StaticStateUtils
										.errorToken(CheckHouseRecordDetailActivity.this);
							} else {
								ToastManager.getInstance(
										CheckHouseRecordDetailActivity.this)
										.showToast(info.getExecuteMsg(), 1);
							}
						} else {
							ToastManager.getInstance(
									CheckHouseRecordDetailActivity.this)
									.showToast("服务器异常，请稍后在试！", 1);
						}
					}

					// Network or HTTP failures go to connectionTimeout, but only while the
					// activity still exists.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						if (destroyed) {
							return;
						}
						StaticStateUtils
								.connectionTimeout(CheckHouseRecordDetailActivity.this);
					}
				});
	}

	/** 确认处理(ChangeStatus) */
	public void ChangeStatus(String UserID, String inspectionID, String token) {
		startProgressDialog("加载中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "ChangeStatus");
		params.put("UserID", UserID);
		// 验房记录ID
		params.put("inspectionID", inspectionID);
		// token
		params.put("token", token);
		httpUtil.get(HttpAddress.CHANGESTATUS_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String result = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->" + result);
						// 解析数据
						if (!StringUtil.isBlank(result)) {
							CommonInfo info = ParsingJsonUtil
									.getCommonInfo(result);
							// Only executeResult "1" counts as success here. Every other value,
							// including "2", just toasts the server message.
							if ("1".equals(info.getExecuteResult())) {
								ToastManager.getInstance(
										CheckHouseRecordDetailActivity.this)
										.showToast("确认处理成功！", 1);
								Intent i = new Intent(
										CheckHouseRecordDetailActivity.this,
										CheckHouseRecordActivity.class);
								// CLEAR_TOP returns to an existing record list, removing the
								// screens above it, so the list is shown again after processing.
								// finish() then ends this screen as well.
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								finish();
							} else {
								ToastManager.getInstance(
										CheckHouseRecordDetailActivity.this)
										.showToast(info.getExecuteMsg(), 1);
							}
						} else {
							ToastManager.getInstance(
									CheckHouseRecordDetailActivity.this)
									.showToast("服务器异常，请稍后在试！", 1);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// The dialog is dismissed first so a failed request never leaves it on
						// screen.
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						StaticStateUtils
								.connectionTimeout(CheckHouseRecordDetailActivity.this);
					}
				});
	}

	private void startProgressDialog(String msg) {
		// A dialog is created only when none exists, so the message is fixed at creation. A second
		// start with "Saving" while a "加载中..." dialog is open keeps showing "加载中...".
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			// Clearing the field lets the next start create a fresh dialog and makes repeated
			// stops do nothing.
			cProgressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Set before dismissing the dialog, so any response arriving afterwards skips its view
		// updates.
		destroyed = true;
		stopProgressDialog();
		super.onDestroy();
	}

	/** 可主动添加友盟统计需要的页面标注 */
	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so Umeng pairs the start
		// and end of this page.
		MobclickAgent.onPageStart("验房记录详情主页面");
		MobclickAgent.onResume(mContext);
	}

	/** 可主动添加友盟统计需要的页面标注 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("验房记录详情主页面");
		MobclickAgent.onPause(mContext);
	}
}
