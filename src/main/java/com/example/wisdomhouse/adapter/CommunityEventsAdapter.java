/*
 * Shows community events as rows with a picture, title, date range and status badge; tapping a row
 * opens CommunityEventsDetailActivity with the event's id. Status is decided by turning time
 * strings into comparable numbers with dateToLong. The current time is checked against the end
 * time first, then against the sign-up deadline. The current time is read once when the adapter is
 * built, so every row is judged against that same instant until a new adapter is made.
 */
package com.example.wisdomhouse.adapter;

import android.annotation.SuppressLint;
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
import com.example.wisdomhouse.activity.CommunityEventsDetailActivity;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;

import java.util.List;
import java.util.Map;

/**
 * View.setBackground needs API level 16, and the lint warning for it is suppressed on the whole
 * class.
 */
@SuppressLint("NewApi") public class CommunityEventsAdapter extends BaseAdapter {
	
	private static final String TAG = "CommunityEventsAdapter";
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private	Context context;
	private String currentdate;
	
	public CommunityEventsAdapter(List<Map<String, Object>> list1,Context context){
		this.inflater = LayoutInflater.from(context);
		this.list = list1;
		this.context = context;
		this.currentdate = DateUtil.getCurrentDateTime1();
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
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertview == null){
			holder = new ViewHolder();
			convertview = inflater.inflate(R.layout.adapter_communityevents, parent, false);
			holder.communityeventsadapter_iv1 = (ImageView) convertview.findViewById(R.id.communityeventsadapter_iv1);
			holder.communityeventsadapter_tv1 = (TextView) convertview.findViewById(R.id.communityeventsadapter_tv1);
			holder.communityeventsadapter_tv2 = (TextView) convertview.findViewById(R.id.communityeventsadapter_tv2);
			holder.communityeventsadapter_tv3 = (TextView) convertview.findViewById(R.id.communityeventsadapter_tv3);
			holder.communityeventsadapter_ll2 = (LinearLayout) convertview.findViewById(R.id.communityeventsadapter_ll2);
			holder.communityeventsadapter_ll1 = (LinearLayout) convertview.findViewById(R.id.communityeventsadapter_ll1);
			convertview.setTag(holder);
		}else{
			holder = (ViewHolder) convertview.getTag();
		}
		
		final String event_id = list.get(position).get("event_id").toString();
		
		String title = list.get(position).get("title").toString();
		String stime = list.get(position).get("stime").toString();
		String etime = list.get(position).get("etime").toString();
		String deadline = list.get(position).get("deadline").toString();
		String attentionCount = list.get(position).get("attentionCount").toString();
		String path = list.get(position).get("path").toString();
		
		// All four strings must be in the form dateToLong handles; otherwise parseLong throws
		// NumberFormatException and the row fails to bind.
		long _currentdate = dateToLong(currentdate);
		long _deadline = dateToLong(deadline);
		long _stime = dateToLong(stime);
		long _etime = dateToLong(etime);
		
		// Dashes in each formatted date are replaced by dots before start and end are joined with
		// a single dash, so the separator between the two dates stays distinct.
		stime = DateUtil.getFormatDateYMDString(stime);
		stime = stime.replaceAll("-",".");
		etime = DateUtil.getFormatDateYMDString(etime);
		etime = etime.replaceAll("-",".");
		
		holder.communityeventsadapter_tv2.setText(stime+"-"+etime);
		holder.communityeventsadapter_tv1.setText(title);

		// Order matters. An event past its end time shows "已结束" (ended) even if its deadline also
		// passed. Only an event not yet ended but past its deadline shows "报名已截止" (sign-up
		// closed); otherwise the open badge shows the sign-up count. A difference of exactly zero
		// counts as not yet passed.
		if(_currentdate - _etime > 0){
			holder.communityeventsadapter_ll2.setBackground(context.getResources().getDrawable(R.drawable.events_expire));
			holder.communityeventsadapter_tv3.setText("已结束");
		}else if((_currentdate - _deadline > 0)){
			holder.communityeventsadapter_ll2.setBackground(context.getResources().getDrawable(R.drawable.events_expire));
			holder.communityeventsadapter_tv3.setText("报名已截止");
		}
		else{
			holder.communityeventsadapter_ll2.setBackground(context.getResources().getDrawable(R.drawable.events_intime));
			holder.communityeventsadapter_tv3.setText(attentionCount+" 人报名");
		}
		
		getPic(path,holder.communityeventsadapter_iv1);
		
		// event_id is a final local captured at bind time, and the listener is replaced on each
		// bind, so a tap opens the event currently shown in the row.
		holder.communityeventsadapter_ll1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,CommunityEventsDetailActivity.class);
				intent.putExtra("event_id",event_id);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});
		
		return convertview;
	}
	public void getPic(final String picpath,final ImageView view){
		StaticStateUtils.downLoadImage.DownLoadPic3(picpath, view);
	}
	private class ViewHolder{
		public ImageView communityeventsadapter_iv1;
		public TextView communityeventsadapter_tv1,communityeventsadapter_tv2,communityeventsadapter_tv3;
		public LinearLayout communityeventsadapter_ll2,communityeventsadapter_ll1;
	}
	/**
	 * 将yyyy-MM-dd HH:mm:ss字符串转为Long
	 * @param date
	 * @return
	 */
	public Long dateToLong(String date){
		// Strips dashes, colons and spaces, so yyyy-MM-dd HH:mm:ss becomes the 14-digit number
		// yyyyMMddHHmmss. Later instants then give larger numbers, which makes the subtraction
		// tests in getView valid. Any other character left in the string makes parseLong throw
		// NumberFormatException.
		return Long.parseLong(date.replaceAll("-","").replaceAll(":","").replaceAll(" ", ""));
	}
}
