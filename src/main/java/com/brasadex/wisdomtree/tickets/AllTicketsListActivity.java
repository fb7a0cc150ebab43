/*
 * Shows the user's coupons in a paged, pull-to-refresh list. onCreate builds the views and asks
 * the coupon service for page 1. Each reply comes back through onSucess; on success the page is
 * appended to dataList and onFinish refreshes the adapter, swaps in the empty view when nothing is
 * loaded, and decides from the page size whether another page can be requested. Refresh restarts
 * from page 1 and load-more requests the current page, while isLoading keeps requests from
 * overlapping and every error path resets it. MyAdapter styles each row by coupon type, status and
 * face value, and tapping a row with an http link opens it in WebviewActivity.
 */
package com.brasadex.wisdomtree.tickets;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasadex.wisdomtree.act.WebviewActivity;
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
import java.util.Map;

/**
 * 优惠券列表
 * 
 */
public class AllTicketsListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * 优惠券列表
	 */
	private XListView allticketslist_XListView;
	/**
	 * 没有数据
	 */
	private RelativeLayout noDataView_activity;
	/**
	 * 使用帮助
	 */
	private TextView allticketslist_helpText;
	/**
	 * 返回
	 */
	private ImageView imageViewBack;
	/**
	 * 适配器
	 */
	private MyAdapter myAdapter;
	/**
	 * 默认加载第一页
	 */
	private int page = 1;
	/**
	 * 数据列表
	 */
	private ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	/**
	 * 当前页数据
	 */
	private ArrayList<Map<String, String>> arrayList = new ArrayList<Map<String, String>>();
	/**
	 * 加载状态，加载中时不再发起新的请求
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run before the request, because the reply path uses the list view, adapter and
		// empty view that init creates.
		init();
		queryCouponsListThreeDes();
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		// Layout and widget ids are looked up by name through ResUtil, so each string here must
		// match a resource name exactly.
		setContentView(ResUtil.getLayoutID(this, "brasadex_activity_alltickets_list"));
		imageViewBack = (ImageView) findViewById(ResUtil.getWidgetID(this, "imageViewBack"));
		allticketslist_XListView = (XListView) findViewById(ResUtil.getWidgetID(this, "allticketslist_XListView"));
		allticketslist_helpText = (TextView) findViewById(ResUtil.getWidgetID(this, "allticketslist_helpText"));
		noDataView_activity = (RelativeLayout) findViewById(ResUtil.getWidgetID(this, "noDataView_activity"));

		// The adapter reads dataList directly rather than a copy, so changes to dataList show only
		// after notifyDataSetChanged.
		myAdapter = new MyAdapter();
		allticketslist_XListView.setAdapter(myAdapter);
		// 设置加载可用
		allticketslist_XListView.setPullLoadEnable(true);
		// Registers this activity for the list's refresh and load-more callbacks, which call
		// onRefresh and onLoadMore below.
		allticketslist_XListView.setXListViewListener(this);
		allticketslist_XListView.setOnItemClickListener(this);

		// Both views share one listener; onClick tells them apart by reference.
		imageViewBack.setOnClickListener(this);
		allticketslist_helpText.setOnClickListener(this);
	}

	/**
	 * 优惠券列表
	 */
	private void queryCouponsListThreeDes() {
		// Set before the request and cleared at the end of onFinish or on a failed reply, so the
		// refresh and load-more guards see a request in flight.
		isLoading = true;
		// pageNum is sent as a string built from the current page, so page 3 is sent as "3";
		// havaCouponsRate is always "Y".
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("usrMp", HttpConfig.UsrMp);
		request.put("pageNum", page + "");
		request.put("havaCouponsRate", "Y");
		request.put("token", UserInfo.getInstance(this).getToken());
		// The loading dialog is closed by istviewOnloadStateCancel, which runs from onFinish, from
		// the failed-reply branch, from httpError and from onError.
		showLoading("正在获取数据，请稍候...", false);
		LogUtil.w(JsonUtil.objetcToJson(request));
		// The reply comes back through serviceHelperDelegate tagged QUERYCOUPONSLISTTHREEDES,
		// which is the tag onSucess switches on.
		ZZAllService.sharedInstance().toService("queryCouponsListThreeDes", request, serviceHelperDelegate, InterfaceConfig.HttpHelperTag.QUERYCOUPONSLISTTHREEDES);
	}

	/**
	 * Calls super first, then routes on the request tag; only the coupon-list tag is handled and
	 * any other tag is ignored here.
	 */
	@Override
	public void onSucess(InterfaceConfig.HttpHelperTag tag, Object responseObj) {
		LogUtil.w(response.toString());
		super.onSucess(tag, responseObj);
		switch (tag) {
		case QUERYCOUPONSLISTTHREEDES:
			// 优惠券列表
			dealWithQuerystoremsgList();
			break;

		default:
			break;
		}
	}

	/**
	 * 处理优惠券列表结果
	 */
	private void dealWithQuerystoremsgList() {
		// Only a transStat of "S" counts as success; any other value, or a missing one, shows
		// respMsg as a toast and stops the animations without changing dataList or page.
		if ("S".equals(response.get("transStat"))) {
			// arrayList holds just this page so that onFinish can check its size, while dataList
			// builds up across pages; pages of 20 and then 7 rows leave 27 rows in dataList.
			arrayList = (ArrayList<Map<String, String>>) response.get("couponsList");
			dataList.addAll(arrayList);
			onFinish();
		} else {
			showToast(this, response.get("respMsg") + "", 0);
			istviewOnloadStateCancel();
			isLoading = false;
		}
	}

	/**
	 * 停止加载动画
	 */
	private void istviewOnloadStateCancel() {
		// Both the footer and header animations are stopped because this one method ends both
		// load-more and refresh requests; the refresh time shown is the current time in yyyy-MM-dd
		// HH:mm:ss form.
		allticketslist_XListView.stopLoadMore();
		allticketslist_XListView.stopRefresh();
		allticketslist_XListView.setRefreshTime(DateUtil.getString(new Date(), "yyyy-MM-dd HH:mm:ss"));
		cancelLoading();
	}

	@Override
	public void onClick(View v) {
		// Compares by reference against the views saved in init.
		if (v == imageViewBack) {
			// 返回
			finish();
		} else if (v == allticketslist_helpText) {
			// 使用说明
			startActivity(new Intent(this, AllticketHelpActivity.class));
		}
	}

	/**
	 * Runs the same cleanup as a failed reply; if isLoading stayed true, every later refresh or
	 * load-more would be ignored.
	 */
	@Override
	protected void httpError() {
		super.httpError();
		istviewOnloadStateCancel();
		isLoading = false;
	}

	/**
	 * Same cleanup as httpError: stops the list animations, closes the dialog and allows new
	 * requests.
	 */
	@Override
	public void onError() {
		super.onError();
		istviewOnloadStateCancel();
		isLoading = false;
	}

	/**
	 * Ignored while a request is in flight. Otherwise it resets to page 1, clears the rows and
	 * notifies the adapter at once so old rows do not stay on screen. Load-more is turned off for
	 * the duration; onFinish turns it back on if the new first page is full.
	 */
	@Override
	public void onRefresh() {
		if (!isLoading) {
			page = 1;
			dataList.clear();
			myAdapter.notifyDataSetChanged();
			allticketslist_XListView.setPullLoadEnable(false);
			queryCouponsListThreeDes();
		}
	}

	/**
	 * Requests the current value of page, with no increment here; onFinish already moved page
	 * forward after the last full page.
	 */
	@Override
	public void onLoadMore() {
		if (!isLoading) {
			queryCouponsListThreeDes();
		}
	}

	/**
	 * Runs only after a successful reply. It stops the animations, refreshes the rows, picks
	 * between the list and the empty view, and sets up the next page.
	 */
	@Override
	public void onFinish() {
		istviewOnloadStateCancel();

		if (page == 1) {
			myAdapter.notifyDataSetChanged();
		} else {
			myAdapter.notifyDataSetChanged();
		}

		// An empty dataList hides the list and shows noDataView_activity, so a first page with no
		// coupons shows only the empty view.
		if (dataList.size() == 0) {
			allticketslist_XListView.setVisibility(View.GONE);
			noDataView_activity.setVisibility(View.VISIBLE);
		} else {
			allticketslist_XListView.setVisibility(View.VISIBLE);
			noDataView_activity.setVisibility(View.GONE);
		}

		// A full page of 20 rows is taken to mean more may follow. For example, a first page of 20
		// turns load-more on and moves page to 2, so the next pull asks for pageNum "2"; a page of
		// 13 turns load-more off and leaves page unchanged. A last page of exactly 20 rows leaves
		// load-more on, so one more page is requested.
		if (arrayList.size() == 20) {
			allticketslist_XListView.setPullLoadEnable(true);
			page += 1;
		} else {
			allticketslist_XListView.setPullLoadEnable(false);
		}
		allticketslist_XListView.setmUpReflushing(false);
		// Cleared last, after the list state is settled, so a new refresh or load-more cannot
		// start while this reply is still being applied.
		isLoading = false;
	}

	/**
	 * position counts the list's header rows, so with one header a tap at position 1 maps to
	 * dataList index 0. The bounds check skips header and footer taps, and only a clickUrl
	 * starting with "http" opens WebviewActivity; other rows do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Rows follow the list's header view, as in BillActivity; header and footer rows hold no coupon.
		int row = position - allticketslist_XListView.getHeaderViewsCount();
		// 支持跳转webview
		if (row >= 0 && row < dataList.size() && dataList.get(row).get("clickUrl") != null && dataList.get(row).get("clickUrl").startsWith("http")) {
			Intent intent = new Intent();
			intent.setClass(this, WebviewActivity.class);
			// The link is passed under the "url" extra key.
			intent.putExtra("url", dataList.get(row).get("clickUrl"));
			startActivity(intent);
		}
	}

	/**
	 * 适配器
	 * 
	 */
	private class MyAdapter extends BaseAdapter {

		/**
		 * Row count comes straight from dataList; the XListView adds its own header and footer
		 * around these rows.
		 */
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, since the coupon maps carry no numeric key here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated and its widgets are looked up only when the list has no view to
			// reuse. A reused row keeps its old colours and visibility, which is why each type
			// branch below sets both right-hand panels explicitly.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(AllTicketsListActivity.this, ResUtil.getLayoutID(AllTicketsListActivity.this, "brasadex_allticketslist_item"), null);
				holder.allticketslistitem_bg = (LinearLayout) convertView.findViewById(ResUtil.getWidgetID(AllTicketsListActivity.this, "allticketslistitem_bg"));
				holder.allticketslistitem_ticketsname = (TextView) convertView.findViewById(ResUtil.getWidgetID(AllTicketsListActivity.this, "allticketslistitem_ticketsname"));
				holder.allticketslistitem_amountlogoText = (TextView) convertView.findViewById(ResUtil.getWidgetID(AllTicketsListActivity.this, "allticketslistitem_amountlogoText"));
				holder.allticketslistitem_amountText = (TextView) convertView.findViewById(ResUtil.getWidgetID(AllTicketsListActivity.this, "allticketslistitem_amountText"));
				holder.allticketslistitem_limitdate = (TextView) convertView.findViewById(ResUtil.getWidgetID(AllTicketsListActivity.this, "allticketslistitem_limitdate"));
				holder.allticketslistitem_ticketcontent = (TextView) convertView.findViewById(ResUtil.getWidgetID(AllTicketsListActivity.this, "allticketslistitem_ticketcontent"));
				holder.allticketslistitem_dot1 = (ImageView) convertView.findViewById(ResUtil.getWidgetID(AllTicketsListActivity.this, "allticketslistitem_dot1"));
				holder.allticketslistitem_dot2 = (ImageView) convertView.findViewById(ResUtil.getWidgetID(AllTicketsListActivity.this, "allticketslistitem_dot2"));
				holder.allticketslistitem_instru = (TextView) convertView.findViewById(ResUtil.getWidgetID(AllTicketsListActivity.this, "allticketslistitem_instru"));
				holder.allticketslistitem_firstlineright = (LinearLayout) convertView.findViewById(ResUtil.getWidgetID(AllTicketsListActivity.this, "allticketslistitem_firstlineright"));
				holder.allticketslistitem_firstlinescaleticketsright = (LinearLayout) convertView.findViewById(ResUtil.getWidgetID(AllTicketsListActivity.this,
						"allticketslistitem_firstlinescaleticketsright"));
				holder.allticketslistitem_scaleintText = (TextView) convertView.findViewById(ResUtil.getWidgetID(AllTicketsListActivity.this, "allticketslistitem_scaleintText"));
				holder.allticketslistitem_scalefloatText = (TextView) convertView.findViewById(ResUtil.getWidgetID(AllTicketsListActivity.this, "allticketslistitem_scalefloatText"));
				holder.allticketslistitem_sacleunitText = (TextView) convertView.findViewById(ResUtil.getWidgetID(AllTicketsListActivity.this, "allticketslistitem_sacleunitText"));
				// The holder is stored in the row's tag so the reuse branch can get the widgets
				// without looking them up again.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 现金券
			if ("01".equals(dataList.get(position).get("couponsModus"))) {
				// 按状态设置颜色
				if ("S".equals(dataList.get(position).get("stat"))) {
					// Status "S" and status "O" both use grey text and grey dots on this row; they
					// differ only in the background drawable.
					holder.allticketslistitem_bg.setBackgroundResource(ResUtil.getDrawableID(AllTicketsListActivity.this, "brasadex_selector_listview_item_bg"));
					holder.allticketslistitem_ticketsname.setTextColor(Color.parseColor("#e0e0e0"));
					holder.allticketslistitem_amountlogoText.setTextColor(Color.parseColor("#e0e0e0"));
					holder.allticketslistitem_amountText.setTextColor(Color.parseColor("#e0e0e0"));
					holder.allticketslistitem_limitdate.setTextColor(Color.parseColor("#e0e0e0"));
					holder.allticketslistitem_ticketcontent.setTextColor(Color.parseColor("#e0e0e0"));
					holder.allticketslistitem_dot1.setImageResource(ResUtil.getDrawableID(AllTicketsListActivity.this, "brasadex_dot_gray"));
					holder.allticketslistitem_dot2.setImageResource(ResUtil.getDrawableID(AllTicketsListActivity.this, "brasadex_dot_gray"));
				} else if ("O".equals(dataList.get(position).get("stat"))) {
					holder.allticketslistitem_bg.setBackgroundResource(ResUtil.getDrawableID(AllTicketsListActivity.this, "brasadex_selector_listview_item_bg_guoqi"));
					holder.allticketslistitem_ticketsname.setTextColor(Color.parseColor("#e0e0e0"));
					holder.allticketslistitem_amountlogoText.setTextColor(Color.parseColor("#e0e0e0"));
					holder.allticketslistitem_amountText.setTextColor(Color.parseColor("#e0e0e0"));
					holder.allticketslistitem_limitdate.setTextColor(Color.parseColor("#e0e0e0"));
					holder.allticketslistitem_ticketcontent.setTextColor(Color.parseColor("#e0e0e0"));
					holder.allticketslistitem_dot1.setImageResource(ResUtil.getDrawableID(AllTicketsListActivity.this, "brasadex_dot_gray"));
					holder.allticketslistitem_dot2.setImageResource(ResUtil.getDrawableID(AllTicketsListActivity.this, "brasadex_dot_gray"));
				} else if ("I".equals(dataList.get(position).get("stat"))) {
					// faceValue is parsed as a double and checked in falling order, so the first
					// tier that fits wins. "150" gets the red set, "25.5" the green set, and "3"
					// the blue set; a negative value matches no tier and no colours are set.
					String facevalue = dataList.get(position).get("faceValue");
					if (Double.valueOf(facevalue) >= 100) {
						holder.allticketslistitem_bg.setBackgroundResource(ResUtil.getDrawableID(AllTicketsListActivity.this, "brasadex_selector_listview_item_bg_red"));
						holder.allticketslistitem_ticketsname.setTextColor(Color.parseColor("#333333"));
						holder.allticketslistitem_amountlogoText.setTextColor(Color.parseColor("#ff7274"));
						holder.allticketslistitem_amountText.setTextColor(Color.parseColor("#ff7274"));
						holder.allticketslistitem_limitdate.setTextColor(Color.parseColor("#949494"));
						holder.allticketslistitem_ticketcontent.setTextColor(Color.parseColor("#949494"));
						holder.allticketslistitem_dot1.setImageResource(ResUtil.getDrawableID(AllTicketsListActivity.this, "brasadex_dot_r"));
						holder.allticketslistitem_dot2.setImageResource(ResUtil.getDrawableID(AllTicketsListActivity.this, "brasadex_dot_r"));
					} else if (Double.valueOf(facevalue) >= 10) {
						holder.allticketslistitem_bg.setBackgroundResource(ResUtil.getDrawableID(AllTicketsListActivity.this, "brasadex_selector_listview_item_bg_green"));
						holder.allticketslistitem_ticketsname.setTextColor(Color.parseColor("#333333"));
						holder.allticketslistitem_amountlogoText.setTextColor(Color.parseColor("#24ce88"));
						holder.allticketslistitem_amountText.setTextColor(Color.parseColor("#24ce88"));
						holder.allticketslistitem_limitdate.setTextColor(Color.parseColor("#949494"));
						holder.allticketslistitem_ticketcontent.setTextColor(Color.parseColor("#949494"));
						holder.allticketslistitem_dot1.setImageResource(ResUtil.getDrawableID(AllTicketsListActivity.this, "brasadex_dot_g"));
						holder.allticketslistitem_dot2.setImageResource(ResUtil.getDrawableID(AllTicketsListActivity.this, "brasadex_dot_g"));
					} else if (Double.valueOf(facevalue) >= 0) {
						holder.allticketslistitem_bg.setBackgroundResource(ResUtil.getDrawableID(AllTicketsListActivity.this, "brasadex_selector_listview_item_bg_blue"));
						holder.allticketslistitem_ticketsname.setTextColor(Color.parseColor("#333333"));
						holder.allticketslistitem_amountlogoText.setTextColor(Color.parseColor("#1fb3ff"));
						holder.allticketslistitem_amountText.setTextColor(Color.parseColor("#1fb3ff"));
						holder.allticketslistitem_limitdate.setTextColor(Color.parseColor("#949494"));
						holder.allticketslistitem_ticketcontent.setTextColor(Color.parseColor("#949494"));
						holder.allticketslistitem_dot1.setImageResource(ResUtil.getDrawableID(AllTicketsListActivity.this, "brasadex_dot_b"));
						holder.allticketslistitem_dot2.setImageResource(ResUtil.getDrawableID(AllTicketsListActivity.this, "brasadex_dot_b"));
					}
				}

				// Cash coupons show faceValue as received, show the cash panel and hide the
				// discount panel.
				holder.allticketslistitem_amountText.setText(dataList.get(position).get("faceValue"));
				holder.allticketslistitem_firstlineright.setVisibility(View.VISIBLE);
				holder.allticketslistitem_firstlinescaleticketsright.setVisibility(View.GONE);
				// 折扣券
			} else if ("02".equals(dataList.get(position).get("couponsModus"))) {
				// 按状态设置颜色
				if ("S".equals(dataList.get(position).get("stat"))) {
					holder.allticketslistitem_bg.setBackgroundResource(ResUtil.getDrawableID(AllTicketsListActivity.this, "brasadex_selector_listview_item_bg"));
					holder.allticketslistitem_ticketsname.setTextColor(Color.parseColor("#e0e0e0"));
					holder.allticketslistitem_limitdate.setTextColor(Color.parseColor("#e0e0e0"));
					holder.allticketslistitem_ticketcontent.setTextColor(Color.parseColor("#e0e0e0"));
					holder.allticketslistitem_scaleintText.setTextColor(Color.parseColor("#e0e0e0"));
					holder.allticketslistitem_scalefloatText.setTextColor(Color.parseColor("#e0e0e0"));
					holder.allticketslistitem_sacleunitText.setTextColor(Color.parseColor("#e0e0e0"));
					holder.allticketslistitem_dot1.setImageResource(ResUtil.getDrawableID(AllTicketsListActivity.this, "brasadex_dot_gray"));
					holder.allticketslistitem_dot2.setImageResource(ResUtil.getDrawableID(AllTicketsListActivity.this, "brasadex_dot_gray"));
				} else if ("O".equals(dataList.get(position).get("stat"))) {
					holder.allticketslistitem_bg.setBackgroundResource(ResUtil.getDrawableID(AllTicketsListActivity.this, "brasadex_selector_listview_item_bg_guoqi"));
					holder.allticketslistitem_ticketsname.setTextColor(Color.parseColor("#e0e0e0"));
					holder.allticketslistitem_limitdate.setTextColor(Color.parseColor("#e0e0e0"));
					holder.allticketslistitem_ticketcontent.setTextColor(Color.parseColor("#e0e0e0"));
					holder.allticketslistitem_scaleintText.setTextColor(Color.parseColor("#e0e0e0"));
					holder.allticketslistitem_scalefloatText.setTextColor(Color.parseColor("#e0e0e0"));
					holder.allticketslistitem_sacleunitText.setTextColor(Color.parseColor("#e0e0e0"));
					holder.allticketslistitem_dot1.setImageResource(ResUtil.getDrawableID(AllTicketsListActivity.this, "brasadex_dot_gray"));
					holder.allticketslistitem_dot2.setImageResource(ResUtil.getDrawableID(AllTicketsListActivity.this, "brasadex_dot_gray"));
				} else if ("I".equals(dataList.get(position).get("stat"))) {
					// For status "I", discount coupons always use the purple set; unlike cash
					// coupons, there is no tier by value.
					holder.allticketslistitem_bg.setBackgroundResource(ResUtil.getDrawableID(AllTicketsListActivity.this, "brasadex_selector_listview_item_bg_purple"));
					holder.allticketslistitem_ticketsname.setTextColor(Color.parseColor("#333333"));
					holder.allticketslistitem_limitdate.setTextColor(Color.parseColor("#949494"));
					holder.allticketslistitem_ticketcontent.setTextColor(Color.parseColor("#949494"));
					holder.allticketslistitem_dot1.setImageResource(ResUtil.getDrawableID(AllTicketsListActivity.this, "brasadex_dot_p"));
					holder.allticketslistitem_dot2.setImageResource(ResUtil.getDrawableID(AllTicketsListActivity.this, "brasadex_dot_p"));
					holder.allticketslistitem_scaleintText.setTextColor(Color.parseColor("#a571d9"));
					holder.allticketslistitem_scalefloatText.setTextColor(Color.parseColor("#a571d9"));
					holder.allticketslistitem_sacleunitText.setTextColor(Color.parseColor("#a571d9"));
				}
				// Discount coupons show the discount panel and hide the cash panel, the reverse of
				// the cash branch.
				holder.allticketslistitem_firstlinescaleticketsright.setVisibility(View.VISIBLE);
				holder.allticketslistitem_firstlineright.setVisibility(View.GONE);
				// The rate is split at the dot into whole and fraction parts; split takes a regex,
				// so the dot is escaped. For example, "8.5" shows "8" and ".5", while "9" shows
				// "9" with an empty fraction.
				if (dataList.get(position).get("faceValue") != null && dataList.get(position).get("faceValue").contains(".")) {
					String[] array = dataList.get(position).get("faceValue").toString().split("\\.");
					holder.allticketslistitem_scaleintText.setText(array[0]);
					holder.allticketslistitem_scalefloatText.setText("." + array[1]);
				} else {
					holder.allticketslistitem_scaleintText.setText(dataList.get(position).get("faceValue"));
					holder.allticketslistitem_scalefloatText.setText("");
				}
			}

			// Merchant, name and validity are set for every row, whatever its coupon type.
			holder.allticketslistitem_instru.setText(dataList.get(position).get("merCustName"));
			holder.allticketslistitem_ticketsname.setText(dataList.get(position).get("couponsName"));
			holder.allticketslistitem_limitdate.setText(dataList.get(position).get("validDate"));

			// useCond is optional; when it is null or empty, both the condition text and the dot
			// before it are hidden, so no stray dot is left.
			if (dataList.get(position).get("useCond") != null && dataList.get(position).get("useCond").length() > 0) {
				holder.allticketslistitem_ticketcontent.setText(dataList.get(position).get("useCond"));
				holder.allticketslistitem_ticketcontent.setVisibility(View.VISIBLE);
				holder.allticketslistitem_dot2.setVisibility(View.VISIBLE);
			} else {
				holder.allticketslistitem_ticketcontent.setVisibility(View.GONE);
				holder.allticketslistitem_dot2.setVisibility(View.GONE);
			}

			// The same view object is returned, so the list can hand it back later as convertView
			// with its holder still in the tag.
			return convertView;
		}

	}

	/**
	 * 组件
	 * 
	 */
	public class ViewHolder {
		/**
		 * 背景
		 */
		public LinearLayout allticketslistitem_bg;
		/**
		 * 券名字
		 */
		public TextView allticketslistitem_ticketsname;
		/**
		 * 现金券标示
		 */
		public TextView allticketslistitem_amountlogoText;
		/**
		 * 现金券价值
		 */
		public TextView allticketslistitem_amountText;
		/**
		 * 哪个商家的券
		 */
		public TextView allticketslistitem_instru;
		/**
		 * 有效期
		 */
		public TextView allticketslistitem_limitdate;
		/**
		 * 使用条件
		 */
		public TextView allticketslistitem_ticketcontent;
		/**
		 * 圆点
		 */
		public ImageView allticketslistitem_dot1;
		/**
		 * 使用条件前的圆点
		 */
		public ImageView allticketslistitem_dot2;
		/**
		 * 折扣券右侧部分
		 */
		private LinearLayout allticketslistitem_firstlinescaleticketsright;
		/**
		 * 现金券右侧部分
		 */
		private LinearLayout allticketslistitem_firstlineright;
		/**
		 * 折扣券折扣率 整数位
		 */
		private TextView allticketslistitem_scaleintText;
		/**
		 * 折扣券折扣率 小数位
		 */
		private TextView allticketslistitem_scalefloatText;
		/**
		 * 折扣券折扣率 折扣
		 */
		private TextView allticketslistitem_sacleunitText;

	}

}
