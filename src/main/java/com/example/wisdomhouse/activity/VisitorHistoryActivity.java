/*
 * Shows the user's visitor history as a paged, pull-to-refresh list. onCreate reads the login id
 * from shared preferences and requests page 1. It then wires two triggers: pulling down clears the
 * rows and reloads from page 1, and stopping a scroll at the bottom requests the next page unless
 * every record is already loaded. getVisitorHistory appends each page to totallist, records the
 * server's total count, advances page and refreshes the adapter. page, count, totallist and
 * is_divpage are shared by these callbacks, and page advances only after a successful response.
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
import com.example.wisdomhouse.adapter.VisitorHistoryAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.VisitorHistoryInfo;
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

/** 
 * 访客历史记录页面
 */
public class VisitorHistoryActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "VisitorHistoryActivity";
	
	private ImageView visitorhistory_iv;
	
	private PullToRefreshListView visitorhistory_listview;
	
	private LinearLayout visitorhistory_kong;
	
	private VisitorHistoryAdapter vHistoryAdapter;
	
	private List<Map<String, Object>> vhList;
	
	private CustomProgressDialog cProgressDialog;
	
	/**
	 * onScroll sets this when the list bottom is visible, and onScrollStateChanged reads it.
	 * Loading more therefore needs both the bottom reached and scrolling stopped.
	 */
	private boolean is_divpage;
	
	/**
	 * Next page index to request. It starts at 1 and rises by one per successful load, with ten
	 * rows asked for per page.
	 */
	private int page = 1;
    private int eachpage = 10;
    
    /**
     * Total record count reported by the server; it is compared with totallist.size() to decide
     * whether more pages remain.
     */
    private int count;
    
    private String UserID,communityId;
	
	/**
	 * All rows loaded so far across pages. The adapter is built over this list, so clearing or
	 * appending here changes what is shown once notifyDataSetChanged runs.
	 */
	List<Map<String, Object>> totallist = new ArrayList<Map<String,Object>>();
	
	private ListView listView;
	
	private String[] tv1 = {"路飞","娜美","乌索普"};
	
	List<Map<String, Object>> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitorhistory);
		
		initView();
		
		vhList = getDateSource();
		
		// The user id is read once here and reused for every page request, including refreshes and
		// load-more.
		UserID = StaticStateUtils.sPreferenceUtils.getSharePreference("login").
				get("id").toString();
		communityId = StaticStateUtils.sPreferenceUtils.getSharePreference("community").
				get("community_id").toString();
		
		// The response is delivered through the main thread's message queue after onCreate
		// returns, so the adapter created at the end of this method exists when page 1 attaches
		// it.
		getVisitorHistory(UserID, page+"", eachpage+"", "");
		
		//下拉刷新
		dropDownWords();
		visitorhistory_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				dropDownTime(refreshView);
				// Clearing before resetting page to 1 keeps the reload from appending page 1 after
				// the old rows.
				totallist.clear();
				vHistoryAdapter.notifyDataSetChanged();
				vHistoryAdapter = new VisitorHistoryAdapter(totallist,VisitorHistoryActivity.this);
				page = 1;
                getVisitorHistory(UserID, page+"", eachpage+"", "");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}
		});
		
		//上拉加载更多
		listView = visitorhistory_listview.getRefreshableView();
        registerForContextMenu(listView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(is_divpage){
					if(scrollState==SCROLL_STATE_IDLE){
						// With count 23 and ten rows per page, pages 1, 2 and 3 leave 10, 20 and
						// 23 rows. Only at 23 does the toast replace a further request.
						if(totallist.size() == count){
							ToastManager.getInstance(VisitorHistoryActivity.this).showToast("已经是全部记录了", 1);
						}else{
							getVisitorHistory(UserID, page+"", eachpage+"", "");
						}
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True only when the last visible position reaches the item count, meaning the
				// list is scrolled to its bottom.
				if((firstVisibleItem+visibleItemCount)==totalItemCount){
					is_divpage = true;
				}else{
					is_divpage = false;
				}
			}
		});
		
        vHistoryAdapter = new VisitorHistoryAdapter(totallist, this);
        
	}

	public void initView(){
		visitorhistory_iv = (ImageView)findViewById(R.id.visitorhistory_iv);
		visitorhistory_listview = (PullToRefreshListView)findViewById(R.id.visitorhistory_listview);
		visitorhistory_kong = (LinearLayout)findViewById(R.id.visitorhistory_kong);
		visitorhistory_iv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.visitorhistory_iv:
			finish();
			break;

		default:
			break;
		}
	}
	
	//下拉刷新时的文字
    private void dropDownWords(){
		ILoadingLayout iLayout = visitorhistory_listview.getLoadingLayoutProxy(true, false);
		iLayout.setPullLabel("下拉刷新");
		iLayout.setRefreshingLabel("正在更新.....");
		iLayout.setReleaseLabel("释放立即更新");
    }
	
	//下拉刷新时当前下拉手势时的时间
	private void dropDownTime(PullToRefreshBase refreshView){
		String time = DateUtils.formatDateTime(VisitorHistoryActivity.this, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(time);
	}
	
	/**
	 * 分页获取访客历史记录接口
	 * @param UserID
	 * @param pageIndex
	 * @param pageSize
	 * @param community
	 */
	public void getVisitorHistory(String UserID,String pageIndex,String pageSize,String community){
		// Every request shows the dialog, including pull-down refreshes and load-more requests.
		startProgressDialog("加载中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "guestlist");
		params.put("UserID", UserID);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("community", community);
	    HttpUtil.get(HttpAddress.GUESTLIST_PATH, params, new AsyncHttpResponseHandler() {
	        @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	        	stopProgressDialog();
	        	String JsonString = StringUtil.byte2String(responseBody);
            	Log.i(TAG, "onSuccess----->"+JsonString);
            	if(!StringUtil.isBlank(JsonString)){
            		VisitorHistoryInfo visitorInfo = ParsingJsonUtil.getVisitorHistoryInfo(JsonString);
            		if("1".equals(visitorInfo.getExecuteResult())){
            			// The server's count is turned to a string and parsed as an int.
            			count = Integer.parseInt(visitorInfo.getExecuteCount().toString());//得到本条目录总数
                		totallist.addAll(visitorInfo.getList());
                		// The empty-state layout appears only when no rows exist after appending,
                		// meaning page 1 returned none.
                		if(totallist.size() == 0){
                			visitorhistory_kong.setVisibility(View.VISIBLE);
                		}else{
                			visitorhistory_kong.setVisibility(View.GONE);
                		}
            			// The adapter is attached only for the first page. Later pages reuse it
            			// and only notify, so the list keeps its scroll position instead of
            			// resetting as setAdapter would.
            			if(page == 1){
                			listView.setAdapter(vHistoryAdapter);
            			}
                		// Advanced only on a successful result, so a failed or rejected request
                		// retries the same page on the next scroll.
                		++page;
                		vHistoryAdapter.notifyDataSetChanged();
                    	// Ends the pull-down indicator. Every outcome, including the error
                    	// branches and onFailure, also calls it, so the header never stays in its
                    	// refreshing state.
                    	visitorhistory_listview.onRefreshComplete();//刷新完毕
            		}else{
            			// The dialog was already dismissed and nulled at the top of onSuccess, so
            			// this call does nothing.
            			stopProgressDialog();
            			ToastManager.getInstance(VisitorHistoryActivity.this).showToast(visitorInfo.getExecuteMsg(), 1);
            			visitorhistory_listview.onRefreshComplete();
            		}
            	}else{
            		stopProgressDialog();
            		ToastManager.getInstance(VisitorHistoryActivity.this).showToast("服务器异常，请稍后在试！", 1);
            		visitorhistory_listview.onRefreshComplete();
            	}
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            	stopProgressDialog();
            	Log.i(TAG, "onFailure----->"+statusCode);
            	visitorhistory_listview.onRefreshComplete();
            	StaticStateUtils.connectionTimeout(VisitorHistoryActivity.this);
            }
	    });
	}
	
	
	
	private void startProgressDialog(String value) {
		// The message is set only when the dialog is created; stopProgressDialog nulls the field,
		// so the next request builds and labels a new dialog.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(VisitorHistoryActivity.this);
			cProgressDialog.setMessage(value);
		}
		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
	
	public List<Map<String, Object>> getDateSource() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int length = tv1.length;
		for (int i = 0; i < length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tv1", tv1[i]);
			list.add(map);
		}
		return list;
	}
}
