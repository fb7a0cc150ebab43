/*
 * Shows a user's saved addresses, one row per map. The first line holds city and community, the
 * second holds building, unit and house, and a marker image appears only on the default entry.
 * Every row map must carry all six keys read in getView; a null value makes toString throw
 * NullPointerException.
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
import com.example.wisdomhouse.utils.BitmapUtil;

import java.util.List;
import java.util.Map;

public class ChooseAddressAdapter extends BaseAdapter {
	
	private static final String TAG = "ChooseAddressAdapter";
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private	Context context;
	private BitmapUtil bitmapUtil;
	
	public ChooseAddressAdapter(List<Map<String, Object>> list1,Context context){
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

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertview == null){
			holder = new ViewHolder();
			convertview = inflater.inflate(R.layout.adapter_chooseaddress, parent, false);
			holder.chooseaddressadapter_tv = (TextView) convertview.findViewById(R.id.chooseaddressadapter_tv);
			holder.chooseaddressadapter_tv1 = (TextView) convertview.findViewById(R.id.chooseaddressadapter_tv1);
			holder.chooseaddressadapter_iv = (ImageView) convertview.findViewById(R.id.chooseaddressadapter_iv);
			convertview.setTag(holder);
		}else{
			holder = (ViewHolder) convertview.getTag();
		}
		
		String CityName = list.get(position).get("CityName").toString();
		String CommunityName = list.get(position).get("CommunityName").toString();
		String BuildingName = list.get(position).get("BuildingName").toString();
		String UnitName = list.get(position).get("UnitName").toString();
		String HouseName = list.get(position).get("HouseName").toString();
		String IsDefault = list.get(position).get("IsDefault").toString();
		
		// Parts are joined with single spaces and the house line gets the suffix "室" (room). For
		// example, building "3", unit "2", house "101" gives "3 2 101室".
		holder.chooseaddressadapter_tv.setText(CityName+" "+CommunityName);
		holder.chooseaddressadapter_tv1.setText(BuildingName+" "+UnitName+" "+HouseName+"室");
		
		
		// Only the exact string "1" marks the default; any other value hides the marker. Both
		// branches set visibility because a recycled row may still carry the previous row's marker
		// state.
		if(("1").equals(IsDefault)){
			holder.chooseaddressadapter_iv.setVisibility(View.VISIBLE);
		}else{
			holder.chooseaddressadapter_iv.setVisibility(View.GONE);
		}
		
		return convertview;
	}
	private class ViewHolder{
		public TextView chooseaddressadapter_tv,chooseaddressadapter_tv1;
		public ImageView chooseaddressadapter_iv;
	}
	

}
