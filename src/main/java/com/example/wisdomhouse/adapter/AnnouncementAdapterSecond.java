/*
 * Lists announcements in a second row layout: a title, a create time formatted by
 * DateUtil.getDateToString1, and the same announcement_other icon on every row. Tapping a row's
 * LinearLayout opens AnnouncementDetailsWebView with that row's notice_id as the "notice" extra.
 * Rows are recycled through a ViewHolder kept in each view's tag.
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
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.webview.AnnouncementDetailsWebView;

import java.util.List;
import java.util.Map;

public class AnnouncementAdapterSecond extends BaseAdapter{
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private Context context;

	public AnnouncementAdapterSecond(List<Map<String, Object>> list,Context mcontext) {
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
		// Positions double as ids, so they are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		// Only a fresh row is inflated and looked up; a recycled one takes its holder back from
		// the tag.
		if (convertView == null) {
			view = inflater.inflate(R.layout.adapter_announcement_second, parent, false);
			holder = new ViewHolder();

			holder.announcementadapter_second_ll = (LinearLayout)view.findViewById(R.id.announcementadapter_second_ll);
			holder.announcementadapter_second_title_tv = (TextView)view.findViewById(R.id.announcementadapter_second_title_tv);
			holder.announcementadapter_second_tv1 = (TextView)view.findViewById(R.id.announcementadapter_second_tv1);
			holder.announcementadapter_second_tv2 = (TextView)view.findViewById(R.id.announcementadapter_second_tv2);
			holder.announcementadapter_second_iv = (ImageView)view.findViewById(R.id.announcementadapter_second_iv);
			
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		// A missing title or create_time key throws NullPointerException at toString, and a
		// create_time that is not a decimal long throws NumberFormatException at Long.parseLong.
		String title = list.get(position).get("title").toString();
		String create_time = list.get(position).get("create_time").toString();
		
		holder.announcementadapter_second_title_tv.setText(title);
		holder.announcementadapter_second_tv1.setText(DateUtil.getDateToString1(Long.parseLong(create_time)));
		// The icon is set on every bind, so each row shows it whichever view it reuses.
		holder.announcementadapter_second_iv.setImageResource(R.drawable.announcement_other);
		
		// Re-attached on each bind so a recycled row uses its current position.
		holder.announcementadapter_second_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		
				Intent intent = new Intent(context, AnnouncementDetailsWebView.class);
				//将当前点击的条目对应的公告id传入
				intent.putExtra("notice", list.get(position).get("notice_id").toString());
				// CLEAR_TOP brings back an existing detail screen in the task and finishes the
				// activities above it, instead of pushing another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});
		return view;
	}
	private class ViewHolder {
		  	public LinearLayout announcementadapter_second_ll;
		  	public TextView announcementadapter_second_title_tv;
	        public TextView announcementadapter_second_tv1;
	        public TextView announcementadapter_second_tv2;
	        public ImageView announcementadapter_second_iv;
	     }
}
