/*
 * Wraps both touch entry points of ViewPager in the same catch, so a pointer error during a
 * multi-finger gesture ends only that event.
 */
package com.example.wisdomhouse.photo.zoom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放大图片用的ViewPager：多指缩放时ViewPager可能抛出 IllegalArgumentException（pointerIndex out of range），
 * 这里吞掉该异常，不让它结束页面。
 */
public class ViewPagerFixed extends ViewPager {

	public ViewPagerFixed(Context context) {
		super(context);
	}

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			// Returning false drops this one event; the pager handles later events as usual.
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			// Not intercepting leaves the event with the child view.
			return false;
		}
	}
}
