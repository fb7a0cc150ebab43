/*
 * Shows finished repair requests: each row maps a record to its content, a status label, a
 * formatted creation date and the logged-in user's avatar, and a tap opens
 * CommunityRepairDetailsActivity for that record's repair_id. The avatar path is read once from
 * the "login" shared preference in the constructor and reused for every row. getView recycles rows
 * through a ViewHolder stored as the view tag and rebinds the text and the click listener on each
 * call. getDateSource builds a separate list from a fixed drawable array, and the nested image
 * adapter shows picture maps whose taps also open the details screen.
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

public class CommunityRepairSolvedAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private Context context;
	private String headpic;
	/**
	 * Three drawable resource ids that getDateSource wraps as maps under the key "iv".
	 */
	private int[] iv = new int[] { R.drawable.lufei, R.drawable.lifewisdom_bg, R.drawable.appmain_bg4 };

	/** 构造函数 */
	public CommunityRepairSolvedAdapter(List<Map<String, Object>> list, Context context) {
		super();
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		// Read only here, so a new avatar is not picked up until a new adapter is built. If the
		// lookup returns null, the constructor throws NullPointerException.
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
	 * Caches the row's three texts, avatar and clickable layout, so a recycled row is rebound
	 * without a fresh lookup.
	 */
	private class ViewHolder {
		public TextView communityrepairsolvedadapter_tv3;
		public TextView communityrepairsolvedadapter_tv5;
		public TextView communityrepairsolvedadapter_tv1;
		private ImageView communityrepairsolvedadapter_iv1;
		private LinearLayout communityrepairsolvedadapter_ll;// 点击事件
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_communityrepairsolved, parent, false);// 找到布局文件
			viewHolder = new ViewHolder();// 初始化ViewHaloder
			viewHolder.communityrepairsolvedadapter_tv1 = (TextView) convertView.findViewById(R.id.communityrepairsolvedadapter_tv1);
			viewHolder.communityrepairsolvedadapter_tv3 = (TextView) convertView.findViewById(R.id.communityrepairsolvedadapter_tv3);
			viewHolder.communityrepairsolvedadapter_tv5 = (TextView) convertView.findViewById(R.id.communityrepairsolvedadapter_tv5);
			viewHolder.communityrepairsolvedadapter_iv1 = (ImageView) convertView.findViewById(R.id.communityrepairsolvedadapter_iv1);
			viewHolder.communityrepairsolvedadapter_ll = (LinearLayout) convertView.findViewById(R.id.communityrepairsolvedadapter_ll);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 绑定数据
		final String repair_id = list.get(position).get("repair_id").toString();
		list.get(position).get("score").toString();
		String status = list.get(position).get("status").toString();
		viewHolder.communityrepairsolvedadapter_tv1.setText(list.get(position).get("content").toString());
		// Only the statuses "2" and "4" set a label. Any other value leaves the TextView with the
		// text it already holds, which on a recycled row is the previous row's label.
		if ("2".equals(status)) {
			viewHolder.communityrepairsolvedadapter_tv3.setText("已处理");
		} else if ("4".equals(status)) {
			viewHolder.communityrepairsolvedadapter_tv3.setText("无法处理");
		}
		// create_time must be a numeric string: it is parsed to a long before
		// DateUtil.getDateToString1 formats it, and non-numeric text throws NumberFormatException.
		viewHolder.communityrepairsolvedadapter_tv5.setText(DateUtil.getDateToString1(Long.parseLong(list.get(position).get("create_time").toString())));

		// Every row shows the same headpic read in the constructor, not an image taken from the
		// record.
		getPic(headpic, viewHolder.communityrepairsolvedadapter_iv1);

		// 点击事件
		viewHolder.communityrepairsolvedadapter_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, CommunityRepairDetailsActivity.class);
				intent.putExtra("repair_id", repair_id);
				// With FLAG_ACTIVITY_CLEAR_TOP, if a details activity is already in the task, the
				// activities above it are finished and that instance is reused instead of a new
				// one being stacked on top.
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
	 * Returns a new list with one map per entry of iv, e.g. three maps whose "iv" values are the
	 * three drawable ids in order. The result is independent of the list passed to the
	 * constructor, which the local variable name shadows.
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
	 * As a non-static inner class it calls the outer getPic and builds its click intent from the
	 * outer adapter's context. Each picture map it shows must carry a "path" entry.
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
				convertView = imageinflater.inflate(R.layout.adapter_homerepairunresolvedimage, parent,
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
