/*
 * Builds the home screen: a grid of service tiles, five shortcut rows and an image carousel with
 * dot indicators. Tile and row clicks start other activities, but only once a community is chosen,
 * or once the user is logged in and the stored "personal" preferences hold a houseflag of "true";
 * otherwise they lead to the login screen or the community chooser (request code 1000). Setup in
 * onActivityCreated refreshes the door-lock keys stored in the local database and submits payment
 * records saved while logged out. The carousel is filled from StaticStateUtils.imageUrlslist, or
 * from four local drawables, and a scheduled executor posts a page advance to the main-thread
 * handler every 4 seconds. onResume fetches new community pictures into that same shared list
 * whenever the chosen community id changes, and MyPagerAdapter reads the list each time it builds
 * a page.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.AnnouncementActivity;
import com.example.wisdomhouse.activity.CheckHouseActivity;
import com.example.wisdomhouse.activity.ChooseAddressActivity;
import com.example.wisdomhouse.activity.CommunityEventsActivity;
import com.example.wisdomhouse.activity.ComplaintActivity;
import com.example.wisdomhouse.activity.ExpressCollectionActivity;
import com.example.wisdomhouse.activity.HotTelephoneActivity;
import com.example.wisdomhouse.activity.InvitationVisitActivity;
import com.example.wisdomhouse.activity.KeyRepairActivity;
import com.example.wisdomhouse.activity.LoginActivity;
import com.example.wisdomhouse.activity.MyHouseCommunityActivity;
import com.example.wisdomhouse.activity.NoticeActivity;
import com.example.wisdomhouse.activity.PropertyIntroductionActivity;
import com.example.wisdomhouse.activity.PropertyPayActivity1;
import com.example.wisdomhouse.activity.UnlockingActivity1;
import com.example.wisdomhouse.adapter.BusinessModuleAdapter;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.CommunityPictureInfo;
import com.example.wisdomhouse.entity.UnlockingInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.NetUtils;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.view.GridViewForScrollView;
import com.example.wisdomhouse.webview.SlideShowWebView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "HomeFragment";
	private Activity mActivity;
	private BusinessModuleAdapter bModuleAdapter;
	/**
	 * A second list built by getDateSource, separate from the adapter's copy. The click listener
	 * reads labels from it by grid position, so its order must match the adapter's; both are built
	 * from the same tv and iv arrays.
	 */
	private List<Map<String, Object>> bModulelList;

	/**
	 * Community id for which pictures were last requested. It starts as "", so the first onResume
	 * with a chosen community triggers a fetch; after that a fetch happens only when the id
	 * changes.
	 */
	private String initialcommunityid = "";

	/**
	 * Created with no Looper argument, so it binds to the thread that builds the fragment. That
	 * must be the main thread for the scroll and page changes below to be legal. What 1 resets the
	 * scroll position, and what 2 advances to the next page.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				home_scrollview.fullScroll(ScrollView.FOCUS_UP);
				break;
			case 2:
				// With no pages the modulo below would divide by zero, so the advance is skipped.
				if (imageViewsList.size() == 0) {
					break;
				}
				currentItem = (currentItem + 1) % imageViewsList.size();
				// setCurrentItem also fires MyPageChangeListener.onPageSelected, which sets
				// currentItem again and moves the focused dot.
				home_viewPager1.setCurrentItem(currentItem);
				break;
			}
		}
	};

	private GridViewForScrollView home_gv;
	/**
	 * iv and tv are parallel arrays, so index i pairs an icon with a label. getDateSource walks
	 * tv.length, so iv must be at least as long. The click listener matches these exact label
	 * strings, so renaming a label means changing the matching branch as well.
	 */
	private int[] iv = { R.drawable.property_description, R.drawable.announcement_information, R.drawable.invitation_visit, R.drawable.community_events, R.drawable.express_collection, R.drawable.property_payment, R.drawable.check_house };
	private String[] tv = { "物业介绍", "公告信息", "邀请来访", "小区活动", "快递代收", "物业缴费", "验房" };
	private LinearLayout home_ll1, home_ll2, home_ll3, home_ll4, home_ll5;
	private ImageView home_iv33333;
	private TextView home_tv;
	private RelativeLayout home_rl;
	private ImageView home_iv3;
	private ScrollView home_scrollview;

	private ViewPager home_viewPager1;
	private LinearLayout home_dotLayout;

	/**
	 * Indexed by page position. MyPagerAdapter hands out these same views instead of creating new
	 * ones.
	 */
	private List<ImageView> imageViewsList;// 页面列表
	/**
	 * Holds one dot per page, at the same index as its page in imageViewsList.
	 */
	private List<View> dotViewsList;// 点列表
	private PagerAdapter mypageradapter;
	/**
	 * The carousel page index. The handler, the page change listener and initRotatePicture all
	 * read or write it, and all of them run on the main thread.
	 */
	private int currentItem = 0;
	private static final boolean isAutoPlay = true;
	/**
	 * Created in startPlay and shut down in stopPlay from both onDestroyView and onDestroy.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	// 本地图片
	private int[] _imageUrls = new int[] { R.drawable.appmain_bg1, R.drawable.appmain_bg2, R.drawable.appmain_bg3, R.drawable.appmain_bg4 };

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as the Context for intents, toasts and the carousel's new views.
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because it binds home_gv and the other views that the lines
		// below use.
		initView();
		keyDoor();
		whetherAddPaymentRecord();
		bModuleAdapter = new BusinessModuleAdapter(getDateSource(), mActivity);
		home_gv.setAdapter(bModuleAdapter);
		bModuleAdapter.notifyDataSetChanged();
		// A fresh list with the same content as the one given to the adapter, so labels here line
		// up with grid positions.
		bModulelList = getDateSource();
		// 给gridview 设置监听
		home_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				// If StringUtil.isBlank treats the list as blank, no tile opens anything and a
				// server-error toast is shown instead.
				if (!StringUtil.isBlank(bModulelList)) {
					// Routing goes by label text, not by position, so reordering the tv array
					// keeps each tile's destination.
					if ("公告信息".equals(bModulelList.get(position).get("tv").toString())) {
						// A community-gated tile. Without a community, the chooser is opened from
						// this fragment for result 1000, so its reply comes back to
						// onActivityResult below.
						if (StaticStateUtils.whetherCommunity()) {
							intent = new Intent(mActivity, AnnouncementActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						} else {
							intent = new Intent(mActivity, MyHouseCommunityActivity.class);
							intent.putExtra("classification", "save_community_xml");
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivityForResult(intent, 1000);
						}
					} else if ("物业介绍".equals(bModulelList.get(position).get("tv").toString())) {
						if (StaticStateUtils.whetherCommunity()) {
							intent = new Intent(mActivity, PropertyIntroductionActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						} else {
							intent = new Intent(mActivity, MyHouseCommunityActivity.class);
							intent.putExtra("classification", "save_community_xml");
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivityForResult(intent, 1000);
						}
					} else if ("邀请来访".equals(bModulelList.get(position).get("tv").toString())) {
						// A login-and-certification gate. Logged out leads to LoginActivity. A
						// houseflag of "true" opens the target, and any other non-blank value
						// shows the not-certified toast. A blank houseflag does nothing at all.
						if (StaticStateUtils.whetherLogin()) {
							Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");
							if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
								String houseflag = personal_map.get("houseflag").toString();
								if ("true".equals(houseflag)) {
									intent = new Intent(mActivity, InvitationVisitActivity.class);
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
					} else if ("小区活动".equals(bModulelList.get(position).get("tv").toString())) {
						if (StaticStateUtils.whetherCommunity()) {
							intent = new Intent(mActivity, CommunityEventsActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						} else {
							intent = new Intent(mActivity, MyHouseCommunityActivity.class);
							intent.putExtra("classification", "save_community_xml");
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivityForResult(intent, 1000);
						}
					} else if ("快递代收".equals(bModulelList.get(position).get("tv").toString())) {
						if (StaticStateUtils.whetherLogin()) {
							Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");
							if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
								String houseflag = personal_map.get("houseflag").toString();
								if ("true".equals(houseflag)) {
									intent = new Intent(mActivity, ExpressCollectionActivity.class);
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
					} else if ("物业缴费".equals(bModulelList.get(position).get("tv").toString())) {
						if (StaticStateUtils.whetherLogin()) {
							Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");
							if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
								String houseflag = personal_map.get("houseflag").toString();
								if ("true".equals(houseflag)) {
									intent = new Intent(mActivity, PropertyPayActivity1.class);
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
					} else if ("验房".equals(bModulelList.get(position).get("tv").toString())) {
						if (StaticStateUtils.whetherLogin()) {
							Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");
							if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
								String houseflag = personal_map.get("houseflag").toString();
								if ("true".equals(houseflag)) {
									// This tile opens no activity directly. GetInspectionStatus
									// asks the server first, and its reply chooses what happens.
									Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
									String UserID = login_map.get("id").toString();
									String token = login_map.get("token").toString();
									// Mode 0 is Context.MODE_PRIVATE. If no house_id was ever
									// stored, an empty string is sent.
									SharedPreferences share = mActivity.getSharedPreferences("house", 0);
									String house_id = share.getString("house_id", "");
									GetInspectionStatus(UserID, house_id, token);
								} else {
									ToastManager.getInstance(mActivity).showToast("房屋还未认证，请联系管理员认证！", 1);
								}
							}
						} else {
							intent = new Intent(mActivity, LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
					}
				} else {
					ToastManager.getInstance(mActivity).showToast("服务器异常，未获取到数据！", 1);
				}
			}

		});

		// The message is sent through the handler (what 1) 100 ms later, so the scroll to the top
		// runs after this setup has returned rather than during it.
		Message message = Message.obtain();
		message.what = 1;
		handler.sendMessageDelayed(message, 100);
	}

	public void initView() {
		// getView() returns the view from onCreateView, which has already run by the time
		// onActivityCreated calls this method.
		home_gv = (GridViewForScrollView) getView().findViewById(R.id.home_gv);
		home_ll1 = (LinearLayout) getView().findViewById(R.id.home_ll1);
		home_ll3 = (LinearLayout) getView().findViewById(R.id.home_ll3);
		home_ll5 = (LinearLayout) getView().findViewById(R.id.home_ll5);
		home_ll2 = (LinearLayout) getView().findViewById(R.id.home_ll2);
		home_ll4 = (LinearLayout) getView().findViewById(R.id.home_ll4);
		home_tv = (TextView) getView().findViewById(R.id.home_tv);
		home_rl = (RelativeLayout) getView().findViewById(R.id.home_rl);
		home_iv3 = (ImageView) getView().findViewById(R.id.home_iv3);
		home_scrollview = (ScrollView) getView().findViewById(R.id.home_scrollview);
		home_viewPager1 = (ViewPager) getView().findViewById(R.id.home_viewPager1);
		home_dotLayout = (LinearLayout) getView().findViewById(R.id.home_dotLayout);
		home_iv33333 = (ImageView) getView().findViewById(R.id.home_iv33333);
		// All of these go to this fragment's onClick, which switches on the view id.
		home_ll1.setOnClickListener(this);
		home_ll3.setOnClickListener(this);
		home_ll5.setOnClickListener(this);
		home_ll2.setOnClickListener(this);
		home_ll4.setOnClickListener(this);
		home_rl.setOnClickListener(this);
		home_iv33333.setOnClickListener(this);

		imageViewsList = new ArrayList<ImageView>();
		dotViewsList = new ArrayList<View>();

		// imageViewsList and dotViewsList must exist before this call, because it appends to them.
		// startPlay must follow it, because each advance divides by imageViewsList.size().
		initRotatePicture(StaticStateUtils.imageUrlslist);
		startPlay();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		Map<String, ?> community_map;
		switch (v.getId()) {
		// The location row. With a community chosen and a usable defaultcommunity_id, it opens
		// ChooseAddressActivity; otherwise it opens the community chooser. Both are started for
		// result 1000.
		case R.id.home_ll1:
			if (StaticStateUtils.whetherCommunity()) {
				community_map = StaticStateUtils.sPreferenceUtils.getSharePreference("community");
				// isBlank is tested first, so toString is never called on a missing value. A
				// stored "0" counts as no default community.
				if (StringUtil.isBlank(community_map.get("defaultcommunity_id")) || "0".equals(community_map.get("defaultcommunity_id").toString())) {
					intent = new Intent(mActivity, MyHouseCommunityActivity.class);
					intent.putExtra("classification", "save_community_xml");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, 1000);
				} else {
					intent = new Intent(mActivity, ChooseAddressActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, 1000);
				}
			} else {
				intent = new Intent(mActivity, MyHouseCommunityActivity.class);
				intent.putExtra("classification", "save_community_xml");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 1000);
			}
			break;
		case R.id.home_ll3:
			if (StaticStateUtils.whetherLogin()) {
				Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");
				if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
					String houseflag = personal_map.get("houseflag").toString();
					if ("true".equals(houseflag)) {
						// Unlocking also requires the device to report Bluetooth Low Energy
						// support; otherwise a toast is shown.
						if (mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
							intent = new Intent(mActivity, UnlockingActivity1.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						} else {
							ToastManager.getInstance(mActivity).showToast("您手机蓝牙不支持4.0！", 1);
						}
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

		case R.id.home_ll5:
			if (StaticStateUtils.whetherCommunity()) {
				intent = new Intent(mActivity, HotTelephoneActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			} else {
				intent = new Intent(mActivity, MyHouseCommunityActivity.class);
				intent.putExtra("classification", "save_community_xml");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 1000);
			}
			break;

		case R.id.home_ll2:
			if (StaticStateUtils.whetherLogin()) {
				Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");
				if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
					String houseflag = personal_map.get("houseflag").toString();
					if ("true".equals(houseflag)) {
						intent = new Intent(mActivity, KeyRepairActivity.class);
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
		case R.id.home_ll4:
			if (StaticStateUtils.whetherLogin()) {
				Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");
				if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
					String houseflag = personal_map.get("houseflag").toString();
					if ("true".equals(houseflag)) {
						intent = new Intent(mActivity, ComplaintActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mActivity.startActivity(intent);
					} else {
						ToastManager.getInstance(mActivity).showToast("房屋还未认证，请联系管理员认证！", 1);
					}
				}
				// Leaves the switch just as the break after the else does, so both branches end
				// the same way.
				break;
			} else {
				intent = new Intent(mActivity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}
			break;
		case R.id.home_rl:
			if (StaticStateUtils.whetherLogin()) {
				Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");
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
				break;
			} else {
				intent = new Intent(mActivity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}
			break;
		case R.id.home_iv33333:
			intent = new Intent(mActivity, MainFragmentSecond.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(intent);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 is the request code of every startActivityForResult call here, and 1001 is the
		// result code the chooser must set. data is read only when both match.
		if (requestCode == 1000 && resultCode == 1001) {
			String name = data.getStringExtra("name");
			data.getStringExtra("City");
			data.getStringExtra("areaName");
			data.getStringExtra("CommunityAreaID");
			data.getStringExtra("community_id");
			// Updates the title at once. onResume also sets it from the stored community name.
			home_tv.setText(name);
		}
	}

	public void keyDoor() {
		// Keys are refreshed only while key_flag is set and a network is up. Without a network the
		// stored keys are kept, because the delete runs only after a successful request.
		if (StaticStateUtils.key_flag && NetUtils.isNetworkConnected(mActivity)) {
			// The delete is issued in getKeyLock once the server reports success, so the rows it
			// inserts land in an emptied table rather than beside the old ones.
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
			if (!StringUtil.isBlank(login_map.get("id"))) {
				String UserID = login_map.get("id").toString();
				getKeyLock(UserID);
			}
		}
	}

	/**
	 * 清除过期钥匙
	 */
	public void deleteKeyLock() {
		Integer.parseInt(DateUtil.getCurrentDate().replaceAll("-", ""));
		// The row count is only logged. SQL_DELETE_KEYLOCK takes no arguments, so that SQL alone
		// decides which rows are removed.
		List<Map<String, String>> list = WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_KEYLOCK2, null);
		Log.i(TAG, "deleteKeyLock:list----->" + list.size());
		WisdomHouseApplication.dbManagement.updateBySQL1(StaticStateUtils.SQL_DELETE_KEYLOCK);
	}

	/**
	 * 获取智能门锁
	 */
	public void getKeyLock(String UserID) {
		new HttpUtil();
		RequestParams params = new RequestParams();
		// Query parameters are action=lock and the user id. Only keyDoor calls this, and only with
		// a non-blank id.
		params.put("action", "lock");
		params.put("UserID", UserID);

		// loopj delivers the callbacks through the Looper of the thread that made the handler,
		// here the main thread, so the toasts and database writes below run there.
		HttpUtil.get(HttpAddress.LOCK_PATH, params, new AsyncHttpResponseHandler() {

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String jsonString = StringUtil.byte2String(responseBody);
				// the response carries lock passwords, so its body is not logged
				Log.i(TAG, "onSuccess--lock--->");
				if (!StringUtil.isBlank(jsonString)) {
					UnlockingInfo info = ParsingJsonUtil.getUnlockingInfo(jsonString);
					// Rows are stored only when executeResult is "1". Any other result shows the
					// server message and leaves the stored keys as they were.
					if ("1".equals(info.getExecuteResult())) {
						deleteKeyLock();
						// Each entry is read by key. If a key such as community_id or pwd is
						// missing, get returns null and toString throws.
						if (info.getList().size() != 0) {
							for (int i = 0; i < info.getList().size(); i++) {
								String keys_id = "";
								String community_id = info.getList().get(i).get("community_id").toString();
								String lock_id = info.getList().get(i).get("lock_id").toString();
								String uid = "";
								String waiting_time = info.getList().get(i).get("waiting_time").toString();
								String name = info.getList().get(i).get("name").toString();
								String sn = info.getList().get(i).get("sn").toString();
								String pwd = info.getList().get(i).get("pwd").toString();
								String date = DateUtil.getCurrentDate();
								// The order of the bind arguments must match the placeholders in
								// SQL_INSERT_KEYLOCK. keys_id and uid are sent as empty strings,
								// and date is the current date at insert time.
								Object bindArgs[] = { keys_id, community_id, lock_id, uid, waiting_time, name, sn, pwd, date };
								WisdomHouseApplication.dbManagement.updateBySQL(StaticStateUtils.SQL_INSERT_KEYLOCK, bindArgs);
							}
						}
					} else {
						ToastManager.getInstance(mActivity).showToast(info.getExecuteMsg(), 1);
					}
				} else {
					ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", 1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failed request is only logged, and the stored keys stay as they were.
				Log.i(TAG, "onFailure----->" + statusCode);
			}

		});
	}

	/**
	 * 获取小区推广图片
	 */
	public void getCommunityPicture(String community, String position) {
		new HttpUtil();
		RequestParams params = new RequestParams();
		// Query parameters are action=community, the community id and a position, which onResume
		// passes as "1".
		params.put("action", "community");
		params.put("community", community);
		params.put("position", position);

		HttpUtil.get(HttpAddress.COMMUNITYPICTURE_PATH, params, new AsyncHttpResponseHandler() {

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String jsonString = StringUtil.byte2String(responseBody);
				Log.i(TAG, "onSuccess--community--->" + jsonString);
				if (!StringUtil.isBlank(jsonString)) {
					CommunityPictureInfo info = ParsingJsonUtil.getCommunityPictureInfo(jsonString);
					if ("1".equals(info.getExecuteResult())) {
						// This replaces the shared list but does not rebuild the pager, whose page
						// count was fixed in initRotatePicture. MyPagerAdapter reads the list
						// whenever it instantiates a page, so pages built after this point use the
						// new URLs.
						StaticStateUtils.imageUrlslist = info.getList();
					} else {
						ToastManager.getInstance(mActivity).showToast(info.getExecuteMsg(), 1);
					}
				} else {
					ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", 1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.i(TAG, "onFailure----->" + statusCode);
			}

		});
	}

	/**
	 * 是否有新公告
	 */
	public void whetherNewNotice() {
		// Defaults to "false" when nothing is stored. A stored value that is neither "true" nor
		// "false" leaves the badge's visibility as it was.
		String isnotice = "false";
		Map<String, ?> notice_map = StaticStateUtils.sPreferenceUtils.getSharePreference("notice");
		if (!StringUtil.isBlank(notice_map.get("notice"))) {
			isnotice = notice_map.get("notice").toString();
		}
		if ("true".equals(isnotice)) {
			home_iv3.setVisibility(View.VISIBLE);
		} else if ("false".equals(isnotice)) {
			home_iv3.setVisibility(View.GONE);
		}
	}

	/**
	 * 未登录状态保存支付记录，登录状态及时提交
	 */
	public void whetherAddPaymentRecord() {
		// Payment rows saved in the local table while logged out are sent here once a login id
		// exists. Each row becomes one addPayment call with its houseid, chargetype, amount and
		// payType.
		List<Map<String, String>> list = WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_PAYLEGACY, null);
		Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
		if (!StringUtil.isBlank(login_map.get("id"))) {
			if (list.size() > 0) {
				for (Map<String, String> map : list) {
					// A token is also read with toString, so the "login" preferences must hold a
					// token whenever they hold an id.
					StaticStateUtils.addPayment(login_map.get("id").toString(), map.get("houseid"), map.get("chargetype"), map.get("amount"), map.get("payType"), login_map.get("token").toString(), null);
				}
				// The whole table is cleared in one statement, right after the loop has issued
				// every addPayment call.
				WisdomHouseApplication.dbManagement.updateBySQL1(StaticStateUtils.SQL_DELETE_PAYLEGACY);
			}
		}
	}

	/**
	 * 验房状态
	 */
	public void GetInspectionStatus(String UserID, String house, String token) {
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "GetInspectionStatus");
		params.put("UserID", UserID);
		params.put("house", house);
		params.put("token", token);

		// Reply codes "1" and "3" both open CheckHouseActivity and pass the code as the
		// inspectionstatus extra. Code "2" goes to StaticStateUtils.errorToken. Any other code
		// shows the server message.
		HttpUtil.get(HttpAddress.GETINSPECTIONSTATUS_PATH, params, new AsyncHttpResponseHandler() {

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String jsonString = StringUtil.byte2String(responseBody);
				Log.i(TAG, "onSuccess--GetInspectionStatus--->" + jsonString);
				if (!StringUtil.isBlank(jsonString)) {
					CommonInfo info = ParsingJsonUtil.getCommonInfo(jsonString);
					if ("1".equals(info.getExecuteResult())) {
						Intent intent = new Intent(mActivity, CheckHouseActivity.class);
						intent.putExtra("inspectionstatus", info.getExecuteResult());
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mActivity.startActivity(intent);
					} else if ("2".equals(info.getExecuteResult())) {
						StaticStateUtils.errorToken(mActivity);
					} else if ("3".equals(info.getExecuteResult())) {
						Intent intent = new Intent(mActivity, CheckHouseActivity.class);
						intent.putExtra("inspectionstatus", info.getExecuteResult());
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mActivity.startActivity(intent);
					} else {
						ToastManager.getInstance(mActivity).showToast(info.getExecuteMsg(), 1);
					}
				} else {
					ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", 1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.i(TAG, "onFailure----->" + statusCode);
			}

		});
	}

	/**
	 * 小区宣传
	 */
	public void initRotatePicture(List<Map<String, Object>> picture_event) {
		// Two branches build the pages. With server pictures, there is one page and one dot per
		// entry. Otherwise there are four pages from _imageUrls, drawn as backgrounds. Both
		// branches then wire the same adapter, listener and dot highlight.
		if (!StringUtil.isBlank(picture_event)) {
			LinearLayout.LayoutParams mLayoutParams = null;
			// 初始化图片资源
			for (int i = 0; i < picture_event.size(); i++) {
				ImageView view = new ImageView(mActivity);
				// The tag holds the picture URL, but instantiateItem loads by position from
				// StaticStateUtils.imageUrlslist, not from this tag.
				view.setTag(picture_event.get(i).get("advspic"));
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViewsList.add(view);

				ImageView dotView = new ImageView(mActivity);
				mLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins are in pixels, so neighbouring dots sit 4 + 4 = 8 px apart.
				mLayoutParams.leftMargin = 4;
				mLayoutParams.rightMargin = 4;
				home_dotLayout.addView(dotView, mLayoutParams);
				dotViewsList.add(dotView);
			}

			home_viewPager1.setFocusable(true);

			mypageradapter = new MyPagerAdapter(picture_event);
			home_viewPager1.setAdapter(mypageradapter);
			home_viewPager1.setOnPageChangeListener(new MyPageChangeListener());
			// currentItem is 0 on the first run, so page 0 and the first dot start with focus.
			home_viewPager1.setCurrentItem(currentItem);
			mypageradapter.notifyDataSetChanged();

			// The dot at currentItem gets dot_focus and every other dot gets dot_blur.
			// onPageSelected repeats this loop to keep the dots in step.
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == currentItem) {
					dotViewsList.get(currentItem).setBackgroundResource(
							R.drawable.dot_focus);
				} else {
					dotViewsList.get(i).setBackgroundResource(
							R.drawable.dot_blur);
				}
			}
		} else {
			LinearLayout.LayoutParams mLayoutParams = null;
			// 初始化图片资源
			for (int i = 0; i < _imageUrls.length; i++) {
				ImageView view = new ImageView(mActivity);
				view.setBackgroundResource(_imageUrls[i]);
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViewsList.add(view);

				ImageView dotView = new ImageView(mActivity);
				mLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				mLayoutParams.leftMargin = 4;
				mLayoutParams.rightMargin = 4;
				home_dotLayout.addView(dotView, mLayoutParams);
				dotViewsList.add(dotView);
			}

			home_viewPager1.setFocusable(true);

			mypageradapter = new MyPagerAdapter(picture_event);
			home_viewPager1.setAdapter(mypageradapter);
			home_viewPager1.setOnPageChangeListener(new MyPageChangeListener());
			home_viewPager1.setCurrentItem(currentItem);
			mypageradapter.notifyDataSetChanged();

			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == currentItem) {
					dotViewsList.get(currentItem).setBackgroundResource(
							R.drawable.dot_focus);
				} else {
					dotViewsList.get(i).setBackgroundResource(
							R.drawable.dot_blur);
				}
			}
		}
	}

	private void startPlay() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// There is an initial delay of 1 s and then a period of 4 s. With the handler's extra 100
		// ms, pages advance at about 1.1 s, 5.1 s, 9.1 s and so on.
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4,
				TimeUnit.SECONDS);
	}

	private void stopPlay() {
		// Periodic tasks are cancelled by shutdown under the executor's default policy, so the
		// timer stops. Advances already queued on the handler can still arrive. A second call from
		// onDestroy after onDestroyView has no further effect.
		scheduledExecutorService.shutdown();
	}

	/**
	 * Posts a carousel advance from the executor thread started by startPlay.
	 */
	private class SlideShowTask implements Runnable {

		@Override
		public void run() {
			synchronized (home_viewPager1) {
				// Runs on the executor thread every 4 seconds. The handler computes the next index
				// on the main thread and wraps past the last page. For example, with 4 pages, 3
				// becomes (3+1)%4 = 0. The page switch is posted to the handler because the
				// ViewPager may only be touched on the main thread.
				Message message = Message.obtain();
				message.what = 2;
				handler.sendMessageDelayed(message, 100);
			}
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * This field hides the outer static isAutoPlay inside this listener. It records whether
		 * the last movement reached settling (true) or stayed a drag (false).
		 */
		boolean isAutoPlay = false;

		// 当滑动状态改变时调用
		@Override
		public void onPageScrollStateChanged(int state) {
			// 0, 1 and 2 are ViewPager's SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING and
			// SCROLL_STATE_SETTLING.
			switch (state) {
			case 1:
				isAutoPlay = false;
				break;
			case 2:
				isAutoPlay = true;
				break;
			case 0:
				// 当前为最后一张，此时从右向左滑，则切换到第一张
				if (home_viewPager1.getCurrentItem() == home_viewPager1
						.getAdapter().getCount() - 1 && !isAutoPlay) {
					home_viewPager1.setCurrentItem(0);
				}
				// 当前为第一张，此时从左向右滑，则切换到最后一张
				else if (home_viewPager1.getCurrentItem() == 0 && !isAutoPlay) {
					home_viewPager1.setCurrentItem(home_viewPager1.getAdapter()
							.getCount() - 1);
				}
				break;
			}
		}

		// 当前页面被滑动时调用
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		// 当新的页面被选中时调用
		@Override
		public void onPageSelected(int position) {
			// 设置当前页面
			currentItem = position;
			// Because currentItem changes here too, a manual swipe moves the auto-advance start
			// point. For example, after swiping to page 2, the next tick goes to page 3.
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == currentItem) {
					dotViewsList.get(currentItem).setBackgroundResource(
							R.drawable.dot_focus);
				} else {
					dotViewsList.get(i).setBackgroundResource(
							R.drawable.dot_blur);
				}
			}
		}

	}

	/**
	 * Pages are the views already held in imageViewsList. The page count is fixed by that list's
	 * size.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		private List<Map<String, Object>> _picture_event;

		public MyPagerAdapter(List<Map<String, Object>> picture_event) {
			_picture_event = picture_event;
		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so the view is its own key.
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			ImageView imageView = imageViewsList.get(position);

			// Position indexes StaticStateUtils.imageUrlslist directly; a page past the end of
			// that list (imageViewsList was sized when initRotatePicture ran) shows the local
			// picture.
			if (!StringUtil.isBlank(StaticStateUtils.imageUrlslist) && position < StaticStateUtils.imageUrlslist.size()) {
				if (StaticStateUtils.imageUrlslist.size() != 0) {
					StaticStateUtils.downLoadImage.DownLoadPic1(StaticStateUtils.imageUrlslist.get(position).get("advspic").toString(), imageView);
				}
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The link is read from the shared list at click time, not when the page
						// was built, so a list replaced in between supplies the entry at this
						// position.
						String link = StaticStateUtils.imageUrlslist.get(position).get("link").toString();
						if (!StringUtil.isBlank(link)) {
							String UserID = "";
							String community_id = "";
							// UserID stays empty unless the user is logged in. community_id is
							// filled only when the user is also in a chosen community.
							if (StaticStateUtils.whetherLogin()) {
								Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
								UserID = login_map.get("id").toString();
								if (StaticStateUtils.whetherCommunity()) {
									Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils.getSharePreference("community");
									community_id = community_map.get("community_id").toString();
								}
							}
							Intent intent = new Intent(mActivity, SlideShowWebView.class);
							intent.putExtra("link", link);
							intent.putExtra("UserID", UserID);
							intent.putExtra("community_id", community_id);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
					}
				});
			} else {
				// The local picture is chosen by position modulo the array length. For example,
				// position 5 with 4 local pictures uses index 1.
				StaticStateUtils.downLoadImage.DownLoadPic1("drawable://" + _imageUrls[position % _imageUrls.length], imageView);
			}

			((ViewPager) container).addView(imageViewsList.get(position));
			return imageViewsList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(imageViewsList.get(position));
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// keyDoor is called from onActivityCreated, which runs before the first onResume, so the
		// flag set here is seen only by later keyDoor calls.
		StaticStateUtils.key_flag = true;
		whetherNewNotice();

		if (StaticStateUtils.whetherCommunity()) {
			Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils.getSharePreference("community");
			// Name and id are read with toString, so a chosen community must have both stored.
			String communityname = community_map.get("name").toString();
			String community_id = community_map.get("community_id").toString();
			home_tv.setText(communityname);
			// initialcommunityid is set before the request is made, so a request that fails is not
			// repeated on later resumes for the same id.
			if (NetUtils.isNetworkConnected(mActivity) && !initialcommunityid.equals(community_id)) {
				initialcommunityid = community_id;
				getCommunityPicture(community_id, "1");
			}
		}

		if (StaticStateUtils.whetherLogin()) {
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
			String UserID = login_map.get("id").toString();
			String token = login_map.get("token").toString();
			if (NetUtils.isNetworkConnected(mActivity)) {
				// Key data is uploaded on each resume while the user is logged in and a network is
				// up.
				StaticStateUtils.uploadKeyData(mActivity, UserID, token);
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the carousel timer together with the view whose pager it advances.
		stopPlay();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopPlay();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	// 循环添加item项
	public List<Map<String, Object>> getDateSource() {
		// A fresh list is built on each call. Every map holds "tv" (a label) and "iv" (a drawable
		// id), and the click listener reads "tv".
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		int size = tv.length;
		for (int i = 0; i < size; i++) {
			map = new HashMap<String, Object>();
			map.put("tv", tv[i]);
			map.put("iv", iv[i]);
			list.add(map);
		}
		return list;
	}

}
