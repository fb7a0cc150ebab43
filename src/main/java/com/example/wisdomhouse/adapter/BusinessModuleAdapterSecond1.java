/*
 * Fills a grid of menu cells from maps holding menu_name, menu_ioc and menu_url, showing the name
 * and passing menu_ioc with the image view to StaticStateUtils.downLoadImage.DownLoadPic3. A tap
 * on a cell opens PublicpageWebViewSecond with menu_url as the "linkurl" extra.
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
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.webview.PublicpageWebViewSecond;

import java.util.List;
import java.util.Map;

public class BusinessModuleAdapterSecond1 extends BaseAdapter{
	private static final String TAG = "BusinessModuleAdapter";
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private Context context;

	public BusinessModuleAdapterSecond1(List<Map<String, Object>> list,Context mcontext) {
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
		// Ids are positions, not stable keys.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		// New cells are inflated and their views looked up once; recycled cells recover them from
		// the tag.
		if (convertView == null) {
			view = inflater.inflate(R.layout.adapter_businessmoduleadaptersecond, parent, false);
			holder = new ViewHolder();

			holder.bmgrid_iv = (ImageView)view.findViewById(R.id.bmgrid_iv);
			holder.bmgrid_tv = (TextView)view.findViewById(R.id.bmgrid_tv);
			holder.bmgrid_ll = (LinearLayout)view.findViewById(R.id.bmgrid_ll);

			
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		// Values are final so the click listener can capture this row's menu_url. A missing key
		// throws NullPointerException at toString.
		final String menu_name = list.get(position).get("menu_name").toString();
		final String menu_ioc = list.get(position).get("menu_ioc").toString();
		final String menu_url = list.get(position).get("menu_url").toString();
		
		holder.bmgrid_tv.setText(menu_name);
		StaticStateUtils.downLoadImage.DownLoadPic3(menu_ioc, holder.bmgrid_iv);
				
		// Set on each bind, replacing the listener of the row this recycled cell showed before.
		holder.bmgrid_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, PublicpageWebViewSecond.class);
				intent.putExtra("linkurl", menu_url);
				// CLEAR_TOP finishes activities above an existing instance of the web page screen
				// in the task instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});
		return view;
	}
	  private class ViewHolder {
		  	public LinearLayout bmgrid_ll;
			public ImageView bmgrid_iv;
			public TextView bmgrid_tv;
	     }
}
