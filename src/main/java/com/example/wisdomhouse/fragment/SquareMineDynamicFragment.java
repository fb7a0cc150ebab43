/*
 * Shows the logged-in user's own posts in a pull-to-refresh list that is filled page by page from
 * a server. onActivityCreated and onResume read the user and community ids from shared preferences
 * and call getSquareMineDynamic. Its asynchronous callback appends each page to totallist, which
 * the adapter reads, and advances pageIndex. Pulling down clears the list and reloads page 1. When
 * scrolling stops at the last row, the next page loads unless every record counted by the server
 * is already shown.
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
import com.example.wisdomhouse.adapter.SquareMineDynamicAdapter;
import com.example.wisdomhouse.animation.MineAnimation;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.SquareCommunityDynamicInfo;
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
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Lint's check on fragments with argument constructors is suppressed; the no-argument constructor
 * below is kept for the system to use when it re-creates the fragment.
 */
@SuppressLint("ValidFragment") 
public class SquareMineDynamicFragment extends Fragment implements View.OnClickListener{
	private static final String TAG = "SquareMineDynamicFragment";
	private ListView listView;
	private MineAnimation mineAnimation;
	private CustomProgressDialog cProgressDialog;
	private PullToRefreshListView squareminedynamic_lv;
	private SquareMineDynamicAdapter smdAdapter;
	/**
	 * The adapter is built over this same list object, so it must be cleared and appended in
	 * place, never reassigned, or the adapter would keep showing stale rows.
	 */
	List<Map<String, Object>> totallist = new ArrayList<Map<String,Object>>();
	private Activity mActivity;
	private RelativeLayout square_rl;
	/**
	 * Holds the next page to request. It starts at 1 and advances only after a non-empty page
	 * arrives; after two pages of 5 it is 3.
	 */
	private int pageIndex = 1;
	private int pageSize = 5;
	//方法参数
	private String UserID;
	private String communityID;
	private String token;
	//条目总数
	private int count;
	private FragmentManager fm;
	//列表是否已滚动到最后一项
	private boolean is_divpage;
	public SquareMineDynamicFragment(Activity activity, RelativeLayout square_rl, FragmentManager fm){
		this.mActivity = activity;
		this.square_rl = square_rl;
		this.fm = fm;
	}

	public SquareMineDynamicFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only fills values the argument constructor left null, so an instance built with the
		// no-argument constructor still gets an activity and fragment manager.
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
		return inflater.inflate(R.layout.fragment_squareminedynamic, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run first, because dropDownWords and getRefreshableView below both use
		// squareminedynamic_lv.
		initView();
		// If the user is not logged in or has joined no community, nothing loads, and UserID and
		// communityID stay null.
		if(StaticStateUtils.whetherLogin()){
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
			UserID = login_map.get("id").toString();
			token = login_map.get("token").toString();
			if(StaticStateUtils.whetherCommunity()){
				Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils.getSharePreference("community");
				communityID = community_map.get("community_id").toString();
				pageIndex = 1;
				totallist.clear();
				getSquareMineDynamic(UserID, communityID, "1", pageIndex + "", pageSize + "", token);
				// Clearing the shared flag stops onResume, which runs right after, from loading
				// the same first page again.
				StaticStateUtils.dynamicRefresh_flag = false;
			}
		}
		dropDownWords();
		listView = squareminedynamic_lv.getRefreshableView();
		registerForContextMenu(listView);
		/**
		 * 刷新方法
		 * 
		 */
		squareminedynamic_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						// 下拉刷新
						dropDownTime(refreshView);
						// Resets to page 1 and builds a new adapter over the emptied list; the
						// page-1 response then attaches that adapter to listView.
						totallist.clear();
						pageIndex = 1;
						smdAdapter = new SquareMineDynamicAdapter(totallist , mActivity, fm); 
						getSquareMineDynamic(UserID, communityID, "1", pageIndex + "", pageSize + "", token);
					}

					// Pull-up does nothing; the scroll listener below does the paging instead.
					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// 上拉加载
					}

				});
		/**
		 * 监听事件
		 */
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling stops with the last row visible. With count 12: after
				// two pages the size is 10, so page 3 is requested; once the size reaches 12, only
				// the toast appears.
				if(is_divpage&&scrollState==SCROLL_STATE_IDLE){
					if(totallist.size()==count){
						ToastManager.getInstance(mActivity).showToast("已经是全部记录了", Toast.LENGTH_LONG);
					}else{
						getSquareMineDynamic(UserID, communityID, "1", pageIndex + "", pageSize + "", token);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				//判断最后一项是否可见
				is_divpage = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});
		// The response handler runs after this method returns, so this adapter exists before the
		// first response uses it.
		smdAdapter = new SquareMineDynamicAdapter(totallist , mActivity, fm); 
	}

	public void initView(){
		squareminedynamic_lv = (PullToRefreshListView)getView().findViewById(R.id.squareminedynamic_lv);
		mineAnimation = new MineAnimation();
	}
	@Override
	public void onClick(View v) {
		v.getId();
		
	}

	/**
	 * 获取我的动态
	 * @param UserID
	 * @param communityID
	 * @param type
	 * @param _pageIndex
	 * @param pageSize
	 * @param token
	 */
	public void getSquareMineDynamic(String UserID, String communityID,
			String type, String _pageIndex, String pageSize, String token) {
		// Every branch of both callbacks dismisses this dialog again.
		startProgressDialog("加载中...");
		new HttpUtil();
		RequestParams rp = new RequestParams();
		rp.put("action", "GetTopicList");
		rp.put("UserID", UserID);
		rp.put("communityID", communityID);
		rp.put("type", type);
		rp.put("pageIndex", _pageIndex);
		rp.put("pageSize", pageSize);
		rp.put("token", token);
		HttpUtil.get(HttpAddress.GETTOPICLIST_PATH, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				stopProgressDialog();
				SquareCommunityDynamicInfo mineCommunityDynamic_info ;
				String jsonResult = StringUtil.byte2String(responseBody);
				Log.i(TAG, "onSuccess----->" + jsonResult);
				if(!StringUtil.isBlank(jsonResult)){
					mineCommunityDynamic_info = ParsingJsonUtil.getSquareMineDynamicInfo(jsonResult);
					// A result of "1" appends data, "2" hands off to errorToken, and any other
					// value shows the server's message.
					if("1".equals(mineCommunityDynamic_info.getExecuteResult())){
						// Integer.parseInt throws if the count is not a plain integer.
						count = Integer.parseInt(mineCommunityDynamic_info.getExecuteCount().toString());
						//将总数据整合到一起
						totallist.addAll(mineCommunityDynamic_info.getList());
						//设置无数据时显示控件
						if(mineCommunityDynamic_info.getList().size() == 0){
							// Any page that comes back empty, including a later page, swaps
							// R.id.content for the no-data fragment.
							fm.beginTransaction().replace(R.id.content, new SquareDynamicNoDataFragment(mActivity, fm)).commit();
						}else{
							// The adapter is attached only for the first page; later pages just
							// notify it of the appended rows.
							if(pageIndex == 1){
								listView.setAdapter(smdAdapter);
							}
							pageIndex++;
							smdAdapter.notifyDataSetChanged();
							squareminedynamic_lv.onRefreshComplete();// 关闭刷新事件
						}
					}else if("2".equals(mineCommunityDynamic_info.getExecuteResult())){
						squareminedynamic_lv.onRefreshComplete();
						StaticStateUtils.errorToken(mActivity);
					}else{
						stopProgressDialog();
						squareminedynamic_lv.onRefreshComplete();
						ToastManager.getInstance(mActivity).showToast(mineCommunityDynamic_info.getExecuteMsg(), Toast.LENGTH_LONG);
					}
				}else{
					stopProgressDialog();
					squareminedynamic_lv.onRefreshComplete();
					ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				stopProgressDialog();
				squareminedynamic_lv.onRefreshComplete();
				Log.i(TAG, "onFailure----->" + statusCode);
				StaticStateUtils.connectionTimeout(mActivity);
			}
		});
	}

	/**
	 * The proxy with (true, false) sets the header texts for pulling down; the one with (false,
	 * true) sets the footer texts for pulling up.
	 */
	private void dropDownWords() {
		ILoadingLayout startLabels = squareminedynamic_lv
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在更新.....");// 刷新时
		startLabels.setReleaseLabel("释放立即更新");// 下来达到一定距离时，显示的提示
		ILoadingLayout endLabels = squareminedynamic_lv.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("上推加载");// 刚上推时，显示的提示
		endLabels.setRefreshingLabel("正在更新.....");// 刷新时
		endLabels.setReleaseLabel("释放立即加载");// 上推达到一定距离时，显示的提示
	}
	/**
	 * The message is set only when a dialog is created. stopProgressDialog nulls the field, so
	 * each request normally gets a fresh dialog with its own message.
	 */
	private void startProgressDialog(String message) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mActivity);
			cProgressDialog.setMessage(message);
		}
		cProgressDialog.show();
	}
	/**
	 * Writes the current abbreviated date and time into the header's last-updated label.
	 */
	private void dropDownTime(PullToRefreshBase listView) {
		// 下拉刷新 显示刷新时间
		String str = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true,
				false);
		startLabels.setLastUpdatedLabel(str);
	}
	/**
	 * Nulling the field makes the next startProgressDialog create a new dialog instead of reusing
	 * a dismissed one.
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "SquareMineDynamicFragment----->onResume");
		//根据登录状态来操作是否进入动态
		if(StaticStateUtils.whetherLogin()){
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
			UserID = login_map.get("id").toString();
			token = login_map.get("token").toString();
			//根据有无小区加入来进行操作
			if(StaticStateUtils.whetherCommunity()){
				Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils.getSharePreference("community");
				if(!community_map.get("community_id").toString().equals(communityID)){
					communityID = community_map.get("community_id").toString();
					pageIndex = 1;
					totallist.clear();
					getSquareMineDynamic(UserID, communityID, "1", pageIndex + "", pageSize + "", token);
					StaticStateUtils.dynamicRefresh_flag = false;
				}
				// When the branch above has already reloaded, it has cleared the flag, so this
				// branch cannot fire in the same call and the load is not repeated.
				if(StaticStateUtils.dynamicRefresh_flag){
					pageIndex = 1;
					totallist.clear();
					getSquareMineDynamic(UserID, communityID, "1", pageIndex + "", pageSize + "", token);
					StaticStateUtils.dynamicRefresh_flag = false;
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
