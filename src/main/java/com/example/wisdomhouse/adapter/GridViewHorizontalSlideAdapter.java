/*
 * Backs a grid of single-line text cells, each showing the "name" entry of one map from the
 * caller's list, with at most one cell highlighted. The caller chooses the highlighted position
 * through setSeclection. getView compares each position with it to pick either the selected box
 * with orange text or the unselected box with gray text.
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

public class GridViewHorizontalSlideAdapter extends BaseAdapter {
	
	private static final String TAG = "GridViewHorizontalSlideAdapter";
	private LayoutInflater inflater;
    private List<Map<String,Object>> list;
    private Context context;
    /**
     * Starts at -1, which matches no position, so nothing is highlighted until setSeclection is
     * called.
     */
    private int clickTemp = -1; //标识选择的Item
	
    public GridViewHorizontalSlideAdapter(List<Map<String,Object>> list,Context context) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}
    
    /**
     * Only stores the position; the grid shows the change once its cells are rebound, for example
     * after notifyDataSetChanged.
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
		// A recycled convertView already carries its ViewHolder as its tag, so findViewById runs
		// only when a cell is first inflated.
		if (convertView == null){
			convertView = inflater.inflate(R.layout.adapter_gvhorizontalslide, parent, false);
			holder = new ViewHolder();		
			holder.gvhorizontalslideadapter_tv = (TextView) convertView.findViewById(R.id.gvhorizontalslideadapter_tv);
			holder.gvhorizontalslideadapter_ll = (LinearLayout) convertView.findViewById(R.id.gvhorizontalslideadapter_ll);
			convertView.setTag(holder);	
			
		}else{
			holder = (ViewHolder) convertView.getTag();	
		}
		
        String id = list.get(position).get("id").toString();
        // Throws NullPointerException if the row's map has no "name" entry or it holds null.
        String buildingname = list.get(position).get("name").toString();        

        holder.gvhorizontalslideadapter_tv.setText(buildingname);
		
		// Both branches set background and colour because a recycled cell may still show the look
		// of the row it displayed before.
		if (clickTemp == position) {//当前选择项
    		  holder.gvhorizontalslideadapter_ll.setBackgroundResource(R.drawable.box_selected);
    		  holder.gvhorizontalslideadapter_tv.setTextColor(context.getResources().getColor(R.color.font_orange));	    		  
    	} else {    		 
    		  holder.gvhorizontalslideadapter_ll.setBackgroundResource(R.drawable.box_unselected);
    		  holder.gvhorizontalslideadapter_tv.setTextColor(context.getResources().getColor(R.color.font_gray));	    		  
    	}
		
		return convertView;
	}
	
	private class ViewHolder {
		public TextView gvhorizontalslideadapter_tv;
		public LinearLayout gvhorizontalslideadapter_ll;		
	}


}
