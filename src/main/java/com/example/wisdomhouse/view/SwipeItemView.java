/*
 * Row that scrolls its own content left by up to the width of the holder view, driven by touch
 * events the list forwards to onRequireTouchEvent. A move at least TAN times more horizontal than
 * vertical scrolls the row directly. On release it animates to fully open or fully closed with a
 * Scroller that computeScroll steps on each redraw, and it reports slide states to an optional
 * listener.
 */
package com.example.wisdomhouse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.example.wisdomhouse.R;

/**
 * 可左滑的列表项：左滑露出右侧的删除区（R.id.holder），右滑或 shrink() 收回。
 * 触摸事件由 CustomSwipeListView 交给 onRequireTouchEvent。
 */
public class SwipeItemView extends LinearLayout {

	/** 收起 */
	public static final int SLIDE_STATUS_OFF = 0;
	/** 开始滑动 */
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	/** 滑开 */
	public static final int SLIDE_STATUS_ON = 2;

	private static final int TAN = 2;

	private final FrameLayout mViewContent;
	private final View mHolder;
	private final Scroller mScroller;
	private OnSlideListener mOnSlideListener;
	private int mLastX;
	private int mLastY;

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	public SwipeItemView(Context context) {
		this(context, null);
	}

	public SwipeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mScroller = new Scroller(context);
		// The inflated layout must contain view_content as a FrameLayout and a holder view,
		// because the constructor casts the one and later touch handling reads the width of the
		// other.
		View.inflate(context, R.layout.slide_view_merge, this);
		mViewContent = (FrameLayout) findViewById(R.id.view_content);
		mHolder = findViewById(R.id.holder);
	}

	public void setContentView(View view) {
		mViewContent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/** 收回删除区 */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	/**
	 * 处理列表交来的触摸事件。
	 *
	 * @return 是否正在横向滑动（此时列表不再把这次触摸当作点击或竖向滚动）
	 */
	public boolean onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollX = getScrollX();
		int holderWidth = mHolder.getWidth();
		boolean sliding = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			notifySlide(SLIDE_STATUS_START_SCROLL);
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = x - mLastX;
			int deltaY = y - mLastY;
			if (Math.abs(deltaX) >= Math.abs(deltaY) * TAN) {
				// A finger moving left gives a negative deltaX, which raises scrollX; the result
				// is clamped to 0..holderWidth, so with width 120, scrollX 100 and deltaX -40 the
				// row stops at 120.
				int newScrollX = Math.max(0, Math.min(holderWidth, scrollX - deltaX));
				scrollTo(newScrollX, 0);
				sliding = deltaX != 0;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps at the midpoint: with a holder width of 120, a scrollX of 61 opens fully and
			// 60 closes.
			int target = scrollX > holderWidth / 2 ? holderWidth : 0;
			smoothScrollTo(target);
			notifySlide(target == 0 ? SLIDE_STATUS_OFF : SLIDE_STATUS_ON);
			// Uses the offset from before the snap, so releasing a row that is partly open still
			// counts as a slide and the list cancels its own click.
			sliding = scrollX != 0;
			break;
		default:
			break;
		}
		mLastX = x;
		mLastY = y;
		return sliding;
	}

	private void notifySlide(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		// The animation lasts three milliseconds per pixel, so closing from 120 takes 360 ms.
		mScroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
