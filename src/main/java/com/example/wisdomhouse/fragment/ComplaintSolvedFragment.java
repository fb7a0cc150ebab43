/*
 * Lists the user's handled complaints in a pull-to-refresh list, fetched page by page from the
 * mycomplaints action with status "1". onActivityCreated reads the user id and requests page 1. It
 * also sets up pull-down refresh, end-of-list paging and a row click that opens
 * ComplaintDetailsActivity for the chosen complaint. getComplaintSolved appends each page to
 * totallist, which the adapter displays and the click handler indexes into. Response handlers
 * return early once the fragment's view is gone, and onDestroyView dismisses any dialog still
 * showing.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.ComplaintDetailsActivity;
import com.example.wisdomhouse.adapter.ComplaintSolvedAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.ComplaintSolvedInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 投诉已处理
 */
public class ComplaintSolvedFragment extends Fragment {

	private static final String TAG = "ComplaintSolvedFragment";

	private PullToRefreshListView complaintsolved_listview; // 下拉刷新数据ListView
	/**
	 * Shown instead of the list when a successful response leaves totallist empty, hidden
	 * otherwise.
	 */
	private LinearLayout complaintsolved_kong;
	private Activity mActivity;
	private ListView listView; // 填充数据的listview
	private ComplaintSolvedAdapter csAdapter;
	/**
	 * Next page to request: reset to 1 by pull-down and incremented only after a successful
	 * response, so a failed page is requested again on the next scroll to the end.
	 */
	private int page = 1; // 页码
	private int eachpage = 10; // 每页显示条数
	private String UserID; // 用户id
	private String defaultcommunity_id; // 默认社区的id
	/**
	 * Updated on every scroll event to whether the last row is visible, then read when scrolling
	 * stops.
	 */
	private boolean is_divpage; // 是否滑到最后一条数据
	/**
	 * Total reported by the server; once totallist.size() equals it, scrolling to the end only
	 * shows a toast.
	 */
	private int count; // 总条数（全部数据）
	private CustomProgressDialog cProgressDialog;

	List<Map<String, Object>> list;
	/**
	 * Shared by the adapter and the click handler: pages are appended in order, and pull-down
	 * clears it in place rather than replacing it.
	 */
	List<Map<String, Object>> totallist = new ArrayList<Map<String, Object>>(); // 全部数据

	private String[] tv1 = { "路飞", "娜美" };
	private String[] tv2 = { "电脑蓝屏了", "水管爆了" };
	private String[] tv3 = { "处理中", "已提交" };

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_complaintsolved,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();

		UserID = StaticStateUtils.sPreferenceUtils.getSharePreference(
				"login").get("id").toString();
		defaultcommunity_id = StaticStateUtils.sPreferenceUtils
				.getSharePreference("community").get("defaultcommunity_id").toString();

		// Page 1 of complaints with status "1" and an empty community; the response is handled in
		// the callback, where page 1 attaches csAdapter.
		getComplaintSolved(UserID, "1", page + "", eachpage + "", "");

		dropDownWords(); // 下拉刷新字
		complaintsolved_listview
				.setOnRefreshListener(new OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						dropDownTime(refreshView);
						// Clearing in place and notifying first empties the rows on screen; the
						// new adapter below wraps the same list and is attached by the success
						// handler because page goes back to 1.
						totallist.clear(); // 清除总数据表
						csAdapter.notifyDataSetChanged();
						csAdapter = new ComplaintSolvedAdapter(totallist,
								mActivity);
						page = 1; // 页码
						getComplaintSolved(UserID, "1", page + "", eachpage
								+ "", "");

					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// 上拉刷新
					}

				});

		listView = complaintsolved_listview.getRefreshableView();

		registerForContextMenu(listView);
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling stops with the last row visible. Example: count
				// 15 with pages of 10 gives 10 rows and page 2; reaching the end loads page 2 for
				// 15 rows, after which the size equals count and only the toast appears.
				if (is_divpage && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

					if (totallist.size() == count) {
						ToastManager.getInstance(mActivity).showToast("已经是全部记录了", Toast.LENGTH_LONG);
					} else {
						getComplaintSolved(UserID, "1", page + "", eachpage
								+ "", "");
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the visible window reaches the final item, e.g. first 5 plus 5 visible
				// equals 10 total.
				is_divpage = (firstVisibleItem + visibleItemCount) == totalItemCount;
			}

		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// position 含下拉刷新头部，需减一
				String complaints_id = totallist.get(position - 1)
						.get("complaints_id").toString();
				// A row map without a status or complaints_id entry makes toString throw
				// NullPointerException.
				String status = totallist.get(position - 1).get("status")
						.toString();
				
				Intent intent = new Intent(mActivity, ComplaintDetailsActivity.class);
				intent.putExtra("status", status);
				intent.putExtra("complaints_id", complaints_id);
				// With FLAG_ACTIVITY_CLEAR_TOP, if the details activity is already in the task,
				// the activities above it are closed rather than another copy being stacked on
				// top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}
		});

		// Created after the first request is sent; it is attached by the success handler while
		// page is 1.
		csAdapter = new ComplaintSolvedAdapter(totallist, mActivity);
	}

	public void initView() {
		complaintsolved_listview = ((PullToRefreshListView) getView()
				.findViewById(R.id.complaintsolved_listview));
		complaintsolved_kong = ((LinearLayout) getView().findViewById(
				R.id.complaintsolved_kong));
	}

	/** 下拉刷新 上下拉文字 **/
	private void dropDownWords() {
		// 下拉刷新
		ILoadingLayout iLayout = complaintsolved_listview
				.getLoadingLayoutProxy(true, false);
		// Only the header labels are set, since the proxy is requested for the pull-down end only.
		iLayout.setPullLabel("下拉刷新");
		iLayout.setRefreshingLabel("正在更新.....");
		iLayout.setReleaseLabel("释放立即更新");
	}

	/** 下拉刷新 更新时间 **/
	private void dropDownTime(PullToRefreshBase refreshView) {
		// Stamps the header with the current date and time, abbreviated, each time a pull-down
		// starts.
		String label = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * 已处理的投诉
	 * 
	 * @param UserID
	 * @param status
	 * @param pageIndex
	 * @param pageSize
	 * @param community
	 */
	public void getComplaintSolved(String UserID, String status,
			String pageIndex, String pageSize, String community) {
		startProgressDialog("加载中...");
		// The instance is discarded; the request goes through the static HttpUtil.get.
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "mycomplaints");
		params.put("UserID", UserID);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("status", status);
		params.put("community", community);

		HttpUtil.get(HttpAddress.MYCOMPLAINTS_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Dismissed before the view check so the dialog closes even when the view
						// is already destroyed.
						stopProgressDialog();
						// getView is null after onDestroyView; returning here keeps the handler
						// from touching the list and empty views of a destroyed layout.
						if (getView() == null) {
							return;
						}
						String str = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->" + str);
						if (!StringUtil.isBlank(str)) {
							ComplaintSolvedInfo info = ParsingJsonUtil
									.getComplaintSolvedInfo(str);
							// Only an execute result of "1" counts as success; anything else shows
							// the server's message and keeps the rows already loaded.
							if ("1".equals(info.getExecuteResult())) {
								// A non-numeric count makes parseInt throw NumberFormatException
								// before any rows are added.
								count = Integer.parseInt(info.getExecuteCount()
										.toString());
								totallist.addAll(info.getList());

								if (totallist.size() == 0) {
									complaintsolved_kong
											.setVisibility(View.VISIBLE);
								} else {
									complaintsolved_kong
											.setVisibility(View.GONE);
								}

								// The adapter is attached once per load cycle, on the first page;
								// later pages only notify it of the appended rows.
								if (page == 1) {
									listView.setAdapter(csAdapter);
								}
								page = page + 1;
								csAdapter.notifyDataSetChanged();
								complaintsolved_listview.onRefreshComplete();

							} else {
								stopProgressDialog();
								complaintsolved_listview.onRefreshComplete();
								ToastManager.getInstance(mActivity).showToast(
										info.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							complaintsolved_listview.onRefreshComplete();
							ToastManager.getInstance(mActivity).showToast(
									"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						// Same guard as in onSuccess: after onDestroyView nothing below runs, so
						// neither the header nor the timeout handling is touched.
						if (getView() == null) {
							return;
						}
						Log.i(TAG, "onFailure----->" + statusCode);
						complaintsolved_listview.onRefreshComplete();
						StaticStateUtils.connectionTimeout(mActivity);
					}

				});
	}

	/**
	 * 等待提示
	 * */
	private void startProgressDialog(String msg) {
		// A dialog is built only when none exists, so the message is applied only then;
		// stopProgressDialog nulls the field, so the next request builds a fresh one.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mActivity);
			cProgressDialog.setMessage(msg);
		}

		cProgressDialog.show();
	}

	/**
	 * 等待提示
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	/**
	 * Builds one map per index from tv1, tv2 and tv3 under keys of the same names; tv1's length
	 * sets the count, here 2.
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
		// Closes a dialog left open by a request still in flight; when that response arrives, its
		// stopProgressDialog finds null and its getView check stops further work.
		stopProgressDialog();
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
