/*
 * Shows repair requests that are not yet finished: each row binds a record's content, a status
 * label, a formatted creation date and the logged-in user's avatar, and a tap launches
 * CommunityRepairDetailsActivity with that record's repair_id. The constructor reads the avatar
 * path once from the "login" preference, and every row reuses it. Rows are recycled through a
 * ViewHolder kept in the view tag, with text and the click listener reset on each getView.
 * getDateSource turns a fixed drawable array into a list of maps, and the nested image adapter
 * renders picture maps whose taps lead to the same details screen.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.CommunityRepairDetailsActivity;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityRepairUnresolvedAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private Context context;
	private String headpic;
	/**
	 * Three drawable resource ids, each wrapped by getDateSource in its own map under "iv".
	 */
	private int[] iv = new int[] { R.drawable.lufei, R.drawable.lifewisdom_bg, R.drawable.appmain_bg4 };

	/** 构造函数 */
	public CommunityRepairUnresolvedAdapter(List<Map<String, Object>> list, Context context) {
		super();
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		// Fixed at construction, so a later avatar change needs a new adapter. A null result from
		// the preference lookup makes the constructor throw NullPointerException.
		headpic = StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("headpic").toString();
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
	 * Keeps the row's child views after the first inflate, so rebinding a recycled row does no new
	 * lookups.
	 */
	private class ViewHolder {
		public TextView crunresolvedadapter_tv3;
		public TextView crunresolvedadapter_tv5;
		public TextView crunresolvedadapter_tv1;
		private ImageView crunresolvedadapter_iv1;
		private LinearLayout crunresolvedadapter_ll;// 点击事件
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_communityrepairunresolved, parent, false);// 找到布局文件
			viewHolder = new ViewHolder();// 初始化ViewHaloder
			viewHolder.crunresolvedadapter_tv1 = (TextView) convertView.findViewById(R.id.crunresolvedadapter_tv1);
			viewHolder.crunresolvedadapter_tv3 = (TextView) convertView.findViewById(R.id.crunresolvedadapter_tv3);
			viewHolder.crunresolvedadapter_tv5 = (TextView) convertView.findViewById(R.id.crunresolvedadapter_tv5);
			viewHolder.crunresolvedadapter_iv1 = (ImageView) convertView.findViewById(R.id.crunresolvedadapter_iv1);
			viewHolder.crunresolvedadapter_ll = (LinearLayout) convertView.findViewById(R.id.crunresolvedadapter_ll);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 绑定数据
		final String repair_id = list.get(position).get("repair_id").toString();
		viewHolder.crunresolvedadapter_tv1.setText(list.get(position).get("content").toString());
		// Status "0", "1" and "3" each set a label, and the status is read again for each
		// comparison. For any other value the TextView keeps its current text, which on a reused
		// row comes from the previous position.
		if ("0".equals(list.get(position).get("status").toString())) {
			viewHolder.crunresolvedadapter_tv3.setText("未处理");
		} else if ("1".equals(list.get(position).get("status").toString())) {
			viewHolder.crunresolvedadapter_tv3.setText("处理中");
		} else if ("3".equals(list.get(position).get("status").toString())) {
			viewHolder.crunresolvedadapter_tv3.setText("派单中");
		}
		// The timestamp string is parsed to a long for DateUtil.getDateToString1, so a non-numeric
		// create_time throws NumberFormatException.
		viewHolder.crunresolvedadapter_tv5.setText(DateUtil.getDateToString1(Long.parseLong(list.get(position).get("create_time").toString())));

		// The avatar comes from the shared headpic field, so all rows show the same picture.
		getPic(headpic, viewHolder.crunresolvedadapter_iv1);

		// 点击事件
		viewHolder.crunresolvedadapter_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, CommunityRepairDetailsActivity.class);
				intent.putExtra("repair_id", repair_id);
				// FLAG_ACTIVITY_CLEAR_TOP makes an existing details activity in the task come to
				// the front, with the activities above it finished, instead of a second copy being
				// pushed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);

			}
		});

		return convertView;
	}

	/** 加载图片 */
	public void getPic(String picpath, ImageView imageView) {
		StaticStateUtils.downLoadImage.DownLoadPic(picpath, imageView);
	}

	/**
	 * Builds a new list in the order of iv, one single-entry map per id, so its size is three. It
	 * does not touch the adapter's own list, whose field name the local variable shadows.
	 */
	public List<Map<String, Object>> getDateSource() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < iv.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("iv", iv[i]);
			list.add(map);
		}
		return list;
	}

	/**
	 * Inner, non-static adapter: it loads images through the outer getPic and starts the details
	 * screen with the outer context. Each picture map needs a "path" value.
	 */
	class HomeRepairUnresolvedImageAdapter extends BaseAdapter {
		private LayoutInflater imageinflater;
		private List<Map<String, Object>> imagelist;
		private Context imagecontext;
		private String repair_id;

		/** 构造函数 */
		public HomeRepairUnresolvedImageAdapter(List<Map<String, Object>> list, Context context,
				String repair_id) {
			super();
			imageinflater = LayoutInflater.from(context);
			imagelist = list;
			imagecontext = context;
			this.repair_id = repair_id;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				// Rows use the adapter_complaintdetailsimage layout, which must contain an
				// ImageView with id homerepairunresolvedimage_iv, or the view below is null.
				convertView = imageinflater.inflate(R.layout.adapter_complaintdetailsimage, parent,
						false);// 找到布局文件
				viewHolder = new ViewHolder();// 初始化ViewHaloder
				viewHolder.homerepairunresolvedimage_iv = (ImageView) convertView.findViewById(R.id.homerepairunresolvedimage_iv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 绑定数据
			getPic(imagelist.get(position).get("path").toString(), viewHolder.homerepairunresolvedimage_iv);

			// 设置点击事件
			viewHolder.homerepairunresolvedimage_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CommunityRepairDetailsActivity.class);
					intent.putExtra("repair_id", repair_id);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
					
				}
			});

			return convertView;
		}

	}
}
