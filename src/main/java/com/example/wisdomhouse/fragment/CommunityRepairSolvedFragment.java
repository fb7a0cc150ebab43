/*
 * Loads a paged list of repair records with repairStatus "1" from the repairlist endpoint into a
 * pull-to-refresh list. Each successful response appends its records to totallist. The adapter
 * holds that list by reference, so notifyDataSetChanged is enough to show new rows. Pulling down
 * clears the list and resets page to 1. Scrolling to the bottom and letting the list settle
 * requests the next page, until the number of loaded rows equals the server's total count. page
 * moves forward only after a successful response, and a progress dialog is shown for the length of
 * each request.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.CommunityRepairSolvedAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.HomeRepairUnresolvedInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CommunityRepairSolvedFragment extends Fragment {
	private String UserID;
	private String defaultcommunity_id;
	/**
	 * One-based index of the next page to request; reset to 1 on pull-down and advanced after each
	 * successful load.
	 */
	private int page = 1;
	private int eachpage = 10;// 每次加载多少数据
	/**
	 * Set by onScroll when the last row is visible, and read when scrolling stops to decide
	 * whether to fetch more.
	 */
	private boolean is_divpage; // 是否可以分页
	/**
	 * Total record count reported by the server; the scroll listener compares it with
	 * totallist.size() to stop paging.
	 */
	private int count;// 总条数
	private PullToRefreshListView communityrepairsolved_listview;// 已解决
	private LinearLayout communityrepairsolved_kong;// 已解决
	List<Map<String, Object>> list;
	private CommunityRepairSolvedAdapter crsAdapter;
	private ListView listView; // 已解决
	/**
	 * Accumulates every loaded page. It is passed by reference to each adapter created here, so
	 * appending to it changes what the list shows.
	 */
	List<Map<String, Object>> totallist = new ArrayList<Map<String, Object>>();

	private Activity mActivity;
	private CustomProgressDialog cProgressDialog;// 加载
	private static final String TAG = "CommunityRepairSolvedFragment";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_communityrepairsolved,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();

		// Both preference entries must exist; if one is missing, toString is called on null and
		// throws.
		UserID = StaticStateUtils.sPreferenceUtils
				.getSharePreference("login").get("id").toString();
		defaultcommunity_id = StaticStateUtils.sPreferenceUtils
				.getSharePreference("community").get("defaultcommunity_id")
				.toString();

		// First load: with page 1 and eachpage 10, this requests pageIndex "1", pageSize "10",
		// repairStatus "1", type "0" and an empty community. The response arrives after this
		// method returns, so crsAdapter, assigned at its end, is set by then.
		getHomeRepairSolved(UserID, page + "", eachpage + "", "1", "0", "");

		// 下拉刷新
		dropDownWords();
		communityrepairsolved_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						dropDownTime(refreshView);
						// Clears and notifies before resetting page to 1, so the success handler
						// treats the next response as the first page and sets the new adapter on
						// the list.
						totallist.clear();
						crsAdapter.notifyDataSetChanged();
						crsAdapter = new CommunityRepairSolvedAdapter(totallist,
								mActivity);
						page = 1;
						getHomeRepairSolved(UserID, page + "", eachpage + "",
								"1", "0", "");
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {

					}
				});
		listView = communityrepairsolved_listview.getRefreshableView();
		// 上下文菜单
		registerForContextMenu(listView);
		// 滑动加载
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: with count 23 and pages 1 and 2 loaded, size is 20 and page is 3, so
				// page 3 is fetched; after that, size 23 equals count and the next stop at the
				// bottom shows the "all records" toast.
				if (is_divpage && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (totallist.size() == count) {
						ToastManager.getInstance(mActivity).showToast(
								"已经是全部记录了", Toast.LENGTH_LONG);
					} else {
						getHomeRepairSolved(UserID, page + "", eachpage + "",
								"1", "0", "");
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True only when the last row is on screen, for example first visible 5 plus
				// visible 5 equals total 10.
				is_divpage = (firstVisibleItem + visibleItemCount == totalItemCount);

			}
		});

		crsAdapter = new CommunityRepairSolvedAdapter(totallist, mActivity);
	}

	public void initView() {
		communityrepairsolved_listview = (PullToRefreshListView) getView()
				.findViewById(R.id.communityrepairsolved_listview);
		communityrepairsolved_kong = (LinearLayout) getView().findViewById(
				R.id.communityrepairsolved_kong);
	}

	/**
	 * 下拉刷新字
	 */
	private void dropDownWords() {
		// The arguments (true, false) apply these labels only to the pull-down header, not to the
		// footer.
		ILoadingLayout iLayout = communityrepairsolved_listview
				.getLoadingLayoutProxy(true, false);
		iLayout.setPullLabel("下拉刷新");
		iLayout.setRefreshingLabel("正在更新.....");
		iLayout.setReleaseLabel("释放立即更新");
	}

	/**
	 * 下拉刷新时间
	 * 
	 * @param refreshView
	 */
	private void dropDownTime(PullToRefreshBase refreshView) {
		// Stamps the header with the current date and time in abbreviated form, taken when the
		// pull is triggered.
		String label = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * 社区服务--已解决
	 */
	public void getHomeRepairSolved(String UserID, String pageIndex,
			String pageSize, String repairStatus, String type,
			String community) {
		startProgressDialog("加载中...");

		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "repairlist");
		params.put("UserID", UserID);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("repairStatus", repairStatus);
		params.put("type", type);
		params.put("community", community);
		httpUtil.get(HttpAddress.REPAIRLIST_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String result = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess--repairlist--->" + result);
						if (!StringUtil.isBlank(result)) {
							HomeRepairUnresolvedInfo hrui = ParsingJsonUtil
									.getHomeRepairUnresolvedInfo(result);
							// An executeResult of "1" means success; executeCount must be a
							// numeric string, or parseInt throws.
							if ("1".equals(hrui.getExecuteResult())) {
								count = Integer.parseInt(hrui.getExecuteCount()
										.toString());
								totallist.addAll(hrui.getList());
								// Shows the empty-state layout when no records have been loaded at
								// all, and hides it otherwise.
								if (totallist.size() == 0) {
									communityrepairsolved_kong
											.setVisibility(View.VISIBLE);
								} else {
									communityrepairsolved_kong
											.setVisibility(View.GONE);
								}

								// The adapter is set only for the first page; later pages only
								// notify, so the list keeps its scroll position instead of jumping
								// back to the top.
								if (page == 1) {
									listView.setAdapter(crsAdapter);
								}
								// Advanced only on success; after an error or failure, page stays
								// the same and the next scroll retries that page.
								page++;
								crsAdapter.notifyDataSetChanged();
								communityrepairsolved_listview
										.onRefreshComplete();
							} else {
								stopProgressDialog();
								ToastManager.getInstance(mActivity).showToast(
										hrui.getExecuteMsg(), Toast.LENGTH_LONG);
								communityrepairsolved_listview.onRefreshComplete();
							}

						} else {
							stopProgressDialog();
							ToastManager.getInstance(mActivity).showToast(
									"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
							communityrepairsolved_listview.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Every failure path also calls onRefreshComplete, so the pull-to-refresh
						// header does not stay in its refreshing state.
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						StaticStateUtils.connectionTimeout(mActivity);
						communityrepairsolved_listview.onRefreshComplete();
					}
				});
	}

	/**
	 * 加载
	 * 
	 * @param msg
	 */
	private void startProgressDialog(String msg) {
		// The dialog is created only when none exists, and the message is set only then.
		// stopProgressDialog clears the field, so each request after a stop gets a new dialog with
		// its own message.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mActivity);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/**
	 * 取消加载
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	private String[] tv1 = new String[] { "路飞", "娜美" };
	private String[] tv2 = new String[] { "电脑蓝屏了", "水管爆了" };
	private String[] tv3 = new String[] { "处理中", "已提交" };

	/**
	 * Builds one map per index from three parallel arrays, keyed "tv1", "tv2" and "tv3"; the loop
	 * runs over tv1's length, so tv2 and tv3 need at least as many entries.
	 */
	public List<Map<String, Object>> getDateSource() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0, length = tv1.length; i < length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tv1", tv1[i]);
			map.put("tv2", tv2[i]);
			map.put("tv3", tv3[i]);
			list.add(map);
		}
		return list;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

}
