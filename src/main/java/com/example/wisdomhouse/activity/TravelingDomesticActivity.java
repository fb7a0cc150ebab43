/*
 * Shows a paged, pull-to-refresh list of travel offers fetched from the travel endpoint, with the
 * list kind taken from the "type" intent extra. onCreate loads page 1 at once. After that, a
 * pull-down reloads page 1 and a pull-up requests the page held in the page field. Each successful
 * response is parsed and merged into totallist, the one list the adapter shows, so the adapter
 * only needs notifyDataSetChanged. A single progress dialog field is shown when a request starts
 * and dismissed in every response path.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.TravelingDomesticAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.TravelingDomesticListInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class TravelingDomesticActivity extends BaseActivity {
	
	private final String TAG = "TravelingDomesticActivity";
	private Activity mActivity;
	private TextView tv_title;
	private ImageView back_img;
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private TravelingDomesticAdapter travelingDomesticAdapter;
	private CustomProgressDialog cProgressDialog;
	private String action;
	/**
	 * page is the next page a pull-up asks for. It is 2 after the first load and only grows when a
	 * pull-up succeeds.
	 */
	private int count = 0,page=1;
	/**
	 * Shared by the adapter and the response handler. Entries are cleared or appended in place;
	 * the list object is never replaced.
	 */
	private List<Map<String, Object>> totallist = new ArrayList<Map<String, Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travelingdomestic_list);
		totallist.clear();
		initView();
		initpullToRefresh();
		action = getIntent().getStringExtra("type");
		// Any other type keeps the title from the layout.
		if(action.equals("travellist_foreign")){
			tv_title.setText("跨境旅游");
		}
		
		// Must be set before the first request, because the progress dialog and toasts are built
		// with it.
		mActivity = this;

		listView = pullToRefreshListView.getRefreshableView();
		registerForContextMenu(listView);

		listView.setOnScrollListener(pullToRefreshListView);
		// type 1 marks a reload: the response clears totallist first and does not advance page.
		getDommesticGoodList(action, "1", 1);
		// Example: after the first load page is 2. A pull-up asks for "2" and, on success, page
		// becomes 3. A pull-down asks for "1" again and resets page to 2.
		page = 2;
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(

					PullToRefreshBase<ListView> refreshView) {
						getDommesticGoodList(action, "1", 1);
						page =2;
						

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// type 0 appends. If this request fails, page is not advanced, so the next
						// pull-up asks for the same page again.
						getDommesticGoodList(action, String.valueOf(page), 0);

					}
				});
		// The response callbacks run after onCreate has returned, so the adapter exists by the
		// time they call notifyDataSetChanged.
		travelingDomesticAdapter = new TravelingDomesticAdapter(mActivity,totallist);
		listView.setAdapter(travelingDomesticAdapter);
		travelingDomesticAdapter.notifyDataSetChanged();
	}

	private void initpullToRefresh() {
		
		
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.Traveldomestic_list_title);
		back_img = (ImageView) findViewById(R.id.Travelinglist_back_iv);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.Traveldomestic_list_listview);
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 获取旅游列表
	public void getDommesticGoodList(String action, final String pageIndex,
			final int type) {
		startProgressDialog("加载中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", action);
		params.put("pageIndex", pageIndex);
		// Each request asks for six records, so a pull-up adds at most six new rows.
		params.put("pageSize", "6");
		httpUtil.get(HttpAddress.FUXINGTRAVELING_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] arg1,
							byte[] arg2) {
						stopProgressDialog();
						String result = StringUtil.byte2String(arg2);
						Log.i(TAG, "----->getDommesticGood--" + result);
						if (!StringUtil.isBlank(result)) {
							TravelingDomesticListInfo travelingDomesticListInfo = ParsingJsonUtil
									.getTravelingDomesticListInfo(result);
							if ("1".equals(travelingDomesticListInfo
									.getExecuteResult())) {
								count = Integer
										.parseInt(travelingDomesticListInfo
												.getExecuteCount().toString());
								if (type == 1) {
									totallist.clear();
								}
								// addList skips entries already in totallist, so a repeated page
								// adds nothing.
								addList(totallist,
										travelingDomesticListInfo
												.getRecommendList());
								Log.i(TAG, "----->getDommesticGood--"
										+ travelingDomesticListInfo
												.getRecommendList());
								if (!(type == 1)) {
									page++;
								}
								travelingDomesticAdapter.notifyDataSetChanged();
								// Every branch ends the pull-to-refresh state; otherwise the list
								// would stay in its refreshing spinner.
								pullToRefreshListView.onRefreshComplete();
							} else if ("2".equals(travelingDomesticListInfo
									.getExecuteResult())) {
								// Result "2" is handed to StaticStateUtils.errorToken instead of
								// showing the server message.
								pullToRefreshListView.onRefreshComplete();
								StaticStateUtils.errorToken(mActivity);
							} else {
								// The dialog was already dismissed at the top of onSuccess, so
								// this call finds the field null and does nothing.
								stopProgressDialog();
								pullToRefreshListView.onRefreshComplete();
								ToastManager.getInstance(mActivity)
										.showToast(
												travelingDomesticListInfo
														.getExecuteMsg(), 1);
							}
						} else {
							stopProgressDialog();
							pullToRefreshListView.onRefreshComplete();
							ToastManager.getInstance(mActivity).showToast(
									"服务器异常，请稍后在试！", 1);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						stopProgressDialog();
						pullToRefreshListView.onRefreshComplete();
						Log.i(TAG, "onFailure----->" + statusCode);
						StaticStateUtils.connectionTimeout(mActivity);
					}
				});
	}

	// 两个list的数据合并的方法
	public static <T> List<T> addList(List<T> lists, List<T> listss) {
		// contains uses equals, so a map equal in all keys and values counts as present. The check
		// is linear for each item. The first list is modified in place and returned.
		for (T in : listss) {
			if (!lists.contains(in)) {
				lists.add(in);
			}
		}
		return lists;
	}

	private void startProgressDialog(String pMessage) {
		// The message is only applied when a dialog is created. stopProgressDialog nulls the
		// field, so each request gets a fresh dialog with its own message.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mActivity);
			cProgressDialog.setMessage(pMessage);
		}
		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			// Clearing the field makes a second stop call a no-op.
			cProgressDialog = null;
		}
	}
}
