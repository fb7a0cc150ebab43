/*
 * A variant of the square screen without header views. It inflates fragment_square_1 or
 * fragment_square1 depending on whetherLogin() and builds its feed children with no layout
 * argument. onResume swaps R.id.content by login and community state, as in SquareFragment. It
 * also reads the static StaticStateUtils.dynamicRefresh_flag and SquareDynamicNoData_flag to
 * re-show the feed that the tag names, and communityID again decides when the community feed is
 * reset.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.utils.StaticStateUtils;

import java.util.Map;

public class SquareFragment1 extends Fragment {
	private static final String TAG = "SquareFragment1";
	private Activity mActivity;

	private FragmentManager fm;
	private SquareCommunityDynamicFragment squareCommunityDynamicFragment;
	private SquareMineDynamicFragment squareMineDynamicFragment;
	/**
	 * Id of the community whose feed was last shown. It is set in onActivityCreated and onResume,
	 * and cleared on the logged-out path.
	 */
	private String communityID;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this.getActivity();
		fm = this.getChildFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		if (StaticStateUtils.whetherLogin()) {
			view = inflater.inflate(R.layout.fragment_square_1, container,
					false);
		} else {
			view = inflater.inflate(R.layout.fragment_square1, container,
					false);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		if (StaticStateUtils.whetherCommunity()) {// 显示当前小区动态信息
			Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("community");
			communityID = community_map.get("community_id").toString();
			fm.beginTransaction()
					.replace(R.id.content, squareCommunityDynamicFragment)
					.commit();
		}
	}

	public void initView() {
		// null is passed where SquareFragment passes its header layout, since this layout binds no
		// header views.
		squareCommunityDynamicFragment = new SquareCommunityDynamicFragment(
				mActivity, null, fm);
		squareMineDynamicFragment = new SquareMineDynamicFragment(
		mActivity, null, fm);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (StaticStateUtils.whetherLogin()) {
			if (StaticStateUtils.whetherCommunity()) {
				Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils
						.getSharePreference("community");
				// Same mismatch check as in SquareFragment. If it fires, the refresh block below
				// may replace the content a second time in the same resume.
				if (!community_map.get("community_id").toString()
						.equals(communityID)) {
					communityID = community_map.get("community_id")
							.toString();
					fm.beginTransaction()
							.replace(R.id.content,
									squareCommunityDynamicFragment).commit();
				}
				// dynamicRefresh_flag is cleared only when the tag is "community_dynamic" or
				// "mine_dynamic". With any other tag, the flag stays true, and later resumes check
				// again until a matching tag is set.
				if (StaticStateUtils.dynamicRefresh_flag) {// 需要刷新动态信息时
					Log.i(TAG, "SquareFragment1----->"+StaticStateUtils.SquareDynamicNoData_flag);
					if ("community_dynamic".equals(StaticStateUtils.SquareDynamicNoData_flag)) {
						StaticStateUtils.dynamicRefresh_flag =false;
						fm.beginTransaction()
						.replace(R.id.content,
								squareCommunityDynamicFragment).commit();
					}else if ("mine_dynamic".equals(StaticStateUtils.SquareDynamicNoData_flag)) {
						StaticStateUtils.dynamicRefresh_flag =false;
						fm.beginTransaction()
						.replace(R.id.content,
								squareMineDynamicFragment).commit();//根据标签跳到指定fragment
					}
					// The tag is reset after every check, whether or not it matched, so each tag
					// is acted on at most once.
					StaticStateUtils.SquareDynamicNoData_flag = "";
				}
			} else {
				fm.beginTransaction()
						.replace(R.id.content,
								new SquareCommunityFragment(mActivity))
						.commit();
			}
		} else {
			// Clearing the id makes the first community resume after whetherLogin() turns true see
			// a mismatch and show the community feed.
			communityID = null;
			fm.beginTransaction()
					.replace(R.id.content,
							new SquareLoginFragment(mActivity)).commit();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
