/*
 * Fills a popup list with one text row per house. Each row's city, community, building, unit and
 * house names are joined with no separator, so "A", "B", "1", "2" and "301" show as "AB12301". All
 * five keys must hold non-null values, or toString throws.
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

public class HomeRepairPopAdapter1 extends BaseAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	private Context context;

	public HomeRepairPopAdapter1(List<Map<String, Object>> list,
			Context context) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A layout is inflated only when no view is recycled; otherwise the holder cached in the
		// tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_homerepairpop,
					parent, false);
			holder = new ViewHolder();
			holder.homerepairpop_tv = (TextView) convertView.findViewById(R.id.homerepairpop_tv);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// The concatenation below adds nothing between the parts, so any spacing must already be
		// inside the stored names.
		String CityName = list.get(position).get("CityName").toString();
		String CommunityName = list.get(position).get("CommunityName").toString();
		String BuildingName = list.get(position).get("BuildingName").toString();
		String UnitName = list.get(position).get("UnitName").toString();
		String HouseName = list.get(position).get("HouseName").toString();
		// 设置文字
		holder.homerepairpop_tv.setText(CityName+CommunityName+BuildingName+UnitName+HouseName);
		return convertView;
	}

	private class ViewHolder {
		// 自定义控件
		public TextView homerepairpop_tv;
	}
}
