package com.example.wisdomhouse.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.MyHouseCommunityActivity;

import java.util.List;

/**
 * Placeholder row of the square's lists for a logged-in user with no house and no chosen
 * community: a prompt and a button that opens the community picker, which saves the choice
 * (classification "save_community_xml").
 */
public class ChooseCommunityAdapterSecond extends BaseAdapter {
	private List<String> list;
	private Activity mActivity;
	private LayoutInflater inflater;

	public ChooseCommunityAdapterSecond(List<String> list, Activity mActivity) {
		this.list = list;
		this.mActivity = mActivity;
		this.inflater = LayoutInflater.from(mActivity);
	}

	/**
	 * The callers hand over an empty list: the adapter stands for one placeholder row whatever
	 * the list holds.
	 */
	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.fragment_choose_community_second, parent, false);
		Button choosecommunity_second_btn = (Button) view.findViewById(R.id.choosecommunity_second_btn);
		choosecommunity_second_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, MyHouseCommunityActivity.class);
				intent.putExtra("classification", "save_community_xml");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}
		});
		return view;
	}
}
