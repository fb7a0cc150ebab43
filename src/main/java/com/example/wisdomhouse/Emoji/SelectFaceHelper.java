/*
 * Builds the emoji panel once, at construction, from EmojiParser's code points. It cuts them into
 * pages of PAGE_SIZE, makes one GridView and one dot per page, and hands the prebuilt pages to the
 * ViewPager. Grid taps read the listener field at click time, so setFaceOpreateListener may be
 * called after construction. A picked face arrives as emojiString's token with its image, ready to
 * insert into the input box.
 */
package com.example.wisdomhouse.Emoji;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.wisdomhouse.R;

/**
 * 表情面板：翻页的表情网格（每页20个表情和一个删除键）及页码圆点，放在调用方给出的 toolView 里
 * （其中没有面板时把 msg_face_gridview 加进去）。点表情回调 onFaceSelected，点删除键回调 onFaceDeleted。
 */
public class SelectFaceHelper {

	/**
	 * Faces per page. Each page also gets one extra cell for the delete key, so a full page has 21
	 * cells.
	 */
	private static final int PAGE_SIZE = 20;
	private static final int DOT_FOCUS_COLOR = 0xff666666;
	private static final int DOT_BLUR_COLOR = 0xffcccccc;

	private final Context context;
	/**
	 * A private copy taken once from EmojiParser; each page is a subList view of it.
	 */
	private final List<Integer> codePoints;
	private final LinearLayout indexView;
	private OnFaceOprateListener mOnFaceOprateListener;

	public interface OnFaceOprateListener {
		void onFaceSelected(SpannableString spanEmojiStr);

		void onFaceDeleted();
	}

	public SelectFaceHelper(Context context, View toolView) {
		this.context = context;
		this.codePoints = EmojiParser.getInstance(context).getCodePoints();
		// Inflates the panel layout into toolView only when toolView is a ViewGroup without the
		// pager, so a toolView already holding the panel is reused as it is.
		if (toolView.findViewById(R.id.msg_face_gv) == null && toolView instanceof ViewGroup) {
			LayoutInflater.from(context).inflate(R.layout.msg_face_gridview, (ViewGroup) toolView);
		}
		ViewPager pager = (ViewPager) toolView.findViewById(R.id.msg_face_gv);
		indexView = (LinearLayout) toolView.findViewById(R.id.msg_face_index_view);

		final List<View> pages = new ArrayList<View>();
		// Ceiling division: with 45 faces, (45 + 19) / 20 = 3 pages, and the last page holds 5
		// faces. With no faces there are no pages and no dots.
		int pageCount = (codePoints.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		// Clears any existing dots so that their count matches this helper's pages.
		indexView.removeAllViews();
		for (int i = 0; i < pageCount; i++) {
			pages.add(createPage(i));
			indexView.addView(createDot(i == 0));
		}
		pager.setAdapter(new PagerAdapter() {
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
				// Pages are prebuilt and kept, so the same view is added again whenever the pager
				// asks for it; destroyItem removes it first.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < indexView.getChildCount(); i++) {
					// Repaints every dot with a fresh drawable: the selected one in the dark
					// color, the rest in the light color.
					indexView.getChildAt(i).setBackgroundDrawable(dot(i == position));
				}
			}
		});
	}

	public void setFaceOpreateListener(OnFaceOprateListener listener) {
		mOnFaceOprateListener = listener;
	}

	/** 第 page 页：该页的表情，最后一格是删除键 */
	private View createPage(int page) {
		// Faces for this page: with 45 faces, page 2 covers indexes 40 to 44, since the end is
		// min(45, 60).
		final List<Integer> faces = codePoints.subList(page * PAGE_SIZE,
				Math.min(codePoints.size(), (page + 1) * PAGE_SIZE));
		GridView gridView = (GridView) LayoutInflater.from(context).inflate(R.layout.face_gridview,
				null);
		gridView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// One more than the faces, for the delete key in the last cell.
				return faces.size() + 1;
			}

			@Override
			public Object getItem(int position) {
				return position < faces.size() ? faces.get(position) : null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled cell when the grid passes one, and otherwise inflates
				// face_item, which the cast expects to be an ImageView.
				ImageView imageView = (ImageView) (convertView != null ? convertView
						: LayoutInflater.from(context).inflate(R.layout.face_item, parent, false));
				if (position < faces.size()) {
					// A face without a drawable gets id 0, which leaves the cell with no image.
					imageView.setImageResource(EmojiParser.getInstance(context).getDrawableId(
							faces.get(position)));
				} else {
					imageView.setImageResource(R.drawable.face_delete_select);
				}
				return imageView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no listener set, taps are ignored.
				if (mOnFaceOprateListener == null) {
					return;
				}
				// Positions below faces.size() are faces; the single position past them is the
				// delete key.
				if (position < faces.size()) {
					mOnFaceOprateListener.onFaceSelected(ParseEmojiMsgUtil.emojiString(context,
							faces.get(position)));
				} else {
					mOnFaceOprateListener.onFaceDeleted();
				}
			}
		});
		return gridView;
	}

	private View createDot(boolean focused) {
		View dot = new View(context);
		// 6 dp in pixels, rounded. The same value is used as the left gap, so the dots are spaced
		// one dot width apart.
		int size = (int) (6 * context.getResources().getDisplayMetrics().density + 0.5f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.leftMargin = size;
		dot.setLayoutParams(params);
		dot.setBackgroundDrawable(dot(focused));
		return dot;
	}

	/**
	 * Returns a new drawable on every call, so no two dots share a background.
	 */
	private static GradientDrawable dot(boolean focused) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.OVAL);
		drawable.setColor(focused ? DOT_FOCUS_COLOR : DOT_BLUR_COLOR);
		return drawable;
	}
}
