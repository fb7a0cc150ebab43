/*
 * Shows a paged list of community activities fetched from the server, with pull-down to reload and
 * loading of the next page when the list is scrolled to its last row and stops. onCreate reads the
 * community id from shared preferences and requests the first page. getCommunityMatters appends
 * each successful page to totallist, attaches cmAdapter on the first page, then advances page. The
 * fields page, count, totallist and cmAdapter are shared by the refresh listener, the scroll
 * listener and the network callback, so each of them depends on the others leaving these values
 * consistent.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.CommunityMattersAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommunityMattersInfo;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 小区活动主页面
 *
 */
public class CommunityMattersActivity extends Activity implements View.OnClickListener{
    private final static String  TAG = "CommunityMattersActivity";
    
    private Context mContext;
    private CustomProgressDialog cProgressDialog;
    
    private ImageView communitymatters_iv;
    private PullToRefreshListView communitymatters_listview;
    private LinearLayout communitymatters_kong;
    
    /**
     * Next page to request, counted from 1; it is incremented after every successful page and
     * reset to 1 on pull-down.
     */
    private int page = 1;//初始页、当前页
    /**
     * With 3 rows per page and a server total of 7, pages 1, 2 and 3 bring the list to 3, 6 and 7
     * rows.
     */
    private int eachpage = 3;//页大小、每页条数
    
    private String communityid;//小区ID
    
    /**
     * True while the last row is on screen; onScroll sets it and onScrollStateChanged reads it to
     * decide whether to fetch more.
     */
    private boolean is_divpage;
    
    private CommunityMattersAdapter cmAdapter;
    
    private ListView listView;
    
    /**
     * Total record count reported by the server, compared with totallist.size() to tell when every
     * page has been loaded.
     */
    private int count;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communitymatters);
        mContext = getApplicationContext();
        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
        initView();
        // The stored community id scopes every list request this screen makes, including reloads
        // and later pages.
        communityid = StaticStateUtils.sPreferenceUtils.getSharePreference("community").get("community_id").toString();
        // The response is handled by an asynchronous callback, which runs after onCreate has
        // assigned cmAdapter below.
        getCommunityMatters(communityid,String.valueOf(page),String.valueOf(eachpage));
        dropDownWords();
        communitymatters_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // 设置下拉显示时间
                dropDownTime(refreshView);
                // A new list and an adapter bound to it replace the old ones, so the reload shows
                // only the new first page; the list must be replaced before the adapter is built,
                // because the adapter is given this list.
                totallist = new ArrayList<Map<String, Object>>();
                cmAdapter = new CommunityMattersAdapter(totallist, CommunityMattersActivity.this);
                // Resetting page to 1 makes the success callback attach the new adapter to the
                // ListView.
                page = 1;
                getCommunityMatters(communityid, String.valueOf(page), String.valueOf(eachpage));
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                
            }
        });
        listView = communitymatters_listview.getRefreshableView();
        registerForContextMenu(listView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only after the user has reached the last row and scrolling has come
                // to rest, not during the fling.
                if (is_divpage && scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//判断是否滚到最底部且滚动停止
                    // When the loaded rows equal the server total, e.g. 7 of 7, no request is sent
                    // and a toast says every record is shown.
                    if (totallist.size() == count) {
                        ToastManager.getInstance(CommunityMattersActivity.this).showToast("已经是全部记录了", 1);
                    } else {
                        getCommunityMatters(communityid, String.valueOf(page), String.valueOf(eachpage));
                    }
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // The last row is visible when first visible position plus visible count reaches
                // the total, e.g. 4 + 3 = 7 of 7 items.
                is_divpage = (firstVisibleItem+visibleItemCount)==totalItemCount;
            }
        });
        // This adapter shares totallist, which the success callback fills before notifying it.
        cmAdapter = new CommunityMattersAdapter(totallist, this);
    }
    
    /**
     * 初始化控件
     */
    public void initView() {
        communitymatters_iv = (ImageView)findViewById(R.id.communitymatters_iv);
        communitymatters_listview = (PullToRefreshListView)findViewById(R.id.communitymatters_listview);
        communitymatters_kong = (LinearLayout)findViewById(R.id.communitymatters_kong);
        communitymatters_iv.setOnClickListener(this);
    }
    
    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.communitymatters_iv:
                finish();
                break;

            default:
                break;
        }
    }
    
    /**
     * 下拉中下拉字提示
     */
    private void dropDownWords() {
        // 改变提示信息
        ILoadingLayout iLayout = communitymatters_listview.getLoadingLayoutProxy(true, false);
        iLayout.setPullLabel("下拉刷新");// 正在下拉
        iLayout.setRefreshingLabel("正在更新.....");// 正在刷新
        iLayout.setReleaseLabel("释放立即刷新");// 释放可以刷新
    }
    
    /**
     * 设置下拉后的时间
     *
     * @param refreshView
     */
    private void dropDownTime(PullToRefreshBase<?> refreshView) {
        // Formats the current moment as an abbreviated date and time for the last-updated label of
        // the pull header.
        String label = DateUtils.formatDateTime(getApplicationContext(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }
    
    /**
     * 请求网络数据
     * @param community
     * @param pageIndex
     * @param pageSize
     */
    public void getCommunityMatters(String community,String pageIndex,String pageSize) {
        startProgressDialog("加载中...");
        HttpUtil httpUtil = new HttpUtil();
        RequestParams params = new RequestParams();
        // pageIndex and pageSize carry the page counter and page size as strings.
        params.put("action", "activitylist");
        params.put("community", community);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        httpUtil.get(HttpAddress.ACTIVITYLIST_PATH,params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                stopProgressDialog();
                String result = StringUtil.byte2String(arg2);
                Log.i(TAG, "onSuccess----->"+result);
                if(!StringUtil.isBlank(result)) {
                    CommunityMattersInfo cmInfo = ParsingJsonUtil.getCommunityMattersInfo(result);
                    // Result code "1" means success; any other code shows the server's message
                    // instead.
                    if("1".equals(cmInfo.getExecuteResult())) {
                        // executeCount is the total across all pages, not the size of this page.
                        count = Integer.parseInt(cmInfo.getExecuteCount().toString());
                        // Appends, so each page extends the rows already shown rather than
                        // replacing them.
                        totallist.addAll(cmInfo.getList());
                        if(totallist.size() == 0) {
                            communitymatters_kong.setVisibility(View.VISIBLE);
                        } else {
                            communitymatters_kong.setVisibility(View.GONE);
                        }
                        // Only the first page attaches the adapter; later pages just notify it,
                        // which keeps the current scroll position.
                        if(CommunityMattersActivity.this.page == 1) {
                            listView.setAdapter(cmAdapter);
                        }
                        CommunityMattersActivity.this.page++;
                        cmAdapter.notifyDataSetChanged();
                        // Every outcome, success or not, ends the pull-to-refresh animation.
                        communitymatters_listview.onRefreshComplete();
                    } else {
                        stopProgressDialog();
                        ToastManager.getInstance(CommunityMattersActivity.this).showToast(cmInfo.getExecuteMsg(), 1);
                        communitymatters_listview.onRefreshComplete();
                    }
                } else {
                    stopProgressDialog();
                    ToastManager.getInstance(CommunityMattersActivity.this).showToast("服务器异常，请稍后在试！", 1);
                    communitymatters_listview.onRefreshComplete();
                }
            }
            
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                    Throwable arg3) {
                stopProgressDialog();
                Log.i(TAG, "onFailure----->"+arg0);
                // A failure leaves page and totallist unchanged, so the next scroll to the end
                // asks for the same page again.
                StaticStateUtils.connectionTimeout(CommunityMattersActivity.this);
                communitymatters_listview.onRefreshComplete();
            }
        });
    }
    
    /**
     * The dialog is created only when no instance is held, and the message is set only then;
     * stopProgressDialog clears the reference so the next call builds a new dialog.
     */
    private void startProgressDialog(String str){
        if (cProgressDialog == null){
            cProgressDialog = CustomProgressDialog.createDialog(this);
            cProgressDialog.setMessage(str);
        }
        cProgressDialog.show();
    }

    private void stopProgressDialog(){
        if (cProgressDialog != null){
            cProgressDialog.dismiss();
            cProgressDialog = null;
        }
    }
    
    List<Map<String, Object>> list;
    List<Map<String, Object>> totallist = new ArrayList<Map<String, Object>>();
    private String[] tv= new String[]{"物业介绍","公告信息","物业缴费"};
    /**
     * Builds one map per label in tv, each stored under the key "tv", in array order.
     */
    public List<Map<String, Object>> getDateSource() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        for (int i = 0; i < tv.length; i++) {
            map = new HashMap<String, Object>();
            map.put("tv", tv[i]);
            list.add(map);
        }
        return list;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        /**友盟**/
        MobclickAgent.onPageStart("社区活动主页面"); // 手动统计页面
        MobclickAgent.onResume(mContext); // 统计时长
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        /**友盟**/
        MobclickAgent.onPageEnd("社区活动主页面");
        MobclickAgent.onPause(mContext);
    }
}
