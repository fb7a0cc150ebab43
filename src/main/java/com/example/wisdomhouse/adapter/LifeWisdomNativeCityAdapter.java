/*
 * Binds one row per map in the list handed to the constructor, kept by reference, so later changes
 * to that list show after notifyDataSetChanged. The title and content go into the two labels, and
 * the picture path is passed with the row's ImageView to the shared StaticStateUtils.downLoadImage
 * helper.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.utils.StaticStateUtils;

import java.util.List;
import java.util.Map;

/**
 * The city's promotions ("同城汇"): picture (path), title and content of each event. Rows take no
 * clicks: the fragment's list item listener opens the event's url.
 */
public class LifeWisdomNativeCityAdapter extends BaseAdapter {
	private static final String TAG = "LifeWisdomNativeCityAdapter";
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;

	public LifeWisdomNativeCityAdapter(List<Map<String, Object>> list, Context context) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null, since its size is read directly.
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
		// A recycled row keeps its holder in the tag, so the three view lookups run only for
		// freshly inflated rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_lifewisdom_native_city, parent, false);
			holder = new ViewHolder();
			holder.lifewisdom_native_city_iv = (ImageView) convertView.findViewById(R.id.lifewisdom_native_city_iv);
			holder.lifewisdom_native_city_tv1 = (TextView) convertView.findViewById(R.id.lifewisdom_native_city_tv1);
			holder.lifewisdom_native_city_tv2 = (TextView) convertView.findViewById(R.id.lifewisdom_native_city_tv2);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Each map must hold non-null title, content and path values, since each is read with
		// toString() and a missing key throws NullPointerException; a non-String value shows as
		// its toString() text.
		Map<String, Object> map = list.get(position);
		holder.lifewisdom_native_city_tv1.setText(map.get("title").toString());
		holder.lifewisdom_native_city_tv2.setText(map.get("content").toString());
		StaticStateUtils.downLoadImage.DownLoadPic3(map.get("path").toString(), holder.lifewisdom_native_city_iv);
		return convertView;
	}

	private class ViewHolder {
		public ImageView lifewisdom_native_city_iv;
		public TextView lifewisdom_native_city_tv1;
		public TextView lifewisdom_native_city_tv2;
	}
}
