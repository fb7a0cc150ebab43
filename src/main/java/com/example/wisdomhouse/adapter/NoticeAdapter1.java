/*
 * Lists notices with a title, content and a formatted creation time, and colors the title by read
 * state. mtag, fixed at construction, decides whether the block noticeadapter_ll1 is shown in each
 * row. Tapping a row opens NoticeDetailsActivity with the notice's log_id, and a long press is
 * logged and consumed.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.NoticeDetailsActivity;
import com.example.wisdomhouse.utils.DateUtil;

import java.util.List;
import java.util.Map;

public class NoticeAdapter1 extends BaseAdapter {

	private List<Map<String,Object>> list;
	private Context context;
	/**
	 * Values 1 and 2 have the same effect in getView; any other nonzero value leaves the block's
	 * visibility as inflated or recycled.
	 */
	private int mtag=0;//0 隐藏noticeadapter_ll1，1、2 显示
	
	private LayoutInflater inflater;
	public NoticeAdapter1(List<Map<String,Object>> list,Context context,int tag)
	{
		this.inflater=LayoutInflater.from(context);
		this.list=list;
		this.context=context;
		this.mtag=tag;
	}
	
	
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	private class ViewHolder{
        public LinearLayout noticeadapter_ll;
        
        private LinearLayout noticeadapter_ll1;
        
		public TextView noticeadapter_tv1;
		public TextView noticeadapter_tv2;
		public TextView noticeadapter_tv3;
        
        public ViewHolder(View view)
        {
        	this.noticeadapter_ll=(LinearLayout)view.findViewById(R.id.noticeadapter_ll);
        	
        	this.noticeadapter_ll1=(LinearLayout)view.findViewById(R.id.noticeadapter_ll1);
        	
        	this.noticeadapter_tv1=(TextView)view.findViewById(R.id.noticeadapter_tv1);
        	this.noticeadapter_tv2=(TextView)view.findViewById(R.id.noticeadapter_tv2);
        	this.noticeadapter_tv3=(TextView)view.findViewById(R.id.noticeadapter_tv3);
        }
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null)
		{
			convertView=inflater.inflate(R.layout.adapter_notice, parent, false);

			holder=new ViewHolder(convertView);
			
			convertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		
		// Declared final because the click listener created below captures it.
		final String log_id=list.get(position).get("log_id").toString();
		String title=list.get(position).get("title").toString();
		String content=list.get(position).get("content").toString();
		String create_time=list.get(position).get("create_time").toString();
		String is_read=list.get(position).get("is_read").toString();

		
		holder.noticeadapter_tv1.setText(title);
		holder.noticeadapter_tv2.setText(content);
		// create_time must be a decimal number of type long; any other text makes Long.parseLong
		// throw NumberFormatException.
		holder.noticeadapter_tv3.setText(DateUtil.getDateToString1(Long.parseLong(create_time)));
		
		// is_read "1" uses font_gray1 and "0" uses font_gray; any other value keeps the color the
		// recycled view already had.
		if("1".equals(is_read))
		{
			//已读
			holder.noticeadapter_tv1.setTextColor(context.getResources().getColor(R.color.font_gray1));
		}
		else if("0".equals(is_read))
		{
		    //未读
			holder.noticeadapter_tv1.setTextColor(context.getResources().getColor(R.color.font_gray));
		}
		
		if(mtag == 0)
		{
			holder.noticeadapter_ll1.setVisibility(View.GONE);
		}
		else if(mtag == 1)
		{
			holder.noticeadapter_ll1.setVisibility(View.VISIBLE);
		}
		else if(mtag == 2)
		{
			holder.noticeadapter_ll1.setVisibility(View.VISIBLE);
		}
		// Set again on every bind so that a recycled view opens the notice it currently shows.
		holder.noticeadapter_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent intent=new Intent(context,NoticeDetailsActivity.class);
					
					intent.putExtra("log_id",log_id);
					
			        // 若目标Activity已在栈中，则清除其上的Activity
			        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// With FLAG_ACTIVITY_CLEAR_TOP, an existing NoticeDetailsActivity in the task
					// brings the activities above it down instead of stacking a new copy on top.
					context.startActivity(intent);
			}
		});
		
		holder.noticeadapter_ll.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				Log.i("1111111", "setOnLongClickListener----->");
				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				return true;
			}
		});
		return convertView;
	}

}
