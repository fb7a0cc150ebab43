/*
 * Shows the current user's transaction records as a paged list that can be filtered by transaction
 * type. initView builds the filter grid and the list, and queryTransLogPageThreeDes sends the
 * current page number and type through ZZAllService. onSucess passes the reply to
 * dealWithQueryTransLogPageThreeDes, which appends the rows to data and calls onFinish to bind the
 * list and decide whether more pages exist. The fields page, transType, data and isLoading are
 * shared by every path. A filter tap, a pull to refresh or a return from the detail screen resets
 * to page 1 and clears data, while load-more reuses the page number that onFinish already
 * advanced.
 */
package com.brasadex.wisdomtree.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.internal.LinkedTreeMap;
import com.brasadex.wisdomtree.adapter.BillAdapter;
import com.brasadex.wisdomtree.adapter.BillClassifiAdapter;
import com.brasadex.wisdomtree.util.DateUtil;
import com.brasadex.wisdomtree.util.LogUtil;
import com.brasadex.wisdomtree.util.ResUtil;
import com.brasadex.wisdomtree.util.UserInfo;
import com.brasadex.wisdomtree.view.XListView;

import framework.app.BaseActivity;
import framework.util.JsonUtil;
import framework.znet.HttpConfig;
import framework.znet.InterfaceConfig;
import framework.znet.ZZAllService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private LinearLayout accountBookLinearLayoutTop;
	private ImageView accountBookImageViewTop;
	private LinearLayout classifiLayout;
	private BillClassifiAdapter classifiAdapter;
	/**
	 * Holds one map per filter entry, with its transType code, its billDesc label and isSelected
	 * set to "S" for the chosen entry; BillClassifiAdapter draws the grid from these maps.
	 */
	private List<Map<String, String>> classifiList = new ArrayList<Map<String, String>>();
	private GridView gridView;
	private String transType;
	private XListView listView;
	private BillAdapter adapter;
	private RelativeLayout noDataView;

	/**
	 * The next page to request. It starts at 1, reflush resets it, and onFinish advances it only
	 * after a full page arrives.
	 */
	private int page = 1;
	/**
	 * Set when a query starts and cleared on every reply path, so gestures that arrive meanwhile
	 * send nothing.
	 */
	private boolean isLoading = false;
	/**
	 * Collects rows across pages. The adapter built on page 1 wraps this same list, so a later
	 * addAll followed by notifyDataSetChanged shows the new rows.
	 */
	private ArrayList<LinkedTreeMap<String, String>> data = new ArrayList<LinkedTreeMap<String, String>>();
	/**
	 * Holds only the rows of the latest reply; onFinish checks its size to tell whether another
	 * page may follow.
	 */
	private ArrayList<LinkedTreeMap<String, String>> resArray;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		queryTransLogPageThreeDes(true);

	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		setContentView(ResUtil.getLayoutID(this, "brasadex_activity_bill"));
		accountBookLinearLayoutTop = (LinearLayout) findViewById(ResUtil
				.getWidgetID(this, "accountBookLinearLayoutTop"));
		accountBookImageViewTop = (ImageView) findViewById(ResUtil.getWidgetID(
				this, "accountBookImageViewTop"));

		classifiLayout = (LinearLayout) findViewById(ResUtil.getWidgetID(this,
				"classifiLayout"));

		// The two arrays are parallel: label i pairs with code i. Entry 0 is preselected and its
		// code becomes the starting transType.
		String arr[] = { "全部", "充值", "取现", "扫码付款", "消费" };
		String transTypes[] = { "", "06", "07", "19", "01" };
		transType = transTypes[0];
		for (int i = 0; i < arr.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("transType", transTypes[i]);
			map.put("billDesc", arr[i]);
			if (i == 0)
				map.put("isSelected", "S");
			else
				map.put("isSelected", "");
			classifiList.add(map);
		}
		classifiLayout = (LinearLayout) findViewById(ResUtil.getWidgetID(this,
				"classifiLayout"));
		gridView = (GridView) findViewById(ResUtil
				.getWidgetID(this, "gridView"));
		noDataView = (RelativeLayout) findViewById(ResUtil.getWidgetID(this,
				"noDataView"));
		// An alpha of 80 out of 255 makes the filter overlay's background translucent.
		classifiLayout.getBackground().setAlpha(80);
		classifiAdapter = new BillClassifiAdapter(this, classifiList);
		gridView.setAdapter(classifiAdapter);
		gridView.setOnItemClickListener(listener);
		accountBookLinearLayoutTop.setOnClickListener(this);
		
		listView = (XListView) findViewById(ResUtil.getWidgetID(this,
				"bill_listView"));
		// Load-more stays off until onFinish sees a full page.
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}

	/**
	 * 分页查询交易记录
	 */
	private void queryTransLogPageThreeDes(boolean isShowLoading) {
		// Set before the request goes out so that onRefresh and onLoadMore ignore gestures until a
		// reply path clears it.
		isLoading = true;
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("usrMp", HttpConfig.UsrMp);
		request.put("pageNum", page + "");
		request.put("transType", transType);
		request.put("transStat", "");
		request.put("token", UserInfo.getInstance(this).getToken());
		if (isShowLoading)
			showLoading("加载中，请稍候", false);
		LogUtil.w(JsonUtil.objetcToJson(request));
		ZZAllService.sharedInstance().toService("queryTransLogPageThreeDes",
				request, serviceHelperDelegate,
				InterfaceConfig.HttpHelperTag.QUERYTRANSLOGPAGETHREEDES);
	}

	@Override
	public void onSucess(InterfaceConfig.HttpHelperTag tag, Object responseObj) {
		super.onSucess(tag, responseObj);
		LogUtil.w(response.toString());
		switch (tag) {
		case QUERYTRANSLOGPAGETHREEDES:
			dealWithQueryTransLogPageThreeDes();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	/**
	 * 处理分页交易记录查询返回
	 */
	private void dealWithQueryTransLogPageThreeDes() {
		if ("S".equals(response.get("transStat"))) {
			try {
				// If transEntryLogs is missing or not a list, the cast or the addAll throws, and
				// the catch below reports an error instead of crashing.
				resArray = (ArrayList<LinkedTreeMap<String, String>>) response
						.get("transEntryLogs");
				data.addAll(resArray);
				refreshDismiss();
				onFinish();
			} catch (Exception e) {
				showDialogOK("网络或系统异常");
				LogUtil.w(e);
				refreshDismiss();
				isLoading = false;
				listView.setmUpReflushing(false);
			}
		} else {
			// When the status is not "S", data is left untouched, so rows already shown stay in
			// the list.
			showDialogOK(response.get("respMsg") + "");
			refreshDismiss();
			isLoading = false;
			listView.setmUpReflushing(false);
		}
	}

	@Override
	public void tokenFailure() {
		super.tokenFailure();
		// Clears the busy state and turns load-more back on, so a later gesture can send the query
		// again.
		listView.setPullLoadEnable(true);
		listView.setmUpReflushing(false);
		isLoading = false;
	}

	@Override
	public void onError() {
		super.onError();
		refreshDismiss();
		isLoading = false;
		listView.setmUpReflushing(false);
	}

	/**
	 * 返回
	 */
	public void back(View v) {
		finish();
	}

	/**
	 * 取消筛选弹框
	 */
	public void onClassifiCancel(View v) {
		classifiLayout.setVisibility(View.GONE);
		accountBookImageViewTop.setBackgroundResource(ResUtil.getDrawableID(
				BillActivity.this, "brasadex_iconaccountoff"));
	}

	public void onClick(View v) {
		if (v == accountBookLinearLayoutTop) {
			// Redraws the grid so it shows the current isSelected marks before the overlay opens.
			classifiAdapter.notifyDataSetChanged();
			if (classifiLayout.isShown()) {
				classifiLayout.setVisibility(View.GONE);
				accountBookImageViewTop.setBackgroundResource(ResUtil
						.getDrawableID(BillActivity.this, "brasadex_iconaccountoff"));
			} else {
				classifiLayout.setVisibility(View.VISIBLE);
				accountBookImageViewTop.setBackgroundResource(ResUtil
						.getDrawableID(BillActivity.this, "brasadex_iconaccounton"));
			}
		}
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			// Keeps a single selection: only the tapped entry gets "S" and every other entry is
			// cleared.
			for (int i = 0; i < classifiList.size(); i++) {
				if (i == position)
					classifiList.get(i).put("isSelected", "S");
				else
					classifiList.get(i).put("isSelected", "");
			}
			accountBookImageViewTop.setBackgroundResource(ResUtil.getDrawableID(
					BillActivity.this, "brasadex_iconaccountoff"));
			transType = classifiList.get(position).get("transType");
			classifiLayout.setVisibility(View.GONE);

			page = 1;
			reflush();
		}
	};

	private void refreshDismiss() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtil.getString(new Date(),
				"yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * 刷新列表
	 */
	private void reflush() {
		page = 1;
		// data is cleared and the adapter notified before the query, so the old rows disappear at
		// once rather than staying until the reply.
		data.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		listView.setPullLoadEnable(false);
		queryTransLogPageThreeDes(true);
	}

	@Override
	public void onRefresh() {
		// isLoading is set when a query starts and cleared in onFinish, on a failed reply or in
		// tokenFailure; until then, pull gestures are ignored so pages are not requested twice.
		if (!isLoading)
			reflush();
	}

	@Override
	public void onLoadMore() {
		// Requests the page that onFinish last advanced to, so each load-more fetches the next
		// page.
		if (!isLoading)
			queryTransLogPageThreeDes(false);
	}

	@Override
	public void onFinish() {
		// On page 1 a new adapter is built over data; on later pages the existing one is notified.
		// For example, a first reply with 20 rows binds the adapter and moves page to 2, and a
		// second reply with 7 rows only notifies, turns load-more off and leaves page at 2.
		if (page == 1) {
			adapter = new BillAdapter(this, data);
			listView.setAdapter(adapter);
		} else
			adapter.notifyDataSetChanged();
		
		if (data.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}

		// Only exactly 20 rows counts as a full page. If the last page also holds exactly 20, one
		// more load runs and returns fewer rows, which then turns load-more off.
		if (resArray.size() == 20) {
			listView.setPullLoadEnable(true);
			page++;
		} else
			listView.setPullLoadEnable(false);
		isLoading = false;
		listView.setmUpReflushing(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.w("position:" + position);
		LogUtil.w("data.size():" + data.size());
		// List position p maps to data index p-1, so position 0 opens nothing. While load-more is
		// on, position data.size()+1 is also skipped. With 3 rows, tapping position 2 opens
		// data.get(1).
		if (position == 0)
			return;
		else if (listView.isReflushing())
			return;
		else if (position == (data.size() + 1) && listView.isPullLoadEnable())
			return;
		else {
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", data.get(position - 1));
			// The detail screen is opened with request code 1; its result is handled in
			// onActivityResult.
			toPageForResult(BillDetailActivity.class, bundle, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the detail screen reloads from page 1, whatever the request and result
		// codes are.
		reflush();
	}
}
