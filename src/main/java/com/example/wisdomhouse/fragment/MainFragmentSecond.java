/*
 * Hosts a five-tab main screen and, for a logged-in user with a community, starts a chain of
 * asynchronous requests that ends by connecting the smart-entry and cloud-call services. onCreate
 * reads login and community values from shared preferences, builds the tab fragments, hands them
 * to FragmentTabAdapter, then runs an update check and calls StaticStateUtils.setAlias and
 * setTags. The remote chain goes from the video-lock query to public login, private login and the
 * subsystem list. Each step starts the next only from its success callback, any failure sets the
 * static tccError flag, and full success sets istccok. A connectivity receiver is registered in
 * onResume and released in onDestroy.
 */
package com.example.wisdomhouse.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.FragmentTabAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.entity.CommonInfoSecond;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.receiver.ConnectionReceiver;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.NetUtils;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.view.BadgeView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixdevia.update.UpdateHelper;
import com.brirolor.call.CloudCall;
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

public class MainFragmentSecond extends FragmentActivity {

	/**
	 * Order of insertion fixes the tab index passed to FragmentTabAdapter, so index 0 is the home
	 * fragment and index 4 the mine fragment.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private RadioGroup rgs;
	/**
	 * Time of the last back press that showed the exit toast; zero means no press is pending.
	 */
	private long startTime = 0;
	private ConnectionReceiver connectionReceiver;
	private String classname;
	private static final String TAG = "MainFragmentSecond";

	/**
	 * Public static flags expose the progress of the remote login chain; tccError is set by every
	 * failure branch and istccok only after the subsystem step succeeds.
	 */
	public static boolean istccok = false;
	public static boolean tccError = false;

	public static boolean isTccGetConfig = false;
	public static boolean goToLoginTCC = false;
	/**
	 * Filled by the private-login callback and persisted under TCCPrivateLogin together with uid.
	 */
	private String token = "";
	private String uid = "";

	private String phone;
	private String pwd;

	private String community_id;
	private String userID;
	private String myToken;

	private RadioButton tab_rb_a;// 首页
	private RadioButton tab_rb_b;// 服务
	private RadioButton tab_rb_c;// 生活
	private RadioButton tab_rb_d;// 广场
	private RadioButton tab_rb_e;// 我的
	private BadgeView badge1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mainfragmentsecond);
		// 初始化控件
		initView();
		// The caller's class name decides which tab opens first.
		classname = getIntent().getStringExtra("classname");
		LogUtil.i("classname----->" + classname);

		if (StaticStateUtils.whetherLogin()) {
			// 获取用户ID，用户token，手机号
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login");
			userID = (String) login_map.get("id");
			myToken = (String) login_map.get("token");
			phone = (String) login_map.get("phone");
			pwd = "123456";

			// 获取小区ID
			if (StaticStateUtils.whetherCommunity()) {
				Map<String, ?> map = StaticStateUtils.sPreferenceUtils
						.getSharePreference("community");
				community_id = (String) map.get("community_id");

				// The video-lock query, and therefore the whole remote chain, runs when the
				// cloud-call SDK is not connected or when a private login is already recorded.
				if (!CloudCall.isConnected() // 云呼叫的SDK是否已经登录成功
						|| StaticStateUtils.whetherTCCPriLogin()) { // TCC第三方是否已经登录成功
					toGetCommunityVideoLock(community_id);
				}
			}
		}
		// 第三方TCC接口数据存储
		if (!StaticStateUtils.whetherTCCPriLogin()) {
			Map<String, Object> tccPrivateLogin_map = new HashMap<String, Object>();
			tccPrivateLogin_map.put("token", token);
			tccPrivateLogin_map.put("uid", uid);
			StaticStateUtils.sPreferenceUtils.saveSharePreference("TCCPrivateLogin",
					tccPrivateLogin_map);
		}

		fragments.add(new HomeFragmentSecond());
		fragments.add(new ServiceFragmentSecond());
		fragments.add(new LifeWisdomFragmentSecond());
		fragments.add(new SquareFragmentSecond());
		fragments.add(new MineFragmentSecond());
		// 判断从哪里进入usercenter的界面
		int tabpage = 0;
		// Coming from MyHouseActivity opens index 4, the mine tab; any other or null value opens
		// index 0, and the matching radio button is checked to agree with it.
		if ("MyHouseActivity".equals(classname)) {
			tabpage = 4;
			tab_rb_e.setChecked(true);
		} else {
			tabpage = 0;
			tab_rb_a.setChecked(true);
		}

		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments,
				R.id.tab_content, rgs, tabpage);
		tabAdapter
				.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
					@Override
					public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
							int checkedId, int index) {
						LogUtil.i("Extra-----> " + index + " checked!!! ");
					}
				});

		UpdateHelpers();

		StaticStateUtils.setAlias(this);
		StaticStateUtils.setTags(this);
	}

	public void initView() {
		this.tab_rb_a = (RadioButton) findViewById(R.id.tab_rb_a);
		this.tab_rb_b = (RadioButton) findViewById(R.id.tab_rb_b);
		this.tab_rb_c = (RadioButton) findViewById(R.id.tab_rb_c);
		this.tab_rb_d = (RadioButton) findViewById(R.id.tab_rb_d);
		this.tab_rb_e = (RadioButton) findViewById(R.id.tab_rb_e);
		rgs = (RadioGroup) findViewById(R.id.tabs_rg);

		// The shared button list is only refilled when StringUtil.isBlank reports it as not blank,
		// and it is cleared first so repeated creation does not append duplicates; the order a to
		// e matches the fragment order.
		if (!StringUtil.isBlank(StaticStateUtils.rbList)) {
			StaticStateUtils.rbList.clear();
			StaticStateUtils.rbList.add(tab_rb_a);
			StaticStateUtils.rbList.add(tab_rb_b);
			StaticStateUtils.rbList.add(tab_rb_c);
			StaticStateUtils.rbList.add(tab_rb_d);
			StaticStateUtils.rbList.add(tab_rb_e);
		}
	}

	/**
	 * 注册广播，接收网络连接信息
	 */
	public void netWorkConnection() {
		// The receiver field is kept so onDestroy can unregister the same instance; onResume calls
		// this only while the field is blank, which avoids double registration.
		connectionReceiver = new ConnectionReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectionReceiver, intentFilter);
	}

	/**
	 * 通知用户更新
	 */
	public void UpdateHelpers() {
		UpdateHelper updateHelper = new UpdateHelper.Builder(this)
				.checkUrl(HttpAddress.UPDATEHELPER_PATH).isAutoInstall(true)
				.build();
		updateHelper.check();
	}

	/**
	 * 当前fragment页面又重新可见了，则获取该用户默认的小区
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered here rather than in onCreate, so it is re-created after
		// onDestroy has cleared the field.
		if (StringUtil.isBlank(connectionReceiver)) netWorkConnection();
		if (StaticStateUtils.whetherLogin()) {
			Map<String, ?> map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login");
			// The default community is only set when the network is up and the user has a bound
			// house.
			String UserID = map.get("id").toString();
			if (NetUtils.isNetworkConnected(this)
					&& StaticStateUtils.whetherHouseBind(UserID)) { // 判断是否有连接网络和是否绑定了房屋信息
				StaticStateUtils.setDefaultCommunity(UserID); // 设置默认小区
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting the field to null after unregistering lets a later onResume register a fresh
		// receiver.
		if (!StringUtil.isBlank(connectionReceiver)) {
			unregisterReceiver(connectionReceiver); // 注销网络监听
			connectionReceiver = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isTrue = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second back press within 1500 ms exits; for example, presses at t and t+1200 exit,
			// while presses at t and t+2000 show the toast again and move startTime to t+2000.
			if (startTime == 0) {
				ToastManager.getInstance(this).showToast("再按一次退出!", 1);
				startTime = System.currentTimeMillis();
			} else {
				long endTime = System.currentTimeMillis();
				if (endTime - startTime <= 1500) {
					ToastManager.getInstance(this).Disappear();
					System.exit(0);
					isTrue = super.onKeyDown(keyCode, event);
				} else {
					ToastManager.getInstance(this).showToast("再按一次退出!", 1);
					startTime = endTime;
				}
			}
		} else {
			isTrue = super.onKeyDown(keyCode, event);
		}
		return isTrue;
	}

	private void loginTCC() {
		// Uses the phone and pwd values captured in onCreate.
		toLoginPublicApi(phone, pwd);
	}

	/**
	 * 公共接口，登陆验证
	 * 
	 * @param phone
	 * @param pwd
	 */
	protected void toLoginPublicApi(final String phone, final String pwd) {
		try {
			PublicApi.toLogin(phone, pwd).enqueue(
					new com.brirolor.http.Callback<ResultObj<Login>>() {

						// These callback fields default to not-logged-in and no host, and they are
						// written to TCCPublicLogin on every response, including failed ones.
						private Boolean isPublicLogin = false;
						private String priUrl = "";

						@Override
						public void onResponse(RequestCall<ResultObj<Login>> call,
								Response<ResultObj<Login>> response) {
							if (response != null) {
								ResultObj<Login> result = response.body();
								if (result == null) {
									tccError = true;
								} else {
									if (result.isState() == true) { // 如果返回值为true
										isPublicLogin = true;
										// The private host returned by the public login becomes
										// the base URL for the private login.
										priUrl = result.getData().getPrivateHost();
										toPriLogin(priUrl, phone, pwd);
									} else if (result.isState() == false) {
										tccError = true;
									}
								}
							} else {
								tccError = true;
							}

							// 第三方TCC接口数据存储
							Map<String, Object> tccPublicLogin_map = new HashMap<String, Object>();
							tccPublicLogin_map.put("priUrl", priUrl);
							tccPublicLogin_map.put("isPublicLogin", isPublicLogin);
							StaticStateUtils.sPreferenceUtils.saveSharePreference(
									"TCCPublicLogin", tccPublicLogin_map);
						}

						@Override
						public void onFailure(RequestCall<ResultObj<Login>> call, Throwable t) {
							tccError = true;
							Log.i(TAG, "TCCPublicThrowable+" + t.getMessage());
						}
					});
		} catch (TcException e) {
			tccError = true;
			// 异常错误码
			Log.i(TAG, "异常错误码：" + e.getCode());
			// 异常错误信息
			Log.i(TAG, "异常错误信息：" + e.getMessage());
		}
	}

	/**
	 * 私有接口，登陆验证
	 * 
	 * @param priUrl
	 * @param phone
	 * @param pwd
	 */
	protected void toPriLogin(String priUrl, String phone, String pwd) {
		try {
			com.brirolor.http.Callback<ResultObj<HouseAndRoom>> priCallback = new com.brirolor.http.Callback<ResultObj<HouseAndRoom>>() {

				// On success this takes the token and the house ID as uid, then starts the
				// subsystem request; the TCCPrivateLogin entry is rewritten after every response
				// with whatever values the fields hold then.
				@Override
				public void onResponse(RequestCall<ResultObj<HouseAndRoom>> call,
						Response<ResultObj<HouseAndRoom>> response) {
					if (response != null) {
						ResultObj<HouseAndRoom> result = response.body();
						Log.i(TAG, "onResponse------->result" + result);
						if (result == null) {
							tccError = true;
						} else {
							if (result.isState() == true) {
								token = result.getData().getToken();
								House house = result.getData().getHouse();
								// A null house here would throw before the preferences are saved.
								uid = house.getID();
								// 房间
								result.getData().getPriRoomView();
								toGetSubSystemList(token);
							} else if (result.isState() == false) {
								tccError = true;
							}
						}
					} else {
						tccError = true;
					}

					// 第三方TCC接口数据存储
					Map<String, Object> tccPrivateLogin_map = new HashMap<String, Object>();
					tccPrivateLogin_map.put("token", token);
					tccPrivateLogin_map.put("uid", uid);
					StaticStateUtils.sPreferenceUtils.saveSharePreference(
							"TCCPrivateLogin", tccPrivateLogin_map);
				}

				@Override
				public void onFailure(RequestCall<ResultObj<HouseAndRoom>> call,
						Throwable t) {
					tccError = true;
					Log.i(TAG, "TCCPrivateThrowable+" + t.getMessage());
				}
			};

			PrivateApi.toLogin(phone, pwd, 3, priUrl).enqueue(priCallback);
		} catch (TcException e) {
			tccError = true;
			// 异常错误码
			Log.i(TAG, "异常错误码：" + e.getCode());
			// 异常错误信息
			Log.i(TAG, "异常错误信息：" + e.getMessage());
		}
	}

	/**
	 * 根据token获取子系统列表信息
	 * 
	 * @param token
	 */
	public void toGetSubSystemList(final String token) {
		// Only the first subsystem's host is used to initialise smart entry, and the token
		// argument feeds the configuration request.
		PrivateApi.getSubSystemList().enqueue(
				new com.brirolor.http.Callback<ResultList<SubSystemModel>>() {

					@Override
					public void onFailure(RequestCall<ResultList<SubSystemModel>> call,
							Throwable t) {
						tccError = true;
						Toast.makeText(MainFragmentSecond.this,
								"TCCThrowable" + t.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResponse(RequestCall<ResultList<SubSystemModel>> call,
							Response<ResultList<SubSystemModel>> response) {
						if (response != null) {
							ResultList<SubSystemModel> result = response.body();
							if (result == null) {
								tccError = true;
								Log.d("sdkTest", "result = null");
							} else {
								if (result.isState() == true) {
									ArrayList<SubSystemModel> subSystemModelList = result
											.getData();
									// An empty or null list counts as a failure and returns before
									// any service is initialised.
									if (subSystemModelList == null
											|| subSystemModelList.isEmpty()) {
										tccError = true;
										return;
									}
									String seUrl = subSystemModelList.get(0)
											.getSubSystemHost();
									// 初始化智能门禁模块
									SmartEntryApi.init(seUrl);
									// 获取子系统配置
									isTccGetConfig = PrivateApi
											.getSubSystemConfig(token, 0);
									CloudCall.connect(); // 连接到云呼叫服务器
									// Set last, so it is true only when every step of the chain
									// has succeeded.
									istccok = true;
								} else if (result.isState() == false) {
									tccError = true;
								}
							}
						} else {
							tccError = true;
						}
					}
				});
	}

	/**
	 * 根据小区号查询视频门锁信息，结果为1时登录第三方TCC
	 * 
	 * @param community_id
	 */
	private void toGetCommunityVideoLock(String community_id) {
		new HttpUtil();
		RequestParams params = new RequestParams();
		// 请求参数
		params.put("action", "GetCommunityVideoLock");
		params.put("UserID", userID);
		params.put("community", community_id);
		params.put("token", myToken);

		// The chain continues only when ExecuteResult is "1" and ResultValue is "1". If
		// ExecuteResult is "1" and ResultValue is anything else, neither the login nor the error
		// flag is triggered.
		HttpUtil.get(HttpAddress.LOCK_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String jsonString = StringUtil.byte2String(responseBody);
						LogUtil.i("onSuccess--validhouse--->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							CommonInfoSecond cf = ParsingJsonUtil
									.getCommonInfoSecond(jsonString);
							// A non-blank body is parsed into CommonInfoSecond; a blank body or an
							// ExecuteResult other than "1" sets tccError.
							if ("1".equals(cf.getExecuteResult())) {
								String meg = cf.getResultValue();
								if (meg.equals("1")) { // 返回值为1时登录第三方TCC系统
									goToLoginTCC = true;
									loginTCC();
								}
							} else {
								tccError = true;
							}
						} else {
							tccError = true;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						LogUtil.i("onFailure----->" + statusCode);
						// A failed request also sets tccError and reports the timeout through
						// StaticStateUtils.connectionTimeout.
						tccError = true;
						StaticStateUtils.connectionTimeout(MainFragmentSecond.this);
					}
				});

	}
}
