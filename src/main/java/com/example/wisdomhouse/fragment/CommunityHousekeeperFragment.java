/*
 * Shows a grid of five service tiles and opens a different screen for each tapped tile.
 * getDateSource turns the parallel image and label arrays into maps keyed "tv" and "iv". One copy
 * of that list feeds the grid adapter, and a second copy, built the same way and in the same
 * order, is read by the click listener so that a grid position maps to the same label. The
 * listener chooses its target by the tile's label text. Before opening a screen it checks,
 * depending on the tile, whether a community is set, whether the user is logged in, whether the
 * house is verified and whether the device supports Bluetooth LE.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.AnnouncementActivity;
import com.example.wisdomhouse.activity.CommunityMattersActivity;
import com.example.wisdomhouse.activity.CommunityRepairDisplayActivity;
import com.example.wisdomhouse.activity.ComplaintDisplayActivity;
import com.example.wisdomhouse.activity.LoginActivity;
import com.example.wisdomhouse.activity.MyHouseCommunityActivity;
import com.example.wisdomhouse.activity.PropertyIntroductionActivity;
import com.example.wisdomhouse.activity.UnlockingActivity1;
import com.example.wisdomhouse.adapter.BusinessModuleAdapter;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityHousekeeperFragment extends Fragment {
	private Activity mActivity;
	private BusinessModuleAdapter bModuleAdapter; // 管家
	private GridView communityhousekeeper_gv; // 管家
	private static final String TAG = "CommunityHousekeeperFragment";

	// 用于记录图片
	private int[] iv = new int[] { 
			R.drawable.property_description,
			R.drawable.community_events, 
			R.drawable.announcement_information,
			R.drawable.community_repair,
			R.drawable.key_unlocking 			

	};

	// 用于记录文字
	private String[] tv = new String[] { 
			"物业介绍", 
			"小区活动", 
			"公告信息", 
			"社区报修",
			"开锁" 
			};

	// 管家----GridView加载
	private List<Map<String, Object>> bModulelList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for building intents and toasts; by onCreate the fragment is attached, so
		// getActivity returns its host.
		mActivity = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root is not attached here; the fragment manager
		// adds the returned view itself.
		return inflater.inflate(R.layout.fragment_communityhousekeeper, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Must run before setAdapter below, because it assigns the grid field that would otherwise
		// still be null; getView works here because onCreateView has already returned.
		initView();

		bModuleAdapter = new BusinessModuleAdapter(getDateSource(), mActivity);
		communityhousekeeper_gv.setAdapter(bModuleAdapter);
		bModuleAdapter.notifyDataSetChanged();

		// A separate list with the same content and order as the adapter's list, so position n
		// here is tile n on screen.
		bModulelList = getDateSource();

		communityhousekeeper_gv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Routes by label rather than by index, so reordering the arrays does not
						// change where each tile leads.
						if (!StringUtil.isBlank(bModulelList)) {
							if ("公告信息".equals(bModulelList.get(position).get(
									"tv").toString())) {
								// When whetherCommunity() is false, the user is sent to
								// MyHouseCommunityActivity with classification
								// "save_community_xml" in place of the announcement screen.
								if (StaticStateUtils.whetherCommunity()) {
									Intent intent = new Intent(mActivity,
											AnnouncementActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									mActivity.startActivity(intent);
								} else {
									Intent intent = new Intent(mActivity,
											MyHouseCommunityActivity.class);
									intent.putExtra("classification",
											"save_community_xml");
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									mActivity.startActivity(intent);
								}

							} else if ("开锁".equals(bModulelList.get(position).get(
									"tv").toString())) {
								// Unlocking has three gates in order: logged in, a "houseflag" of
								// "true" in the "personal" preferences, and Bluetooth LE support.
								if (StaticStateUtils.whetherLogin()) {
									Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils
											.getSharePreference("personal");
									if (!StringUtil.isBlank(personal_map
											.get("houseflag"))) {
										String houseflag = personal_map.get(
												"houseflag").toString();
										// Compared as text, so the flag must be stored as, or
										// print as, "true".
										if ("true".equals(houseflag)) {
											if (mActivity
													.getPackageManager()
													.hasSystemFeature(
															PackageManager.FEATURE_BLUETOOTH_LE)) {
												Intent intent = new Intent(
														mActivity,
														UnlockingActivity1.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												mActivity.startActivity(intent);
											} else {
												ToastManager
														.getInstance(mActivity)
														.showToast(
																"您手机蓝牙不支持4.0！",
																Toast.LENGTH_LONG);
											}
										} else {
											ToastManager
													.getInstance(mActivity)
													.showToast(
															"房屋还未认证，请联系管理员认证！",
															Toast.LENGTH_LONG);
										}

									}
								} else {
									// A user who is not logged in is sent to the login screen.
									Intent intent = new Intent(mActivity,
											LoginActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									mActivity.startActivity(intent);
								}
							} else if ("物业介绍".equals(bModulelList.get(position).get(
									"tv").toString())) {
								// Same community gate as the announcement tile.
								if (StaticStateUtils.whetherCommunity()) {
									Intent intent = new Intent(mActivity,
											PropertyIntroductionActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									mActivity.startActivity(intent);
								} else {
									Intent intent = new Intent(mActivity,
											MyHouseCommunityActivity.class);
									intent.putExtra("classification",
											"save_community_xml");
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									mActivity.startActivity(intent);
								}
							} else if ("社区报修".equals(bModulelList.get(position).get(
									"tv").toString())) {
								// Repair uses the login and house-verification gates, but not the
								// Bluetooth check.
								if (StaticStateUtils.whetherLogin()) {
									Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils
											.getSharePreference("personal");
									if (!StringUtil.isBlank(personal_map
											.get("houseflag"))) {
										String houseflag = personal_map.get(
												"houseflag").toString();
										if ("true".equals(houseflag)) {
											Intent intent = new Intent(
													mActivity,
													CommunityRepairDisplayActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											mActivity.startActivity(intent);
										} else {
											ToastManager
													.getInstance(mActivity)
													.showToast(
															"房屋还未认证，请联系管理员认证！",
															Toast.LENGTH_LONG);
										}

									}
								} else {
									Intent intent = new Intent(mActivity,
											LoginActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									mActivity.startActivity(intent);
								}
							} else if ("投诉意见".equals(bModulelList.get(position).get(
									"tv").toString())) {
								Intent intent = new Intent(mActivity,
										ComplaintDisplayActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							} else if ("小区活动".equals(bModulelList.get(position)
									.get("tv").toString())) {
								// Same community gate as the announcement tile.
								if (StaticStateUtils.whetherCommunity()) {
									Intent intent = new Intent(mActivity,
											CommunityMattersActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									mActivity.startActivity(intent);
								} else {
									Intent intent = new Intent(mActivity,
											MyHouseCommunityActivity.class);
									intent.putExtra("classification",
											"save_community_xml");
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									mActivity.startActivity(intent);
								}
							}
						} else {
							// Shown when StringUtil.isBlank reports the tile list blank.
							ToastManager.getInstance(mActivity).showToast(
									"服务器异常，未获取到数据！", Toast.LENGTH_LONG);
						}
					}
				});

	}

	public void initView() {
		communityhousekeeper_gv = (GridView) getView().findViewById(
				R.id.communityhousekeeper_gv);
	}

	/**
	 * Each call returns a new list. For example, i = 0 gives {"tv": first label, "iv":
	 * R.drawable.property_description}.
	 */
	public List<Map<String, Object>> getDateSource() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		for (int i = 0, length = tv.length; i < length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tv", tv[i]);
			map.put("iv", iv[i]);
			list.add(map);
		}

		return list;
	}

}
