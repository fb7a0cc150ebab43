/*
 * Binds a list of maps to complaint display rows, each showing three strings from keys "tv1",
 * "tv2" and "tv3" above a GridView of pictures. getView fills the text, then builds a nested image
 * adapter over getDateSource, so every row's grid shows the same three drawables listed in iv.
 * Both the outer rows and the grid cells are recycled through a ViewHolder stored as the view's
 * tag.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小区展示
 */
public class ComplaintDisplayAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference and not copied, so after changing this list the caller must call
	 * notifyDataSetChanged for the rows to follow.
	 */
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;

	public ComplaintDisplayAdapter(List<Map<String, Object>> list, Context context) {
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

		// A null convertView means no recycled row is available, so a new one is inflated and its
		// child views are looked up once. Otherwise the holder tagged on the recycled view
		// supplies them.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_complaintdisplay, parent, false);

			holder = new ViewHolder();
			holder.complaintdisplayadapter_tv1 = (TextView) convertView.findViewById(R.id.complaintdisplayadapter_tv1);
			holder.complaintdisplayadapter_tv2 = (TextView) convertView.findViewById(R.id.complaintdisplayadapter_tv2);
			holder.complaintdisplayadapter_tv3 = (TextView) convertView.findViewById(R.id.complaintdisplayadapter_tv3);
			holder.complaintdisplayadapter_gv = (GridView) convertView.findViewById(R.id.complaintdisplayadapter_gv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each map must hold non-null values under these three keys, or toString throws
		// NullPointerException.
		holder.complaintdisplayadapter_tv1.setText(list.get(position).get("tv1").toString());
		holder.complaintdisplayadapter_tv2.setText(list.get(position).get("tv2").toString());
		holder.complaintdisplayadapter_tv3.setText(list.get(position).get("tv3").toString());

		// A fresh image adapter is attached on every bind, recycled rows included, so a grid never
		// keeps the adapter set for an earlier position.
		HomeRepairUnresolvedImageAdapter hruiAdapter = new HomeRepairUnresolvedImageAdapter(getDateSource(), context);
		holder.complaintdisplayadapter_gv.setAdapter(hruiAdapter);
		hruiAdapter.notifyDataSetChanged();

		return convertView;
	}

	/**
	 * Drawable resource ids shown in every row's grid. getDateSource makes one cell per entry,
	 * three here.
	 */
	private int iv[] = { R.drawable.lufei, R.drawable.lifewisdom_bg, R.drawable.appmain_bg4 };

	/**
	 * Wraps each id in iv in its own map under key "iv", keeping array order, and returns a new
	 * list on each call.
	 */
	public List<Map<String, Object>> getDateSource() {

		List<Map<String, Object>> myList = new ArrayList<Map<String, Object>>();

		int length = iv.length;
		for (int i = 0; i < length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("iv", iv[i]);
			myList.add(map);
		}

		return myList;

	}

	private class ViewHolder {
		public TextView complaintdisplayadapter_tv1, complaintdisplayadapter_tv2, complaintdisplayadapter_tv3;
		public GridView complaintdisplayadapter_gv;
	}

	/**
	 * Grid adapter over maps whose "iv" value is a drawable resource id, giving one image per
	 * cell.
	 */
	class HomeRepairUnresolvedImageAdapter extends BaseAdapter {
		private List<Map<String, Object>> imagelist;
		private LayoutInflater imageinflater;
		private Context imagecontext;

		public HomeRepairUnresolvedImageAdapter(List<Map<String, Object>> list, Context context) {
			imageinflater = LayoutInflater.from(context);
			this.imagelist = list;
			this.imagecontext = context;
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
				convertView = imageinflater.inflate(R.layout.adapter_homerepairunresolvedimage, parent, false);
				holder = new ViewHolder();
				holder.homerepairunresolvedimage_iv = (ImageView) convertView.findViewById(R.id.homerepairunresolvedimage_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The id was stored as a boxed Integer, so toString and parseInt turn it back into the
			// int that setImageResource needs. A non-numeric value here would throw
			// NumberFormatException.
			holder.homerepairunresolvedimage_iv.setImageResource(Integer.parseInt(imagelist.get(position).get("iv").toString()));

			return convertView;
		}

		private class ViewHolder {
			public ImageView homerepairunresolvedimage_iv;
		}
	}

}
