/*
 * Shows announcement rows, each with a title and a create time converted for display by
 * DateUtil.getDateToString1. Tapping a row's layout opens AnnouncementDetailsWebView with that
 * row's notice_id, and getView reuses recycled rows through a ViewHolder kept in the view's tag.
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
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.webview.AnnouncementDetailsWebView;

import java.util.List;
import java.util.Map;

public class AnnouncementAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private Context context;

	public AnnouncementAdapter(List<Map<String, Object>> list,Context mcontext) {
		inflater = LayoutInflater.from(mcontext);
		this.list = list;
		context = mcontext;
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
		// Ids are positions, so they shift when rows are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if (convertView == null) {
			view = inflater.inflate(R.layout.adapter_announcement, parent, false);
			holder = new ViewHolder();

			holder.announcementadapter_ll = (LinearLayout)view.findViewById(R.id.announcementadapter_ll);
			holder.announcementadapter_tv = (TextView)view.findViewById(R.id.announcementadapter_tv);
			holder.announcementadapter_tv1 = (TextView)view.findViewById(R.id.announcementadapter_tv1);
			holder.announcementadapter_tv2 = (TextView)view.findViewById(R.id.announcementadapter_tv2);
			
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		// Each map needs title and create_time. create_time must be a decimal long such as
		// "1500000000000" for Long.parseLong, or NumberFormatException is thrown while binding.
		String title = list.get(position).get("title").toString();
		String create_time = list.get(position).get("create_time").toString();
		
		holder.announcementadapter_tv.setText(title);
		holder.announcementadapter_tv1.setText(DateUtil.getDateToString1(Long.parseLong(create_time)));

		// The listener is replaced on every bind so recycled rows open the notice of their current
		// position.
		holder.announcementadapter_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// notice_id is read from the list at tap time, not at bind time, so the map at
				// that position must still hold it when the row is tapped.
				Intent intent = new Intent(context, AnnouncementDetailsWebView.class);
				//将当前点击的条目对应的公告id传入
				intent.putExtra("notice", list.get(position).get("notice_id").toString());
				// CLEAR_TOP finishes any activities above an existing instance of the detail
				// screen in the task instead of stacking a new one above them.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});
		return view;
	}
	  private class ViewHolder {
		  	public LinearLayout announcementadapter_ll;
	        public TextView announcementadapter_tv;
	        public TextView announcementadapter_tv1;
	        public TextView announcementadapter_tv2;
	     }
}
