/*
 * Builds a home screen of service shortcuts: a fixed grid of twelve tiles from the tv and iv
 * arrays, two grids filled from GetModuleList responses, a picture carousel and two single ad
 * images fetched per community. onActivityCreated wires everything, then fires the network
 * requests, whose callbacks fill views as they arrive in any order. The carousel shares
 * imageViewsList, dotViewsList, currentItem and picisAutoPlay between initRotatePicture,
 * MyPagerAdapter, the page listener, the timer task and the handler. Tile clicks are routed by
 * label text and gated on login, a house verification flag or community membership before an
 * activity is started.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.AnnouncementActivity;
import com.example.wisdomhouse.activity.CheckHouseActivity;
import com.example.wisdomhouse.activity.CommunityEventsActivity;
import com.example.wisdomhouse.activity.ComplaintActivity;
import com.example.wisdomhouse.activity.ExpressCollectionActivity;
import com.example.wisdomhouse.activity.HotTelephoneActivity;
import com.example.wisdomhouse.activity.HousekeeperActivityThird;
import com.example.wisdomhouse.activity.InvitationToVisitActivityThird;
import com.example.wisdomhouse.activity.InvitationVisitActivity;
import com.example.wisdomhouse.activity.KeyRepairActivity;
import com.example.wisdomhouse.activity.LoginActivity;
import com.example.wisdomhouse.activity.MyHouseCommunityActivity;
import com.example.wisdomhouse.activity.PaymentActivitySecond;
import com.example.wisdomhouse.activity.PropertyIntroductionActivity;
import com.example.wisdomhouse.activity.UnlockingActivity1;
import com.example.wisdomhouse.adapter.BusinessModuleAdapter;
import com.example.wisdomhouse.adapter.BusinessModuleAdapterSecond;
import com.example.wisdomhouse.adapter.BusinessModuleAdapterSecond1;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.CommunityPictureInfo;
import com.example.wisdomhouse.entity.ModuleListInfoSecond;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.view.GridViewForScrollView;
import com.example.wisdomhouse.webview.SlideShowWebView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

/**
 * 慧生活首页
 */
public class ServiceFragmentSecond extends Fragment implements View.OnClickListener {

	private static final String TAG="ServiceFragmentSecond";
	/**
	 * Set in onCreate from getActivity() and used as the Context for every intent, toast, created
	 * view and preference read below, so it is null until onCreate has run.
	 */
	private Activity mActivity;
	private BusinessModuleAdapter bModuleAdapter;// 便民生活
	/**
	 * Adapter for servicefragmentsecond_gv1, created only when the type "2" module request returns
	 * a non-empty list.
	 */
	private BusinessModuleAdapterSecond bmAdapter;
	/**
	 * Adapter for servicefragmentsecond_gv2, created only when the type "3" module request returns
	 * a non-empty list.
	 */
	private BusinessModuleAdapterSecond1 bmAdapter1;

	/**
	 * Grid for the fixed tiles; gv1 and gv2 below hold the two server-fed module lists.
	 */
	private GridViewForScrollView servicefragmentsecond_gv;
	private GridViewForScrollView servicefragmentsecond_gv1;
	private GridViewForScrollView servicefragmentsecond_gv2;
	
	/**
	 * Containers for gv1 and gv2; this class only ever sets them to VISIBLE, after a successful
	 * non-empty module response.
	 */
	private LinearLayout servicefragmentsecond_ll1;
	private LinearLayout servicefragmentsecond_ll2;
	
	/**
	 * Each ImageView is paired with the placeholder view of the same number: when its position "6"
	 * or "7" response has a picture the image is shown and the placeholder hidden, otherwise the
	 * reverse.
	 */
	private ImageView servicefragmentsecond_iv1;
	private ImageView servicefragmentsecond_iv2;
	private View servicefragmentsecond_v1;
	private View servicefragmentsecond_v2;
	
	
	
	/**
	 * Built by getBusinessModuleDateSource; index i matches grid position i, and each map holds
	 * the label under "tv" and the drawable id under "iv".
	 */
	private List<Map<String, Object>> bModulelList;// 便民生活服务
	
	/**
	 * Child fragment manager, assigned in initView.
	 */
	private FragmentManager fm;

	/* 广告栏 */
	private PagerAdapter mypageradapter;
	/**
	 * One ImageView per carousel page, recreated on every initRotatePicture call; it stays null
	 * until the first call, which the handler checks for.
	 */
	private List<ImageView> imageViewsList;// 广告图片
	/**
	 * Parallel to imageViewsList: dot i marks page i, and its background is swapped between the
	 * focus and blur drawables.
	 */
	private List<View> dotViewsList;// 广告点
	private LinearLayout servicefragmentsecond_dotLayout;// 点容器
	private ViewPager servicefragmentsecond_viewPager;// 广告轮播

	/**
	 * A new single-thread executor is created by each startPlay and shut down by stopPlay.
	 */
	private ScheduledExecutorService scheduledExecutorService;// 定时任务一不断改变ViewPager广告
	/**
	 * The no-argument Handler binds to the looper of the thread constructing the fragment, so
	 * handleMessage can touch the ViewPager safely from SlideShowTask's posts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				// Advances currentItem on the main thread, about 100 ms after SlideShowTask posted
				// it. Message code 2 is the only one sent.
				if (imageViewsList == null || imageViewsList.size() == 0) {
					break;
				}
				currentItem = (currentItem + 1) % imageViewsList.size();
				servicefragmentsecond_viewPager.setCurrentItem(currentItem);
				break;

			}
		}
	};
	/**
	 * Index of the shown page, shared by the handler, the page listener and initRotatePicture,
	 * which restores it after rebuilding the pages.
	 */
	private int currentItem = 0;// 当前广告位置

	/**
	 * True means no timer is running and one may be started; startPlay sets it false and stopPlay
	 * sets it true, so onActivityCreated and onResume never start two timers back to back.
	 */
	private boolean picisAutoPlay = true;// 广告图片是否可启动自动播放

	/**
	 * Local fallback pages used when no community pictures are available; its one entry yields a
	 * single page and a single dot.
	 */
	private int[] _imageUrls = new int[] {
			R.drawable.appmain_bg5, 
			};
	
	/**
	 * Must stay index-aligned with tv: getBusinessModuleDateSource loops over tv.length and reads
	 * iv[i], so a shorter iv throws ArrayIndexOutOfBoundsException.
	 */
	private int[] iv = new int[] {// 便民生活图片
			R.drawable.service_repair_second,
			R.drawable.service_complaints_second,
			R.drawable.service_announcement_second,
			R.drawable.service_propertypay_second,
			R.drawable.service_expresscollection_second,
			R.drawable.service_serviceline_second,
			R.drawable.service_communityevents_second,
			R.drawable.service_propertypresentation_second,
			R.drawable.service_opendoor_second,
			R.drawable.service_fuxinghousekeeper_second,
			R.drawable.service_homeinspection_second, 
			R.drawable.service_invitationvisitors_second, };
	
	/**
	 * The click handler matches these exact strings to pick a destination, so renaming a label
	 * here needs the matching branch in onItemClick renamed too.
	 */
	private String[] tv = new String[] {// 便民生活文字
			"快速报修", 
			"投诉建议", 
			"公告信息", 
			"物业缴费",
			"快递签收", 
			"服务电话", 
			"小区活动", 
			"物业介绍", 
			"开门",
			 "福管家", 
			 "验房", 
			 "邀请来访",
			 };

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured here because onActivityCreated and every callback below read mActivity instead
		// of calling getActivity() again.
		mActivity = getActivity();
		// Sets the analytics scenario once per fragment, before the page-start and event calls
		// made later.
		MobclickAgent.setScenarioType(mActivity,MobclickAgent.EScenarioType.E_UM_NORMAL);//选用默认普通场景类型
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_servicefragmentsecond,container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		   // Must run first: every later step reads the views it looks up, and getView() is only
		   // non-null after onCreateView returned.
		   initView();
		   
		   // The fixed tiles are built synchronously from the local arrays, so this grid shows
		   // before any network response.
		   bModulelList = getBusinessModuleDateSource();
		   bModuleAdapter = new BusinessModuleAdapter(bModulelList, mActivity);
		   servicefragmentsecond_gv.setAdapter(bModuleAdapter);
		   bModuleAdapter.notifyDataSetChanged();
		   
		   /*便捷生活 2*/
		   getConvenienceLifeModule("2");
		   
		   /*电子政务 3*/
		   getEGovernmentModule("3");
		   
		   /*社区广告*/
		   if(StaticStateUtils.whetherCommunity()){//是否进入社区 true：已进入社区
			   // The three requests are asynchronous and may complete in any order; position "2"
			   // builds the carousel, "6" and "7" fill the two single ads.
			   String community_id = StaticStateUtils.sPreferenceUtils.getSharePreference("community").get("community_id").toString();
			   getCommunityPicture(community_id,"2");//轮播图
			   getCommunityPicture(community_id,"6");//社区广告1
			   getCommunityPicture(community_id,"7");//社区广告2
		   }else{
			   // Without a community the carousel is built at once from the local fallback
			   // drawable.
			   initRotatePicture(null);
		   }
		   // Autoplay starts even before a position "2" response has built any pages; the handler
		   // skips the advance while imageViewsList is null or empty.
		   if (picisAutoPlay) {
				startPlay();
			}
		   //便民生活点击事件
		   servicefragmentsecond_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				// Dispatch goes by the label stored at the clicked position, not by the position
				// itself, so tile order can change freely. Eight tiles require login plus
				// houseflag "true" and send anonymous users to LoginActivity; four require only
				// community membership and otherwise open MyHouseCommunityActivity.
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// If StringUtil.isBlank reports the list blank, a toast is shown instead of
					// navigating.
					if (!StringUtil.isBlank(bModulelList)) {
						if ("快速报修".equals(bModulelList.get(position).get("tv")
								.toString())) {// 快速报修
							// Each tile logs its own analytics event id, fx13 through fx24, before
							// any gating.
							MobclickAgent.onEvent(mActivity, "fx13");//Button 快速报修  统计
							if (StaticStateUtils.whetherLogin()) {
								
								// Personal details saved in preferences under "personal";
								// houseflag inside it marks whether the house is verified.
								Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");//已保存的个人信息
								String houseflag = null;
								// When houseflag is missing or blank, neither branch below runs
								// and the click has no visible effect.
								if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
									houseflag = personal_map.get("houseflag").toString();//true 已认证
									// Only the exact string "true" counts as verified; any other
									// value shows the verification toast.
									if ("true".equals(houseflag)) {
										Intent intent = new Intent(mActivity,
												KeyRepairActivity.class);
										// FLAG_ACTIVITY_CLEAR_TOP: if the target activity is
										// already in the task, the activities above it are
										// finished and it is brought forward instead of stacking a
										// copy.
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										mActivity.startActivity(intent);
									} else {
										ToastManager.getInstance(mActivity)
										.showToast("房屋还未认证，请联系管理员认证！", 1);
									}
								}
							}else{
								// Not logged in: the user is sent to LoginActivity instead of the
								// requested screen.
								Intent intent = new Intent(mActivity,
										LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}
						} else if ("投诉建议".equals(bModulelList.get(position)
								.get("tv").toString())) {// 投诉建议
							MobclickAgent.onEvent(mActivity, "fx14");//Button 投诉建议  统计
							if (StaticStateUtils.whetherLogin()) {
								Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");//已保存的个人信息
								String houseflag = null;
								if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
									houseflag = personal_map.get("houseflag").toString();//true 已认证
									if ("true".equals(houseflag)) {
										Intent intent = new Intent(mActivity,
												ComplaintActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										mActivity.startActivity(intent);
									} else {
										ToastManager.getInstance(mActivity)
										.showToast("房屋还未认证，请联系管理员认证！", 1);
									}
								}
							}else{
								Intent intent = new Intent(mActivity,
										LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}
						} else if ("公告信息".equals(bModulelList.get(position)
								.get("tv").toString())) {// 公告信息
							MobclickAgent.onEvent(mActivity, "fx15");//Button 公告信息  统计
							// Announcements need only community membership, not login or house
							// verification.
							if(StaticStateUtils.whetherCommunity()){
								Intent intent = new Intent(mActivity,AnnouncementActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}else{
								Intent intent2 = new Intent(mActivity, MyHouseCommunityActivity.class);
								intent2.putExtra("classification", "save_community_xml"); //标识__是否进入社区
								intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								// Started from the fragment with request code 1000, the same code
								// used by all four community-gated tiles.
								startActivityForResult(intent2, 1000);
							}
						} else if ("物业缴费".equals(bModulelList.get(position)
								.get("tv").toString())) {// 物业缴费
							MobclickAgent.onEvent(mActivity, "fx16");//Button 物业缴费  统计
							if (StaticStateUtils.whetherLogin()) {
								Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");//已保存的个人信息
								String houseflag = null;
								if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
									houseflag = personal_map.get("houseflag").toString();//true 已认证
									if ("true".equals(houseflag)) {
										Intent intent = new Intent(mActivity, PaymentActivitySecond.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										mActivity.startActivity(intent);

									} else {
										ToastManager.getInstance(mActivity)
												.showToast("房屋还未认证，请联系管理员认证！", 1);
									}
								}
							}else{
								Intent intent = new Intent(mActivity, LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}
						} else if ("快递签收".equals(bModulelList.get(position)
								.get("tv").toString())) {// 快递签收
							MobclickAgent.onEvent(mActivity, "fx17");//Button 快递签收  统计
							if (StaticStateUtils.whetherLogin()) {
								Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");//已保存的个人信息
								String houseflag = null;
								if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
									houseflag = personal_map.get("houseflag").toString();//true 已认证
									if ("true".equals(houseflag)) {
										Intent intent = new Intent(mActivity, ExpressCollectionActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										mActivity.startActivity(intent);
									} else {
										ToastManager.getInstance(mActivity)
												.showToast("房屋还未认证，请联系管理员认证！", 1);
									}
								}
							}else{
								Intent intent = new Intent(mActivity, LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}
						}else if ("服务电话".equals(bModulelList.get(position)
								.get("tv").toString())) {// 服务电话
							MobclickAgent.onEvent(mActivity, "fx18");//Button 服务电话  统计
							if(StaticStateUtils.whetherCommunity()){
								Intent intent = new Intent(mActivity,HotTelephoneActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}else{
								Intent intent2 = new Intent(mActivity,MyHouseCommunityActivity.class);
								intent2.putExtra("classification", "save_community_xml"); //标识__是否进入社区
								intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivityForResult(intent2, 1000);
							}
						}else if ("小区活动".equals(bModulelList.get(position)
								.get("tv").toString())) {// 小区活动
							MobclickAgent.onEvent(mActivity, "fx19");//Button 小区活动  统计
							if(StaticStateUtils.whetherCommunity()){
								Intent intent = new Intent(mActivity,CommunityEventsActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}else{
								Intent intent2 = new Intent(mActivity,MyHouseCommunityActivity.class);
								intent2.putExtra("classification", "save_community_xml"); //标识__是否进入社区
								intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivityForResult(intent2, 1000);
							}
						}else if ("物业介绍".equals(bModulelList.get(position)
								.get("tv").toString())) {// 物业介绍
							MobclickAgent.onEvent(mActivity, "fx20");//Button 物业介绍  统计
							if(StaticStateUtils.whetherCommunity()){
								Intent intent = new Intent(mActivity,PropertyIntroductionActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}else{
								Intent intent2 = new Intent(mActivity,MyHouseCommunityActivity.class);
								intent2.putExtra("classification", "save_community_xml"); //标识__是否进入社区
								intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivityForResult(intent2, 1000);
							}
						}else if ("开门".equals(bModulelList.get(position)
								.get("tv").toString())) {// 开门
							MobclickAgent.onEvent(mActivity, "fx21");//Button 开门  统计
							if (StaticStateUtils.whetherLogin()) {
								Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");//已保存的个人信息
								String houseflag = null;
								if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
									houseflag = personal_map.get("houseflag").toString();//true 已认证
									if ("true".equals(houseflag)) {
										// 手机是否支持蓝牙4.0(BLE)
										if (mActivity.getPackageManager()
												.hasSystemFeature(
														PackageManager.FEATURE_BLUETOOTH_LE)) {
											Intent intent = new Intent(
													mActivity,
													UnlockingActivity1.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											mActivity.startActivity(intent);

										} else {
											ToastManager.getInstance(mActivity).showToast(
															"您手机蓝牙不支持4.0！", 1);
										}
									} else {
										ToastManager.getInstance(mActivity)
												.showToast("房屋还未认证，请联系管理员认证！", 1);
									}
								}
							}else{
								Intent intent = new Intent(mActivity, LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}
						}else if ("福管家".equals(bModulelList.get(position)
								.get("tv").toString())) {// 福管家
							MobclickAgent.onEvent(mActivity, "fx22");//Button 福管家  统计
							if (StaticStateUtils.whetherLogin()) {
								Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");//已保存的个人信息
								String houseflag = null;
								if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
									houseflag = personal_map.get("houseflag").toString();//true 已认证
									if ("true".equals(houseflag)) {
										Intent intent = new Intent(mActivity,HousekeeperActivityThird.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										mActivity.startActivity(intent);
									} else {
										ToastManager.getInstance(mActivity)
										.showToast("房屋还未认证，请联系管理员认证！", 1);
									}
								}
							}else{
								Intent intent = new Intent(mActivity, LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}
						}else if ("验房".equals(bModulelList.get(position)
								.get("tv").toString())) {// 验房
							MobclickAgent.onEvent(mActivity, "fx23");//Button 验房  统计
							if (StaticStateUtils.whetherLogin()) {
								Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");//已保存的个人信息
								String houseflag = null;
								if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
									houseflag = personal_map.get("houseflag").toString();//true 已认证
									if ("true".equals(houseflag)) {
										// The inspection tile opens no screen directly;
										// GetInspectionStatus asks the server first and its
										// callback decides whether CheckHouseActivity opens.
										Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");//已保存的登录信息

										String UserID = login_map.get("id").toString();//用户ID
										String token = login_map.get("token").toString();//登录返回的token
										// The house id comes from a separate "house" preferences
										// file and is sent as an empty string when none was saved.
										String house_id =mActivity.getSharedPreferences("house", Context.MODE_PRIVATE).getString("house_id", "");// 默认房屋ID
										GetInspectionStatus(UserID,house_id,token);
									}else{
										ToastManager.getInstance(mActivity)
										.showToast("房屋还未认证，请联系管理员认证！", 1);
									}
								}
							}else{
								Intent intent = new Intent(mActivity, LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}
						}else if ("邀请来访".equals(bModulelList.get(position)
								.get("tv").toString())) {// 邀请来访
							MobclickAgent.onEvent(mActivity, "fx24");//Button 邀请来访  统计
							if (StaticStateUtils.whetherLogin()) {
								Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");//已保存的个人信息
								String houseflag = null;
								if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
									houseflag = personal_map.get("houseflag").toString();//true 已认证
									if ("true".equals(houseflag)) {
										// The TCC private login state chooses between the two
										// invitation screens; both require the same login and
										// verification checks above.
										if (StaticStateUtils.whetherTCCPriLogin()) {//是否登录大众云接口
											Map<String, String> map = new HashMap<String, String>();
											String token = (String) StaticStateUtils.sPreferenceUtils.getSharePreference("TCCPrivateLogin").get("uid");
											Log.i(TAG,"Tcc------>token");
											Intent intent = new Intent(mActivity,InvitationToVisitActivityThird.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											mActivity.startActivity(intent);

										}else{
											Intent intent = new Intent(mActivity,InvitationVisitActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											mActivity.startActivity(intent);
										}
									} else {
										ToastManager.getInstance(mActivity)
										.showToast("房屋还未认证，请联系管理员认证！", 1);
									}
								}
							}else{
								Intent intent = new Intent(mActivity, LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}
						}
					} else {
						ToastManager.getInstance(mActivity).showToast(
								"服务器异常，未获取到数据！", 1);
					}
				}
			});
	}
	/**
	 * Looks every view up through getView(), so it is only valid after onCreateView has returned a
	 * view.
	 */
	public void initView() {
		fm = getChildFragmentManager();// 获取fragment控制器
		servicefragmentsecond_viewPager = (ViewPager) getView().findViewById(R.id.servicefragmentsecond_viewPager);
		servicefragmentsecond_dotLayout = (LinearLayout) getView().findViewById(R.id.servicefragmentsecond_dotLayout);
		servicefragmentsecond_gv = (GridViewForScrollView) getView().findViewById(
				R.id.servicefragmentsecond_gv);
		servicefragmentsecond_gv1 = (GridViewForScrollView) getView().findViewById(
				R.id.servicefragmentsecond_gv1);
		servicefragmentsecond_gv2 = (GridViewForScrollView) getView().findViewById(
				R.id.servicefragmentsecond_gv2);
		servicefragmentsecond_ll1 = (LinearLayout) getView().findViewById(
				R.id.servicefragmentsecond_ll1);
		servicefragmentsecond_ll2 = (LinearLayout) getView().findViewById(
				R.id.servicefragmentsecond_ll2);
		servicefragmentsecond_iv1 = (ImageView) getView().findViewById(
				R.id.servicefragmentsecond_iv1);
		servicefragmentsecond_iv2 = (ImageView) getView().findViewById(
				R.id.servicefragmentsecond_iv2);
		servicefragmentsecond_v1 = getView().findViewById(
				R.id.servicefragmentsecond_v1);
		servicefragmentsecond_v2 = getView().findViewById(
				R.id.servicefragmentsecond_v2);
	}

	@Override
	public void onClick(View v) {
		// Every id falls to the default branch, so this listener takes no action.
		switch (v.getId()) {
		default:
			break;
		}
	}
	/**
	 * 设置轮播广告
	 */
	public void initRotatePicture(  List<Map<String, Object>> picture_event) {// 设置轮播广告
		// Fresh lists on each call drop the pages of any earlier call; the adapter built below
		// replaces the old one too.
		imageViewsList = new ArrayList<ImageView>();
		dotViewsList = new ArrayList<View>();
		// Old dots are removed so repeated calls do not accumulate them; the container is then
		// hidden, and nothing in this class shows it again.
		servicefragmentsecond_dotLayout.removeAllViews();// 先清空再添加
		servicefragmentsecond_dotLayout.setVisibility(View.GONE);
		ImageView imageView;
		View dotView;
		LinearLayout.LayoutParams layoutParams;
		// Network branch: one page and one dot per picture entry. The page only stores the
		// "advspic" value as its tag; the image is downloaded later in instantiateItem.
		if (!StringUtil.isBlank(picture_event)&&picture_event.size() > 0) {
			for (int i = 0; i < picture_event.size(); i++) {

				imageView = new ImageView(mActivity);
				imageView.setTag(picture_event.get(i).get("advspic"));

				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViewsList.add(imageView);

				dotView = new ImageView(mActivity);
				layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins of 4 on each side give 8 between neighbouring dots.
				layoutParams.leftMargin = 4;
				layoutParams.rightMargin = 4;

				servicefragmentsecond_dotLayout.addView(dotView,layoutParams);// 设置点的间距
				dotViewsList.add(dotView);
			}

			servicefragmentsecond_viewPager.setFocusable(true);

			// The adapter is given the picture list so instantiateItem knows to download images
			// and attach link clicks.
			mypageradapter = new MyPagerAdapter(picture_event);
			servicefragmentsecond_viewPager.setAdapter(mypageradapter);

			servicefragmentsecond_viewPager
					.setOnPageChangeListener(new MyPageChangeListener());
			// Reuses currentItem from before the rebuild, so the pager reopens at the same index.
			servicefragmentsecond_viewPager.setCurrentItem(currentItem);// 将当前的页面索引赋给应用程序
			mypageradapter.notifyDataSetChanged();
			// Exactly one dot, the one at currentItem, gets the focus drawable; all others get the
			// blur drawable.
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == currentItem) {
					dotViewsList.get(currentItem).setBackgroundResource(R.drawable.home_dot_focus_second);
				} else {
					dotViewsList.get(i).setBackgroundResource(R.drawable.home_dot_blur_second);
				}
			}
		}else{
			// Fallback branch, reached for null or empty input, for example a position "2"
			// response with an empty list: pages show local drawables as backgrounds.
			for (int i = 0; i < _imageUrls.length; i++) {

				imageView = new ImageView(mActivity);
				imageView.setBackgroundResource(_imageUrls[i]);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViewsList.add(imageView);

				dotView = new ImageView(mActivity);
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = 4;
				layoutParams.rightMargin = 4;

				servicefragmentsecond_dotLayout.addView(dotView, layoutParams);// 设置点的间距
				dotViewsList.add(dotView);
			}

			servicefragmentsecond_viewPager.setFocusable(true);
			// The adapter receives the same null or empty list, so instantiateItem skips
			// downloading and click handling for these pages.
			mypageradapter = new MyPagerAdapter(picture_event);
			servicefragmentsecond_viewPager.setAdapter(mypageradapter);

			servicefragmentsecond_viewPager.setOnPageChangeListener(new MyPageChangeListener());
			servicefragmentsecond_viewPager.setCurrentItem(currentItem);// 将当前的页面索引赋给应用程序
			mypageradapter.notifyDataSetChanged();
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == currentItem) {
					dotViewsList.get(currentItem).setBackgroundResource(R.drawable.home_dot_focus_second);
				} else {
					dotViewsList.get(i).setBackgroundResource(R.drawable.home_dot_blur_second);
				}
			}
		}
	}


	/** * 开始自动轮播图片 */
	private void startPlay() {
		// The first advance fires 3 seconds after starting and then every 3 seconds on the
		// executor's single thread.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 3,
				3, TimeUnit.SECONDS);
		// Marks the timer as running so onResume and the page listener do not start a second one.
		picisAutoPlay = false;
	}

	/**
	 * 停止自动轮播图片
	 */
	private void stopPlay() {
		// shutdown cancels future runs, but a message already posted to the handler can still
		// arrive; onPause removes those separately.
		scheduledExecutorService.shutdown();
		picisAutoPlay = true;
	}

	/**
	 * 轮播
	 */
	private class SlideShowTask implements Runnable {
		@Override
		public void run() {
			synchronized (servicefragmentsecond_viewPager) {
				// Runs on the executor thread, so it only posts the advance. The index and the
				// ViewPager are changed on the main thread through the handler. Example: with 3
				// pictures, currentItem 2 becomes (2 + 1) % 3 = 0, so the slide wraps back to the
				// first page.
				Message message = Message.obtain();
				// Code 2 is the case the handler switches on; other codes would be ignored.
				message.what = 2;
				// Delivered about 100 ms later on the handler's thread.
				handler.sendMessageDelayed(message, 100);
			}
		}
	}

	/**
	 * isAutoPlay is set true when the pager starts settling (state 2) and false when the user
	 * drags (state 1); the idle state reads it to decide about wrap-around.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int arg0) {
			switch (arg0) {
			// Idle without a preceding settle: on the last page it jumps to 0, on the first page
			// to the last. With 3 pages, idle on page 2 calls setCurrentItem(0); with the single
			// fallback page the count minus one is 0, so setCurrentItem(0) keeps it in place.
			case 0:
				if (servicefragmentsecond_viewPager.getCurrentItem() == servicefragmentsecond_viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
					servicefragmentsecond_viewPager.setCurrentItem(0);
				} else if (servicefragmentsecond_viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					servicefragmentsecond_viewPager.setCurrentItem(servicefragmentsecond_viewPager.getAdapter().getCount() - 1);
				}
				break;
			// A drag stops the timer so automatic advances do not fight the user's swipe.
			case 1:// 手势拖动中
				isAutoPlay = false;
				stopPlay();
				break;
			// When settling starts, the timer is restarted only if it was stopped; a settle caused
			// by the timer itself finds picisAutoPlay false and starts nothing.
			case 2:// 界面切换中
				isAutoPlay = true;
				if (picisAutoPlay) {// 广告图片是否可启动自动播放
					startPlay();
				}

				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			// Keeps currentItem in step with manual swipes, so the next timed advance continues
			// from the page the user chose.
			currentItem = pos;
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == currentItem) {
					dotViewsList.get(currentItem).setBackgroundResource(R.drawable.home_dot_focus_second);
				} else {
					dotViewsList.get(i).setBackgroundResource(R.drawable.home_dot_blur_second);
				}
			}
		}
	}

	/**
	 * 填充ViewPager的数据适配器
	 * 
	 */
	private class MyPagerAdapter extends PagerAdapter {
		/**
		 * Null or empty in fallback mode, which switches off downloads and link clicks.
		 */
		private List<Map<String, Object>> _picture_event;

		public MyPagerAdapter(List<Map<String, Object>> picture_event) {
			this._picture_event = picture_event;

		}

		@Override
		public int getCount() {
			// The count comes from imageViewsList; in the network branch it has one entry per
			// picture, so indices into _picture_event match.
			return imageViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its own view, matching what instantiateItem returns.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// Pages are prebuilt in initRotatePicture; this only decorates and attaches the
			// existing view.
			final ImageView imageView = imageViewsList.get(position);
			if (!StringUtil.isBlank(_picture_event)&&_picture_event.size()>0) {
				/**
				 * 网络图片
				 */
				StaticStateUtils.downLoadImage.DownLoadPic1(_picture_event.get(position).get("advspic").toString(), imageView);
				
				// Tapping a picture opens its "link" in SlideShowWebView; a blank link makes the
				// tap do nothing.
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String link = _picture_event.get(position).get("link").toString();// 链接网址
						String UserID = "";// 用户ID
						String community_id = "";// 社区ID
						// UserID and community_id go out as empty strings when the user is not
						// logged in or not in a community.
						if (!StringUtil.isBlank(link)) {
							if (StaticStateUtils.whetherLogin()) {//是否登录  true 已登录
								UserID = StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("id").toString();
								if (StaticStateUtils.whetherCommunity()) {//是否进入社区 true：进入社区
									
									community_id = StaticStateUtils.sPreferenceUtils.getSharePreference("community").get("community_id").toString();
								}
							}
							Intent intent = new Intent(mActivity, SlideShowWebView.class);
							intent.putExtra("link", link);
							intent.putExtra("UserID", UserID);
							intent.putExtra("community_id", community_id);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
					}
				});
				
			}
			((ViewPager) container).addView(imageViewsList.get(position));
			// Returns the view itself as the page key, the identity isViewFromObject compares
			// against.
			return imageViewsList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removal failures are logged and swallowed, for example an index past a rebuilt,
			// shorter imageViewsList.
			try {
				((ViewPager) container).removeView(imageViewsList.get(position));
			} catch (Exception e) {
				LogUtil.e(TAG+":destroyItem----->" + e.getMessage());
			}
		}
	}
	/**
	 * 便民生活 分类 2
	 */
	public void getConvenienceLifeModule(final String type){
		// Requests the type "2" module list; AsyncHttpResponseHandler runs its callbacks on the
		// main looper it was created on, so the grid can be updated directly.
		HttpUtil util = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "GetModuleList");// 调用的接口方法名称
		params.put("type", type);// 模块分类
		HttpUtil.get(HttpAddress.GETMODULELIST_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String str = StringUtil.byte2String(arg2);
						LogUtil.i("onSuccess--GetModuleList--->"+str);
						if (!StringUtil.isBlank(str)) {
							// ExecuteResult "1" marks success; any other code only logs ExecuteMsg
							// and leaves the section as it was.
							ModuleListInfoSecond houTaiInfo = ParsingJsonUtil.getModuleListInfoSecond(str);
							if ("1".equals(houTaiInfo.getExecuteResult())) {// 1成功
								// An empty list leaves ll1 untouched, so this section appears only
								// when there is something to show.
								if(houTaiInfo.getList().size()>0){
									bmAdapter = new BusinessModuleAdapterSecond(houTaiInfo.getList(),mActivity);
									servicefragmentsecond_gv1.setAdapter(bmAdapter);
									bmAdapter.notifyDataSetChanged();
									servicefragmentsecond_ll1.setVisibility(View.VISIBLE);
								}
							}else{
								LogUtil.i("----->"+houTaiInfo.getExecuteMsg());
							}
						}else{
							LogUtil.i("----->服务器异常");
						}
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// On failure only the status code is logged; the user sees no message.
						LogUtil.i("onFailure----->"+arg0);
					}
				});
}
	
	/**
	 * 电子政务 分类 3
	 */
	public void getEGovernmentModule(final String type){
		// Same flow as getConvenienceLifeModule for type "3", filling gv2 and showing ll2.
		HttpUtil util = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "GetModuleList");// 调用的接口方法名称
		params.put("type", type);// 模块分类
		HttpUtil.get(HttpAddress.GETMODULELIST_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String str = StringUtil.byte2String(arg2);
						LogUtil.i("onSuccess--GetModuleList--->"+str);
						if (!StringUtil.isBlank(str)) {
							ModuleListInfoSecond houTaiInfo = ParsingJsonUtil.getModuleListInfoSecond(str);
							if ("1".equals(houTaiInfo.getExecuteResult())) {// 1成功
								if(houTaiInfo.getList().size()>0){
									bmAdapter1 = new BusinessModuleAdapterSecond1(houTaiInfo.getList(),mActivity);
									servicefragmentsecond_gv2.setAdapter(bmAdapter1);
									bmAdapter1.notifyDataSetChanged();
									servicefragmentsecond_ll2.setVisibility(View.VISIBLE);
								}
							}else{
								LogUtil.i("----->"+houTaiInfo.getExecuteMsg());
							}
						}else{
							LogUtil.i("----->服务器异常");
						}
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						LogUtil.i("onFailure----->"+arg0);
					}
				});
		
	}
	
	
	/**
	 * 获取社区图片广告
	 * @param community  //小区公司ID
	 *  ,position //首頁圖片位置ID:轮播图:2  ,首頁圖片位置ID:社区广告:6  ,首頁圖片位置ID:社区广告:7  
	 */
	public void getCommunityPicture(String community,final String position){
		String UserID = "";// 用户ID
		if (StaticStateUtils.whetherLogin()) {//是否登录  true 已登录
			UserID = StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("id").toString();
		}
		HttpUtil util = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "community");// 调用的接口方法名称
		params.put("community", community);// 小区公司ID
		// The position value also selects, in onSuccess, which view the response fills.
		params.put("position", position);// 首頁圖片位置ID:轮播图:2  ,首頁圖片位置ID:社区广告:6  ,首頁圖片位置ID:社区广告:7  
		HttpUtil.get(HttpAddress.COMMUNITYPICTURE_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String str = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess--community--->"+str);
						if (!StringUtil.isBlank(str)) {
							CommunityPictureInfo houTaiInfo = ParsingJsonUtil.getCommunityPictureInfo(str);
							if ("1".equals(houTaiInfo.getExecuteResult())) {// 1成功
								// Only the first entry of the list is shown; an empty list shows
								// placeholder v1 instead.
								if("6".equals(position)){//首頁圖片位置ID:社区广告
									if(houTaiInfo.getList().size()>0){
										StaticStateUtils.downLoadImage.DownLoadPic3(houTaiInfo.getList().get(0).get("advspic").toString(), servicefragmentsecond_iv1);
										servicefragmentsecond_v1.setVisibility(View.GONE);
										servicefragmentsecond_iv1.setVisibility(View.VISIBLE);
									}else{
										servicefragmentsecond_v1.setVisibility(View.VISIBLE);
										servicefragmentsecond_iv1.setVisibility(View.GONE);
									}
								}else if("7".equals(position)){//首頁圖片位置ID:社区广告2
									if(houTaiInfo.getList().size()>0){
										StaticStateUtils.downLoadImage.DownLoadPic3(houTaiInfo.getList().get(0).get("advspic").toString(), servicefragmentsecond_iv2);
										servicefragmentsecond_v2.setVisibility(View.GONE);
										servicefragmentsecond_iv2.setVisibility(View.VISIBLE);
									}else{
										servicefragmentsecond_v2.setVisibility(View.VISIBLE);
										servicefragmentsecond_iv2.setVisibility(View.GONE);
									}
								}else if("2".equals(position)){//首頁圖片位置ID:轮播图
									// Rebuilds the carousel from the response; an empty list falls
									// back to the local drawable because initRotatePicture treats
									// empty like null.
									initRotatePicture(houTaiInfo.getList());// 设置轮播图
								}

							}else{
								// On a non-"1" result the views keep their prior state; for
								// position "2" in the community path the carousel then stays
								// empty, since initRotatePicture(null) is only called when not in
								// a community.
								LogUtil.i("轮播图片----->"+houTaiInfo.getExecuteMsg());
							}
						}else{
							LogUtil.i("轮播图片----->服务器异常!");
						}
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						LogUtil.i("onFailure----->"+arg0);
					}
				});
		
	}
	
	/**
	 * 获取验房状态
	 * @param UserID 登陆成功返回的用户ID
	 * @param house 住房ID
	 * @param token 登陆返回的token
	 */
	public void GetInspectionStatus(String UserID,String house,String token){
		// Result codes: "1" and "3" both open CheckHouseActivity with the code as the
		// "inspectionstatus" extra, "2" hands off to StaticStateUtils.errorToken, and any other
		// code shows the server's ExecuteMsg.
		HttpUtil util = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "GetInspectionStatus");// 调用的接口方法名称 
		params.put("UserID", UserID);// 用户ID
		params.put("house", house);// 住房ID
		params.put("token", token);// 登陆返回的token
		HttpUtil.get(HttpAddress.GETINSPECTIONSTATUS_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String str = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess--GetInspectionStatus--->"+str);
						if (!StringUtil.isBlank(str)) {
							CommonInfo houTaiInfo = ParsingJsonUtil.getCommonInfo(str);
							if ("1".equals(houTaiInfo.getExecuteResult())) {// 1成功    
								Intent intent = new Intent(mActivity,
										CheckHouseActivity.class);
								intent.putExtra("inspectionstatus",houTaiInfo.getExecuteResult());
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}else if("2".equals(houTaiInfo.getExecuteResult())){//token异常，需重新登录
								StaticStateUtils.errorToken(mActivity);
							}else if("3".equals(houTaiInfo.getExecuteResult())){
								Intent intent = new Intent(mActivity,
										CheckHouseActivity.class);
								intent.putExtra("inspectionstatus",houTaiInfo.getExecuteResult());
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}else{
								ToastManager.getInstance(mActivity).showToast(houTaiInfo.getExecuteMsg(), 1);
							}
						}else{
							// A blank body and a network failure show the same retry toast.
							ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", 1);
						}
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Log.i(TAG, "onFailure----->"+arg0);
						ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", 1);
					}
				});
		
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page-start and resume analytics calls are paired with the page-end and pause calls in
		// onPause.
		MobclickAgent.onPageStart("慧生活便民服务主页");//友盟汇生活便民主页面
		MobclickAgent.onResume(mActivity);
		// Restarts the carousel stopped in onPause; on the first resume after onActivityCreated
		// the timer is already running and this is skipped.
		if (picisAutoPlay) {
			startPlay();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("慧生活便民服务主页");//友盟汇生活便民主页面
		MobclickAgent.onPause(mActivity);
		// Stops only a running timer, leaving picisAutoPlay true so onResume restarts it.
		if (!picisAutoPlay) {
			stopPlay();
		}
		// Drops advance messages posted shortly before the pause so the pager does not move while
		// paused.
		handler.removeMessages(2);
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

	/**
	 * 便民生活
	 * 
	 * @return List<Map<String, Object>>
	 */
	public List<Map<String, Object>> getBusinessModuleDateSource() {
		// One map per label, in tv order; for i = 0 it holds the first label under "tv" and
		// R.drawable.service_repair_second under "iv", giving twelve entries in all.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		for (int i = 0; i < tv.length; i++) {
			map = new HashMap<String, Object>();
			map.put("tv", tv[i]);
			map.put("iv", iv[i]);
			list.add(map);
		}
		return list;
	}

}
