/*
 * TextView subclass whose two constructors only pass their arguments on, so all styling comes from
 * the layout or the caller.
 */
package com.example.wisdomhouse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 角标（未读数）控件。
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
