/*
 * Shows community repair reports in two swipeable tabs, with unresolved repairs on page 0 and
 * solved ones on page 1, each backed by a fragment in a ViewPager. Two header buttons switch
 * pages, and the page-change listener recolours whichever header matches the selected page. The
 * back image closes the screen, and the text view opens CommunityRepairActivity1. Umeng analytics
 * is told when the page starts and ends through onResume and onPause.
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
import com.example.wisdomhouse.fragment.CommunityRepairSolvedFragment;
import com.example.wisdomhouse.fragment.CommunityRepairUnresolvedFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 社区报修展示
 */
@SuppressLint("NewApi")
public class CommunityRepairDisplayActivity extends FragmentActivity implements
		View.OnClickListener {
	private static final String TAG = CommunityRepairDisplayActivity.class
			.getSimpleName();
	private ImageView communityrepairdisplay_iv;
	private Button communityrepairdisplay_bt1;
	private Button communityrepairdisplay_bt2;
	private TextView communityrepairdisplay_tv1;
	private ViewPager communityrepairdisplay_viewpager;
	/**
	 * Order matters: index 0 must be the unresolved fragment and index 1 the solved one, to match
	 * the button ids in onClick and the cases in onPageSelected.
	 */
	private List<Fragment> lists = new ArrayList<Fragment>();
	private FragmentManager fm;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communityrepairdisplay);
		// The application context is kept for the Umeng calls in onResume and onPause, so onCreate
		// must run before them.
		mContext = this.getApplicationContext();
		MobclickAgent.setScenarioType(mContext,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
		initView();
		CommunityRepairUnresolvedFragment crusFragment = new CommunityRepairUnresolvedFragment();
		CommunityRepairSolvedFragment crsFragment = new CommunityRepairSolvedFragment();
		lists.add(crusFragment);
		lists.add(crsFragment);
		// ViewPager raises limits below 1 to 1, so one neighbouring page is still kept loaded.
		communityrepairdisplay_viewpager.setOffscreenPageLimit(0);
		// initView must run first so that fm and the pager are set, and lists must already hold
		// both fragments because the adapter reads it directly.
		communityrepairdisplay_viewpager
				.setAdapter(new CommunityRepairViewPagerAdapter(fm));
		communityrepairdisplay_viewpager
				.setOnPageChangeListener(new CommunityRepairOnPagerChangListener());
		// Selecting the page the pager already shows does not fire onPageSelected, so the first
		// header is highlighted by hand below.
		communityrepairdisplay_viewpager.setCurrentItem(0);
		communityrepairdisplay_bt1
				.setTextColor(getResources().getColor(R.color.font_orange));
		communityrepairdisplay_bt1.setBackground(getResources().getDrawable(
				R.drawable.selected_line));
	}

	public void initView() {
		fm = getSupportFragmentManager();
		communityrepairdisplay_viewpager = (ViewPager) findViewById(R.id.communityrepairdisplay_viewpager);
		communityrepairdisplay_iv = (ImageView) this
				.findViewById(R.id.communityrepairdisplay_iv);
		communityrepairdisplay_bt1 = (Button) findViewById(R.id.communityrepairdisplay_bt1);
		communityrepairdisplay_bt2 = (Button) findViewById(R.id.communityrepairdisplay_bt2);
		communityrepairdisplay_tv1 = (TextView) findViewById(R.id.communityrepairdisplay_tv1);
		communityrepairdisplay_iv.setOnClickListener(this);
		communityrepairdisplay_bt1.setOnClickListener(this);
		communityrepairdisplay_bt2.setOnClickListener(this);
		communityrepairdisplay_tv1.setOnClickListener(this);
	}

	/**
	 * Resets both headers to the unselected look. setBackgroundColor replaces the selected_line
	 * drawable that an earlier highlight set.
	 */
	public void reset() {
		communityrepairdisplay_bt1.setTextColor(getResources().getColor(
				R.color.font_gray));
		communityrepairdisplay_bt2.setTextColor(getResources().getColor(
				R.color.font_gray));
		communityrepairdisplay_bt1.setBackgroundColor(getResources().getColor(
				R.color.appwhite));
		communityrepairdisplay_bt2.setBackgroundColor(getResources().getColor(
				R.color.appwhite));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.communityrepairdisplay_iv:
			this.finish();
			break;
		case R.id.communityrepairdisplay_tv1:
			Intent intent = new Intent(this, CommunityRepairActivity1.class);
			// If CommunityRepairActivity1 is already in the task, the activities above it are
			// cleared and it is brought forward instead of stacking a duplicate.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.communityrepairdisplay_bt1:
			// This only moves the pager. The header highlight changes in onPageSelected, which
			// fires here only when the page actually changes.
			communityrepairdisplay_viewpager.setCurrentItem(0);
			break;
		case R.id.communityrepairdisplay_bt2:
			communityrepairdisplay_viewpager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Only onPageSelected acts, so both swipes and header taps end up in the same highlight logic.
	 */
	class CommunityRepairOnPagerChangListener implements ViewPager.OnPageChangeListener {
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
				communityrepairdisplay_bt1.setTextColor(getResources()
						.getColor(R.color.font_orange));
				communityrepairdisplay_bt1.setBackground(getResources()
						.getDrawable(R.drawable.selected_line));
				break;
			case 1:
				reset();
				communityrepairdisplay_bt2.setTextColor(getResources()
						.getColor(R.color.font_orange));
				communityrepairdisplay_bt2.setBackground(getResources()
						.getDrawable(R.drawable.selected_line));
				break;

			default:
				break;
			}
		}

	}

	/**
	 * getItem is called only when the fragment manager does not already hold the page's fragment,
	 * and getCount follows the size of lists.
	 */
	class CommunityRepairViewPagerAdapter extends FragmentPagerAdapter {

		public CommunityRepairViewPagerAdapter(FragmentManager fm) {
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

	@Override
	protected void onResume() {
		super.onResume();
		// The page name passed here must match the one passed to onPageEnd in onPause so the two
		// calls pair up.
		MobclickAgent.onPageStart("社区报修展示主页面");
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("社区报修展示主页面");
		MobclickAgent.onPause(mContext);

	}

}
