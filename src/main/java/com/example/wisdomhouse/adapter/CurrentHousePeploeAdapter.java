/*
 * Binds one row per bound person. A holder cached in the view's tag keeps the avatar and three
 * text views, so recycled rows skip findViewById. Each bind copies Name, Utype and PartMobile into
 * the text views and asks the shared downloader to load ImgPath into the avatar view.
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
import com.example.wisdomhouse.utils.StaticStateUtils;

import java.util.List;
import java.util.Map;

/**
 * People bound to one house: avatar (ImgPath), name (Name), their kind of binding (Utype) and
 * their partly hidden mobile number (PartMobile), each shown as the server sends it.
 */
public class CurrentHousePeploeAdapter extends BaseAdapter {
	private static final String TAG = "CurrentHousePeploeAdapter";
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;

	public CurrentHousePeploeAdapter(List<Map<String, Object>> list, Context context) {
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The first bind inflates the row and stores its four views in a holder on the tag; later
		// binds of the same view reuse them.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_current_house_peploe, parent, false);
			holder = new ViewHolder();
			holder.currenthousepeploeadapter_iv = (ImageView) convertView.findViewById(R.id.currenthousepeploeadapter_iv);
			holder.currenthousepeploeadapter_tv1 = (TextView) convertView.findViewById(R.id.currenthousepeploeadapter_tv1);
			holder.currenthousepeploeadapter_tv2 = (TextView) convertView.findViewById(R.id.currenthousepeploeadapter_tv2);
			holder.currenthousepeploeadapter_tv3 = (TextView) convertView.findViewById(R.id.currenthousepeploeadapter_tv3);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Every one of the four keys must map to a non-null value, because each is read with
		// toString.
		Map<String, Object> map = list.get(position);
		holder.currenthousepeploeadapter_tv1.setText(map.get("Name").toString());
		holder.currenthousepeploeadapter_tv2.setText(map.get("Utype").toString());
		holder.currenthousepeploeadapter_tv3.setText(map.get("PartMobile").toString());
		// The recycled row's own ImageView is the target, so a reused row is refilled with the
		// current person's avatar.
		StaticStateUtils.downLoadImage.DownLoadPic(map.get("ImgPath").toString(), holder.currenthousepeploeadapter_iv);
		return convertView;
	}

	private class ViewHolder {
		public ImageView currenthousepeploeadapter_iv;
		public TextView currenthousepeploeadapter_tv1;
		public TextView currenthousepeploeadapter_tv2;
		public TextView currenthousepeploeadapter_tv3;
	}
}
