/*
 * Shows the user's returns as a total plus a list of return records. onCreate sets up the list and
 * queries queryMyDisListThreeDes. onSucess sets the total from disAmtTotal and replaces dataList
 * with myDisList. Tapping a record copies the fields named in DETAIL_KEYS from that record into
 * intent extras and opens ReturnPresentDetailActivity, which reads them under the same names.
 */
package com.brasadex.wisdomtree.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
 * 我的回报：累计回报和回报记录，点击记录查看详情
 */
public class ReturnPresentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Keys copied from a record into the detail intent. The detail screen reads all of them except
	 * bizType.
	 */
	private static final String[] DETAIL_KEYS = { "disAmt", "bizType", "bizTypeDesc", "transAmt", "orderId", "transDesc", "transTime" };

	/**
	 * Records shared by the adapter, onSucess and onItemClick. Each map is read by bizTypeDesc,
	 * disAmt and transTime for its row, and by DETAIL_KEYS on a tap.
	 */
	private final List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

	private TextView totalText;

	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutID(this, "brasadex_activity_return_present"));
		ImageView back = (ImageView) findViewById(ResUtil.getWidgetID(this, "imageViewBack"));
		back.setOnClickListener(this);
		totalText = (TextView) findViewById(ResUtil.getWidgetID(this, "returnpresent_total"));
		ListView listView = (ListView) findViewById(ResUtil.getWidgetID(this, "returnpresent_history_listView"));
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
					// Rows are inflated once and reused. Their text views are looked up again on
					// each call.
					convertView = LayoutInflater.from(ReturnPresentActivity.this).inflate(ResUtil.getLayoutID(ReturnPresentActivity.this, "brasadex_returnpresent_history_item"), null);
				}
				Map<String, String> item = dataList.get(position);
				((TextView) convertView.findViewById(ResUtil.getWidgetID(ReturnPresentActivity.this, "return_history_Name"))).setText(item.get("bizTypeDesc"));
				((TextView) convertView.findViewById(ResUtil.getWidgetID(ReturnPresentActivity.this, "return_history_amount"))).setText(item.get("disAmt"));
				((TextView) convertView.findViewById(ResUtil.getWidgetID(ReturnPresentActivity.this, "return_history_time"))).setText(item.get("transTime"));
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		queryMyDisListThreeDes();
	}

	private void queryMyDisListThreeDes() {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("usrMp", HttpConfig.UsrMp);
		request.put("token", UserInfo.getInstance(this).getToken());
		showLoading("加载中，请稍候", false);
		ZZAllService.sharedInstance().toService("queryMyDisListThreeDes", request, serviceHelperDelegate,
				InterfaceConfig.HttpHelperTag.QUERYMYDISLISTTHREEDES);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSucess(InterfaceConfig.HttpHelperTag tag, Object responseObj) {
		super.onSucess(tag, responseObj);
		if ("S".equals(response.get("transStat"))) {
			// The + "" turns the value into text, so an absent disAmtTotal shows as null.
			totalText.setText(response.get("disAmtTotal") + "");
			dataList.clear();
			// Cleared first so a repeat reply replaces rather than appends. When myDisList is
			// absent, the list stays empty.
			if (response.get("myDisList") != null) {
				// Unchecked cast: every entry of myDisList is assumed to be a map of strings.
				dataList.addAll((List<Map<String, String>>) response.get("myDisList"));
			}
			adapter.notifyDataSetChanged();
		} else {
			showDialogOK(response.get("respMsg") + "");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ReturnPresentDetailActivity.class);
		for (String key : DETAIL_KEYS) {
			// position indexes dataList directly, which works because this list has no header or
			// footer views. A key missing from the record is put as a null extra.
			intent.putExtra(key, dataList.get(position).get(key));
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
