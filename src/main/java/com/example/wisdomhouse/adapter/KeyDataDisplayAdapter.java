/*
 * Lists key records as three labelled text lines per row: the "lockid", "name" and "sn" values of
 * each map. Rows come from an inflated layout whose three TextViews are cached in a ViewHolder.
 * Nothing in a row reacts to taps.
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

public class KeyDataDisplayAdapter extends BaseAdapter {


	private static final String TAG = KeyDataDisplayAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private List<Map<String, String>> list;
	private Context context;

	public KeyDataDisplayAdapter(List<Map<String, String>> list, Context context) {
		super();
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
		// Ids equal positions, so they do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating and looking up the TextViews happens once per new row; recycled rows take the
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_keydatadisplay, parent, false);
			holder.keydatadisplayadapter_tv1=(TextView)convertView.findViewById(R.id.keydatadisplayadapter_tv1);
			holder.keydatadisplayadapter_tv2=(TextView)convertView.findViewById(R.id.keydatadisplayadapter_tv2);
			holder.keydatadisplayadapter_tv3=(TextView)convertView.findViewById(R.id.keydatadisplayadapter_tv3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// String concatenation prints "null" for a missing key instead of throwing, e.g. a map
		// without "sn" shows "SN:null".
		holder.keydatadisplayadapter_tv1.setText("ID:"+list.get(position).get("lockid"));
		// The label is Chinese for "name".
		holder.keydatadisplayadapter_tv2.setText("名称:"+list.get(position).get("name"));
		holder.keydatadisplayadapter_tv3.setText("SN:"+list.get(position).get("sn"));
		
		return convertView;
	}
	
	private class ViewHolder {
		public TextView keydatadisplayadapter_tv1;
		public TextView keydatadisplayadapter_tv2;
		public TextView keydatadisplayadapter_tv3;

	}

}
