/*
 * Backs a grid of category cells using the same layout and view ids as
 * GridViewHorizontalSlideAdapter3. Each cell shows the "name" entry of one map as text and, for
 * four fixed names, a matching icon. The position given to setSeclection gets the selected
 * background in getView and all others the unselected one. The start value -1 selects none.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;

import java.util.List;
import java.util.Map;

public class GridViewHorizontalSlideAdapter4 extends BaseAdapter {
	
	private static final String TAG = "GridViewHorizontalSlideAdapter4";
	private LayoutInflater inflater;
    private List<Map<String,Object>> list;
    private Context context;
    private int clickTemp = -1; // 标识选择的Item
	
    public GridViewHorizontalSlideAdapter4(List<Map<String,Object>> list,Context context) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}
    
    /**
     * Stores the position without redrawing; the caller must rebind the grid for the change to
     * appear.
     */
    public void setSeclection(int position) {  
        clickTemp = position;  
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
        ViewHolder holder ;
		if (convertView == null){
			// The layout and the ids below are shared with GridViewHorizontalSlideAdapter3, so
			// renaming them there affects this grid too.
			convertView = inflater.inflate(R.layout.adapter_gvhorizontalslide3, parent, false);
			holder = new ViewHolder();		
			holder.gvhorizontalslideadapter3_tv = (TextView) convertView.findViewById(R.id.gvhorizontalslideadapter3_tv);
			holder.gvhorizontalslideadapter3_iv = (ImageView) convertView.findViewById(R.id.gvhorizontalslideadapter3_iv);
			holder.gvhorizontalslideadapter3_ll = (LinearLayout) convertView.findViewById(R.id.gvhorizontalslideadapter3_ll);
			convertView.setTag(holder);	
			
		}else{
			holder = (ViewHolder) convertView.getTag();	
		}
		
        String id = list.get(position).get("id").toString();
        // A missing or null "name" entry makes toString throw NullPointerException.
        String buildingname = list.get(position).get("name").toString();        

        holder.gvhorizontalslideadapter3_tv.setText(buildingname);
        
        // Exact equals matching. A name outside these four leaves the image view's current
        // background untouched, so a recycled cell can keep the icon of the row it showed before.
        if("安防".equals(buildingname)) {
        	holder.gvhorizontalslideadapter3_iv.setBackgroundResource(R.drawable.security);
        	
        } else if("设施".equals(buildingname)) {
        	holder.gvhorizontalslideadapter3_iv.setBackgroundResource(R.drawable.facility);
        	
        } else if("电梯".equals(buildingname)) {
        	holder.gvhorizontalslideadapter3_iv.setBackgroundResource(R.drawable.elevator);
        	
        } else if("其它".equals(buildingname)) {
        	holder.gvhorizontalslideadapter3_iv.setBackgroundResource(R.drawable.other1);
        }
		
		// Selection changes only the container background; text colour is never set here.
		if (clickTemp == position) {//当前选择项
    		  holder.gvhorizontalslideadapter3_ll.setBackgroundResource(R.drawable.homerepair_selected_bg);
    	} else {    		 
    		  holder.gvhorizontalslideadapter3_ll.setBackgroundResource(R.drawable.homerepair_unselected_bg);   		  
    	}
		
		return convertView;
	}
	
	private class ViewHolder {
		public TextView gvhorizontalslideadapter3_tv;
		public ImageView gvhorizontalslideadapter3_iv;
		public LinearLayout gvhorizontalslideadapter3_ll;		
	}


}
