/*
 * Shows the "about" screen for the app. onCreate inflates the layout, sets the Umeng analytics
 * scenario, binds the views through initView, and then fills three styled text views with fixed
 * text and one with the version name. The top image view works as a back button that finishes the
 * activity. onResume and onPause report the page as shown or hidden under one page name.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.view.MyTextView;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于慧生活
 *
 **/
public class AboutLifeWisdomActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "aboutlifewisdomActivity";
    private String introduction = "        远帆邻里，致力于打造全球领先的社区O2O平台，缔造互联网新常态下慧生活生态模式。倡导事业合伙人理念，开启全球物业众筹先河，为众筹人、众筹企业、事业合伙人、房地产开发企业和客户等各方利益共存人，提供全生命周期的增值服务，实现资源共享、价值共生、未来共享。";
    private MyTextView aboutlifewisdom_tv3, aboutlifewisdom_tv4, aboutlifewisdom_tv5;
    private ImageView aboutlifewisdom_iv;
    private TextView aboutlifewisdom_tv6;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutlifewisdom);
        // The application context stored here is also what onResume and onPause pass to
        // MobclickAgent.
        mContext = getApplicationContext();
        /**
         * 设置场景类型：普通统计场景
         */
        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Must run before the setText calls below, because the view fields stay null until
        // initView assigns them.
        initView();
        aboutlifewisdom_tv3.setText(introduction);
        aboutlifewisdom_tv4.setText("共享、共生、共嬴");
        aboutlifewisdom_tv5.setText("筹资、筹智、筹天下");
        aboutlifewisdom_tv6.setText("版本号: V"+getAppInfo());
    }

    public void initView() {
        aboutlifewisdom_tv3 = (MyTextView) findViewById(R.id.aboutlifewisdom_tv3);
        aboutlifewisdom_tv4 = (MyTextView) findViewById(R.id.aboutlifewisdom_tv4);
        aboutlifewisdom_tv5 = (MyTextView) findViewById(R.id.aboutlifewisdom_tv5);
        aboutlifewisdom_iv = (ImageView) findViewById(R.id.aboutlifewisdom_iv);
        aboutlifewisdom_tv6 = (TextView) findViewById(R.id.aboutlifewisdom_tv6);
        // Only the image view gets this listener, so it is the only view onClick can see.
        aboutlifewisdom_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.aboutlifewisdom_iv:
                // Closes this screen and returns to whichever activity started it.
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * 获取版本号
     * @return 当前应用版本号，获取失败时为null
     */
    private String getAppInfo() {
        // Reads this package's own PackageInfo with flags 0. Any exception thrown by the lookup is
        // caught, and the method then returns null instead of a version name.
        String versionName = null;
        try {
            String pkName = getPackageName();
            versionName = getPackageManager().getPackageInfo(pkName, 0).versionName;
            int versionCode = getPackageManager().getPackageInfo(pkName, 0).versionCode;
            return versionName;
        } catch (Exception e) {
            versionName = null;
        }
        return versionName;

    }
    @Override
    protected void onResume() {
        super.onResume();
        /**
         *  手动统计页面的打开和关闭
         */
        MobclickAgent.onPageStart("关于慧生活");
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must be the same string passed to onPageStart so the start and end events
        // form a pair.
        MobclickAgent.onPageEnd("关于慧生活");
        MobclickAgent.onPause(mContext);
    }
}
