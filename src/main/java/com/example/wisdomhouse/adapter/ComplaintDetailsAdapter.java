/*
 * Binds complaint comment records to rows that show the commenter name, a formatted time, the
 * comment text in a read-only EditText, the commenter's avatar and, when the record has pictures,
 * a nested CommonImageAdapter list keyed by "commentpicture_path". getView inflates a row only
 * when none is recycled, caches the child views in a ViewHolder stored as the tag, and rebinds
 * everything for the current position on each call. getPic sends image loads to the shared
 * downloader's DownLoadPic2. The inner image adapter shows picture maps, and a tap opens
 * PictureZoomInActivity1 with the tapped picture's path.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.PictureZoomInActivity1;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.view.ListViewForScrollView2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ComplaintDetailsAdapter extends BaseAdapter {
	private static final String TAG = "ComplaintDetailsAdapter";
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private Context context;
	private int mcount = 0;
	private ListViewForScrollView2 lForScrollView;

	/** 构造函数 */
	public ComplaintDetailsAdapter(List<Map<String, Object>> list, Context context) {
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
	 * Holds the row's name, time, comment, avatar and nested list views, so they are found only
	 * once per inflated row.
	 */
	private class ViewHolder {
		public TextView complaintdetailsadapter_tv2;
		public TextView complaintdetailsadapter_tv3;
		public EditText complaintdetailsadapter_et1;
		public ImageView complaintdetailsadapter_iv1;
		public ListViewForScrollView2 complaintdetailsadapter_gv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_complaintdetails, parent, false);// 找到布局文件
			viewHolder = new ViewHolder();// 初始化ViewHaloder
			viewHolder.complaintdetailsadapter_tv2 = (TextView) convertView.findViewById(R.id.complaintdetailsadapter_tv2);
			viewHolder.complaintdetailsadapter_tv3 = (TextView) convertView.findViewById(R.id.complaintdetailsadapter_tv3);
			viewHolder.complaintdetailsadapter_et1 = (EditText) convertView.findViewById(R.id.complaintdetailsadapter_et1);
			viewHolder.complaintdetailsadapter_iv1 = (ImageView) convertView.findViewById(R.id.complaintdetailsadapter_iv1);
			viewHolder.complaintdetailsadapter_gv = (ListViewForScrollView2) convertView.findViewById(R.id.complaintdetailsadapter_gv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 绑定数据
		String commentName = list.get(position).get("commentName").toString();
		String create_time = list.get(position).get("create_time").toString();
		String comment = list.get(position).get("comment").toString();
		String commentHeadImg = list.get(position).get("commentHeadImg").toString();
		viewHolder.complaintdetailsadapter_tv2.setText(commentName);
		// create_time must be numeric: it is parsed to a long for DateUtil.getDateToString1, and
		// other text throws NumberFormatException.
		viewHolder.complaintdetailsadapter_tv3.setText(DateUtil.getDateToString1(Long.parseLong(create_time)));
		viewHolder.complaintdetailsadapter_et1.setText(comment);
		// Turning off focus and input leaves the comment shown as read-only text that opens no
		// keyboard.
		viewHolder.complaintdetailsadapter_et1.setFocusable(false);
		viewHolder.complaintdetailsadapter_et1.setEnabled(false);
		getPic(commentHeadImg, viewHolder.complaintdetailsadapter_iv1);

		// 加载图片
		List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
		// The entry is cast unchecked to a List of maps. A record without "commentpicture_list"
		// leaves list1 null, and the size check below then throws, so every record needs a list,
		// even an empty one.
		list1 = (List<Map<String, Object>>) list.get(position).get("commentpicture_list");// 获取list

		// An empty list sets the nested view to GONE, so a recycled row drops the pictures of its
		// previous position.
		if (list1.size() > 0) {
			viewHolder.complaintdetailsadapter_gv.setVisibility(View.VISIBLE);
			// A fresh adapter is created on every bind, given the same list twice plus the key
			// "commentpicture_path" under which each picture map stores its path.
			CommonImageAdapter cImageAdapter = new CommonImageAdapter(list1, context,
					list1, "commentpicture_path");
			viewHolder.complaintdetailsadapter_gv.setAdapter(cImageAdapter);
			cImageAdapter.notifyDataSetChanged();
		} else {
			viewHolder.complaintdetailsadapter_gv.setVisibility(View.GONE);
		}
		return convertView;
	}

	/** 加载图片 */
	public void getPic(String picpath, ImageView imageView) {
		StaticStateUtils.downLoadImage.DownLoadPic2(picpath, imageView);
	}

	/**
	 * Standalone image adapter: each picture map must hold "commentpicture_path", and tapping a
	 * picture opens a zoom screen for that picture.
	 */
	class HomeRepairUnresolvedImageAdapter extends BaseAdapter {
		private LayoutInflater imageinflater;
		private List<Map<String, Object>> imagelist;
		private Context imagecontext;

		/** 构造函数 */
		public HomeRepairUnresolvedImageAdapter(List<Map<String, Object>> list, Context context) {
			super();
			imageinflater = LayoutInflater.from(context);
			imagelist = list;
			imagecontext = context;
		}

		@Override
		public int getCount() {
			return imagelist.size();
		}

		@Override
		public Object getItem(int position) {
			return imagelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			public ImageView homerepairunresolvedimage_iv;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = imageinflater.inflate(R.layout.adapter_complaintdetailsimage, parent,
						false);// 找到布局文件
				viewHolder = new ViewHolder();// 初始化ViewHaloder
				viewHolder.homerepairunresolvedimage_iv = (ImageView) convertView.findViewById(R.id.homerepairunresolvedimage_iv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 绑定数据
			getPic(imagelist.get(position).get("commentpicture_path").toString(), viewHolder.homerepairunresolvedimage_iv);

			// 设置点击事件
			viewHolder.homerepairunresolvedimage_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(imagecontext, PictureZoomInActivity1.class);
					// The path is read from imagelist at tap time, so the zoom screen gets
					// whatever entry sits at that position when the tap happens.
					intent.putExtra("path", imagelist.get(position).get("commentpicture_path").toString());
					// FLAG_ACTIVITY_CLEAR_TOP reuses an existing zoom activity in the task and
					// finishes the activities above it, rather than stacking another.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					imagecontext.startActivity(intent);
				}
			});

			return convertView;
		}

	}
}
