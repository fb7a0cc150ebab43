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
 * Lists the Bluetooth door keys stored on the phone (db_keylock rows) in the same row layout as
 * AccessListviewAdapter2. A key opens its door through the caller's list item listener, so the
 * row's own views take no clicks and the video icon stays empty.
 */
public class AccessListviewAdapter extends BaseAdapter {
	private static final String TAG = "AccessListviewAdapter";
	private LayoutInflater inflater;
	private List<Map<String, String>> list;

	public AccessListviewAdapter(Context mcontext, List<Map<String, String>> list) {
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
			view = inflater.inflate(R.layout.adapter_access_listview, parent, false);
			holder = new ViewHolder();
			holder.tcc_access_listview_tv = (TextView) view.findViewById(R.id.tcc_access_listview_tv);
			holder.tcc_access_listview_vedio_iv = (ImageView) view.findViewById(R.id.tcc_access_listview_vedio_iv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.tcc_access_listview_tv.setText(list.get(position).get("name"));// 名字
		holder.tcc_access_listview_vedio_iv.setImageResource(0);
		return view;
	}

	private class ViewHolder {
		public TextView tcc_access_listview_tv;
		public ImageView tcc_access_listview_vedio_iv;
	}
}
