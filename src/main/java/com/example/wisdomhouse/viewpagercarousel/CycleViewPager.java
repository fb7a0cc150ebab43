/*
 * Fragment that fills a ViewPager with image views made by the caller, draws one dot per data item
 * and reports clicks. setData needs onCreateView to have run, because it uses the pager and the
 * dot container found there. dataIndex maps a pager page to a data index for both the dots and the
 * clicks. The page listener records currentPosition, which both the auto-turn runnable and the
 * jump at the edge pages in the cycle case read.
 */
package com.example.wisdomhouse.viewpagercarousel;

import java.util.ArrayList;
import java.util.List;

import android.app.Fragment;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.wisdomhouse.R;

/**
 * 轮播图（布局里的 fragment）：setData 给出图片和数据，可循环、可定时自动翻页，下方圆点标出当前页。
 * 循环时调用方在 views 的首尾各多放一张（最后一张放在最前，第一张放在最后），
 * 翻到这两张时悄悄跳到对应的真实页；点击回调的 position 是 ViewPager 的页码（真实数据为 position-1）。
 */
public class CycleViewPager extends Fragment {

	private static final int DOT_FOCUS_COLOR = 0xffffffff;
	private static final int DOT_BLUR_COLOR = 0x88ffffff;

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private final List<ImageView> imageViews = new ArrayList<ImageView>();
	private final List<ImageView> indicators = new ArrayList<ImageView>();
	private List<ADInfo> infos;
	private ImageCycleViewListener mImageCycleViewListener;
	private boolean isCycle = false;
	private boolean isWheel = false;
	/**
	 * Auto-turn delay in milliseconds; a new value applies from the next post, because the
	 * runnable reads it each time it schedules itself again.
	 */
	private int time = 5000;
	private int currentPosition = 0;
	private final Handler handler = new Handler();

	/** 图片点击的回调 */
	public interface ImageCycleViewListener {
		void onImageClick(ADInfo info, int position, View imageView);
	}

	private final Runnable wheelRunnable = new Runnable() {
		@Override
		public void run() {
			if (isWheel && viewPager != null && imageViews.size() > 1) {
				// Moves to the next page and wraps from the last page back to page 0; the runnable
				// posts itself again on every run until setWheel or onDestroy removes it.
				viewPager.setCurrentItem((currentPosition + 1) % imageViews.size(), true);
			}
			handler.postDelayed(this, time);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cycle_viewpager_contet, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
		return view;
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	/** 是否自动翻页 */
	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		// Removing the runnable first stops a repeated setWheel(true) from queueing a second copy
		// and doubling the rate.
		handler.removeCallbacks(wheelRunnable);
		if (isWheel) {
			handler.postDelayed(wheelRunnable, time);
		}
	}

	/** 自动翻页的间隔（毫秒） */
	public void setTime(int time) {
		this.time = time;
	}

	public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
		imageViews.clear();
		imageViews.addAll(views);
		infos = list;
		mImageCycleViewListener = listener;

		indicators.clear();
		indicatorLayout.removeAllViews();
		// Dots are counted from list and not from views, so in the cycle case there are two fewer
		// dots than pages.
		for (int i = 0; i < list.size(); i++) {
			ImageView indicator = (ImageView) LayoutInflater.from(getActivity()).inflate(
					R.layout.view_cycle_viewpager_indicator, indicatorLayout, false);
			indicators.add(indicator);
			indicatorLayout.addView(indicator);
		}
		for (int i = 0; i < imageViews.size(); i++) {
			// Each listener captures its own page index; the callback gets that page index
			// together with the item that dataIndex picks for it.
			final int position = i;
			imageViews.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mImageCycleViewListener != null) {
						mImageCycleViewListener.onImageClick(infos.get(dataIndex(position)),
								position, v);
					}
				}
			});
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(imageViews.get(position));
				return imageViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				setIndicator(dataIndex(position));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 停在首尾多放的那张上时，跳到它所代表的真实页
				if (state == ViewPager.SCROLL_STATE_IDLE && isCycle && imageViews.size() > 2) {
					int max = imageViews.size() - 1;
					if (currentPosition == 0) {
						// Page 0 shows a copy of the last item, so it jumps without animation to
						// max - 1, the real last page; page max holds a copy of the first item, so
						// it jumps to 1.
						viewPager.setCurrentItem(max - 1, false);
					} else if (currentPosition == max) {
						viewPager.setCurrentItem(1, false);
					}
				}
			}
		});
		// In the cycle case it starts on page 1, the first real item; five views for three items
		// start on page 1 with dot 0 lit.
		currentPosition = isCycle && imageViews.size() > 2 ? 1 : 0;
		viewPager.setCurrentItem(currentPosition, false);
		setIndicator(dataIndex(currentPosition));
	}

	/** ViewPager 页码对应的数据下标 */
	private int dataIndex(int position) {
		if (!isCycle || imageViews.size() <= 2) {
			// Without the extra pages, page i is data item i, capped at the last item when there
			// are more pages than items.
			return Math.min(position, infos.size() - 1);
		}
		int max = imageViews.size() - 1;
		if (position == 0) {
			return infos.size() - 1;
		}
		if (position == max) {
			return 0;
		}
		return position - 1;
	}

	private void setIndicator(int selected) {
		for (int i = 0; i < indicators.size(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == selected ? DOT_FOCUS_COLOR : DOT_BLUR_COLOR);
			indicators.get(i).setImageDrawable(dot);
		}
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(wheelRunnable);
		super.onDestroy();
	}
}
