/*
 * Binds house-inspection records to rows that show a position/item/description line, the create
 * time, a status label and a picture loaded from path. Tapping a row opens
 * CheckHouseRecordDetailActivity with that record's inspection_id. Recycled rows keep their
 * ViewHolder in the view's tag, and each getView rewrites the line, time, picture and listener.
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
import com.example.wisdomhouse.activity.CheckHouseRecordDetailActivity;
import com.example.wisdomhouse.utils.StaticStateUtils;

import java.util.List;
import java.util.Map;

public class CheckHouseRecordAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private Context context;

	public CheckHouseRecordAdapter(List<Map<String, Object>> list,Context mcontext) {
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
		// Position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if (convertView == null) {
			view = inflater.inflate(R.layout.adapter_checkhouserecord, parent, false);
			holder = new ViewHolder();
            
			holder.checkhouserecordadapter_tv1 = (TextView)view.findViewById(R.id.checkhouserecordadapter_tv1);
			holder.checkhouserecordadapter_tv2 = (TextView)view.findViewById(R.id.checkhouserecordadapter_tv2);
			holder.checkhouserecordadapter_tv3 = (TextView)view.findViewById(R.id.checkhouserecordadapter_tv3);
			holder.checkhouserecordadapter_iv1 = (ImageView)view.findViewById(R.id.checkhouserecordadapter_iv1);
			holder.checkhouserecordadapter_ll = (LinearLayout)view.findViewById(R.id.checkhouserecordadapter_ll);
			
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		// Each of the seven keys must be present and non-null, or toString throws
		// NullPointerException. Only inspection_id is final, because the click listener captures
		// it.
		final String inspection_id = list.get(position).get("inspection_id").toString();
		String position_name = list.get(position).get("position_name").toString();
		String item_name = list.get(position).get("item_name").toString();
		String description_name = list.get(position).get("description_name").toString();
		String create_time = list.get(position).get("create_time").toString();
		String status = list.get(position).get("status").toString();
		String path = list.get(position).get("path").toString();
		
		// Joins the three names with slashes; for example, Kitchen, Wall and Crack give
		// "Kitchen/Wall/Crack".
		holder.checkhouserecordadapter_tv1.setText(position_name+"/"+item_name+"/"+description_name);
		// create_time is shown as stored, with no date formatting.
		holder.checkhouserecordadapter_tv3.setText(create_time);
		
		// Status "0" gets the gray unprocessed label and "1" the orange processed label. Any other
		// value sets nothing, so a recycled row keeps the label and color it had before.
		if("0".equals(status)){
			holder.checkhouserecordadapter_tv2.setText("未处理");
			holder.checkhouserecordadapter_tv2.setTextColor(context.getResources().getColor(R.color.font_gray1));
		}else if("1".equals(status)){
			holder.checkhouserecordadapter_tv2.setText("已处理");
			holder.checkhouserecordadapter_tv2.setTextColor(context.getResources().getColor(R.color.font_orange));
		}
		
		// Called on every bind with the current path and image view.
		StaticStateUtils.downLoadImage.DownLoadPic(path, holder.checkhouserecordadapter_iv1);
	
		// Re-set on each bind so the recycled row opens the detail of the record it now shows.
		holder.checkhouserecordadapter_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CheckHouseRecordDetailActivity.class);
				intent.putExtra("inspection_id", inspection_id);
				// CLEAR_TOP reuses a detail screen already in the task and finishes the activities
				// above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});
		return view;
	}
	  private class ViewHolder {
		    public LinearLayout checkhouserecordadapter_ll;
	        public TextView checkhouserecordadapter_tv1;
	        public TextView checkhouserecordadapter_tv2;
	        public TextView checkhouserecordadapter_tv3;
	        public ImageView checkhouserecordadapter_iv1;
	     }
}
