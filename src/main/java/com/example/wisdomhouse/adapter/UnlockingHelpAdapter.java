/*
 * Renders each row map's "tv" value in a list row, parsing it as HTML so markup becomes styled
 * text. Rows are recycled through a ViewHolder kept in the row view's tag, which saves repeating
 * the TextView lookup.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wisdomhouse.R;

import java.util.List;
import java.util.Map;

/**
 * List of unlocking tips; each row shows one tip's text, whose font and underline tags are
 * rendered.
 */
public class UnlockingHelpAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;

	public UnlockingHelpAdapter(List<Map<String, Object>> list, Context context) {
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

	/**
	 * The id is simply the position, since the maps carry no id of their own.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is no recycled view to reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_unlockinghelp, parent, false);
			holder = new ViewHolder();
			holder.unlockinghelpadapter_tv = (TextView) convertView.findViewById(R.id.unlockinghelpadapter_tv);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Every row map needs a "tv" entry, because calling toString on a missing value throws a
		// NullPointerException. For example, "<u>Hold</u> the card" displays "Hold the card" with
		// "Hold" underlined.
		holder.unlockinghelpadapter_tv.setText(Html.fromHtml(list.get(position).get("tv").toString()));
		return convertView;
	}

	private class ViewHolder {
		public TextView unlockinghelpadapter_tv;
	}
}
