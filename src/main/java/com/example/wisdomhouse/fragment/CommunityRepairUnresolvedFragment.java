/*
 * Shows the current user's repair requests in a pull-to-refresh list, loaded page by page from the
 * repairlist action. onActivityCreated reads the user id from preferences and fires the first
 * request. It then wires a pull-down listener that clears the data and restarts at page 1, and a
 * scroll listener that asks for the next page when the list end settles. getHomeRepairUnresolved
 * appends each page's rows to totallist, the list the adapter shows, and moves page forward only
 * after a successful response. One progress dialog is shown per request and dismissed in each
 * response path.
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.CommunityRepairUnresolvedAdapter;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CommunityRepairUnresolvedFragment extends Fragment {
	
	private static final String TAG = "CommunityRepairUnresolvedFragment";
	
	// 首页报修未处理布局
	private PullToRefreshListView communityrepairunresolved_listview; // 下拉刷新数据ListView
	/**
	 * Shown instead of the list when a successful response leaves totallist empty, hidden
	 * otherwise.
	 */
	private LinearLayout communityrepairunresolved_kong;
	private Activity mActivity;
	private ListView listView;             //填充数据的listview
	private CommunityRepairUnresolvedAdapter crusAdapter;
	/**
	 * Next page to request: starts at 1, is reset to 1 by pull-down and is incremented only after
	 * a successful response, so a failed page is asked for again on the next scroll to the end.
	 */
	private int page = 1;                  // 页码
	private int eachpage = 10;             // 每页显示条数
	private String UserID;                 // 用户id
	private String defaultcommunity_id;    // 默认社区的id
	/**
	 * Updated on every scroll event to whether the last row is visible, then read when scrolling
	 * stops to decide on loading more.
	 */
	private boolean is_divpage;            // 是否滑到最后一条数据
	/**
	 * Total row count reported by the server; once totallist.size() equals it, no further page is
	 * requested.
	 */
	private int count;                     // 总条数（全部数据）
	private CustomProgressDialog cProgressDialog;

	 List<Map<String, Object>> list;
	 /**
	  * Backs the adapter: pages are appended in order, and pull-down clears it in place so the
	  * same list object stays shared with the adapter.
	  */
	 List<Map<String, Object>> totallist = new ArrayList<Map<String, Object>>(); // 全部数据

	/**
	 * Parallel arrays read only by getDateSource, index by index.
	 */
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
		View view = inflater.inflate(R.layout.fragment_communityrepairunresolved, container, false);
		return view; 
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		
		UserID = StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("id").toString();
		defaultcommunity_id = StaticStateUtils.sPreferenceUtils.getSharePreference("community").get("defaultcommunity_id").toString();
		// Loads page 1 before the listeners and adapter below are set up; the response is handled
		// in the callback, where page 1 attaches crusAdapter.
		getHomeRepairUnresolved(UserID , page+"" , eachpage+"" , "0" , "0" , "");
		
		dropDownWords(); // 下拉刷新字
		communityrepairunresolved_listview. setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				dropDownTime(refreshView);
				// Clearing in place and notifying first empties the rows still on screen; the
				// fresh adapter below wraps the same list and is attached by the success handler
				// because page is reset to 1.
				totallist.clear(); // 清除总数据表
				crusAdapter.notifyDataSetChanged();
				crusAdapter = new CommunityRepairUnresolvedAdapter(totallist, mActivity);
				page = 1;          // 页码
				getHomeRepairUnresolved(UserID , page+"" , eachpage+"" , "0" , "0" , "");
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 上拉刷新
			}

		});

		listView = communityrepairunresolved_listview.getRefreshableView();
		
		registerForContextMenu(listView);
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,  int scrollState) {
				// Loads more only when scrolling comes to rest with the last row visible. Example:
				// count 23 with pages of 10 gives 10 then 20 rows with page at 3; reaching the end
				// loads page 3 for 23 rows, and the next time the end is reached the size equals
				// count and only the toast appears.
				if (is_divpage && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

					if (totallist.size() == count) {
						ToastManager.getInstance(mActivity).showToast("已经是全部记录了", Toast.LENGTH_LONG);
					} else {
						getHomeRepairUnresolved(UserID , page+"" , eachpage+"" , "0" , "0" , "");
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the visible window reaches the final item, e.g. first 12 plus 8
				// visible equals 20 total.
				is_divpage = (firstVisibleItem + visibleItemCount) == totalItemCount;
			}

		});
		
		// Created after the first request is sent; it is not attached here but by the success
		// handler while page is 1.
		crusAdapter = new CommunityRepairUnresolvedAdapter(totallist, mActivity);
	}

	public void initView() {
		communityrepairunresolved_listview = ((PullToRefreshListView) getView().findViewById(R.id.communityrepairunresolved_listview));
		communityrepairunresolved_kong = ((LinearLayout) getView().findViewById(R.id.communityrepairunresolved_kong));
	}
	
	/** 下拉刷新 上下拉文字 **/
	private void dropDownWords() {
		// 下拉刷新
		ILoadingLayout iLayout = communityrepairunresolved_listview.getLoadingLayoutProxy(true, false);
		// Only the header labels are set, since the proxy is requested for the pull-down end only.
		iLayout.setPullLabel("下拉刷新");
		iLayout.setRefreshingLabel("正在更新.....");
		iLayout.setReleaseLabel("释放立即更新");
	}

	/** 下拉刷新 更新时间 **/
	private void dropDownTime(PullToRefreshBase refreshView) {
		// Stamps the header with the current date and time, abbreviated, each time a pull-down
		// starts.
		String label = DateUtils.formatDateTime(mActivity,System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}
	
	
	/**
	 * 这是网络加载首页报修未处理的方法。
	 * @param UserID
	 * @param pageIndex
	 * @param pageSize
	 * @param repairStatus
	 * @param type
	 * @param community
	 */
	public void getHomeRepairUnresolved(String UserID , String pageIndex , String pageSize , String repairStatus , String type , String community) {
		startProgressDialog("加载中...");
		// The instance is discarded; the request is sent through the static HttpUtil.get.
		new HttpUtil();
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
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Dismissed first so every outcome below ends with no dialog; the later
						// stopProgressDialog calls find the field null and do nothing.
						stopProgressDialog();
						String str = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess--repairlist--->" + str);
						if (!StringUtil.isBlank(str)) {
							HomeRepairUnresolvedInfo info = ParsingJsonUtil.getHomeRepairUnresolvedInfo(str);
							// Only an execute result of "1" counts as success; anything else shows
							// the server's message and keeps the rows already loaded.
							if ("1".equals(info.getExecuteResult())) {
								// A non-numeric count makes parseInt throw NumberFormatException
								// before any rows are added.
								count = Integer.parseInt(info.getExecuteCount().toString());
								totallist.addAll(info.getList());
								
										if(totallist.size() == 0){
											communityrepairunresolved_kong.setVisibility(View.VISIBLE);
										} else {
											communityrepairunresolved_kong.setVisibility(View.GONE);
										}
										
										// The adapter is attached once per load cycle, on the
										// first page; later pages only notify it of the appended
										// rows.
										if (page==1) {
											listView.setAdapter(crusAdapter);
										} 
										page = page + 1;
										crusAdapter.notifyDataSetChanged();
										// Every path ends the header's refreshing state, whether
										// the load came from a pull or from the initial call or
										// scrolling.
										communityrepairunresolved_listview.onRefreshComplete();
									
							} else {
								stopProgressDialog();
								ToastManager.getInstance(mActivity).showToast(info.getExecuteMsg(), Toast.LENGTH_LONG);
								communityrepairunresolved_listview.onRefreshComplete();
							}
						}else {
							stopProgressDialog();
							ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
							communityrepairunresolved_listview.onRefreshComplete();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						StaticStateUtils.connectionTimeout(mActivity);
						communityrepairunresolved_listview.onRefreshComplete();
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
     * sets the count, here 2, so the other arrays must be at least as long.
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
