package com.example.wisdomhouse.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Popup list of inspection descriptions; each row shows the description_name. The row itself takes no clicks: the
 * caller's list item listener reads the same list by position.
 */
public class CheckHouseCheckDescriptionTypeAdapter extends HomeRepairPopAdapter {

	public CheckHouseCheckDescriptionTypeAdapter(List<Map<String, Object>> list, Context context) {
		super(list, context, "description_name");
	}
}
