/*
 * Lists community items as rows with a title, HTML-rendered content, a formatted creation time and
 * a picture. Tapping a row opens CommunityMattersDetailsWebView for that item's "activity_id".
 * Each row map must hold "title", "content", "create_time" and "UrlPath" to bind, and
 * "activity_id" for taps.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.webview.CommunityMattersDetailsWebView;

import java.util.List;
import java.util.Map;

public class CommunityMattersAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private	Context context;
	
	public CommunityMattersAdapter(List<Map<String, Object>> list1,Context context){
		this.inflater = LayoutInflater.from(context);
		this.list = list1;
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
	public View getView(final int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertview == null){
			holder = new ViewHolder();
			convertview = inflater.inflate(R.layout.adapter_communitymatters, parent, false);
			holder.communitymattersadapter_tv1 = (TextView) convertview.findViewById(R.id.communitymattersadapter_tv1);
			holder.communitymattersadapter_tv2 = (TextView) convertview.findViewById(R.id.communitymattersadapter_tv2);
			holder.communitymattersadapter_tv3 = (TextView) convertview.findViewById(R.id.communitymattersadapter_tv3);
			holder.communitymattersadapter_iv = (ImageView) convertview.findViewById(R.id.communitymattersadapter_iv);
			holder.communitymattersadapter_ll = (LinearLayout) convertview.findViewById(R.id.communitymattersadapter_ll);
			convertview.setTag(holder);
		}else{
			holder = (ViewHolder) convertview.getTag();
		}
		
		holder.communitymattersadapter_tv1.setText(list.get(position).get("title").toString());
		// Html.fromHtml turns the content's markup into styled text, so tags are rendered rather
		// than shown literally.
		holder.communitymattersadapter_tv3.setText(Html.fromHtml(list.get(position).get("content").toString()));
		// create_time must be a numeric string; it is parsed to a long and formatted by
		// DateUtil.getDateToString, and a non-numeric value throws NumberFormatException.
		holder.communitymattersadapter_tv2.setText(DateUtil.getDateToString(Long.parseLong(list.get(position).get("create_time").toString())));
		getPic(list.get(position).get("UrlPath").toString(),holder.communitymattersadapter_iv);
		// The whole row layout is the tap target, and its listener is replaced on each bind so a
		// recycled row uses its new position.
		holder.communitymattersadapter_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,CommunityMattersDetailsWebView.class);
				// The id is read from the list at tap time, not at bind time. If the list changes
				// between bind and tap without the adapter being notified, another item opens or
				// get throws IndexOutOfBoundsException.
				intent.putExtra("activity_id",list.get(position).get("activity_id").toString());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});
		return convertview;
	}
	public void getPic(final String picpath,final ImageView view){
		StaticStateUtils.downLoadImage.DownLoadPic1(picpath, view);
	}
	private class ViewHolder{
		public TextView communitymattersadapter_tv1,communitymattersadapter_tv2,communitymattersadapter_tv3;
		public ImageView communitymattersadapter_iv;
		public LinearLayout communitymattersadapter_ll;
	}

}
