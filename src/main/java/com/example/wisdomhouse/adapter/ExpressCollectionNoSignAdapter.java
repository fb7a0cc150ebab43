/*
 * Binds parcel records, given as maps, to list rows that show the courier company, the time the
 * parcel was put in, and the tracking number. Tapping a row's LinearLayout opens
 * ExpressCollectionDetailsActivity, passing that record's express_id and status as extras. Rows
 * are recycled through a ViewHolder stored as the view's tag, and the click listener is rebound on
 * each bind.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.ExpressCollectionDetailsActivity;
import com.example.wisdomhouse.utils.DateUtil;

import java.util.List;
import java.util.Map;

/**
 * 快递代收未签收适配器
 */
public class ExpressCollectionNoSignAdapter extends BaseAdapter {
	
	private static final String TAG = "ExpressCollectionNoSignAdapter";

	private Context context;
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;

	public ExpressCollectionNoSignAdapter(List<Map<String, Object>> list, Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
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
			// Inflated against the parent without attaching, so the row keeps its XML layout
			// parameters and the list itself adds it.
			convertView = inflater.inflate(R.layout.adapter_expresscollectionnosign, parent, false);

			holder = new ViewHolder();

			holder.ecnsadapter_tv = (TextView) convertView.findViewById(R.id.ecnsadapter_tv);
			holder.ecnsadapter_tv1 = (TextView) convertView.findViewById(R.id.ecnsadapter_tv1);
			holder.ecnsadapter_tv2 = (TextView) convertView.findViewById(R.id.ecnsadapter_tv2);
			holder.ecnsadapter_ll = (LinearLayout) convertView.findViewById(R.id.ecnsadapter_ll);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All five keys must map to non-null values, since each is read with toString. put_time
		// must also be a decimal long for Long.parseLong.
		final String express_id = list.get(position).get("express_id").toString();
		final String status = list.get(position).get("status").toString();
		final String express_company = list.get(position).get("express_company").toString();
		String put_time = list.get(position).get("put_time").toString();
		String express_sn = list.get(position).get("express_sn").toString();

		holder.ecnsadapter_tv.setText(express_company);
		holder.ecnsadapter_tv1.setText(DateUtil.getDateToString1(Long.parseLong(put_time)));
		// The tracking number is shown after the fixed 快递单号: prefix with no separator.
		holder.ecnsadapter_tv2.setText("快递单号:" + express_sn);

		// A new listener is set on every bind because row views are recycled. It captures this
		// position's final express_id and status and replaces the listener bound for the view's
		// earlier position.
		holder.ecnsadapter_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ExpressCollectionDetailsActivity.class);
				intent.putExtra("express_id", express_id);
				intent.putExtra("status", status);
				// If a details activity already exists in the task, FLAG_ACTIVITY_CLEAR_TOP clears
				// the activities above it instead of stacking a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		public LinearLayout ecnsadapter_ll;
		public TextView ecnsadapter_tv, ecnsadapter_tv1, ecnsadapter_tv2;
	}

}
