/*
 * Lists repair requests whose status is finished. Each row shows the request text, a status label,
 * the formatted creation time and the logged-in user's avatar, and tapping the row opens
 * HomeRepairDetailsActivity for its repair_id. The avatar path is read once from the "login"
 * preferences in the constructor and reused on every row. An inner image adapter shows a request's
 * pictures and opens the same details screen on tap, using the outer adapter's context and
 * download helper.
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
import com.example.wisdomhouse.activity.HomeRepairDetailsActivity;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeRepairSolvedAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private Context context;
	/**
	 * Read only at construction, so a later change to the stored avatar appears only in a newly
	 * built adapter.
	 */
	private String headpic;

	public HomeRepairSolvedAdapter(List<Map<String, Object>> list,
			Context context) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		// The "login" preference map must hold a non-null "headpic" value, or constructing the
		// adapter throws.
		headpic = StaticStateUtils.sPreferenceUtils.getSharePreference("login")
				.get("headpic").toString();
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
	 * Three drawable resource ids, read only by getDateSource.
	 */
	private int[] iv = { R.drawable.lufei, R.drawable.lifewisdom_bg,
			R.drawable.appmain_bg4 };

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_homerepairsolved,
					parent, false);
			holder = new ViewHolder();
			holder.homerepairsolvedadapter_tv1 = (TextView) convertView
					.findViewById(R.id.homerepairsolvedadapter_tv1);
			holder.homerepairsolvedadapter_tv3 = (TextView) convertView
					.findViewById(R.id.homerepairsolvedadapter_tv3);
			holder.homerepairsolvedadapter_tv5 = (TextView) convertView
					.findViewById(R.id.homerepairsolvedadapter_tv5);
			holder.homerepairsolvedadapter_iv1 = (ImageView) convertView
					.findViewById(R.id.homerepairsolvedadapter_iv1);
			holder.homerepairsolvedadapter_ll = (LinearLayout) convertView
					.findViewById(R.id.homerepairsolvedadapter_ll);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Declared final so the anonymous click listener below can capture it.
		final String repair_id = list.get(position).get("repair_id")
				.toString();
		list.get(position).get("score").toString();
		String status = list.get(position).get("status").toString();
		// 进行数据处理
		holder.homerepairsolvedadapter_tv1.setText(list.get(position)
				.get("content").toString());
		// Status "2" shows "已处理" (processed) and "4" shows "无法处理" (cannot be processed); any other
		// value makes no setText call here.
		if ("2".equals(status)) {
			holder.homerepairsolvedadapter_tv3
					.setText("已处理");
		} else if ("4".equals(status)) {
			holder.homerepairsolvedadapter_tv3
					.setText("无法处理");
		}
		// create_time must be a decimal string. Long.parseLong turns it into a long for
		// DateUtil.getDateToString1, and any other text throws NumberFormatException.
		holder.homerepairsolvedadapter_tv5.setText(DateUtil
				.getDateToString1(Long.parseLong(list.get(position).get(
						"create_time").toString())));
		// Every row is given the same path, the logged-in user's avatar, not a per-request image.
		getPic(headpic, holder.homerepairsolvedadapter_iv1);
		// A new listener is attached on each bind, so a recycled row opens the repair it now shows
		// rather than its earlier one.
		holder.homerepairsolvedadapter_ll
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								HomeRepairDetailsActivity.class);
						intent.putExtra("repair_id", repair_id);
						// With FLAG_ACTIVITY_CLEAR_TOP, if the details activity is already in the
						// task, the activities above it are closed instead of another copy being
						// stacked on top.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					}
				});
		return convertView;
	}

	/**
	 * Passes the path and target view to the shared downloader; the inner image adapter calls this
	 * too.
	 */
	public void getPic(String picpath, ImageView iv) {
		StaticStateUtils.downLoadImage.DownLoadPic(picpath, iv);
	}

	/**
	 * Builds a new list of three maps, one per entry of iv, each holding a drawable id under "iv".
	 * The local list shadows the field, so the adapter's rows are left unchanged.
	 */
	public List<Map<String, Object>> getDateSource() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0, len = iv.length; i < len; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("iv", iv[i]);
			list.add(map);
		}
		return list;
	}

	private class ViewHolder {
		public TextView homerepairsolvedadapter_tv1;
		public TextView homerepairsolvedadapter_tv3;
		public TextView homerepairsolvedadapter_tv5;
		private ImageView homerepairsolvedadapter_iv1;
		private LinearLayout homerepairsolvedadapter_ll;

	}

	// 申诉列表中的图片
	class HomeRepairUnresolvedImageAdapter extends BaseAdapter {

		private LayoutInflater imageinflater;
		private List<Map<String, Object>> imagelist;
		private Context imagecontext;
		/**
		 * Fixed for the whole inner adapter, so tapping any of its pictures opens the same repair.
		 */
		private String repair_id;

		// 构造函数，将相关的数据传入适配器
		public HomeRepairUnresolvedImageAdapter(
				List<Map<String, Object>> imagelist, Context imagecontext,
				String repair_id) {
			this.imageinflater = LayoutInflater.from(imagecontext);
			this.imagelist = imagelist;
			this.imagecontext = imagecontext;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = imageinflater.inflate(
						R.layout.adapter_complaintdetailsimage, parent, false);
				holder = new ViewHolder();
				holder.homerepairunresolvedimage_iv = (ImageView) convertView
						.findViewById(R.id.homerepairunresolvedimage_iv);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			// Each image map needs a non-null "path" value, or toString throws.
			String path = imagelist.get(position).get("path").toString();
			// 进行数据处理
			getPic(path, holder.homerepairunresolvedimage_iv);
			holder.homerepairunresolvedimage_iv
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The outer adapter's context starts the activity here; imagecontext
							// is used only to obtain the inflater.
							Intent intent = new Intent(context,
									HomeRepairDetailsActivity.class);
							intent.putExtra("repair_id", repair_id);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(intent);
						}
					});
			return convertView;
		}

		private class ViewHolder {
			public ImageView homerepairunresolvedimage_iv;
		}
	}
}
