package com.example.wisdomhouse.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Popup list of inspection places; each row shows the place's position_name. The row itself takes no clicks: the
 * caller's list item listener reads the same list by position.
 */
public class CheckHouseRecordPlaceTypeAdapter extends HomeRepairPopAdapter {

	public CheckHouseRecordPlaceTypeAdapter(List<Map<String, Object>> list, Context context) {
		super(list, context, "position_name");
	}
}
