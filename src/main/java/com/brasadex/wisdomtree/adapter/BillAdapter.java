/*
 * Binds bill rows to a layout with an icon, description, time, amount and status. getView inflates
 * a row once, keeps its five views in a ViewHolder stored as the view's tag, and on reuse takes
 * them back from the tag. The icon's drawable name is built from transType, and the status text is
 * mapped from transStat by statDesc.
 */
package com.brasadex.wisdomtree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasadex.wisdomtree.util.ResUtil;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

/**
 * 账单列表适配器：类型图标、交易描述、时间、金额、状态
 */
public class BillAdapter extends BaseAdapter {

	private final Context mContext;

	/**
	 * Held by reference rather than copied, so the owner changes this list and then calls
	 * notifyDataSetChanged.
	 */
	private final ArrayList<LinkedTreeMap<String, String>> data;

	public BillAdapter(Context context, ArrayList<LinkedTreeMap<String, String>> data) {
		mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutID(mContext, "brasadex_activity_bill_item"), null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(ResUtil.getWidgetID(mContext, "bill_item_icon"));
			holder.desc = (TextView) convertView.findViewById(ResUtil.getWidgetID(mContext, "bill_item_desc"));
			holder.time = (TextView) convertView.findViewById(ResUtil.getWidgetID(mContext, "bill_item_time"));
			holder.amount = (TextView) convertView.findViewById(ResUtil.getWidgetID(mContext, "bill_item_amount"));
			holder.stat = (TextView) convertView.findViewById(ResUtil.getWidgetID(mContext, "bill_item_stat"));
			// The tag is what makes the else branch work: every reused row must come from this
			// inflate path.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LinkedTreeMap<String, String> row = data.get(position);
		String transType = row.get("transType");
		// 24 与 19 共用扫码付款图标
		String iconType = "24".equals(transType) ? "19" : transType;
		holder.icon.setImageResource(ResUtil.getDrawableID(mContext, "brasadex_trans_type" + iconType + "_bill"));
		holder.desc.setText(row.get("transDesc"));
		holder.time.setText(row.get("transTime"));
		holder.amount.setText(row.get("transAmtDesc"));
		// The status code is translated here, not by the server. See statDesc for the codes.
		holder.stat.setText(statDesc(row.get("transStat")));
		return convertView;
	}

	/**
	 * S 成功，I 待付款，C 交易关闭，F 交易失败，P 处理中
	 */
	private String statDesc(String transStat) {
		if ("S".equals(transStat)) {
			return "交易成功";
		} else if ("I".equals(transStat)) {
			return "待付款";
		} else if ("C".equals(transStat)) {
			return "交易关闭";
		} else if ("F".equals(transStat)) {
			return "交易失败";
		} else if ("P".equals(transStat)) {
			return "处理中";
		}
		// Any other code, including null, shows no status text.
		return "";
	}

	private static class ViewHolder {
		ImageView icon;
		TextView desc;
		TextView time;
		TextView amount;
		TextView stat;
	}
}
