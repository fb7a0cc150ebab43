/*
 * Shows a menu of modules, each row pairing the "menu_name" text with an icon loaded from
 * "menu_ioc" through the shared StaticStateUtils.downLoadImage loader. getView inflates the row
 * layout only for a new view and keeps its image, text and container views in a ViewHolder tag for
 * reuse.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.utils.StaticStateUtils;

import java.util.List;
import java.util.Map;

public class LifeWisdomListAdapter extends BaseAdapter {
	
	private static final String TAG = LifeWisdomListAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private Context context;

	public LifeWisdomListAdapter(List<Map<String, Object>> list, Context context) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row skips inflation and the three findViewById calls by reading its holder
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_lifewisdom_module_list_second,
					parent, false);
			holder.bmgrid_iv = (ImageView) convertView
					.findViewById(R.id.adapter_lifewisdom_module_list_iv);
			holder.bmgrid_tv = (TextView) convertView
					.findViewById(R.id.adapter_lifewisdom_module_list_tv);
			holder.bmgrid_ll = (LinearLayout) convertView
					.findViewById(R.id.adapter_lifewisdom_module_list_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each map needs "menu_name", "menu_ioc" and "menu_url"; any of them missing makes
		// toString throw NullPointerException.
		String menu_name = list.get(position).get("menu_name").toString();
		String menu_ioc = list.get(position).get("menu_ioc").toString();
		list.get(position).get("menu_url").toString();
		
		holder.bmgrid_tv.setText(menu_name);
	    // The icon path is passed again on every bind because a recycled row's ImageView still
	    // shows the icon of its previous position.
	    StaticStateUtils.downLoadImage.DownLoadPic3(menu_ioc,holder.bmgrid_iv);
		return convertView;
	}

	/**
	 * bmgrid_ll is looked up and stored but not touched when binding.
	 */
	private class ViewHolder {
		public TextView bmgrid_tv;
		public ImageView bmgrid_iv;
		public LinearLayout bmgrid_ll;

	}
}
