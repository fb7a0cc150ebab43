/*
 * Binds a list of map-backed article entries to rows showing a picture, title, intro and creation
 * time. Recycled rows are reused through a ViewHolder kept in the view's tag. Tapping a row opens
 * TravelingShareListDetailyActivity with the entry's nid and one fixed extra.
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
import com.example.wisdomhouse.activity.TravelingShareListDetailyActivity;
import com.example.wisdomhouse.utils.DownLoadImage;

import java.util.List;
import java.util.Map;

public class TravelingDomesticGoodAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Each map needs non-null title, intro, content, create_time and img_url values when a row is
	 * bound, and a nid value when it is tapped; otherwise toString throws NullPointerException.
	 */
	private List<Map<String, Object>> list;
	private DownLoadImage downLoadImage;

	public TravelingDomesticGoodAdapter(Context context,
			List<Map<String, Object>> list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row view is inflated only when none is offered for reuse; otherwise its cached holder
		// is taken from getTag.
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_domesticgood,
					parent, false);
			mHolder = new ViewHolder();
			mHolder.adapter_layout = (LinearLayout) convertView
					.findViewById(R.id._adapter_traveling_domesticgood_layout);
			mHolder.adapter_title = (TextView) convertView
					.findViewById(R.id._adapter_traveling_domesticgood_title);
			mHolder.adapter_content = (TextView) convertView
					.findViewById(R.id._adapter_traveling_domesticgood_content);
			mHolder.adapter_img = (ImageView) convertView
					.findViewById(R.id._adapter_traveling_domesticgood_img);
			mHolder.adapter_time = (TextView) convertView
					.findViewById(R.id._adapter_traveling_domesticgood_time);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		String title = list.get(position).get("title").toString();
		String intro = list.get(position).get("intro").toString();
		String content = list.get(position).get("content").toString();
		String time = list.get(position).get("create_time").toString();
		String imgurl = list.get(position).get("img_url").toString();
		// A fresh DownLoadImage is created per bind and given img_url together with this row's
		// image view.
		downLoadImage = new DownLoadImage(context);
		downLoadImage.DownLoadPic5(imgurl, mHolder.adapter_img);
		mHolder.adapter_title.setText(title);
		// The row's text area shows intro rather than content, and create_time is shown exactly as
		// stored.
		mHolder.adapter_content.setText(intro);
		mHolder.adapter_time.setText(time);

		// The listener is re-set on every bind so the captured position tracks the entry now shown
		// in this recycled row.
		mHolder.adapter_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						TravelingShareListDetailyActivity.class);
				intent.putExtra("nid", list.get(position).get("nid").toString());
				// The extra uses the same literal text as both its key and its value.
				intent.putExtra("资讯", "资讯");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {

		public TextView adapter_content;
		public TextView adapter_title;
		public TextView adapter_time;
		public ImageView adapter_img;

		public LinearLayout adapter_layout;
	}

}
