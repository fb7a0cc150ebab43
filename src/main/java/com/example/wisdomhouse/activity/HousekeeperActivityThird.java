/*
 * Shows the resident's housekeeper and calls them on request. onCreate reads the user id and token
 * from the "login" preferences and house_id from the "house" preferences, then sends two
 * independent requests. getGetMemberInfo (a POST, shown with a progress dialog) fills the nickname
 * and avatar and stores the phone number in mobile. getHouseAddress (a GET, with no dialog) writes
 * the default address into the second text view. Tapping the call row opens a confirmation dialog
 * whose confirm button dials mobile only if CheckUtil.isTelephoneNO accepts it. mobile stays an
 * empty string until the member request succeeds. Both dialog buttons dismiss the dialog and clear
 * its field.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomDialogExit;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.ChooseAddressInfo;
import com.example.wisdomhouse.entity.HousekeeperInfoThird;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.CheckUtil;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.apache.http.Header;

/**
 * 福管家 （住户）
 *
 */
public class HousekeeperActivityThird extends Activity implements
		View.OnClickListener {

	// 返回按钮
	private ImageView housekeeperthird_iv;

	// 福管家头像
	private ImageView housekeeperthird_iv1;

	// 福管家昵称
	private TextView housekeeperthird_tv1;

	// 住址信息
	private TextView housekeeperthird_tv2;

	// 呼叫福管家
	private LinearLayout housekeeperthird_ll1;

	private Context mContext;
	
	// 进度条对话框
	private CustomProgressDialog cProgressDialog;

	// 拨号对话框
	private CustomDialogExit customdialogexit;
	
	//福管家电话号码
	private String mobile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_housekeeperthird);
		mContext = this.getApplicationContext();
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
		initView();
		//取出保存的信息
		Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
				.getSharePreference("login");
		// These keys must already be stored in preferences, because toString is called on each
		// value directly.
		String UserID = login_map.get("id").toString();
		String token = login_map.get("token").toString();
		String house = StaticStateUtils.sPreferenceUtils
				.getSharePreference("house").get("house_id").toString();
		// The two requests run at the same time and may answer in either order. They write to
		// different views, and only the first one controls the progress dialog.
		getGetMemberInfo(UserID, house, token);
		getHouseAddress(UserID);
	}

	public void initView() {
		housekeeperthird_iv = (ImageView) this
				.findViewById(R.id.housekeeperthird_iv);
		housekeeperthird_iv1 = (ImageView) this
				.findViewById(R.id.housekeeperthird_iv1);

		housekeeperthird_tv1 = (TextView) this
				.findViewById(R.id.housekeeperthird_tv1);
		housekeeperthird_tv2 = (TextView) this
				.findViewById(R.id.housekeeperthird_tv2);

		housekeeperthird_ll1 = (LinearLayout) this
				.findViewById(R.id.housekeeperthird_ll1);

		housekeeperthird_iv.setOnClickListener(this);
		housekeeperthird_ll1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.housekeeperthird_iv:
			HousekeeperActivityThird.this.finish();
			break;

		case R.id.housekeeperthird_ll1:
			// This guarantees customdialogexit is non-null before the listeners below are
			// attached. The listeners are attached again on every tap, replacing any earlier ones
			// on a reused dialog.
			StartCustomDialogExit();

			customdialogexit.getButton1().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							customdialogexit.dismiss();
							customdialogexit = null;
						}
					});
			customdialogexit.getButton2().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// ACTION_CALL starts the call directly instead of opening the dialer
							// with the number filled in. That requires the CALL_PHONE permission.
							if (CheckUtil.isTelephoneNO(mobile)) {
								Intent intent = new Intent(
										Intent.ACTION_CALL, Uri.parse("tel:"
												+ mobile));
								startActivity(intent);
							} else {
								ToastManager.getInstance(HousekeeperActivityThird.this).showToast("电话号码不符合规则", Toast.LENGTH_LONG);
							}
							// The dialog is dismissed and cleared after either outcome, so the
							// next tap on the call row builds a new dialog.
							customdialogexit.dismiss();
							customdialogexit = null;
						}
					});

			break;
		default:
			break;
		}
	}

	/**
	 * 开始进度条
	 */
	private void startProgressDialog(String str) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog
					.createDialog(HousekeeperActivityThird.this);
			cProgressDialog.setMessage(str);
		}
		cProgressDialog.show();
	}

	/**
	 * 停止进度条
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	/**
	 * 呼叫确认对话框
	 */
	private void StartCustomDialogExit() {
		// A dialog is reused only while the field is still set. The button handlers null it, so in
		// practice each confirmed or cancelled call starts from a fresh dialog.
		if (customdialogexit == null) {
			customdialogexit = CustomDialogExit
					.createDialog(HousekeeperActivityThird.this);
			customdialogexit.setTitile1("确认呼叫？");
			// The dialog cannot be cancelled with the back key or an outside tap, so closing it
			// always goes through one of the two buttons, and those are what reset the field.
			customdialogexit.setCancelable(false);
		} else {
			customdialogexit.setCancelable(false);
		}
		customdialogexit.show();
	}

	/**
	 * 福管家信息（头像和昵称）
	 * 
	 * @param UserID
	 *            用户ID
	 * @param house
	 *            房屋编号
	 * @param token
	 *            登录时生成的token
	 */
	public void getGetMemberInfo(String UserID, String house, String token) {
		startProgressDialog("加载中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "GetMemberInfo");
		params.put("UserID", UserID);
		params.put("house", house);
		params.put("token", token);

		httpUtil.post(HttpAddress.GETMEMBERINFO_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							byte[] responseBody) {
						// The dialog is closed before parsing, so it also closes when the body is
						// blank or the result is not "1".
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						LogUtil.i("onSuccess--GetMemberInfo--->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							HousekeeperInfoThird housekeeperInfoThird = ParsingJsonUtil
									.getHousekeeperInfoThird(jsonString);

							// Only a result of "1" updates the screen. Any other result leaves the
							// nickname, avatar and mobile unchanged and shows the server message
							// instead.
							if ("1".equals(housekeeperInfoThird
									.getExecuteResult())) {
								housekeeperthird_tv1
										.setText(housekeeperInfoThird
												.getNickname());
								// Storing the number here is what lets the confirm button in
								// onClick dial it. Before this runs, mobile is still "".
								mobile = housekeeperInfoThird.getMobile();
								// Loads the image at the returned head path into the avatar view.
								StaticStateUtils.downLoadImage.DownLoadPic(housekeeperInfoThird.getHeadpath(), housekeeperthird_iv1);
							} else {
								ToastManager.getInstance(HousekeeperActivityThird.this).showToast(housekeeperInfoThird.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						} else {
							ToastManager.getInstance(HousekeeperActivityThird.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						stopProgressDialog();
						LogUtil.i("onFailure----->" + arg0);
						StaticStateUtils.connectionTimeout(HousekeeperActivityThird.this);
					}
				});
	}

	/**
	 * 住户地址
	 * 
	 * @param UserID
	 *            用户ID
	 */
	public void getHouseAddress(String UserID) {
		// No progress dialog is opened for this request, so its callbacks do not touch
		// cProgressDialog.
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "validhouse");
		params.put("UserID", UserID);

		httpUtil.get(HttpAddress.MYHOUSE_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							byte[] responseBody) {
						String jsonString = StringUtil.byte2String(responseBody);
						LogUtil.i("onSuccess--validhouse--->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							ChooseAddressInfo chooseAddressInfo = ParsingJsonUtil
									.getChooseAddressInfo(jsonString);
							if ("1".equals(chooseAddressInfo.getExecuteResult())) {

								if (chooseAddressInfo.getList().size() > 0) {
									// Every entry whose IsDefault is "1" overwrites the address
									// text, so if several are marked the last one wins. If none is
									// marked, the text view keeps its layout value. For example,
									// with entries [IsDefault "0", IsDefault "1"], only the second
									// entry's names are used.
									for (int i = 0; i < chooseAddressInfo
											.getList().size(); i++) {
										if ("1"
												.equals(chooseAddressInfo
														.getList().get(i)
														.get("IsDefault")
														.toString())) {
											// Each of these five keys must be present in the
											// default entry, because toString is called on each
											// value directly.
											String CityName = chooseAddressInfo
													.getList().get(i)
													.get("CityName").toString();
											String CommunityName = chooseAddressInfo
													.getList().get(i)
													.get("CommunityName")
													.toString();
											String BuildingName = chooseAddressInfo
													.getList().get(i)
													.get("BuildingName")
													.toString();
											String UnitName = chooseAddressInfo
													.getList().get(i)
													.get("UnitName").toString();
											String HouseName = chooseAddressInfo
													.getList().get(i)
													.get("HouseName")
													.toString();
											// The five names are joined with no separator between
											// them, in the order city, community, building, unit,
											// house.
											housekeeperthird_tv2
													.setText(CityName
															+ CommunityName
															+ BuildingName
															+ UnitName
															+ HouseName);
										}
									}
								}
							} else {
								ToastManager.getInstance(HousekeeperActivityThird.this).showToast(chooseAddressInfo.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						} else {
							ToastManager.getInstance(HousekeeperActivityThird.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						// Unlike the member request, a failure here only logs the status code and
						// hands the failure to StaticStateUtils.connectionTimeout.
						LogUtil.i("onFailure----->" + arg0);
						StaticStateUtils.connectionTimeout(HousekeeperActivityThird.this);
					}
				});
	}
	

	
	@Override
	protected void onResume() {
		super.onResume();
		// The same page name is used in onPageEnd, so the two analytics events match.
		MobclickAgent.onPageStart("福管家主页面"); //统计页面
		MobclickAgent.onResume(mContext);          //统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("福管家主页面");
		MobclickAgent.onPause(mContext);    //统计时长
	}

}
