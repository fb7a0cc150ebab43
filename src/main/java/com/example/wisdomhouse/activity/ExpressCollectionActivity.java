/*
 * Shows parcels held for collection in two swipeable pages, with not-yet-signed at index 0 and
 * signed at index 1, and a tab button for each. onCreate builds the fragment list for an inner
 * FragmentPagerAdapter, registers a page listener that restyles the buttons, and opens the page
 * named by the "expressstatus" intent extra. Tab clicks only move the pager, so taps and swipes
 * share the same restyling in onPageSelected; bt1 pairs with page 0 and bt2 with page 1.
 * onResume/onPause report the page to Umeng analytics.
 */
package com.example.wisdomhouse.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.fragment.ExpressCollectionNoSignFragment;
import com.example.wisdomhouse.fragment.ExpressCollectionSignFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 快递代收主界面
 * 
 */
@SuppressLint("NewApi")
public class ExpressCollectionActivity extends FragmentActivity implements
		View.OnClickListener {

	private ImageView expresscollection_iv;
	private ViewPager expresscollection_viewpager;
	private FragmentManager fm;
	private List<Fragment> lists = new ArrayList<Fragment>();
	private Button expresscollection_bt1, expresscollection_bt2;
	/**
	 * Overwritten unconditionally in onCreate by the intent extra, which is null when absent, so
	 * the "0" default never lasts past onCreate.
	 */
	private String expressstatus = "0";
	private Context mContext;
	private static final String TAG = "ExpressCollectionActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expresscollection);
		mContext = getApplicationContext();
		MobclickAgent.setScenarioType(mContext,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
		// initView runs before anything touches fm or the pager fields it assigns.
		initView();
		expressstatus = getIntent().getStringExtra("expressstatus");
		ExpressCollectionNoSignFragment ecnsFragment = new ExpressCollectionNoSignFragment();
		ExpressCollectionSignFragment ecsFragment = new ExpressCollectionSignFragment();
		// The order of these adds sets the page indices used by onPageSelected, onClick and the
		// expressstatus check.
		lists.add(ecnsFragment);
		lists.add(ecsFragment);
		expresscollection_viewpager.setOffscreenPageLimit(0);
		expresscollection_viewpager
				.setAdapter(new ExpressCollectionViewPagerAdapter(fm));
		// The listener is registered before the initial setCurrentItem, so a page change made
		// there can reach it.
		expresscollection_viewpager
				.setOnPageChangeListener(new ExpressCollectionOnPagerChangListener());
		Log.i(TAG, "expressstatus----->" + expressstatus);
		// Only the exact string "1" opens the signed page; null, "0" or any other value falls to
		// page 0. For example, an extra of "1" gives item 1 with bt2 highlighted, and a missing
		// extra gives item 0 with bt1 highlighted.
		if ("1".equals(expressstatus)) {
			// The highlight below is also applied directly, so the tab is styled even when the
			// pager reports no selection change, as when the item is already 0.
			expresscollection_viewpager.setCurrentItem(1);
			expresscollection_bt2.setTextColor(getResources().getColor(
					R.color.font_orange));
			expresscollection_bt2.setBackground(getResources().getDrawable(
					R.drawable.selected_line));
		} else {
			expresscollection_viewpager.setCurrentItem(0);
			expresscollection_bt1.setTextColor(getResources().getColor(
					R.color.font_orange));
			expresscollection_bt1.setBackground(getResources().getDrawable(
					R.drawable.selected_line));
		}
	}

	public void initView() {
		fm = getSupportFragmentManager();
		expresscollection_viewpager = (ViewPager) findViewById(R.id.expresscollection_viewpager);
		expresscollection_iv = (ImageView) findViewById(R.id.expresscollection_iv);
		expresscollection_bt1 = (Button) findViewById(R.id.expresscollection_bt1);
		expresscollection_bt2 = (Button) findViewById(R.id.expresscollection_bt2);
		expresscollection_iv.setOnClickListener(this);
		expresscollection_bt1.setOnClickListener(this);
		expresscollection_bt2.setOnClickListener(this);
	}

	class ExpressCollectionOnPagerChangListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			switch (index) {
			case 0:
				reset();
				expresscollection_bt1.setTextColor(getResources().getColor(
						R.color.font_orange));
				expresscollection_bt1.setBackground(getResources()
						.getDrawable(R.drawable.selected_line));
				break;
			case 1:
				reset();
				expresscollection_bt2.setTextColor(getResources().getColor(
						R.color.font_orange));
				expresscollection_bt2.setBackground(getResources()
						.getDrawable(R.drawable.selected_line));
				break;
			default:
				break;
			}
		}
	}

	class ExpressCollectionViewPagerAdapter extends FragmentPagerAdapter {

		public ExpressCollectionViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The position ranges over 0 to getCount()-1, matching the two fragments in lists.
			return lists.get(position);
		}

		@Override
		public int getCount() {
			return lists.size();
		}
	}

	/**
	 * setBackgroundColor replaces the selected_line drawable, so calling this before highlighting
	 * leaves only one tab marked.
	 */
	public void reset() {
		expresscollection_bt1.setTextColor(getResources().getColor(
				R.color.font_gray));
		expresscollection_bt2.setTextColor(getResources().getColor(
				R.color.font_gray));
		expresscollection_bt1.setBackgroundColor(getResources().getColor(
				R.color.appwhite));
		expresscollection_bt2.setBackgroundColor(getResources().getColor(
				R.color.appwhite));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.expresscollection_iv:
			finish();
			break;
		case R.id.expresscollection_bt1:
			expresscollection_viewpager.setCurrentItem(0);
			break;
		case R.id.expresscollection_bt2:
			expresscollection_viewpager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name must be identical here and in onPageEnd so that the analytics library
		// pairs start and end.
		MobclickAgent.onPageStart("快递代收主页面");
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("快递代收主页面");
		MobclickAgent.onPause(mContext);
	}
}
