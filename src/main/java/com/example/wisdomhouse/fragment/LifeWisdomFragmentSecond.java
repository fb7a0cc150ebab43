/*
 * Builds the native home screen of the life section. Once the host activity exists, it binds the
 * views and takes a city ID from the saved login, falling back to "1401". It then sends three GET
 * requests whose callbacks fill the screen. The event_type 1 request feeds a one-line ticker that
 * a Handler rotates every three seconds, the event_type 2 request fills a list of city events, and
 * the module request builds a ViewPager of child fragments, eight modules per page, with dot
 * indicators. Clicks on the ticker or a list row open the stored URL in a web view activity, and
 * onResume reloads everything when the saved community changes.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.LifeWisdomNativeCityAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommunityEventsInfo;
import com.example.wisdomhouse.entity.ModuleListInfoSecond;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.NetUtils;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.view.AutoTextView;
import com.example.wisdomhouse.view.ListViewForScrollView;
import com.example.wisdomhouse.webview.PublicpageWebViewSecond;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 慧生活之慧生活第二版本主界面(Native)
 *
 */
public class LifeWisdomFragmentSecond extends Fragment {
	private final static String TAG = "LifeWisdomFragmentSecondNative";

	private ViewPager lifewisdomfragmentsecond_native_vp;
	private LinearLayout lifewisdomfragmentsecond_ll1;
	private ImageView lifewisdomfragmentsecond_iv1;
	/** 存放ImageView的数组 */
	private ImageView[] imageViews;
	/** 有多少页 */
	private int page;

	/**
	 * Child fragments for the module pager, rebuilt on each initViewPagerAdapter call; position i
	 * holds page i + 1.
	 */
	private List<Fragment> fragmentList;
	/** 总记录数 */
	private int count;
	/**
	 * Parsed module response, kept so that each pager page receives it whole in its arguments.
	 */
	protected ModuleListInfoSecond info;

	/** 进度框 **/
	private CustomProgressDialog cProgressDialog;

	/**
	 * Captured in onCreate and used as the Context for dialogs, toasts, inflation and activity
	 * launches in all callbacks.
	 */
	private Activity mActivity;
	/** 限时团购---线下活动 **/
	private RelativeLayout lifewisdom_native_exclusive_offers_rl;
	/** 限时团购标题 **/
	private TextView lifewisdom_native_exclusive_offers_tv;
	/** 限时团购内容 **/
	private AutoTextView lifewisdom_native_exclusive_offers_atv;
	/** 同城汇 **/
	private ListViewForScrollView lifewisdom_native_city_lv;
	/** 小圆点的父LinearLayout **/
	private LinearLayout lifewisdomfragmentsecond_ll_native;

	/** 当前市ID **/
	private String city = "";
	/** 当前页码 **/
	private int pageIndex = 1;
	/** 每页最大记录数 **/
	private int pageSize = 5;
	/** 是否是onResume的首次进入--默认为false **/
	private boolean isOnResume = false;
	/** 小区id **/
	private String initialcommunityid = "";
	/** 数据集合 **/
	private List<Map<String, Object>> totallist = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> totallistPage = new ArrayList<Map<String,Object>>();//每一页的数据
	/** 活动适配 **/
	private List<Map<String, Object>> eventList = new ArrayList<Map<String, Object>>();
	/** 限时团购活动 **/
	private List<Map<String, Object>> exclusiveList = new ArrayList<Map<String, Object>>();
	/** 活动类型 **/
	private String event_type;
	/** 同城汇适配器 **/
	private LifeWisdomNativeCityAdapter lifewisdom_native_cityAdapter;
	/** 同城汇–头部公告内容定时 **/
	private boolean announcementflag = true;

	/**
	 * Counts ticker steps and is taken modulo the current ticker list size to choose the entry to
	 * show. It is never reset, so after a reload the rotation continues from the old count.
	 */
	private int mLoopCount = 0;
	/** 专享链接地址 **/
	private String exclusiveURL = "";
	/** 模块超过4项时显示的视图 **/
	private View lifewisdomfragmentsecond_native_v1;

	public LifeWisdomFragmentSecond() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this.getActivity();
		// 友盟封装调用
		MobclickAgent.setScenarioType(mActivity, MobclickAgent.EScenarioType.E_UM_NORMAL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_lifewisdomfragmentsecond_native, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first: it reads getView(), which exists only after onCreateView, and
		// initData and initListener both use the views it stores.
		initView();
		initData();
		initListener();
	}

	/** Handler用于循环显示专享活动 **/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				// The index cycles through the list: with three entries, counts 0, 1, 2, 3 give
				// indices 0, 1, 2, 0.
				int i = mLoopCount % exclusiveList.size();
				lifewisdom_native_exclusive_offers_atv.next();
				lifewisdom_native_exclusive_offers_atv.setText(exclusiveList.get(i).get("title").toString());
				exclusiveURL = exclusiveList.get(i).get("url").toString();
				mLoopCount++;

				// Re-posts itself, so the ticker keeps advancing every 3000 ms until message 3 is
				// removed, either in onDestroyView or by a new successful ticker response.
				Message message = Message.obtain();
				message.what = 3;
				handler.sendMessageDelayed(message, 3000);

				break;
			}
		}
	};

	/**
	 * 注册监听
	 */
	private void initListener() {
		// 限时团购点击
		lifewisdom_native_exclusive_offers_rl.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A blank URL, as before any ticker entry has been shown, makes the click do
				// nothing.
				if (!StringUtil.isBlank(exclusiveURL)) {
					Intent intent = new Intent(mActivity, PublicpageWebViewSecond.class);
					intent.putExtra("linkurl", exclusiveURL);
					// If the web view activity is already in the task, CLEAR_TOP closes the
					// activities above it rather than stacking them further.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
				}
			}
		});

		lifewisdom_native_city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes eventList directly because the list adapter was built over that
				// same list object.
				String cityUrl = eventList.get(position).get("url").toString();
				Intent intent = new Intent(mActivity, PublicpageWebViewSecond.class);
				intent.putExtra("linkurl", cityUrl);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}
		});

	}

	private void initData() {
		// The city ID comes from the saved login only when logged in with a non-blank CityID;
		// every other case uses "1401".
		if (StaticStateUtils.whetherLogin()) {
			// 获取登录信息
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
			if (!StringUtil.isBlank(login_map.get("CityID"))) {
				city = login_map.get("CityID").toString();
			} else {
				city = "1401";
			}
		} else {
			city = "1401";
		}
		// Reset so that a reload from onResume starts again at the first page and re-attaches the
		// adapter in GetEventList.
		pageIndex = 1;
		lifewisdom_native_cityAdapter = new LifeWisdomNativeCityAdapter(eventList, mActivity);
		// 发送网络请求
		GetEventList();
		GetExclusiveList();
		GetModuleList();
	}

	// 获取活动信息
	private void GetExclusiveList() {
		HttpUtil httpUtil = new HttpUtil();
		RequestParams requestParams = new RequestParams();
		requestParams.put("action", "GetEventList");
		requestParams.put("event_type", "1");
		requestParams.put("city", city);
		requestParams.put("pageIndex", pageIndex);
		requestParams.put("pageSize", pageSize);

		httpUtil.get(HttpAddress.GETEVENTLIST_PATH, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String jsonString = StringUtil.byte2String(arg2);
				Log.i(TAG, "onSuccess----->" + jsonString);
				if (!StringUtil.isBlank(jsonString)) {
					CommunityEventsInfo information = ParsingJsonUtil.getCommunityEventsInfo(jsonString);
					if ("1".equals(information.getExecuteResult())) {
						// Pending ticker steps are dropped before the list is replaced, so that
						// only one self-posting loop runs after a reload.
						handler.removeMessages(3);
						exclusiveList = information.getList();
						if (information.getList().size() > 0) {
							// A single entry is shown directly with no rotation; two or more
							// entries start the loop after 100 ms.
							if (information.getList().size() == 1) {
								lifewisdom_native_exclusive_offers_atv.setText(information.getList().get(0).get("title").toString());
								exclusiveURL = information.getList().get(0).get("url").toString();
							} else {
								// 循环显示请求(当固定的时间间隔后，会自动调用handlerMessage方法)
								Message message = Message.obtain();
								message.what = 3;
								handler.sendMessageDelayed(message, 100);
							}
						} else {
							lifewisdom_native_exclusive_offers_atv.setText("暂无活动哦!");
						}
						announcementflag = false;
					} else {
						ToastManager.getInstance(mActivity).showToast(information.getExecuteMsg(), 1);
					}
				} else {
					ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", 1);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Log.i(TAG, "onFailure----->" + arg0);
				// 网络连接超时
				StaticStateUtils.connectionTimeout(mActivity);
			}
		});
	}

	// 获取活动界面信息
	private void GetEventList() {
		HttpUtil httpUtil = new HttpUtil();
		RequestParams requestParams = new RequestParams();
		requestParams.put("action", "GetEventList");
		requestParams.put("event_type", "2");
		requestParams.put("city", city);
		requestParams.put("pageIndex", pageIndex);
		requestParams.put("pageSize", pageSize);

		httpUtil.get(HttpAddress.GETEVENTLIST_PATH, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String jsonString = StringUtil.byte2String(arg2);
				LogUtil.i("onSuccess--GetEventList--->" + jsonString);
				if (!StringUtil.isBlank(jsonString)) {
					CommunityEventsInfo information = ParsingJsonUtil.getCommunityEventsInfo(jsonString);
					if ("1".equals(information.getExecuteResult())) {
						// Results are appended, so a refresh must clear eventList first, as
						// onResume does.
						eventList.addAll(information.getList());
						if (information.getList().size() == 0) {
							// An empty page installs an inflated empty view on the list and leaves
							// pageIndex unchanged.
							View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.emptylayout2, null);
							lifewisdom_native_city_lv.setEmptyView(emptyView);
						} else {
							// The adapter is attached only for the first page; later pages just
							// notify it, since it reads the same eventList.
							if (pageIndex == 1) {
								lifewisdom_native_city_lv.setAdapter(lifewisdom_native_cityAdapter);
							}
							pageIndex++;
							lifewisdom_native_cityAdapter.notifyDataSetChanged();
						}
					} else if ("2".equals(information.getExecuteResult())) {

						// Result code "2" is handed to StaticStateUtils.errorToken; any other code
						// that is not "1" shows the server message instead.
						StaticStateUtils.errorToken(mActivity);

					} else {
						ToastManager.getInstance(mActivity).showToast(information.getExecuteMsg(), 1);
					}
				} else {
					ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", 1);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Log.i(TAG, "onFailure----->" + arg0);
				// 网络连接超时
				StaticStateUtils.connectionTimeout(mActivity);
			}
		});
	}

	/** 发送网络请求得到界面的模块列表信息 **/
	private void GetModuleList() {
		// The dialog is dismissed at the start of onSuccess and in onFailure, so every response
		// path closes it.
		startProgressDialog("加载中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams requestParams = new RequestParams();
		requestParams.put("action", "GetModuleList");
		requestParams.put("type", "1");
		
		httpUtil.get(HttpAddress.GETMODULELIST_PATH, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(arg2);// 通过转换类转换byte数组为字符串
				Log.i(TAG, "onSuccess----->" + jsonString);
				if (!StringUtil.isBlank(jsonString)) {
					info = ParsingJsonUtil.getModuleListInfoSecond(jsonString);
					if ("1".equals(info.getExecuteResult())) {
						// 获取对应返回内容
						if (!StringUtil.isBlank(info.getExecuteCount())) {
							// count drives both the visibility of the extra view and the number of
							// pager pages. parseInt throws NumberFormatException if the value is
							// not a plain integer.
							count = Integer.parseInt(info.getExecuteCount().toString());
							// 把得到的数据放入全局集合中
							totallist = info.getList();
							// 当超过4项内容的时候，显示该视图
							if (count > 4) {
								lifewisdomfragmentsecond_native_v1.setVisibility(View.VISIBLE);
							} else {
								lifewisdomfragmentsecond_native_v1.setVisibility(View.GONE);
							}
							// The pager is built only when a count was returned; a blank count
							// just shows the "no data" toast.
							initViewPagerAdapter();
						} else {
							Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
						}
					} else if ("2".equals(info.getExecuteResult())) {
						StaticStateUtils.errorToken(mActivity);
					} else {
						stopProgressDialog();
						ToastManager.getInstance(mActivity).showToast(info.getExecuteMsg(), 1);
					}
				} else {
					stopProgressDialog();
					ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", 1);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + arg0);
				// 网络连接超时
				StaticStateUtils.connectionTimeout(mActivity);
			}
		});
	}

	public void initView() {
		lifewisdomfragmentsecond_native_vp = (ViewPager) getView().findViewById(R.id.lifewisdomfragmentsecond_native_vp);
		lifewisdomfragmentsecond_ll1 = (LinearLayout) getView().findViewById(R.id.lifewisdomfragmentsecond_ll1_native);
		lifewisdomfragmentsecond_iv1 = (ImageView) getView().findViewById(R.id.lifewisdomfragmentsecond_iv1_native);
		lifewisdomfragmentsecond_ll_native = (LinearLayout) getView().findViewById(R.id.lifewisdomfragmentsecond_ll_native);
		lifewisdom_native_city_lv = (ListViewForScrollView) getView().findViewById(R.id.lifewisdom_native_city_lv);
		lifewisdom_native_exclusive_offers_atv = (AutoTextView) getView().findViewById(R.id.lifewisdom_native_exclusive_offers_atv);
		lifewisdom_native_exclusive_offers_rl = (RelativeLayout) getView().findViewById(R.id.lifewisdom_native_exclusive_offers_rl);
		lifewisdom_native_exclusive_offers_tv = (TextView) getView().findViewById(R.id.lifewisdom_native_exclusive_offers_tv);
		lifewisdomfragmentsecond_native_v1 = getView().findViewById(R.id.lifewisdomfragmentsecond_native_v1);

		lifewisdom_native_city_lv.setFocusable(false);
	}

	/**
	 * 初始化ViewPager
	 */
	public void initViewPagerAdapter() {
		// Old dots are removed first so that a reload does not keep dots from the previous build.
		lifewisdomfragmentsecond_ll_native.removeAllViews();
		fragmentList = new ArrayList<Fragment>();
		// 比如有9个数据，那么则有2页，第一页是显示8条数据，第二页显示1条数据
		if (count <= 8) {
			// Up to eight modules fit on one page. This branch also gives one page when count is
			// zero, so imageViews[0] below always exists.
			page = 1;
		} else {
			// Each page holds 8 modules. For example, 9 modules give (9 + 7) / 8 = 2 pages: 8 on the
			// first page and 1 on the second.
			page = (count + 7) / 8;
		}
		// 小图标控制
		imageViews = new ImageView[page];
		for (int i = 0; i < imageViews.length; i++) {
			ImageView imageView = new ImageView(mActivity);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(layoutParams);
			imageView.setPadding(5, 0, 5, 0);
			imageView.setImageResource(R.drawable.lifewisdom_native_off);
			// 保存ImageView到数组中
			imageViews[i] = imageView;
			lifewisdomfragmentsecond_ll_native.addView(imageView);
		}

		// Dot 0 starts lit, matching setCurrentItem(0) below.
		imageViews[0].setImageResource(R.drawable.lifewisdom_native_on);
		// 新建fragment
		for (int k = 1; k <= page; k++) {
			Bundle bundle = new Bundle();
			// Page numbers are 1-based; each child fragment receives its number and the whole
			// module info.
			bundle.putInt("page", k);
			bundle.putParcelable("info", info);
			fragmentList.add(LifeWisdomModuleListFragmentSecond.newInstance(bundle));
		}
		// Uses the child fragment manager because the pages are nested inside this fragment.
		// getCount returns page, which equals the size of fragmentList.
		FragmentPagerAdapter fragmentAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public int getCount() {
				return page;
			}

			@Override
			public Fragment getItem(int arg0) {
				return fragmentList.get(arg0);
			}

		};
		lifewisdomfragmentsecond_native_vp.setAdapter(fragmentAdapter);
		lifewisdomfragmentsecond_native_vp.setCurrentItem(0);
		lifewisdomfragmentsecond_native_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// 设置底部小点选中状态
				for (int i = 0; i < imageViews.length; i++) {
					// Only the dot whose index equals the selected position is lit; all the others
					// switch off.
					if (arg0 == i) {
						imageViews[i].setImageResource(R.drawable.lifewisdom_native_on);
					} else {
						imageViews[i].setImageResource(R.drawable.lifewisdom_native_off);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void startProgressDialog(String msg) {
		// The dialog is created only when absent, so its message is set only on creation.
		// stopProgressDialog nulls the field, so the next call builds a new dialog with the new
		// message.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mActivity);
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
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("慧生活之慧生活主页");
		MobclickAgent.onPause(mActivity);
	}

	@Override
	public void onDestroyView() {
		// Stops the ticker loop before the views are released, since handleMessage writes to the
		// ticker view.
		handler.removeMessages(3);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("慧生活之慧生活主页");
		MobclickAgent.onResume(mActivity);

		if (StaticStateUtils.whetherCommunity()) {
			// 获取小区信息
			Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils.getSharePreference("community");
			// 小区名称
			String commiytyname = community_map.get("name").toString();
			// 小区ID
			String communityid = community_map.get("community_id").toString();

			// While offline, the stored community ID is not updated, so a change is still detected
			// on a later resume with a network.
			if (NetUtils.isNetworkConnected(mActivity)) {
				// 当切换小区之后
				if (!initialcommunityid.equals(communityid)) {
					initialcommunityid = communityid;
					// 不是第一次进入onResume，刷新数据
					if (isOnResume) {
						eventList.clear();
						initData();
					}
					isOnResume = true;
				}
			}
		}
	}

}
