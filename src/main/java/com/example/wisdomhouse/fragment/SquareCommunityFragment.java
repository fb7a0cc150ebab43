package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.MyHouseCommunityActivity;

/**
 * The square's page for a logged-in user who has not chosen a community: a prompt and a button
 * that opens the community picker, which saves the choice (classification "save_community_xml").
 * The square shows the community's posts on its next resume.
 */
public class SquareCommunityFragment extends Fragment {
	private static final String TAG = "SquareCommunityFragment";
	private Activity mActivity;

	public SquareCommunityFragment() {
	}

	public SquareCommunityFragment(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_squarecommunity, container, false);
		Button squarecommunity_btn = (Button) view.findViewById(R.id.squarecommunity_btn);
		squarecommunity_btn.setOnClickListener(new View.OnClickListener() {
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
