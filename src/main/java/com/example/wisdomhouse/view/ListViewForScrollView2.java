/*
 * GridView whose height spec is AT_MOST Integer.MAX_VALUE >> 2, the largest value that fits beside
 * the MeasureSpec mode bits, so it grows to the height of all its rows inside a parent that
 * scrolls.
 */
package com.example.wisdomhouse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌套在ScrollView或列表项中的图片网格（GridView）：高度按全部内容测量，不再自己滚动。
 */
public class ListViewForScrollView2 extends GridView {

	public ListViewForScrollView2(Context context) {
		super(context);
	}

	public ListViewForScrollView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewForScrollView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
