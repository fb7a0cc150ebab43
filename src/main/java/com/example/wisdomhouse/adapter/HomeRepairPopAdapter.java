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
 * Popup list of repair types; each row shows the type's name. The row itself takes no clicks: the
 * caller's list item listener reads the same list by position.
 */
public class HomeRepairPopAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	private Context context;
	/** The key of the row's text in each map. */
	private String key;

	public HomeRepairPopAdapter(List<Map<String, Object>> list, Context context) {
		this(list, context, "name");
	}

	/** The same popup list for rows whose text stands under another key. */
	protected HomeRepairPopAdapter(List<Map<String, Object>> list, Context context, String key) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.key = key;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_homerepairpop, parent, false);
			holder = new ViewHolder();
			holder.homerepairpop_tv = (TextView) convertView.findViewById(R.id.homerepairpop_tv);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.homerepairpop_tv.setText(list.get(position).get(key).toString());
		return convertView;
	}

	private class ViewHolder {
		public TextView homerepairpop_tv;
	}
}
