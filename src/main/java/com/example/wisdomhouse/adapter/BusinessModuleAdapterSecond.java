/*
 * Fills a grid of menu cells, each a map with menu_name, menu_ioc and menu_url. The name goes to
 * the text, menu_ioc is handed with the image view to StaticStateUtils.downLoadImage.DownLoadPic3,
 * and a tap opens PublicpageWebViewSecond on menu_url. Before the page opens, a tap on one of
 * eight known menu names also logs a MobclickAgent event.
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
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class BusinessModuleAdapterSecond extends BaseAdapter{
	private static final String TAG = "BusinessModuleAdapter";
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private Context context;

	public BusinessModuleAdapterSecond(List<Map<String, Object>> list,Context mcontext) {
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
		// Ids equal positions and change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if (convertView == null) {
			view = inflater.inflate(R.layout.adapter_businessmoduleadaptersecond , parent, false);
			holder = new ViewHolder();

			holder.bmgrid_iv = (ImageView)view.findViewById(R.id.bmgrid_iv);
			holder.bmgrid_tv = (TextView)view.findViewById(R.id.bmgrid_tv);
			holder.bmgrid_ll = (LinearLayout)view.findViewById(R.id.bmgrid_ll);

			
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		// All three keys must be present and non-null, or toString throws NullPointerException.
		final String menu_name = list.get(position).get("menu_name").toString();
		final String menu_ioc = list.get(position).get("menu_ioc").toString();
		final String menu_url = list.get(position).get("menu_url").toString();
		
		holder.bmgrid_tv.setText(menu_name);
		// Called again on every bind, recycled cells included, with the current row's icon value
		// and the cell's image view.
		StaticStateUtils.downLoadImage.DownLoadPic3(menu_ioc, holder.bmgrid_iv);
				
		holder.bmgrid_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//友盟统计
				if(menu_name.equals("滴滴")){
					MobclickAgent.onEvent(context, "fx25");
				}else if(menu_name.equals("天气")){
					MobclickAgent.onEvent(context, "fx26");
				}else if(menu_name.equals("公共交通")){
					MobclickAgent.onEvent(context, "fx27");
				}else if(menu_name.equals("违章查询")){
					MobclickAgent.onEvent(context, "fx28");
				}else if(menu_name.equals("老皇历")){
					MobclickAgent.onEvent(context, "fx29");
				}else if(menu_name.equals("快递")){
					MobclickAgent.onEvent(context, "fx30");
				}else if(menu_name.equals("二手市场")){
					MobclickAgent.onEvent(context, "fx31");
				}else if(menu_name.equals("挂号")){
					MobclickAgent.onEvent(context, "fx32");
				}
				
				// The page URL is menu_url as captured at bind time, passed as the "linkurl"
				// extra; CLEAR_TOP reuses a web page screen already in the task.
				Intent intent = new Intent(context, PublicpageWebViewSecond.class);
				intent.putExtra("linkurl", menu_url);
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
