/*
 * Shows a paged list of topics of type "3" for the logged-in user's community, or a one-row login
 * or community-chooser layout when the user is not logged in or has no community set.
 * onActivityCreated looks up the list view and then lets initID pick the layout; only the branches
 * that load data call initData, which resets paging and fetches page one. The scroll listener asks
 * getSquareMineDynamic for the next page when the list comes to rest at its last row. Each reply
 * is appended to totallist, which the adapter reads directly, while pageIndex and refreshflag,
 * kept by the reply handler, let only one request run at a time.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.ChooseCommunityAdapterSecond;
import com.example.wisdomhouse.adapter.EmptyLayoutAdapterSecond;
import com.example.wisdomhouse.adapter.LoginLayoutAdapterSecond;
import com.example.wisdomhouse.adapter.NeighbourAdapterSecond;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.SquareCommunityDynamicInfoSecond;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class NeighborhoodHelpFragmentSecond extends Fragment{
	private static final String TAG = "NeighborhoodHelpFragmentSecond";
	private ListView listView;
	private CustomProgressDialog cProgressDialog;
	private LinearLayout list_footer;
	private NeighbourAdapterSecond nsAdapter;
	
	private FragmentManager fm;
	private Activity mActivity;	
	private View view; 
	
	private List<String> mDatas = new ArrayList<String>();
	/**
	 * Number of the next page to request; starts at 1, is reset to 1 by initData and grows by one
	 * only when a reply brings at least one row.
	 */
	private int pageIndex = 1;
	private int pageSize = 5;
	/**
	 * Rows from every page loaded so far; the same list object is handed to
	 * NeighbourAdapterSecond, so appending to it and calling notifyDataSetChanged is how new pages
	 * reach the screen.
	 */
	List<Map<String, Object>> totallist = new ArrayList<Map<String, Object>>();
	/**
	 * True while the last row of the list is on screen, as set by onScroll.
	 */
	private boolean is_divpage;
    private boolean refreshflag = true;

	private String type; // 邻里互助 = 3 
	private String communityID;
	private String UserID;
    private String token;
    /**
     * Total number of rows the server reports for the query; compared with totallist.size() to
     * tell when every page is loaded.
     */
    private int count;
	private String userType;  
	private TextView tv_msg;
   
    
    
	@Override
	public View onCreateView(LayoutInflater inflater , ViewGroup container ,
			Bundle savedInstanceState ) {
		mActivity = getActivity();
		fm = getChildFragmentManager();
		view = inflater.inflate(R.layout.fragment_neighbour_second  , container , false);
		return view ;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because initID and everything after it use listView, which is
		// null until initView looks it up.
		initView();
		initID();
	}

	//登陆可看的数据
	private void initID() {
		// Not logged in shows the login layout; logged in with a house_id loads data at once;
		// without one, a stored community_id that is blank or "0" shows the community chooser
		// instead of loading.
		if(StaticStateUtils.whetherLogin()){
			String house_id = (String) StaticStateUtils.sPreferenceUtils.getSharePreference("personal").get("house_id");
			
			if(StringUtil.isBlank(house_id)){
				String user_id = StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("id").toString();
				Map<String, ?> communityMap = StaticStateUtils.sPreferenceUtils.getSharePreference("community");
				String community = communityMap.get("community_id").toString();
				if(StringUtil.isBlank(community)||community.equals("0")){
					List<String> list = new ArrayList<String>();
					ChooseCommunityAdapterSecond choosecommunityl = new ChooseCommunityAdapterSecond(list, mActivity);
					listView.setAdapter(choosecommunityl);
					listView.setDividerHeight(0);
				}else{
					String CommunityID = communityMap.get("community_id").toString();
					initData();
					initListener();

				}

			}else{
				Map<String, ?> loginMap = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
				String user_id = loginMap.get("id").toString();
				String user_token = loginMap.get("token").toString();
				Map<String, ?> communityMap = StaticStateUtils.sPreferenceUtils.getSharePreference("community");
				String community = communityMap.get("community_id").toString();
				initData();
				initListener();
			}
		}else{
			List<String> list = new ArrayList<String>();
			LoginLayoutAdapterSecond loginlayout = new LoginLayoutAdapterSecond(list, mActivity);
			listView.setAdapter(loginlayout);
			listView.setDividerHeight(0);
		}

	}  
	

	/**
	 * The scroll listener is attached only on the branches that call initData, so paging never
	 * starts from the login or chooser layouts.
	 */
	private void initListener() {
		 listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// For example, with 5 rows of which positions 1 to 4 are shown
					// (firstVisibleItem 1, visibleItemCount 4, totalItemCount 5), 1 + 4 == 5, so
					// the bottom is reached.
					is_divpage = firstVisibleItem+visibleItemCount == totalItemCount;
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if(is_divpage&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE ){
						// With pageSize 5 and a count of 12, pages 1, 2 and 3 bring totallist to
						// 5, 10 and 12 rows; the next time the list rests at the bottom, 12 == 12
						// and only the toast is shown, with no request.
						if(totallist.size() == count){
							ToastManager.getInstance(mActivity).showToast("已经是全部记录了", 1);
						}else{
							// pageIndex already names the next page here, since each non-empty
							// reply increments it.
							if(refreshflag){
								getSquareMineDynamic(UserID, communityID, "3", new StringBuilder(String.valueOf(pageIndex)).toString()
										, new StringBuilder(String.valueOf(pageSize)).toString(), token); 	
							}
						}
					}
					
				}

				
			});
	}

	private void initData() {
		if(StaticStateUtils.whetherLogin()){
			Map<String, ?> loginMap= StaticStateUtils.sPreferenceUtils.getSharePreference("login");
			/* 获取用户请求数据参数 */
			UserID = loginMap.get("id").toString();
			token = loginMap.get("token").toString();
			
			// When whetherCommunity returns false nothing is requested and the list is left as it
			// was.
			if(StaticStateUtils.whetherCommunity()){
				
			Map<String, ?> communityMap = StaticStateUtils.sPreferenceUtils.getSharePreference("community");
			communityID = communityMap.get("community_id").toString();
			
			// Reset before the first request so a reload starts from page one with an empty list
			// instead of appending to earlier rows.
			pageIndex = 1;
			totallist.clear();
			Log.i(TAG, "onSuccess----->UserID"+UserID+"communityID"+communityID);
			getSquareMineDynamic(UserID, communityID, "3",  new StringBuilder(String.valueOf(pageIndex)).toString()
					, new StringBuilder(String.valueOf(pageSize)).toString(), token); 
    	}
		}
	}
	
	private void initView() {
		listView = (ListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview); 
	}
	
	/*****************************************************
	 * 显示对话框
	 *****************************************************/
	private void startProgressDialog(String title) {
		// The title only takes effect when no dialog exists yet; stopProgressDialog nulls the
		// field, so the next call builds a fresh dialog.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(getActivity());
			cProgressDialog.setMessage(title);
		}
		cProgressDialog.show();
	}

	/*****************************************************
	 * 关闭对话框
	 *****************************************************/
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
	
	/*****************************************************
	 * 设置下拉刷新的更新时间
	 *****************************************************/
	private void dropDownTime(PullToRefreshBase refreshView)
	{
		// Formats the current time with date and abbreviated names and sets it as the last-updated
		// label of the start (pull-down) loading layout only, as the second argument excludes the
		// end layout.
		String label = DateUtils.formatDateTime(getActivity(),
		System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
		| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
		label);
	}
	
	
	
	/**********************************************************************
	 * 获取当前社区所有动态
	 **********************************************************************/
	public void getSquareMineDynamic(String UserID,String communityID,  
			String type,String _pageIndex,String pageSize, String token) {
		// While a request is in flight refreshflag stays false, so the scroll listener does not
		// send a second one. Every server reply and onFailure set it back to true.
		refreshflag = false;
		this.startProgressDialog("加载中...");
		HttpUtil httpUtil = new HttpUtil();

		RequestParams params = new RequestParams();
		params.put("action", "GetTopicList");
		params.put("UserID", UserID);
		// userType is sent as the fixed string "0", not taken from the userType field.
		params.put("userType", "0");
		params.put("communityID", communityID);
		params.put("type", type);
		params.put("pageIndex",_pageIndex);
		params.put("pageSize", pageSize);
		params.put("token", token);
		Log.i(TAG, "getSquareMineDynamic----->"+ UserID + ","+ communityID+ "," + type );
		HttpUtil.get(HttpAddress.GETTOPICLIST_PATH, params,
				
		new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode , Header[] headers , byte[] responseBody ) {

				stopProgressDialog();
				// An empty or blank body skips parsing and goes to the server-error toast in the
				// else branch below.
				String jsonString = StringUtil.byte2String(responseBody);

				Log.i(TAG, "onSuccess----->" + jsonString );

				if (!StringUtil.isBlank(jsonString)) {
					SquareCommunityDynamicInfoSecond squareCDInfo = ParsingJsonUtil.getSquareCommunityDynamicInfo1(jsonString);

					if ("1".equals(squareCDInfo.getExecuteResult())) {
						// executeCount is the server's total, not this page's size; rows are
						// appended before the empty checks, so totallist holds every row received.
						count = Integer.parseInt(squareCDInfo.getExecuteCount().toString());
				    	totallist.addAll(squareCDInfo.getList());
				    	// An empty page means either there are no topics at all (count 0, so the
				    	// empty-state layout replaces the list) or a later page ran past the end
				    	// (toast only); pageIndex is not advanced in either case.
				    	if(squareCDInfo.getList().size() == 0){
				    		if(count == 0&&squareCDInfo.getList().size() == 0){
				    			List<String> list = new ArrayList<String>();
				    			EmptyLayoutAdapterSecond emptylayout = new EmptyLayoutAdapterSecond(list, mActivity);
				    			listView.setAdapter(emptylayout);
				    			listView.setDividerHeight(0);
				    		}else if(count != 0&&squareCDInfo.getList().size() == 0){
				    			//滑动加载的时候，没有数据啦	
				    			ToastManager.getInstance(mActivity).showToast("已经是全部记录了", 1);
				    		}
				    		}else{
				    			// The adapter is created only for the first page; later pages
				    			// reuse it because it already holds totallist.
				    			if(pageIndex == 1){
						    		initAdapter();		    		
						    	}
				    			pageIndex = pageIndex+1;
				    			nsAdapter.notifyDataSetChanged();
				    		}
					}else if ("2".equals(squareCDInfo.getExecuteResult())) {
						StaticStateUtils.errorToken(mActivity);
					}else{
						// Any other result shows the server's message and returns early, so
						// refreshflag has to be set here rather than below.
						stopProgressDialog();
						ToastManager.getInstance(mActivity).showToast(squareCDInfo.getExecuteMsg(), 1);
						refreshflag = true;
						return;
					}
					refreshflag = true;
				} else {
					stopProgressDialog();
					ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", 1);
					refreshflag = true;
				}
				
			}
			@Override
			public void onFailure(int statusCode , Header[] headers , byte[] responseBody , Throwable error ) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + statusCode );
				// A network failure or non-success status lands here; pageIndex is unchanged, so
				// the next rest at the bottom retries the same page.
				StaticStateUtils.connectionTimeout(mActivity);
				refreshflag = true;
			}
			
		});	
	}
	
	protected void initAdapter() {

			// Replacing the adapter also discards any login, chooser or empty-state layout set on
			// the list before.
			nsAdapter = new NeighbourAdapterSecond(totallist, mActivity);
			listView.setAdapter(nsAdapter);

	}

	
	
	
}
