package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;

import java.util.List;
import java.util.Map;

/**
 * Grid of the app's own service tiles: each cell shows the drawable "iv" and the label "tv". The
 * cells take no clicks: the fragments route taps by the label text through the grid's item
 * listener.
 */
public class BusinessModuleAdapter extends BaseAdapter {
	private static final String TAG = "BusinessModuleAdapter";
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;

	public BusinessModuleAdapter(List<Map<String, Object>> list, Context mcontext) {
		inflater = LayoutInflater.from(mcontext);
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
		View view = convertView;
		ViewHolder holder = null;
		if (convertView == null) {
			view = inflater.inflate(R.layout.adapter_businessmodule, parent, false);
			holder = new ViewHolder();
			holder.businessmodule_iv = (ImageView) view.findViewById(R.id.businessmodule_iv);
			holder.businessmodule_tv = (TextView) view.findViewById(R.id.businessmodule_tv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.businessmodule_iv.setImageResource((Integer) list.get(position).get("iv"));
		holder.businessmodule_tv.setText(list.get(position).get("tv").toString());
		return view;
	}

	private class ViewHolder {
		public ImageView businessmodule_iv;
		public TextView businessmodule_tv;
	}
}
