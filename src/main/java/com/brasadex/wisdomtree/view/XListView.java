/*
 * Extends ListView with pull-to-refresh and load-more. A header whose content height follows the
 * finger sits at row 0, and a footer starts loading when it is tapped or when a touch ends on the
 * last row. onTouchEvent grows the header while the list is at the top. On release it either holds
 * the header at the 60 dp trigger height and calls onRefresh, or collapses it. mPullRefreshing and
 * mUpReflushing keep a refresh or load-more from starting while either runs, and the caller clears
 * them with stopRefresh and stopLoadMore.
 */
package com.brasadex.wisdomtree.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasadex.wisdomtree.util.DipUtil;
import com.brasadex.wisdomtree.util.ResUtil;
import com.brasadex.wisdomtree.util.Screen;

/**
 * 下拉刷新、上拉加载更多的列表。头部是第 0 行，数据从第 1 行开始。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 下拉超过该高度（dp）松手即刷新
	 */
	private static final int PULL_LOAD_DP = 60;

	/**
	 * Finger movement is divided by this before it changes the header height, so a 90 px drag adds
	 * 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;

	private View mHeaderViewContent;

	private TextView mHeaderHintTextView;

	private TextView mHeaderTimeView;

	private View mFooterView;

	private TextView mFooterHintTextView;

	/**
	 * -1 means no touch position is recorded yet; it is set back to -1 whenever a gesture ends.
	 */
	private float mLastY = -1;

	private boolean mPullRefreshing = false;

	private boolean mPullLoadEnable;

	private boolean mUpReflushing = false;

	private int mTotalItemCount;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Screen.initScreen(context);
		setOnScrollListener(this);

		mHeaderView = (LinearLayout) LayoutInflater.from(context).inflate(ResUtil.getLayoutID(context, "brasadex_xlistview_header"), null);
		mHeaderViewContent = mHeaderView.findViewById(ResUtil.getWidgetID(context, "xlistview_header_content"));
		mHeaderHintTextView = (TextView) mHeaderView.findViewById(ResUtil.getWidgetID(context, "xlistview_header_hint_textview"));
		mHeaderTimeView = (TextView) mHeaderView.findViewById(ResUtil.getWidgetID(context, "xlistview_header_time"));
		setHeaderHeight(0);
		addHeaderView(mHeaderView);

		mFooterView = LayoutInflater.from(context).inflate(ResUtil.getLayoutID(context, "brasadex_xlistview_footer"), null);
		mFooterHintTextView = (TextView) mFooterView.findViewById(ResUtil.getWidgetID(context, "xlistview_footer_hint_textview"));
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView);
		// Load-more stays off until the caller enables it, which also shows the footer.
		setPullLoadEnable(false);
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterHintTextView.setText(enable ? "查看更多" : "");
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public boolean isPullLoadEnable() {
		return mPullLoadEnable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		mUpReflushing = false;
		if (mPullLoadEnable) {
			mFooterHintTextView.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	/**
	 * Sets the load-more busy flag directly; while it is true, both refresh on release and
	 * load-more are refused.
	 */
	public void setmUpReflushing(boolean upReflushing) {
		mUpReflushing = upReflushing;
	}

	/**
	 * 正在下拉刷新或上拉加载
	 */
	public boolean isReflushing() {
		return mPullRefreshing || mUpReflushing;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = mHeaderViewContent.getLayoutParams();
		if (params == null) {
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}
		// Negative heights from an upward drag are clamped to 0.
		params.height = Math.max(height, 0);
		mHeaderViewContent.setLayoutParams(params);
	}

	private int getHeaderHeight() {
		ViewGroup.LayoutParams params = mHeaderViewContent.getLayoutParams();
		return params == null ? 0 : params.height;
	}

	private void startLoadMore() {
		// Refused while load-more is disabled or while a refresh or load-more is running, so
		// repeated taps start only one load.
		if (!mPullLoadEnable || isReflushing()) {
			return;
		}
		mUpReflushing = true;
		mFooterHintTextView.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture whose first event is not DOWN still needs a starting point, so that event's
		// own position is used.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header moves only at the top of the list with no refresh running: on any
			// downward drag, or on an upward drag once it is open, which shrinks it.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				mHeaderHintTextView.setText(getHeaderHeight() > DipUtil.dipToPixels(PULL_LOAD_DP) ? "松开刷新数据" : "下拉刷新");
				setSelection(0);
			}
			break;
		// Every other action, such as UP or CANCEL, ends the gesture and clears mLastY.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && !mPullRefreshing) {
				// Past 60 dp the header is held at that height while onRefresh runs, and
				// stopRefresh collapses it later.
				if (getHeaderHeight() > DipUtil.dipToPixels(PULL_LOAD_DP) && !isReflushing()) {
					mPullRefreshing = true;
					mHeaderHintTextView.setText("正在加载...");
					setHeaderHeight(DipUtil.dipToPixels(PULL_LOAD_DP));
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			} else if (getLastVisiblePosition() == mTotalItemCount - 1) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
	}

	/**
	 * 刷新、加载更多、加载完成
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();

		void onFinish();
	}
}
