/*
 * Shows two repair-list fragments in a ViewPager, with the unresolved list on page 0 and the
 * solved list on page 1, under two tab buttons. A button click only calls setCurrentItem. The
 * page-change listener then resets both buttons and highlights the one for the new page, so the
 * highlight follows the pager whether the change came from a click or a swipe. onCreate must run
 * initView before building the adapter, because the adapter needs fm and the pager field. The
 * top-right text opens HomeRepairActivity1 and the back image finishes the screen.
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
import com.example.wisdomhouse.fragment.HomeRepairSolvedFragment;
import com.example.wisdomhouse.fragment.HomeRepairUnresolvedFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭报修展示页面
 */
@SuppressLint("NewApi")
public class HomeRepairDisplayActivity extends FragmentActivity implements View.OnClickListener {

	private static final String TAG = "HomeRepairDisplayActivity";
	private FragmentManager fm;
	private ViewPager homerepairdisplay_viewpager;
	private ImageView homerepairdisplay_iv;//左上角返回按钮
	private Button homerepairdisplay_bt1;//待处理报修按钮
	private Button homerepairdisplay_bt2;//处理完成报修按钮
	private TextView homerepairdisplay_tv1;//右上角添加报修文本
	
	private Context mContext;
	
	/**
	 * The order of this list fixes the page index: index 0 is the unresolved fragment and index 1
	 * the solved one. This must match the 0/1 cases in onClick and onPageSelected.
	 */
	private List<Fragment> lists = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homerepairdisplay);
		mContext = this.getApplicationContext();
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
		initView();
		
		HomeRepairUnresolvedFragment hruFragment = new HomeRepairUnresolvedFragment();
		HomeRepairSolvedFragment hrsFragment = new HomeRepairSolvedFragment();
		lists.add(hruFragment);
		lists.add(hrsFragment);
		
		// The fragments are added to lists before the adapter is set, because the adapter reads
		// lists for both its count and its items.
		homerepairdisplay_viewpager.setOffscreenPageLimit(0);
		homerepairdisplay_viewpager.setAdapter(new HomeRepairViewPagerAdapter(fm));
		homerepairdisplay_viewpager.setOnPageChangeListener(new HomeRepairOnPagerChangListener());
		// The pager is already at page 0, so setCurrentItem(0) reports no page selection to the
		// listener. The first tab is therefore highlighted by hand below.
		homerepairdisplay_viewpager.setCurrentItem(0);
		//默认状态
		homerepairdisplay_bt1.setTextColor(getResources().getColor(R.color.font_orange));
		homerepairdisplay_bt1.setBackground(getResources().getDrawable(R.drawable.selected_line));
	}
	
	public void initView(){
		fm = this.getSupportFragmentManager();
		homerepairdisplay_viewpager = (ViewPager) this.findViewById(R.id.homerepairdisplay_viewpager);
		homerepairdisplay_iv = (ImageView) this.findViewById(R.id.homerepairdisplay_iv);
		homerepairdisplay_bt1 = (Button) this.findViewById(R.id.homerepairdisplay_bt1);
		homerepairdisplay_bt2 = (Button) this.findViewById(R.id.homerepairdisplay_bt2);
		homerepairdisplay_tv1 = (TextView) this.findViewById(R.id.homerepairdisplay_tv1);		
		homerepairdisplay_iv.setOnClickListener(this);
		homerepairdisplay_bt1.setOnClickListener(this);
		homerepairdisplay_bt2.setOnClickListener(this);
		homerepairdisplay_tv1.setOnClickListener(this);
	}
	
	/**
	 * 重置Button文字为灰色、背景为白色
	 */
	public void reset(){
		// Clears both tabs before one is highlighted, so only one shows the selected state. The
		// solid white colour also replaces any selected_line drawable set on a button earlier.
		homerepairdisplay_bt1.setTextColor(getResources().getColor(R.color.font_gray));
		homerepairdisplay_bt2.setTextColor(getResources().getColor(R.color.font_gray));
		homerepairdisplay_bt1.setBackgroundColor(getResources().getColor(R.color.appwhite));
		homerepairdisplay_bt2.setBackgroundColor(getResources().getColor(R.color.appwhite));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homerepairdisplay_iv:
			HomeRepairDisplayActivity.this.finish();
			break;
		case R.id.homerepairdisplay_bt1:
			homerepairdisplay_viewpager.setCurrentItem(0);
			break;
		case R.id.homerepairdisplay_bt2:
			homerepairdisplay_viewpager.setCurrentItem(1);
			break;
		case R.id.homerepairdisplay_tv1:
			// With FLAG_ACTIVITY_CLEAR_TOP, if HomeRepairActivity1 is already in the task, the
			// activities above it are closed rather than another copy being stacked on top.
			Intent intent=new Intent(HomeRepairDisplayActivity.this,HomeRepairActivity1.class);		
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 页面变化监听器
	 *
	 */
	class HomeRepairOnPagerChangListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			
			// The position comes from the pager, so it matches the index in lists. For example,
			// swiping to the solved page gives 1: both tabs are reset and then the second button
			// turns orange with the underline drawable.
			switch (arg0) {
			case 0:
				reset();
				homerepairdisplay_bt1.setTextColor(getResources().getColor(R.color.font_orange));
				homerepairdisplay_bt1.setBackground(getResources().getDrawable(R.drawable.selected_line));
				break;

			case 1:
				reset();
				homerepairdisplay_bt2.setTextColor(getResources().getColor(R.color.font_orange));
				homerepairdisplay_bt2.setBackground(getResources().getDrawable(R.drawable.selected_line));
				break;
			default:
				break;
			}
		}
		
	}
	
	
	
	/**
	 * ViewPagerAdapter
	 *
	 */
	class HomeRepairViewPagerAdapter extends FragmentPagerAdapter {

		public HomeRepairViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instance built in onCreate. FragmentPagerAdapter asks for an item only
			// when no fragment is attached yet for that position.
			return lists.get(position);
		}

		@Override
		public int getCount() {
			return lists.size();
		}

	}	
	

	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name must be the same string passed to onPageEnd in onPause, so the start and
		// end events pair up.
		MobclickAgent.onPageStart("家庭报修展示主页面"); //统计页面
		MobclickAgent.onResume(mContext);          //统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("家庭报修展示主页面");
		MobclickAgent.onPause(mContext);    //统计时长
	}

}
