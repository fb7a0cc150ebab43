/*
 * Drives the home screen of a community app. It wires header buttons, a picture carousel, a
 * rotating notice line, a topic list and two quick-link icons to data fetched with the loopj async
 * HTTP client, keyed by the community id stored in shared preferences. onActivityCreated binds the
 * views and starts the first fetches. onResume refetches only when the stored community id has
 * changed since the previous resume, and restarts the notice rotation that onPause stops. Taps
 * mostly check login state and the personal "houseflag" preference before opening an activity or
 * showing a toast. The door-entry button chains an availability check, a public-cloud login, a
 * private-cloud login and a subsystem lookup through SDK callbacks that share the token, uid and
 * progress-dialog fields.
 */
package com.example.wisdomhouse.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.AnnouncementActivity;
import com.example.wisdomhouse.activity.ChooseAddressActivity;
import com.example.wisdomhouse.activity.HousekeeperActivityThird;
import com.example.wisdomhouse.activity.LoginActivity;
import com.example.wisdomhouse.activity.MyHouseActivity;
import com.example.wisdomhouse.activity.MyHouseCommunityActivity;
import com.example.wisdomhouse.activity.NoticeActivity;
import com.example.wisdomhouse.activity.UnlockingActivity1;
import com.example.wisdomhouse.activity.UnlockingActivityThird;
import com.example.wisdomhouse.adapter.HomeFragmentAdapterSecond;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.AnnouncementInfo;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.CommonInfoSecond;
import com.example.wisdomhouse.entity.CommunityPictureInfo;
import com.example.wisdomhouse.entity.HomeFragmentAdapterInfoSecond;
import com.example.wisdomhouse.entity.HomeQuickNotesSecondInfo;
import com.example.wisdomhouse.entity.UnlockingInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.NetUtils;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.view.AutoTextView;
import com.example.wisdomhouse.view.ListViewForScrollView1;
import com.example.wisdomhouse.viewpagercarousel.ADInfo;
import com.example.wisdomhouse.viewpagercarousel.CycleViewPager;
import com.example.wisdomhouse.webview.QuickNotesWebViewSecond;
import com.example.wisdomhouse.webview.SlideShowWebView;
import com.example.wisdomhouse.zxing.ScanItActivitySecond;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brasadex.wisdomtree.swipcodewithcamera.SwipCodeWithCameraActivity;
import com.brirolor.call.CloudCall;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.http.TcException;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.base.PublicApi;
import com.brirolor.mobileapi.pri.HouseAndRoom;
import com.brirolor.mobileapi.pri.SubSystemModel;
import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.pub.Login;
import com.brirolor.smartentry.SmartEntryApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 首页
 */
public class HomeFragmentSecond extends Fragment implements View.OnClickListener {
	private static final String TAG = "HomeFragmentSecond";
	/**
	 * Captured in onCreate and used by every intent, toast and async callback below, so those
	 * callbacks assume the fragment is still attached when a response arrives.
	 */
	private Activity mActivity;
	private FragmentManager fm;// fragment管理类
	private TextView homefragmentsecond_tv;// 例如：小区1期
	private AutoTextView homefragmentsecond_tv1;// 公告
	private ImageView homefragmentsecond_iv1;// 二维码扫描
	private ImageView homefragmentsecond_iv2;// 提示是否有新消息
	private ImageView homefragmentsecond_iv3;// 门禁
	private ImageView homefragmentsecond_iv4;// 首页导航标1
	private ImageView homefragmentsecond_iv5;// 首页导航标2
	private ImageView homefragmentsecond_iv6;// 无轮播图时的默认背景图
	private RelativeLayout homefragmentsecond_rl2;// 跳至消息界面

	private LinearLayout homefragmentsecond_ll1;// 切换小区
	private LinearLayout homefragmentsecond_ll2;// 公告--右箭头
	private LinearLayout homefragmentsecond_ll3;// 物业缴费
	private LinearLayout homefragmentsecond_ll4;// 话题头整个
	private LinearLayout homefragmentsecond_ll5;// 微社区
	private LinearLayout homefragmentsecond_ll6;// 商家--appmain_property_bg_second
	private LinearLayout homefragmentsecond_ll7;// 物业报修
	private LinearLayout homefragmentsecond_ll8;// 轮播图

	private ListViewForScrollView1 homefragmentsecond_listview1;// 话题列表
	private HomeFragmentAdapterSecond hfadapter;
	private CycleViewPager cycleViewPager;
	/**
	 * Counts notice rotation ticks; it is never reset, and the handler reduces it modulo the list
	 * size to pick the notice to show.
	 */
	private int mLoopCount = 0;
	private ArrayList<String> mStringArray;

	private List<Map<String, Object>> announcementlist;
	/**
	 * Starts empty rather than null so the size guards in the quick-link click cases are safe
	 * before getQuickNotesList has answered.
	 */
	private List<Map<String, Object>> quicknoteslist = new ArrayList<Map<String, Object>>();

	private CustomProgressDialog cProgressDialog;
	/**
	 * Community id seen at the last online onResume; a mismatch with the stored community triggers
	 * the refetch of pictures, notices and topics.
	 */
	private String initialcommunityid = "";// 初始化社区
	/**
	 * Filled by a successful private-cloud login in toPriLogin and saved to the "TCCPrivateLogin"
	 * preference; it keeps its last value when a later login fails.
	 */
	private String token = "";// 门禁的token
	private String uid = "";// 门禁的uid
	// 是否第一次调用onResume
	private boolean firstflag = false;
	/**
	 * True means no rotation chain is currently posted for the notice list. onResume may start one
	 * only when this is true, getAnnouncement sets it false after posting, and onPause sets it
	 * back after removing the messages, so two chains never run at once.
	 */
	private boolean announcementflag = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	// AutoTextView的滚动播放公告的部分
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Message 3 drives the notice ticker: each tick shows one title and posts the next tick
		// 3000 ms later, so the chain runs until onPause removes what 3 messages are queued.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				// Cycles through the list; with three notices, ticks 0,1,2,3,4 show positions
				// 0,1,2,0,1. The list must be non-empty here, which the callers ensure by posting
				// only when it holds more than one entry.
				int pos = mLoopCount % announcementlist.size();
				// 设置動畫
				homefragmentsecond_tv1.next();
				homefragmentsecond_tv1.setText(announcementlist.get(pos).get(
						"title").toString());

				mLoopCount++;
				Message message = Message.obtain();
				message.what = 3;
				handler.sendMessageDelayed(message, 3000L);
				break;
			}
		};
	};

	// 轮播图开始---------------------------------------------------------------
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	/**
	 * Carousel pages; initRotatePicture fills it with one more page at each end than there are
	 * pictures, so the pager can wrap around.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	/**
	 * Raw picture records from the server; the click listener reads each record's "link" from
	 * here, while infos holds only the image urls.
	 */
	private List<Map<String, Object>> _picture_event;

	/**
	 * 轮播条的事件监听
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// Clicks are handled only in cycle mode, which initRotatePicture turns on whenever
			// there is at least one picture.
			if (cycleViewPager.isCycle()) {
				// Subtracting one matches the extra copy of the last picture that
				// initRotatePicture puts in front, so position 1 maps to the first record.
				String link = _picture_event.get(position - 1).get("link")
						.toString();
				// Pictures with a blank link do nothing on tap.
				if (!StringUtil.isBlank(link)) {
					String UserID = "";
					String community_id = "";
					// The web page gets the user id and community id when known and empty strings
					// otherwise; the community is read only when the user is logged in.
					if (StaticStateUtils.whetherLogin()) {
						Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
								.getSharePreference("login");
						UserID = login_map.get("id").toString();
						if (StaticStateUtils.whetherCommunity()) {
							Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils
									.getSharePreference("community");
							community_id = community_map.get("community_id")
									.toString();
						}
					}
					Intent intent = new Intent(mActivity,
							SlideShowWebView.class);
					intent.putExtra("link", link);
					intent.putExtra("UserID", UserID);
					intent.putExtra("community_id", community_id);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
				}

			}
		}

	};
	// 轮播图结束---------------------------------------------------------------
	private int[] _imageUrls = { R.drawable.appmain_bg2 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Holds the host activity for the rest of the fragment's life, since getActivity() is not
		// used again.
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_homefragmentsecond,
				container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initView must run first because every fetch callback started below writes into the views
		// it looks up.
		super.onActivityCreated(savedInstanceState);
		// 查控件
		initView();
		// With a chosen community, the pictures, the first page of three notices and the topics
		// are all requested for it; without one, the default background is shown and no notices
		// are fetched.
		if (StaticStateUtils.whetherCommunity()) {
			Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("community");
			String communityid = community_map.get("community_id").toString();
			// 获取全部的轮播图片
			getCommunityPicture(communityid, "1");
			// 获取公告
			getAnnouncement(communityid, "1", "3");
			// 获取话题列表
			getHomeTopicList(communityid);
		} else {
			// 轮播为默认住宅
			initRotatePicture(null);
		}
		// 获取首页的图标和url
		getQuickNotesList();
		// 新版本
		if (StaticStateUtils.newVersion == 2) {
			// Key download runs only when the newVersion flag equals 2, the device is online and a
			// login id is stored; the blank check covers a missing login preference entry.
			if (NetUtils.isNetworkConnected(mActivity)) {
				Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
						.getSharePreference("login");
				if (!StringUtil.isBlank(login_map.get("id"))) {
					String UserID = login_map.get("id").toString();
					getKeyLock(UserID);
				}
			}
		}
	}

	@SuppressLint("NewApi")
	public void initView() {
		fm = getChildFragmentManager();
		// A fresh empty list, so the handler and onResume see size 0 until getAnnouncement
		// replaces it.
		announcementlist = new ArrayList<Map<String, Object>>();

		homefragmentsecond_tv = (TextView) getView().findViewById(
				R.id.homefragmentsecond_tv);
		homefragmentsecond_tv1 = (AutoTextView) getView().findViewById(
				R.id.homefragmentsecond_tv1);
		homefragmentsecond_iv1 = (ImageView) getView().findViewById(
				R.id.homefragmentsecond_iv1);
		homefragmentsecond_iv2 = (ImageView) getView().findViewById(
				R.id.homefragmentsecond_iv2);
		homefragmentsecond_iv3 = (ImageView) getView().findViewById(
				R.id.homefragmentsecond_iv3);
		homefragmentsecond_iv4 = (ImageView) getView().findViewById(
				R.id.homefragmentsecond_iv4);
		homefragmentsecond_iv5 = (ImageView) getView().findViewById(
				R.id.homefragmentsecond_iv5);
		homefragmentsecond_iv6 = (ImageView) getView().findViewById(
				R.id.homefragmentsecond_iv6);
		homefragmentsecond_rl2 = (RelativeLayout) getView().findViewById(
				R.id.homefragmentsecond_rl2);
		homefragmentsecond_ll1 = (LinearLayout) getView().findViewById(
				R.id.homefragmentsecond_ll1);
		homefragmentsecond_ll2 = (LinearLayout) getView().findViewById(
				R.id.homefragmentsecond_ll2);
		homefragmentsecond_ll3 = (LinearLayout) getView().findViewById(
				R.id.homefragmentsecond_ll3);
		homefragmentsecond_ll4 = (LinearLayout) getView().findViewById(
				R.id.homefragmentsecond_ll4);
		homefragmentsecond_ll5 = (LinearLayout) getView().findViewById(
				R.id.homefragmentsecond_ll5);
		homefragmentsecond_ll6 = (LinearLayout) getView().findViewById(
				R.id.homefragmentsecond_ll6);
		homefragmentsecond_ll7 = (LinearLayout) getView().findViewById(
				R.id.homefragmentsecond_ll7);
		homefragmentsecond_ll8 = (LinearLayout) getView().findViewById(
				R.id.homefragmentsecond_ll8);

		homefragmentsecond_listview1 = (ListViewForScrollView1) getView()
				.findViewById(R.id.homefragmentsecond_listview1);

		// The carousel is looked up through the activity's framework fragment manager, not the
		// child manager stored in fm, so it must be declared in the activity's view tree under
		// that id.
		cycleViewPager = (CycleViewPager) mActivity.getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);

		// homefragmentsecond_iv2, iv6 and ll4 get no listener here; iv6 gets its own in
		// initRotatePicture.
		homefragmentsecond_iv1.setOnClickListener(this);
		homefragmentsecond_iv3.setOnClickListener(this);
		homefragmentsecond_iv4.setOnClickListener(this);
		homefragmentsecond_iv5.setOnClickListener(this);
		homefragmentsecond_ll1.setOnClickListener(this);
		homefragmentsecond_ll2.setOnClickListener(this);
		homefragmentsecond_ll3.setOnClickListener(this);
		homefragmentsecond_ll5.setOnClickListener(this);
		homefragmentsecond_ll6.setOnClickListener(this);
		homefragmentsecond_ll7.setOnClickListener(this);
		homefragmentsecond_rl2.setOnClickListener(this);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		Intent intent;
		// Most cases read the "houseflag" entry of the personal preference; only the string "true"
		// counts as a verified house, and a blank value makes several cases do nothing at all.
		switch (v.getId()) {
		// 切换小区
		case R.id.homefragmentsecond_ll1:
			// A verified house opens the address chooser; every other state, including no
			// community yet, opens the community list in selection mode. Both are started for
			// result with request code 1000.
			if (StaticStateUtils.whetherCommunity()) {
				Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils
						.getSharePreference("community");
				Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils
						.getSharePreference("personal");
				if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
					String houseflag = personal_map.get("houseflag").toString();
					if ("true".equals(houseflag)) {
						intent = new Intent(mActivity,
								ChooseAddressActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, 1000);
					} else {
						intent = new Intent(mActivity,
								MyHouseCommunityActivity.class);
						// 跳转至我的社区直接就是选择
						intent.putExtra("classification", "save_community_xml");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, 1000);
					}
				} else {
					intent = new Intent(mActivity,
							MyHouseCommunityActivity.class);
					// 跳转至我的社区直接就是选择
					intent.putExtra("classification", "save_community_xml");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, 1000);
				}
			} else {
				intent = new Intent(mActivity, MyHouseCommunityActivity.class);
				// 跳转至我的社区直接就是选择
				intent.putExtra("classification", "save_community_xml");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 1000);
			}
			break;
		// 微社区--appmain_bg_second
		case R.id.homefragmentsecond_ll5:
			// Switches the main screen's tab to index 3 after resetting the square fragment's flag
			// to 0.
			StaticStateUtils.squarefragmentsecondflag = 0;
			StaticStateUtils.setMainFragmentRadioButtonchecked(3);
			break;
		// 消息
		case R.id.homefragmentsecond_rl2:
			// Logged-in users with a verified house see the notice list, unverified ones get a
			// toast, and a blank houseflag does nothing; guests go to login.
			if (StaticStateUtils.whetherLogin()) {
				Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils
						.getSharePreference("personal");
				if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
					String houseflag = personal_map.get("houseflag").toString();
					if ("true".equals(houseflag)) {
						intent = new Intent(mActivity, NoticeActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mActivity.startActivity(intent);
					} else {
						ToastManager.getInstance(mActivity).showToast("房屋还未认证，请联系管理员认证！", 1);
					}
				}
			} else {
				intent = new Intent(mActivity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}
			break;
		// 公告
		case R.id.homefragmentsecond_ll2:
			// Unlike the message case, an unverified house here leads to the house-binding screen
			// instead of a toast.
			if (StaticStateUtils.whetherLogin()) {
				Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils
						.getSharePreference("personal");
				if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
					String houseflag = personal_map.get("houseflag").toString();
					if ("true".equals(houseflag)) {
						intent = new Intent(mActivity,
								AnnouncementActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mActivity.startActivity(intent);
					} else {
						intent = new Intent(mActivity, MyHouseActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mActivity.startActivity(intent);
					}
				}
			} else {
				intent = new Intent(mActivity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// This branch starts the login screen through the fragment instead of through
				// mActivity.
				startActivity(intent);
			}
			break;
		// 物业缴费
		case R.id.homefragmentsecond_ll3:
			// Reads id, token and phone from the login preference and passes them with a fixed
			// merchant id to GetUserShellPayStatus, which opens the payment scanner or registers
			// first.
			if (StaticStateUtils.whetherLogin()) {
				Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
						.getSharePreference("login");
				String UserID = login_map.get("id").toString();
				String token = login_map.get("token").toString();
				String phone = login_map.get("phone").toString();
				String merId = "870025";
				GetUserShellPayStatus(UserID, token, phone, merId);
			} else {
				intent = new Intent(mActivity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}
			break;
		// 商家
		case R.id.homefragmentsecond_ll6:
			// Switches the main screen's tab to index 2.
			StaticStateUtils.setMainFragmentRadioButtonchecked(2);
			break;
		// 物业报修
		case R.id.homefragmentsecond_ll7:
			// Same gate as the message case: verified house opens repair requests, unverified
			// shows a toast, blank houseflag does nothing.
			if (StaticStateUtils.whetherLogin()) {
				Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils
						.getSharePreference("personal");
				if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
					String houseflag = personal_map.get("houseflag").toString();
					if ("true".equals(houseflag)) {
						intent = new Intent(mActivity,
								HousekeeperActivityThird.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mActivity.startActivity(intent);
					} else {
						ToastManager.getInstance(mActivity).showToast(
								"房屋还未认证，请联系管理员认证！", 1);
					}
				}
			} else {
				intent = new Intent(mActivity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}
			break;
		// 二维码扫描
		case R.id.homefragmentsecond_iv1:
			intent = new Intent(mActivity, ScanItActivitySecond.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(intent);
			break;
		// 门禁
		case R.id.homefragmentsecond_iv3:
			// Door entry requires login, a verified house, a chosen community and Bluetooth LE
			// support; if any is missing the user gets a toast, the login screen, or nothing for a
			// missing community. The stored pwd and community name are read but not passed on.
			if (StaticStateUtils.whetherLogin()) {
				Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
						.getSharePreference("login");
				String userID = (String) login_map.get("id");
				String myToken = (String) login_map.get("token");
				String phone = (String) login_map.get("phone");
				String pwd = (String) login_map.get("pwd");
				Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils
						.getSharePreference("personal");
				if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
					String houseflag = personal_map.get("houseflag").toString();
					if ("true".equals(houseflag)) {
						if (StaticStateUtils.whetherCommunity()) {
							Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils
									.getSharePreference("community");
							String community_id = (String) community_map
									.get("community_id");
							String community_name = (String) community_map.get("name");
							if (mActivity.getPackageManager().hasSystemFeature(
									PackageManager.FEATURE_BLUETOOTH_LE)) {
								// Online: if the cloud call is connected and the private-cloud
								// login is recorded, the unlock screen opens at once; otherwise
								// the server is asked what kind of lock the community has.
								// Offline: the Bluetooth unlock screen opens directly.
								if (NetUtils.isNetworkConnected(mActivity)) {
									if (CloudCall.isConnected()
											&& StaticStateUtils
													.whetherTCCPriLogin()) {
										Log.i(TAG,
												"CloudCall.isConnected"
														+ CloudCall
																.isConnected());
										intent = new Intent(mActivity,
												UnlockingActivityThird.class);
										startActivity(intent);
									} else {
										toGetCommunityVideoLock(
												community_id, userID,
												myToken);
									}
								} else {
									intent = new Intent(mActivity,
											UnlockingActivity1.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									mActivity.startActivity(intent);
								}
							} else {
								ToastManager.getInstance(mActivity).showToast(
										"您手机蓝牙不支持4.0！", 1);
							}
						}
					} else {
						ToastManager.getInstance(mActivity).showToast(
								"房屋还未认证，请联系管理员认证！", 1);
					}
				}
			} else {
				intent = new Intent(mActivity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}
			break;
		// 首页导航标1
		case R.id.homefragmentsecond_iv4:
			// The index guards make taps before getQuickNotesList has answered, or when the server
			// returned fewer entries, do nothing.
			if (quicknoteslist.size() > 0) {
				intent = new Intent(mActivity, SlideShowWebView.class);
				intent.putExtra("link", quicknoteslist.get(0).get("notes_url")
						.toString());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}
			break;
		// 首页导航标2
		case R.id.homefragmentsecond_iv5:
			// The second quick link opens a different web view class from the first.
			if (quicknoteslist.size() > 1) {
				intent = new Intent(mActivity, QuickNotesWebViewSecond.class);
				intent.putExtra("link", quicknoteslist.get(1).get("notes_url")
						.toString());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化轮播图
	 */
	public void initRotatePicture(List<Map<String, Object>> picture_event) {
		// Both lists are cleared first, so each call rebuilds the carousel from scratch instead of
		// appending.
		infos.clear();
		views.clear();
		// Kept for the click listener, which indexes it by carousel position; null is stored when
		// callers pass null.
		_picture_event = picture_event;
		// 轮播图片数据
		if (!StringUtil.isBlank(picture_event) && picture_event.size() > 0) {
			homefragmentsecond_ll8.setVisibility(View.VISIBLE);
			homefragmentsecond_iv6.setVisibility(View.GONE);
			// Each ADInfo carries only the "advspic" image url; the content text is just the
			// picture's index.
			for (int i = 0; i < picture_event.size(); i++) {
				ADInfo info = new ADInfo();
				info.setUrl(picture_event.get(i).get("advspic").toString());
				info.setContent("图片--->" + i);
				infos.add(info);
			}
			// 将最后一个ImageView添加进来
			views.add(getImageView(mActivity, infos.get(infos.size() - 1)
					.getUrl()));
			// With pictures A, B, C the views become C, A, B, C, A, which lets the pager wrap from
			// either end.
			for (int i = 0; i < infos.size(); i++) {
				views.add(getImageView(mActivity, infos.get(i).getUrl()));
			}
			// 将第一个ImageView添加进来
			views.add(getImageView(mActivity, infos.get(0).getUrl()));

			// 设置循环，在调用setData方法前调用
			cycleViewPager.setCycle(true);

			// 加载数据
			cycleViewPager.setData(views, infos, mAdCycleViewListener);
			// 设置轮播
			cycleViewPager.setWheel(true);

			// 设置轮播时间
			cycleViewPager.setTime(5000);
			// Returning here means the default-image click listener below is installed only in the
			// fallback branch.
			return;
		} else {
			// Fallback when callers pass null (no community chosen) or the server sends no
			// pictures: the carousel is hidden and a single background chosen by login and house
			// state is shown.
			homefragmentsecond_ll8.setVisibility(View.GONE);
			homefragmentsecond_iv6.setVisibility(View.VISIBLE);
			// _imageUrls holds one drawable, so this loop body runs exactly once.
			for (int i = 0; i < _imageUrls.length; i++) {
				// Logged in with a verified house gives the normal background and a no-notice
				// text; logged in but unverified or with a blank houseflag gives the bind-house
				// background; a guest gets the register background. These texts overwrite the
				// notice line.
				if (StaticStateUtils.whetherLogin()) {
					Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
							.getSharePreference("login");
					String login_id = login_map.get("id").toString();
					Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils
							.getSharePreference("personal");
					if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
						String houseflag = personal_map.get("houseflag")
								.toString();
						if ("true".equals(houseflag)) {
							homefragmentsecond_iv6
									.setBackgroundResource(R.drawable.appmain_bg2);
							homefragmentsecond_tv1.setText("暂无公告！");
						} else {
							homefragmentsecond_iv6
									.setBackgroundResource(R.drawable.appmain_unhouse_bg_second);
							homefragmentsecond_tv1.setText("绑定房屋，精彩享不停！");
						}
					} else {
						homefragmentsecond_iv6
								.setBackgroundResource(R.drawable.appmain_unhouse_bg_second);
						homefragmentsecond_tv1.setText("绑定房屋，精彩享不停！");
					}
				} else {
					homefragmentsecond_iv6
							.setBackgroundResource(R.drawable.appmain_unregistered_bg_second);
					homefragmentsecond_tv1.setText("注册登录后，享有更多精彩！");
				}
			}
		}
		// Tapping the fallback background sends guests to login and unverified users to house
		// binding; verified users and a blank houseflag do nothing.
		homefragmentsecond_iv6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (StaticStateUtils.whetherLogin()) {
					Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils
							.getSharePreference("personal");
					if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
						String houseflag = personal_map.get("houseflag")
								.toString();
						if ("true".equals(houseflag)) {

						} else {
							Intent intent = new Intent(mActivity,
									MyHouseActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
					}
				} else {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 获取ImageView视图的另一种方式
	 * 
	 */
	public ImageView getImageView(Context context, String url) {
		// Inflated without a parent so the carousel can attach it later; the picture download
		// fills the view asynchronously.
		ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(
				R.layout.view_banner, null);
		StaticStateUtils.downLoadImage.DownLoadPic1(url, imageView);
		return imageView;
	}

	/**
	 * 获取公告
	 * 
	 * @param community
	 * @param pageIndex
	 * @param pageSize
	 */
	public void getAnnouncement(String community, String pageIndex,
			String pageSize) {
		// Callers ask for page 1 with page size 3, so at most three notices rotate.
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "noticelist");
		params.put("community", community);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		HttpUtil.get(HttpAddress.NOTICELIST_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String jsonString = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess--noticelist--->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							AnnouncementInfo info = ParsingJsonUtil
									.getAnnouncementInfo(jsonString);
							// Only a result of "1" replaces the list; other results keep the old
							// list and show the server's message.
							if ("1".equals(info.getExecuteResult())) {
								announcementlist = info.getList();
								if (info.getList().size() > 0) {
									// A single notice is shown statically; two or more start the
									// handler chain after 100 ms.
									if (info.getList().size() == 1) {
										homefragmentsecond_tv1.setText(info
												.getList().get(0).get("title")
												.toString());
									} else {
										Message message = Message.obtain();
										message.what = 3;
										handler.sendMessageDelayed(
												message,
												100L);
									}
								} else {
									homefragmentsecond_tv1.setText("此小区暂无公告！");
								}
								// Marks the rotation as started so onResume does not post a second
								// chain; it is set even when zero or one notice arrived.
								announcementflag = false;
							} else {
								ToastManager.getInstance(mActivity).showToast(
										info.getExecuteMsg(), 1);
							}
						} else {
							ToastManager.getInstance(mActivity).showToast(
									"服务器异常，请稍后在试！", 1);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						// Network failures are only logged, leaving the notice line as it was.
						LogUtil.i("onFailure----->" + arg0);
					}
				});
	}

	/**
	 * 获取全部的轮播图片
	 * 
	 * @param community
	 * @param position
	 */
	public void getCommunityPicture(String community, String position) {
		// Guests send an empty UserID.
		String UserID = "";
		if (StaticStateUtils.whetherLogin()) {
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login");
			UserID = login_map.get("id").toString();
		}
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "community");
		params.put("community", community);
		params.put("UserID", UserID);
		params.put("position", position);
		HttpUtil.get(HttpAddress.COMMUNITYPICTURE_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String jsonString = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess--community--->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							CommunityPictureInfo info = ParsingJsonUtil
									.getCommunityPictureInfo(jsonString);
							if ("1".equals(info.getExecuteResult())) {
								// Rebuilds the carousel with the returned pictures; an empty list
								// falls into the default-background branch.
								initRotatePicture(info.getList());
							} else {
								LogUtil.i("轮播图片----->" + info.getExecuteMsg());
							}
						} else {
							LogUtil.i("轮播图片----->" + "服务器异常!");
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						LogUtil.i("onFailure----->" + arg0);
					}
				});
	}

	/**
	 * 获取话题列表
	 * 
	 * @param communityID
	 */
	public void getHomeTopicList(String communityID) {
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "GetHomeTopicList");
		params.put("communityID", communityID);
		HttpUtil.get(HttpAddress.GETHOMETOPICLIST_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String jsonString = StringUtil.byte2String(arg2);
						LogUtil.i("onSuccess--GetHomeTopicList--->"
								+ jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							HomeFragmentAdapterInfoSecond info = ParsingJsonUtil
									.getHomeFragmentAdapterSecondInfo(jsonString);
							if ("1".equals(info.getExecuteResult())) {
								if (info.getList().size() > 0) {
									// Each success creates a new adapter; notifyChange on the
									// custom list view follows so it can resize inside the scroll
									// view.
									hfadapter = new HomeFragmentAdapterSecond(
											info.getList(), mActivity);
									homefragmentsecond_listview1
											.setAdapter(hfadapter);
									homefragmentsecond_listview1
											.notifyChange();
									homefragmentsecond_ll4
											.setVisibility(View.VISIBLE);
								} else {
									// An empty topic list hides the whole topic header block.
									homefragmentsecond_ll4
											.setVisibility(View.GONE);
								}
							} else {
								LogUtil.i("----->" + info.getExecuteMsg());
							}
						} else {
							LogUtil.i("----->" + "服务器异常");
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						LogUtil.i("onFailure----->" + arg0);
					}
				});
	}

	/**
	 * 获取首页的图标和URL
	 */
	public void getQuickNotesList() {

		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "GetQuickNotesList");
		HttpUtil.get(HttpAddress.GETQUICKNOTESLIST_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String jsonString = StringUtil.byte2String(arg2);
						LogUtil.i("onSuccess--GetQuickNotesList--->"
								+ jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							HomeQuickNotesSecondInfo info = ParsingJsonUtil
									.getHomeQuickNotesSecondInfo(jsonString);
							if ("1".equals(info.getExecuteResult())) {
								if (info.getList().size() > 0) {
									// The stored list is replaced only when the server returns
									// entries, so an empty reply keeps the previous links.
									quicknoteslist = info.getList();
									StaticStateUtils.downLoadImage
											.DownLoadPic1(
													quicknoteslist
															.get(0)
															.get("notes_ioc")
															.toString(),
													homefragmentsecond_iv4);
								}
								// Entry 0's icon goes to homefragmentsecond_iv4 and entry 1's to
								// homefragmentsecond_iv5; entries beyond the second are ignored.
								if (info.getList().size() > 1) {
									StaticStateUtils.downLoadImage
											.DownLoadPic1(
													quicknoteslist
															.get(1)
															.get("notes_ioc")
															.toString(),
													homefragmentsecond_iv5);
								}
							} else {
								LogUtil.i("----->" + info.getExecuteMsg());
							}
						} else {
							LogUtil.i("----->" + "服务器异常");
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						LogUtil.i("onFailure----->" + arg0);
					}
				});
	}

	/**
	 * 判断是否有新的消息
	 */
	public void whetherNewNotice() {
		// 判断是否有新消息
		String isnotice = "false";
		// The "notice" preference defaults to "false" when blank; values other than "true" and
		// "false" leave the red dot as it is.
		Map<String, ?> notice_map = StaticStateUtils.sPreferenceUtils
				.getSharePreference("notice");
		if (!StringUtil.isBlank(notice_map.get("notice"))) {
			isnotice = notice_map.get("notice").toString();
		}
		if ("true".equals(isnotice)) {
			homefragmentsecond_iv2.setVisibility(View.VISIBLE);
		} else if ("false".equals(isnotice)) {
			homefragmentsecond_iv2.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取门禁钥匙
	 * 
	 * @param UserID
	 */
	public void getKeyLock(String UserID) {
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "lock");
		params.put("UserID", UserID);
		HttpUtil.get(HttpAddress.LOCK_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String jsonString = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess--lock--->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							UnlockingInfo info = ParsingJsonUtil
									.getUnlockingInfo(jsonString);
							// On success all stored keys are deleted before the returned ones are
							// inserted, so the local table mirrors the server; a reply with "1"
							// and an empty list leaves no keys. Other results keep the stored
							// keys.
							if ("1".equals(info.getExecuteResult())) {
								// 删除门禁钥匙
								deleteKeyLock();
							}
							if (!"1".equals(info.getExecuteResult())
									|| info.getList().size() == 0) {

							} else {
								// Each row is bound to the 12 placeholders of SQL_INSERT_KEYLOCK
								// in this order, with keys_id and uid as empty strings and today's
								// date as the download date.
								for (int i = 0; i < info.getList().size(); i++) {
									String keys_id = "";
									// 社区号
									String community_id = info.getList().get(i)
											.get("community_id").toString();
									// 锁的ID
									String lock_id = info.getList().get(i)
											.get("lock_id").toString();
									// 用户的ID
									String uid = "";
									// 等待时间的长短
									String waiting_time = info.getList()
											.get(i).get("waiting_time")
											.toString();
									// 名称
									String name = info.getList().get(i)
											.get("name").toString();
									// sn
									String sn = info.getList().get(i).get("sn")
											.toString();
									// 密码
									String pwd = info.getList().get(i)
											.get("pwd").toString();
									// 下载的日期
									String date = DateUtil.getCurrentDate();
									// 太川
									String brirolor = info.getList().get(i)
											.get("brirolor").toString();
									// 太川的门禁号码
									String EQ_Num = info.getList().get(i)
											.get("EQ_Num").toString();
									// 太川的talk_name
									String Talk_Name = info.getList().get(i)
											.get("Talk_Name").toString();
									Object[] bindArgs = { keys_id,
											community_id, lock_id, uid,
											waiting_time, name, sn, pwd, date,
											brirolor, EQ_Num, Talk_Name };
									// 添加门禁的信息
									WisdomHouseApplication.dbManagement
											.updateBySQL(
													StaticStateUtils.SQL_INSERT_KEYLOCK,
													bindArgs);
								}
							}
						} else {

						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Log.i(TAG, "onFailure----->" + arg0);
					}
				});
	}

	/**
	 * 删除门禁钥匙
	 */
	public void deleteKeyLock() {
		// Integer.parseInt throws if the current date string contains characters other than digits
		// and dashes.
		int currentdate = Integer.parseInt(DateUtil
				.getCurrentDate().replaceAll("-", ""));
		// The rows matched by SQL_SELECT_KEYLOCK2 only feed the count written to the log before
		// the delete runs.
		List<Map<String, String>> list = WisdomHouseApplication.dbManagement
				.queryMultiMaps(StaticStateUtils.SQL_SELECT_KEYLOCK2, null);
		Log.i(TAG, "deleteKeyLock:list----->" + list.size());
		WisdomHouseApplication.dbManagement
				.updateBySQL1(StaticStateUtils.SQL_DELETE_KEYLOCK);
	}

	/**
	 * 查询用户是否已注册ShellPay
	 * 
	 * @param UserID
	 * @param token
	 * @param phone
	 * @param merId
	 */
	public void GetUserShellPayStatus(final String UserID, final String token,
			final String phone, final String merId) {
		// POSTs the user id and token; the phone and merchant id are not sent here and are kept
		// for the activity started on success.
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "GetUserShellPayStatus");
		params.put("UserID", UserID);
		params.put("token", token);
		HttpUtil.post(HttpAddress.GETUSERSHELLPAYSTATUS_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String jsonString = StringUtil.byte2String(arg2);
						LogUtil.i("onSuccess--GetUserShellPayStatus--->"
								+ jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							CommonInfo info = ParsingJsonUtil
									.getCommonInfo(jsonString);
							// "1" means already registered and opens the scanner directly; "0"
							// triggers RegisterShellPay, which opens the same scanner on success;
							// any other value shows the server message.
							if ("1".equals(info.getExecuteResult())) {
								LogUtil.i("phone----->" + phone);
								LogUtil.i("merId----->" + merId);
								Intent intent = new Intent();
								intent.putExtra("merId", merId);
								intent.putExtra("usrMp", phone);
								intent.setClass(mActivity,
										SwipCodeWithCameraActivity.class);
								mActivity.startActivity(intent);
							} else if ("0".equals(info.getExecuteResult())) {
								RegisterShellPay(UserID, token, phone, merId);
							} else {
								ToastManager.getInstance(mActivity).showToast(
										info.getExecuteMsg(), 1);
							}
						} else {
							ToastManager.getInstance(mActivity).showToast(
									"服务器异常，请稍后在试！", 1);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						LogUtil.i("onFailure----->" + arg0);
						// Unlike the home data fetches, payment failures show the shared timeout
						// handling.
						StaticStateUtils.connectionTimeout(mActivity);
					}
				});
	}

	/**
	 * 用于通知服务器端发起注册请求
	 * 
	 * @param UserID
	 * @param token
	 * @param phone
	 * @param merId
	 */
	public void RegisterShellPay(final String UserID, final String token,
			final String phone, final String merId) {
		// Same request shape as GetUserShellPayStatus, sent to the registration path.
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "RegisterShellPay");
		params.put("UserID", UserID);
		params.put("token", token);
		HttpUtil.post(HttpAddress.REGISTERSHELLPAY_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String jsonString = StringUtil.byte2String(arg2);
						LogUtil.i("onSuccess--RegisterShellPay--->"
								+ jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							CommonInfo info = ParsingJsonUtil
									.getCommonInfo(jsonString);
							if ("1".equals(info.getExecuteResult())) {
								Intent intent = new Intent();
								intent.putExtra("merId", merId);
								intent.putExtra("usrMp", phone);
								intent.setClass(mActivity,
										SwipCodeWithCameraActivity.class);
								mActivity.startActivity(intent);
							} else {
								ToastManager.getInstance(mActivity).showToast(
										info.getExecuteMsg(), 1);
							}
						} else {
							ToastManager.getInstance(mActivity).showToast(
									"服务器异常，请稍后在试！", 1);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						LogUtil.i("onFailure----->" + arg0);
						StaticStateUtils.connectionTimeout(mActivity);
					}
				});
	}

	private void startProgressDialog(String msg) {
		// The message is set only when the dialog is first created, so a second start before stop
		// keeps the old text.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mActivity);
			cProgressDialog.setMessage(msg);
		}

		cProgressDialog.show();

	}

	/**
	 * 停止等待框
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			// Nulling the field lets the next start create a dialog with its new message, and
			// makes repeated stops harmless.
			cProgressDialog = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets the shared key flag to true on every resume.
		StaticStateUtils.key_flag = true;
		// 是否有新信息
		whetherNewNotice();
		// 查看钥匙列表是否有可更新的钥匙
		if (StaticStateUtils.whetherLogin()) {
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login");
			String UserID = login_map.get("id").toString();
			String token = login_map.get("token").toString();
			// While online, key data is compared for updates, and a bound house also sets the
			// default community before the community preference is read below.
			if (NetUtils.isNetworkConnected(mActivity)) {
				// 比较是否可更新钥匙
				StaticStateUtils.uploadKeyData(mActivity, UserID, token);
				// 已绑定房屋时设置默认社区
				if (StaticStateUtils.whetherHouseBind(UserID)) {
					LogUtil.i("onResume------>whetherHouseBind");
					StaticStateUtils.setDefaultCommunity(UserID);
				}
			}
		}
		// The community name is shown on every resume, even offline; data is refetched only online
		// and only when the id differs from the last one seen.
		if (StaticStateUtils.whetherCommunity()) {
			Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("personal");
			Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("community");
			// 获取小区名
			String communityname = community_map.get("name").toString();
			String community_id = community_map.get("community_id").toString();
			homefragmentsecond_tv.setText(communityname);
			if (!NetUtils.isNetworkConnected(mActivity)) {

			} else {
				// Example: opening with community 5 makes the first resume store "5" without
				// fetching; choosing community 7 elsewhere makes the next resume store "7" and
				// refetch all three lists.
				if (!initialcommunityid.equals(community_id)) {
					initialcommunityid = community_id;
					if (firstflag) {
						// Clearing before the new fetch stops the rotation check below from
						// restarting a ticker over the old community's notices.
						announcementlist.clear();
						// 获取全部的轮播图片
						getCommunityPicture(community_id, "1");
						// 获取公告
						getAnnouncement(initialcommunityid, "1", "3");
						// 获取话题列表
						getHomeTopicList(initialcommunityid);
					}
				}
			}
		} else {
			// Without a community, topics are requested with the fixed id "28" and the default
			// background is shown on every resume.
			getHomeTopicList("28");
			// 轮播为默认住宅
			initRotatePicture(null);
		}
		// From here on, community changes seen in onResume trigger refetches.
		firstflag = true;
		// Restarts the ticker after a pause only when no chain is running and there are at least
		// two notices; fewer need no rotation.
		if (announcementflag) {
			if (announcementlist.size() > 1) {
				Message message = Message.obtain();
				message.what = 3;
				handler.sendMessageDelayed(message, 100L);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removing the queued message 3 ends the self-reposting ticker chain.
		handler.removeMessages(3);
		// Allows the next onResume to start a fresh chain.
		announcementflag = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 获取数据源
	public List<Map<String, Object>> getDateSource() {
		// Builds three maps whose "tv1" value is a fixed text followed by the index 0, 1 or 2.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int length = 3;
		for (int i = 0; i < length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tv1", "海贼王路飞" + i);
			list.add(map);
		}
		return list;
	}

	// ---------------------------门禁的内容-----------------------begin

	/**
	 * 用于登录第三方的公有云
	 */
	private void loginTCC() {
		// Starts the door-entry login chain: public cloud, then private cloud, then the subsystem
		// list. The dialog shown here is dismissed by whichever step fails or finishes.
		startProgressDialog("初始化门禁，请稍候");
		if (StaticStateUtils.whetherLogin()) {
			Map<String, String> map = new HashMap<String, String>();
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login");
			String phone = (String) login_map.get("phone");
			String pwd = "123456";
			toLoginPublicApi(phone, pwd);
		}
	}

	/**
	 * 登陆太川公有云
	 * 
	 * @param phone
	 * @param pwd
	 */
	protected void toLoginPublicApi(final String phone, final String pwd) {
		try {
			PublicApi.toLogin(phone, pwd).enqueue(
					new Callback<ResultObj<Login>>() {
						// Callback-local results, saved to the "TCCPublicLogin" preference at the
						// end of onResponse whatever the outcome; a failed response saves false
						// and an empty url.
						private Boolean isPublicLogin = false;// 标记获取是否获取成功
						private String priUrl = "";

						@Override
						public void onResponse(RequestCall<ResultObj<Login>> call,
								Response<ResultObj<Login>> r) {
							if (r != null) {
								ResultObj<Login> result = r.body();
								if (result == null) {
									Toast.makeText(mActivity,
											"门禁初始化失败，请重试！", Toast.LENGTH_SHORT)
											.show();
									stopProgressDialog();
								} else {
									// 是否成功
									if (result.isState()) {
										// Success hands the private host url to the private-cloud
										// login, which uses the same phone and password.
										isPublicLogin = true;
										priUrl = result.getData()
												.getPrivateHost();
										toPriLogin(priUrl, phone, pwd);
									} else if (!result.isState()) {
										stopProgressDialog();
										Toast.makeText(
												mActivity,
												"门禁初始化失败，请重试！"
														+ result.getMsg(),
												Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								stopProgressDialog();
								Toast.makeText(mActivity,
										"门禁初始化失败，请重试！",
										Toast.LENGTH_SHORT).show();
							}
							// 存储信息
							Map<String, Object> tccPublicLogin_map = new HashMap<String, Object>();
							tccPublicLogin_map.put("priUrl", priUrl);
							tccPublicLogin_map.put("isPublicLogin",
									isPublicLogin);
							// 存入SharePreference里面
							StaticStateUtils.sPreferenceUtils
									.saveSharePreference("TCCPublicLogin",
											tccPublicLogin_map);
						}

						@Override
						public void onFailure(RequestCall<ResultObj<Login>> call,
								Throwable t) {
							// Transport failures show a toast but write nothing to the preference.
							Toast.makeText(mActivity, "门禁初始化失败，请重试！",
									Toast.LENGTH_SHORT).show();
							stopProgressDialog();
						}
					});
		} catch (TcException e) {
			Toast.makeText(mActivity, "门禁初始化失败，请重试！", Toast.LENGTH_SHORT)
					.show();
			Log.i(TAG, "异常错误码：" + e.getCode());
			Log.i(TAG, "异常错误信息：" + e.getMessage());
			stopProgressDialog();
		}
	}

	/**
	 * 登录私有云
	 * 
	 * @param priUrl
	 * @param phone
	 * @param pwd
	 */
	protected void toPriLogin(String priUrl, final String phone,
			final String pwd) {
		try {
			PrivateApi.toLogin(phone, pwd, 3, priUrl).enqueue(
					new Callback<ResultObj<HouseAndRoom>>() {
						@Override
						public void onResponse(
								RequestCall<ResultObj<HouseAndRoom>> call,
								Response<ResultObj<HouseAndRoom>> r) {
							if (r != null) {
								ResultObj<HouseAndRoom> result = r.body();
								// The dialog is dismissed as soon as any response arrives, then
								// dismissed again on failure; the null check in stopProgressDialog
								// makes the repeat harmless.
								stopProgressDialog();
								Log.i(TAG, "onResponse------->result"
										+ result);
								if (result == null) {
									stopProgressDialog();
									Toast.makeText(mActivity, "门禁初始化失败，请重试！",
											Toast.LENGTH_SHORT).show();
								} else {
									// 是否成功
									if (result.isState()) {
										// The token and uid are written to the fragment fields so
										// the preference save below, and later logins, see them.
										token = result.getData().getToken();
										House house = result.getData()
												.getHouse();
										uid = house.getID();
										result.getData().getPriRoomView();
										toGetSubSystemList(token);
									} else if (!result.isState()) {
										stopProgressDialog();
										Toast.makeText(mActivity,
												"门禁初始化失败，请重试！",
												Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								stopProgressDialog();
								Toast.makeText(mActivity, "门禁初始化失败，请重试！",
										Toast.LENGTH_SHORT).show();
							}
							// 保存到sharePreference
							Map<String, Object> tccPrivateLogin_map = new HashMap<String, Object>();
							// Saved after every response, so a failed login stores whatever token
							// and uid the fields held before, which are empty strings if no login
							// has succeeded yet.
							tccPrivateLogin_map.put("token", token);
							tccPrivateLogin_map.put("uid", uid);
							StaticStateUtils.sPreferenceUtils
									.saveSharePreference("TCCPrivateLogin",
											tccPrivateLogin_map);
						}

						@Override
						public void onFailure(
								RequestCall<ResultObj<HouseAndRoom>> call,
								Throwable t) {
							stopProgressDialog();
							Toast.makeText(mActivity, "门禁初始化失败，请重试！",
									Toast.LENGTH_SHORT).show();
							// 保存到sharePreference
							Map<String, Object> tccPrivateLogin_map = new HashMap<String, Object>();
							// Transport failures also save the current fields, unlike the
							// public-login failure path.
							tccPrivateLogin_map.put("token", token);
							tccPrivateLogin_map.put("uid", uid);
							StaticStateUtils.sPreferenceUtils
									.saveSharePreference("TCCPrivateLogin",
											tccPrivateLogin_map);
						}
					});
		} catch (TcException e) {
			stopProgressDialog();
			Log.i(TAG, "异常错误码：" + e.getCode());
			Log.i(TAG, "异常错误信息：" + e.getMessage());
			Toast.makeText(mActivity, "门禁初始化失败，请重试！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 获取子系统列表
	 * 
	 * @param token
	 */
	public void toGetSubSystemList(final String token) {
		// The token parameter is passed through only to the subsystem-config call.
		PrivateApi.getSubSystemList().enqueue(
				new Callback<ResultList<SubSystemModel>>() {
					@Override
					public void onFailure(
							RequestCall<ResultList<SubSystemModel>> arg0,
							Throwable arg1) {
						stopProgressDialog();
						Toast.makeText(mActivity, "门禁初始化失败，请重试！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(
							RequestCall<ResultList<SubSystemModel>> call,
							Response<ResultList<SubSystemModel>> r) {
						// Dismissing at the start covers every response branch below; onFailure
						// dismisses on its own.
						stopProgressDialog();
						if (r != null) {
							ResultList<SubSystemModel> result = r.body();
							if (result == null) {
								Toast.makeText(mActivity, "门禁初始化失败，请重试！",
										Toast.LENGTH_SHORT).show();
							} else {
								// 是否成功
								if (result.isState()) {
									ArrayList<SubSystemModel> subSystemModelList = result
											.getData();
									// A null or empty subsystem list ends the chain with a toast
									// and no unlock screen.
									if (subSystemModelList == null
											|| subSystemModelList.isEmpty()) {
										Toast.makeText(mActivity, "门禁初始化失败，请重试！",
												Toast.LENGTH_SHORT).show();
										return;
									}
									String seUrl;
									// Only the first subsystem's host is used.
									seUrl = subSystemModelList.get(0)
											.getSubSystemHost();
									// 调用子系统接口，初始化智慧家子系统
									SmartEntryApi.init(seUrl);
									// 获取子系统配置信息
									PrivateApi.getSubSystemConfig(token, 0);
									// 在成功登录第三方公有云，并且已经获取包括私有云token的相关信息，调用cloudcall的connect方法进行psim登录
									CloudCall.connect();
									// The unlock screen opens right after connect is called,
									// without waiting for the connection to finish.
									Intent intent = new Intent(mActivity,
											UnlockingActivityThird.class);
									startActivity(intent);
								} else if (!result.isState()) {
									Toast.makeText(mActivity, "门禁初始化失败，请重试！",
											Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							Toast.makeText(mActivity, "门禁初始化失败，请重试！",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 获取小区门禁的可用性，并据此进入对应的开门界面
	 * 
	 * @param community_id
	 * @param userID
	 * @param myToken
	 */
	private void toGetCommunityVideoLock(String community_id,
			final String userID, final String myToken) {
		// Asks the lock endpoint whether the community uses a video lock; resultValue "1" picks
		// the cloud unlock path and anything else the Bluetooth one.
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "GetCommunityVideoLock");
		params.put("UserID", userID);
		params.put("community", community_id);
		params.put("token", myToken);
		HttpUtil.get(HttpAddress.LOCK_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String jsonString = StringUtil.byte2String(arg2);
						LogUtil.i("onSuccess--validhouse--->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							CommonInfoSecond info = ParsingJsonUtil
									.getCommonInfoSecond(jsonString);
							if ("1".equals(info.getExecuteResult())) {
								if (info.getResultValue().equals("1")) {
									// Uses the main fragment's static cloud flags: if no error is
									// flagged and login, config and connection are all done, the
									// unlock screen opens at once; if a login is still in progress
									// it asks the user to wait instead of starting a second one;
									// every other state runs loginTCC again.
									if (!MainFragmentSecond.tccError) {
										if (MainFragmentSecond.istccok) {
											if (MainFragmentSecond.isTccGetConfig) {
												if (CloudCall.isConnected()) {
													Intent intent = new Intent(
															mActivity,
															UnlockingActivityThird.class);
													startActivity(intent);
												} else {
													loginTCC();
												}
											} else {
												loginTCC();
											}
										} else {
											if (MainFragmentSecond.goToLoginTCC) {
												Toast.makeText(mActivity,
														"正在初始化门禁，请稍候！",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												loginTCC();
											}
										}
									} else {
										loginTCC();
									}
								} else {
									// Non-video communities fall back to the Bluetooth unlock
									// screen, which again needs Bluetooth LE.
									if (mActivity.getPackageManager()
											.hasSystemFeature(
													PackageManager.FEATURE_BLUETOOTH_LE)) {
										Intent intent = new Intent(mActivity,
												UnlockingActivity1.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										mActivity.startActivity(intent);
									} else {
										ToastManager.getInstance(mActivity)
												.showToast("您手机蓝牙不支持4.0！", 1);
									}
								}
							} else {
								ToastManager.getInstance(mActivity).showToast(
										info.getExecuteMsg(), 1);
							}
						} else {
							ToastManager.getInstance(mActivity).showToast(
									"服务器异常，请稍后在试！", 1);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						LogUtil.i("onFailure----->" + arg0);
						// Failures show the shared timeout handling and open no unlock screen.
						StaticStateUtils.connectionTimeout(mActivity);
					}
				});
	}

	// ---------------------------门禁的内容-----------------------end
}
