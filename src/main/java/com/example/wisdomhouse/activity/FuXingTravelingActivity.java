/*
 * Shows a travel section as four fragment tabs, with the radio group switching them inside
 * tab_Traveling_content through FragmentTabAdapter. onCreate builds the tab list, checks the first
 * button and hands both to the adapter, which starts on index 0. The back image closes the screen.
 * Umeng analytics is told the scenario type at creation and is notified on every resume and pause.
 */
package com.example.wisdomhouse.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.FragmentTabAdapter;
import com.example.wisdomhouse.fragment.FuXingTravelingAboutinfoFragment;
import com.example.wisdomhouse.fragment.FuXingTravelingCrossbordertourismFragment;
import com.example.wisdomhouse.fragment.FuXingTravelingDomesticGoodFragment;
import com.example.wisdomhouse.fragment.FuXingTravelingTravelssharingFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 附加 --福星旅游
 */
public class FuXingTravelingActivity extends BaseActivity {
	private RadioGroup rgs;
	private RadioButton tab_rb_a;
	private RadioButton tab_rb_b;
	private RadioButton tab_rb_c;
	private RadioButton tab_rb_d;
	private ImageView traveling_returnback_rl;

	/**
	 * The order of the additions in onCreate sets each tab's index, starting with the
	 * domestic-travel fragment at 0.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private static final String TAG = "FuXingTravelingActivity";
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuxingtraveling);
		// The application context is kept for the analytics calls in onResume and onPause.
		mContext = this.getApplicationContext();
		MobclickAgent.setScenarioType(mContext,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
		initView();
		fragments.add(new FuXingTravelingDomesticGoodFragment());// 国内游
		fragments.add(new FuXingTravelingCrossbordertourismFragment());// 出境游
		fragments.add(new FuXingTravelingTravelssharingFragment());// 游记分享
		fragments.add(new FuXingTravelingAboutinfoFragment());// 关于
		FragmentTabAdapter tabAdapter = null;
		// The first button is checked before the adapter exists, which matches the starting index
		// 0 given to the adapter.
		tab_rb_a.setChecked(true);
		tabAdapter = new FragmentTabAdapter(this, fragments,
				R.id.tab_Traveling_content, rgs,0);
		tabAdapter
				.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
					@Override
					public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
							int checkedId, int index) {
						// The extra listener only logs the newly selected tab index.
						Log.i(TAG, "Extra---- " + index + " checked!!! ");
					}
				});
	}

	public void initView() {
		tab_rb_a = (RadioButton) findViewById(R.id.tab_Traveling_rb_a);
		tab_rb_b = (RadioButton) findViewById(R.id.tab_Traveling_rb_b);
		tab_rb_c = (RadioButton) findViewById(R.id.tab_Traveling_rb_c);
		tab_rb_d = (RadioButton) findViewById(R.id.tab_Traveling_rb_d);
		rgs = (RadioGroup) findViewById(R.id.tabs_Traveling_rg);
		traveling_returnback_rl = (ImageView) findViewById(R.id.traveling_returnback_rl);
		traveling_returnback_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
}
