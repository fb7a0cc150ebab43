/*
 * Shows a paged list of parcels with status "1" (collected) fetched from the courier list
 * endpoint, adding each page to totallist, the list that backs the adapter. onActivityCreated
 * reads the user id from shared preferences, requests page 1, and sets up pull-down refresh and a
 * scroll listener that loads the next page at the bottom. Each successful response adds that
 * page's rows, attaches the adapter when page is 1, advances page and switches the empty-state
 * layout on or off. The page counter, count and totallist are shared by the refresh handler, the
 * scroll listener and the response handler, so each request uses whatever page value the last
 * response left.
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
import com.example.wisdomhouse.adapter.ExpressCollectionSignAdapter;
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
 * 快递代收已领取
 * 
 * 0--->待领 
 * 1--->已领
 * 
 * */
public class ExpressCollectionSignFragment extends Fragment {
	private static final String TAG = "ExpressCollectionSignFragment";
	private PullToRefreshListView expresscollectionsign_listview;
	private ExpressCollectionSignAdapter ecsignAdapter;
	/**
	 * 1-based page index sent as pageIndex. It advances after each successful response and goes
	 * back to 1 on pull-down.
	 */
	private int page = 1;
	private int eachpage = 10;
	private String UserID,defaultcommunity_id;
	private Activity mActivity;
	private LinearLayout expresscollectionsign_kong;
	private CustomProgressDialog cProgressDialog;
	/**
	 * Total record count from the server's ExecuteCount. Once totallist.size() equals it, reaching
	 * the bottom shows a toast instead of sending another request.
	 */
	private int count;
	List<Map<String, Object>> list;
	/**
	 * Set by onScroll when the last row is visible and read by onScrollStateChanged to decide
	 * whether to page.
	 */
	private boolean is_divpage;
	/**
	 * Holds the rows of every page loaded so far. The same instance is handed to the adapter, so
	 * addAll followed by notifyDataSetChanged shows new rows without building a new adapter.
	 */
	List<Map<String, Object>> totallist=new ArrayList<Map<String, Object>>();
	private ListView listView;
	private String[] tv = new String[] {"韵达快递","圆通快递" };

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取activity实例
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_expresscollectionsign,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 获取控件
		initView();
		// Both preference maps must hold these keys. A missing key gives null, and calling
		// toString on it throws NullPointerException.
		UserID=StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("id").toString();
		defaultcommunity_id=StaticStateUtils.sPreferenceUtils.getSharePreference("community").get("defaultcommunity_id").toString();
		// First load: status "1", page 1, 10 rows per page, empty community.
		getExpressCollectionSign(UserID, "1", page+"", eachpage+"","");
		dropDownWords();
		expresscollectionsign_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
							dropDownTime(refreshView);
							// The list is emptied before page is reset so the new page-1 rows do
							// not pile onto the old ones.
							totallist.clear();
							ecsignAdapter.notifyDataSetChanged();
							ecsignAdapter = new ExpressCollectionSignAdapter(totallist, mActivity);
							// Resetting page makes the next response take the page == 1 branch,
							// which sets the adapter on the list again.
							page=1;
							getExpressCollectionSign(UserID, "1", page+"", eachpage+"","");
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {

					}
				});
		listView=expresscollectionsign_listview.getRefreshableView();
		registerForContextMenu(listView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				  // Example: after two pages page is 3 and totallist holds 20 rows; with count 35,
				  // stopping at the bottom requests page 3.
				  if (is_divpage&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					  if(totallist.size()==count){
						  ToastManager.getInstance(mActivity).showToast("已经是全部记录了", 1);
					  }else{
						  getExpressCollectionSign(UserID, "1", page+"", eachpage+"","");
					  }
				  }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Example: first visible row 5 plus 5 visible rows equals a total of 10, so the
				// last row is on screen.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					is_divpage = true;
				} else {
					is_divpage = false;
				}
			}
		});
		// The adapter is built after the first request is sent. The response handler reads it when
		// it attaches the adapter for page 1.
		ecsignAdapter = new ExpressCollectionSignAdapter(totallist, mActivity);
	}

	// 初始化控件
	public void initView() {
		expresscollectionsign_listview=(PullToRefreshListView) getView().findViewById(R.id.expresscollectionsign_listview);
		expresscollectionsign_kong=(LinearLayout) getView().findViewById(R.id.expresscollectionsign_kong);
	}
	
	/** 下拉文字说明 */
	private void dropDownWords() {
		ILoadingLayout iLayout = expresscollectionsign_listview.getLoadingLayoutProxy(true,
				false);
		iLayout.setPullLabel("下拉刷新");
		iLayout.setRefreshingLabel("正在更新.....");
		iLayout.setReleaseLabel("释放立即更新");
	}

	/** 下拉现在时间 */
	private void dropDownTime(PullToRefreshBase refreshView) {
		long currentTime = System.currentTimeMillis();
		// The current time is formatted with an abbreviated date and time and becomes the
		// last-updated label of the pull-down header.
		String dropDownTime = DateUtils.formatDateTime(mActivity, currentTime,
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		ILoadingLayout proxy = refreshView.getLoadingLayoutProxy();
		proxy.setLastUpdatedLabel(dropDownTime);
	}

	/*
	 * 快递列表接口参数说明：action=list，UserID 用户id，pageIndex 页码，pageSize 页面大小，
	 * status 快递状态（0--->待领 1--->已领），community 小区
	 */
	public void getExpressCollectionSign(String UserID, String status,String pageIndex,String pageSize,String community) {
		// The dialog appears before every request and is dismissed on both success and failure.
		startProgressDialog("加载中...");
		/** 设置参数 */
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "list");
		params.put("UserID", UserID);
		params.put("pageIndex",pageIndex);
		params.put("pageSize", pageSize);
		params.put("status", status);
		params.put("community", community);
		/** 发送get请求 */
		HttpUtil.get(HttpAddress.COURIERLIST_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						stopProgressDialog();
						// The response can arrive after the view is destroyed. Returning here
						// keeps the handler from touching widgets that no longer exist.
						if (getView() == null) {
							return;
						}
						String jsonString = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess----->" + jsonString);
						if(StringUtil.isBlank(jsonString)){
							stopProgressDialog();
							expresscollectionsign_listview.onRefreshComplete();
							ToastManager.getInstance(mActivity).showToast(
											"服务器异常，请稍后在试！",
											1);
							return;
						}
						ExpressCollectionNoSignInfo info = ParsingJsonUtil
								.getExpressCollectionNoSignInfo(jsonString);
						if ("1".equals(info.getExecuteResult())) {
							// ExecuteCount must be a decimal integer, otherwise parseInt throws
							// NumberFormatException.
							count=Integer.parseInt(info.getExecuteCount().toString());
							totallist.addAll(info.getList());
							// The size is checked over all pages, so the empty layout shows only
							// when nothing at all has been loaded.
							if(totallist.size()==0){
								expresscollectionsign_kong.setVisibility(View.VISIBLE);
							}else{
								expresscollectionsign_kong.setVisibility(View.GONE);
							}
							// The adapter is set on the list only for the first page. Later pages
							// only append and notify.
							if(page==1){
								
								listView.setAdapter(ecsignAdapter);
							}
							// Example: page 1 succeeds, page becomes 2, and the next bottom scroll
							// asks for page 2.
							page=page+1;
							ecsignAdapter.notifyDataSetChanged();
							expresscollectionsign_listview.onRefreshComplete();
						}else {
							stopProgressDialog();
							expresscollectionsign_listview.onRefreshComplete();
							ToastManager.getInstance(mActivity).showToast(
									info.getExecuteMsg(),
									1);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						stopProgressDialog();
						if (getView() == null) {
							return;
						}
						expresscollectionsign_listview.onRefreshComplete();
						Log.i(TAG, "onFailure----->" + arg0);
						StaticStateUtils.connectionTimeout(mActivity);
					}
				});
	}

	/*弹出正在加载的dialog*/
	private void startProgressDialog(String msg) {
		// stopProgressDialog sets the field to null, so every start after a stop creates a new
		// dialog. The message is applied only when the dialog is created.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mActivity);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/*去掉正在加载的dialog*/
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	/** 动态数据源 */
	public List<Map<String, Object>> getDateSource() {
		// Builds one map per label under the key "tv", which gives two maps for the two entries in
		// tv.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int length = tv.length;
		for (int i = 0; i < length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tv", tv[i]);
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
		// The dialog is dismissed before the view goes away so it does not outlive the fragment's
		// UI.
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
