package com.example.wisdomhouse.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.wisdomhouse.R;

import java.util.List;

/**
 * Placeholder row of the square's lists when the community has no posts yet.
 */
public class EmptyLayoutAdapterSecond extends BaseAdapter {
	private List<String> list;
	private Activity mActivity;
	private LayoutInflater inflater;

	public EmptyLayoutAdapterSecond(List<String> list, Activity mActivity) {
		this.list = list;
		this.mActivity = mActivity;
		this.inflater = LayoutInflater.from(mActivity);
	}

	/**
	 * The callers hand over an empty list: the adapter stands for one placeholder row whatever
	 * the list holds.
	 */
	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return inflater.inflate(R.layout.emptylayout, parent, false);
	}
}
