/*
 * Shows the signed-in user's bound houses in a swipe list and copies the server's house
 * certifications and door-lock records into the local database. onCreate sets up the views, then,
 * if a login is stored, calls HouseInformation to fetch the house list. On success it fills the
 * adapter and the list field that item clicks read by position; when a certification list is
 * present it also starts getKeyLock and rewrites the certification table. getKeyLock's request
 * finishes later and on its own, replacing the key-lock table. The back key and the back image
 * share one exit rule: when launched with classname RegisteredCompleteActivity they open
 * MainFragmentSecond before finishing, otherwise they only finish.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.MyHouseAdapter;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.MyHouseInfo;
import com.example.wisdomhouse.entity.UnlockingInfo;
import com.example.wisdomhouse.fragment.MainFragmentSecond;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.view.CustomSwipeListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 我的房屋主页面
 */
public class MyHouseActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "MyHouseActivity";
	/**
	 * Null whenever no dialog is showing; stopProgressDialog clears it, so the next start builds a
	 * fresh dialog carrying the new message.
	 */
	private CustomProgressDialog cProgressDialog;

	private ImageView myhouse_iv;

	private Context mContext;

	/**
	 * Set only by a successful house load and indexed by position in the item click handler; it is
	 * the same list the adapter shows, so positions line up.
	 */
	private List<Map<String, Object>> list;
	private MyHouseAdapter myHouseAdapter;
	private CustomSwipeListView myhouse_listview;
	private TextView myhouse_empty_tv, myhouse_tv1;
	private String UserID;
	/**
	 * Static and public, so their values can be set outside this class; a click opens a house only
	 * while slideflag is 0 and _slideflag is true.
	 */
	public static int slideflag;
	public static boolean _slideflag = true;
	/**
	 * Caller tag from the launching intent; the value RegisteredCompleteActivity changes where
	 * back navigation and the add-house screen lead.
	 */
	private String classname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhousesecond);

		// Application context, used for the analytics calls here and in onResume and onPause.
		mContext = getApplicationContext();
		MobclickAgent.setScenarioType(mContext,
				MobclickAgent.EScenarioType.E_UM_NORMAL);

		// Must run before the list view and empty text are touched below, since it fills those
		// fields.
		initView();

		classname = getIntent().getStringExtra("classname");
		// Without a stored login, UserID stays null and no request is made, so the screen shows
		// only the empty view.
		if (StaticStateUtils.whetherLogin()) {
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login");
			UserID = login_map.get("id").toString();
			// 用户房屋信息
			HouseInformation(login_map.get("id").toString());
		}

		myhouse_empty_tv.setText("暂无绑定房屋信息，请点击添加!");
		// The empty text stays visible until an adapter with at least one row is set.
		myhouse_listview.setEmptyView(myhouse_empty_tv);

		myhouse_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String Status = list.get(position).get("Status").toString();
				String house_id = list.get(position).get("house_id").toString();
				// Trace: with slideflag 0 and _slideflag true, Status "1" opens the people screen
				// for that house_id, and any other status shows a toast and returns before the
				// reset. With _slideflag false, the click opens nothing but sets it back to true,
				// so the next click is handled.
				if (slideflag == 0) {
					if (_slideflag) {
						if ("1".equals(Status)) {
							Intent intent=new Intent(MyHouseActivity.this, CurrentHousePeploeActivitySecond.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("house_id",house_id);
							startActivity(intent);
						} else {
							ToastManager.getInstance(MyHouseActivity.this)
									.showToast("未认证或已禁用不可点击！", 1);
							return;
						}
					}
					_slideflag = true;
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Only the back key is consumed (true is returned); every other key gets the default
		// handling.
		boolean flag = false;
		if (paramInt == KeyEvent.KEYCODE_BACK) {
			// Coming from registration, back goes to the main screen with CLEAR_TOP and tags
			// itself as the caller instead of just closing.
			if ("RegisteredCompleteActivity".equals(classname)) {
				Intent intent = new Intent(MyHouseActivity.this,
						MainFragmentSecond.class);
				intent.putExtra("classname", "MyHouseActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				this.finish();
			} else {
				this.finish();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(paramInt, paramKeyEvent);
		}
		return flag;
	}

	public void initView() {
		myhouse_iv = (ImageView) findViewById(R.id.myhouse_iv);

		myhouse_listview = (CustomSwipeListView) findViewById(R.id.myhouse_listview);
		myhouse_empty_tv = (TextView) findViewById(R.id.myhouse_empty_tv);
		myhouse_tv1 = (TextView) findViewById(R.id.myhouse_tv1);

		myhouse_iv.setOnClickListener(this);
		myhouse_tv1.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myhouse_iv:
			// Same exit rule as the back key in onKeyDown.
			if ("RegisteredCompleteActivity".equals(classname)) {
				Intent intent = new Intent(MyHouseActivity.this,
						MainFragmentSecond.class);
				intent.putExtra("classname", "MyHouseActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				this.finish();
			} else {
				this.finish();
			}
			break;
		case R.id.myhouse_tv1:
			// Both branches open the add-house screen with the user id; only the registration path
			// also forwards classname RegisteredCompleteActivity.
			if ("RegisteredCompleteActivity".equals(classname)) {
				Intent myhouseadd = new Intent(MyHouseActivity.this,
						MyHouseAddActivity.class);
				myhouseadd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				myhouseadd.putExtra("userid", UserID);
				myhouseadd.putExtra("classname", "RegisteredCompleteActivity");
				startActivity(myhouseadd);
			} else {
				Intent myhouseadd = new Intent(MyHouseActivity.this,
						MyHouseAddActivity.class);
				myhouseadd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				myhouseadd.putExtra("userid", UserID);
				startActivity(myhouseadd);
			}
			break;
		}

	}

	/**
	 * 用户房屋信息
	 * 
	 * @param UserID
	 */
	public void HouseInformation(String UserID) {
		// 提示正在加载
		startProgressDialog("加载中 ...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "myhouse");
		params.put("UserID", UserID);

		// The callbacks run after this method returns; each branch of both handlers closes the
		// dialog started above.
		HttpUtil.get(HttpAddress.MYHOUSE_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();// 消除加载
						String jsonString = StringUtil
								.byte2String(responseBody);
						Log.i(TAG, "onSuccess--myhouse--->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							MyHouseInfo myhouseinfo = ParsingJsonUtil
									.getMyHouseInfo(jsonString);
							// An ExecuteResult of "1" means success; any other value shows the
							// server's message as a toast.
							if ("1".equals(myhouseinfo.getExecuteResult())) {
								list = myhouseinfo.getList();
								myHouseAdapter = new MyHouseAdapter(
										myhouseinfo.getList(),
										MyHouseActivity.this, UserID);
								myhouse_listview.setAdapter(myHouseAdapter);
								myHouseAdapter.notifyDataSetChanged();
								
								//更新本地存储指定 锁 的信息
								// Local stores are rebuilt on every successful load, so houses
								// that the server no longer lists as certified are dropped too.
								// Key locks are cleared and refetched, and all certifications
								// from the server are rewritten.
								if (myhouseinfo.getList1() != null) {
									// 所有门锁信息
									getKeyLock(UserID);
									// 清除本地房屋认证信息
									WisdomHouseApplication.dbManagement
											.updateBySQL1(StaticStateUtils.SQL_DELETE_HOUSECERTIFICATION);
									// 循环添加房屋认证信息
									for (int i = 0; i < myhouseinfo.getList1()
											.size(); i++) {
										// Each certification row is read by key, and its seven
										// values are passed to the insert in this order: uid,
										// house, building, community, unit, city, status.
										String uid = myhouseinfo.getList1()
												.get(i).get("uid").toString();
										String housename = myhouseinfo
												.getList1().get(i)
												.get("HouseName").toString();
										String buildingname = myhouseinfo
												.getList1().get(i)
												.get("BuildingName").toString();
										String communityname = myhouseinfo
												.getList1().get(i)
												.get("CommunityName")
												.toString();
										String unitname = myhouseinfo.getList1()
												.get(i).get("UnitName")
												.toString();
										String cityname = myhouseinfo.getList1()
												.get(i).get("CityName")
												.toString();
										String status = myhouseinfo.getList1()
												.get(i).get("Status")
												.toString();
										Object[] o1 = { uid, housename,
												buildingname, communityname,
												unitname, cityname, status };
										WisdomHouseApplication.dbManagement
												.updateBySQL(
														StaticStateUtils.SQL_INSERT_HOUSECERTIFICATION,
														o1);
									}
								}
							} else {
								stopProgressDialog();// 消除加载
								ToastManager.getInstance(MyHouseActivity.this)
										.showToast(
												myhouseinfo.getExecuteMsg(), 1);
							}
						} else {
							stopProgressDialog();// 消除加载
							ToastManager.getInstance(MyHouseActivity.this)
									.showToast("服务器异常，请稍后在试！", 1);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();// 消除加载
						Log.i(TAG, "onFailure----->" + statusCode);
						// On failure the dialog is closed and the activity is handed to
						// StaticStateUtils.connectionTimeout; the list and the local tables stay
						// as they were.
						StaticStateUtils.connectionTimeout(MyHouseActivity.this);
					}
				});
	}

	/**
	 * 获取门锁信息 开锁方式
	 * 
	 * @param UserID
	 */
	public void getKeyLock(String UserID) {
		new HttpUtil();
		RequestParams params = new RequestParams();

		// The lock request runs on its own, with no progress dialog and no ordering against the
		// certification writes that follow its call.
		params.put("action", "lock");
		params.put("UserID", UserID);

		HttpUtil.get(HttpAddress.LOCK_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String jsonString = StringUtil
								.byte2String(responseBody);
						// Logs only the status code, not the body, unlike the house request.
						Log.i(TAG, "onSuccess--lock--->" + statusCode);
						if (!StringUtil.isBlank(jsonString)) {
							UnlockingInfo unlockinginfo = ParsingJsonUtil
									.getUnlockingInfo(jsonString);
							// If ExecuteResult is not "1" or the body is blank, the local key-lock
							// table is left untouched.
							if ("1".equals(unlockinginfo.getExecuteResult())) {
								// Key locks are replaced only once the lock list has arrived.
								WisdomHouseApplication.dbManagement
										.updateBySQL1(StaticStateUtils.SQL_DELETE_KEYLOCK);
								// Trace: a list of 3 locks gives one delete followed by 3 inserts;
								// an empty list gives the delete alone, leaving the table empty.
								if (unlockinginfo.getList().size() != 0) {
									// Declared once outside the loop and reassigned on every pass,
									// so no value carries over between rows.
									String id = "";
									String community_id = "";
									String lock_id = "";
									String uid = "";
									String waiting_time = "";
									String name = "";
									String sn = "";
									String pwd = "";
									String date = "";
									String brirolor = "";
									String EQ_Num = "";
									String Talk_Name = "";
									for (int i = 0; i < unlockinginfo.getList()
											.size(); i++) {
										// id and uid are always stored blank; the other fields
										// come from the server row.
										id = "";
										community_id = unlockinginfo.getList()
												.get(i).get("community_id")
												.toString();
										lock_id = unlockinginfo.getList()
												.get(i).get("lock_id")
												.toString();
										uid = "";
										waiting_time = unlockinginfo.getList()
												.get(i).get("waiting_time")
												.toString();
										name = unlockinginfo.getList().get(i)
												.get("name").toString();
										sn = unlockinginfo.getList().get(i)
												.get("sn").toString();
										pwd = unlockinginfo.getList().get(i)
												.get("pwd").toString();
										// The stored date is the moment of this load, not a value
										// from the server.
										date = DateUtil.getCurrentDate();
										brirolor = unlockinginfo.getList()
												.get(i).get("brirolor")
												.toString();
										EQ_Num = unlockinginfo.getList().get(i)
												.get("EQ_Num").toString();
										Talk_Name = unlockinginfo.getList()
												.get(i).get("Talk_Name")
												.toString();

										// Twelve values, passed to the key-lock insert in exactly
										// this order.
										Object[] o6 = { id, community_id,
												lock_id, uid, waiting_time,
												name, sn, pwd, date, brirolor,
												EQ_Num, Talk_Name };
										WisdomHouseApplication.dbManagement
												.updateBySQL(
														StaticStateUtils.SQL_INSERT_KEYLOCK,
														o6);
									}
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Failure only logs, so the previously stored key locks remain.
						Log.i(TAG, "onFailure----->" + statusCode);
					}
				});
	}

	private void startProgressDialog(String msg) {
		// The message is applied only when the dialog is created, so a second start while one is
		// showing keeps the old text.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}

		cProgressDialog.show();

	}

	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			// Nulling the field lets the duplicate stop calls in the error branches do nothing.
			cProgressDialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the two calls pair
		// up.
		MobclickAgent.onPageStart("我的房屋主页面"); // 统计页面
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的房屋主页面");
		MobclickAgent.onPause(mContext);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			default:
				break;
			}
		}
	};

}
