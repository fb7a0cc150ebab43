/*
 * Backs a grid of house cells, each built from one map in the caller's list and shown as three
 * text lines: community name, building plus unit name, and house name with a suffix. One position
 * at a time can be marked through setSeclection. getView gives that cell the selected box and
 * orange text on all three lines, and every other cell the unselected box and gray text.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;

import java.util.List;
import java.util.Map;

public class GridViewHorizontalSlideAdapter2 extends BaseAdapter {
	
	private static final String TAG = "GridViewHorizontalSlideAdapter2";
	private LayoutInflater inflater;
    private List<Map<String,Object>> list;
    private Context context;
    /**
     * -1 equals no position, so no cell starts selected.
     */
    private int clickTemp = -1; //标识选择的Item
	
    public GridViewHorizontalSlideAdapter2(List<Map<String,Object>> list,Context context) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}
    
    /**
     * Stores the position only; the highlight moves once the cells are rebound, for example after
     * notifyDataSetChanged.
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
		// The ViewHolder stored as tag lets a recycled cell skip the four findViewById lookups.
		if (convertView == null){
			convertView = inflater.inflate(R.layout.adapter_gvhorizontalslide2, parent, false);
			holder = new ViewHolder();		
			holder.gvhorizontalslide2adapter_tv = (TextView) convertView.findViewById(R.id.gvhorizontalslide2adapter_tv);
			holder.gvhorizontalslide2adapter_tv2 = (TextView) convertView.findViewById(R.id.gvhorizontalslide2adapter_tv2);
			holder.gvhorizontalslide2adapter_tv3 = (TextView) convertView.findViewById(R.id.gvhorizontalslide2adapter_tv3);
			holder.gvhorizontalslide2adapter_ll = (LinearLayout) convertView.findViewById(R.id.gvhorizontalslide2adapter_ll);
			convertView.setTag(holder);	
			
		}else{
			holder = (ViewHolder) convertView.getTag();	
		}
		
        // Each of these keys must be present and non-null in the row's map, otherwise toString
        // throws NullPointerException.
        String CommunityName = list.get(position).get("CommunityName").toString();
        String BuildingName = list.get(position).get("BuildingName").toString();  
        String UnitName = list.get(position).get("UnitName").toString();        
        String HouseName = list.get(position).get("HouseName").toString(); 
        String HouseId = list.get(position).get("house_id").toString();

        holder.gvhorizontalslide2adapter_tv.setText(CommunityName);
        // Building and unit names are joined with no separator, so "A" and "1" display as "A1".
        holder.gvhorizontalslide2adapter_tv2.setText(BuildingName + UnitName);
        // A house name of "101" displays as "101号".
        holder.gvhorizontalslide2adapter_tv3.setText(HouseName + "号");
		
		// The box and all three text colours are set in both branches, so a recycled cell never
		// keeps the previous row's selected look.
		if (clickTemp == position) {//当前选择项
    		  holder.gvhorizontalslide2adapter_ll.setBackgroundResource(R.drawable.box_selected1);
    		  holder.gvhorizontalslide2adapter_tv.setTextColor(context.getResources().getColor(R.color.font_orange));	  
    		  holder.gvhorizontalslide2adapter_tv2.setTextColor(context.getResources().getColor(R.color.font_orange));
    		  holder.gvhorizontalslide2adapter_tv3.setTextColor(context.getResources().getColor(R.color.font_orange));
    	} else {    		 
    		  holder.gvhorizontalslide2adapter_ll.setBackgroundResource(R.drawable.box_unselected1);
    		  holder.gvhorizontalslide2adapter_tv.setTextColor(context.getResources().getColor(R.color.font_gray));	  
    		  holder.gvhorizontalslide2adapter_tv2.setTextColor(context.getResources().getColor(R.color.font_gray));
    		  holder.gvhorizontalslide2adapter_tv3.setTextColor(context.getResources().getColor(R.color.font_gray));
    	}
		
		return convertView;
	}
	
	private class ViewHolder {
		public TextView gvhorizontalslide2adapter_tv;
		public TextView gvhorizontalslide2adapter_tv2;
		public TextView gvhorizontalslide2adapter_tv3;
		public LinearLayout gvhorizontalslide2adapter_ll;		
	}


}
