/*
 * Shows one row per contact map with its "name" followed by a colon and its "tel" number, plus a
 * button that dials that number. On a tap the number is checked with CheckUtil.isTelephoneNO. A
 * passing number starts an ACTION_CALL Intent at once, while a failing one only shows a toast.
 * Each bind reads the map at the current position of the list given to the constructor.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.utils.CheckUtil;
import com.example.wisdomhouse.utils.ToastManager;

import java.util.List;
import java.util.Map;

public class HotTelephoneAdapter extends BaseAdapter {


	private static final String TAG = HotTelephoneAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private Context context;

	public HotTelephoneAdapter(List<Map<String, Object>> list, Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the three lookups run only for a new row; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_hottelephone, parent, false);
			holder.hottelephoneadapter_tv=(TextView)convertView.findViewById(R.id.hottelephoneadapter_tv);
			holder.hottelephoneadapter_tv1=(TextView)convertView.findViewById(R.id.hottelephoneadapter_tv1);
			holder.hottelephoneadapter_btn=(Button)convertView.findViewById(R.id.hottelephoneadapter_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both "name" and "tel" must be present in every map; a missing one makes toString throw
		// NullPointerException.
		holder.hottelephoneadapter_tv.setText(list.get(position).get("name").toString() + ":");
		holder.hottelephoneadapter_tv1.setText(list.get(position).get("tel").toString());
		// Set anew on each bind so a recycled row dials the number of the position it now shows.
		holder.hottelephoneadapter_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number is read from the list again at click time rather than taken from the
				// TextView.
				boolean flag= CheckUtil.isTelephoneNO(list.get(position).get("tel").toString());
				if(flag)
				{
					// ACTION_CALL places the call without a dialer confirmation step and needs the
					// CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + list.get(position).get("tel").toString()));
					context.startActivity(intent); 
				}
				else
				{
					// The text tells the user the phone number does not fit the rules.
					ToastManager.getInstance(context).showToast("电话号码不符合规则", 1);
				}
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		public TextView hottelephoneadapter_tv;
		public TextView hottelephoneadapter_tv1;
		public Button hottelephoneadapter_btn;

	}

}
