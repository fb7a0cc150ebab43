/*
 * Sets up app-wide services once at start-up and receives cloud-call events. onCreate stores
 * itself for getInstance and initialises the crash handler. It then configures the image loader,
 * fills shared helper fields in StaticStateUtils and creates the local database tables. After that
 * it starts push, share, cloud-call and analytics setup. Registering with CloudCallService sends
 * every call callback to this class; most callbacks only log, while an incoming call opens the
 * door-call screen. getResources is overridden so that each resource lookup resets the
 * configuration to defaults.
 */
package com.example.wisdomhouse.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.example.wisdomhouse.activity.CalledOpenDoorActivityThird;
import com.example.wisdomhouse.db.DBManagement;
import com.example.wisdomhouse.utils.BitmapUtil;
import com.example.wisdomhouse.utils.CrashHandler;
import com.example.wisdomhouse.utils.DownLoadImage;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.ScreenUtil;
import com.example.wisdomhouse.utils.SharePreferenceUtils;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.reason.UcsReason;
import com.brirolor.call.CloudCallListener;
import com.brirolor.call.CloudCallService;
import com.brirolor.mobileapi.base.PublicApi;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.yzx.api.UCSCameraType;
import com.yzx.tcp.packet.UcsStatus;

import java.io.File;
import java.util.ArrayList;

public class WisdomHouseApplication extends Application implements CloudCallListener {
    private static WisdomHouseApplication instance;
    /**
     * Static handle to the ImageLoader singleton, assigned in onCreate before initImageLoader
     * configures it.
     */
    public static ImageLoader imageLoader;

    /**
     * Shared database helper, replaced each time createAllTable runs.
     */
    public static DBManagement dbManagement;

    /**
     * Returns the object stored by onCreate, and constructs one itself only while that field is
     * still null; synchronized so that concurrent first calls agree on one instance.
     */
    public static synchronized WisdomHouseApplication getInstance() {
        if (instance == null) {
            instance = new WisdomHouseApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //bug日志信息收集
        CrashHandler handler = CrashHandler.getInstance();
        // Initialised before the rest of the start-up work.
        handler.init(getApplicationContext());

        LogUtil.i("手机屏幕宽度----->" + ScreenUtil.getScreenWidth(getApplicationContext()));
        LogUtil.i("手机屏幕高度----->" + ScreenUtil.getScreenHeight(getApplicationContext()));
        LogUtil.i("手机屏幕密度----->" + ScreenUtil.getScreenDensity(getApplicationContext()));

        //这个ImageLoader集成后要做初始化操作
        imageLoader = ImageLoader.getInstance();
        initImageLoader(getApplicationContext());
        //初始化SharedPreferences
        StaticStateUtils.sPreferenceUtils = new SharePreferenceUtils(getApplicationContext());
        // These helpers live in static fields, so every later reader shares the single instances
        // built here with the application context.
        StaticStateUtils.downLoadImage = new DownLoadImage(getApplicationContext());
        StaticStateUtils.bitmapUtil = new BitmapUtil();
        //创建所有的数据库表
        createAllTable();
        // Applies the default configuration once during start-up; the override repeats this on
        // every later lookup.
        getResources();

        // 设置为true代表SDK输出log日志
        JPushInterface.setDebugMode(false);
        JPushInterface.init(getApplicationContext());
        //友盟微信分享
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //TCC云呼叫
        CloudCallService.startSDK(WisdomHouseApplication.this, true);
        // Registered after the SDK starts, so the callback methods below receive call events.
        CloudCallService.addCloudCallListener(this);
        PublicApi.setDebugMode();

        //友盟微博分享
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";

        // Turns off automatic activity duration tracking.
        MobclickAgent.openActivityDurationTrack(false);

    }

    /**
     * 用以设置APP的字体大小不随所使用的系统改变
     *
     * @return Resources
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        // setToDefaults resets fontScale to 1, so text keeps its default size whatever the system
        // setting; the update runs on every call.
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * 配置ImageLoader
     *
     * @param context
     */
    public static void initImageLoader(Context context) {
        //获取路径
        File file = context.getFilesDir();

        // The disk cache folder is the app's private files dir plus /image/, and the unlimited
        // cache below lets it grow without a size bound.
        File catchFolder = new File(file.getAbsolutePath() + "/image/");

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        builder.memoryCache(new WeakMemoryCache());//使用弱映射
        // Images written to the disk cache are bounded to 480x800 and stored as PNG.
        builder.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.PNG, 100, null);//缓存到磁盘的配置
        builder.threadPoolSize(5);//配置处理图片线程数量
        // NORM_PRIORITY is 5, so download threads run at priority 3, below normal work.
        builder.threadPriority(Thread.NORM_PRIORITY - 2);//指定下载图片线程的优先级

        builder.discCache(new UnlimitedDiscCache(catchFolder));//无大小限制的缓存

        builder.denyCacheImageMultipleSizesInMemory();//在内存中拒绝 指定多种尺寸大小的图片.
        builder.discCacheFileNameGenerator(new Md5FileNameGenerator());//指定缓存在文件系统中文件的命名方式
        // LIFO handles the most recently queued image request first.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);//指定LIFO顺序，用于处理图片。


        // Connection timeout is 5000 ms and read timeout is 30000 ms.
        builder.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000));
        builder.writeDebugLogs(); // Remove for release app

        ImageLoaderConfiguration configuration = builder.build();


        //初始化ImageLoader
        ImageLoader.getInstance().init(configuration);

    }

    /** 创建所有的数据库表 */
    public void createAllTable() {

        // Each call builds a new helper and replaces the static one.
        dbManagement = new DBManagement(getApplicationContext());
        // All four tables share one try block, so an exception from one createTable skips the
        // tables after it: if the payment table fails, the certification and usage-record tables
        // are not created.
        try {
            //钥匙
            dbManagement.createTable(StaticStateUtils.SQL_CREATE_KEYLOCK);
            //待缴纳费用
            dbManagement.createTable(StaticStateUtils.SQL_CREATE_PAYLEGACY);
            //房屋认证
            dbManagement.createTable(StaticStateUtils.SQL_CREATE_HOUSECERTIFICATION);
            //钥匙使用记录
            dbManagement.createTable(StaticStateUtils.SQL_CREATE_KEYUSERECORD);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Connection failures are ignored; only a successful connection is logged.
     */
    @Override
    public void connectionFialure(UcsReason arg0) {

    }

    /*
     * 登录成功回调
     */
    @Override
    public void connectionSuccess() {
        Log.i("WisdomHouseApplication", "TCC-------->连接成功");

    }

    @Override
    public void onAlerting(String arg0) {
        Log.i("WisdomHouseApplication", "TCC-------->被叫方响铃中回调" + arg0);

    }

    @Override
    public void onAnswer(String arg0) {
        Log.i("WisdomHouseApplication", "TCC-------->被叫方接听回调" + arg0);

    }

    @Override
    public void onCameraCapture(String arg0) {
        Log.i("WisdomHouseApplication", "TCC-------->onCameraCapture" + arg0);

    }

    @Override
    public void onDTMF(int arg0) {
        Log.i("WisdomHouseApplication", "TCC-------->onDTMF" + arg0);

    }

    /*
     * 电话呼出失败
     */
    @Override
    public void onDialFailed(String arg0, UcsReason ucsReas) {

        Log.i("WisdomHouseApplication", "TCC-------->呼叫失败" + ucsReas.getMsg() + ucsReas.getReason());

    }

    /*
     * 挂断通话响应状态
     */
    @Override
    public void onHangUp(String arg0, UcsReason ucsReason) {
        // 电话挂断
        Log.i("WisdomHouseApplication", "TCC-------->挂断  getMsg():" + ucsReason.getMsg() + "   getReason:" + ucsReason.getReason());

    }

    /*
     * 来电事件回调
     */
    @Override
    public void onIncomingCall(String callId, String type, String from, String nickname, String customData) {
        /*
         * 1.callId：标识一个通话的ID 
         * 2.type：呼叫的类型 
         * 3.from：主叫参数  
         * 4.nickname:主叫昵称  
         * 5.customData：透传数据，作为门禁ID使用
         */
        Log.i("WisdomHouseApplication", "TCC-------->来电回调  callId:" + callId + "   type:" + type + "   from:" + from + "   nickname：" + nickname + "   transData:" + customData);

        // customData travels as doorId and nickname as talkName, and isCallOut false tells the
        // screen that the call is incoming.
        Intent intent = new Intent(this, CalledOpenDoorActivityThird.class);
        intent.putExtra("doorId", customData);
        intent.putExtra("talkName", nickname);

        intent.putExtra("isCallOut", false);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onNetWorkState(int arg0) {
        Log.i("WisdomHouseApplication", "TCC-------->onNetWorkState" + arg0);

    }

    @Override
    public void onRemoteCameraMode(UCSCameraType arg0) {
        Log.i("WisdomHouseApplication", "TCC-------->onRemoteCameraMode" + arg0);

    }

    @Override
    public void onUserState(ArrayList<UcsStatus> arg0) {
        Log.i("WisdomHouseApplication", "TCC-------->onUserState" + arg0);

    }

    @Override
    public void singlePass(int arg0) {
        Log.i("WisdomHouseApplication", "TCC-------->单通回调" + arg0);

    }
}
