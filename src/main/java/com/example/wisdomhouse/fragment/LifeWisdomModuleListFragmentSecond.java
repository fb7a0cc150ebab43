/*
 * Shows one page of at most eight service entries in a grid, taken from the list inside the
 * ModuleListInfoSecond passed in the arguments. onCreateView reads the page number and total
 * count, works out which slice of the full list belongs to this page, copies it into totallistPage
 * and gives that to the adapter. Tapping an item records an analytics event and opens either the
 * travel screen or a web view on the item's menu_url.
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

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.FuXingTravelingActivity;
import com.example.wisdomhouse.adapter.LifeWisdomListAdapter;
import com.example.wisdomhouse.entity.ModuleListInfoSecond;
import com.example.wisdomhouse.webview.PublicpageWebViewSecond;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LifeWisdomModuleListFragmentSecond extends Fragment {

	private static final String TAG = "LifeWisdomModuleListFragmentSecond";

	private View view;

	/** 当前页码 */
	private int page;
	/** 服务总个数 */
	private int count;
	/** 服务总个数按每页8个分得的最大页数 */
	private int lastpage;
	/** 添加到页面中的服务的开始个数 */
	private int startCount;
	/** 添加到页面中的服务的结束个数 */
	private int endCount;

	private Activity mActivity;

	private GridView fragment_lifewisdom_module_list_second_gv;

	/**
	 * totallist is replaced with the full list from the arguments; totallistPage holds only this
	 * page's slice and backs both the adapter and the click handler.
	 */
	private List<Map<String, Object>> totallist = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> totallistPage = new ArrayList<Map<String, Object>>();

	private ModuleListInfoSecond info;

	public static LifeWisdomModuleListFragmentSecond newInstance(Bundle bundle) {

		LifeWisdomModuleListFragmentSecond lifeWisdomModuleListFragment = new LifeWisdomModuleListFragmentSecond();
		lifeWisdomModuleListFragment.setArguments(bundle);
		return lifeWisdomModuleListFragment;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The same fragment instance can have its view created again, and the list field survives,
		// so without clearing it the slice would be appended twice.
		totallistPage.clear();

		mActivity = getActivity();
		view = inflater.inflate(R.layout.fragment_lifewisdom_module_list_second,
				container, false);

		Bundle bundle = getArguments();
		page = bundle.getInt("page");

		info = (ModuleListInfoSecond) bundle.getParcelable("info");
		totallist = info.getList();

		// The count arrives as an object and is parsed here, so a non-numeric value throws
		// NumberFormatException.
		count = Integer.parseInt(info.getExecuteCount().toString());

		// Example: a count of 20 gives 20 / 8 + 1 = 3 pages; a count of 5 gives a single page.
		if (count > 8) {
			lastpage = (count / 8) + 1;
		} else {
			lastpage = 1;
		}

		// With count 20, page 3 (the last) covers entries 16 to 20, page 2 covers 8 to 16, and
		// page 1 covers 0 to 8; a lone page covers 0 to count.
		if (page == lastpage && page != 1) {
			startCount = page * 8 - 8;
			endCount = count;
		} else if (page == 1 && lastpage == 1) {
			startCount = 0;
			endCount = count;
		} else if (page == 1 && lastpage != 1) {
			startCount = 0;
			endCount = 8;
		} else {
			startCount = page * 8 - 8;
			endCount = page * 8;
		}

		// totallist must hold at least endCount entries, or get throws IndexOutOfBoundsException.
		for (int i = startCount; i < endCount; i++) {
			totallistPage.add(totallist.get(i));
		}

		int size = totallistPage.size();

		fragment_lifewisdom_module_list_second_gv = (GridView) view
				.findViewById(R.id.fragment_lifewisdom_module_list_second_gv);

		LifeWisdomListAdapter adapter = new LifeWisdomListAdapter(
				totallistPage, mActivity);
		fragment_lifewisdom_module_list_second_gv.setAdapter(adapter);

		fragment_lifewisdom_module_list_second_gv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Each item map must carry a menu_code; the value "travel" opens the
						// native travel screen, and any other value opens the shared web view with
						// the item's menu_url.
						if (totallistPage.get(position).get("menu_code").toString().equals("travel")) {
							MobclickAgent.onEvent(mActivity, "fx33");
							Intent intent2 = new Intent(
									mActivity,
									FuXingTravelingActivity.class);
							intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent2);
						}else {
							MobclickAgent.onEvent(mActivity, "fx34");
							String menu_url = totallistPage.get(position).get(
									"menu_url").toString();
							Intent intent = new Intent(mActivity,
									PublicpageWebViewSecond.class);
							// The web view reads the address from the "linkurl" extra.
							intent.putExtra("linkurl", menu_url);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}

					}
				});

		return view;
	}

}
