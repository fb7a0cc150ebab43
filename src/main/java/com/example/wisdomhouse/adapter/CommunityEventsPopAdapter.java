package com.example.wisdomhouse.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Popup list of event categories; each row shows the category's title. The row itself takes no clicks: the
 * caller's list item listener reads the same list by position.
 */
public class CommunityEventsPopAdapter extends HomeRepairPopAdapter {

	public CommunityEventsPopAdapter(List<Map<String, Object>> list, Context context) {
		super(list, context, "title");
	}
}
