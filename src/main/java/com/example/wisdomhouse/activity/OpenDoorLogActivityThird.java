/*
 * Loads the user's unlock records page by page from SmartEntryApi and shows them in a
 * pull-to-refresh expandable list, grouped by day. onCreate reads the token, connects CloudCall,
 * binds the views, requests page 1 and then installs the listeners. Each successful response
 * appends its records to myDoorLogList. It then rebuilds the day keys in createTimeList and the
 * per-day lists in myDoorLogMap, which the adapter shows as groups and children. Pull-down clears
 * everything and restarts at page 1; pull-up asks for the next page, and a failed later page rolls
 * index back.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.DoorLogAdapter;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.ToastManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.brirolor.call.CloudCall;
import com.brirolor.http.Callback;
import com.brirolor.http.DataPacket;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultObj;
import com.brirolor.http.TcException;
import com.brirolor.smartentry.SmartEntryApi;
import com.brirolor.smartentry.entity.OpenDoorLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开门记录activity
 */

public class OpenDoorLogActivityThird extends Activity {
	private static final String TAG = "OpenDoorLogActivityThird";
	private PullToRefreshExpandableListView open_door_log_plv;
	private DoorLogAdapter adapter;
	/**
	 * Page number sent to getUnlockLog; it starts at 1, and page 1 is the only page that builds a
	 * new adapter.
	 */
	private int index = 1;
	/**
	 * Number of records requested per page.
	 */
	private int size = 10;
	private RelativeLayout open_door_log_rl_back;
	private View open_door_log_emptyview;
	private Button btn_refresh_opendoorlog;
	private CustomProgressDialog cProgressDialog;
	/**
	 * All records loaded so far across pages; the grouping below is rebuilt from this whole list
	 * after each successful page.
	 */
	private List<OpenDoorLog> myDoorLogList = new ArrayList<OpenDoorLog>();
	/**
	 * Day key (first ten characters of createTime) mapped to that day's records; these are the
	 * adapter's children.
	 */
	private Map<String, List<OpenDoorLog>> myDoorLogMap = new HashMap<String, List<OpenDoorLog>>();
	/**
	 * Distinct day keys in first-seen order; these are the adapter's groups.
	 */
	private List<String> createTimeList = new ArrayList<String>();
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_doorlog_third);
		// The token is read only after a private login is confirmed; otherwise it stays null when
		// requests are sent.
		if (StaticStateUtils.whetherTCCPriLogin()) {
			Map<String,Object> priLoginPar = new HashMap<String, Object>();
			priLoginPar =  (Map<String, Object>) StaticStateUtils.sPreferenceUtils.getSharePreference("TCCPrivateLogin");
			token = (String) priLoginPar.get("token");
		}
		try {
			// A connect failure is only logged; the screen still builds its views and sends the
			// first request.
			CloudCall.connect();
		} catch (TcException e) {
			e.printStackTrace();
			Log.i(TAG, "printStackTrace-------->"+e.getMessage());
		}
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		open_door_log_plv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						// Clearing all three collections before going back to page 1 keeps
						// reloaded records from being appended to the old ones; the notify empties
						// the visible list at once.
						myDoorLogList.clear();
						myDoorLogMap.clear();
						createTimeList.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						index = 1;
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						// Moves to the next page; a failed load decrements index again, so the
						// next pull-up retries the same page.
						index ++;
						initData();
					}
				});

		open_door_log_rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_refresh_opendoorlog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloads with the current index, which was 1 when this empty view was attached.
				initData();
				open_door_log_emptyview.setVisibility(View.GONE);
			}
		});
	}

	private void initView() {
		open_door_log_plv = (PullToRefreshExpandableListView) findViewById(R.id.open_door_log_plv);
		open_door_log_rl_back = (RelativeLayout) findViewById(R.id.open_door_log_rl_back);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page).
		open_door_log_plv.setMode(PullToRefreshBase.Mode.BOTH);

		open_door_log_plv.getRefreshableView().setGroupIndicator(
				null); // 去掉组控件前面的指示器
		// Inflated once, and attached as the list's empty view only when page 1 fails; its button
		// retries the load.
		open_door_log_emptyview = getLayoutInflater().inflate(
				R.layout.open_door_log_emptyview, null);
		btn_refresh_opendoorlog = (Button) open_door_log_emptyview
				.findViewById(R.id.btn_refresh_opendoorlog);
	}

	private void initData() {
		// Each request shows the dialog, and every callback branch dismisses it and calls
		// onRefreshComplete so the pull indicator stops.
		startProgressDialog("正在加载,请稍候！");
		SmartEntryApi.getUnlockLog(token, index, size).enqueue(new Callback<ResultObj<DataPacket<OpenDoorLog>>>() {

			@Override
			public void onFailure(
					RequestCall<ResultObj<DataPacket<OpenDoorLog>>> request,
					Throwable throwable) {
				stopProgressDialog();
				// A failed first page leaves nothing to show, so the retry view appears; a failed
				// later page keeps the loaded data, undoes the index step and shows a toast.
				if (index == 1) {
					open_door_log_plv
						.setEmptyView(open_door_log_emptyview);
				}else {
					index --;
					adapter.notifyDataSetChanged(); // 填充数据完成
					Toast.makeText(OpenDoorLogActivityThird.this, "加载失败，请重新加载！",
							Toast.LENGTH_SHORT).show();
				}
				open_door_log_plv.onRefreshComplete();
			}

			@Override
			public void onResponse(
					RequestCall<ResultObj<DataPacket<OpenDoorLog>>> request,
					Response<ResultObj<DataPacket<OpenDoorLog>>> response) {
				stopProgressDialog();
				if (response!=null) {
					ResultObj<DataPacket<OpenDoorLog>> result = response.body();
					if (result==null) {
						if (index == 1) {
							open_door_log_plv
								.setEmptyView(open_door_log_emptyview);
							open_door_log_plv.onRefreshComplete();
						}else {
							index --;
							adapter.notifyDataSetChanged(); // 填充数据完成
							Toast.makeText(OpenDoorLogActivityThird.this, "加载失败，请重新加载！",
									Toast.LENGTH_SHORT).show();
							open_door_log_plv.onRefreshComplete();
						}
					}else if (result.isState()) {
						// On a successful page its records are appended, and the day groups are
						// then rebuilt from every record loaded so far.
						DataPacket<OpenDoorLog> doorLog = result.getData();
						List<OpenDoorLog> doorLogList = doorLog.getList();
						myDoorLogList.addAll(doorLogList);
						if (doorLogList.size() > 0) {
							 // Appends the day key of every loaded record, not only the new ones,
							 // on top of the keys left from earlier passes; the loop below removes
							 // the duplicates.
							 for (int i = 0; i < myDoorLogList.size(); i++) {
									String myCreateTime = myDoorLogList.get(i)
											.getCreateTime().substring(0, 10);
									createTimeList.add(myCreateTime);
								}
								//去除列表中相同的日期
							 for (int i = 0; i < createTimeList.size()-1; i ++)
								for (int j = i+1; j < createTimeList.size(); j ++) {
									// Removes each later copy of an earlier key and steps j back
									// so the element shifted into slot j is checked too; keys A,
									// A, B, A end as A, B, in first-seen order.
									if(createTimeList.get(i).equals(createTimeList.get(j))){
										createTimeList.remove(j);
										j --;
									}
 								}
							 // For each day, gathers the matching records in load order into a new
							 // list and stores it under that day, replacing the list from the
							 // previous pass.
							 for (int i = 0; i < createTimeList.size(); i++) {
									List<OpenDoorLog> openDoorLoglist = new ArrayList<OpenDoorLog>();
									for (int j = 0; j < myDoorLogList.size(); j++) {
										String myCreateTime = null;
										String createTime = myDoorLogList.get(j).getCreateTime();
										if(createTime.length() >= 10){//去掉时分秒
											myCreateTime = createTime.substring(0, 10);
										}
										if (myCreateTime.equals(createTimeList.get(i))) {
											openDoorLoglist.add(myDoorLogList.get(j));
											myDoorLogMap.put(createTimeList.get(i),openDoorLoglist);
										}
									}
								}
							// Page 1 (first load or after pull-down) builds a new adapter over the
							// same map and list objects; later pages only notify it.
							if (index == 1) {
								adapter = new DoorLogAdapter(OpenDoorLogActivityThird.this,
										myDoorLogMap,createTimeList);
								open_door_log_plv
										.getRefreshableView()
										.setAdapter(adapter);// 设置适配器数据
							}else {
								adapter.notifyDataSetChanged(); // 填充数据完成
							}
							open_door_log_plv.onRefreshComplete();
							// 组点击时动作
							open_door_log_plv
									.getRefreshableView()
									.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

										@Override
										public boolean onGroupClick(
												ExpandableListView parent,
												View v, int groupPosition,
												long id) {
											return true; //屏蔽组点击收缩事件
										}
									});
							
							// Every day group is expanded after each load, so all records show
							// without tapping.
							for (int i = 0; i < createTimeList.size(); i++) {
								open_door_log_plv
										.getRefreshableView().expandGroup(i);
							}
					}else {
						// An empty page with nothing loaded shows a plain empty layout; if records
						// are already shown, a toast says all records are loaded.
						if(myDoorLogMap.size() == 0){
							View emptyview = LayoutInflater.from(OpenDoorLogActivityThird.this).inflate(R.layout.emptylayout2,null);
							open_door_log_plv.setEmptyView(emptyview);
							open_door_log_plv.onRefreshComplete();
						}else{
							ToastManager.getInstance(OpenDoorLogActivityThird.this).showToast("已经是全部记录了", 1);
							open_door_log_plv.onRefreshComplete();
						}
					}
					}else if (!result.isState()) {
						// The server reported failure, and this is handled the same way as a
						// network failure.
						stopProgressDialog();
						open_door_log_plv.onRefreshComplete();
						if (index == 1) {
							open_door_log_plv
									.setEmptyView(open_door_log_emptyview);
						} else {
							index --;
							adapter.notifyDataSetChanged(); // 填充数据完成
							Toast.makeText(OpenDoorLogActivityThird.this, "加载失败，请重新加载！",
									Toast.LENGTH_SHORT).show();
						}
					} 
				}else {
					// A null response is handled like a failure.
					stopProgressDialog();
					if (index == 1) {
						open_door_log_plv
							.setEmptyView(open_door_log_emptyview);
					}else {
						index --;
						adapter.notifyDataSetChanged(); // 填充数据完成
						Toast.makeText(OpenDoorLogActivityThird.this, "加载失败，请重新加载！",
								Toast.LENGTH_SHORT).show();
					}
					open_door_log_plv.onRefreshComplete();
				}
			
			}
		
		});
		
	}

	/**
	 * 显示加载对话框
	 */
	private void startProgressDialog(String msg) {
		// The message is set only when the dialog is created; because stop clears the field, each
		// load creates a fresh dialog with the given text.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/**
	 * 关闭加载对话框
	 */
	private void stopProgressDialog() {
		// Nulling the field after dismiss makes a second call do nothing and lets the next start
		// create a new dialog.
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
}
