package com.example.wisdomhouse.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Popup list of inspection items; each row shows the item's item_name. The row itself takes no clicks: the
 * caller's list item listener reads the same list by position.
 */
public class CheckHouseCheckItemTypeAdapter extends HomeRepairPopAdapter {

	public CheckHouseCheckItemTypeAdapter(List<Map<String, Object>> list, Context context) {
		super(list, context, "item_name");
	}
}
