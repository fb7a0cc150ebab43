/*
 * Binds a record's comment entries into rows that show the author, time, read-only text and an
 * image loaded from "path". When a comment has attachments, the row also shows a nested list of
 * its pictures. Each row map must hold "username", "re_content", "create_time" and "path"; a
 * missing value makes toString throw NullPointerException. The nested picture list gets a fresh
 * CheckHouseRecordDetailImageAdapter on every bind, so a recycled row never keeps another
 * comment's pictures.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.view.ListViewForScrollView2;

import java.util.List;
import java.util.Map;

public class CheckHouseRecordDetailsAdapter extends BaseAdapter {
	
	private static final String TAG = "CheckHouseRecordDetailsAdapter";
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private	Context context;
	private ListViewForScrollView2 lForScrollView;
	private int mcount = 0;

	public CheckHouseRecordDetailsAdapter(List<Map<String, Object>> list1,Context context){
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
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertview == null){
			holder = new ViewHolder();
			convertview = inflater.inflate(R.layout.adapter_checkhouserecorddetails, parent, false);
			holder.checkhouserecorddetailsadapter_tv2 = (TextView) convertview.findViewById(R.id.checkhouserecorddetailsadapter_tv2);
			holder.checkhouserecorddetailsadapter_tv3 = (TextView) convertview.findViewById(R.id.checkhouserecorddetailsadapter_tv3);
			holder.checkhouserecorddetailsadapter_et1 = (EditText) convertview.findViewById(R.id.checkhouserecorddetailsadapter_et1);
			holder.checkhouserecorddetailsadapter_iv1 = (ImageView) convertview.findViewById(R.id.checkhouserecorddetailsadapter_iv1);
			holder.checkhouserecorddetailsadapter_gv = (ListViewForScrollView2) convertview.findViewById(R.id.checkhouserecorddetailsadapter_gv);
			convertview.setTag(holder);
		}else{
			holder = (ViewHolder) convertview.getTag();
		}
		
		String username = list.get(position).get("username").toString();
		String re_content = list.get(position).get("re_content").toString();
		String create_time = list.get(position).get("create_time").toString();
		String path = list.get(position).get("path").toString();
		
		holder.checkhouserecorddetailsadapter_tv2.setText(username);
		holder.checkhouserecorddetailsadapter_tv3.setText(create_time);
		holder.checkhouserecorddetailsadapter_et1.setText(re_content);
		// The text sits in an EditText made non-focusable and disabled, so it reads as plain text
		// and never takes input or raises the keyboard.
		holder.checkhouserecorddetailsadapter_et1.setFocusable(false);
		holder.checkhouserecorddetailsadapter_et1.setEnabled(false);
		
		StaticStateUtils.downLoadImage.DownLoadPic2(path, holder.checkhouserecorddetailsadapter_iv1);
		
		// Both branches set visibility because a recycled row may have been hidden or shown for an
		// earlier comment. GONE also removes the list's space, so rows without pictures stay
		// compact.
		if(!StringUtil.isBlank(list.get(position).get("commentpicture_list"))){
			holder.checkhouserecorddetailsadapter_gv.setVisibility(View.VISIBLE);
			// The same list is passed both as the shown thumbnails and as the gallery set, so the
			// index tapped in the grid is the index the gallery opens. "path_max" tells the
			// gallery which key of each map to read.
			CheckHouseRecordDetailImageAdapter adapterMorePics = new CheckHouseRecordDetailImageAdapter((List<Map<String, Object>>) list.get(position).get("commentpicture_list"),context,(List<Map<String, Object>>) list.get(position).get("commentpicture_list"),"path_max");
			holder.checkhouserecorddetailsadapter_gv.setAdapter(adapterMorePics);
			adapterMorePics.notifyDataSetChanged();
		}
		else{
			holder.checkhouserecorddetailsadapter_gv.setVisibility(View.GONE);
		}
		
		return convertview;
	}
	private class ViewHolder{
		public TextView checkhouserecorddetailsadapter_tv2,checkhouserecorddetailsadapter_tv3;
		public EditText checkhouserecorddetailsadapter_et1;
		public ImageView checkhouserecorddetailsadapter_iv1;
		public ListViewForScrollView2 checkhouserecorddetailsadapter_gv;
	}

}
