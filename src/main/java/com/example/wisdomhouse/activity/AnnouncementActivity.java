/*
 * Lists the current community's announcements in a pull-to-refresh list, fetched from the server
 * page by page. onCreate reads the community id from shared preferences and requests page 1. It
 * then wires a pull-down refresh and a scroll listener that asks for the next page when the list
 * comes to rest at its bottom. Every successful response appends to totallist, which backs
 * announcementAdapter; page holds the next page to fetch, and count holds the server's total,
 * compared with totallist's size to stop paging. Each request opens a progress dialog that every
 * callback path closes.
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
import com.example.wisdomhouse.adapter.AnnouncementAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.AnnouncementInfo;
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
 * 公告
 */
public class AnnouncementActivity extends Activity implements View.OnClickListener {
    
    private static final String TAG = "AnnouncementActivity";
    private Context mContext;
    
    private ImageView announcement_iv;
    private PullToRefreshListView announcement_listview;
    private LinearLayout announcement_kong;
    
    private AnnouncementAdapter announcementAdapter;
    List<Map<String, Object>> list;
    /**
     * Rows from all pages loaded so far; only a pull-down clears it.
     */
    List<Map<String,Object>> totallist=new ArrayList<Map<String,Object>>();
    private ListView listView;
    private String communityid;
    
    /**
     * Total number of announcements the server reports; paging stops once totallist reaches it.
     */
    private int count;
    /**
     * Next page index to request: starts at 1, rises by one after each successful page, and is
     * reset to 1 by pull-down.
     */
    private int page=1;
    private int eachpage=10;
    /**
     * True while the last row is on screen; set by onScroll and read when scrolling stops.
     */
    private boolean is_divpage;
    
    /**
     * Sample titles, paired by index with the times in tv2 and read only by getDateSource; both
     * arrays hold 10 entries.
     */
    private String[] tv1={"停水通知","元旦晚会","电影活动","停水通知","停水通知","停水通知","停水通知","停水通知","停水通知","停水通知"};
    private String[] tv2={"2015/12/23 14:30","2016/01/01 18:30","2015/01/02 20:30","2016/01/01 18:30","2016/01/01 18:30","2016/01/01 18:30","2016/01/01 18:30","2016/01/01 18:30","2016/01/01 18:30","2016/01/01 18:30"};
    private CustomProgressDialog cProgressDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
        mContext=AnnouncementActivity.this.getApplicationContext();
        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
        
        initView();
        // Needs a saved "community" preference holding a community_id entry, since toString is
        // called directly on the lookup result.
        communityid=StaticStateUtils.sPreferenceUtils.getSharePreference("community").get("community_id").toString();
        
        // The response arrives asynchronously after onCreate returns, so announcementAdapter,
        // created further down, already exists by then.
        getAnnouncement(communityid,page+"", eachpage+"");
        
        //下拉显示文字
        dropDownWords();
        //刷新监听
        announcement_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                dropDownTime(refreshView);
                
                // Clears the shared rows and notifies the old adapter first, so the list shows no
                // stale items. The new adapter wraps the same totallist and is attached when the
                // page-1 response arrives, because page is reset to 1.
                totallist.clear();
                announcementAdapter.notifyDataSetChanged();
                
                announcementAdapter=new AnnouncementAdapter(totallist, AnnouncementActivity.this);
                page=1;
                
                getAnnouncement(communityid,page+"", eachpage+"");
            }

            // Pull-up does nothing; further pages come from the scroll listener instead.
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }
        
        });
        
         listView=announcement_listview.getRefreshableView();
        //长按相应
         registerForContextMenu(listView);
         //ListView滑动监听，滑到底部时加载下一页
         listView.setOnScrollListener(new AbsListView.OnScrollListener() {
             
             @Override
             public void onScrollStateChanged(AbsListView view, int scrollState) {
                 // Loads only when the list comes to rest at its bottom. With count 25 and pages
                 // of 10, reaching 20 rows requests page 3, and reaching 25 rows shows the "all
                 // records" toast instead.
                 if (is_divpage && scrollState == SCROLL_STATE_IDLE) {
                     if (totallist.size() == count) {
                         ToastManager.getInstance(AnnouncementActivity.this).showToast(
                                 "已经是全部记录了", 1);
                     } else {
                         getAnnouncement(communityid,page+"", eachpage+"");
                     }
                 }
             }
             
             @Override
             public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                 // Example: first visible 5 plus 6 visible equals 11 total, so the last row is
                 // showing.
                 is_divpage = (firstVisibleItem + visibleItemCount == totalItemCount);
             }
         });
         
         announcementAdapter=new AnnouncementAdapter(totallist, this);
    }
    
    //初始化控件及给控件注册监听器
    public void initView(){
        announcement_iv=(ImageView)findViewById(R.id.announcement_iv);
        announcement_listview=(PullToRefreshListView)findViewById(R.id.announcement_listview);
        announcement_kong=(LinearLayout)findViewById(R.id.announcement_kong);
        
        announcement_iv.setOnClickListener(this);
    }

    
    public void onClick(View v) {
        switch(v.getId()){
        
            case R.id.announcement_iv:
                finish();
                break;
            default:
                break;
        }
    }
    
  //刷新文字显示
    private void dropDownWords(){
        // Applies the labels to the start (pull-down) loading layout only, the direction that
        // triggers a refresh here.
        ILoadingLayout iLayout=announcement_listview.getLoadingLayoutProxy(true, false);
        iLayout.setPullLabel("下拉刷新");
        iLayout.setRefreshingLabel("正在更新.....");
        iLayout.setReleaseLabel("释放立即更新");
    }
    
    //刷新时间显示
    private void dropDownTime(PullToRefreshBase<ListView> refreshView){
        // Formats the current time, with date and time abbreviated, for the header's last-updated
        // line.
        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        
        //显示最近一次下拉刷新的时间
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }   
    
    /**
     * 获取公告信息
     */
    public void getAnnouncement(String community,String pageIndex,String pageSize){
        // Every call shows the dialog; each branch of the handler below closes it.
        startProgressDialog("加载中...");
        HttpUtil httpUtil = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("action", "noticelist");
        params.put("community", community);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        HttpUtil.get(HttpAddress.NOTICELIST_PATH, params, new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                stopProgressDialog();
                String json = StringUtil.byte2String(arg2);
                Log.i(TAG, "onSuccess----->" + json);
                if (!StringUtil.isBlank(json)) {
                    AnnouncementInfo info = ParsingJsonUtil.getAnnouncementInfo(json);
                    if ("1".equals(info.getExecuteResult())) {// 返回成功
                        
                        // Throws if the server's count is not a plain integer.
                        count=Integer.parseInt(info.getExecuteCount().toString());
                        //带数据加载到适配器
                        totallist.addAll(info.getList());
                        
                        // The empty-state view shows only when no rows exist at all after this
                        // page is added.
                        if(totallist.size()==0){
                           announcement_kong.setVisibility(View.VISIBLE);
                        }else{
                            announcement_kong.setVisibility(View.GONE);
                        }
                        
                        // The adapter is attached only for page 1, because setAdapter would jump
                        // the list back to the top; later pages just notify the adapter.
                        if(page==1){
                            listView.setAdapter(announcementAdapter);
                        }
                        page++;
                        announcementAdapter.notifyDataSetChanged();

                        announcement_listview.onRefreshComplete();
                        
                    } else {// 返回失败
                        // Repeats the earlier close; it does nothing here because
                        // stopProgressDialog nulls the field on the first call.
                        stopProgressDialog();
                        announcement_listview.onRefreshComplete();
                        ToastManager.getInstance(AnnouncementActivity.this).showToast(
                                info.getExecuteMsg(), 1);
                    }
                } else {
                    stopProgressDialog();
                    announcement_listview.onRefreshComplete();
                    ToastManager.getInstance(AnnouncementActivity.this).showToast(
                            "服务器异常，请稍后在试！", 1);
                }
            }
            
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                stopProgressDialog();
                // Ends the refresh spinner as well, so a failed pull-down does not stay stuck in
                // the refreshing state.
                announcement_listview.onRefreshComplete();
                Log.i(TAG, "onFailure----->" + arg0);
                StaticStateUtils.connectionTimeout(AnnouncementActivity.this);
            }
        });
    }
    
    /**
     * 显示自定义dialog
     */
    private void startProgressDialog(String msg) {
        // The message is set only when a dialog is created; after stopProgressDialog nulls the
        // field, the next call builds a fresh dialog.
        if (cProgressDialog == null) {
            cProgressDialog = CustomProgressDialog.createDialog(this);
            cProgressDialog.setMessage(msg);
        }
        cProgressDialog.show();
    }

    /**
     * 结束自定义dialog
     */
    private void stopProgressDialog() {
        if (cProgressDialog != null) {
            cProgressDialog.dismiss();
            cProgressDialog = null;
        }
    }
    
    //由示例数组构造列表数据
    public List<Map<String,Object>> getDateSource(){
        // Builds one map per index, with key "tv1" holding the title and "tv2" the matching time
        // from the sample arrays.
        List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
        
        for(int i=0;i<tv1.length;i++){
            Map<String ,Object> map=new HashMap<String,Object>();
            
            map.put("tv1", tv1[i]);
            map.put("tv2", tv2[i]);
            
            list.add(map);
        }
        
        return list;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("公告主页面");
        MobclickAgent.onResume(mContext);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("公告主页面");
        MobclickAgent.onPause(mContext);
    }
}
