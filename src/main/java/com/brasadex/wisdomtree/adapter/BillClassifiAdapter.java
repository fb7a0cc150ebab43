/*
 * Binds bill categories to single-text rows and highlights each one whose isSelected is S. The
 * list is held by reference, so to move the highlight the caller changes isSelected in the maps
 * and calls notifyDataSetChanged.
 */
package com.brasadex.wisdomtree.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasadex.wisdomtree.util.ResUtil;

import java.util.List;
import java.util.Map;

/**
 * 账单分类适配器：isSelected 为 "S" 的分类高亮
 */
public class BillClassifiAdapter extends BaseAdapter {

	private final Context mContext;

	private final List<Map<String, String>> list;

	public BillClassifiAdapter(Context context, List<Map<String, String>> list) {
		mContext = context;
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
		if (convertView == null) {
			// Rows are reused, and the text view is looked up again on every call.
			convertView = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutID(mContext, "brasadex_activity_bill_classifi_item"), null);
		}
		TextView billDesc = (TextView) convertView.findViewById(ResUtil.getWidgetID(mContext, "bill_classifi_item_desc"));
		Map<String, String> item = list.get(position);
		billDesc.setText(item.get("billDesc"));
		boolean selected = "S".equals(item.get("isSelected"));
		// Both colours are set on every call because a reused row may still carry the highlight
		// from its previous position. Any isSelected value other than S, including null, shows as
		// unselected.
		billDesc.setBackgroundColor(selected ? ResUtil.getColor(mContext, "brasadex_bt_color") : Color.WHITE);
		billDesc.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
		return convertView;
	}
}
