/*
 * Shows one community activity in detail: onCreate reads the activity id from the launching Intent
 * and requests that record, and the success callback fills the title, creation time, HTML body and
 * picture. Result code "1" fills the views, "2" goes to the token-error handling in
 * StaticStateUtils, and any other code or a blank response shows a toast. A progress dialog covers
 * the request and is dismissed in each callback path.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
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
import com.example.wisdomhouse.entity.CommunityMattersDetailsInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * 小区活动详细页面
 *
 */
public class CommunityMattersDetailsActivity extends Activity implements View.OnClickListener{
    private final static String  TAG = "CommunityMattersDetailsActivity";
    
    private Context mContext;
    private CustomProgressDialog cProgressDialog;
    
    private ImageView communitymattersdetails_iv;
    private ImageView communitymattersdetails_iv2;
    private TextView communitymattersdetails_tv1,communitymattersdetails_tv2,communitymattersdetails_tv3;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communitymattersdetails);
        mContext = getApplicationContext();
        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
        initView();
        // The caller must put the id under "activity_id"; it is sent as the "activity" query
        // parameter.
        String activity_id = getIntent().getStringExtra("activity_id");
        getCommunityMattersDetails(activity_id);
    }
    
    /**
     * 初始化控件
     */
    public void initView() {
        communitymattersdetails_iv = (ImageView)findViewById(R.id.communitymattersdetails_iv);
        communitymattersdetails_iv2 = (ImageView)findViewById(R.id.communitymattersdetails_iv2);
        communitymattersdetails_tv1 = (TextView)findViewById(R.id.communitymattersdetails_tv1);
        communitymattersdetails_tv2 = (TextView)findViewById(R.id.communitymattersdetails_tv2);
        communitymattersdetails_tv3 = (TextView)findViewById(R.id.communitymattersdetails_tv3);
        communitymattersdetails_iv.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.communitymattersdetails_iv:
                finish();
                break;

            default:
                break;
        }
    }
    
    public void getCommunityMattersDetails(String activity_id) {
        startProgressDialog("加载中...");
        HttpUtil httpUtil = new HttpUtil();
        RequestParams params = new RequestParams();
        // The "activity" action asks for a single record by its id.
        params.put("action", "activity");
        params.put("activity", activity_id);
        httpUtil.get(HttpAddress.ACTIVITY_PATH,params,new AsyncHttpResponseHandler() {
            
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // Dismissed first so every branch below leaves no dialog open; the later calls in
                // those branches find the reference null and do nothing.
                stopProgressDialog();
                String result = StringUtil.byte2String(arg2);
                if(!StringUtil.isBlank(result)) {
                    CommunityMattersDetailsInfo cmdInfo = ParsingJsonUtil.getCommunityMattersDetailsInfo(result);
                    if("1".equals(cmdInfo.getExecuteResult())) {
                        communitymattersdetails_tv1.setText(cmdInfo.getTitle());
                        // create_time must be a numeric string; it is parsed as a long before
                        // formatting, and Long.parseLong throws if it is not numeric, before the
                        // body and picture are set.
                        communitymattersdetails_tv2.setText(DateUtil.getDateToString(Long.parseLong(cmdInfo.getCreate_time())));
                        // The body is HTML markup and is rendered as styled text rather than shown
                        // raw.
                        communitymattersdetails_tv3.setText(Html.fromHtml(cmdInfo.getContent()));
                        getPic(cmdInfo.getUrlPath(), communitymattersdetails_iv2);
                    } else if ("2".equals(cmdInfo.getExecuteResult())) {
                        // Code "2" leaves the views empty and hands the screen to the shared
                        // token-error handling.
                        StaticStateUtils.errorToken(CommunityMattersDetailsActivity.this);
                    } else {
                        stopProgressDialog();
                        ToastManager.getInstance(CommunityMattersDetailsActivity.this).showToast(cmdInfo.getExecuteMsg(), 1);
                    }
                } else {
                    stopProgressDialog();
                    ToastManager.getInstance(CommunityMattersDetailsActivity.this).showToast("服务器异常，请稍后在试！", 1);
                }
            }
            
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                    Throwable arg3) {
                stopProgressDialog();
                Log.i(TAG, "onFailure----->"+arg0);
                // Nothing is retried after a failure, so the views keep their empty layout values.
                StaticStateUtils.connectionTimeout(CommunityMattersDetailsActivity.this);
            }
        });
    }
    
    /**
     * 加载图片
     */
    public void getPic (final String picpath, final ImageView imageView) {
        // Delegates to the shared image loader, which fills imageView from picpath.
        StaticStateUtils.downLoadImage.DownLoadPic1(picpath, imageView);
    }
    
    /**
     * The dialog is created only when no instance is held and the message is set only then;
     * stopProgressDialog clears the reference so a later call builds a new one.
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
    
    @Override
    protected void onResume() {
        super.onResume();
        /**友盟**/
        MobclickAgent.onPageStart("小区活动详细页面"); // 手动统计页面
        MobclickAgent.onResume(mContext); // 统计时长
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        /**友盟**/
        MobclickAgent.onPageEnd("小区活动详细页面");
        MobclickAgent.onPause(mContext);
    }
}
