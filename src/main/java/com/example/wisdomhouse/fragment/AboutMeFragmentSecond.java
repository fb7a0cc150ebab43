/*
 * Shows the signed-in user's own topics for the stored community as a paged list. When the user is
 * logged out or has no usable community, it shows a placeholder row adapter instead.
 * onActivityCreated finds the list, then initID picks the case from saved preferences. The two
 * loading branches call initData, which reads the user id, token and community id and requests
 * page one. They also call initListener, which asks for the next page when the list comes to rest
 * at its end. Each response is appended to totallist, and pageIndex, count and refreshflag are
 * shared between the scroll listener and the response handler to track paging.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.AboutMeAdapterSecond;
import com.example.wisdomhouse.adapter.ChooseCommunityAdapterSecond;
import com.example.wisdomhouse.adapter.EmptyLayoutAdapterSecond;
import com.example.wisdomhouse.adapter.LoginLayoutAdapterSecond;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.SquareCommunityDynamicInfoSecond;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class AboutMeFragmentSecond extends Fragment {

	private static final String TAG = "AboutMeFragmentSecond";

	private FragmentManager fm;
	private Activity mActivity;

	private View view;
	private ListView listView;

	private LinearLayout list_footer;

	private List<String> mDatas = new ArrayList<String>();
	private AboutMeAdapterSecond nsAdapter;

	/**
	 * True when the last row is on screen; set in onScroll and read when scrolling stops.
	 */
	private boolean is_divpage;

	/**
	 * pageIndex is the next page to request: it starts at 1 and rises after each non-empty page.
	 * count is the total record count reported by the last successful response.
	 */
	private int pageIndex = 1, pageSize = 5, count;

	private CustomProgressDialog cProgressDialog;
	private String type;
	/**
	 * All rows loaded so far, across pages; the adapter is built over this list, and paging
	 * compares its size with count.
	 */
	List<Map<String, Object>> totallist = new ArrayList<Map<String, Object>>();

	/**
	 * False while a topic request is pending, so the scroll listener does not start another one.
	 */
	private boolean refreshflag = true;
	private String communityID, UserID, token,userType;
	private TextView tv_msg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		this.fm = getChildFragmentManager();
		// Inflated without attaching, since the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_neighbour_second, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first because every branch of initID uses listView.
		initView();
		initID();
	}

	/**
	 * Picks what the list shows from saved preferences. It loads topics when a house id is stored,
	 * or when no house id is stored but the community id is neither blank nor "0". With no usable
	 * community it shows the choose-community row, and when logged out the login row. The
	 * placeholder adapters get an empty list and no scroll listener, so no paging happens in those
	 * cases.
	 */
	private void initID() {

		// ========================判断是否登录======================//
		if (StaticStateUtils.whetherLogin()) {
			if (!StringUtil.isBlank(StaticStateUtils.sPreferenceUtils.getSharePreference("personal").get("house_id"))) {
				Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
						.getSharePreference("login");
				// the stored values must be present
				login_map.get("id").toString();
				login_map.get("token").toString();
				Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils
						.getSharePreference("community");
				community_map.get("community_id").toString();
				// initData checks login and community again itself and sends no request if
				// whetherCommunity() is false.
				initData();
				initListener();
			} else {
				Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
						.getSharePreference("login");
				login_map.get("id").toString();
				Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils
						.getSharePreference("community");
				if (StringUtil.isBlank(community_map.get("community_id")
						.toString())
						|| community_map.get("community_id").toString()
								.equals("0")) {
					List<String> list = new ArrayList<String>();
					ChooseCommunityAdapterSecond chooseCommunityAdapter = new ChooseCommunityAdapterSecond(
							list, mActivity);
					listView.setAdapter(chooseCommunityAdapter);
					listView.setDividerHeight(0);
				} else {
					community_map.get("community_id").toString();
					initData();
					initListener();
				}
			}
		} else {
			List<String> list = new ArrayList<String>();
			LoginLayoutAdapterSecond loginLayoutAdapter = new LoginLayoutAdapterSecond(
					list, mActivity);
			listView.setAdapter(loginLayoutAdapter);
			listView.setDividerHeight(0);
		}

	}

	// 对listview的监听
	private void initListener() {
		// 监听滚动到最下面
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 是否为最后一页
				if (is_divpage) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// Example with pageSize 5 and count 12: pages bring 5, 5 and 2 rows, so
						// after the third page totallist.size() is 12 and further scrolls only
						// show the toast.
						if (totallist.size() == count) {
							ToastManager.getInstance(mActivity).showToast(
									"已经是全部记录了", 1);
						} else {
							if (refreshflag) {
								getSquareMineDynamic(UserID, communityID, "1",
										pageIndex + "", pageSize + "", token);
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: rows 7 to 11 visible out of 12 gives 7 + 5 == 12, so the end is
				// reached.
				is_divpage = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});
	}

	private void initData() {
		if (StaticStateUtils.whetherLogin()) {
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login");
			UserID = login_map.get("id").toString();
			token = login_map.get("token").toString();
			if (StaticStateUtils.whetherCommunity()) {
				Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils
						.getSharePreference("community");
				communityID = community_map.get("community_id").toString();
				// Resetting pageIndex and clearing totallist makes this load replace earlier rows
				// instead of adding to them.
				pageIndex = 1;// 查询初始化页数
				totallist.clear();
				Log.i(TAG, "onSuccess----->" + "UserID" + UserID + "communityID"
						+ communityID);
				getSquareMineDynamic(UserID, communityID, "1", pageIndex + "",
						pageSize + "", token);
			}
		}
	}

	private void initView() {

		listView = (ListView) view
				.findViewById(R.id.id_stickynavlayout_innerscrollview);

	}

	/**
	 * Creates the dialog only when none exists, so the message is set once per dialog.
	 * stopProgressDialog clears the field, so the next call builds a fresh dialog.
	 */
	private void startProgressDialog(String msg) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(getActivity());
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		// Nulling the field makes a second call a no-op, as when an error branch stops the dialog
		// again after onSuccess already did.
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	// 刷新提示
	private void dropDownTime(PullToRefreshBase refreshView) {
		// The current time, formatted with date and time in abbreviated form, becomes the
		// last-updated text on the pull-down (start) header of the given view.
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
				label);
	}

	/**
	 * 
	 * @param UserID
	 * @param communityID
	 * @param type
	 * @param _pageIndex
	 *            Page index
	 * @param pageSize
	 *            Number of records per page
	 * @param token
	 */
	public void getSquareMineDynamic(String UserID, String communityID,
			String type, String _pageIndex, String pageSize, String token) {
		// Set back to true once the request completes, whatever the outcome.
		refreshflag = false;
		startProgressDialog("加载中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "GetTopicList");
		params.put("UserID", UserID);
		// userType is always sent as the fixed value "0", whatever the field of that name holds.
		params.put("userType", "0");
		params.put("communityID", communityID);
		params.put("type", type);
		// _pageIndex is the value sent; the pageIndex field is what onSuccess checks and raises.
		params.put("pageIndex", _pageIndex);
		params.put("pageSize", pageSize);
		params.put("token", token);
		Log.i(TAG, "getSquareMineDynamic----->" + UserID + "," + communityID
				+ "," + type + "," + token);
		HttpUtil.get(HttpAddress.GETTOPICLIST_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess----->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							SquareCommunityDynamicInfoSecond info = ParsingJsonUtil
									.getSquareMineDynamicInfo1(jsonString);
							// Result "1" is success, "2" goes to StaticStateUtils.errorToken, and
							// any other value shows the server's message.
							if ("1".equals(info.getExecuteResult())) {
								count = Integer.parseInt(info.getExecuteCount()
										.toString());
								totallist.addAll(info.getList());
								// An empty page with count 0 means the user has no topics, so the
								// empty placeholder adapter replaces the list. With count above 0
								// it means everything is already loaded.
								if (info.getList().size() == 0) {
									if (count == 0) {
										List<String> list = new ArrayList<String>();
										EmptyLayoutAdapterSecond emptyLayoutAdapter = new EmptyLayoutAdapterSecond(
												list, mActivity);
										listView.setAdapter(emptyLayoutAdapter);
										listView.setDividerHeight(0);
									} else if (count != 0) {
										ToastManager.getInstance(mActivity)
												.showToast("已经是全部记录了", 1);
									}
								} else {
									// The adapter is built only for the first page; later pages
									// add to totallist and just notify it. pageIndex rises only
									// when rows arrive, so an empty page is asked for again on the
									// next scroll.
									if (pageIndex == 1) {
										initAdapter();
									}
									pageIndex++;
									nsAdapter.notifyDataSetChanged();
								}
							} else if ("2".equals(info.getExecuteResult())) {

								StaticStateUtils.errorToken(mActivity);

							} else {
								stopProgressDialog();
								ToastManager.getInstance(mActivity).showToast(
										info.getExecuteMsg(), 1);
								refreshflag = true;
								return;
							}
							refreshflag = true;
						} else {
							stopProgressDialog();
							ToastManager.getInstance(mActivity).showToast(
									"服务器异常，请稍后在试！", 1);
							refreshflag = true;
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + arg0);
						StaticStateUtils.connectionTimeout(mActivity);
						refreshflag = true;
					}
				});
	}

	protected void initAdapter() {
		// Built over totallist and also given the ListView itself.
		nsAdapter = new AboutMeAdapterSecond(totallist, this.mActivity,
				listView);
		listView.setAdapter(nsAdapter);
	}

}
