/*
 * Lists visitor records, showing each guest's name, mobile number and expected time, with the time
 * label tinted by the record's status. Rows are recycled through a ViewHolder kept in the view's
 * tag. Tapping a row opens VisitorDetailsActivity for that guest's id.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.VisitorDetailsActivity;
import com.example.wisdomhouse.utils.DateUtil;

import java.util.List;
import java.util.Map;

public class VisitorHistoryAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * Unlike the other adapters' constructors, this one takes the list first and the context
	 * second.
	 */
	public VisitorHistoryAdapter(List<Map<String, Object>> list, Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Inflation and the view lookups happen once per row view; a reused view supplies its
		// holder from getTag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_visitorhistory,
					parent, false);
			holder = new ViewHolder();
			holder.visitorhistoryadapter_tv1 = (TextView) convertView
					.findViewById(R.id.visitorhistoryadapter_tv1);
			holder.visitorhistoryadapter_tv2 = (TextView) convertView
					.findViewById(R.id.visitorhistoryadapter_tv2);
			holder.visitorhistoryadapter_tv3 = (TextView) convertView
					.findViewById(R.id.visitorhistoryadapter_tv3);

			holder.visitorhistoryadapter_ll = (LinearLayout) convertView
					.findViewById(R.id.visitorhistoryadapter_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// guest_id is final so the click listener below can capture it. All five keys read here
		// must map to non-null values.
		final String guest_id = list.get(position).get("guest_id").toString();
		String guest_name = list.get(position).get("guest_name").toString();
		String guest_mobile = list.get(position).get("guest_mobile").toString();
		String expected_time = list.get(position).get("expected_time")
				.toString();
		String status = list.get(position).get("status").toString();

		holder.visitorhistoryadapter_tv1.setText(guest_name);
		holder.visitorhistoryadapter_tv2.setText(guest_mobile);
		// expected_time must be a decimal long for Long.parseLong, which throws
		// NumberFormatException otherwise; DateUtil.getDateToString turns the number into the
		// shown text.
		holder.visitorhistoryadapter_tv3.setText(DateUtil
				.getDateToString(Long.parseLong(expected_time)));
		// Status "0" gives the gray background and "1" the orange one; other values set no
		// background in this method.
		if ("0".equals(status)) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.gray_shape);
			holder.visitorhistoryadapter_tv3.setBackgroundDrawable(drawable);
		} else if ("1".equals(status)) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.orange_shape);
			holder.visitorhistoryadapter_tv3.setBackgroundDrawable(drawable);
		}

		// The listener is replaced on each bind, so it always carries the guest_id of the row now
		// shown.
		holder.visitorhistoryadapter_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						VisitorDetailsActivity.class);
				intent.putExtra("guest_id", guest_id);
				// If VisitorDetailsActivity is already in the task, the activities above it are
				// closed so it returns to the top rather than being stacked again.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);

			}
		});

		return convertView;
	}

	private class ViewHolder {
		public LinearLayout visitorhistoryadapter_ll;
		public TextView visitorhistoryadapter_tv1, visitorhistoryadapter_tv2,
				visitorhistoryadapter_tv3;
	}

}
