/*
 * Shows a community's topic list in a ListView, with a header row that shows the first community
 * event title, and picks what to show from stored login and community state. onActivityCreated
 * runs initView, then initID. initID either shows a login or choose-community placeholder adapter,
 * or calls initData and initListener. initData resets paging and fires the first topic page and
 * the event request together. getSquareMineDynamic appends each page to the static totallist and
 * advances pageIndex. The scroll listener requests the next page when scrolling stops at the
 * bottom row.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.CommunityEventsActivity;
import com.example.wisdomhouse.activity.CommunityEventsAdded;
import com.example.wisdomhouse.adapter.ChooseCommunityAdapterSecond;
import com.example.wisdomhouse.adapter.EmptyLayoutAdapterSecond;
import com.example.wisdomhouse.adapter.LoginLayoutAdapterSecond;
import com.example.wisdomhouse.adapter.NeighbourAdapterSecond;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommunityMattersInfo;
import com.example.wisdomhouse.entity.SquareCommunityDynamicInfoSecond;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.view.AutoTextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class NeighbourFragmentSecond extends Fragment{
	
	private static final String TAG="NeighbourFragmentSecond";	
		private View view;
		private ListView listView;

		private List<String> mDatas = new ArrayList<String>();
		private String UserID;
		/**
		 * Filled by initData from the "community" preference. This is the id sent with every topic
		 * request, both the first page and the scroll pages.
		 */
		private String communityID;
		private String community_id;
		private String userType;
		private String token;
		private String type;
		/**
		 * Written by onScroll on every scroll callback. It is true only while the last adapter row
		 * is on screen.
		 */
		private boolean is_divpage;
		private LinearLayout hearderViewLayout;
		private LinearLayout list_footer;
		private TextView tv_msg;
		private CustomProgressDialog cProgressDialog;
		
		private NeighbourAdapterSecond nsAdapter;
		/**
		 * Static, so every instance of this fragment shares one list. initData clears it before
		 * asking for page 1, and the topic adapter is built over this same list object.
		 */
		static List<Map<String, Object>> totallist=new ArrayList<Map<String,Object>>();	
		/**
		 * Total topic count reported by the server in ExecuteCount. The scroll listener compares
		 * it with totallist.size() to tell whether every page is already loaded.
		 */
		private int count;
		/**
		 * Next page to ask for. initData resets it to 1, and it is incremented only after a
		 * non-empty page arrives: page 1 with 5 rows makes it 2, and page 2 makes it 3.
		 */
		private int pageIndex=1;
		private int pageSize=5;
		private Activity mActivity;
		/**
		 * Set false when a topic request starts. It is set true again once the response or failure
		 * is handled, and scrolling starts no request while it is false.
		 */
		private boolean refreshflag=true;
		private FragmentManager fm;
		private AutoTextView message_hearderview_atv;
		private ImageView message_hearderview_iv;
		private ImageView message_hearderview_goto_iv;
		private List<Map<String, Object>> announcementlist;
		/**
		 * Title of the first event from getAnnouncement. While it is blank, a header click opens
		 * CommunityEventsAdded instead of CommunityEventsActivity.
		 */
		private String title="";
		private int lastItem;
		private int mLoopCount;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {		
			mActivity=getActivity();
			fm = getChildFragmentManager();
			view = inflater.inflate(R.layout.fragment_neighbour_second, container,
					false);

			return view;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			// Must run before initID, whose branches call removeHeaderView and setAdapter on
			// listView and whose initListener touches hearderViewLayout.
			initView();//初始化视图
			initID();//初始化是否登陆，是否有小区判断
			
		}

		/**
		 * Three outcomes. A logged-in user with a house_id always loads data. A logged-in user
		 * without a house loads only if community_id is neither blank nor "0"; otherwise the
		 * choose-community placeholder is shown. A user who is not logged in gets the login
		 * placeholder. Listeners are attached only in the loading branches, so the placeholder
		 * states never page on scroll.
		 */
		private void initID() {
			if (StaticStateUtils.whetherLogin()) {			
				if (!StringUtil.isBlank(StaticStateUtils.sPreferenceUtils.
						getSharePreference("personal").get("house_id"))) {
					//登陆，有房
					Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.
							getSharePreference("login");
					UserID = login_map.get("id").toString();				
					token = login_map.get("token").toString();
					community_id = StaticStateUtils.sPreferenceUtils.
					getSharePreference("community").get("community_id").toString();
					initData();//登陆
					initListener();
				} else {
					//登陆，没房
					UserID = StaticStateUtils.sPreferenceUtils.
							getSharePreference("login").get("id").toString();
					Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils.
							getSharePreference("community");
					// A community_id of "0" is treated the same as a blank one, meaning no
					// community chosen.
					if (!StringUtil.isBlank(community_map.get("community_id").toString()) && 
							!community_map.get("community_id").toString().equals("0")) {
						community_id= community_map.get("community_id").toString();
						initData();//选择小区
						initListener();
					} else {
						// The announcement header is removed first so the single placeholder row
						// fills the list on its own.
						listView.removeHeaderView(hearderViewLayout);
						//未添加房屋的adapter
						List<String> list = new ArrayList<String>();
						ChooseCommunityAdapterSecond chooseCommunityAdapter = new ChooseCommunityAdapterSecond(list, mActivity);
						listView.setAdapter(chooseCommunityAdapter);
						listView.setDividerHeight(0);
					}

				}

			} else {
				//未登陆
				listView.removeHeaderView(hearderViewLayout);
				//未登陆的adapter
				List<String> list = new ArrayList<String>();
				LoginLayoutAdapterSecond loginLayoutAdapter = new LoginLayoutAdapterSecond(list, mActivity);
				listView.setAdapter(loginLayoutAdapter);
				listView.setDividerHeight(0);
			}
		}
		private void initListener() {
			// 监听listview滑动
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {					
					// Example: count 12 after two pages gives totallist.size() 10 and pageIndex 3,
					// so page 3 is requested. When size equals count, only the toast is shown.
					if((is_divpage &&scrollState==SCROLL_STATE_IDLE)){
						if(totallist.size()==count){
							ToastManager.getInstance(mActivity).showToast("已经是全部记录了", 1);
						}
						else {
							if(refreshflag){
								// Scroll paging always asks for type "0" and pageSize 5, matching
								// the first request in initData.
								getSquareMineDynamic(UserID, communityID,"0",pageIndex+"",pageSize+"", token);
							}
														
						}
					}
					
					
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
									 int visibleItemCount, int totalItemCount) {
					// The sum equals totalItemCount only when the last row, header included, is
					// visible.
					is_divpage=(firstVisibleItem+visibleItemCount==totalItemCount)?true:false;
				
					
				}
			});
			hearderViewLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				// title stays blank until getAnnouncement returns at least one event with a
				// non-blank title, so early or failed loads lead to the creation screen.
				if (StringUtil.isBlank(title)) {
					Intent intent = new Intent(mActivity, CommunityEventsAdded.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mActivity,CommunityEventsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
				}
					
					
				}
				
			});
			
			
			
		}
		
		/**
		 * Reads the login values again and requests nothing unless whetherCommunity is true.
		 * Clearing the shared totallist and resetting pageIndex keeps page 1 from being appended
		 * after rows a previous load left behind. The topic and event requests run concurrently,
		 * and neither waits for the other.
		 */
		private void initData() {
			if (StaticStateUtils.whetherLogin()) {
				Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.
						getSharePreference("login");
				UserID = login_map.get("id").toString();
				token=login_map.get("token").toString();
				if (StaticStateUtils.whetherCommunity()) {
					communityID = StaticStateUtils.sPreferenceUtils.
							getSharePreference("community").get("community_id").toString();				
					pageIndex=1;
					totallist.clear();
					Log.i(TAG, "onSuccess----->UserID"+UserID+"communityID"+communityID);
					getSquareMineDynamic(UserID, communityID,"0",pageIndex+"",pageSize+"", token);													
					getAnnouncement(UserID, communityID,token);	 //小区公告			
										
				}
				
			} 
			
		}

		private void initView() {
			listView = (ListView) view
					.findViewById(R.id.id_stickynavlayout_innerscrollview);
			
			
			// Inflated with no parent, because addHeaderView is what attaches it to the list.
			hearderViewLayout = (LinearLayout) LayoutInflater.from(getActivity())
					.inflate(R.layout.fragment_neighbour_help_second,null);
			message_hearderview_iv = (ImageView) hearderViewLayout.findViewById(R.id.message_hearderview_iv);
			message_hearderview_atv = (AutoTextView) hearderViewLayout.findViewById(R.id.message_hearderview_atv);
			message_hearderview_goto_iv=(ImageView) hearderViewLayout.findViewById(R.id.message_hearderview_goto_iv);
			// Added here, before initID or initAdapter sets any adapter, so the header precedes
			// the rows.
			listView.addHeaderView(hearderViewLayout);
			announcementlist=new ArrayList<Map<String,Object>>();
			
		}
		/**
		 * The dialog and its message are set only when none exists. stopProgressDialog nulls the
		 * reference, so the next call builds a fresh dialog with the new message.
		 */
		private void startProgressDialog(String msg){			
			if(cProgressDialog==null){			
			cProgressDialog = CustomProgressDialog.createDialog(getActivity());
			cProgressDialog.setMessage(msg);	
			}
			cProgressDialog.show();
		}
		private void stopProgressDialog(){
			if(cProgressDialog!=null){
				cProgressDialog.dismiss();
				cProgressDialog=null;
			}
		}
		/**
		 * Formats the current date and time in abbreviated form and sets it as the last-updated
		 * label on the start-side loading layout only (true, false).
		 */
		private void dropDownTime(PullToRefreshBase refreshView) {
			String label=DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE
					| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
	}
		//加载，刷新共用
		public void getSquareMineDynamic(String UserID,String communityID,String type,String _pageIndex,String pageSize,String token){
			refreshflag=false;//刷新锁，未刷新出来接口数据之前无法进行再次刷新;
			// Restores the header on each request, since an earlier empty-state branch may have
			// removed it from the list.
			hearderViewLayout.setVisibility(View.VISIBLE);
			startProgressDialog("加载中...");				
			new HttpUtil();
			RequestParams params = new RequestParams();
			params.put("action", "GetTopicList"); 			
			params.put("UserID", UserID);
			params.put("userType","0");
			params.put("communityID", communityID);
			params.put("type", type);
			params.put("pageIndex", _pageIndex);
			params.put("pageSize", pageSize);
			params.put("token",token);
            Log.i(TAG, "GetTopicList----->"+UserID+","+communityID+","+type);
			HttpUtil.get(HttpAddress.GETTOPICLIST_PATH, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					stopProgressDialog();
					String jsonString = StringUtil.byte2String(response);
					Log.i(TAG, "GetTopicList------>"+jsonString);
					if (!StringUtil.isBlank(jsonString)) {
						SquareCommunityDynamicInfoSecond info = ParsingJsonUtil.getSquareCommunityDynamicInfo1(jsonString);			
						// "1" means success, "2" sends the user through errorToken, and any other
						// value shows ExecuteMsg.
						if ("1".equals(info.getExecuteResult())) {
							// ExecuteCount must be numeric; otherwise parseInt throws here before
							// any rows are added.
							count=Integer.parseInt(info.getExecuteCount().toString());
							totallist.addAll(info.getList());	
							// An empty page leaves pageIndex unchanged. If count is 0, the
							// community has no topics, so the empty-state adapter replaces the
							// list without a header. If count is non-zero, earlier pages already
							// hold everything, so only a toast is shown.
							if(info.getList().size()==0){
								if(count ==0&&info.getList().size()==0){
									listView.removeHeaderView(hearderViewLayout);
									//空布局的adapter
									List<String> list = new ArrayList<String>();
									EmptyLayoutAdapterSecond emptyLayoutAdapter = new EmptyLayoutAdapterSecond(list, mActivity);
									listView.setAdapter(emptyLayoutAdapter);
									listView.setDividerHeight(0);
								}
								else if(count!=0&&info.getList().size()==0){
									ToastManager.getInstance(mActivity).showToast("已经是全部记录了", 1);
								}							
							}else{
								// The adapter is built only for page 1. Later pages only need
								// notifyDataSetChanged, because rows go into the same list the
								// adapter wraps.
								if(pageIndex==1){			       									
									initAdapter();
								}						
								pageIndex++;
								
								nsAdapter.notifyDataSetChanged();
																
							}
							
						}
						else if ("2".equals(info.getExecuteResult())) {
							StaticStateUtils.errorToken(mActivity);							
						}else{
							stopProgressDialog();
							ToastManager.getInstance(mActivity).showToast(info.getExecuteMsg(), 1);
							refreshflag=true;
							// Returns early because this branch has already released refreshflag,
							// skipping the shared reset below.
							return;
					}
						refreshflag=true;
					} 
					else {
						stopProgressDialog();
						ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", 1);
						refreshflag=true;
					}
					

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					// On a network failure nothing is added and pageIndex stays put, so the next
					// bottom-of-list scroll retries the same page.
					stopProgressDialog();
					Log.i(TAG, "onFailure----->"+statusCode);					
					StaticStateUtils.connectionTimeout(mActivity);
					refreshflag=true;
				}

				

			});
		}
		/**
		 * Replaces whatever adapter the list held, including an empty-state or placeholder
		 * adapter.
		 */
		protected void initAdapter() {		
			nsAdapter=new NeighbourAdapterSecond(totallist, mActivity);
			listView.setAdapter(nsAdapter);
		
		}
		//获取小区公告
		public void getAnnouncement(String UserID,String community,String token) {
			new HttpUtil();
			RequestParams params = new RequestParams();
			params.put("action", "GetEventList"); 	
			params.put("community", community); 			
			params.put("UserID", UserID);
			params.put("type", "0");
			params.put("pageIndex", "1");
			params.put("pageSize", "5");
			params.put("token",token);
			HttpUtil.get(HttpAddress.GETEVENTLIST_PATH, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] response) {
					String jsonString = StringUtil.byte2String(response);
					Log.i(TAG, "onSuccess--getAnnouncement--->"+jsonString);
					if (!StringUtil.isBlank(jsonString)) {
						CommunityMattersInfo info = ParsingJsonUtil.getCommunityMattersInfo(jsonString);
						if ("1".equals(info.getExecuteResult())) {
							if(info.getList().size()>0){
								//有数据
								announcementlist=info.getList();
								// The title is trimmed, so an event whose title is only whitespace
								// leaves title blank, and the header click then opens the creation
								// screen.
								title = announcementlist.get(0).get("title").toString().trim();
								message_hearderview_atv.setText(title);
								
							} else {
							//没数据
							message_hearderview_atv.setText("小区还没有活动，点击创建活动吧！");
							}
						}else {
							ToastManager.getInstance(mActivity).showToast(info.getExecuteMsg(), 1);
						}
					} else {
						ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", 1);
					}
				
				}


				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					LogUtil.i("onFailure----->"+statusCode);
					
				}
				
			});
		}
	}
