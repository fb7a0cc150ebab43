/*
 * Shows the user's recent account transactions as a list. onCreate sets up the back button, the
 * list and an adapter over dataList, then sends one query. onSucess replaces dataList with the
 * returned transEntryLogs, refreshes the adapter and shows noDataView when the list comes back
 * empty. A reply whose transStat is not S leaves the list untouched and shows respMsg in a dialog
 * instead.
 */
package com.brasadex.wisdomtree.act;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasadex.wisdomtree.util.ResUtil;
import com.brasadex.wisdomtree.util.UserInfo;

import framework.app.BaseActivity;
import framework.znet.HttpConfig;
import framework.znet.InterfaceConfig;
import framework.znet.ZZAllService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户明细：最近的交易记录（描述、时间、金额）
 */
public class AccountRestDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Backing list shared by the adapter and onSucess. Each entry is a map read by the keys
	 * transDesc, transTime and transAmtDesc, and it changes only when a successful reply arrives.
	 */
	private final List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

	private BaseAdapter adapter;

	/**
	 * Shown only after a successful reply leaves dataList empty and hidden after any non-empty
	 * one. Before the first reply its layout visibility is left as it is.
	 */
	private View noDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutID(this, "brasadex_activity_account_rest_detail"));
		ImageView back = (ImageView) findViewById(ResUtil.getWidgetID(this, "imageViewBack"));
		back.setOnClickListener(this);
		noDataView = findViewById(ResUtil.getWidgetID(this, "noDataView"));
		ListView listView = (ListView) findViewById(ResUtil.getWidgetID(this, "accountrestdetail_listView"));
		adapter = new BaseAdapter() {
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
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Rows are inflated once and then reused through convertView. The three text
					// views are still looked up on every call because no holder is kept.
					convertView = LayoutInflater.from(AccountRestDetailActivity.this).inflate(ResUtil.getLayoutID(AccountRestDetailActivity.this, "brasadex_activity_account_rest_detail_item"), null);
				}
				Map<String, String> item = dataList.get(position);
				((TextView) convertView.findViewById(ResUtil.getWidgetID(AccountRestDetailActivity.this, "accountrestdetail_item_desc"))).setText(item.get("transDesc"));
				((TextView) convertView.findViewById(ResUtil.getWidgetID(AccountRestDetailActivity.this, "accountrestdetail_item_time"))).setText(item.get("transTime"));
				((TextView) convertView.findViewById(ResUtil.getWidgetID(AccountRestDetailActivity.this, "accountrestdetail_item_amount"))).setText(item.get("transAmtDesc"));
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		// Sent last, so the adapter already exists when a reply calls notifyDataSetChanged on it.
		queryTransLogPageThreeDes();
	}

	private void queryTransLogPageThreeDes() {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("usrMp", HttpConfig.UsrMp);
		// Only page 1 is requested. transType is sent as an empty string and transStat as S, so
		// later pages are never fetched.
		request.put("pageNum", "1");
		request.put("transType", "");
		request.put("transStat", "S");
		request.put("token", UserInfo.getInstance(this).getToken());
		showLoading("加载中，请稍候", false);
		ZZAllService.sharedInstance().toService("queryTransLogPageThreeDes", request, serviceHelperDelegate,
				InterfaceConfig.HttpHelperTag.QUERYTRANSLOGPAGETHREEDES);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSucess(InterfaceConfig.HttpHelperTag tag, Object responseObj) {
		super.onSucess(tag, responseObj);
		// Success means transStat is exactly S. Any other value, including null, falls through to
		// the dialog, and the + "" concatenation turns a null respMsg into the text null.
		if ("S".equals(response.get("transStat"))) {
			// Cleared first so a repeat reply replaces the rows instead of appending. When
			// transEntryLogs is absent, the list stays empty.
			dataList.clear();
			if (response.get("transEntryLogs") != null) {
				// Unchecked cast: every element of transEntryLogs is assumed to be a map of
				// strings.
				dataList.addAll((List<Map<String, String>>) response.get("transEntryLogs"));
			}
			adapter.notifyDataSetChanged();
			// For example, a reply with zero entries shows noDataView and three entries hide it.
			noDataView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
		} else {
			showDialogOK(response.get("respMsg") + "");
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
