/*
 * Binds complaint records, given as maps, to list rows that show the content, a formatted creation
 * time, a status label and a picture. getView reads the row's fields and formats the time with
 * DateUtil. It turns status codes "0", "1" and "3" into labels and passes the picture path through
 * getPic to the shared downloader in StaticStateUtils. Rows are recycled through a ViewHolder
 * stored in the view's tag.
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
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;

import java.util.List;
import java.util.Map;

/**
 * 投诉建议待解决的列表
 */
public class ComplaintUnresolvedAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;

	public ComplaintUnresolvedAdapter(List<Map<String, Object>> list, Context context) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_complaintunresolved, parent, false);

			holder = new ViewHolder();
			holder.complaintunresolvedadapter_tv1 = (TextView) convertView.findViewById(R.id.complaintunresolvedadapter_tv1);
			holder.complaintunresolvedadapter_tv2 = (TextView) convertView.findViewById(R.id.complaintunresolvedadapter_tv2);
			holder.complaintunresolvedadapter_tv5 = (TextView) convertView.findViewById(R.id.complaintunresolvedadapter_tv5);
			holder.complaintunresolvedadapter_iv1 = (ImageView) convertView.findViewById(R.id.complaintunresolvedadapter_iv1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each key read here must map to a non-null value, or toString throws
		// NullPointerException.
		String title = list.get(position).get("title").toString();// 标题
		String create_time = list.get(position).get("create_time").toString();// 时间
		String categoryname = list.get(position).get("categoryname").toString();// 类型
		String status = list.get(position).get("status").toString();// 状态
		// The picture path is read from key "complaintsHeadImg" with a lower-case c, so maps
		// passed to this adapter must use that exact spelling.
		String ComplaintsHeadImg = list.get(position).get("complaintsHeadImg").toString();// 图片地址
		String content = list.get(position).get("content").toString();/* 内容 */
		holder.complaintunresolvedadapter_tv1.setText(content);
		// create_time must parse as a decimal long, or NumberFormatException is thrown before the
		// row is filled.
		holder.complaintunresolvedadapter_tv2.setText(DateUtil.getDateToString1(Long.parseLong(create_time)));
		// Status "1" shows in progress, "3" shows dispatching and "0" shows pending. Any other
		// code blanks the field, which also clears text left on a recycled row.
		if ("1".equals(status)) {
			holder.complaintunresolvedadapter_tv5.setText("处理中");
		} else if ("3".equals(status)) {
			holder.complaintunresolvedadapter_tv5.setText("派单中");
		} else if ("0".equals(status)) {
			holder.complaintunresolvedadapter_tv5.setText("待处理");
		} else {
			holder.complaintunresolvedadapter_tv5.setText("");
		}

		getPic(ComplaintsHeadImg, holder.complaintunresolvedadapter_iv1);

		return convertView;
	}

	private class ViewHolder {
		public TextView complaintunresolvedadapter_tv1, complaintunresolvedadapter_tv2, complaintunresolvedadapter_tv5;
		public ImageView complaintunresolvedadapter_iv1;
	}

	/**
	 * Hands picpath and the target view to the shared downloader held in StaticStateUtils.
	 */
	public void getPic(String picpath, ImageView imageView) {
		StaticStateUtils.downLoadImage.DownLoadPic(picpath, imageView);
	}

}
