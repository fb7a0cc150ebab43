/*
 * Shows the domestic boutique travel tab: a banner with a recommend list that is fetched once, and
 * a "more info" list that grows by one page on each pull-up. After the activity is created, the
 * views are looked up, pull labels and click listeners are set, and two GET requests go to the
 * same endpoint with different action values. Their callbacks fill the lists, advance the page
 * counter and resize the inner ListView so that every row shows inside the outer pull-to-refresh
 * scroll view. Both requests share one progress dialog field, and whichever response arrives first
 * dismisses it.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.DomesticBoutiqueDetails;
import com.example.wisdomhouse.activity.TravelingDomesticActivity;
import com.example.wisdomhouse.activity.TravelingListDetailyActivity;
import com.example.wisdomhouse.adapter.TravelingDomesticAdapter;
import com.example.wisdomhouse.adapter.TravelingDomesticGoodAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.TravelingDomesticInfo;
import com.example.wisdomhouse.entity.TravelingMoreinfoListInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.DownLoadImage;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.view.ListViewForScrollView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class FuXingTravelingDomesticGoodFragment extends Fragment implements View.OnClickListener{

	
	private final String TAG = "FuXingTravelingDomesticGoodFragment";
	private Activity mActivity;
	private ListViewForScrollView list_domestic;
	private ListView list_moreinfo;
	private RelativeLayout Rlayout_domestic;
	private LinearLayout layout_moreinfo;
	private TravelingDomesticAdapter travelingDomesticAdapter;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private TravelingDomesticGoodAdapter domesticGoodAdapter;
	private CustomProgressDialog cProgressDialog;
	protected DownLoadImage downLoadImage;
	private ImageView img_banner;
	/**
	 * Next page to request. It starts at 1 and advances after each successful more-info load whose
	 * state is not 1.
	 */
	private int page = 1;
	/**
	 * Overwritten by the execute count of each successful response from either request.
	 */
	private int count;
	private List<Map<String, Object>> listdomestic = new ArrayList<Map<String,Object>>();
	/**
	 * Backing list handed to domesticGoodAdapter. Responses are merged into it and it is never
	 * replaced, so the adapter keeps seeing the same list object.
	 */
	private List<Map<String, Object>> listmoreinfo = new ArrayList<Map<String,Object>>();
	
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
		return inflater.inflate(R.layout.fragment_travelingdomesticgood, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// initView must run first, because it fills the view fields that initpullToRefresh,
		// initListener and the request callbacks all use.
		initView();
		initpullToRefresh();
		initListener();
		
		// Both requests run asynchronously and their callbacks come back after this method
		// returns. The adapter created below therefore exists before getMoreInfoList's success
		// path calls notifyDataSetChanged.
		getDommesticGood();
		getMoreInfoList(page+"", 0);	
		
		// Only pulling from the end is enabled, so only onPullUpToRefresh is triggered, and it
		// loads the page currently held in page.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				getMoreInfoList(page+"", 0);
			}
			
		});
		
		domesticGoodAdapter = new TravelingDomesticGoodAdapter(mActivity, listmoreinfo);
		list_moreinfo.setAdapter(domesticGoodAdapter);
		// listmoreinfo is still empty here, so the computed height is 0. The success callback
		// measures again once rows arrive.
		setListViewHeightBasedOnChildren(list_moreinfo);
		domesticGoodAdapter.notifyDataSetChanged();
	}
	
//	设置上拉加载的提示文字
	private void initpullToRefresh() {
		// Passing true, true returns a proxy over both the start and end loading layouts, so the
		// labels apply to either end.
		ILoadingLayout proxy = pullToRefreshScrollView.getLoadingLayoutProxy(true, true);
		proxy.setPullLabel("上拉加载...");
		proxy.setRefreshingLabel("正在载入...");
		proxy.setReleaseLabel("放开加载...");
	}
	

	private void initListener() {
		// Both item listeners start their detail screen with a bare intent, and the position and
		// id are not passed along.
		list_domestic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mActivity, TravelingListDetailyActivity.class);
				startActivity(intent);
			}
		});
		list_moreinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mActivity, DomesticBoutiqueDetails.class);
				startActivity(intent);		
			}
		});	
	}
    
	private void initView() {
		// The views are found through the host activity rather than the inflated view. This relies
		// on the fragment's layout already being in the activity's hierarchy when
		// onActivityCreated runs.
		pullToRefreshScrollView = (PullToRefreshScrollView) 
				mActivity.findViewById(R.id.Scroolview_fuxingTraveling);
		img_banner = (ImageView) mActivity.findViewById(R.id.img_fuxing_banner);
		Rlayout_domestic = (RelativeLayout) mActivity.findViewById(R.id.travel_homepage_recommend_rl);
		list_domestic = (ListViewForScrollView) mActivity.findViewById(R.id.list_fuxing_domestic);
		list_moreinfo = (ListView) mActivity.findViewById(R.id.list_traveling_moreinfo);
		
		Rlayout_domestic.setOnClickListener(this);
	}
	
	
	
	/**
	 * Fetches the banner URL and the recommend list with action homepage_inland. Result "1" loads
	 * the banner and binds a new TravelingDomesticAdapter, "2" goes to the token-error handler,
	 * any other result toasts the server message, and a blank body toasts a generic server error.
	 */
	public void getDommesticGood() {
		startProgressDialog("加载中...");
		HttpUtil http = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "homepage_inland");
		http.get(HttpAddress.FUXINGTRAVELING_PATH, params, new AsyncHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(responseBody);
				Log.i(TAG, "----->getDommesticGood--" + jsonString);
				
				if (!StringUtil.isBlank(jsonString)) {
					TravelingDomesticInfo travelingDomesticInfo = ParsingJsonUtil.getTravelingDomesticInfo(jsonString);
					if ("1".equals(travelingDomesticInfo.getExecuteResult())) {
						// parseInt throws NumberFormatException if the count is not a decimal
						// integer, which ends this callback before the list is bound.
						count = Integer.parseInt(travelingDomesticInfo.getExecuteCount().toString());
						
						String bannerImgUrl = travelingDomesticInfo.getBannerImgUrl();
						downLoadImage = new DownLoadImage(mActivity);
						downLoadImage.DownLoadPic4(bannerImgUrl, img_banner);
						
						// The list is replaced rather than merged, and each success binds a fresh
						// adapter to the new list.
						listdomestic = travelingDomesticInfo.getRecommendList();
						travelingDomesticAdapter = new TravelingDomesticAdapter(mActivity, travelingDomesticInfo.getRecommendList());
						list_domestic.setAdapter(travelingDomesticAdapter);
					}else if("2".equals(travelingDomesticInfo.getExecuteResult())) {
						StaticStateUtils.errorToken(mActivity);
					}else {
						stopProgressDialog();
						ToastManager.getInstance(mActivity).showToast(travelingDomesticInfo.getExecuteMsg(), 1);
					}
				}else {
					stopProgressDialog();
					ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", 1);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + statusCode);
				StaticStateUtils.connectionTimeout(mActivity);
			}
		});
	}

	
	
	/**
	 * Requests one page of four more-info items and sends pageIndex as text. With state 1 the page
	 * counter stays put; with any other state, page advances after success. For example, page
	 * starts at 1, so the first call asks for "1" and success makes page 2; the next pull-up then
	 * asks for "2".
	 */
	public void getMoreInfoList(String pageIndex, final int state) {
		startProgressDialog("加载中...");
		HttpUtil http = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "recommendlist");
		params.put("pageIndex", pageIndex);
		params.put("pageSize", "4");
		http.get(HttpAddress.FUXINGTRAVELING_PATH, params, new AsyncHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(responseBody);
				Log.i(TAG, "----->getMoreInfoList--" + jsonString);
				// The pull animation ends before parsing, so a blank or error response still
				// releases the pull.
				pullToRefreshScrollView.onRefreshComplete();
				
				if (!StringUtil.isBlank(jsonString)) {
					TravelingMoreinfoListInfo travelingMoreinfoListInfo = ParsingJsonUtil.getTravelingMoreinfoListInfo(jsonString);
					if ("1".equals(travelingMoreinfoListInfo.getExecuteResult())) {
						count = Integer.parseInt(travelingMoreinfoListInfo.getExecuteCount().toString());
						// Merging through addList skips items already present, so a repeated page
						// adds no duplicate rows. Map equality compares entries.
						addList(listmoreinfo, travelingMoreinfoListInfo.getMoreInfoList());
						if (state != 1) {
							page ++;
						}
						domesticGoodAdapter.notifyDataSetChanged();
						// This must follow the data change so the height is measured over the new
						// row count.
						setListViewHeightBasedOnChildren(list_moreinfo);
						pullToRefreshScrollView.onRefreshComplete();
					}else if("2".equals(travelingMoreinfoListInfo.getExecuteResult())) {
						StaticStateUtils.errorToken(mActivity);
					}else {
						stopProgressDialog();
						ToastManager.getInstance(mActivity).showToast(travelingMoreinfoListInfo.getExecuteMsg(), 1);
					}
				}else {
					stopProgressDialog();
					ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", 1);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				stopProgressDialog();
				pullToRefreshScrollView.onRefreshComplete();
				Log.i(TAG, "onFailure----->" + statusCode);
				StaticStateUtils.connectionTimeout(mActivity);
				
			}
		});
	}
	
	
	/**
	 * Appends each source item not already in destList (compared by equals), keeping the order of
	 * first appearance, and returns destList itself. contains is a linear scan, so merging n items
	 * into m costs about n*m comparisons. A null souList throws NullPointerException.
	 */
	public <T> List<T> addList(List<T> destList, List<T> souList) {  
	    for (T t : souList) {  
	        if (!destList.contains(t)) {  
	            destList.add(t);  
	        }  
	    }  
	    return destList;  
	}  
	
	
	/**
	 * The message is set only when a dialog is created. Because stopProgressDialog nulls the
	 * field, the first show after a stop builds a new dialog with the given text.
	 */
	private void startProgressDialog(String str) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mActivity);
			cProgressDialog.setMessage(str);
		}
		cProgressDialog.show();
	}
	
	/**
	 * Nulling the field lets a later start create a fresh dialog, and it makes a second stop do
	 * nothing.
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
	
	
	/**
	 * 解决scrollview和listview滑动冲突
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {    
	    // Sums each row's height measured with unspecified size, adds one divider between each
	    // pair of adjacent rows, and fixes the ListView to that height so the outer ScrollView
	    // scrolls the whole list. For example, 3 rows of 120px with a 2px divider give 360 + 2*2 =
	    // 364. A null list or adapter returns without any change.
	    if (listView == null) {
	        return;
	    }
	    ListAdapter listAdapter = listView.getAdapter();     
	    if (listAdapter == null) {   
	        return;    
	    }    
	    int totalHeight = 0;    
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
	        // A new view is built for each position with no convertView, so the cost grows with
	        // the row count.
	        View listItem = listAdapter.getView(i, null, listView);    
	        listItem.measure(0, 0);  
	        totalHeight += listItem.getMeasuredHeight();
	    }    
	    
	    ViewGroup.LayoutParams params = listView.getLayoutParams();    
	    params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));    
	    listView.setLayoutParams(params);    
	}

	@Override
	public void onClick(View v) {
		// Only the recommend header is handled here. It opens the domestic list screen with type
		// travellist_inland.
		switch (v.getId()) {
		case R.id.travel_homepage_recommend_rl:
			Intent intent = new Intent(mActivity, TravelingDomesticActivity.class);
			intent.putExtra("type", "travellist_inland");
			startActivity(intent);
			break;
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // The page name must match the one in onPageEnd so the analytics page session pairs up.
        MobclickAgent.onPageStart("福行旅游之精品国内界面");
        pullToRefreshScrollView.setFocusable(true);
        pullToRefreshScrollView.setFocusableInTouchMode(true);
        pullToRefreshScrollView.requestFocus();
        pullToRefreshScrollView.requestFocusFromTouch();
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("福行旅游之精品国内界面");

    }

}
