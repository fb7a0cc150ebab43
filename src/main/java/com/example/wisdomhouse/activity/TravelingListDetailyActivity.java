/*
 * Shows the details of one travel offer and lets a logged-in user book it. onCreate reads the
 * offer id "tid" and the "isexp" flag from the intent, then fetches the details. The returned list
 * feeds a new adapter on the image ListView. The booking button either sends the user to
 * LoginActivity or sends a booking request with the stored user id. Both requests go to the same
 * travel endpoint with different action values and share one progress dialog field.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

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

public class TravelingListDetailyActivity extends BaseActivity {
	
	private final String TAG = "TravelingListDetailyActivity";
	private Activity mActivity;
	private Button bt_booking;
	private ImageView back_img;
	private ListView list_img;
	private TravelingListDetailyAdapter listDetailyAdapter;
	private CustomProgressDialog cProgressDialog;
	/**
	 * tid identifies the offer in both requests; isexp decides whether booking is allowed.
	 */
	private String tid,isexp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travelinglistdetaily);
		mActivity = this;
		initView();
		tid = getIntent().getStringExtra("tid");
		isexp = getIntent().getStringExtra("isexp");
		// Any value other than "false" greys out and disables the booking button, so only an offer
		// marked "false" can be booked.
		if(!isexp.equals("false")){
			bt_booking.setBackgroundResource(R.drawable.button_shape_orange_third_off);
			bt_booking.setEnabled(false);
		}
		getTravelingDeatilyData(tid);
	}

	private void initView() {
		bt_booking = (Button) findViewById(R.id.travelinglistdetaily_booking_bt);
		back_img = (ImageView) findViewById(R.id.travelinglistdetaily_back_iv);
		list_img = (ListView) findViewById(R.id.travelinglistdetaily_img_listv);
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_booking.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The login preferences map holds the user id under "id" once the user has logged
				 // in. A missing id means nobody is logged in.
				 Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
				 if(login_map.get("id")== null){
					 Intent intent = new Intent(mActivity, LoginActivity.class);
					 // FLAG_ACTIVITY_CLEAR_TOP reuses a LoginActivity already in the task and
					 // finishes the activities above it, instead of stacking a new one.
					 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					 startActivity(intent);
				 }else{
					 String uid = login_map.get("id").toString();
					 // Booking only runs with a known uid. The details shown here are not reloaded
					 // afterwards.
					 getbooking(tid, uid); 
				 }
				
			}
		});
	}

	// 获取详细列表
	public void getTravelingDeatilyData(String tid) {
		startProgressDialog("加载中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		// Action "travelinfo" asks for the detail data of the offer given by tid.
		params.put("action", "travelinfo");
		params.put("tid", tid);
		httpUtil.get(HttpAddress.FUXINGTRAVELING_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] arg1,
							byte[] arg2) {
						stopProgressDialog();
						String result = StringUtil.byte2String(arg2);
						Log.i(TAG, "----->getTravelingDeatilyData--" + result);
						if (!StringUtil.isBlank(result)) {
							TravelinListDetailyInfo travelinListDetailyInfo = ParsingJsonUtil
									.getTravelinListDetailyInfo(result);
							if ("1".equals(travelinListDetailyInfo
									.getExecuteResult())) {
								// Each successful load builds a new adapter from the parsed list
								// rather than updating an existing one.
								listDetailyAdapter = new TravelingListDetailyAdapter(mActivity, travelinListDetailyInfo.getList());
								list_img.setAdapter(listDetailyAdapter);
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
	
	// 预约报名
		public void getbooking(String tid,String uid) {
			startProgressDialog("加载中...");
			HttpUtil httpUtil = new HttpUtil();
			RequestParams params = new RequestParams();
			// Parameters: action "booking", the offer tid and the logged-in user id.
			params.put("action", "booking");
			params.put("tid", tid);
			params.put("uid", uid);
			httpUtil.get(HttpAddress.FUXINGTRAVELING_PATH, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] arg1,
								byte[] arg2) {
							stopProgressDialog();
							String result = StringUtil.byte2String(arg2);
							Log.i(TAG, "----->getfuxingData--" + result);
							if (!StringUtil.isBlank(result)) {
								// The booking reply is parsed with the detail parser; only its
								// result code and message are read.
								TravelinListDetailyInfo travelinListDetailyInfo = ParsingJsonUtil
										.getTravelinListDetailyInfo(result);
								if ("1".equals(travelinListDetailyInfo
										.getExecuteResult())) {
									// Success only shows a toast. The button stays enabled, so
									// another tap sends another booking request.
									ToastManager.getInstance(mActivity).showToast("预约报名成功！", 1);
								} else if ("2".equals(travelinListDetailyInfo
										.getExecuteResult())) {
									StaticStateUtils.errorToken(mActivity);
								} else {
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

	private void startProgressDialog(String pMessage) {
		// The message is applied only when a dialog is created. stopProgressDialog nulls the
		// field, so each request builds a new dialog.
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
