/*
 * Shows a grid of three fixed life-service entries and sends taps to the matching screen.
 * getDateSource turns the parallel icon and label arrays into item maps, which feed the adapter
 * and the click handler. A tap matches the entry by its label text, sends users who are not logged
 * in to the login screen, and opens the target screen only when the saved "personal" preferences
 * have houseflag set to "true".
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.ComplaintDisplayActivity;
import com.example.wisdomhouse.activity.ExpressCollectionActivity;
import com.example.wisdomhouse.activity.HomeRepairDisplayActivity;
import com.example.wisdomhouse.activity.LoginActivity;
import com.example.wisdomhouse.adapter.BusinessModuleAdapter;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生活服务fragment
 */
public class LifeservicesFragment extends Fragment {

	private static final String TAG = "LifeservicesFragment";

	private Activity mActivity;
	private List<Map<String, Object>> bModulelList;

	// 模块图标及文字
	private int[] iv = { R.drawable.express_collection,R.drawable.family_repair,
			R.drawable.complaints};
	/**
	 * iv and tv are parallel: index i of each describes the same entry, and iv must be at least as
	 * long as tv because getDateSource loops over tv.length.
	 */
	private String[] tv = {"快递代收","家装报修","投诉信息" };

	private GridView lifeservices_gv;

	private BusinessModuleAdapter bModuleAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mActivity is cached here and used both for the adapter and as the Context when launching
		// screens.
		mActivity = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lifeservices, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initView calls getView, which only returns the layout once onCreateView has run, so the
		// grid lookup has to happen here and not in onCreate.
		initView();

		bModuleAdapter = new BusinessModuleAdapter(getDateSource(), mActivity);
		lifeservices_gv.setAdapter(bModuleAdapter);
		bModuleAdapter.notifyDataSetChanged();

		// getDateSource builds a new list on each call, but both lists come from the same arrays
		// in the same order, so a click position in the adapter's list points to the same entry in
		// bModulelList.
		bModulelList = getDateSource();

		lifeservices_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Items are chosen by comparing the label text, so any change to the strings in tv
				// must also be made in these comparisons.
				if (!StringUtil.isBlank(bModulelList)) {
					if ("快递代收".equals(bModulelList.get(arg2).get("tv")
							.toString())) {
						if (StaticStateUtils.whetherLogin()) {
							// Login state and the house-certification flag are read from shared
							// preferences on each tap, so changes saved elsewhere take effect
							// without rebuilding the grid.
							Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils
									.getSharePreference("personal");
							// If the "personal" preferences have no houseflag, the tap does
							// nothing at all, neither navigating nor showing a toast.
							if (!StringUtil.isBlank(personal_map
									.get("houseflag"))) {
								String houseflag = personal_map.get("houseflag")
										.toString();
								// Only the exact string "true" counts as certified; any other
								// value shows the toast asking the user to have the house
								// certified.
								if ("true".equals(houseflag)) {
									Intent intent = new Intent(mActivity,
											ExpressCollectionActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									mActivity.startActivity(intent);
								} else {
									ToastManager
											.getInstance(mActivity)
											.showToast("房屋还未认证，请联系管理员认证！",
													Toast.LENGTH_LONG);

								}
							}
						} else {
							Intent intent = new Intent(mActivity,
									LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
					} 
					
					else if ("家装报修".equals(bModulelList.get(arg2).get("tv")
							.toString())) {
						// Same login and certification gate as the express entry, leading to the
						// home repair screen.
						if (StaticStateUtils.whetherLogin()) {
							Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils
									.getSharePreference("personal");
							if (!StringUtil.isBlank(personal_map
									.get("houseflag"))) {
								String houseflag = personal_map.get("houseflag")
										.toString();
								if ("true".equals(houseflag)) {
									Intent intent = new Intent(mActivity,
											HomeRepairDisplayActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								} else {
									ToastManager
											.getInstance(mActivity)
											.showToast("房屋还未认证，请联系管理员认证！",
													Toast.LENGTH_LONG);

								}
							}
						} else {
							Intent intent = new Intent(mActivity,
									LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
					} 
					
					else if ("投诉信息".equals(bModulelList.get(arg2).get("tv")
							.toString())) {
						// Same gate again, leading to the complaint screen.
						if (StaticStateUtils.whetherLogin()) {
							Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils
									.getSharePreference("personal");
							if (!StringUtil.isBlank(personal_map
									.get("houseflag"))) {
								String houseflag = personal_map.get("houseflag")
										.toString();
								if ("true".equals(houseflag)) {
									Intent intent = new Intent(mActivity,
											ComplaintDisplayActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									mActivity.startActivity(intent);
								} else {
									ToastManager
											.getInstance(mActivity)
											.showToast("房屋还未认证，请联系管理员认证！",
													Toast.LENGTH_LONG);

								}
							}
						} else {
							Intent intent = new Intent(mActivity,
									LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
					}
					
				} else {
					// Shown when StringUtil.isBlank reports the item list as blank, so no entry
					// can be looked up.
					ToastManager
							.getInstance(mActivity)
							.showToast("服务器异常，未获取到数据！", Toast.LENGTH_LONG);
				}
			}
		});
	}

	public void initView() {
		lifeservices_gv = (GridView) getView().findViewById(
				R.id.lifeservices_gv);
	}

	/**
	 * 添加数据
	 */
	public List<Map<String, Object>> getDateSource() {
		// Each map holds the label under "tv" and the drawable resource id under "iv".
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		for (int i = 0, ic = tv.length; i < ic; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tv", tv[i]);
			map.put("iv", iv[i]);
			list.add(map);
		}
		return list;
	}
}
