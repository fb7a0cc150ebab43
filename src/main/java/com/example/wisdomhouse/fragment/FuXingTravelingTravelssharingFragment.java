/*
 * Shows a paged list of travel-sharing notes in a pull-to-refresh ListView. initView enables
 * pulling in both directions, initData requests a page with action notelist, and the refresh
 * listener decides what each pull does. A pull-down clears travelShareList and starts again at
 * page 1, while a pull-up requests the next page unless the previous response's count was under 5.
 * Each successful response appends to travelShareList, builds the adapter when the page was 1, and
 * advances pageIndex.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.TravelsSharingAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.TravelShareInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class FuXingTravelingTravelssharingFragment extends Fragment {

	private static final String TAG = "FuXingTravelingTravelssharingFragment";
	private Activity mActivity;
	private CustomProgressDialog cProgressDialog;
	private PullToRefreshListView travels_sharing_ptr_lv;
	private TravelsSharingAdapter travelsSharingAdapter;
	private View view;
	protected List<Map<String, Object>> travelShareList = new ArrayList<Map<String, Object>>();
	protected int count;
	/**
	 * Page sent in the next request. A pull-down resets it to 1, and each successful response
	 * advances it.
	 */
	private int pageIndex=1;
	/**
	 * Sent as pageSize. The pull-up check compares count against the same number.
	 */
	private int pageSize=5;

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_travels_sharing, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because initData's callbacks and initListener both use
		// travels_sharing_ptr_lv.
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		// Item taps are accepted but do nothing.
		travels_sharing_ptr_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}

		});
		travels_sharing_ptr_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing and notifying before the reload removes stale rows at once. The reload
				// at page 1 then binds a new adapter.
				travelShareList.clear();
				if (travelsSharingAdapter != null) {
					travelsSharingAdapter.notifyDataSetChanged();
				}
				pageIndex=1;
				initData();;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// count holds the previous response's value, that is, the last page loaded.
				// The 5 matches pageSize, so change both together.
				if ((count)<5) {
					ToastManager.getInstance(mActivity).showToast("已经是全部记录了", 1);
					travels_sharing_ptr_lv.onRefreshComplete();
					return;
				}
				initData();
			}
		});
	}


	/**
	 * Binds a new adapter to travelShareList. It runs on every page-1 success, so a pull-down
	 * replaces the adapter but keeps the same backing list.
	 */
	private void initAdapter() {
		travelsSharingAdapter = new TravelsSharingAdapter(mActivity, travelShareList);
		travels_sharing_ptr_lv.setAdapter(travelsSharingAdapter);
	}

	private void initData() {
		startProgressDialog("加载中...");
		HttpUtil http = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "notelist");
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		http.get(HttpAddress.TRAVELSHARE_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				stopProgressDialog();
				travels_sharing_ptr_lv.onRefreshComplete();
				String jsonString = StringUtil.byte2String(responseBody);
				Log.i(TAG, "onSuccess----->"+jsonString);
				
				if (!StringUtil.isBlank(jsonString)) {
					TravelShareInfo 	travelShareInfo = ParsingJsonUtil.getTravelShareInfo(jsonString);
					if ("1".equals(travelShareInfo.getExecuteResult())) {
						// For example, page 1 adds its items and sets pageIndex to 2. If page 2's
						// response then reports a count of 3, the next pull-up stops with the "all
						// records" toast and sends no request.
						travelShareList.addAll(travelShareInfo.getList());
						count=Integer.parseInt(travelShareInfo.getExecuteCount().toString());
						
						// An empty page sets an inflated empty layout as the list's empty view,
						// which shows only while the adapter has no rows.
						if (travelShareInfo.getList().size()==0) {
							View view=LayoutInflater.from(mActivity).inflate(R.layout.emptylayout2, null);
							travels_sharing_ptr_lv.setEmptyView(view);
						}
						
						// On the first page the adapter is created here, so travelsSharingAdapter
						// is non-null before the notifyDataSetChanged below. Later pages reuse
						// that adapter.
						if (pageIndex==1) {
							initAdapter();
							travels_sharing_ptr_lv.onRefreshComplete();
						}
						pageIndex++;
						travelsSharingAdapter.notifyDataSetChanged();
						travels_sharing_ptr_lv.onRefreshComplete();
					}else if("2".equals(travelShareInfo.getExecuteResult())){
						StaticStateUtils.errorToken(mActivity);
					}else {
						stopProgressDialog();
						ToastManager.getInstance(mActivity).showToast(travelShareInfo.getExecuteMsg(), 1);
					}
				}else {
					stopProgressDialog();
					ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", 1);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				stopProgressDialog();
				travels_sharing_ptr_lv.onRefreshComplete();
				Log.i(TAG, "onFailure----->"+statusCode);
				StaticStateUtils.connectionTimeout(mActivity);
			}
		});
	}

	private void initView() {
		travels_sharing_ptr_lv = (PullToRefreshListView) view
				.findViewById(R.id.travels_sharing_ptr_lv);
		travels_sharing_ptr_lv.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void startProgressDialog(String str) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mActivity);
			cProgressDialog.setMessage(str);
		}
		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one in onPageEnd so the analytics page session pairs up.
		MobclickAgent.onPageStart("福行旅游之游记分享界面");
		
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("福行旅游之游记分享界面");
	}
}
