package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.utils.BitmapUtil;

/**
 * Preview of the pictures picked on the phone (BitmapUtil.tempSelectBitmap), opened at the
 * position in "picid_sequence". Delete takes the shown picture out of the selection; when none
 * is left the preview closes. The form that opened it shows the selection again on its return.
 */
public class GalleryActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "GalleryActivity";
	private TextView gallery_tv1, gallery_tv4, gallery_del;
	private ViewPager gallery_viewpager;
	private GalleryPagerAdapter adapter;
	private int location = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
		gallery_tv1 = (TextView) findViewById(R.id.gallery_tv1);
		gallery_tv4 = (TextView) findViewById(R.id.gallery_tv4);
		gallery_del = (TextView) findViewById(R.id.gallery_del);
		gallery_viewpager = (ViewPager) findViewById(R.id.gallery_viewpager);
		gallery_tv1.setOnClickListener(this);
		gallery_del.setOnClickListener(this);

		if (BitmapUtil.tempSelectBitmap.size() == 0) {
			finish();
			return;
		}
		location = Math.min(getIntent().getIntExtra("picid_sequence", 0), BitmapUtil.tempSelectBitmap.size() - 1);
		adapter = new GalleryPagerAdapter();
		gallery_viewpager.setAdapter(adapter);
		gallery_viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				location = position;
				showPosition();
			}
		});
		gallery_viewpager.setCurrentItem(location);
		showPosition();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery_tv1:// 返回
			finish();
			break;
		case R.id.gallery_del:// 删除
			BitmapUtil.tempSelectBitmap.remove(location);
			if (BitmapUtil.tempSelectBitmap.size() == 0) {
				finish();
				return;
			}
			if (location >= BitmapUtil.tempSelectBitmap.size()) {
				location = BitmapUtil.tempSelectBitmap.size() - 1;
			}
			adapter.notifyDataSetChanged();
			gallery_viewpager.setCurrentItem(location);
			showPosition();
			break;
		default:
			break;
		}
	}

	/**
	 * "X/Y": the shown picture's number and the size of the selection.
	 */
	private void showPosition() {
		gallery_tv4.setText((location + 1) + "/" + BitmapUtil.tempSelectBitmap.size());
	}

	class GalleryPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return BitmapUtil.tempSelectBitmap.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Pages are rebuilt after a delete, since each shows the picture at its position.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView img = new ImageView(GalleryActivity.this);
			img.setBackgroundColor(0xff000000);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setImageBitmap(BitmapUtil.tempSelectBitmap.get(position).getBitmap());
			container.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
