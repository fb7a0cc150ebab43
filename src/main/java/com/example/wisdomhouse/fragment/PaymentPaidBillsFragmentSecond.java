/*
 * Shows a paged list of paid bills for one house, with pull-down refresh and loading of more pages
 * when the list is scrolled to its end. lazyLoad, run from onResume, reads the login id, token and
 * house id and requests page 1. getpaymentlist then adds each returned page to totallist, the list
 * the adapter shows. The page counter, totallist and the server's total count are shared by the
 * refresh listener, the scroll listener and the response handler, and they decide whether another
 * page is fetched.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.PaymentActivitySecond;
import com.example.wisdomhouse.adapter.PaymentPaidBillsFragmentAdapterSecond;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.PaymentUnpaidBillsInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.LogUtil;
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
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Paging keeps one shared list, so any path that restarts at page 1 must clear totallist and reset
 * page before it makes the request.
 */
public class PaymentPaidBillsFragmentSecond extends BaseFragment {
	private PullToRefreshListView paymentpaidbillssecond_lv;
	private PaymentPaidBillsFragmentAdapterSecond ppbadapter;
	List<Map<String, Object>> list;
	private FragmentManager fm;
	private CustomProgressDialog cProgressDialog;
	private Activity mActivity;
	private ListView listView;
	/**
	 * Set by onScroll when the last item is on screen, and read by onScrollStateChanged so that
	 * more pages load only once scrolling stops at the bottom.
	 */
	private boolean is_divpage;
	private int page = 1;// 初始第一页
	private int eachpage = 5;// 每次加载5条
	private String house_id;
	private String UserID;
	private String token;
	private LinearLayout paymentpaidbillssecond_kong;
	private boolean isPrepared = false;
	private boolean mHasLoadedOnce = false;

	/**
	 * Total number of records the server reports for the house; it is compared with
	 * totallist.size() to tell when every page has been loaded.
	 */
	private int count;

	/**
	 * Holds all pages fetched so far; each adapter is built on this same list, so adding to it and
	 * calling notifyDataSetChanged updates the rows.
	 */
	List<Map<String, Object>> totallist = new ArrayList<Map<String, Object>>();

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View paidbillssecond = inflater.inflate(R.layout.fragment_paymentpaidbillssecond, container, false);
		return paidbillssecond;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// 设置listview下拉刷新提示文字
		dropDownWords();

		paymentpaidbillssecond_lv.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				dropDownTime(refreshView);
				// The old adapter is notified of the cleared list before it is replaced; the new
				// adapter is only attached by the success handler when page is 1.
				totallist.clear();
				if (ppbadapter != null) {
					ppbadapter.notifyDataSetChanged();
				}
				ppbadapter = new PaymentPaidBillsFragmentAdapterSecond(totallist, mActivity);
				// Restarting at page 1 makes the response handler call setAdapter with the new
				// adapter.
				page = 1;
				getpaymentlist(UserID, house_id, String.valueOf(page), String.valueOf(eachpage), token);
			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}

		});
		listView = paymentpaidbillssecond_lv.getRefreshableView();
		registerForContextMenu(listView);
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Both flags are needed: a fling that passes the bottom does not trigger a load,
				// and only a stop at the bottom does.
				if (is_divpage && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// For example, with count 12 and 5 per page, pages 1 to 3 return 5, 5 and 2
					// rows; once totallist holds 12, a toast appears instead of a fourth request.
					if (totallist.size() == count) {
						ToastManager.getInstance(mActivity).showToast("已经是全部记录了", 1);
					} else {
						getpaymentlist(UserID, house_id, String.valueOf(page), String.valueOf(eachpage), token);
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, first 5, visible 5 and total 10 gives true. A list shorter than the
				// screen also gives true (0 + 3 == 3), so an idle scroll there can load more.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					is_divpage = true;
				} else {
					is_divpage = false;
				}

			}

		});
	}
	
	public void initView() {
		fm = getChildFragmentManager();
		// The views come from getView(), so this must run after onCreateView, which is why
		// onActivityCreated calls it.
		paymentpaidbillssecond_lv = (PullToRefreshListView) getView().findViewById(R.id.paymentpaidbillssecond_lv);
		paymentpaidbillssecond_kong = (LinearLayout) getView().findViewById(R.id.paymentpaidbillssecond_kong);

	}

	@Override
	protected void lazyLoad() {
		// isPrepared becomes true in onResume; isVisible is inherited from BaseFragment. Both must
		// hold before any request is made.
		if (!isPrepared || !isVisible) {
			return;
		}
		// When the user is not logged in, UserID and token keep their earlier values, null on
		// first use, and are sent as they are.
		if (StaticStateUtils.whetherLogin()) {
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
			UserID = login_map.get("id").toString();
			token = login_map.get("token").toString();
		}
		// The house id is read from a static field on PaymentActivitySecond each time the fragment
		// loads.
		house_id = PaymentActivitySecond.house_id_temp;
		totallist.clear();
		if (ppbadapter != null) {
			ppbadapter.notifyDataSetChanged();
		}
		page = 1;
		getpaymentlist(UserID, house_id, String.valueOf(page), String.valueOf(eachpage), token);

		// The adapter is built after the request is sent, and the success handler sets it on the
		// list when page is 1.
		ppbadapter = new PaymentPaidBillsFragmentAdapterSecond(totallist, mActivity);

	}

	private void dropDownWords() {
		// 设置listview下拉刷新提示文字
		ILoadingLayout iLayout = paymentpaidbillssecond_lv.getLoadingLayoutProxy(true, false);
		iLayout.setPullLabel("下拉刷新");
		iLayout.setRefreshingLabel("正在更新.....");
		iLayout.setReleaseLabel("释放立即更新");
	}

	private void dropDownTime(PullToRefreshBase refreshView) {
		// 设置listview下拉刷新当前时间
		String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_ABBREV_ALL);
		// Shows the time of this refresh as the last-updated label on the pull-down header.
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * 获取缴费查询已交账单接口 UserID：登录人ID， house_id：房子ID， pageIndex：页码， pageSize：每页大小， token：
	 * 
	 * @param UserID
	 *            用户id
	 * @param house_id
	 *            房屋信息ID
	 * @param pageIndex
	 *            当前页码
	 * @param pageSize
	 *            每页记录数
	 * @param token
	 *            token
	 */
	public void getpaymentlist(String UserID, String house_id, String pageIndex, String pageSize, String token) {
		LogUtil.i("house_id----->" + house_id);
		// Each call creates a dialog only if none exists; the success and failure handlers both
		// dismiss it.
		startProgressDialog("加载中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "getpaymentlist");
		params.put("UserID", UserID);
		params.put("house_id", house_id);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("token", token);
		httpUtil.get(HttpAddress.GETPAYMENTLIST_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				stopProgressDialog();
				String result = StringUtil.byte2String(responseBody);
				LogUtil.i("onSuccess--getpaymentlist--->" + result);
				// An empty body is treated as a server error, and the refresh spinner is stopped.
				if (!StringUtil.isBlank(result)) {
					PaymentUnpaidBillsInfo pub_info = ParsingJsonUtil.getPaymentUnpaidBillsInfo(result);
					// "1" means success, "2" is passed to StaticStateUtils.errorToken, and any
					// other result shows the server's message.
					if ("1".equals(pub_info.getExecuteResult())) {
						// The server's total is kept on each response and is later compared with
						// totallist.size() in onScrollStateChanged.
						count = Integer.parseInt(pub_info.getExecuteCount().toString());
						totallist.addAll(pub_info.getList());
						if (totallist.size() > 0) {
							paymentpaidbillssecond_kong.setVisibility(View.GONE);
							paymentpaidbillssecond_lv.setVisibility(View.VISIBLE);
							// Only the first page attaches the adapter; later pages only add to
							// totallist and notify the adapter.
							if (page == 1) {
								listView.setAdapter(ppbadapter);
							}
							// page moves forward only when totallist is non-empty, so the next
							// scroll load asks for the following page.
							page++;
							ppbadapter.notifyDataSetChanged();
							paymentpaidbillssecond_lv.onRefreshComplete();
						} else {
							// When no rows exist, the empty layout replaces the list.
							paymentpaidbillssecond_kong.setVisibility(View.VISIBLE);
							paymentpaidbillssecond_lv.setVisibility(View.GONE);
							paymentpaidbillssecond_lv.onRefreshComplete();
						}
					} else if ("2".equals(pub_info.getExecuteResult())) {
						StaticStateUtils.errorToken(mActivity);
					} else {
						ToastManager.getInstance(mActivity).showToast(pub_info.getExecuteMsg(), 1);
						paymentpaidbillssecond_lv.onRefreshComplete();
					}
				} else {
					ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", 1);
					paymentpaidbillssecond_lv.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				stopProgressDialog();
				LogUtil.i("onFailure----->" + statusCode);
				StaticStateUtils.connectionTimeout(mActivity);
				paymentpaidbillssecond_lv.onRefreshComplete();
			}
		});
	}

	private void startProgressDialog(String message) {
		// The message is only set when the dialog is created; because stopProgressDialog clears
		// the field, each load creates a new dialog with its own message.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mActivity);
			cProgressDialog.setMessage(message);
		}
		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			// Clearing the field makes the next startProgressDialog create a fresh dialog rather
			// than show the dismissed one.
			cProgressDialog = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Marking the fragment ready here means lazyLoad runs, and reloads from page 1, on every
		// resume while the fragment is visible.
		isPrepared = true;
		lazyLoad();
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
