/*
 * Builds each guide page and its dot in the same loop, so page i and dot i share an index.
 * showPage then keeps the dots and the exit button in step with the pager. The pages are prebuilt
 * views kept in a list and lent to the pager on demand.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.wisdomhouse.R;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide: the guide pictures in a pager with one dot each; the button on the last page
 * opens the login screen and closes the guide.
 */
public class GuideViewPageActivity extends Activity {
	private static final String TAG = "GuideViewPageActivity";
	/**
	 * The order here is page order. Adding a picture adds a page and a dot, and moves the button
	 * to the new last page.
	 */
	private int[] guides = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };
	private ViewPager viewPager;
	private LinearLayout viewpager_ll;
	private Button viewpager_btn;
	private List<View> pages = new ArrayList<View>();
	private List<View> dots = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guideviewpage);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewpager_ll = (LinearLayout) findViewById(R.id.viewpager_ll);
		viewpager_btn = (Button) findViewById(R.id.viewpager_btn);

		for (int i = 0; i < guides.length; i++) {
			ImageView page = new ImageView(this);
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(guides[i]);
			pages.add(page);

			ImageView dot = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, not dp.
			params.leftMargin = 4;
			params.rightMargin = 4;
			viewpager_ll.addView(dot, params);
			dots.add(dot);
		}

		viewPager.setAdapter(new GuidePagerAdapter());
		// Only page changes call showPage, so the starting page is marked by the explicit call at
		// the end of onCreate.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		viewpager_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideViewPageActivity.this, LoginActivity.class);
				// CLEAR_TOP closes any screens above an existing login screen, and finish then
				// takes the guide itself off the back stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		// Marks dot 0 and hides the button, because the pager reports no selection for its
		// starting page.
		showPage(0);
	}

	/**
	 * Marks the page's dot, and shows the button only on the last page.
	 */
	private void showPage(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setBackgroundResource(i == position ? R.drawable.image_dot_focus_second
					: R.drawable.image_dot_blur_second);
		}
		// With three guides, the button shows only at position 2.
		viewpager_btn.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.GONE);
	}

	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the kept page view itself. destroyItem removes that same view, so it can be
			// added again later.
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pages.get(position));
		}
	}
}
