/*
 * Shows a swipeable full-screen viewer for a list of pictures passed in the launching Intent, with
 * a dot indicator, a page counter and a save action. onCreate must call initView first, because it
 * fills the intent and view fields the rest of setup reads. It then creates one blank PhotoView
 * and one dot per list entry and hands the views to the GalleryViewPager adapter. Pictures load
 * lazily: the first one during onCreate, each other one when its page is selected, from the image
 * loader's disc cache if present or else by download. location tracks the selected page and is
 * shared by the counter, the dots and saveImage.
 */
package com.example.wisdomhouse.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.entity.BundleInfo;
import com.example.wisdomhouse.fragment.SquareFragmentSecond;
import com.example.wisdomhouse.photo.zoom.PhotoView;
import com.example.wisdomhouse.photo.zoom.ViewPagerFixed;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 去图库页面
 */
public class GalleryActivity1 extends Activity implements View.OnClickListener {
	private static final String TAG = "GalleryActivity1";
	private Intent intent;
	private ArrayList<View> listViews = null;
	private TextView gallery_tv4, gallery_tv5;
	private ViewPagerFixed gallery_viewpager;
	private LinearLayout gallery_dotLayout;
	private GalleryViewPager gvpager;

	private List<View> dotViewsList;//小圆点集合

	/**
	 * Key looked up in every imagelist map to get the picture's address, which is used both to
	 * download it and as the disc-cache key.
	 */
	private String picname;
	private List<Map<String, Object>> imagelist;
	private Context mContext;
	/**
	 * Index of the selected page; starts at 0 and changes only in onPageSelected.
	 */
	private int location = 0;
	private View GalleryActivity1View;

	private PopupWindow pop;
	private LinearLayout popgalleryimage_ll;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GalleryActivity1View = getLayoutInflater().inflate(R.layout.plugin_camera_gallery1, null);
		setContentView(GalleryActivity1View);
		mContext = GalleryActivity1.this.getApplicationContext();
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);

		initView();
		int sequence = intent.getIntExtra("picid_sequence", 0);
		picname = intent.getStringExtra("picname");
		BundleInfo bundleInfo = new BundleInfo();
		bundleInfo = (BundleInfo) intent.getSerializableExtra("imagelist");
		// The code below expects at least one entry, because it reads imagelist.get(0) directly.
		imagelist = bundleInfo.getList();

		// 添加小圆点即ViewPager下面
		dotViewsList.clear();
		// Each entry gets a blank PhotoView page and a dot with 4px side margins, so listViews and
		// dotViewsList stay index-aligned with imagelist.
		for (int i = 0; i < imagelist.size(); i++) {
			initListViews(null);
			ImageView dotView = new ImageView(GalleryActivity1.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 4;
			params.rightMargin = 4;
			gallery_dotLayout.addView(dotView, params);
			dotViewsList.add(dotView);
		}
		// Marks only the dot at location as focused and every other dot as blurred.
		for (int i = 0; i < dotViewsList.size(); i++) {
			if (i == location) {
				dotViewsList.get(location).setBackgroundResource(R.drawable.image_dot_focus_second);
			} else {
				dotViewsList.get(i).setBackgroundResource(R.drawable.image_dot_blur_second);
			}
		}

		gallery_viewpager.setOnPageChangeListener(pageChangeListener);
		// The adapter records the list size now, after every page view has been added.
		gvpager = new GalleryViewPager(listViews);
		gallery_viewpager.setAdapter(gvpager);

		int id = intent.getIntExtra("picid_sequence", 0);
		// Opens at the page index passed as picid_sequence; the counter is one-based, so index 2
		// of 5 entries reads "3/5".
		gallery_viewpager.setCurrentItem(id);
		gallery_tv4.setText((id + 1) + "/" + imagelist.size());

		//初始页面时加载第一张大图；滑动时加载当前位置的大图
		String path = imagelist.get(0).get(picname).toString();
		// Only page 0 is loaded here; the other pages are filled in by onPageSelected.
		getPic(path, (ImageView) listViews.get(0));
		// Because getItemPosition returns POSITION_NONE, this makes the pager drop and
		// re-instantiate its pages.
		gvpager.notifyDataSetChanged();
	}

	/**
	 * Stores the launching Intent and builds the popup that the adapter's long-click listener
	 * later shows.
	 */
	public void initView() {
		intent = getIntent();
		dotViewsList = new ArrayList<View>();
		initPopWidonw();
		gallery_tv4 = (TextView) findViewById(R.id.gallery_tv4);//X/Y
		gallery_tv5 = (TextView) findViewById(R.id.gallery_tv5);//保存
		gallery_viewpager = (ViewPagerFixed) findViewById(R.id.gallery_viewpager);//多张图区域
		gallery_dotLayout = (LinearLayout) findViewById(R.id.gallery_dotLayout);
		gallery_tv5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery_tv5:
			saveImage();
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化图片内容集合，并添加listViews
	 * @param bm
	 */
	private void initListViews(Bitmap bm) {
		// The list is created on the first call, so repeated calls append to one shared list in
		// entry order.
		if (listViews == null) {
			listViews = new ArrayList<View>();
		}

		PhotoView img = new PhotoView(this);
		img.setBackgroundColor(0xff000000);
		img.setImageBitmap(bm);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		listViews.add(img);
	}

	/**
	 * 
	 * @param filepath 图片地址
	 * @param imageView 显示图片的ImageView
	 */
	public void getPic(String filepath, ImageView imageView) {
		// Loading runs through the shared downloader, with this Activity passed along and the
		// target view filled in by it.
		StaticStateUtils.downLoadImage.DownLoadPic4(filepath, imageView, this);
	}

	/**
	 * 保存到系统相册文件夹
	 */
	public void saveImage() {
		// Maps the current page's address to its file in the image loader's disc cache, so only
		// pictures that are already cached can be saved.
		String picpath =
				WisdomHouseApplication.imageLoader.getDiscCache()
						.get(imagelist.get(location).get(picname).toString()).getPath();
		// A blank path or a missing cache file means the picture has not been downloaded yet.
		if (!StringUtil.isBlank(picpath) && new File(picpath).exists()) {
			boolean imageflag = StaticStateUtils.saveImageToWisdomHousePic(picpath, this);
			// A successful copy shows nothing here; only a false result raises a toast.
			if (!imageflag) {
				ToastManager.getInstance(this).showToast("图片保存失败！", 1);
			}
		} else {
			ToastManager.getInstance(this).showToast("图片还未下载完！", 1);
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	public void initPopWidonw() {
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.pop_gallery_image, null);
		popgalleryimage_ll = (LinearLayout) view.findViewById(R.id.popgalleryimage_ll);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// An empty drawable background, together with focusable and outside-touchable, lets a
		// touch outside the popup dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout popgalleryimage_rl = (RelativeLayout) view.findViewById(R.id.popgalleryimage_rl);
		LinearLayout popgalleryimage_ll3 = (LinearLayout) view.findViewById(R.id.popgalleryimage_ll3);

		// Tapping the outer area closes the popup without saving.
		popgalleryimage_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		// This row saves the current page's picture, then closes the popup.
		popgalleryimage_ll3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveImage();
				pop.dismiss();
			}
		});
	}

	/**
	 * Serves the prebuilt views from listViews. size is fixed when a list is passed in, so views
	 * added later are not counted until setListViews is called.
	 */
	class GalleryViewPager extends PagerAdapter {
		private ArrayList<View> listViews;
		private int size;

		public GalleryViewPager(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		@Override
		public int getCount() {//获取当前窗体界面数
			return size;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {//从当前容器中删除指定位置的View
			// position % size maps the index back into the list; with size 0 the modulo throws,
			// and the catch only logs it.
			try {
				((ViewPager) container).removeView(listViews.get(position % size));
			} catch (Exception e) {
				LogUtil.e(TAG + ":destroyItem----->" + e.getMessage());
			}

		}

		@Override
		public Object instantiateItem(final View viewPager, final int pos) {//作用：将当前的View添加到容器中
			//初始化图片加载监听
			final ImageView imageView = (ImageView) listViews.get(pos);
			// If addView throws, for example because the view still has a parent, the catch
			// ignores it and the long-click listener is not set in that call.
			try {
				((ViewPager) viewPager).addView(listViews.get(pos % size), 0);
				imageView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						LogUtil.i("----->正在长按图片！" + location);
						// The popup is centered over the activity's root view.
						pop.showAtLocation(GalleryActivity1View, Gravity.CENTER, 0, 0);
						return true;
					}
				});
			} catch (Exception e) {
			}
			// Returns the page view itself, so isViewFromObject can match by identity.
			return listViews.get(pos % size);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * 
	 *ViewPager的PageChangeListener(页面改变的监听器)
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		// Updates location first, because the counter, the dots and saveImage all read it.
		public void onPageSelected(int pos) {//页面之间的跳转
			location = pos;
			gallery_tv4.setText((location + 1) + "/" + imagelist.size());
			try {
				String picpath =
						WisdomHouseApplication.imageLoader.getDiscCache()
								.get(imagelist.get(pos).get(picname).toString()).getPath();
				final File cachepicfile = new File(picpath);
				// A cached file is decoded directly; otherwise the picture is downloaded into the
				// page and the pager is refreshed.
				if (cachepicfile.exists()) {
					Bitmap picBitmap = StaticStateUtils.bitmapUtil.revitionImageSize1(picpath);
					((ImageView) listViews.get(pos)).setImageBitmap(picBitmap);
				} else {
					String filePath = imagelist.get(pos).get(picname).toString();
					getPic(filePath, (ImageView) listViews.get(pos));
					gvpager.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == location) {
					dotViewsList.get(location).setBackgroundResource(R.drawable.image_dot_focus_second);
				} else {
					dotViewsList.get(i).setBackgroundResource(R.drawable.image_dot_blur_second);
				}
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the shared SquareFragmentSecond.isfirst flag and releases the page views
		// before finishing, instead of running the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SquareFragmentSecond.isfirst = -2;
			if (!StringUtil.isBlank(listViews)) {
				listViews.clear();
				listViews = null;
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page start and session time to Umeng analytics; onPause ends both.
		MobclickAgent.onPageStart("图片浏览时的界面"); //统计页面：页面名称
		MobclickAgent.onResume(mContext); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("图片浏览时的界面"); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(mContext);
	}

}
