/*
 * Shows a paged, pull-to-refresh list of house inspection acceptance records for the saved user,
 * community and house. onCreate reads the user id, token, community id and house id from stored
 * preferences, then requests page 1. getGetInspectionList appends each returned page to totallist,
 * which the adapter reads, and then advances page. Pulling down clears totallist and restarts from
 * page 1. Stopping a scroll at the bottom requests the next page until totallist holds count rows.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.CheckHouseRecordAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CheckHouseRecordInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/** 验房验收记录列表 */
public class CheckHouseRecordActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "CheckHouseRecord";
	private ImageView checkhouserecord_iv;
	private TextView checkhouserecord_tv1;//添加记录
	private LinearLayout checkhouserecord_kong;
	private PullToRefreshListView checkhouserecord_listview;
	private CheckHouseRecordAdapter chrAdapter;
	private String UserID,community,house_id;//用户id  小区id  房号id
	private String token;
	/**
	 * Next page index to request. It starts at 1, advances only after a successful load and is
	 * reset to 1 on pull-down.
	 */
	private int page = 1;
	private int eachpage = 10;
	/**
	 * Set from the server's total on each successful load and compared with totallist.size() to
	 * decide whether more pages remain.
	 */
	private int count;//条目总数
	private String inspectionstatus;//列表状态 1为可新增
	private CustomProgressDialog cProgressDialog;
	/**
	 * True while the last list row is visible. onScroll sets it and onScrollStateChanged reads it.
	 */
	private boolean is_divpage;//是否分页刷新
	List<Map<String,Object>> list;
	private ListView listView;
	/**
	 * Holds the rows of every loaded page. The adapter is built over this same list, so it is
	 * cleared and appended in place, never reassigned.
	 */
	List<Map<String, Object>> totallist = new ArrayList<Map<String,Object>>();//总集合
	//友盟统计
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkhouserecord);
		//友盟周期统计
		mContext = this.getApplicationContext();
		MobclickAgent.setScenarioType(mContext,   MobclickAgent.EScenarioType.E_UM_NORMAL);
		// Only the value "1" turns on the add-record entry, so this must be read before initView
		// runs.
		inspectionstatus = getIntent().getStringExtra("inspectionstatus");
		Log.i(TAG, "inspectionstatus----->"+inspectionstatus);
		initView();
		// Without a stored login or community, UserID, token and community stay null and are sent
		// that way in every request.
		if(StaticStateUtils.whetherLogin()){
			Map<String,?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
			UserID = login_map.get("id").toString();
			token = login_map.get("token").toString();
		}
		if(StaticStateUtils.whetherCommunity()){
			Map<String,?> community_map = StaticStateUtils.sPreferenceUtils.getSharePreference("community");
			community = community_map.get("community_id").toString();
		}
		SharedPreferences sp = getSharedPreferences("house", Context.MODE_PRIVATE);
		// House id is an empty string when none was saved.
		house_id = sp.getString("house_id", "");
		dropDownWords();
		chrAdapter = new CheckHouseRecordAdapter(totallist, this);
		checkhouserecord_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Clears the shown rows and then builds a fresh adapter over the same list.
				// Because page becomes 1, the next successful response binds that new adapter to
				// the list view.
				dropDownTime(refreshView);
				totallist.clear();
				chrAdapter.notifyDataSetChanged();
				chrAdapter = new CheckHouseRecordAdapter(totallist, CheckHouseRecordActivity.this);
				page = 1;
				getGetInspectionList(UserID, community, page+"", eachpage+"", token, house_id);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}
		});
		listView = checkhouserecord_listview.getRefreshableView();
		registerForContextMenu(listView);
		//分页加载
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// scrollState 0 is SCROLL_STATE_IDLE, so more rows load only once scrolling stops
				// at the bottom. Example: with count 23 and pages of 10, pages 1, 2 and 3 bring
				// totallist to 23, so the next bottom stop shows the all-loaded toast instead of a
				// request.
				if(is_divpage && scrollState==0){
					if(totallist.size() == count){
						ToastManager.getInstance(CheckHouseRecordActivity.this).showToast("已经是全部记录了", 1);
					}else{
						getGetInspectionList(UserID, community, page+"", eachpage+"", token, house_id);
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The last row is visible when first index plus visible count reaches the total,
				// e.g. 5 + 5 == 10.
				is_divpage = firstVisibleItem+visibleItemCount==totalItemCount;
			}
		});
		getGetInspectionList(UserID, community, page+"", eachpage+"", token, house_id);
	}
	public void initView(){
		checkhouserecord_tv1 = (TextView)findViewById(R.id.checkhouserecord_tv1);
		checkhouserecord_iv = (ImageView)findViewById(R.id.checkhouserecord_iv);
		checkhouserecord_kong = (LinearLayout)findViewById(R.id.checkhouserecord_kong);
		checkhouserecord_listview = (PullToRefreshListView)findViewById(R.id.checkhouserecord_listview);
		checkhouserecord_iv.setOnClickListener(this);
		if("1".equals(inspectionstatus)){
			checkhouserecord_tv1.setVisibility(View.VISIBLE);//只有可添加状态下才显示
			checkhouserecord_tv1.setOnClickListener(this);
		}else{
			checkhouserecord_tv1.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkhouserecord_iv:
			finish();
			break;
		case R.id.checkhouserecord_tv1:
			Intent intent = new Intent(CheckHouseRecordActivity.this,CheckHouseRecordAddActivity.class);
			// The add screen is opened with CLEAR_TOP and this list is finished, so it is rebuilt
			// from page 1 if opened again.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	private void dropDownWords() {
		// Labels go on the pull-down header indicator only; the footer indicator is excluded.
		ILoadingLayout iLayout = checkhouserecord_listview.getLoadingLayoutProxy(true, false);
		iLayout.setPullLabel("下拉刷新");
		iLayout.setRefreshingLabel("正在更新.....");
		iLayout.setReleaseLabel("释放立即更新");
	}
	private void dropDownTime(PullToRefreshBase refreshView) {
		// Shows the moment of this pull as the last-updated label, with date, time and abbreviated
		// names.
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}
	public void getGetInspectionList(String UserID,String community,String pageIndex,String pageSize,String token,String house){
		// Each request shows the dialog, and the success and failure handlers each dismiss it
		// first thing.
		startProgressDialog("加载中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "GetInspectionList");
		params.put("UserID", UserID);
		params.put("community", community);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("token", token);
		params.put("house", house);
		HttpUtil.get(HttpAddress.GETINSPECTIONLIST_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				stopProgressDialog();
				String result = StringUtil.byte2String(responseBody);
				Log.i(TAG, "onSuccess----->"+result);
				if(!StringUtil.isBlank(result)){
					CheckHouseRecordInfo checkhouserecordinfo = ParsingJsonUtil.getCheckHouseRecordInfo(result);
					// Result "1" means success: the server total replaces count and this page's
					// rows are appended.
					if("1".equals(checkhouserecordinfo.getExecuteResult())){
						count = Integer.parseInt(checkhouserecordinfo.getExecuteCount().toString());//返回数据条目总数
						totallist.addAll(checkhouserecordinfo.getList());
						// The empty-state view shows only when nothing at all has been loaded.
						if(totallist.size() == 0){
							checkhouserecord_kong.setVisibility(View.VISIBLE);
						}else{
							checkhouserecord_kong.setVisibility(View.GONE);
						}
						// The adapter is bound only for page 1, which is how a fresh adapter made
						// by a pull-down gets attached; later pages just notify it.
						if(page == 1){
							listView.setAdapter(chrAdapter);
						}
						// Because page advances only here, a rejected or failed request leaves
						// page unchanged, so the next attempt asks for the same page.
						page++;
						chrAdapter.notifyDataSetChanged();
						checkhouserecord_listview.onRefreshComplete();//刷新完毕
					}else if("2".equals(checkhouserecordinfo.getExecuteResult())){
						checkhouserecord_listview.onRefreshComplete();
						StaticStateUtils.errorToken(CheckHouseRecordActivity.this);
					}else{
						// Any other result shows the server's own message as a toast.
						stopProgressDialog();
						checkhouserecord_listview.onRefreshComplete();
						ToastManager.getInstance(CheckHouseRecordActivity.this).showToast(checkhouserecordinfo.getExecuteMsg(), 1);
					}
				
				}else{
					// A blank response body is reported as a server error.
					stopProgressDialog();
					checkhouserecord_listview.onRefreshComplete();
					ToastManager.getInstance(CheckHouseRecordActivity.this).showToast("服务器异常，请稍后在试！", 1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On a network or HTTP failure, the pull indicator is reset and
				// StaticStateUtils.connectionTimeout handles the notice.
				stopProgressDialog();
				Log.i(TAG, "onFailure----->"+statusCode);
				checkhouserecord_listview.onRefreshComplete();
				StaticStateUtils.connectionTimeout(CheckHouseRecordActivity.this);
			}
		});
	}
	/**
	 * The message is set only when a dialog is created. Since stopProgressDialog clears the field,
	 * each request after a dismissal gets a new dialog with its own message.
	 */
	private void startProgressDialog(String string) {
		if (cProgressDialog == null){
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(string);
		}
		cProgressDialog.show();
	}
	/**
	 * Clearing the reference makes the next start build a new dialog and makes a repeated stop do
	 * nothing.
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null){
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page timing starts here and ends in onPause, so each visible period is recorded under
		// this page name.
		MobclickAgent.onPageStart("验房验收记录主页面");
		MobclickAgent.onResume(mContext);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("验房验收记录主页面");
		MobclickAgent.onPause(mContext);
	}
}
