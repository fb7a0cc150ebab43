/*
 * Shows each Equipment_Mobile entry's name in one grid cell, read from the caller's list by
 * position. Cells are recycled: a freshly inflated cell stores a ViewHolder as its tag, and later
 * calls reuse it to reach the TextView without another lookup.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirolor.smartentry.entity.Equipment_Mobile;
import com.example.wisdomhouse.R;

import java.util.ArrayList;

/**
 * Grid of the doors a visitor's password opens: one cell per door, showing its name.
 */
public class TCCGridviewAdapter extends BaseAdapter {
	private static final String TAG = "TCCGridviewAdapter";
	/**
	 * This is the caller's own list, held by reference. getCount, getItem and getView all index
	 * into it, so grid positions match list indices.
	 */
	private ArrayList<Equipment_Mobile> list;
	private LayoutInflater inflater;

	public TCCGridviewAdapter(Context context, ArrayList<Equipment_Mobile> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled cell. Inflating with attachToRoot false
		// leaves attaching the cell to the grid itself.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tcc_password_gridview_item, parent, false);
			holder = new ViewHolder();
			holder.tcc_password_gridview_item = (TextView) convertView.findViewById(R.id.tcc_password_gridview_item);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// The text is set on every call, whether the cell is new or recycled, so a reused cell
		// never keeps the previous door's name.
		holder.tcc_password_gridview_item.setText(list.get(position).getEQ_Name());
		return convertView;
	}

	private class ViewHolder {
		public TextView tcc_password_gridview_item;
	}
}
