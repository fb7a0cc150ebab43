/*
 * Feeds an expandable list of door-opening logs grouped by a creation-time key. createTimeList
 * gives the group order and labels, and myDoorLogMap maps each key to that group's OpenDoorLog
 * entries. Group rows show the key above a coloured bar. Child rows show a time slice, the opening
 * method and the address, and load a picture whose URL is the entry's image source appended to
 * HttpAddress.TCCLOGIMAGE_PATH. Children cannot be selected.
 */
package com.example.wisdomhouse.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.brirolor.smartentry.entity.OpenDoorLog;

import java.util.List;
import java.util.Map;

public class DoorLogAdapter extends BaseExpandableListAdapter {
	
	private static final String TAG = "DoorLogAdapter";
	private LayoutInflater inflater;
	private Context context;
	private Activity mActivity;
	
	private List<String> createTimeList;
	private Map<String, List<OpenDoorLog>> myDoorLogMap = null;
	
	/**
	 * The context must be an Activity, or the cast below throws ClassCastException. Both
	 * collections are kept by reference, so later changes to them show up in the list.
	 */
	public DoorLogAdapter(Context context,Map<String, List<OpenDoorLog>> myDoorLogMap,List<String> createTimeList) {
		this.inflater=LayoutInflater.from(context);
		this.context = context;
		this.myDoorLogMap = myDoorLogMap;
		this.createTimeList = createTimeList;
		mActivity = (Activity) context;
	}

	@Override
	public int getGroupCount() {
		
		// Both branches return the list size, so an empty list yields zero groups.
		if(createTimeList.size() != 0){
			
			return createTimeList.size();
			
		}else{
			
			return 0;
		}
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// Every key in createTimeList must exist in myDoorLogMap. A missing key makes get return
		// null, and size then throws NullPointerException.
		String createTime = createTimeList.get(groupPosition);
		
		int length = myDoorLogMap.get(createTime).size();
		return length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		
		return createTimeList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		String createTime = createTimeList.get(groupPosition);
		
		return myDoorLogMap.get(createTime).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		
		return false;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder = null;
		if (convertView == null) {
			
			// Inflated with a null root, so the inflater does not apply the layout parameters
			// declared on the row's root element.
			convertView = inflater.inflate(R.layout.open_door_log_lv_time, null);
			groupViewHolder = new GroupViewHolder();
			
			groupViewHolder.open_door_log_lv_createtime = (TextView) convertView.findViewById(R.id.open_door_log_lv_createtime);
			groupViewHolder.open_door_log_lv_time_view = (TextView) convertView.findViewById(R.id.open_door_log_lv_time_view);
			
			convertView.setTag(groupViewHolder);
		}else{
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// The first group's bar is white and 20 pixels high, and every later group's bar is orange
		// (255, 141, 0) and 140 pixels high. One branch runs on every bind, so a recycled view
		// always takes the style of its new position.
		if(groupPosition == 0){
			groupViewHolder.open_door_log_lv_time_view.setBackgroundColor(Color.rgb(255,255,255));
			groupViewHolder.open_door_log_lv_time_view.setHeight(20);
		}else{
			groupViewHolder.open_door_log_lv_time_view.setBackgroundColor(Color.rgb(255, 141, 0));
			groupViewHolder.open_door_log_lv_time_view.setHeight(140);
		}
		groupViewHolder.open_door_log_lv_createtime.setText(createTimeList.get(groupPosition));
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		ChildViewHolder childViewHolder = null;
		if (convertView == null) {
			// Like the group rows, child rows are inflated without a parent, so their root layout
			// parameters from XML are not applied.
			convertView = inflater.inflate(R.layout.open_door_log_lv_info, null);
			childViewHolder = new ChildViewHolder();
			childViewHolder.open_door_log_lv_time_small_tv = (TextView) convertView.findViewById(R.id.open_door_log_lv_time_small_tv);
			childViewHolder.open_door_log_lv_time_small_tv_address = (TextView) convertView.findViewById(R.id.open_door_log_lv_time_small_tv_address);
			childViewHolder.open_door_log_lv_time_small_iv = (ImageView) convertView.findViewById(R.id.open_door_log_lv_time_small_iv);
			convertView.setTag(childViewHolder);
		}else{
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		
		String createTime = createTimeList.get(groupPosition);
		// Takes the five characters at indices 11 to 15 of the entry's creation-time string. That
		// string must be at least 16 characters long, or substring throws
		// StringIndexOutOfBoundsException.
		String createTime1 = myDoorLogMap.get(createTime).get(childPosition).getCreateTime().substring(11, 16);
		String openType = "";
		int OType = myDoorLogMap.get(createTime).get(childPosition).getOType();
		// Codes 0 to 7 map to unknown, card, password, phone, Bluetooth, button, face and
		// fingerprint. Any other code leaves openType empty, so the row shows the time and spaces
		// followed directly by 开门.
		switch (OType) {
		case 0:
			openType = "未知";
			break;
		case 1:
			openType = "卡";
			break;
		case 2:
			openType = "密码";
			break;
		case 3:
			openType = "手机";
			break;
		case 4:
			openType = "蓝牙";
			break;
		case 5:
			openType = "按键";
			break;
		case 6:
			openType = "人脸";
			break;
		case 7:
			openType = "指纹";
			break;

		default:
			break;
		}
		String address = myDoorLogMap.get(createTime).get(childPosition).getAddress();
		
		// The time slice and method are joined by eight spaces in one TextView. Code 2 with slice
		// S, for example, reads S, eight spaces, then 密码开门.
		childViewHolder.open_door_log_lv_time_small_tv.setText(createTime1+"        "+openType+"开门");
		
		childViewHolder.open_door_log_lv_time_small_tv_address.setText(address);

		// The URL is the fixed prefix with the entry's image source appended as is. The load is
		// handed to the shared downloader's DownLoadPic3.
		String downPath = HttpAddress.TCCLOGIMAGE_PATH + myDoorLogMap.get(createTime).get(childPosition).getImageSrc();
		
		StaticStateUtils.downLoadImage.DownLoadPic3(downPath, childViewHolder.open_door_log_lv_time_small_iv);
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	class GroupViewHolder {
		TextView open_door_log_lv_createtime;
		TextView open_door_log_lv_time_view;
	}
	
	class ChildViewHolder {
		TextView open_door_log_lv_time_small_tv;
		TextView open_door_log_lv_time_small_tv_address;
		ImageView open_door_log_lv_time_small_iv;
	}
}
