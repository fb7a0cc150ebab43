/*
 * Main screen: a tab bar of radio buttons switches between four content fragments through
 * FragmentTabAdapter. On creation it also starts an update check and sets the alias and tags
 * through StaticStateUtils. Each resume registers a connectivity broadcast receiver if none is
 * held, and for logged-in users with a network connection and a bound house it sets the default
 * community. The receiver is unregistered in onDestroy, and the back key has to be pressed twice
 * within 1.5 seconds to leave.
 */
package com.example.wisdomhouse.fragment;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.FragmentTabAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.receiver.ConnectionReceiver;
import com.example.wisdomhouse.utils.NetUtils;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.view.BadgeView;
import com.ixdevia.update.UpdateHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 */
public class MainFragment extends FragmentActivity {

	private static final String TAG = "MainFragment";

	private RadioButton tab_rb_a, tab_rb_b, tab_rb_c, tab_rb_d;
	private Button tab_bt_a, tab_bt_c;
	private RadioGroup rgs;

	// 定义Fragment对象
	public List<Fragment> fragments = new ArrayList<Fragment>();				
	
	private ConnectionReceiver connectionReceiver;
	private BadgeView badge1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
		
		initView();
		
		// These four fragments are passed to FragmentTabAdapter together with the radio group and
		// the tab_content container, with fragmentindex 0 as the starting index.
		fragments.add(new HomeFragment());
		fragments.add(new LifeWisdomFragment());
		fragments.add(new SquareFragment1());
		fragments.add(new MineFragment());
		int fragmentindex = 0;
		
		/** Fragment界面默认首页  */
		tab_rb_a.setChecked(true);
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(MainFragment.this, fragments, R.id.tab_content, rgs,fragmentindex);
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,int checkedId, int index) {
				Log.i(TAG, "Extra---- " + index + " checked!!! ");
				
			}

		});
		
		// The update check fetches from HttpAddress.UPDATEHELPER_PATH and is built with automatic
		// install turned on.
		UpdateHelpers();
		
		StaticStateUtils.setAlias(MainFragment.this); // 设置别名
		
		StaticStateUtils.setTags(MainFragment.this); // 设置标志

	}

	public void initView() {
		tab_rb_a = (RadioButton) findViewById(R.id.tab_rb_a);
		tab_rb_b = (RadioButton) findViewById(R.id.tab_rb_b);
		tab_rb_c = (RadioButton) findViewById(R.id.tab_rb_c);
		tab_rb_d = (RadioButton) findViewById(R.id.tab_rb_d);
		rgs = (RadioGroup) findViewById(R.id.tabs_rg);
		tab_bt_a = (Button) findViewById(R.id.tab_bt_a);
		tab_bt_c = (Button) findViewById(R.id.tab_bt_c);
	}

	public void netWorkConnection() {
		/** 注册网络状态监听广播 */
		connectionReceiver = new ConnectionReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectionReceiver, mFilter);
	}

	/*** 版本更新设置 */
	public void UpdateHelpers() {
		UpdateHelper helper = new UpdateHelper.Builder(MainFragment.this)
				.checkUrl(HttpAddress.UPDATEHELPER_PATH).isAutoInstall(true)
				.build();
		helper.check();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because connectionReceiver stays set until onDestroy, repeated resumes register the
		// receiver just once.
		if (StringUtil.isBlank(connectionReceiver)) netWorkConnection();
		if (StaticStateUtils.whetherLogin()) {
			// whetherLogin is checked first, so the "login" preferences are expected to hold an id
			// here.
			String UserID = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login").get("id").toString();
			if (NetUtils.isNetworkConnected(MainFragment.this)&&StaticStateUtils.whetherHouseBind(UserID)) {
				StaticStateUtils.setDefaultCommunity(UserID);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting the field back to null keeps this block from unregistering the same receiver a
		// second time.
		if(!StringUtil.isBlank(connectionReceiver)){
			unregisterReceiver(connectionReceiver);
			connectionReceiver = null;
		}
	}

	/** 首页用户双击返回键 */
	private long startTime = 0;

	/**
	 * Example: a first back press at time t shows the toast and stores t; a second press at t+1000
	 * ms is within 1500 ms and goes to the default back handling, while one at t+2000 ms shows the
	 * toast again and restarts the window from that time.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnvalue = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (0 == startTime) {
				ToastManager.getInstance(MainFragment.this).showToast(
						"再按一次退出!", Toast.LENGTH_LONG);
				startTime = System.currentTimeMillis();
			} else {
				long endTime = System.currentTimeMillis();
				if (endTime - startTime <= 1500) {
					ToastManager.getInstance(MainFragment.this).Disappear();
					returnvalue = super.onKeyDown(keyCode, event);
				} else {
					ToastManager.getInstance(MainFragment.this).showToast(
							"再按一次退出!", Toast.LENGTH_LONG);
					startTime = endTime;
				}
			}
		} else {
			// Keys other than back go straight to the default handling; a back press that only
			// shows the toast returns true, so it is consumed.
			returnvalue = super.onKeyDown(keyCode, event);
		}
		return returnvalue;
	}
}
