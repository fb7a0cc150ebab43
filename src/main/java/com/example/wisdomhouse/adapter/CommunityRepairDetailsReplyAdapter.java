/*
 * Binds a list of reply records, one map each, to rows that show the commenter name, the creation
 * time, the reply text in a read-only EditText, an avatar loaded from the "path" entry and, when
 * present, a nested list of pictures. getView inflates the row layout only when no recycled view
 * is offered and caches its child views in a ViewHolder kept as the view tag. On every call it
 * rebinds all text, the avatar and a fresh nested adapter for the requested position. The adapter
 * keeps a reference to the caller's list, so callers change that list and then call
 * notifyDataSetChanged.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.view.ListViewForScrollView2;

import java.util.List;
import java.util.Map;

public class CommunityRepairDetailsReplyAdapter extends BaseAdapter {
	private static final String TAG = "CommunityRepairDetailsReplyAdapter";
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private Context context;
	private int mcount = 0;
	private ListViewForScrollView2 lForScrollView;

	/** 构造函数 */
	public CommunityRepairDetailsReplyAdapter(List<Map<String, Object>> list, Context context) {
		super();
		inflater = LayoutInflater.from(context);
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

	/**
	 * Holds the five child views found once per inflated row, so binding a recycled row again
	 * skips findViewById.
	 */
	private class ViewHolder {
		public TextView homerepairdetailsreplyadapter_tv2;
		public TextView homerepairdetailsreplyadapter_tv3;
		public EditText homerepairdetailsreplyadapter_et1;
		public ImageView homerepairdetailsreplyadapter_iv1;
		public ListViewForScrollView2 homerepairdetailsreplyadapter_gv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means the list has no row to recycle; inflating with attachToRoot
		// false lets the ListView attach the row itself while still applying the parent's layout
		// params.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_homerepairdetailsreply, parent, false);// 找到布局文件
			viewHolder = new ViewHolder();// 初始化ViewHaloder
			viewHolder.homerepairdetailsreplyadapter_tv2 = (TextView) convertView.findViewById(R.id.homerepairdetailsreplyadapter_tv2);
			viewHolder.homerepairdetailsreplyadapter_tv3 = (TextView) convertView.findViewById(R.id.homerepairdetailsreplyadapter_tv3);
			viewHolder.homerepairdetailsreplyadapter_et1 = (EditText) convertView.findViewById(R.id.homerepairdetailsreplyadapter_et1);
			viewHolder.homerepairdetailsreplyadapter_iv1 = (ImageView) convertView.findViewById(R.id.homerepairdetailsreplyadapter_iv1);
			viewHolder.homerepairdetailsreplyadapter_gv = (ListViewForScrollView2) convertView.findViewById(R.id.homerepairdetailsreplyadapter_gv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 绑定数据
		String commentname = list.get(position).get("commentname").toString();
		String reply = list.get(position).get("reply").toString();
		String create_time = list.get(position).get("create_time").toString();
		String path = list.get(position).get("path").toString();
		viewHolder.homerepairdetailsreplyadapter_tv2.setText(commentname);
		viewHolder.homerepairdetailsreplyadapter_tv3.setText(create_time);
		viewHolder.homerepairdetailsreplyadapter_et1.setText(reply);
		// With focus and input turned off, the EditText shows the reply as plain read-only text,
		// and a tap on it opens no keyboard.
		viewHolder.homerepairdetailsreplyadapter_et1.setFocusable(false);
		viewHolder.homerepairdetailsreplyadapter_et1.setEnabled(false);
		StaticStateUtils.downLoadImage.DownLoadPic2(path, viewHolder.homerepairdetailsreplyadapter_iv1);

		// Pictures are shown only when StringUtil.isBlank reports the entry as not blank.
		// Otherwise the nested list is set to GONE, so a recycled row does not keep the pictures
		// of the row it last showed.
		if (!StringUtil.isBlank(list.get(position).get("commentpicture_list"))) {
			viewHolder.homerepairdetailsreplyadapter_gv.setVisibility(View.VISIBLE);
			// A new nested adapter is built on every bind, so a recycled row always gets the
			// current position's pictures. The unchecked cast expects a List of maps, and any
			// other type throws ClassCastException here.
			CheckHouseRecordDetailImageAdapter cImageAdapter = new CheckHouseRecordDetailImageAdapter(
					(List<Map<String, Object>>) list.get(position).get("commentpicture_list"), context,
					(List<Map<String, Object>>) list.get(position).get("commentpicture_list"), "path_max");
			viewHolder.homerepairdetailsreplyadapter_gv.setAdapter(cImageAdapter);
			cImageAdapter.notifyDataSetChanged();
		} else {
			viewHolder.homerepairdetailsreplyadapter_gv.setVisibility(View.GONE);
		}
		return convertView;
	}


}
