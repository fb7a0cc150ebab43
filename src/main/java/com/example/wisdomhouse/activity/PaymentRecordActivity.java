/*
 * Lists the user's payment records in a pull-to-refresh list, loading them five at a time from the
 * server with charge type "1". getPaymentRecord appends each page to totallist, which the adapter
 * displays, and then advances page. A scroll listener asks for the next page when the list comes
 * to rest on its last row, and stops once the count reported by the server is reached. Pulling
 * down clears the list, resets page to 1 and loads again.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.PaymentRecordAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.PaymentRecordInfo;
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

public class PaymentRecordActivity extends Activity implements View.OnClickListener {
	private CustomProgressDialog cProgressDialog;
	private ImageView paymentrecord_iv;
	private LinearLayout paymentrecord_kong;
	private PullToRefreshListView paymentrecord_listview;
	private PaymentRecordAdapter precordAdapter;
	private String UserID;
	/**
	 * Index of the next page to request; starts at 1 and is incremented only after a successful
	 * load.
	 */
	private int page = 1;
	private int eachpage = 5;
	/**
	 * Set by onScroll when the last row is visible, and read by onScrollStateChanged to decide
	 * whether to load more.
	 */
	private boolean is_divpage;
	/**
	 * Total number of records reported by the server in ExecuteCount, compared with
	 * totallist.size() to stop paging.
	 */
	private int count;
	private String token;
	private ListView listView;
	List<Map<String, Object>> totallist = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> list;
	private static final String TAG = "PaymentRecordActivity";
	private String[] tv1 = { "路飞", "娜美" };
	private String[] tv2 = { "电脑蓝屏了", "水管爆了" };
	private String[] tv3 = { "处理中", "已提交" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymentrecord);
		initView();

		Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
		UserID = login_map.get("id").toString();
		token = login_map.get("token").toString();
		// The response arrives asynchronously, so listView and precordAdapter, which are assigned
		// further down in onCreate, exist by the time the first page is handled.
		getPaymentRecord(UserID, page + "", eachpage + "", "1", token);

		dropDownWords();
		paymentrecord_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { // 下拉刷新
				dropDownTime(refreshView);
				// The old adapter is notified after clearing so the visible rows disappear at
				// once. A new adapter is then built over the same totallist, and because page is
				// back to 1 it is attached to the list when the reload succeeds.
				totallist.clear();
				precordAdapter.notifyDataSetChanged();
				precordAdapter = new PaymentRecordAdapter(totallist, PaymentRecordActivity.this);
				page = 1;
				getPaymentRecord(UserID, page + "", eachpage + "", "1", token);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { // 上拉加载

			}
		});

		listView = paymentrecord_listview.getRefreshableView();
		registerForContextMenu(listView);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (is_divpage && scrollState == SCROLL_STATE_IDLE) {
					// With 12 records and pages of 5, successive loads bring the list to 5, 10 and
					// 12 items; at 12 the size equals count and this toast is shown instead of a
					// fourth request.
					if (totallist.size() == count) {
						ToastManager.getInstance(PaymentRecordActivity.this).showToast("已经是全部记录了", 1);
						return;
					}
					getPaymentRecord(UserID, page + "", eachpage + "", "1", token);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True only when the last item is on screen; for example, first visible 8 with 4
				// visible out of 12 gives 12 == 12.
				is_divpage = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});

		precordAdapter = new PaymentRecordAdapter(totallist, PaymentRecordActivity.this);
	}

	public void initView() {
		paymentrecord_iv = (ImageView) findViewById(R.id.paymentrecord_iv);
		paymentrecord_kong = (LinearLayout) findViewById(R.id.paymentrecord_kong);
		paymentrecord_listview = (PullToRefreshListView) findViewById(R.id.paymentrecord_listview);
		paymentrecord_iv.setOnClickListener(this);
	}

	private void dropDownWords() {
		// The arguments select only the header (pull-down) loading layout, so these labels apply
		// when pulling down and not to the footer.
		ILoadingLayout iLayout = paymentrecord_listview.getLoadingLayoutProxy(true, false);
		iLayout.setPullLabel("下拉刷新");
		iLayout.setRefreshingLabel("正在更新.....");
		iLayout.setReleaseLabel("释放立即更新");
	}

	private void dropDownTime(PullToRefreshBase<ListView> refreshView) {
		// Shows the refresh time as an abbreviated date and time in the header's last-updated
		// label.
		String label = DateUtils.formatDateTime(PaymentRecordActivity.this, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	// 物业缴费明细记录查询
	public void getPaymentRecord(String UserID, String pageIndex, String pageSize, String chargetype, String token) {
		// The dialog is shown for every request, including scroll-triggered pages, and both
		// onSuccess and onFailure dismiss it first.
		startProgressDialog("加载中...");
		HttpUtil HttpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "getpaymentlist");
		params.put("UserID", UserID);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("chargetype", chargetype);
		params.put("token", token);

		HttpUtil.get(HttpAddress.GETPAYMENTLIST_PATH, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(responseBody);
				Log.i(TAG, "onSuccess----->" + jsonString);
				if (!StringUtil.isBlank(jsonString)) {
					PaymentRecordInfo info = ParsingJsonUtil.getPaymentRecordInfo(jsonString);
					if ("1".equals(info.getExecuteResult())) {
						// ExecuteCount is parsed as an int; a non-numeric value throws here,
						// before the list is updated.
						count = Integer.parseInt(info.getExecuteCount().toString());
						totallist.addAll(info.getList());
						// The empty view depends on the accumulated list, not on this page alone,
						// so it shows only when nothing has been loaded at all.
						if (totallist.size() == 0) {
							paymentrecord_kong.setVisibility(View.VISIBLE);
						} else {
							paymentrecord_kong.setVisibility(View.GONE);
						}
						// The adapter is attached only for the first page; later pages just append
						// to the shared totallist and notify.
						if (page == 1) {
							listView.setAdapter(precordAdapter);
						}
						page++;
						precordAdapter.notifyDataSetChanged();
						// Ends the pull-down spinner after a successful load.
						paymentrecord_listview.onRefreshComplete();
					} else if ("2".equals(info.getExecuteResult())) {
						// Result "2" is handed to errorToken instead of updating the list.
						StaticStateUtils.errorToken(PaymentRecordActivity.this);
					} else {
						stopProgressDialog();
						ToastManager.getInstance(PaymentRecordActivity.this).showToast(info.getExecuteMsg(), 1);
						paymentrecord_listview.onRefreshComplete();
					}
				} else {
					stopProgressDialog();
					ToastManager.getInstance(PaymentRecordActivity.this).showToast("服务器异常，请稍后在试！", 1);
					paymentrecord_listview.onRefreshComplete();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + statusCode);
				paymentrecord_listview.onRefreshComplete();
				StaticStateUtils.connectionTimeout(PaymentRecordActivity.this);
			}
		});
	}

	/**
	 * 实现点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paymentrecord_iv:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 打开滚动条
	 * 
	 */
	private void startProgressDialog(String msg) {
		// The dialog and its message are built only on first use, so a later msg is not applied
		// until stopProgressDialog has cleared the field.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}

		cProgressDialog.show();
	}

	/**
	 * 关闭滚动条
	 * 
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			// Clearing the field lets the next request create a new dialog.
			cProgressDialog = null;
		}
	}

	/**
	 * Builds one map per entry of tv1, keyed "tv1", "tv2" and "tv3" from the same index in the
	 * three arrays, so tv2 and tv3 must be at least as long as tv1; with the arrays here it
	 * returns two rows.
	 */
	public List<Map<String, Object>> getDateSource() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int length = tv1.length;
		for (int i = 0; i < length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tv1", tv1[i]);
			map.put("tv2", tv2[i]);
			map.put("tv3", tv3[i]);
			list.add(map);
		}
		return list;
	}
}
