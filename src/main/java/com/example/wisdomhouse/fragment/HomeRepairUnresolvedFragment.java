/*
 * Shows the user's unresolved home-repair requests, fetched with repairStatus "0", as a list that
 * grows page by page and reloads on pull-down. After the views are found, the first page is
 * requested, and a scroll listener asks for further pages when the user stops at the bottom. The
 * pull-down listener empties totallist, resets page to 1 and requests again. The response handler
 * appends rows, records the server total in count, binds the adapter on the first page and then
 * increments page. A single progress-dialog field is shown while each request runs and released
 * when it ends.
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

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.HomeRepairUnresolvedAdapter;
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

public class HomeRepairUnresolvedFragment extends Fragment {

	// 日志输出标志
	private static final String TAG = "HomeRepairUnresolvedFragment";
	/**
	 * Activity obtained in onCreate; every toast, dialog, adapter and date label below uses it as
	 * context.
	 */
	private Activity mActivity;
	// 进度对话框
	private CustomProgressDialog cProgressDialog;
	private String UserID;
	private String defaultcommunity_id;
	private ListView listView;
	/**
	 * Placeholder layout toggled after each successful response: visible when no rows have
	 * accumulated, gone otherwise.
	 */
	private LinearLayout homerepairunresolved_kong;
	List<Map<String, Object>> list;
	/**
	 * Displays totallist directly; the handler and the pull-down listener change that list and
	 * then notify this adapter.
	 */
	private HomeRepairUnresolvedAdapter hrusAdapter;
	// 3. 初始页
	private int page = 1;
	// 4. 每页的条目数
	private int eachpage = 10;
	// 5. 用于保存所有数据的集合
	List<Map<String, Object>> totallist = new ArrayList<Map<String, Object>>();
	// 7. 记录总条数
	private int count;
	// 8. 判断是否分页的临界值
	private boolean is_divpage;
	// PullToRefreshListView
	private PullToRefreshListView homerepairunresolved_listview;

	/**
	 * Parallel arrays combined by index in getDateSource; rows are counted by tv1, so the other
	 * two must not be shorter.
	 */
	private String[] tv1 = new String[] { "路飞", "娜美" };
	private String[] tv2 = new String[] { "电脑蓝屏了", "水管爆了" };
	private String[] tv3 = new String[] { "处理中", "已提交" };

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
		return inflater.inflate(R.layout.fragment_homerepairunresolved,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must come before any use of the list view; getView() is non-null here because
		// onCreateView has already returned the layout.
		initView();
		// Reads the "id" entry of the stored "login" map, which every request then sends as
		// UserID.
		UserID = StaticStateUtils.sPreferenceUtils
				.getSharePreference("login").get("id").toString();
		defaultcommunity_id = StaticStateUtils.sPreferenceUtils
				.getSharePreference("community").get("defaultcommunity_id")
				.toString();
		// 执行加载首页的函数
		getHomeRepairUnresolved(UserID, page + "", eachpage + "", "0",
				"1", "");
		// 下拉刷新的文字
		dropDownWords();
		homerepairunresolved_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						// 弹出下拉刷新的时间
						dropDownTime(refreshView);
						// 下拉刷新，需要将以前加载的数据全部清空后，再去重新加载
						totallist.clear();
						// Clearing and notifying the current adapter blanks the screen
						// immediately. The replacement adapter is attached when the page-1
						// response arrives.
						hrusAdapter.notifyDataSetChanged();
						hrusAdapter = new HomeRepairUnresolvedAdapter(
								totallist, mActivity);
						// Resetting page makes the next request fetch index 1 and makes the
						// handler call setAdapter again.
						page = 1;

						getHomeRepairUnresolved(UserID, page + "", eachpage
								+ "", "0", "1", "");
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					}
				});
		listView = homerepairunresolved_listview.getRefreshableView();
		registerForContextMenu(listView);
		// 5、为listview绑定滚动事件监听
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// firstVisibleItem=第一个可见条目的索引号
			// visibleitemCount=可见条目数
			// totalItemCount=条目总数
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Set while the last row is on screen, e.g. firstVisibleItem 10 + visibleItemCount
				// 4 == totalItemCount 14.
				is_divpage = (firstVisibleItem + visibleItemCount) == totalItemCount ? true
						: false;
			}

			// 当然，当listview处于什么状态的时候，需要判断一下才行
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Acts once scrolling settles at the bottom. With count 14 and 10 rows per page,
				// after two loads totallist holds 14 and page is 3, so only the toast appears.
				if (is_divpage
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 在向集合中添加数据前先判断一下两个值是否是相等的，如果能够都等那么就告诉用户，“已经是全部记录了”，否则继续向后查询
					if (totallist.size() == count) {
						ToastManager.getInstance(mActivity).showToast(
								"已经是全部记录了", 1);
					} else
						getHomeRepairUnresolved(UserID, page + "", eachpage
								+ "", "0", "1", "");
				}
			}
		});
		// Assigned after the first request is sent. Its response is delivered on the main thread
		// only after this method returns, so hrusAdapter is set by then.
		hrusAdapter = new HomeRepairUnresolvedAdapter(totallist,
				mActivity);

	}

	public void initView() {
		homerepairunresolved_listview = (PullToRefreshListView) getView()
				.findViewById(R.id.homerepairunresolved_listview);
		homerepairunresolved_kong = (LinearLayout) getView().findViewById(
				R.id.homerepairunresolved_kong);
	}

	// 下拉刷新的文字
	private void dropDownWords() {
		// Only the start (header) layout gets labels, the one shown while pulling down.
		ILoadingLayout iLayout = homerepairunresolved_listview
				.getLoadingLayoutProxy(true, false);
		iLayout.setPullLabel("下拉刷新");
		iLayout.setRefreshingLabel("正在更新.....");
		iLayout.setReleaseLabel("释放立即更新");
	}

	// 下拉刷新的时间
	private void dropDownTime(PullToRefreshBase refreshView) {
		// The label holds this refresh's date and time in abbreviated form and is shown as the
		// header's last-updated text.
		String label = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	public void getHomeRepairUnresolved(String UserID, String pageIndex,
			String pageSize, String repairStatus, String type, String community) {

		startProgressDialog("加载中...");
		new HttpUtil();
		// Query sent for each page: action "repairlist", pageIndex and pageSize as strings, and
		// repairStatus "0" for unresolved requests.
		RequestParams params = new RequestParams();
		params.put("action", "repairlist");
		params.put("UserID", UserID);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("repairStatus", repairStatus);
		params.put("type", type);
		params.put("community", community);
		HttpUtil.get(HttpAddress.REPAIRLIST_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

						// 停止加载数据
						stopProgressDialog();
						// An empty or blank body skips parsing and shows the server-error toast.
						String string = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess--repairlist--->" + string);
						if (!StringUtil.isBlank(string)) {
							HomeRepairUnresolvedInfo hrusInfo = ParsingJsonUtil
									.getHomeRepairUnresolvedInfo(string);
							// Success requires ExecuteResult "1"; any other value shows ExecuteMsg
							// and leaves totallist and page unchanged.
							if ("1".equals(hrusInfo.getExecuteResult())) {
								// Total number of matching records on the server; it must be a
								// decimal integer and bounds the scroll check.
								count = Integer.parseInt(hrusInfo
										.getExecuteCount().toString());
								// 数据加入总集合中
								totallist.addAll(hrusInfo.getList());
								if (totallist.size() == 0) {
									homerepairunresolved_kong
											.setVisibility(View.VISIBLE);
								} else {
									homerepairunresolved_kong
											.setVisibility(View.GONE);
								}
								// On page 1 the list view is bound, which on the first load and
								// after each pull-down attaches hrusAdapter.
								if (page == 1) {
									listView.setAdapter(hrusAdapter);
								}
								// Incremented only after rows are appended; e.g. after page 1
								// succeeds the next bottom-scroll asks for page 2.
								page++;
								// 刷新adapter
								hrusAdapter.notifyDataSetChanged();
								// 取消下拉操作
								homerepairunresolved_listview.onRefreshComplete();
							} else {
								// The dialog is already gone by this point, so this call sees a
								// null field and returns.
								stopProgressDialog();
								ToastManager.getInstance(mActivity).showToast(
										hrusInfo.getExecuteMsg(), 1);
								// Each branch ends the refresh so the pull-down header does not
								// stay in its refreshing state.
								homerepairunresolved_listview.onRefreshComplete();
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(mActivity).showToast(
									"服务器异常，请稍后在试！", 1);
							homerepairunresolved_listview.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						// 停止加载数据
						stopProgressDialog();
						// arg0 holds the HTTP status code; timeout handling follows, then the
						// refresh is ended.
						Log.i(TAG, "onFailure----->" + arg0);
						// 判断连接是否超时
						StaticStateUtils.connectionTimeout(mActivity);
						homerepairunresolved_listview.onRefreshComplete();
					}
				});

	}

	/**
	 * 弹出加载数据的progress
	 */
	private void startProgressDialog(String progressmessage) {
		// Message is set only when a new dialog is created. Because stopProgressDialog drops the
		// field, every request creates its own dialog.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mActivity);
			cProgressDialog.setMessage(progressmessage);
		}
		cProgressDialog.show();
	}

	/**
	 * 加载数据完成，取消progress
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			// A null field lets later stop calls do nothing and makes the next start create a new
			// dialog.
			cProgressDialog = null;
		}
	}

	public List<Map<String, Object>> getDateSource() {
		// Builds a fresh list holding one map per array index, under the keys "tv1", "tv2" and
		// "tv3".
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < tv1.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("tv1", tv1[i]);
			item.put("tv2", tv2[i]);
			item.put("tv3", tv3[i]);
			list.add(item);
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
