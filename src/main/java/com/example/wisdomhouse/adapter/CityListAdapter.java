/*
 * Shows the list of found cities, one row per map, with the map's "name" value as text. Taps are
 * handled outside the adapter by position on the same list.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wisdomhouse.R;

import java.util.List;
import java.util.Map;

/**
 * List of cities found; each row shows the city's name. Taps are handled by the caller's
 * list item listener, which reads the same list by position.
 */
public class CityListAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;

	public CityListAdapter(List<Map<String, Object>> list, Context context) {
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
		// The first bind of a row inflates it and caches its TextView in a holder on the view's
		// tag; later binds of the recycled view take the holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_citylist, parent, false);
			holder = new ViewHolder();
			holder.citylistadapter_tv = (TextView) convertView.findViewById(R.id.citylistadapter_tv);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// The "name" entry must be present and non-null, because toString is called on it
		// directly.
		holder.citylistadapter_tv.setText(list.get(position).get("name").toString());
		return convertView;
	}

	private class ViewHolder {
		public TextView citylistadapter_tv;
	}
}
