/*
 * Shows a full-screen ad and counts down before leaving it. onCreate reads the image file path and
 * target link from the launching intent, decodes the image, and starts a Timer that sends message
 * 1 to the main-thread Handler once a second. Each tick updates the skip label. When the count
 * runs out, it opens the main screen if the user is logged in, or the login screen if not. Tapping
 * the label takes the same route at once, and tapping the image opens the link in a web view.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.fragment.MainFragmentSecond;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.webview.PublicpageWebViewSecond;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告页
 *
 */
public class AdvertisingActivitySecond extends Activity implements View.OnClickListener {
    private ImageView advertisingsecond_iv;
    private TextView advertisingsecond_tv1;
    private String link = "";
    /**
     * Set to false once the user taps skip, so a later countdown tick does not start a second
     * screen.
     */
    private boolean jumpflag = true;
    private Context mContext;
    private Timer timer;
    /**
     * Worked example with a start value of 2: the tick at 0 s shows "跳过广告 2" and drops the count
     * to 1. The tick at 1 s shows "跳过广告 1" and drops it to 0, which triggers the jump.
     */
    private int timecount = 2;
    /**
     * Runs on the Timer's background thread, so it only posts a message; all view changes happen
     * in the handler on the main thread.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
    /**
     * The no-argument Handler is bound to the looper of the thread that builds the activity, which
     * is the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The label is set before the decrement, so it shows the value for the current
                    // second.
                    advertisingsecond_tv1.setText("跳过广告 " + timecount);
                    timecount--;
                    if (timecount < 1) {
                        //jumpflag判断用户的按钮是否点击，如果点击，则不执行跳转方法，防止执行两遍
                        if (jumpflag) {
                            //判断是否登录过
                            if (StaticStateUtils.whetherLogin()) {
                                Intent intent = new Intent(AdvertisingActivitySecond.this, MainFragmentSecond.class);
                                // Calling finish() after starting the next screen takes this ad
                                // page off the back stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(AdvertisingActivitySecond.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        }
                        // Runs even when jumpflag is false, so the timer stops either way once the
                        // count reaches zero.
                        timer.cancel();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisingactivitysecond);
        mContext = getApplicationContext();
        /**
         * 设置场景类型：普通统计场景
         */
        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
        initView();
        //接收广告轮播图要展示图片的路径以及要跳转的url
        Intent intent = getIntent();
        String picfilepath = intent.getStringExtra("picfilepath");
        //要跳转的链接
        link = intent.getStringExtra("link");
        LogUtil.i("picfilepath----->" + picfilepath);
        //本地图
        try {
            // If decoding throws IOException, the image view stays empty, but the countdown below
            // still starts.
            Bitmap picBitmap = StaticStateUtils.bitmapUtil.revitionImageSize1(picfilepath);
            advertisingsecond_iv.setImageBitmap(picBitmap);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e("e.getMessage()----->" + e.getMessage());
        }
        // The first tick runs right away and later ticks come every 1000 ms. This line depends on
        // initView having already created the timer.
        timer.schedule(task, 0, 1000);
    }

    public void initView() {
        // The Timer is created here, so initView must run before timer.schedule in onCreate.
        timer = new Timer();
        advertisingsecond_iv = (ImageView) findViewById(R.id.advertisingsecond_iv);
        advertisingsecond_tv1 = (TextView) findViewById(R.id.advertisingsecond_tv1);
        advertisingsecond_tv1.setOnClickListener(this);
        advertisingsecond_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //跳转至广告页
            case R.id.advertisingsecond_iv:
                // Nothing opens when the link is blank. Opening the web view does not stop the
                // timer, so the countdown can still move on to the next screen.
                if (!StringUtil.isBlank(link)) {
                    Intent intent1 = new Intent(this, PublicpageWebViewSecond.class);
                    intent1.putExtra("link", link);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                }
                break;
            //直接进入首页
            case R.id.advertisingsecond_tv1:
                // Cleared before routing so that any tick still in the handler queue does not
                // route again.
                jumpflag = false;
                if (StaticStateUtils.whetherLogin()) {
                    Intent intent = new Intent(this, MainFragmentSecond.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 手动统计页面的打开和关闭
         */
        MobclickAgent.onPageStart("广告页主页面");
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("广告页主页面");
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops new ticks, and removing message 1 drops ticks already queued,
        // so neither can touch the views after destroy.
        timer.cancel();
        handler.removeMessages(1);
    }
}
