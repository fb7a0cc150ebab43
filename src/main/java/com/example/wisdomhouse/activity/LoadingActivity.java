/*
 * Splash screen that shows the app version and, after a one-second pause, goes to the guide pages,
 * an advertising page, the main screen or the login screen. onCreate first discards cached
 * community and house preferences unless a logged-in user's houseflag is "true" or blank. When
 * online, it then asks the server for a community ad picture. The HTTP callback stores the ad's
 * picture URL and link in volatile fields, which the background routing thread reads after its
 * sleep. The ad page therefore appears only if the response was handled and the picture was found
 * in the image loader's disk cache by then. A first run goes to the guide pages and records that
 * the app has been used.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.entity.CommunityPictureInfo;
import com.example.wisdomhouse.fragment.MainFragmentSecond;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.NetUtils;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Map;

import org.apache.http.Header;

/**
 * 开机页面(加载过渡页面)
 * 
 * 
 */
public class LoadingActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "LoadingActivity";

	private boolean isFirstUse;// 判断是不是首次使用
	private Context mContext; // 上下文引用
	private TextView loading_tv1;// 版本信息
	private ImageView loading_iv2;// 欢迎页
	private volatile String picpath = "";
	private volatile String link = ""; 

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		mContext = getApplicationContext();
		// 统计
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);

		initView();
		
		if(StaticStateUtils.whetherLogin()){
			//判断SharePreference中是否有小区和房屋信息，不是登录用户就删除缓存中的数据
			Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");
			// A blank or missing houseflag keeps the cached data; only a present value other than
			// "true" deletes community.xml.
			if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
				String houseflag = personal_map.get("houseflag").toString();
				if(!"true".equals(houseflag)){
					// 删除SharePreference中的小区和房屋信息
					StaticStateUtils.sPreferenceUtils.delSharedFile("community.xml");
				}				
			}
		}else{
			// Without a login, the community and house cache is removed unconditionally.
			StaticStateUtils.sPreferenceUtils.delSharedFile("community.xml");
		}
		//获取小区广告位图片
		if(NetUtils.isNetworkConnected(this)){		
			// Offline, no request is made, and picpath and link keep their initial values.
			getCommunityPicture("", "5");
		}		
		
		loadingStart();// 过渡页面

		// getAppInfo returns null if the package lookup throws, and the concatenation then shows
		// the text null.
		loading_tv1.setText("版本号: V" + getAppInfo());
	}

	/**
	 * 过渡页面
	 */
	public void loadingStart() {// 过渡页面的启动方法
		new Thread() {
			public void run() {
				try {
					// Runs on a worker thread so the one-second display does not block the UI;
					// startActivity and finish are called from this thread.
					sleep(1000);// 加载页面显示的过程
					// 当页面的显示过程完毕后则开始转入主页面
					// 判断程序与第几次运行
					SharedPreferences preferences = getSharedPreferences(
							"isFirstUse", Activity.MODE_PRIVATE);
					// Defaults to true, so a fresh install takes the guide branch; the flag is
					// written false only after the guide has been started.
					isFirstUse = preferences.getBoolean("isFirstUse", true);
					if (isFirstUse) {
						Intent intent = new Intent(LoadingActivity.this,
								GuideViewPageActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						LoadingActivity.this.finish();// 跳转后把前一个页面注销掉
						/**** 保存用户第一次访问应用 ****/
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("isFirstUse", false);
						editor.commit();
					} else {
						// 广告图片的本地缓存路径
						String picfilepath = WisdomHouseApplication.imageLoader
								.getDiscCache().get(picpath).getPath();
						
						// The disk cache maps the ad URL to a file path. The ad page opens only if
						// that file already exists, and it receives the path and the link as
						// extras.
						File cachepicfile = new File(picfilepath);
						if (cachepicfile.exists()) {
							Intent intent = new Intent(LoadingActivity.this,
									AdvertisingActivitySecond.class);
							intent.putExtra("picfilepath", picfilepath);
							intent.putExtra("link", link);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							LoadingActivity.this.finish();
						} else {
							// When there is no cached ad picture, logged-in users go to the main
							// screen and others go to login.
							if(StaticStateUtils.whetherLogin()){//登录
								Intent intent = new Intent(LoadingActivity.this,
										MainFragmentSecond.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								LoadingActivity.this.finish();
							}else{//未登录
								Intent intent = new Intent(LoadingActivity.this,
										LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								LoadingActivity.this.finish();
							}				
						}
					}
				} catch (Exception e) {
					// Any exception, including an interrupted sleep or a failing cache lookup, is
					// only printed, so the thread ends without leaving this screen.
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 初始化加载显示布局；加载监听器 return void
	 */
	public void initView() {
		loading_tv1 = (TextView) findViewById(R.id.loading_tv1);
		loading_iv2 = (ImageView) findViewById(R.id.loading_iv2);		
	}

	/**
	 * 点击回调监听器 param v return void
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * 获取当前程序的版本名称和版本号
	 * 
	 * @return
	 */
	private String getAppInfo() {
		try {
			String pkName = this.getPackageName();
			String versionName = this.getPackageManager().getPackageInfo(
					pkName, 0).versionName;
			int versionCode = this.getPackageManager().getPackageInfo(pkName, 0).versionCode;
			return versionName;
		} catch (Exception e) {
		}
		return null;
	}
	
	//获取小区广告位图片
	public void getCommunityPicture(String community, String position) {

		String id = "";
		if(StaticStateUtils.whetherLogin()){
			// 获取当前登录用户id
			Map<String, ?> map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
			id = map.get("id").toString();
		}

		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "community");
		params.put("community", community);
		params.put("position", position);

		HttpUtil.get(HttpAddress.COMMUNITYPICTURE_PATH, params,
				new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String jsonString = StringUtil.byte2String(responseBody);
				Log.i("SlideShowView", "onSuccess--community--->"+jsonString);
				if (!StringUtil.isBlank(jsonString)) {
					CommunityPictureInfo communitypictureinfo = ParsingJsonUtil
							.getCommunityPictureInfo(jsonString);
					// Only an executeResult of "1" counts as success, and only the first list
					// entry's link and advspic values are kept.
					if ("1".equals(communitypictureinfo.getExecuteResult())) {
						if (communitypictureinfo.getList().size() > 0) {
							link = communitypictureinfo.getList().get(0).get("link").toString();
							picpath = communitypictureinfo.getList().get(0).get("advspic").toString();
							// 下载图片并加载
							StaticStateUtils.downLoadImage.DownLoadPic3(picpath, loading_iv2);						
						}

					} else {
						LogUtil.i("轮播图片----->" + communitypictureinfo.getExecuteMsg());
					}
				} else {
					LogUtil.i("轮播图片----->" + "服务器异常!");
				}

			}

			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failure is only logged; picpath and link keep their previous values.
				Log.i(TAG, "onFailure----->" + statusCode);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("loading主页面");
		MobclickAgent.onResume(mContext); // 统计时长
		// The push SDK lifecycle calls are paired the same way as the analytics calls in onPause.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("loading主页面");
		MobclickAgent.onPause(mContext);
		JPushInterface.onPause(this);
	}
}
