/*
 * Shows two complaint lists, unresolved and solved, as swipeable pages in a ViewPager with two tab
 * buttons above it. onCreate builds the fragment list, hands it to an inner FragmentPagerAdapter,
 * and registers a page listener that restyles the buttons whenever the page changes. Button clicks
 * only move the pager, so taps and swipes end in the same restyling code. The buttons map in
 * reverse order: bt2 selects page 0 and bt1 selects page 1. The text view opens ComplaintActivity,
 * the image view closes the screen, and onResume/onPause report the page to Umeng analytics.
 */
package com.example.wisdomhouse.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.fragment.ComplaintSolvedFragment;
import com.example.wisdomhouse.fragment.ComplaintUnresolvedFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 投诉展示主界面
 * 
 */
@SuppressLint("NewApi")
public class ComplaintDisplayActivity extends FragmentActivity implements
		View.OnClickListener {

	private ImageView complaintdisplay_iv;
	private ViewPager complaintdisplay_viewpager;
	private FragmentManager fm;
	/**
	 * Fragments backing the pager, in page order: index 0 is unresolved and index 1 is solved. The
	 * list is filled once in onCreate and read by the adapter.
	 */
	private List<Fragment> lists = new ArrayList<Fragment>();
	private Button complaintdisplay_bt1, complaintdisplay_bt2;
	private TextView complaintdisplay_tv1;
	private Context mContext;
	private static final String TAG = "ComplaintDisplayActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaintdisplay);
		mContext = getApplicationContext();
		MobclickAgent.setScenarioType(mContext,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
		// initView must run first because it assigns fm and the pager that are used just below.
		initView();
		ComplaintUnresolvedFragment cusFragment = new ComplaintUnresolvedFragment();
		ComplaintSolvedFragment csFragment = new ComplaintSolvedFragment();
		// The order of these adds fixes the page indices that onPageSelected and onClick rely on.
		lists.add(cusFragment);
		lists.add(csFragment);
		complaintdisplay_viewpager.setOffscreenPageLimit(0);
		complaintdisplay_viewpager
				.setAdapter(new ComplaintViewPagerAdapter(fm));
		complaintdisplay_viewpager
				.setOnPageChangeListener(new ComplaintOnPagerChangListener());
		// Selecting page 0 while the pager is already on page 0 fires no selection callback, so
		// the bt2 highlight for page 0 is applied by hand below.
		complaintdisplay_viewpager.setCurrentItem(0);
		complaintdisplay_bt2.setTextColor(getResources().getColor(
				R.color.font_orange));
		complaintdisplay_bt2.setBackground(getResources().getDrawable(
				R.drawable.selected_line));
	}

	public void initView() {
		fm = getSupportFragmentManager();
		complaintdisplay_iv = (ImageView) findViewById(R.id.complaintdisplay_iv);
		complaintdisplay_viewpager = (ViewPager) findViewById(R.id.complaintdisplay_viewpager);
		complaintdisplay_bt1 = (Button) findViewById(R.id.complaintdisplay_bt1);
		complaintdisplay_bt2 = (Button) findViewById(R.id.complaintdisplay_bt2);
		complaintdisplay_tv1 = (TextView) findViewById(R.id.complaintdisplay_tv1);
		complaintdisplay_iv.setOnClickListener(this);
		complaintdisplay_bt1.setOnClickListener(this);
		complaintdisplay_bt2.setOnClickListener(this);
		complaintdisplay_tv1.setOnClickListener(this);
	}

	class ComplaintOnPagerChangListener implements ViewPager.OnPageChangeListener {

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
				complaintdisplay_bt2.setTextColor(getResources().getColor(
						R.color.font_orange));
				complaintdisplay_bt2.setBackground(getResources()
						.getDrawable(R.drawable.selected_line));
				break;
			case 1:
				reset();
				complaintdisplay_bt1.setTextColor(getResources().getColor(
						R.color.font_orange));
				complaintdisplay_bt1.setBackground(getResources()
						.getDrawable(R.drawable.selected_line));
				break;
			default:
				break;
			}
		}
	}

	class ComplaintViewPagerAdapter extends FragmentPagerAdapter {

		public ComplaintViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return lists.get(position);
		}

		@Override
		public int getCount() {
			return lists.size();
		}
	}

	/**
	 * Returns both tabs to gray text on a plain white background. setBackgroundColor replaces the
	 * selected_line drawable set by the highlight code.
	 */
	public void reset() {
		complaintdisplay_bt1.setTextColor(getResources().getColor(
				R.color.font_gray));
		complaintdisplay_bt2.setTextColor(getResources().getColor(
				R.color.font_gray));
		complaintdisplay_bt1.setBackgroundColor(getResources().getColor(
				R.color.appwhite));
		complaintdisplay_bt2.setBackgroundColor(getResources().getColor(
				R.color.appwhite));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complaintdisplay_iv:
			finish();
			break;
		case R.id.complaintdisplay_bt1:
			complaintdisplay_viewpager.setCurrentItem(1);
			break;
		case R.id.complaintdisplay_bt2:
			complaintdisplay_viewpager.setCurrentItem(0);
			break;
		case R.id.complaintdisplay_tv1:
			Intent intent = new Intent(ComplaintDisplayActivity.this,
					ComplaintActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, if a ComplaintActivity is already in the task's back
			// stack, the activities above it are removed and it is brought forward instead of a
			// new copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name passed to onPageStart must match the one in onPageEnd so that the
		// analytics library pairs the visit.
		MobclickAgent.onPageStart("投诉意见展示主页面");
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("投诉意见展示主页面");
		MobclickAgent.onPause(mContext);
	}
}
