/*
 * Shows the current community's topic feed in a pull-to-refresh list, loading it from the server
 * three items per page. onActivityCreated reads the user and community from shared preferences and
 * asks for page 1. Pulling down, scrolling to the bottom, or resuming after the community or the
 * refresh flag changed all call getSquareCommunityDynamic again. Each successful page is appended
 * to totallist, which the adapter displays, and advances pageIndex; an empty page swaps in
 * SquareDynamicNoDataFragment. refreshflag and requestSerial keep requests from overlapping and
 * drop stale responses.
 */
package com.example.wisdomhouse.fragment;

import android.annotation.SuppressLint;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.SquareCommunityDynamicAdapter;
import com.example.wisdomhouse.animation.MineAnimation;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.SquareCommunityDynamicInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.LogUtil;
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
 * Lint is silenced because of the three-argument constructor; when the system recreates the
 * fragment it uses the no-argument one, onAttach then fills mActivity and fm, and square_rl stays
 * null.
 */
@SuppressLint("ValidFragment")
public class SquareCommunityDynamicFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "SquareCommunityDynamicFragment";
	private SquareCommunityDynamicAdapter scdAdapter;
	
	private MineAnimation mineAnimation;//动画
	private Activity mActivity;
	private RelativeLayout square_rl;
	
	private PullToRefreshListView squarecommunitydynamic_lv;
	private ListView listView;
	private CustomProgressDialog cProgressDialog;

	/**
	 * Every item loaded so far; the adapter holds this same list, so each change is followed by
	 * notifyDataSetChanged, and it is cleared whenever page 1 is requested again.
	 */
	List<Map<String, Object>> totallist = new ArrayList<Map<String, Object>>();
	private String UserID;
	private String communityID;
	private String token;
	private FragmentManager fm;
	/**
	 * Total number of topics reported by the server; the scroll handler stops paging once
	 * totallist.size() reaches it.
	 */
	private int count;
	
	/**
	 * Next page to request: reset to 1 before a full reload, and incremented only after a
	 * non-empty successful page, so "pageIndex == 1" in the callback marks the first page.
	 */
	private int pageIndex = 1;
	private int pageSize = 3;//当前页的数量 
	/**
	 * True while the last row is on screen, kept current by onScroll.
	 */
	private boolean is_divpage;//是否最后一条
	/**
	 * Keeps scroll-to-bottom loads from overlapping. It is false while a request is in flight, and
	 * set back to true when its response or failure arrives.
	 */
	private boolean refreshflag = true;
	/**
	 * Identifies the latest request; responses to earlier ones are ignored.
	 */
	private int requestSerial;
	/**
	 * Used when a parent creates the fragment; it supplies the activity and the manager that the
	 * empty-feed swap uses.
	 */
	public SquareCommunityDynamicFragment(Activity activity,RelativeLayout rLayout,FragmentManager fm) {
		super();
		this.mActivity = activity;
		this.square_rl = rLayout;
		this.fm = fm;
	}

	public SquareCommunityDynamicFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Falls back to the attaching activity and its fragment manager when the no-argument
		// constructor was used.
		if (mActivity == null) {
			mActivity = activity;
		}
		if (fm == null) {
			fm = getFragmentManager();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_squarecommunitydynamic,
				null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run first, because every later step uses squarecommunitydynamic_lv.
		initView();
		
			//获取登录信息
		if(StaticStateUtils.whetherLogin()){
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
			UserID = login_map.get("id").toString();
			token = login_map.get("token").toString();
			
			if(StaticStateUtils.whetherCommunity()){
				communityID = StaticStateUtils.sPreferenceUtils.getSharePreference("community").get("community_id").toString();
				pageIndex = 1;
				totallist.clear();
				// The request goes out before scdAdapter is built at the end of this method; the
				// response callback runs later on the main thread, by which time the adapter
				// exists.
				getSquareCommunityDynamic(UserID,communityID, "0", pageIndex + "", pageSize + "", token);
			}
		}
		
		dropDownWords();
		// 实例化listview
		listView = squarecommunitydynamic_lv.getRefreshableView();
		// 注册一个菜单，长按item的时候弹出
		registerForContextMenu(listView);
		// A pull-down notifies the old adapter that the list is empty, then builds a new adapter
		// over the same list; the page-1 response attaches that new adapter.
		squarecommunitydynamic_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 下拉刷新设置更新标签
				dropDownTime(refreshView);
				totallist.clear();
				scdAdapter.notifyDataSetChanged();
				pageIndex = 1;
				scdAdapter = new SquareCommunityDynamicAdapter(totallist,
						mActivity,fm);
				getSquareCommunityDynamic(UserID,communityID, "0", pageIndex + "", pageSize + "", token);
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}

		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Loads the next page only when scrolling stops with the last row visible and no
			// request is pending. For example, with pageSize 3 and count 7, pages of 3, 3 and 1
			// items bring totallist to 7, and the next stop shows the "all records" toast instead.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到底
				if (is_divpage && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					
					if (totallist.size() == count) {
						ToastManager.getInstance(mActivity).showToast("已经是全部记录了", Toast.LENGTH_LONG);
					} else {
						if(refreshflag){
							LogUtil.i("222----->"+pageIndex);
							getSquareCommunityDynamic(UserID,communityID, "0", pageIndex + "", pageSize + "", token);
							
						}
					}
				}
			}

			// totalItemCount includes header and footer rows of the refreshable list, which all
			// sit inside the visible range when the bottom is reached.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滚动到末尾
				// firstitem: 第一个可见的项
				// visibleitemcount : 可见总数
				// totalitemcount : 条目总数
				is_divpage = (firstVisibleItem + visibleItemCount == totalItemCount);

			}

		});
		// The adapter is created after the listeners and only attached to the ListView when page 1
		// arrives.
		scdAdapter = new SquareCommunityDynamicAdapter(totallist,
				mActivity,fm);
	}

	public void initView(){
		squarecommunitydynamic_lv = (PullToRefreshListView) getView().findViewById(R.id.squarecommunitydynamic_lv);
		mineAnimation = new MineAnimation();
	}
	
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * Sends a GetTopicList GET request with the given paging values. The progress dialog,
	 * refreshflag and pageIndex are all settled in the response callback.
	 */
	public void getSquareCommunityDynamic(String UserID,String communityID,String type,String _pageIndex,String pageSize,String token){
		// Blocks scroll-triggered loads until this request ends; every branch of both callbacks
		// except the stale check sets it back to true.
		refreshflag = false;
		// If onResume fires two reloads in a row, only the second one's serial matches, so the
		// first response is dropped instead of appending a duplicate page.
		final int serial = ++requestSerial;
			//开启等待处理
			startProgressDialog("加载中...");
			new HttpUtil();
			RequestParams params = new RequestParams();
			params.put("action", "GetTopicList");
			params.put("UserID",UserID );
			params.put("communityID",communityID );
			params.put("type",type );
			params.put("pageIndex",_pageIndex );
			params.put("pageSize",pageSize );
			params.put("token",token );
			HttpUtil.get(HttpAddress.GETTOPICLIST_PATH, params, new AsyncHttpResponseHandler() {
				

				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {

					if (serial != requestSerial) {
						return;
					}
					//关闭等待处理
					stopProgressDialog();
					//解析json
					String jsonString = StringUtil.byte2String(responseBody);
					Log.i(TAG, "onSuccess--GetTopicList--->"+jsonString);
					if (!StringUtil.isBlank(jsonString)) {
						SquareCommunityDynamicInfo squareCommunityDynamicInfo = ParsingJsonUtil
								.getSquareCommunityDynamicInfo(jsonString);
						if("1".equals(squareCommunityDynamicInfo.getExecuteResult())){
							// A non-numeric ExecuteCount throws NumberFormatException here.
							count = Integer.parseInt(squareCommunityDynamicInfo
									.getExecuteCount().toString());
							totallist.addAll(squareCommunityDynamicInfo.getList());
							
							//判断动态的数量如果为0，跳转到带图片的
							if(squareCommunityDynamicInfo.getList().size() == 0){
								// The whole feed area in R.id.content is replaced by the no-data
								// view, and this applies to any page that comes back empty, not
								// just the first.
								fm.beginTransaction().replace(R.id.content, new SquareDynamicNoDataFragment(mActivity,fm)).commit();
							}else{
								// Later pages reuse the attached adapter and rely on
								// notifyDataSetChanged alone.
								if (pageIndex == 1) {
									listView.setAdapter(scdAdapter);
								}
								//显示当是第几页
								LogUtil.i("111----->"+pageIndex);
								pageIndex++;
								scdAdapter.notifyDataSetChanged();
								
								//关闭加载动画
								squarecommunitydynamic_lv.onRefreshComplete();
							}
						}else if ("2".equals(squareCommunityDynamicInfo.getExecuteResult())) {
							// Result "2" hands off to the shared token-error handling; refreshflag
							// is reset after the if-chain.
							StaticStateUtils.errorToken(mActivity);
							squarecommunitydynamic_lv.onRefreshComplete();
						} else {
							// The dialog is already null at this point, so this call does nothing;
							// the early return skips the shared refreshflag reset, so it is reset
							// here.
							stopProgressDialog();
							refreshflag = true;
							squarecommunitydynamic_lv.onRefreshComplete();
							ToastManager.getInstance(mActivity).showToast(squareCommunityDynamicInfo.getExecuteMsg(),Toast.LENGTH_LONG);
							return;
						} 
						refreshflag = true;
					}else{
						// An empty or blank body is reported as a server error.
						stopProgressDialog();
						refreshflag = true;
						squarecommunitydynamic_lv.onRefreshComplete();
						ToastManager.getInstance(mActivity).showToast(
								"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
					}
				}
				// Network or HTTP failures reset the same state as a normal response, so later
				// pulls and scrolls still work.
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					if (serial != requestSerial) {
						return;
					}
					stopProgressDialog();
					Log.i(TAG, "onFailure----->"+statusCode);
					StaticStateUtils.connectionTimeout(mActivity);
					refreshflag = true;
					squarecommunitydynamic_lv.onRefreshComplete();
				}
			});
		}
	/**
	 * Sends the same request and handles success the same way, but without the progress dialog,
	 * refreshflag, serial check or the empty-feed swap.
	 */
	public void getSquareCommunityDynamic1(String UserID,String communityID,String type,String _pageIndex,String pageSize,String token){
		
			new HttpUtil();
			RequestParams params = new RequestParams();
			params.put("action", "GetTopicList");
			params.put("UserID",UserID );
			params.put("communityID",communityID );
			params.put("type",type );
			params.put("pageIndex",_pageIndex );
			params.put("pageSize",pageSize );
			params.put("token",token );
			HttpUtil.get(HttpAddress.GETTOPICLIST_PATH, params, new AsyncHttpResponseHandler() {

				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					//解析json
					String jsonString = StringUtil.byte2String(responseBody);
					Log.i(TAG, "onSuccess----->"+jsonString);
					if (!StringUtil.isBlank(jsonString)) {
						SquareCommunityDynamicInfo squareCommunityDynamicInfo = ParsingJsonUtil
								.getSquareCommunityDynamicInfo(jsonString);
						if("1".equals(squareCommunityDynamicInfo.getExecuteResult())){
							count = Integer.parseInt(squareCommunityDynamicInfo
									.getExecuteCount().toString());
							totallist.addAll(squareCommunityDynamicInfo.getList());
							if (pageIndex == 1) {
								listView.setAdapter(scdAdapter);
							}
							pageIndex++;
							scdAdapter.notifyDataSetChanged();
							
							//关闭加载动画
							squarecommunitydynamic_lv.onRefreshComplete();
							
						}else if ("2".equals(squareCommunityDynamicInfo.getExecuteResult())) {
							StaticStateUtils.errorToken(mActivity);
						} else {
							ToastManager.getInstance(mActivity).showToast(squareCommunityDynamicInfo.getExecuteMsg(),Toast.LENGTH_LONG);
						} 
					}else{
						ToastManager.getInstance(mActivity).showToast(
								"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
					}
				}
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Log.i(TAG, "onFailure----->"+statusCode);
					StaticStateUtils.connectionTimeout(mActivity);
				}
			});
		}
    //刷新
	private void dropDownWords(){
		//当下拉的时候设置显示的文字
		ILoadingLayout startLabels = squarecommunitydynamic_lv
				.getLoadingLayoutProxy(true, false); 
		// Labels for the pull-down header; the block below sets the pull-up footer labels.
		startLabels.setPullLabel("下拉刷新");
		startLabels.setRefreshingLabel("正在更新.....");
		startLabels.setReleaseLabel("释放立即更新");
		//相反，当上拉的时候设置显示的文字
		ILoadingLayout endLabels = squarecommunitydynamic_lv
				.getLoadingLayoutProxy(false,true); 
		endLabels.setPullLabel("上推加载");
		endLabels.setRefreshingLabel("正在更新.....");
		endLabels.setReleaseLabel("释放立即加载"); 
	}	
	
	// ----------------下拉刷新数据处理--------------------------//
	private void dropDownTime(PullToRefreshBase refreshView){
	   // 下拉刷新设置更新标签
		String label = DateUtils.formatDateTime(mActivity,
			System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
			| DateUtils.FORMAT_SHOW_DATE
			| DateUtils.FORMAT_ABBREV_ALL);
		// 更新标签
		refreshView.getLoadingLayoutProxy(true, false)
			.setLastUpdatedLabel(label);
	}	   
	/**
	 * The message is applied only when a new dialog is created; an existing dialog is shown again
	 * unchanged.
	 */
	private void startProgressDialog(String str){
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mActivity);
			cProgressDialog.setMessage(str);
		}
		cProgressDialog.show();
	}
		
	/**
	 * Nulling the field makes the next start build a fresh dialog.
	 */
	private void stopProgressDialog(){
		if(cProgressDialog != null){
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
	
	public void onStart() {
		super.onStart();
	}

	/**
	 * Reloads from page 1 when the stored community differs from the one shown (for example "5"
	 * shown, "8" stored), or when another screen set dynamicRefresh_flag. On the first resume,
	 * onActivityCreated has already set communityID, so nothing is loaded twice.
	 */
	public void onResume() {
		super.onResume();
		
		//获取登录信息
		if(StaticStateUtils.whetherLogin()){
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
			UserID = login_map.get("id").toString();
			token = login_map.get("token").toString();
			
			if(StaticStateUtils.whetherCommunity()){
				Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils.getSharePreference("community");
				if(!community_map.get("community_id").toString().equals(communityID)){
					//小区变化时重新加载
					communityID = community_map.get("community_id").toString();
					pageIndex = 1;
					totallist.clear();
					// The adapter was built in onActivityCreated, which runs before onResume.
					scdAdapter.notifyDataSetChanged();
					getSquareCommunityDynamic(UserID,communityID, "0", pageIndex + "", pageSize + "", token);
				}
				
				//需要刷新动态时重新加载
				if(StaticStateUtils.dynamicRefresh_flag){
					pageIndex = 1;
					totallist.clear();
					scdAdapter.notifyDataSetChanged();
					getSquareCommunityDynamic(UserID,communityID, "0", pageIndex + "", pageSize + "", token);
					// The flag is cleared only after the request is sent, so each time it is set
					// the feed reloads exactly once.
					StaticStateUtils.dynamicRefresh_flag = false;
				}
			}
		}
	}
	
	// ---模拟网络数据为页面提供数据源-----//
	public List<Map<String, Object>> getDateSource() {
		// Builds a separate one-entry list with key tv1; it does not touch totallist or the
		// adapter.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 1; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tv1", "11111");
			list.add(map);
		}
		return list;
	}

}
