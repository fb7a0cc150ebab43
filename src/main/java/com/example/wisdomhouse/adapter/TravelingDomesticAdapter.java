/*
 * Binds a list of map-backed travel entries to list rows, each showing a title, intro, deadline,
 * picture, up to four tag labels and a status badge. getView inflates a row only when no recycled
 * view is offered. It caches the row's child views in a ViewHolder stored as the view's tag, then
 * rebinds every field from the map at the given position. Because rows are reused, each bind sets
 * or clears all four tag labels and the badge, so nothing from a previously shown entry survives.
 * Tapping the row body or its button opens TravelingListDetailyActivity with the entry's tid and
 * isexp values.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.TravelingListDetailyActivity;
import com.example.wisdomhouse.utils.DownLoadImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TravelingDomesticAdapter extends BaseAdapter {

	private final String TAG = "TravelingDomesticAdapter";
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Each map must hold non-null title, intro, exp_date, showimg_url and isexp values and a
	 * List<String> under taglist. A non-null sign is needed when isexp is "false", and tid when a
	 * row is tapped. A missing value makes toString or size throw NullPointerException.
	 */
	private List<Map<String, Object>> list;
	private DownLoadImage downLoadImage;

	public TravelingDomesticAdapter(Context context,
			List<Map<String, Object>> list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		// The list is kept by reference, so getCount and getView always read the caller's current
		// contents.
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
		// The position doubles as the id, so ids follow list order rather than the entries
		// themselves.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// Inflation and the findViewById lookups run once per row view; later binds of a recycled
		// view reuse the holder from getTag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.adapter_travel_homepage_header_lv, parent, false);
			mHolder = new ViewHolder();
			mHolder.adapter_layout = (LinearLayout) convertView
					.findViewById(R.id._adapter_travel_content_layout);
			mHolder.adapter_title = (TextView) convertView
					.findViewById(R.id._adapter_travel_title_tv);
			mHolder.adapter_content = (TextView) convertView
					.findViewById(R.id._adapter_travel_content_tv);
			mHolder.adapter_img = (ImageView) convertView
					.findViewById(R.id._adapter_travel_content_iv);
			mHolder.adapter_time = (TextView) convertView
					.findViewById(R.id._adapter_travel_time_tv);
			mHolder.adapter_tag_tv1 = (TextView) convertView
					.findViewById(R.id._adapter_travel_tag_tv1);
			mHolder.adapter_tag_tv2 = (TextView) convertView
					.findViewById(R.id._adapter_travel_tag_tv2);
			mHolder.adapter_tag_tv3 = (TextView) convertView
					.findViewById(R.id._adapter_travel_tag_tv3);
			mHolder.adapter_tag_tv4 = (TextView) convertView
					.findViewById(R.id._adapter_travel_tag_tv4);
			mHolder.adapter_isxp = (ImageView) convertView
					.findViewById(R.id._adapter_travel_deadline_iv);
			mHolder.button_shape_orange_third = (Button) convertView
					.findViewById(R.id.button_shape_orange_third);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		String title = list.get(position).get("title").toString();
		String content = list.get(position).get("intro").toString();
		String time = list.get(position).get("exp_date").toString();
		String imgurl = list.get(position).get("showimg_url").toString();
		String isxp = list.get(position).get("isexp").toString();
		List<String> taglist = new ArrayList<String>();
		// The unchecked cast trusts that taglist holds strings, and it replaces the empty
		// ArrayList created just above.
		taglist = (List<String>) list.get(position).get("taglist");
		// The branches fill the first min(size, 4) labels with the tag background and blank the
		// rest with a null background. For example, three tags fill labels one to three and clear
		// label four, while six tags show only the first four. Blanking matters because a recycled
		// row can still carry the previous row's labels.
		if (taglist.size() == 1) {
			mHolder.adapter_tag_tv1.setText(taglist.get(0));
			mHolder.adapter_tag_tv1
					.setBackgroundResource(R.drawable.travel_label_shape);
			mHolder.adapter_tag_tv2.setText("");
			mHolder.adapter_tag_tv2.setBackgroundDrawable(null);
			mHolder.adapter_tag_tv3.setText("");
			mHolder.adapter_tag_tv3.setBackgroundDrawable(null);
			mHolder.adapter_tag_tv4.setText("");
			mHolder.adapter_tag_tv4.setBackgroundDrawable(null);
		} else if (taglist.size() == 2) {
			mHolder.adapter_tag_tv1.setText(taglist.get(0));
			mHolder.adapter_tag_tv2.setText(taglist.get(1));
			mHolder.adapter_tag_tv1
					.setBackgroundResource(R.drawable.travel_label_shape);
			mHolder.adapter_tag_tv2
					.setBackgroundResource(R.drawable.travel_label_shape);
			mHolder.adapter_tag_tv3.setText("");
			mHolder.adapter_tag_tv3.setBackgroundDrawable(null);
			mHolder.adapter_tag_tv4.setText("");
			mHolder.adapter_tag_tv4.setBackgroundDrawable(null);
		} else if (taglist.size() == 3) {
			mHolder.adapter_tag_tv1.setText(taglist.get(0));
			mHolder.adapter_tag_tv2.setText(taglist.get(1));
			mHolder.adapter_tag_tv3.setText(taglist.get(2));
			mHolder.adapter_tag_tv1
					.setBackgroundResource(R.drawable.travel_label_shape);
			mHolder.adapter_tag_tv2
					.setBackgroundResource(R.drawable.travel_label_shape);
			mHolder.adapter_tag_tv3
					.setBackgroundResource(R.drawable.travel_label_shape);
			mHolder.adapter_tag_tv4.setText("");
			mHolder.adapter_tag_tv4.setBackgroundDrawable(null);
		} else if (taglist.size() >= 4) {
			mHolder.adapter_tag_tv1.setText(taglist.get(0));
			mHolder.adapter_tag_tv2.setText(taglist.get(1));
			mHolder.adapter_tag_tv3.setText(taglist.get(2));
			mHolder.adapter_tag_tv4.setText(taglist.get(3));
			mHolder.adapter_tag_tv1
					.setBackgroundResource(R.drawable.travel_label_shape);
			mHolder.adapter_tag_tv2
					.setBackgroundResource(R.drawable.travel_label_shape);
			mHolder.adapter_tag_tv3
					.setBackgroundResource(R.drawable.travel_label_shape);
			mHolder.adapter_tag_tv4
					.setBackgroundResource(R.drawable.travel_label_shape);
		} else {
			// Reached only for an empty tag list, where all four labels are cleared.
			mHolder.adapter_tag_tv1.setText("");
			mHolder.adapter_tag_tv1.setBackgroundDrawable(null);
			mHolder.adapter_tag_tv2.setText("");
			mHolder.adapter_tag_tv2.setBackgroundDrawable(null);
			mHolder.adapter_tag_tv3.setText("");
			mHolder.adapter_tag_tv3.setBackgroundDrawable(null);
			mHolder.adapter_tag_tv4.setText("");
			mHolder.adapter_tag_tv4.setBackgroundDrawable(null);
		}

		// A new DownLoadImage is built on each bind and given the image URL and this row's image
		// view.
		downLoadImage = new DownLoadImage(context);
		downLoadImage.DownLoadPic5(imgurl, mHolder.adapter_img);
		mHolder.adapter_title.setText(title);
		// The deadline text is a fixed label followed by exp_date exactly as stored, with no date
		// formatting.
		mHolder.adapter_time.setText("截止日期：" + time);
		mHolder.adapter_content.setText(content);
		// Only the exact string "false" counts as not expired. Any other isexp value, such as
		// "true", takes the overdue branch with the overdue badge and the off button background.
		if (list.get(position).get("isexp").toString().equals("false")) {
			// A live entry gets a NEW or HOT badge from sign, compared case-sensitively; any other
			// value clears the badge with resource 0.
			if (list.get(position).get("sign").toString().equals("NEW")) {
				mHolder.adapter_isxp
						.setImageResource(R.drawable.adapter_travel_homepage_header_new);
			} else if (list.get(position).get("sign").toString().equals("HOT")) {
				mHolder.adapter_isxp
						.setImageResource(R.drawable.adapter_travel_homepage_header_hot);
			} else {
				mHolder.adapter_isxp.setImageResource(0);
			}

			mHolder.button_shape_orange_third
					.setBackgroundResource(R.drawable.button_shape_orange_third);

		} else {

			mHolder.adapter_isxp.setImageResource(R.drawable.overdue);

			mHolder.button_shape_orange_third
					.setBackgroundResource(R.drawable.button_shape_orange_third_off);
		}

		// Listeners are reset on every bind so the captured position matches the entry now shown
		// in this recycled row.
		mHolder.adapter_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						TravelingListDetailyActivity.class);
				intent.putExtra("tid", list.get(position).get("tid").toString());
				intent.putExtra("isexp",
						list.get(position).get("isexp").toString());
				context.startActivity(intent);
			}
		});
		// The button repeats the row-click action with the same tid and isexp extras. Expired
		// entries therefore still open the detail screen, with isexp passed along.
		mHolder.button_shape_orange_third
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								TravelingListDetailyActivity.class);
						intent.putExtra("tid", list.get(position).get("tid")
								.toString());
						intent.putExtra("isexp", list.get(position)
								.get("isexp").toString());
						context.startActivity(intent);
					}
				});

		return convertView;
	}

	/**
	 * Holds the row's child views, looked up once at inflation so rebinding a recycled row skips
	 * findViewById.
	 */
	private class ViewHolder {

		public TextView adapter_content;
		public TextView adapter_title;
		public TextView adapter_time;
		public ImageView adapter_img;
		public ImageView adapter_isxp;

		public TextView adapter_tag_tv1;
		public TextView adapter_tag_tv2;
		public TextView adapter_tag_tv3;
		public TextView adapter_tag_tv4;

		public LinearLayout adapter_layout;
		public LinearLayout adapter_grid;
		public Button button_shape_orange_third;
	}

}
