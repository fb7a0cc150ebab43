/*
 * Lists the signed-in user's records from the courier list endpoint in a pull-to-refresh list, ten
 * rows per page. onActivityCreated reads the user id, requests page 1 and installs the refresh and
 * scroll listeners. getExpressCollectionNoSign is the one path for every load. Its success handler
 * appends to totallist, stores the server total in count and increments page. A pull-down clears
 * totallist and resets page to 1, while stopping at the bottom requests the next page until
 * totallist reaches count.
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
import com.example.wisdomhouse.adapter.ExpressCollectionNoSignAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.ExpressCollectionNoSignInfo;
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
 * 未签收物品（快递）
 */
public class ExpressCollectionNoSignFragment extends Fragment {
	
	private static final String TAG = "ExpressCollectionNoSignFragment";

	private Activity mActivity;
	// 存储为自己项目定义的进度条
	private CustomProgressDialog cProgressDialog;
	//用户id和默认小区id
	private String UserID;
	private String defaultcommunity_id;
	private PullToRefreshListView expresscollectionnosign_listview;
	private LinearLayout expresscollectionnosign_kong;
	private ListView listView;
	/**
	 * Server-reported total number of records; the scroll listener compares it with
	 * totallist.size() to tell whether more pages remain.
	 */
	private int count;
	/**
	 * Set by onScroll whenever the last row is visible; read when scrolling stops.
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
	private ExpressCollectionNoSignAdapter ecnosignAdapter;

	/**
	 * Sample names read by getDateSource, one row per entry.
	 */
	private String[] tv = { "韵达快递","圆通快递"};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity, reused as the Context for the adapter, progress dialog and toasts.
		mActivity=getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_expresscollectionnosign,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after the layout exists, since initView reaches widgets through getView().
		super.onActivityCreated(savedInstanceState);
		//初始化View
		initView();
		//从共享首选项中取用户id
		UserID=StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("id").toString();
		//调用默认小区id
		defaultcommunity_id=StaticStateUtils.sPreferenceUtils.getSharePreference("community").get("defaultcommunity_id").toString();
		//请求未签收快递信息
		getExpressCollectionNoSign(UserID, "0", page + "", eachpage + "","");
		//刷新列表出现文字
		dropDownWords();
		//刷新上下拉
		expresscollectionnosign_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					//下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						//时间
						dropDownTime(refreshView);
						//清除全部已加载数据，防重
						totallist.clear();
						// totallist is emptied and the current adapter notified before a new
						// adapter is built; the new one is attached by setAdapter when the page-1
						// response succeeds.
						ecnosignAdapter.notifyDataSetChanged();
						ecnosignAdapter =new ExpressCollectionNoSignAdapter(
								totallist, mActivity);
					    //从第一页开始加载数据
						page=1;
						// With page reset to 1, the response is treated as a first page and rows
						// are counted from zero again.
						getExpressCollectionNoSign(UserID, "0", page + "", eachpage + "","");
					}

					//上拉刷新
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

				});
		//获取listview
		listView = expresscollectionnosign_listview.getRefreshableView();
		registerForContextMenu(listView);
		//滑动监听事件
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑动到底部时，判断是否加载更多
				if (is_divpage == true) {

					// Example with 10 per page and count 12: page 1 gives 10 rows and page 2 gives
					// 12. The next idle stop at the bottom finds size equal to count and only
					// shows the toast.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// 如果全部数据集和获取的数据集相等，不能再加载了
						if (totallist.size() == count) {
							ToastManager.getInstance(mActivity).showToast(
									"已经是全部记录了", 1);
						}

						else {
							// page was advanced by the last successful load, so this asks for the
							// next unloaded page.
							getExpressCollectionNoSign(UserID, "0", page + "",
									eachpage + "","");
						}

					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Both the first visible index plus the visible count reaching the total item
				// count mean the list end is on screen.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					is_divpage = true;
				} else {
					is_divpage = false;
				}
			}
		});


		// The adapter holds a reference to totallist, so appended rows appear after
		// notifyDataSetChanged.
		ecnosignAdapter = new ExpressCollectionNoSignAdapter(totallist, mActivity);
	}

	// =========================初始化View方法============================//
	public void initView() {
		expresscollectionnosign_listview=(PullToRefreshListView) getView().findViewById(R.id.expresscollectionnosign_listview);
		// expresscollectionnosign_kong is the panel shown when a successful load leaves totallist
		// empty.
		expresscollectionnosign_kong=(LinearLayout) getView().findViewById(R.id.expresscollectionnosign_kong);
	}

	// 下拉刷新的文字出现
	private void dropDownWords() {
		// Labels for the top pull header only; the false argument leaves the bottom layout as it
		// was.
		ILoadingLayout startLabels = expresscollectionnosign_listview
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在更新.....");// 刷新时
		startLabels.setReleaseLabel("释放立即更新");// 下来达到一定距离时，显示的提示
	}

	// 刷新的当前时间
	private void dropDownTime(PullToRefreshBase<ListView> refreshView) {
		// Records the time of this pull-down in the header's last-updated line.
		String label = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// 显示最后更新的时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}
	
	
	
	/**
	 * 请求快递信息
	 */

	public void getExpressCollectionNoSign(String UserID, String status,
			String pageIndex, String pageSize,String community) {
		// 请求时加进度条
		startProgressDialog("加载中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		// action "list" with user id, paging, status and community are sent as GET parameters to
		// the courier list address.
		params.put("action", "list");
		params.put("UserID", UserID);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("status", status);
		params.put("community", community);
		HttpUtil.get(HttpAddress.COURIERLIST_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// 请求成功停止进度条
						stopProgressDialog();
						// If the view was destroyed before the response arrived, the handler stops
						// after dismissing the dialog and touches no widgets.
						if (getView() == null) {
							return;
						}
						// The raw bytes are turned into a string and logged; a blank result goes
						// to the server-error branch below.
						String jsonString = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess----->" + jsonString);
						// 返回的不是空字符串
						if (!StringUtil.isBlank(jsonString)) {
							// 获得返回的实体类
							ExpressCollectionNoSignInfo ecnosignInfo = ParsingJsonUtil
									.getExpressCollectionNoSignInfo(jsonString);
							// 成功的返回
							if ("1".equals(ecnosignInfo.getExecuteResult())) {
								// 记录总条数
								count = Integer.parseInt(ecnosignInfo
										.getExecuteCount().toString());
								// 加入返回的list集合
								totallist.addAll(ecnosignInfo.getList());
								// 如果总条数为0，显示空界面提示
								if (totallist.size() == 0) {
									expresscollectionnosign_kong
											.setVisibility(View.VISIBLE);
								} else {
									expresscollectionnosign_kong
											.setVisibility(View.GONE);
								}
								// 第一页时设置适配器
								if ((page) == 1) {
									// Only the page-1 response attaches the adapter; this covers
									// both the first load and the fresh adapter made by a
									// pull-down.
									listView.setAdapter(ecnosignAdapter);
								}
								// 成功则加页码
								page++;
								ecnosignAdapter.notifyDataSetChanged();
								// Ends the header's refreshing state once the rows are in place.
								expresscollectionnosign_listview
										.onRefreshComplete();
							} else {
								//失败提示
								stopProgressDialog();
								// A result other than "1" shows the message returned by the
								// server.
								ToastManager.getInstance(mActivity).showToast(
										ecnosignInfo.getExecuteMsg(), 1);
								expresscollectionnosign_listview
										.onRefreshComplete();
							}

						}
						// 返回为空
						else {
							//失败提示
							stopProgressDialog();
							ToastManager.getInstance(mActivity).showToast(
									"服务器异常，请稍后在试！", 1);
							expresscollectionnosign_listview
									.onRefreshComplete();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						stopProgressDialog();
						// A failed load leaves page unchanged, so the same page is requested again
						// on the next bottom stop.
						if (getView() == null) {
							return;
						}
						Log.i(TAG, "onFailure----->" + arg0);
						// 连接超时提醒
						StaticStateUtils.connectionTimeout(mActivity);
						expresscollectionnosign_listview.onRefreshComplete();
					}
				});
	}

	// =========================进度条方法=============================== //
	private void startProgressDialog(String msg) {
		// Reuses an existing dialog; the message is set only when a new dialog is created.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mActivity);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/**
	 * Nulling the field after dismiss means the next startProgressDialog creates a new dialog.
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	/**
	 * Wraps each sample name in a map under key "tv", one map per array entry.
	 */
	public List<Map<String, Object>> getDateSource() {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0, length = tv.length; i < length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tv", tv[i]);
			list.add(map);
		}
		return list;

	}

//=====================生命周期相关方法=========================//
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
		// Dismisses a dialog left open by a request that has not answered yet, before the view is
		// destroyed.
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
