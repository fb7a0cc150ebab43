/*
 * Hosts three notice pages (payment, delivery, system) in a ViewPager, with three buttons acting
 * as tabs. onActivityCreated runs initView to find the views and the child fragment manager, then
 * fills lists and attaches the pager adapter, which hands back those same instances. A button
 * click only moves the pager. onPageSelected then resets every tab to gray on white and marks the
 * chosen one orange with the selected_line drawable. The first tab is marked directly during setup
 * rather than through the listener.
 */
package com.example.wisdomhouse.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.wisdomhouse.R;

import java.util.ArrayList;
import java.util.List;

/**
* @ClassName: NoticeFragment 
* @Description: 通知消息（包含支付，发货，系统三个子页面） 
*
 */
@SuppressLint("NewApi")
public class NoticeFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "NoticeFragment";
	private Activity mActivity;
	private FragmentManager fm;
	private ViewPager notice_viewpager;
	private Button notice_bt1;
	private Button notice_bt2;
	private Button notice_bt3;
	/**
	 * Page instances in tab order. Index 0, 1 and 2 correspond to notice_bt1, notice_bt2 and
	 * notice_bt3.
	 */
	private List<Fragment> lists=new ArrayList<Fragment>();
	public NoticeFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the resource lookups in reset, onActivityCreated and the page listener.
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_notice, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		NoticePaymentFragment npFragment=new NoticePaymentFragment();
		NoticeDeliveryFragment ndFragment=new NoticeDeliveryFragment();
		NoticeSystemFragment nsFragment=new NoticeSystemFragment();
		
		// Cleared first so that running this again on the same instance does not leave more than
		// three pages.
		lists.clear();
		lists.add(npFragment);
		lists.add(ndFragment);
		lists.add(nsFragment);
		
		// 当前页面的左右页面的个数
		notice_viewpager.setOffscreenPageLimit(0);
		
		notice_viewpager.setAdapter(new NoticeViewPagerAdapter(fm));
		notice_viewpager.setOnPageChangeListener(new NoticeOnPagerChangListener());
		notice_viewpager.setCurrentItem(0);
		notice_bt1.setTextColor(mActivity.getResources().getColor(R.color.font_orange));
		notice_bt1.setBackground(mActivity.getResources().getDrawable(R.drawable.selected_line));
				
	}
											
	/**
	 * Relies on getView(), so it can only run after onCreateView has returned the layout.
	 */
	public void initView() {
		// The pages go into this fragment's own child manager, getChildFragmentManager().
		fm=getChildFragmentManager();
		notice_viewpager = (ViewPager) getView().findViewById(R.id.notice_viewpager);
		notice_bt1 = (Button) getView().findViewById(R.id.notice_bt1);
		notice_bt1.setOnClickListener(this);
		notice_bt2 = (Button) getView().findViewById(R.id.notice_bt2);
		notice_bt2.setOnClickListener(this);
		notice_bt3 = (Button) getView().findViewById(R.id.notice_bt3);
		notice_bt3.setOnClickListener(this);		
	}
	// 重置未选择
	public void reset() {
		notice_bt1.setTextColor(mActivity.getResources().getColor(R.color.font_gray));
		notice_bt2.setTextColor(mActivity.getResources().getColor(R.color.font_gray));
		notice_bt3.setTextColor(mActivity.getResources().getColor(R.color.font_gray));
		notice_bt1.setBackgroundColor(mActivity.getResources().getColor(R.color.appwhite));
		notice_bt2.setBackgroundColor(mActivity.getResources().getColor(R.color.appwhite));
		notice_bt3.setBackgroundColor(mActivity.getResources().getColor(R.color.appwhite));
	}
	/**
	 * getItem returns the pre-built fragments from lists instead of creating new ones, and
	 * getCount is the list size (three after setup).
	 */
	class NoticeViewPagerAdapter extends FragmentPagerAdapter{

		public NoticeViewPagerAdapter(FragmentManager fm) {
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
	
	class NoticeOnPagerChangListener implements ViewPager.OnPageChangeListener{

		@Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }

		@Override
        public void onPageSelected(int index) {
            // Each case resets all tabs before marking one. An index outside 0 to 2 changes
            // nothing.
            switch (index) {
            case 0:
                reset();
                notice_bt1.setTextColor(mActivity.getResources().getColor(R.color.font_orange));
                notice_bt1.setBackground(mActivity.getResources().getDrawable(R.drawable.selected_line));
                break;
            case 1:
                reset();
                notice_bt2.setTextColor(mActivity.getResources().getColor(R.color.font_orange));
                notice_bt2.setBackground(mActivity.getResources().getDrawable(R.drawable.selected_line));
                break;
            case 2:
                reset();
                notice_bt3.setTextColor(mActivity.getResources().getColor(R.color.font_orange));
                notice_bt3.setBackground(mActivity.getResources().getDrawable(R.drawable.selected_line));
                break;

            }

        }

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}			
	}	
	@Override
	public void onClick(View v) {
		// Only moves the pager. The colour change happens in onPageSelected once the page actually
		// changes.
		switch (v.getId()) {
		case R.id.notice_bt1:
			notice_viewpager.setCurrentItem(0);
			break;
		case R.id.notice_bt2:
			notice_viewpager.setCurrentItem(1);			
			break;
		case R.id.notice_bt3:
			notice_viewpager.setCurrentItem(2);
			break;

		}
	}
	
	/**
	 * The remaining lifecycle overrides only call the superclass and add no behaviour.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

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

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	

	
}
