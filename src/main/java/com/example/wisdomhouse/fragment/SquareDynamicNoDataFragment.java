/*
 * Stands in for the feed area when the community feed is empty. It shows the user's name, avatar,
 * gender, city and community from shared preferences, plus two RadioBT tabs. Checking a tab stores
 * the choice in StaticStateUtils.SquareDynamicNoData_flag and replaces R.id.content with a
 * community-feed or personal-feed fragment built in initView; onActivityCreated reads the flag
 * back to restore which tab looks selected. The post button square_iv5, square_iv4 and the second
 * tab are shown only when the personal houseflag is "true".
 */
package com.example.wisdomhouse.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.SquareDynamicReleaseActivity;
import com.example.wisdomhouse.utils.RadioBT;
import com.example.wisdomhouse.utils.StaticStateUtils;

import java.util.Map;

@SuppressLint("ValidFragment")
public class SquareDynamicNoDataFragment extends Fragment implements RadioBT.OnCheckedChangedListener, View.OnClickListener{
	private static final String TAG = "SquareDynamicNoDataFragment"; 
	
	private Activity mActivity;
	private FragmentManager fm;
	private SquareCommunityDynamicFragment squareCommunityDynamicFragment;
	private SquareMineDynamicFragment squareMineDynamicFragment;
	
	private LinearLayout square_ll1;
	private ImageView square_iv2;
	private ImageView square_iv3;
	private ImageView square_iv4;
	private ImageView square_iv5;
	private TextView square_tv1;
	private TextView square_tv2;
	private TextView square_tv3;
	
	private RadioBT square_rbt;
	private RadioBT square_rbt1;
	

	/**
	 * Called from the community feed with the manager that owns R.id.content, so the tab switches
	 * replace the same area.
	 */
	public SquareDynamicNoDataFragment(Activity activity,FragmentManager fm) {
		super();
		mActivity = activity;
		this.fm = fm;
	}

	public SquareDynamicNoDataFragment() {
		super();
	}
	
	/**
	 * Covers the no-argument constructor used on recreation, as in the feed fragment.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (mActivity == null) {
			mActivity = activity;
		}
		if (fm == null) {
			fm = getFragmentManager();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_squaredynamicnodata,container, false);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		
		//当前显示的标记做记忆判断
		if(StaticStateUtils.SquareDynamicNoData_flag.equals("community_dynamic")){
			square_rbt.setChecked(true);
			square_rbt1.setChecked(false);
			square_rbt.setTextColor(getResources().getColor(
					R.color.font_white));
			square_rbt1.setTextColor(getResources().getColor(
					R.color.font_orange1));
		}else{
			square_rbt1.setChecked(true);
			square_rbt.setChecked(false);
			square_rbt1.setTextColor(getResources().getColor(
					R.color.font_white));
			square_rbt.setTextColor(getResources().getColor(
					R.color.font_orange1));
		}
	}
	
	public void initView() {
		//初始化控件
		square_iv2 = (ImageView) getView().findViewById(R.id.square_iv2);
		square_iv3 = (ImageView) getView().findViewById(R.id.square_iv3);
		square_iv4 = (ImageView) getView().findViewById(R.id.square_iv4);
		square_iv5 = (ImageView) getView().findViewById(R.id.square_iv5);
		square_tv1 = (TextView) getView().findViewById(R.id.square_tv1);
		square_tv2 = (TextView) getView().findViewById(R.id.square_tv2);
		square_tv3 = (TextView) getView().findViewById(R.id.square_tv3);
		
		square_rbt = (RadioBT) getView().findViewById(R.id.square_rbt);
		square_rbt1 = (RadioBT) getView().findViewById(R.id.square_rbt1);
		
		square_iv5.setOnClickListener(this);
		
		square_rbt.setOnCheckChangedListener(this);
		square_rbt1.setOnCheckChangedListener(this);
		// Both targets are built once per view with a null RelativeLayout and reused on every tab
		// switch. If the community feed is also empty, it will swap this view back in.
		squareCommunityDynamicFragment = new SquareCommunityDynamicFragment(mActivity,null,fm);
		squareMineDynamicFragment = new SquareMineDynamicFragment(mActivity,null,fm);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.square_iv5:
			Intent intent = new Intent(mActivity, SquareDynamicReleaseActivity.class);
			// If the release activity is already in the task, the activities above it are cleared
			// rather than stacking a second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChaged(int id, boolean isChecked) {
		switch (id) {
		case R.id.square_rbt:
			StaticStateUtils.SquareDynamicNoData_flag = "community_dynamic";
			square_rbt.setChecked(true);
			square_rbt1.setChecked(false);
			square_rbt.setTextColor(getResources().getColor(
					R.color.font_white));
			square_rbt1.setTextColor(getResources().getColor(
					R.color.font_orange1));
			fm.beginTransaction()
					.replace(R.id.content,
							squareCommunityDynamicFragment)
					.commit();
			break;

		case R.id.square_rbt1:
			StaticStateUtils.SquareDynamicNoData_flag = "mine_dynamic";
			square_rbt1.setChecked(true);
			square_rbt.setChecked(false);
			square_rbt1.setTextColor(getResources().getColor(
					R.color.font_white));
			square_rbt.setTextColor(getResources().getColor(
					R.color.font_orange1));
			fm.beginTransaction()
					.replace(R.id.content,
							squareMineDynamicFragment)
					.commit();
			break;
		default:
			break;
		}
	}
	
	public void onResume() {
		super.onResume();
		// The header is re-read on every resume, so profile or community changes made on other
		// screens appear on return.
		Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
		String username = login_map.get("username").toString();
		String headpic =  login_map.get("headpic").toString();
		String sex =  login_map.get("sex").toString();
		square_tv1.setText(username);
		getPic(headpic, square_iv2);
		//显示小区信息
		if(StaticStateUtils.whetherCommunity()){
			Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils.getSharePreference("community");
			String communityname = community_map.get("name").toString();
			String city =  community_map.get("city").toString();
			square_tv2.setText(city);
			square_tv3.setText(communityname);
		}
		// "1" shows the male icon and "0" the female icon; any other value leaves the image
		// unchanged.
		if("1".equals(sex)){
			square_iv3.setImageResource(R.drawable.square_gender_male);
		}else if("0".equals(sex)){
			square_iv3.setImageResource(R.drawable.square_gender_female);
		}
		// The post button, square_iv4 and the personal-feed tab are shown only when houseflag is
		// "true".
		String houseflag = StaticStateUtils.sPreferenceUtils.getSharePreference("personal").get("houseflag").toString();
		if("true".equals(houseflag)){
			square_iv4.setVisibility(View.VISIBLE);
			square_iv5.setVisibility(View.VISIBLE);
			square_rbt1.setVisibility(View.VISIBLE);
		}else{
			square_iv4.setVisibility(View.GONE);
			square_iv5.setVisibility(View.GONE);
			square_rbt1.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Passes the avatar path to the shared image downloader, which fills img.
	 */
	public void getPic(String picpath, final ImageView img) {
		StaticStateUtils.downLoadImage.DownLoadPic(picpath, img);

	}
}
