/*
 * Fetches a single announcement by the id in the "notice" extra and shows its title and HTML body.
 * onCreate binds the views and then requests the record. The success handler fills the two text
 * views, rendering the content through Html.fromHtml; a server error message, an empty reply or a
 * network failure ends in a toast or in StaticStateUtils.connectionTimeout. A progress dialog is
 * shown for the request and closed on every path.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.AnnouncementDetailsInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * 公告详情
 */
public class AnnouncementDetailsActivity extends Activity implements View.OnClickListener {
    
    private static final String TAG = "AnnouncementDetailsActivity";
    private Context mContext;
    
    private ImageView announcementdetails_iv;
    private TextView announcementdetails_tv1,announcementdetails_tv3;
    private CustomProgressDialog cProgressDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcementdetails);
        mContext=AnnouncementDetailsActivity.this.getApplicationContext();
        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
        
        initView();
        
        Intent it=getIntent();
        // getStringExtra gives null when the extra is absent; the value goes to the request
        // unchanged.
        String noticeid=it.getStringExtra("notice");
        getAnnouncementDetails(noticeid);
    }
  //初始化控件及给控件注册监听器
    public void initView(){
        announcementdetails_iv=(ImageView)findViewById(R.id.announcementdetails_iv);
        announcementdetails_tv1=(TextView)findViewById(R.id.announcementdetails_tv1);
        announcementdetails_tv3=(TextView)findViewById(R.id.announcementdetails_tv3);
        
        announcementdetails_iv.setOnClickListener(this);
    }
    
    public void onClick(View v) {
        switch(v.getId()){
        
            case R.id.announcementdetails_iv:
                finish();
                break;
            default:
                break;
        }
    }
    
    //公告详情
    public void getAnnouncementDetails(String noticeid){
        startProgressDialog("加载中...");
        HttpUtil httpUtil = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("action", "notice");
        params.put("notice", noticeid);
        // Uses the same endpoint as the announcement list; the "notice" action and the notice id
        // select a single record.
        HttpUtil.get(HttpAddress.NOTICELIST_PATH, params, new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                stopProgressDialog();
                String json = StringUtil.byte2String(arg2);
                Log.i(TAG, "onSuccess----->" + json);
                if (!StringUtil.isBlank(json)) {
                    AnnouncementDetailsInfo info = ParsingJsonUtil.getAnnouncementDetailsInfo(json);
                    if ("1".equals(info.getExecuteResult())) {// 返回成功
                        String title=info.getTitle();
                        announcementdetails_tv1.setText(title);
                        // The body arrives as HTML; fromHtml turns its tags into styled text, so
                        // the markup is not shown literally.
                        announcementdetails_tv3.setText(Html.fromHtml(info.getContent()));
                        
                    } else {// 返回失败
                        // Does nothing here, because the dialog was already closed and its field
                        // nulled at the start of onSuccess.
                        stopProgressDialog();
                        ToastManager.getInstance(AnnouncementDetailsActivity.this).showToast(
                                info.getExecuteMsg(), 1);
                    }
                } else {
                    stopProgressDialog();
                    ToastManager.getInstance(AnnouncementDetailsActivity.this).showToast(
                            "服务器异常，请稍后在试！", 1);
                }
            }
            
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                stopProgressDialog();
                Log.i(TAG, "onFailure----->" + arg0);
                // Network failures are handed to StaticStateUtils.connectionTimeout rather than
                // shown with a local toast.
                StaticStateUtils.connectionTimeout(AnnouncementDetailsActivity.this);
            }
        });
    }
    
    /**
     * 显示自定义dialog
     */
    private void startProgressDialog(String msg) {
        // The dialog and its message are created only when none exists; stopProgressDialog nulls
        // the field, so each new request gets a fresh dialog.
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
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("公告详情主页面");
        MobclickAgent.onResume(mContext);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("公告详情主页面");
        MobclickAgent.onPause(mContext);
    }
}
