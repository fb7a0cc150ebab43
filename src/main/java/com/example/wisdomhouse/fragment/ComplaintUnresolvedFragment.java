/*
 * Shows the signed-in user's complaint records in a pull-to-refresh list, loaded one page at a
 * time from the complaints endpoint. onActivityCreated reads the user id from shared preferences,
 * requests page 1 and installs the pull-down, scroll and item-click listeners. Every load goes
 * through getComplaintUnresolved. On success it appends rows to totallist, stores the server's
 * total in count and advances page, and the scroll and refresh listeners read that shared state to
 * decide whether to load next and from which page. Tapping a row opens the detail screen with that
 * row's complaint id and status.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.ComplaintDetailsActivity;
import com.example.wisdomhouse.adapter.ComplaintUnresolvedAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.ComplaintUnresolvedInfo;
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

/**
 * 
 * 未解决投诉界面（我的投诉）
 */
public class ComplaintUnresolvedFragment extends Fragment {
	private static final String TAG = "ComplaintUnresolvedFragment";

	private Activity mActivity;
	// 存储为自己项目定义的进度条
	private CustomProgressDialog cProgressDialog;
	//用户id和默认小区id
	private String UserID;
	private String defaultcommunity_id;
	private PullToRefreshListView complaintunresolved_listview;
	private LinearLayout complaintunresolved_kong;
	private ListView listView;
	/**
	 * Total record count reported by the server, set on each successful response; paging stops
	 * once totallist holds this many rows.
	 */
	private int count;
	/**
	 * True while the last row is on screen; onScroll sets it and onScrollStateChanged reads it to
	 * trigger the next page load.
	 */
	private boolean is_divpage;	
	List<Map<String, Object>> list;
	// 定义页码
	private int page = 1;
	// 每页显示10个数据
	private int eachpage = 10;
	// 全部整合的数据
	List<Map<String, Object>> totallist = new ArrayList<Map<String, Object>>();
	//上下拉刷新列表适配器
	private ComplaintUnresolvedAdapter cusAdapter;

	/**
	 * Parallel sample arrays read by getDateSource; entry i of each array forms one row, so tv2
	 * and tv3 need at least as many entries as tv1.
	 */
	private String[] tv1 = { "路飞","娜美"};
	private String[] tv2 = { "电脑蓝屏了","水管爆了"};
	private String[] tv3 = { "处理中","已提交"};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is cached and used as the Context for the adapter, dialog, toasts and
		// intent.
		mActivity=getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_complaintunresolved,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Setup runs here because initView looks widgets up through getView(), which returns the
		// layout only after onCreateView has returned it.
		super.onActivityCreated(savedInstanceState);
		//初始化View
		initView();
		//从共享首选项中取用户id
		UserID=StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("id").toString();
		//调用默认小区id
		defaultcommunity_id=StaticStateUtils.sPreferenceUtils.getSharePreference("community").get("defaultcommunity_id").toString();
		//请求未完成投诉信息
		getComplaintUnresolved(UserID, "0", page + "", eachpage + "","");
		//刷新列表出现文字
		dropDownWords();
		//刷新上下拉
		complaintunresolved_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					//下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						//时间
						dropDownTime(refreshView);
						//清除全部已加载数据，防重
						totallist.clear();
						// The old adapter is told the list is now empty before it is replaced; the
						// replacement is attached to the ListView only when the page-1 response
						// arrives, because onSuccess calls setAdapter while page is 1.
						cusAdapter.notifyDataSetChanged();
						cusAdapter = new ComplaintUnresolvedAdapter(
								totallist, mActivity);
					    //从第一页开始加载数据
						page=1;
						// Resetting page to 1 makes the success handler reattach the adapter and
						// count pages again from the start.
						getComplaintUnresolved(UserID, "0", page + "", eachpage + "","");
					}

					//上拉刷新
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

				});
		//获取listview
		listView = complaintunresolved_listview.getRefreshableView();
		registerForContextMenu(listView);
		//滑动监听事件
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑动到底部时，判断是否加载更多
				if (is_divpage == true) {

					// A load starts only when scrolling comes to rest with the last row visible.
					// With 10 per page and a server count of 25, pages 1, 2 and 3 bring totallist
					// to 10, 20 and 25 rows. After that, a further stop at the bottom shows the
					// all-loaded toast instead of requesting page 4.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// 如果全部数据集和获取的数据集相等，不能再加载了
						if (totallist.size() == count) {
							ToastManager.getInstance(mActivity).showToast(
									"已经是全部记录了", 1);
						}

						else {
							// page already names the next unloaded page, because onSuccess
							// increments it after each successful load.
							getComplaintUnresolved(UserID, "0", page + "",
									eachpage + "","");
						}

					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, firstVisibleItem 12 plus visibleItemCount 8 equals totalItemCount
				// 20, so the bottom has been reached.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					is_divpage = true;
				} else {
					is_divpage = false;
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The clicked position minus one indexes totallist, so position 1 opens entry 0; the
			// id and status go to the detail screen as string extras.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 投诉id
				String complaints_id=(totallist.get(position-1).get("complaints_id")).toString();
				// 状态
				String status=(totallist.get(position-1).get("status")).toString();
				Intent intent = new Intent(mActivity,ComplaintDetailsActivity.class);
				intent.putExtra("status", status);
				intent.putExtra("complaints_id", complaints_id);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}

		});

		// The adapter wraps totallist itself, so rows appended by onSuccess appear after
		// notifyDataSetChanged without building a new list.
		cusAdapter = new ComplaintUnresolvedAdapter(totallist, mActivity);
	}

	// =========================初始化View方法============================//
	public void initView() {
		complaintunresolved_listview=(PullToRefreshListView) getView().findViewById(R.id.complaintunresolved_listview);
		// complaintunresolved_kong is the empty-state panel that onSuccess shows when totallist
		// has no rows.
		complaintunresolved_kong=(LinearLayout) getView().findViewById(R.id.complaintunresolved_kong);
	}

	// 下拉刷新的文字出现
	private void dropDownWords() {
		// The arguments true, false select only the pull-from-start header for these labels and
		// leave the end layout unchanged.
		ILoadingLayout startLabels = complaintunresolved_listview
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在更新.....");// 刷新时
		startLabels.setReleaseLabel("释放立即更新");// 下来达到一定距离时，显示的提示
	}

	// 刷新的当前时间
	private void dropDownTime(PullToRefreshBase<ListView> refreshView) {
		// At the start of each pull-down, the current date and time are formatted in abbreviated
		// form and set as the header's last-updated label.
		String label = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// 显示最后更新的时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * 请求投诉信息
	 */

	public void getComplaintUnresolved(String UserID, String status,
			String pageIndex, String pageSize,String community) {
		// 请求时加进度条
		startProgressDialog("加载中...");
		new HttpUtil();
		// The action name, user id, page index, page size, status and community are sent as GET
		// parameters; callers here pass status "0" and an empty community.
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
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// 请求成功停止进度条
						stopProgressDialog();
						// The dialog is dismissed first; the handler then returns if the
						// fragment's view was destroyed while the request was pending, so no
						// detached widgets are touched.
						if (getView() == null) {
							return;
						}
						// A blank body leads to the server-error toast. Otherwise the body is
						// parsed and only an execute result of "1" counts as success, where
						// Integer.parseInt on the count throws NumberFormatException if it is not
						// a decimal integer.
						String jsonString = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess----->" + jsonString);
						// 返回的不是空字符串
						if (!StringUtil.isBlank(jsonString)) {
							// 获得返回的实体类
							ComplaintUnresolvedInfo comunresInfo = ParsingJsonUtil
									.getComplaintUnresolvedInfo(jsonString);
							// 成功的返回
							if ("1".equals(comunresInfo.getExecuteResult())) {
								// 记录总条数
								count = Integer.parseInt(comunresInfo
										.getExecuteCount().toString());
								// 加入返回的list集合
								totallist.addAll(comunresInfo.getList());
								// 如果总条数为0，显示空界面提示
								if (totallist.size() == 0) {
									complaintunresolved_kong
											.setVisibility(View.VISIBLE);
								} else {
									complaintunresolved_kong
											.setVisibility(View.GONE);
								}
								// 第一页时设置适配器
								if ((page) == 1) {
									// setAdapter runs only for page 1, which also attaches the
									// fresh adapter built by a pull-down; later pages just notify
									// the existing adapter.
									listView.setAdapter(cusAdapter);
								}
								// 成功则加页码
								page++;
								cusAdapter.notifyDataSetChanged();
								// onRefreshComplete runs on every outcome so the pull-down header
								// leaves its refreshing state.
								complaintunresolved_listview
										.onRefreshComplete();
							} else {
								//失败提示
								stopProgressDialog();
								// A non-success result shows the server's own message.
								ToastManager.getInstance(mActivity).showToast(
										comunresInfo.getExecuteMsg(), 1);
								complaintunresolved_listview
										.onRefreshComplete();
							}

						}
						// 返回为空
						else {
							//失败提示
							stopProgressDialog();
							ToastManager.getInstance(mActivity).showToast(
									"服务器异常，请稍后在试！", 1);
							complaintunresolved_listview
									.onRefreshComplete();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						// On failure page and totallist stay unchanged, so the next stop at the
						// bottom retries the same page.
						stopProgressDialog();
						if (getView() == null) {
							return;
						}
						complaintunresolved_listview.onRefreshComplete();
						Log.i(TAG, "onFailure----->" + arg0);
						// 连接超时提醒
						StaticStateUtils.connectionTimeout(mActivity);
					}
				});
	}

	// =========================进度条方法=============================== //
	private void startProgressDialog(String msg) {
		// A dialog is created only when none exists, so the message is applied only at creation;
		// stopProgressDialog nulls the field so the next load builds a new one.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mActivity);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	/**
	 * Builds one map per sample entry, with keys tv1, tv2 and tv3 taken from the same index of the
	 * three arrays.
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

	// =====================生命周期相关方法=========================//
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
		// Dismisses any dialog still showing while a request is pending, before the view is torn
		// down.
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
