/*
 * Lists addresses as one line of text per row, built from the community, building, unit and house
 * entries of each map.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.utils.BitmapUtil;

import java.util.List;
import java.util.Map;

public class ChooseAddressAdapterSecond extends BaseAdapter {
	
	private static final String TAG = "ChooseAddressAdapterSecond";
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private	Context context;
	private BitmapUtil bitmapUtil;
	
	public ChooseAddressAdapterSecond(List<Map<String, Object>> list1,Context context){
		this.inflater = LayoutInflater.from(context);
		this.list = list1;
		this.context = context;
		this.bitmapUtil = new BitmapUtil();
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

	/**
	 * Reuses convertview through its tagged ViewHolder, so findViewById runs only when a row is
	 * first inflated.
	 */
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertview == null){
			holder = new ViewHolder();
			convertview = inflater.inflate(R.layout.adapter_chooseaddresssecond, parent, false);
			holder.chooseaddressadapter_tv = (TextView) convertview.findViewById(R.id.chooseaddressadapter_tv);
			convertview.setTag(holder);
		}else{
			holder = (ViewHolder) convertview.getTag();
		}
		// Each of the six keys must be present in the row map; a missing one throws
		// NullPointerException on toString.
		String CityName = list.get(position).get("CityName").toString();
		String CommunityName = list.get(position).get("CommunityName").toString();
		String BuildingName = list.get(position).get("BuildingName").toString();
		String UnitName = list.get(position).get("UnitName").toString();
		String HouseName = list.get(position).get("HouseName").toString();
		String IsDefault = list.get(position).get("IsDefault").toString();
		
		// Parts are joined with no separator. For example, community "A", building "3", unit "2",
		// house "101" renders as "A32101".
		holder.chooseaddressadapter_tv.setText(CommunityName+BuildingName+UnitName+HouseName);
		
		return convertview;
	}
	private class ViewHolder{
		public TextView chooseaddressadapter_tv;
	}
	

}
