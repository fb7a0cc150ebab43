/*
 * Shows flea-market topics (type "2") for the user's community in a paged list, or a login or
 * choose-community placeholder when those conditions are not met. initID picks the case. A user
 * who is not logged in gets the login adapter. A logged-in user with a house, or with a community
 * id that is neither blank nor "0", goes through initData, which requests page 1 when
 * StaticStateUtils.whetherCommunity() holds, and initListener, which turns on paging by scroll.
 * Any other case gets the choose-community adapter. getSquareMineDynamic sends GetTopicList, and
 * its handler appends to totallist, attaches the adapter for page 1 and advances pageIndex, while
 * refreshflag blocks a new scroll request until the current one ends.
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
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class FleaMarketFragmentSecond extends Fragment {

	private static final String TAG = "FleaMarketFragmentSecond";
	private ListView listView ;
	private LinearLayout list_footer;
	private TextView tv_msg;
	/** 适配器 */
	private NeighbourAdapterSecond nsAdapter;
	private FragmentManager fm;
	/** 集合 */
	private List<String> mDatas = new ArrayList<String>();
	/** 页面 */
	private Activity mActivity;
	/**
	 * 1-based page number sent as pageIndex, with five rows per page.
	 */
	private int pageIndex = 1;
	private int pageSize = 5;
	/** 判断页面是否到底 */
	private boolean is_divpage;
	private CustomProgressDialog cProgressDialog;
	/** 存放所有数据的list */
	List<Map<String, Object>> totallist = new ArrayList<Map<String, Object>>();
	/** 是否可以刷新布尔值 */
	private boolean refreshflag = true;
	/**
	 * Assigned in initData. The scroll listener sends these values again with every later page.
	 */
	private String UserID, token, communityID;
	/** 赋值总数 */
	private int count;

	private View view;
	
	private String type;
	private String userType;
	   @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			/* 获取activity实例 */
			mActivity = getActivity();
			/** 获取子fragment管理器 */
			fm = getChildFragmentManager();
	        // Kept in a field because initView looks up the list inside it.
	        view = inflater.inflate(R.layout.fragment_neighbour_second, container, false);
	        return view;
	    }

	    @Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// initView must run first because every branch of initID sets an adapter on listView.
			initView();
			initID();
		
	    }

		private void initID() {
			// 首先判断是否登录，未登录则显示登录界面
			if(StaticStateUtils.whetherLogin()){
				/**看是否已经有默认房屋，有默认房屋的话，则进入内容界面*/
				if(!StringUtil.isBlank(StaticStateUtils.sPreferenceUtils.getSharePreference("personal").get("house_id"))){
					// Branch taken when a default house id is stored.
					Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
					String UserID=login_map.get("id").toString();
					String token=login_map.get("token").toString();
					String communityID=StaticStateUtils.sPreferenceUtils.getSharePreference("community").get("community_id").toString();
					initData();
					initListener();
				}else{
					/**无默认房屋的话，继续看看小区是否有默认，无默认小区的话，则显示选择小区界面*/
					String UserID=StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("id").toString();
					Map<String, ?> comunity_map =StaticStateUtils.sPreferenceUtils.getSharePreference("community");
					// The community counts as missing when its id is blank or equals "0". Example:
					// "0" leads to the choose-community adapter.
					if(StringUtil.isBlank(comunity_map.get("community_id").toString())||comunity_map.get("community_id").toString().equals("0")){
						//切换到选择小区界面
						List<String> list = new ArrayList<String>();
						// The adapter gets an empty list. Divider height 0 keeps a line from being
						// drawn under its rows.
						ChooseCommunityAdapterSecond chooseCommunityAdapter=new ChooseCommunityAdapterSecond(list,mActivity);
						listView.setAdapter(chooseCommunityAdapter);
						listView.setDividerHeight(0);
					}else{
						/**有默认小区的话，则进入内容界面*/
						String communityID=comunity_map.get("community_id").toString();
						initData();
						initListener();
					}
				}
			}else{
				List<String> list = new ArrayList<String>();
				// Branch for a user who is not logged in: the list shows the login adapter with an
				// empty list and no divider.
				LoginLayoutAdapterSecond loginLayoutAdapter=new LoginLayoutAdapterSecond(list,mActivity);
				listView.setAdapter(loginLayoutAdapter);
				listView.setDividerHeight(0);
			}
		}

		private void initListener() {
		       listView.setOnScrollListener(new AbsListView.OnScrollListener() {
		 			@Override
		 			public void onScrollStateChanged(AbsListView view,
		 					int scrollState) {
		 				// Paging requires the last row to be visible, scrolling to have stopped,
		 				// and refreshflag to be true (no request pending).
		 				if (is_divpage&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
		 					if(totallist.size()==count){
		 						ToastManager.getInstance(mActivity).showToast("已经是全部记录了", 1);
		 					}else {
		 						if(refreshflag){
		 							// Example: after page 1 returns rows pageIndex is 2, so this
		 							// asks for page 2 of size 5.
		 							getSquareMineDynamic(UserID, communityID, "2", pageIndex+"",pageSize+"",token);
								}
		 					}
		 				}
		 			}

		 			@Override
		 			public void onScroll(AbsListView view, int firstVisibleItem,
		 					int visibleItemCount, int totalItemCount) {
		 				if (firstVisibleItem + visibleItemCount == totalItemCount) {
		 					is_divpage = true;
		 				} else {
		 					is_divpage = false;
		 				}
		 			}
		 		});
		}

		private void initData() {
			if(StaticStateUtils.whetherLogin()){
				Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
				UserID=login_map.get("id").toString();
				token=login_map.get("token").toString();
					if(StaticStateUtils.whetherCommunity()){
						// Page and list are reset before the first load, so calling initData again
						// does not duplicate rows.
						communityID=StaticStateUtils.sPreferenceUtils.getSharePreference("community").get("community_id").toString();
						pageIndex=1;// 重新从第一页开始加载
						totallist.clear();// 加载前先清空totallist，避免数据重复
							Log.i(TAG, "onSuccess----->UserID"+UserID+ "communityID"+communityID);
							getSquareMineDynamic(UserID, communityID, "2", pageIndex+"",pageSize+"",token);
						
					}
			}
		}
	    private void initView() {
			// The list is looked up by this id inside the inflated layout.
			listView = (ListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
	    }

	    /*弹出正在加载的dialog*/
		private void startProgressDialog(String msg) {
			if (cProgressDialog == null) {
				cProgressDialog = CustomProgressDialog.createDialog(getActivity());
				cProgressDialog.setMessage(msg);
			}
			cProgressDialog.show();
		}

		/*去掉正在加载的dialog*/
		private void stopProgressDialog() {
			if (cProgressDialog != null) {
				cProgressDialog.dismiss();
				cProgressDialog = null;
			}
		}
	    
		private void dropDownTime(PullToRefreshBase refreshView) {
			long currentTime = System.currentTimeMillis();
			String dropDownTime = DateUtils.formatDateTime(getActivity(),
					currentTime, DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// Proxy for the pull-down (start) loading layout only.
			ILoadingLayout proxy= refreshView.getLoadingLayoutProxy(true, false);
			proxy.setLastUpdatedLabel(dropDownTime);
		}
		
	    // 邻居圈的页面参数说明 [注释]
		/*
		 * // 接口参数说明 String UserID, String UserType,String CommunityID,
		 * String Type, String PageIndex, String PageSize // UserID 用户ID String
		 * userType 默认为0（现有为0或者1，二期做成：（如果是居委会UserType=0,service_id=0；
		 * 如果是服务机构UserType=1,service_id=0的；
		 * 如果是第三方配送UserType=1,service_id>0的）） String CommunityID 社区ID /* String Type
		 * 0（查询该小区下的所有话题） / 1（查询该小区下的活动） /2（查询该小区下跳蚤市场）/3（查询该小区下意见建议）
		 */
		public void getSquareMineDynamic(String UserID,String CommunityID,
				String Type, String PageIndex,String PageSize,String token) {
			// 在进行访问网络的时候，停止刷新，不允许再次访问
			refreshflag = false;
			// Every path of the response handler sets refreshflag back to true, including failure,
			// a blank body, a token error and any other error.
			startProgressDialog("加载中...");
			/** 设置参数 */
			new HttpUtil();
			RequestParams params = new RequestParams();
			params.put("action", "GetTopicList");// 接口名称
			params.put("UserID", UserID);
			// userType is always sent as "0", whatever the caller passes.
			params.put("userType", "0");
			params.put("communityID", CommunityID);
			params.put("type", Type);
			params.put("pageIndex", PageIndex);
			params.put("pageSize", PageSize);
			params.put("token", token);
			Log.i(TAG, "getSquareMineDynamic----->" + UserID + ","
			+ CommunityID + "," + Type+","+token);

			HttpUtil.get(HttpAddress.GETTOPICLIST_PATH, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							stopProgressDialog();
							/** 返回结果解析 */
							String jsonString = StringUtil.byte2String(arg2);
							Log.i(TAG, "onSuccess----->" + jsonString);
							if(StringUtil.isBlank(jsonString)){
								stopProgressDialog();
								ToastManager.getInstance(mActivity).showToast(
												"服务器异常，请稍后在试！",
												1);
								refreshflag = true;
								return;
							}
							SquareCommunityDynamicInfoSecond info = ParsingJsonUtil
									.getSquareCommunityDynamicInfo1(jsonString);
							// "1" means success. "2" goes to StaticStateUtils.errorToken. Any
							// other result shows the server's message.
							if ("1".equals(info.getExecuteResult())) {// 请求成功
								// ExecuteCount must be a decimal integer, otherwise parseInt
								// throws NumberFormatException.
								count=Integer.parseInt(info.getExecuteCount().toString());
								totallist.addAll(info.getList());
								// A page with no rows shows the empty adapter when the total is 0,
								// or the "all records" toast when earlier pages held everything.
								if(info.getList().size()==0){
									if(count==0&&info.getList().size()==0){
										List<String> list = new ArrayList<String>();
										EmptyLayoutAdapterSecond emptyLayoutAdapter=new EmptyLayoutAdapterSecond(list,mActivity);
										listView.setAdapter(emptyLayoutAdapter);
										listView.setDividerHeight(0);
									}else if(count!=0&&info.getList().size()==0){
										ToastManager.getInstance(mActivity).showToast("已经是全部记录了", 1);
									}
								}else{
								// The adapter is created on the first page that has rows.
								// pageIndex advances only when rows came back, so an empty
								// response does not skip a page.
								if (pageIndex == 1) {
									initAdapter();
								} 
									pageIndex=pageIndex+1;
								nsAdapter.notifyDataSetChanged();
								
								}
								// 当又可以刷新的时候，就将变量变成true，这个过程相当于防抖动
							}else{
								if("2".equals(info.getExecuteResult())){
									StaticStateUtils.errorToken(mActivity);
								}else{
									stopProgressDialog();
									ToastManager.getInstance(mActivity).showToast(
											info.getExecuteMsg(),
											1);
									refreshflag = true;
									return;
								}
							}
							refreshflag = true;
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							stopProgressDialog();
							Log.i(TAG, "onFailure----->" + arg0);
							StaticStateUtils.connectionTimeout(mActivity);
							refreshflag = true;
						}
					});

		}
		
	    /**初始化适配器*/
		protected void initAdapter() {
			//存放数据源的集合totallist
			nsAdapter = new NeighbourAdapterSecond(totallist,mActivity);
			// The adapter wraps totallist itself, so later addAll and notifyDataSetChanged calls
			// show the new rows.
			listView.setAdapter(nsAdapter);
		}
		
	   
}
