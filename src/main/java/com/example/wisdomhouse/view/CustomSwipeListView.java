/*
 * ListView that hands touches to the SwipeItemView row under the finger, kept in a static field
 * that every instance shares. On ACTION_DOWN it picks that row and collapses the row focused
 * before; while the focused row reports a horizontal slide, the list itself gets a cancel instead
 * of the event.
 */
package com.example.wisdomhouse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 行可左滑删除的列表：按下时找到手指下的 SwipeItemView（mFocusedItemView），之后的触摸交给它处理。
 */
public class CustomSwipeListView extends ListView {

	/** 当前正在操作的行 */
	public static SwipeItemView mFocusedItemView;

	public CustomSwipeListView(Context context) {
		super(context);
	}

	public CustomSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			if (position != INVALID_POSITION) {
				// pointToPosition gives an adapter index; subtracting the first visible position
				// turns it into the index of the child among the views on screen.
				View child = getChildAt(position - getFirstVisiblePosition());
				if (child instanceof SwipeItemView) {
					if (mFocusedItemView != null && mFocusedItemView != child) {
						mFocusedItemView.shrink();
					}
					mFocusedItemView = (SwipeItemView) child;
				} else {
					mFocusedItemView = null;
				}
			} else {
				mFocusedItemView = null;
			}
		}
		if (mFocusedItemView != null && mFocusedItemView.onRequireTouchEvent(event)) {
			// 横向滑动时取消列表自己的点击、长按和滚动
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
