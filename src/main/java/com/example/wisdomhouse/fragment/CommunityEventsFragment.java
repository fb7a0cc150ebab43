/*
 * Shows community events as a pull-to-refresh paged list. onActivityCreated reads the user id and
 * token when logged in and requests page one when a community is stored. It then wires a pull-down
 * handler that restarts from page one, and a scroll listener that requests the next page when the
 * list rests at its end. getCommunityEvents sends the request; its handler appends rows to
 * totallist, attaches the adapter on page one, raises pageIndex and ends the pull-down header. An
 * empty-view is shown or hidden by the size of each returned page.
 */
package com.example.wisdomhouse.fragment;

import android.annotation.SuppressLint;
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
import com.example.wisdomhouse.adapter.CommunityEventsAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommunityEventsInfo;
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
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * The activity comes in through the constructor or onAttach instead of getActivity(), and the lint check on a
 * non-default constructor is suppressed for that.
 */
@SuppressLint("ValidFragment")
public class CommunityEventsFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "CommunityEventsFragment";

	private PullToRefreshListView communityevents_lv;

	/**
	 * Public and static, so this event type filter is shared by every instance and is sent with
	 * each request.
	 */
	public static String type = "0";

	List<Map<String, Object>> totallist = new ArrayList<Map<String, Object>>();
	/**
	 * Three rows per page. pageIndex is the next page to ask for, and count is the total reported
	 * by the server.
	 */
	private int pageIndex = 1, pageSize = 3, count;
	private String UserID, communityID, token;

	// adapter
	private CommunityEventsAdapter ceAdapter;

	/**
	 * True when the last row is visible; set in onScroll and read when scrolling stops.
	 */
	private boolean is_divpage;
	private LinearLayout communityevents_kong;
	private ListView listView;

	// dialog
	private CustomProgressDialog cProgressDialog;
	private Activity mActivity;

	public CommunityEventsFragment() {
	}

	public CommunityEventsFragment(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with no parent, so it is not attached here; the fragment manager adds the
		// returned view.
		View view = inflater
				.inflate(R.layout.fragment_communityevents, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView uses getView(), which holds the view only after onCreateView has returned, so
		// it is called here.
		initView();

		if (StaticStateUtils.whetherLogin()) {
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login");
			UserID = login_map.get("id").toString();
			token = login_map.get("token").toString();
		}
		// Without a stored community no first request is sent. UserID and token stay null when not
		// logged in.
		if (StaticStateUtils.whetherCommunity()) {
			Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("community");
			communityID = community_map.get("community_id").toString();
			pageIndex = 1;// 查询初始化页数
			totallist.clear();
			getCommunityEvents(UserID, communityID, type, pageIndex + "",
					pageSize + "", token);
		}
		dropDownWords();
		// listView and ceAdapter are assigned after the first request is sent. onSuccess uses
		// both, setting ceAdapter on listView when pageIndex is 1.
		listView = communityevents_lv.getRefreshableView();
		registerForContextMenu(listView);
		communityevents_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					// 刷新
					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						dropDownTime(refreshView);
						// Notifying the old adapter after the clear empties the visible rows at
						// once. The new adapter built over the same totallist is attached by
						// onSuccess because pageIndex is back to 1.
						totallist.clear();
						ceAdapter.notifyDataSetChanged();
						pageIndex = 1;
						ceAdapter = new CommunityEventsAdapter(
								totallist, mActivity);
						getCommunityEvents(UserID, communityID, type, pageIndex + "",
								pageSize + "", token);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					}

				});
		// 监听滚动条
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 是否为最后一页
				if (is_divpage) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// Example with pageSize 3 and count 7: pages of 3, 3 and 1 rows make
						// totallist 7, after which reaching the end only shows the toast.
						if (totallist.size() == count) {
							ToastManager.getInstance(mActivity)
									.showToast("已经是全部记录了", 1);
						} else {
							getCommunityEvents(UserID, communityID, type, pageIndex
									+ "", pageSize + "", token);
						}

					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				is_divpage = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});
		ceAdapter = new CommunityEventsAdapter(totallist, mActivity);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Uses getView(), so it works only after onCreateView has returned.
	 */
	public void initView() {
		communityevents_lv = (PullToRefreshListView) getView().findViewById(
				R.id.communityevents_lv);
		communityevents_kong = (LinearLayout) getView().findViewById(
				R.id.communityevents_kong);
	}

	/**
	 * 下拉刷新文字提示
	 */
	private void dropDownWords() {
		// 刷新的文字提示
		ILoadingLayout iLayout = communityevents_lv.getLoadingLayoutProxy(true,
				false);
		// These labels apply to the start (pull-down) header only, as selected by
		// getLoadingLayoutProxy(true, false).
		iLayout.setPullLabel("下拉刷新");
		iLayout.setRefreshingLabel("正在更新.....");
		iLayout.setReleaseLabel("释放立即更新");
	}

	// 刷新提示
	private void dropDownTime(PullToRefreshBase refreshView) {

		// Date and time, abbreviated, shown as the last-updated text on the start header.
		String label = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
				label);
	}

	public void getCommunityEvents(String UserID, String community,
			String type, String _pageIndex, String pageSize, String token) {
		startProgressDialog("加载中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "GetEventList");
		params.put("UserID", UserID);
		// The community id is sent under the key "community", and type is the static filter field.
		params.put("community", community);
		params.put("type", type);
		params.put("pageIndex", _pageIndex);
		params.put("pageSize", pageSize);
		params.put("token", token);
		HttpUtil.get(HttpAddress.GETEVENTLIST_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess----->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							CommunityEventsInfo info = ParsingJsonUtil.getCommunityEventsInfo(jsonString);
							if ("1".equals(info.getExecuteResult())) {
								count = Integer.parseInt(info.getExecuteCount()
										.toString());
								totallist.addAll(info.getList());
								// The empty view follows only the size of this page, so an empty
								// later page also shows it over the rows already loaded.
								if (info.getList().size() == 0) {
									communityevents_kong.setVisibility(View.VISIBLE);
								} else {
									communityevents_kong.setVisibility(View.GONE);
								}
								// Page 1 covers the first load and each pull-down, both of which
								// reset pageIndex; later pages only notify the attached adapter.
								if (pageIndex == 1) {
									// 第一次运行适配器
									listView.setAdapter(ceAdapter);
								}
								// pageIndex rises after every successful result "1", even one with
								// no rows.
								pageIndex++;
								ceAdapter.notifyDataSetChanged();
								// Ends the pull-down header. The other results end it in their
								// own branches.
								communityevents_lv.onRefreshComplete();
							} else if ("2".equals(info.getExecuteResult())) {
								communityevents_lv.onRefreshComplete();
								StaticStateUtils.errorToken(mActivity);
							} else {
								communityevents_lv.onRefreshComplete();
								ToastManager.getInstance(mActivity).showToast(
										info.getExecuteMsg(), 1);
							}
						} else {
							communityevents_lv.onRefreshComplete();
							ToastManager.getInstance(mActivity).showToast(
									"服务器异常，请稍后在试！", 1);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// Failure closes the dialog, shows a message and completes the
						// pull-down header.
						stopProgressDialog();
						communityevents_lv.onRefreshComplete();
						ToastManager.getInstance(mActivity).showToast(
								"网络异常，请稍后再试！", 1);
					}
				});
	}

	private void startProgressDialog(String msg) {
		// Creates the dialog only when none exists, so its message is set once. stopProgressDialog
		// clears the field so the next call makes a new one.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mActivity);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		// Nulling the field makes repeated calls harmless.
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

}
