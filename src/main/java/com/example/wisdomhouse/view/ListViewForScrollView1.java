/*
 * Vertical LinearLayout that shows every adapter item as a child view, with no recycling, so it
 * can sit inside a ScrollView. setAdapter and notifyChange rebuild all children from the adapter's
 * current data. The click handlers on each child read the listener fields only when they fire, so
 * listeners set after a rebuild still apply.
 */
package com.example.wisdomhouse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 嵌套在ScrollView中的列表：竖直的LinearLayout，每一项由适配器生成，全部显示，不自己滚动。
 */
public class ListViewForScrollView1 extends LinearLayout {

	private BaseAdapter adapter;
	private MyOnItemClickListener onItemClickListener;
	private MyOnItemLongClickListener onItemLongClickListener;

	public ListViewForScrollView1(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public ListViewForScrollView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		notifyChange();
	}

	/** 按适配器当前的数据重新生成各项 */
	public void notifyChange() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		// getView gets null as convertView because no view is reused; each rebuild creates one new
		// view per item, so a large adapter means that many views.
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			final View view = adapter.getView(i, null, this);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(ListViewForScrollView1.this, view,
								position, adapter.getItem(position));
					}
				}
			});
			view.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Returns true only when a listener exists, which consumes the long press;
					// with no listener it returns false, and the view's normal click can then
					// still fire when the finger lifts.
					if (onItemLongClickListener != null) {
						onItemLongClickListener.onItemLongClick(ListViewForScrollView1.this, view,
								position, adapter.getItem(position));
						return true;
					}
					return false;
				}
			});
			addView(view);
		}
	}

	public void setOnItemClickListener(MyOnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setOnItemLongClicklistener(MyOnItemLongClickListener listener) {
		this.onItemLongClickListener = listener;
	}

	public interface MyOnItemClickListener {
		void onItemClick(ViewGroup parent, View view, int position, Object o);
	}

	public interface MyOnItemLongClickListener {
		void onItemLongClick(ViewGroup parent, View view, int position, Object o);
	}
}
