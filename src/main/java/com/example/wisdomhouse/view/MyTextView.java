/*
 * TextView subclass with no behaviour of its own; its three constructors pass their arguments
 * straight to TextView, so it behaves as a plain TextView.
 */
package com.example.wisdomhouse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 正文文字控件（公告详情、关于页面），在布局中代替TextView使用。
 */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
