/*
 * Shows the detail screen for one community event and lets the user join, cancel, share or delete
 * it. onCreate takes event_id from the launching intent and the user's id, token, phone and name
 * from the stored login record, then getCommunityEventsDetail fetches the event and fills the text
 * views, the image carousel and the join button. The detail response sets clickflag, and onClick
 * uses it to send a tap on the button to attendEvent or cancelAttendEvent. A "more" popup built by
 * initPopWidonw offers share and, only for the event's owner (uid), delete behind a confirmation
 * dialog. Each server call goes through HttpUtil.get with an action parameter, shows the shared
 * progress dialog while pending, and branches on executeResult, where "1" is success and "2" hands
 * off to StaticStateUtils.errorToken.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomDialogExit;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.CommunityEventsDetailInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 小区活动详情
 */
public class CommunityEventsDetailActivity extends Activity implements
		OnClickListener {
	/**
	 * Tag for the Log.i lines that record every response body and failure status code.
	 */
	private static final String TAG = "CommunityEventsDetailActivity";
	/**
	 * Root of the inflated layout, kept so the popup can be anchored to it in showAtLocation.
	 */
	private View communityeventsdetailview;
	private Context mContext;
	/**
	 * Assigned in initView from getIntent(), so onCreate can read event_id from it only after
	 * initView has run.
	 */
	private Intent intent;
	/**
	 * Created by StartCustomDialogExit and set back to null when dismissed, so a null value means
	 * no delete confirmation exists.
	 */
	private CustomDialogExit customdialogexit; // 自定义dialog

	private TextView communityeventsdetail_tv1;
	private TextView communityeventsdetail_tv2;
	private TextView communityeventsdetail_tv3;
	private TextView communityeventsdetail_tv4;
	private TextView communityeventsdetail_tv5;
	private TextView communityeventsdetail_tv6;
	private TextView communityeventsdetail_tv7;
	private TextView communityeventsdetail_tv8;
	private TextView communityeventsdetail_tv9;
	private TextView communityeventsdetail_tv10;
	private TextView communityeventsdetail_tv11;
	private TextView communityeventsdetail_tv12;
	private EditText communityeventsdetail_et1;
	private EditText communityeventsdetail_et2;
	private ImageView communityeventsdetail_iv;
	private ImageView communityeventsdetail_iv1;
	private ImageView communityeventsdetail_iv2;
	private ImageView communityeventsdetail_iv3;
	private ImageView communityeventsdetail_iv4;
	private LinearLayout communityeventsdetail_ll1;
	private LinearLayout communityeventsdetail_dotLayout; // 圆点父视图
	private ViewPager communityeventsdetail_viewPager; // 活动图片轮播
	private List<ImageView> imageViewsList; // 活动图片集合
	private List<View> dotViewsList; // 圆点视图
	/**
	 * 0 sends a join request on tap, 1 sends a cancel request and 2 does nothing; it is reassigned
	 * only by a successful detail load for a logged-in user who is not the owner.
	 */
	private int clickflag = 0; // “我要参加”切换标志变量
	/**
	 * Selected carousel page; initPictureEvent and MyPageChangeListener.onPageSelected both read
	 * it to decide which dot gets the focus background.
	 */
	private int currentItem = 0; // 当前页面
	/**
	 * Null whenever no progress dialog is showing, because stopProgressDialog clears it after
	 * dismissing.
	 */
	private CustomProgressDialog cProgressDialog;
	/**
	 * Rebuilt by initPopWidonw on every tap of the "more" icon, so this always refers to the most
	 * recently built popup.
	 */
	private PopupWindow pop;
	private LinearLayout pop_ced_more_ll;
	/**
	 * Captured once when the activity object is created; the detail load compares it with the
	 * post's creation day to pick the "today / yesterday" label.
	 */
	private String currentdate = DateUtil.getCurrentDate();
	private String deadline;
	/**
	 * Sent unchanged as userType in the join and share requests; nothing in this class changes it
	 * from "0".
	 */
	private String userType = "0";// 用户类别，是住户还是物管，0：住户，1：物管
	private String token;
	/**
	 * Stays null when whetherLogin() is false; the join button and the delete option are then
	 * hidden.
	 */
	private String UserID;
	private String event_id;
	private String status;
	/**
	 * Owner id from the last detail response; initPopWidonw compares it with UserID to decide
	 * whether delete is offered.
	 */
	private String uid;// 帖子主人的id
	private String phone;
	private String username;
	/**
	 * Written into the read-only et2 field after each successful detail load.
	 */
	private String disclaimer="免责声明:小区活动服务是仅为用户提供组织活动的平台性服务。作为内容的发表者，需自行对所发表内容负责，因所发表内容引起的一切纠纷,由该内容的发表者承担全部法律及连带责任。智慧家及物业公司不承担任何法律及连带责任";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before event_id is read because it is what assigns intent; the login
		// fields are filled before the request so it carries them, and for a guest they go out as
		// null.
		super.onCreate(savedInstanceState);
		communityeventsdetailview = getLayoutInflater().inflate(
				R.layout.activity_communityeventsdetail, null);
		setContentView(communityeventsdetailview);
		// Application context, used only for the analytics calls; dialogs and toasts are given the
		// activity itself.
		mContext = getApplicationContext();
		// 设置友盟统计场景类型
		MobclickAgent.setScenarioType(mContext,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
		this.initView();
		event_id = intent.getStringExtra("event_id");// 获取传过来的值
		// 从本地获取
		if (StaticStateUtils.whetherLogin()) {
			// Expects the "login" map to hold id, token, phone and username whenever
			// whetherLogin() is true, since toString() on a missing key throws a
			// NullPointerException.
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login");
			UserID = login_map.get("id").toString();
			token = login_map.get("token").toString();
			phone = login_map.get("phone").toString();
			username=login_map.get("username").toString();
		}
		// 获取小区活动详情信息
		this.getCommunityEventsDetail(UserID, event_id, token);
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		// Looks up every view once and wires click handling; onCreate relies on it also setting
		// intent.
		intent = getIntent();
		// Both lists start empty and are filled only by initPictureEvent, keeping image i and dot
		// i at the same index.
		this.imageViewsList = new ArrayList<ImageView>();
		this.dotViewsList = new ArrayList<View>();
		communityeventsdetail_tv1 = (TextView) this
				.findViewById(R.id.communityeventsdetail_tv1);
		communityeventsdetail_tv2 = (TextView) this
				.findViewById(R.id.communityeventsdetail_tv2);
		communityeventsdetail_tv3 = (TextView) this
				.findViewById(R.id.communityeventsdetail_tv3);
		communityeventsdetail_tv4 = (TextView) this
				.findViewById(R.id.communityeventsdetail_tv4);
		communityeventsdetail_tv5 = (TextView) this
				.findViewById(R.id.communityeventsdetail_tv5);
		communityeventsdetail_tv6 = (TextView) this
				.findViewById(R.id.communityeventsdetail_tv6);
		communityeventsdetail_tv7 = (TextView) this
				.findViewById(R.id.communityeventsdetail_tv7);
		communityeventsdetail_tv8 = (TextView) this
				.findViewById(R.id.communityeventsdetail_tv8);
		communityeventsdetail_tv9 = (TextView) this
				.findViewById(R.id.communityeventsdetail_tv9);
		communityeventsdetail_tv10 = (TextView) this
				.findViewById(R.id.communityeventsdetail_tv10);
		communityeventsdetail_tv11 = (TextView) this
				.findViewById(R.id.communityeventsdetail_tv11);
		communityeventsdetail_tv12 = (TextView) this
				.findViewById(R.id.communityeventsdetail_tv12);
		communityeventsdetail_et1 = (EditText) this
				.findViewById(R.id.communityeventsdetail_et1);
		// 设置不可编辑(点击edittext不会调出软键盘)
		communityeventsdetail_et1.setFocusable(false);
		// Disabled as well as unfocusable, so the two fields act as plain display text for the
		// content and the disclaimer.
		communityeventsdetail_et1.setEnabled(false);
		communityeventsdetail_et2 = (EditText) this
				.findViewById(R.id.communityeventsdetail_et2);
		// 设置不可编辑(点击edittext不会调出软键盘)
		communityeventsdetail_et2.setFocusable(false);
		communityeventsdetail_et2.setEnabled(false);
		communityeventsdetail_iv = (ImageView) this
				.findViewById(R.id.communityeventsdetail_iv);
		communityeventsdetail_iv1 = (ImageView) this
				.findViewById(R.id.communityeventsdetail_iv1);
		communityeventsdetail_iv2 = (ImageView) findViewById(R.id.communityeventsdetail_iv2);
		communityeventsdetail_iv3 = (ImageView) findViewById(R.id.communityeventsdetail_iv3);
		communityeventsdetail_iv4 = (ImageView) findViewById(R.id.communityeventsdetail_iv4);
		this.communityeventsdetail_dotLayout = (LinearLayout) this
				.findViewById(R.id.communityeventsdetail_dotLayout);
		this.communityeventsdetail_viewPager = (ViewPager) this
				.findViewById(R.id.communityeventsdetail_viewPager);
		this.communityeventsdetail_ll1 = (LinearLayout) this
				.findViewById(R.id.communityeventsdetail_ll1);
		// 移除dotLayout下面所有view
		this.communityeventsdetail_dotLayout.removeAllViews();
		// These three views are the only ones routed to this activity's onClick, which tells them
		// apart by id.
		this.communityeventsdetail_iv.setOnClickListener(this);
		this.communityeventsdetail_iv1.setOnClickListener(this);
		this.communityeventsdetail_ll1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Action follows clickflag from the last detail load; for example is_attend "1" with limit
		// "20" and attention "12" gives clickflag 1, so a tap sends CancelAttendEvent.
		case R.id.communityeventsdetail_ll1:
			// 0：我要参加；1：不参加了；2：名额已满
			if (clickflag == 0) {
				// 报名
				this.attendEvent(UserID, userType, event_id, username, phone, token);
			} else if (clickflag == 1) {
				// 取消报名
				this.cancelAttendEvent(UserID, event_id, token);
			} else if (clickflag ==2) {
				// 名额已满，不做处理
			}
			break;
		case R.id.communityeventsdetail_iv:
			this.finish();
			break;
		// The popup is built fresh before each show, so the delete option reflects the current
		// UserID and uid, and the slide-in animation starts on the new content before it appears
		// at the bottom.
		case R.id.communityeventsdetail_iv1:
			// 初始化pop共用
			this.initPopWidonw();
			// 加载动画
			pop_ced_more_ll
					.startAnimation(AnimationUtils.loadAnimation(this,
							R.anim.pop_translate_in));
			pop.showAtLocation(communityeventsdetailview, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取小区活动详情信息
	 */
	public void getCommunityEventsDetail(String UserID, String eventID,
			String token) {
		// 开启加载框
		this.startProgressDialog("加载中...");
		// Sends action GetEventInfo with UserID, eventID and token; the response handler then
		// fills the page or redirects according to executeResult.
		HttpUtil comEventsDetailInfo = new HttpUtil();
		RequestParams mapParams = new RequestParams();
		mapParams.put("action", "GetEventInfo");
		mapParams.put("UserID", UserID);
		mapParams.put("eventID", eventID);
		mapParams.put("token", token);
		HttpUtil
				.get(HttpAddress.GETEVENTINFO_PATH,
						mapParams,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] arg1,
									byte[] arg2) {
								// 关闭加载框
								stopProgressDialog();
								// The body is turned into a string and checked for blank first; a
								// blank body shows the generic server-error toast instead of being
								// parsed.
								String jsonString = StringUtil.byte2String(arg2);
								Log.i(TAG, "onSuccess----->" + jsonString);
								if (!StringUtil.isBlank(jsonString)) {
									CommunityEventsDetailInfo info = ParsingJsonUtil
											.getCommunityEventsDetailInfo(jsonString);
									// "1" fills the page, "2" goes to the token-error handler, "3"
									// means the event is gone and opens PageBeDeleted, and any
									// other value toasts the server's executeMsg.
									if ("1".equals(info.getExecuteResult())) {
										// The carousel is built from picture_event before the text
										// fields are filled.
										initPictureEvent(info
												.getPicture_event());// 初始化并加载活动图片
										status = info.getStatus();
										communityeventsdetail_tv1.setText(info.getTitle());
										// For category "运动", cost "10" and limit "30" this shows
										// "运动●10元/人●上限人数30人".
										communityeventsdetail_tv2.setText(info.getCategory_type() + "●"
												+ info.getCost() + "元/人" + "●上限人数"
												+ info.getLimitCount() + "人");
										communityeventsdetail_tv3.setText("开始时间:"
												+ info.getStime());
										communityeventsdetail_tv4.setText("活动地点:"
												+ info.getAddress());
										communityeventsdetail_tv11.setText("结束时间:"
												+ info.getEtime());
										deadline = info.getDeadline();
										communityeventsdetail_tv5.setText("截止时间:"
												+ deadline);
										communityeventsdetail_tv6.setText("已有 "
												+ info.getAttentionCount()
												+ " 人参加");
										communityeventsdetail_tv7
												.setText("活动详情");
										communityeventsdetail_et1.setText(info
												.getContent());
										communityeventsdetail_et2
												.setText(disclaimer);
										// Guests and the event's owner see no join button;
										// everyone else gets it with a label and colour chosen
										// from the counts and is_attend.
										if (StringUtil.isBlank(UserID)) {
											// 没登录则按钮隐藏
											communityeventsdetail_ll1
													.setVisibility(View.GONE);
										} else {
											// 当详情中id等于本地保存的id时隐藏按钮，否则显示
											if (info.getUid().equals(UserID)) {
												communityeventsdetail_ll1
														.setVisibility(View.GONE);
											} else {
												communityeventsdetail_ll1
														.setVisibility(View.VISIBLE);
												// 判断是否是报名的状态
												// 当上限人数等于参与人数时，按钮显示人数已满
												// 当是否参加状态没到极限人数时，判断是是1显示不参加了，是0显示我要参加
												if (info.getLimitCount()
														.equals(info.getAttentionCount())) {
													// The full check runs before is_attend, so a full
													// event takes this branch even for a user already
													// signed up. A tap then sends the cancel request only
													// for such a user. The counts are compared as strings, so
													// "30" and "030" count as different.
													clickflag = "1".equals(info
															.getIs_attend()) ? 1 : 2;
													communityeventsdetail_tv8
															.setText("人数已满");
													communityeventsdetail_ll1
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.font_gray1));
												} else if ("1".equals(info
														.getIs_attend())) {
													// Signed up and not full: gray "不参加了", and a tap
													// cancels.
													clickflag = 1;
													communityeventsdetail_tv8
															.setText("不参加了");
													communityeventsdetail_ll1
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.font_gray1));
												} else {
													// Not signed up and not full: orange "我要参加", and a
													// tap joins.
													clickflag = 0;
													communityeventsdetail_tv8
															.setText("我要参加");
													communityeventsdetail_ll1
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.apporange));
												}
											}
										}
										// Stored for initPopWidonw's owner check, which runs later
										// when the popup is opened.
										uid = info.getUid();
										communityeventsdetail_tv10.setText(info
												.getUsername());
										// sex "0" shows the female icon and "1" the male icon; any
										// other value leaves the layout's image unchanged.
										if ("0".equals(info.getSex())) {
											communityeventsdetail_iv3
													.setImageResource(R.drawable.square_gender_female);
										} else if ("1".equals(info.getSex())) {
											communityeventsdetail_iv3
													.setImageResource(R.drawable.square_gender_male);
										}
										// user_type "0" shows the resident certification badge and
										// "1" the property badge; other values leave the image as
										// it was.
										if ("0".equals(info.getUser_type())) {
											communityeventsdetail_iv4
													.setImageResource(R.drawable.square_certification);
										} else if ("1".equals(info
												.getUser_type())) {
											communityeventsdetail_iv4
													.setImageResource(R.drawable.square_certification_property);
										}
										// 将发帖时间格式化为年月日
										String create_time = DateUtil
												.getFormatDateYMDString(info
														.getCreate_time());
										// 用当前时间减去从服务器上获取的时间若结果等于0则是今天,1为昨天2为前天
										// Both dates are turned into day counts, so the difference
										// also holds across months and years.
										int _days = DateUtil.getDayNumber(currentdate)
												- DateUtil.getDayNumber(create_time);
										// If currentdate is day N and the post was created on day
										// N-1, _days is 1 and the label is "昨天发布"; five days back,
										// or a creation day after today (negative _days), falls
										// through to the formatted date plus " 发布".
										if (_days == 0) {
											communityeventsdetail_tv9
													.setText("今天发布");
										} else if (_days == 1) {
											communityeventsdetail_tv9
													.setText("昨天发布");
										} else if (_days == 2) {
											communityeventsdetail_tv9
													.setText("前天发布");
										} else {
											communityeventsdetail_tv9
													.setText(create_time
															+ " 发布");
										}
										// The mobile number is shown as text only; nothing here
										// dials it.
										communityeventsdetail_tv12.setText(info
												.getMobile());
										// 获取图片
										getPic(info.getPath(),
												communityeventsdetail_iv2);
									} else if ("2".equals(info
											.getExecuteResult())) {
										StaticStateUtils
												.errorToken(CommunityEventsDetailActivity.this);
									} else if ("3".equals(info
											.getExecuteResult())) {
										// CLEAR_TOP removes any activities above an existing
										// PageBeDeleted in the task, and finish() keeps Back from
										// returning to this empty detail page.
										Intent intent = new Intent(
												CommunityEventsDetailActivity.this,
												PageBeDeleted.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										finish();
									} else {
										ToastManager.getInstance(
												CommunityEventsDetailActivity.this)
												.showToast(
														info.getExecuteMsg(), 1);
									}
								} else {
									// Shown both for an empty body and for a body that is only
									// whitespace, per StringUtil.isBlank.
									ToastManager
											.getInstance(
													CommunityEventsDetailActivity.this)
											.showToast("服务器异常，请稍后在试！", 1);
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] arg1, byte[] arg2, Throwable e) {
								// 关闭加载框
								stopProgressDialog();
								// The failure path also closes the progress dialog first, so it is
								// not left on screen after a network error.
								Log.i(TAG, "onFailure----->" + statusCode);
								StaticStateUtils
										.connectionTimeout(CommunityEventsDetailActivity.this);
							}
						});
	}
	
	
	/**
	 * 初始化并加载活动图片轮播
	 */
	public void initPictureEvent(List<Map<String,Object>> picture_event){
		//判断大小，避免出现异常
		if (picture_event.size()>0) {
			// Builds one page view and one dot per picture, tagging each ImageView with its path;
			// an empty list leaves the pager without an adapter and the dot row empty.
			for (int i = 0; i < picture_event.size(); i++) {
				ImageView imageView = new ImageView(this);
				imageView.setTag(picture_event.get(i).get("path"));
				imageView.setScaleType(ScaleType.FIT_XY);
				imageViewsList.add(imageView);
				ImageView dotImageView = new ImageView(this);
				LinearLayout.LayoutParams layoutParams = 
						new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, 
								ViewGroup.LayoutParams.WRAP_CONTENT);
				// LayoutParams margins are in pixels, so the dots sit 8 pixels apart on any screen
				// density.
				layoutParams.leftMargin = 4;
				layoutParams.rightMargin = 4;
				//添加一个圆点布局
				this.communityeventsdetail_dotLayout.addView(
						dotImageView, layoutParams);
				dotViewsList.add(dotImageView);
			}
			// The adapter gets the same list as the URL source, while its page count comes from
			// imageViewsList, which was just filled to the same size.
			this.communityeventsdetail_viewPager.setFocusable(true);
			//图片轮播适配器
			this.communityeventsdetail_viewPager.setAdapter(
					new MyPagerAdapter(picture_event));
			this.communityeventsdetail_viewPager.setOnPageChangeListener(
			new MyPageChangeListener());
			// 设置ViewPager当前页
			this.communityeventsdetail_viewPager.setCurrentItem(currentItem);
			// 改变圆点背景
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == currentItem) {
					dotViewsList.get(currentItem).
					setBackgroundResource(R.drawable.dot_focus);
				} else {
					dotViewsList.get(i).
					setBackgroundResource(R.drawable.dot_blur);
				}
			}
		}
	}

	/**
	 * 报名参加
	 */
	public void attendEvent(String UserID, String userType, String eventID, String name,
			String phone, String token) {
		// 开启加载框
		this.startProgressDialog("参加中...");
		// Sends action AttendEvent with the name and phone from the login record; on success it
		// toasts and closes the screen instead of reloading the counts.
		HttpUtil communityEventsDetailInfo = new HttpUtil();
		RequestParams mapParams = new RequestParams();
		mapParams.put("action", "AttendEvent");
		mapParams.put("UserID", UserID);
		mapParams.put("userType", userType);
		mapParams.put("eventID", eventID);
		mapParams.put("name", name);
		mapParams.put("phone", phone);
		mapParams.put("token", token);
		HttpUtil
				.get(HttpAddress.ATTENDEVENT_PATH,
						mapParams,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] arg1,
									byte[] arg2) {
								// 关闭加载框
								stopProgressDialog();
								String jsonString = StringUtil.byte2String(arg2);
								Log.i(TAG, "onSuccess----->" + jsonString);
								if (!StringUtil.isBlank(jsonString)) {
									CommonInfo info = ParsingJsonUtil
											.getCommonInfo(jsonString);
									if ("1".equals(info.getExecuteResult())) {
										ToastManager.getInstance(
												CommunityEventsDetailActivity.this)
												.showToast("报名成功！", 1);
										finish();
									} else if ("2"
											.equals(info.getExecuteResult())) {
										StaticStateUtils
												.errorToken(CommunityEventsDetailActivity.this);
									} else {
										ToastManager.getInstance(
												CommunityEventsDetailActivity.this)
												.showToast(
														info.getExecuteMsg(), 1);
									}
								} else {
									ToastManager
											.getInstance(
													CommunityEventsDetailActivity.this)
											.showToast("服务器异常，请稍后在试！", 1);
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] arg1, byte[] arg2, Throwable e) {
								// 关闭加载框
								stopProgressDialog();
								Log.i(TAG, "onFailure----->" + statusCode);
								StaticStateUtils
										.connectionTimeout(CommunityEventsDetailActivity.this);
							}
						});
	}

	/**
	 * 取消报名
	 */
	public void cancelAttendEvent(String UserID, String eventID, String token) {
		// 开启加载框
		this.startProgressDialog("取消中...");
		// Sends action CancelAttendEvent; on success it toasts and closes the screen, the same way
		// attendEvent does.
		HttpUtil communityEventsDetailInfo = new HttpUtil();
		RequestParams mapParams = new RequestParams();
		mapParams.put("action", "CancelAttendEvent");
		mapParams.put("UserID", UserID);
		mapParams.put("eventID", eventID);
		mapParams.put("token", token);
		HttpUtil
				.get(HttpAddress.CANCELATTENDEVENT_PATH,
						mapParams,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] arg1,
									byte[] arg2) {
								// 关闭加载框
								stopProgressDialog();
								String jsonString = StringUtil.byte2String(arg2);
								Log.i(TAG, "onSuccess----->" + jsonString);
								if (!StringUtil.isBlank(jsonString)) {
									CommonInfo info = ParsingJsonUtil
											.getCommonInfo(jsonString);
									if ("1".equals(info.getExecuteResult())) {
										ToastManager.getInstance(
												CommunityEventsDetailActivity.this)
												.showToast("取消成功！", 1);
										finish();
									} else if ("2"
											.equals(info.getExecuteResult())) {
										StaticStateUtils
												.errorToken(CommunityEventsDetailActivity.this);
									} else {
										ToastManager.getInstance(
												CommunityEventsDetailActivity.this)
												.showToast(
														info.getExecuteMsg(), 1);
									}
								} else {
									ToastManager
											.getInstance(
													CommunityEventsDetailActivity.this)
											.showToast("服务器异常，请稍后在试！", 1);
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] arg1, byte[] arg2, Throwable e) {
								// 关闭加载框
								stopProgressDialog();
								Log.i(TAG, "onFailure----->" + statusCode);
								StaticStateUtils
										.connectionTimeout(CommunityEventsDetailActivity.this);
							}
						});
	}

	/**
	 * 初始化PopWidonw
	 */
	public void initPopWidonw() {
		// 实例化popWindow
		pop = new PopupWindow(this);
		// Replaces pop with a new PopupWindow on each call and rebinds pop_ced_more_ll to the new
		// content, so later dismiss and clearAnimation calls act on this instance.
		View view = getLayoutInflater().inflate(
				R.layout.pop_communityeventsdetail_more, null);
		pop_ced_more_ll = (LinearLayout) view
				.findViewById(R.id.pop_ced_more_ll);
		// 设置窗体宽高
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置背景
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 点击区域之外是否可以取消显示
		pop.setFocusable(true);
		// Focusable plus outside-touchable, together with the background drawable set above, lets
		// a tap outside the popup or Back close it.
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		// 找到控件
		RelativeLayout pop_ced_more_rl = (RelativeLayout) view
				.findViewById(R.id.pop_ced_more_rl);
		LinearLayout pop_ced_more_ll1 = (LinearLayout) view
				.findViewById(R.id.pop_ced_more_ll1);
		LinearLayout pop_ced_more_ll3 = (LinearLayout) view
				.findViewById(R.id.pop_ced_more_ll3);
		LinearLayout pop_ced_more_ll4 = (LinearLayout) view
				.findViewById(R.id.pop_ced_more_ll4);
		// 当是自己发的帖子才能删除
		if (UserID != null && UserID.equals(uid)) {
			// Delete appears only when a user is logged in and matches the owner id; before the
			// detail has loaded, uid is null and the option stays hidden.
			pop_ced_more_ll3.setVisibility(View.VISIBLE);
		} else {
			pop_ced_more_ll3.setVisibility(View.GONE);
		}
		// 设置按钮监听
		pop_ced_more_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the backdrop and the cancel row close the popup and clear the slide-in
				// animation on its content.
				pop.dismiss();
				pop_ced_more_ll.clearAnimation();
			}
		});
		// 分享
		pop_ced_more_ll1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the activity fields at tap time, so it sends whatever UserID, event_id and
				// token hold then.
				shareEvent(UserID, userType, event_id, token);
			}
		});
		// 删除
		pop_ced_more_ll3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses an existing confirmation dialog if one is still referenced; the two
				// button listeners are attached again on each tap.
				StartCustomDialogExit(); // 开启自定义dialog
				customdialogexit.getButton1().setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								customdialogexit.dismiss();
								// Clearing the field makes the next delete tap build a fresh
								// dialog.
								customdialogexit = null;
							}
						});
				// Confirm calls deleteEvent and leaves the dialog open; only a successful delete
				// response dismisses it.
				customdialogexit.getButton2().setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								//确定删除按钮
								deleteEvent(UserID, event_id, token);
							}
						});
			}
		});
		// 取消
		pop_ced_more_ll4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				pop_ced_more_ll.clearAnimation();
			}
		});
	}

	/**
	 * 分享活动
	 */
	public void shareEvent(String UserID, String userType, String eventID,
			String token) {
		// 开启加载框
		this.startProgressDialog("分享中...");
		// Sends action ShareEvent; success toasts and closes the popup but keeps the detail screen
		// open, while any failure leaves the popup showing.
		HttpUtil shareEvent = new HttpUtil();
		RequestParams mapParams = new RequestParams();
		mapParams.put("action", "ShareEvent");
		mapParams.put("UserID", UserID);
		mapParams.put("userType", userType);
		mapParams.put("eventID", eventID);
		mapParams.put("token", token);
		HttpUtil.get(HttpAddress.SHAREEVENT_PATH, mapParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] arg1,
							byte[] arg2) {
						// 关闭加载框
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess----->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							CommonInfo info = ParsingJsonUtil
									.getCommonInfo(jsonString);
							if ("1".equals(info.getExecuteResult())) {
								ToastManager
										.getInstance(
												CommunityEventsDetailActivity.this)
										.showToast("分享成功！", 1);// 分享成功
								pop.dismiss();
								pop_ced_more_ll.clearAnimation();
							} else if ("2".equals(info.getExecuteResult())) {
								StaticStateUtils
										.errorToken(CommunityEventsDetailActivity.this);
							} else {
								ToastManager.getInstance(
										CommunityEventsDetailActivity.this)
										.showToast(info.getExecuteMsg(), 1);
							}
						} else {
							ToastManager.getInstance(
									CommunityEventsDetailActivity.this)
									.showToast("服务器异常，请稍后在试！", 1);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] arg1,
							byte[] arg2, Throwable e) {
						// 关闭加载框
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						StaticStateUtils
								.connectionTimeout(CommunityEventsDetailActivity.this);
					}
				});
	}

	/**
	 * 删除活动
	 */
	public void deleteEvent(String UserID, String eventID, String token) {
		// 开启加载框
		this.startProgressDialog("删除中...");
		// Sends action DeleteEvent; success closes the confirmation dialog and the popup and then
		// finishes the activity.
		HttpUtil deleteEvent = new HttpUtil();
		RequestParams mapParams = new RequestParams();
		mapParams.put("action", "DeleteEvent");
		mapParams.put("UserID", UserID);
		mapParams.put("eventID", eventID);
		mapParams.put("token", token);
		HttpUtil.get(HttpAddress.DELETEEVENT_PATH, mapParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] arg1,
							byte[] arg2) {
						// 关闭加载框
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess----->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							CommonInfo info = ParsingJsonUtil
									.getCommonInfo(jsonString);
							if ("1".equals(info.getExecuteResult())) {
								ToastManager.getInstance(
										CommunityEventsDetailActivity.this)
										.showToast("活动删除成功！", 1);// 删除成功
								// Checked for null because the confirmation may already be gone by
								// the time the response arrives.
								if (customdialogexit != null) {
									customdialogexit.dismiss();
									customdialogexit = null;
								}
								pop.dismiss();
								pop_ced_more_ll.clearAnimation();
								finish();
							} else if ("2".equals(info.getExecuteResult())) {
								StaticStateUtils
										.errorToken(CommunityEventsDetailActivity.this);
							} else {
								ToastManager.getInstance(
										CommunityEventsDetailActivity.this)
										.showToast(info.getExecuteMsg(), 1);
							}
						} else {
							ToastManager.getInstance(
									CommunityEventsDetailActivity.this)
									.showToast("服务器异常，请稍后在试！", 1);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] arg1,
							byte[] arg2, Throwable e) {
						// 关闭加载框
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						StaticStateUtils
								.connectionTimeout(CommunityEventsDetailActivity.this);
					}
				});
	}

	/**
	 * 显示加载框
	 */
	private void startProgressDialog(String msg) {
		// A dialog is created only when none is referenced; stopProgressDialog nulls the field, so
		// each call after a stop gets a new dialog with the new message, but a call while one is
		// still showing reuses it and keeps the old message.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog
					.createDialog(CommunityEventsDetailActivity.this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/**
	 * 关闭加载框
	 */
	private void stopProgressDialog() {
		// Calling it with no dialog open does nothing, which lets both the success and the failure
		// handlers call it unconditionally.
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	/**
	 * 显示删除确认的自定义dialog
	 */
	private void StartCustomDialogExit() {
		// setCancelable(false) is applied on both paths, so only the dialog's own buttons can
		// close it.
		if (customdialogexit == null) {
			customdialogexit = CustomDialogExit
					.createDialog(CommunityEventsDetailActivity.this);
			customdialogexit.setTitile1("删除提示");
			customdialogexit.setMessage("确定要删除了？");
			// 设置点击屏幕Dialog不消失
			customdialogexit.setCancelable(false);
		} else {
			// 设置点击屏幕Dialog不消失
			customdialogexit.setCancelable(false);
		}
		customdialogexit.show();
	}

	/**
	 * 加载图片
	 * @param picpath 图片地址
	 * @param imageView
	 */
	public void getPic(String picpath, ImageView imageView) {
		// Hands loading of the single poster image to the shared image downloader, which is given
		// the target view.
		StaticStateUtils.downLoadImage.DownLoadPic(picpath, imageView);
	}

	/**
	 * 活动图片轮播适配器：
	 * 实现getCount()、isViewFromObject(View view, Object object)，
	 * 重写instantiateItem(View container, int position) 实例化条目，
	 * 重写destroyItem(ViewGroup container, int position, Object object) 销毁条目
	 */
	private class MyPagerAdapter extends PagerAdapter {
		/**
		 * Picture URLs come from this list while the page views come from the outer
		 * imageViewsList; initPictureEvent fills both so that index i refers to the same picture
		 * in each.
		 */
		private List<Map<String, Object>> picture_event;
		public MyPagerAdapter(List<Map<String, Object>> picture_event){
			this.picture_event = picture_event;
		}

		@Override
		public int getCount() {
			// The page count is the number of prebuilt ImageViews, so it matches the number of
			// pictures passed to initPictureEvent.
			return imageViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView itself, so identity comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// A download is started every time a page is instantiated, then the prebuilt view for
			// that index is attached to the pager and returned as the key.
			ImageView imageView = imageViewsList.get(position);
			//获取图片
			StaticStateUtils.downLoadImage
			.DownLoadPic1(picture_event.get(position).get("path").toString(),
			imageView);
			((ViewPager) container).addView(imageViewsList.get(position));
			// 将当前需要显示的条目view返回给ViewPager
			return imageViewsList.get(position);
		}

		/**
		 * Only detaches the view; the ImageView stays in imageViewsList so it can be attached
		 * again when the page comes back.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(imageViewsList.get(position));
		}
	}

	/**
	* 实现OnPageChangeListener，获取当前页卡同时改变圆点背景
	*/
	private class MyPageChangeListener implements OnPageChangeListener {
		// 手指离开后页面是否处于自动滑动中
		boolean isAutoPlay = false;

		/**
		 * State 0 is idle, 1 is dragging and 2 is settling; isAutoPlay turns true once settling
		 * starts and false on a new drag. On idle with no settling since the last drag, a pager
		 * resting on the last page jumps to 0 and one resting on page 0 jumps to the last, so with
		 * 3 pictures index 2 goes to 0 and index 0 goes to 2.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case 0:
				// 滑动停止时，在首尾两页之间循环切换
				if(communityeventsdetail_viewPager.getCurrentItem() == communityeventsdetail_viewPager.getAdapter().getCount() - 1	&& !isAutoPlay){
					communityeventsdetail_viewPager.setCurrentItem(0);
				}else if(communityeventsdetail_viewPager.getCurrentItem() == 0 
						&& !isAutoPlay){
					communityeventsdetail_viewPager.setCurrentItem(
					communityeventsdetail_viewPager.
					getAdapter().getCount() - 1);
				}
				break;

			case 1:
				isAutoPlay = false;
				break;

			case 2:
				isAutoPlay = true;
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Stores the new page and moves the focus background to the matching dot, blurring all
			// the others.
			currentItem = arg0;
			// 改变圆点背景
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == currentItem) {
					dotViewsList.get(currentItem)
							.setBackgroundResource(R.drawable.dot_focus);
				} else {
					dotViewsList.get(i)
							.setBackgroundResource(R.drawable.dot_blur);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		// Starts the analytics page view and session timing; onPause ends both under the same page
		// name.
		super.onResume();
		// 统计页面
		MobclickAgent.onPageStart("小区活动详情主页面");
		MobclickAgent.onResume(mContext); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The name passed here must equal the one in onResume for the page view to be closed.
		MobclickAgent.onPageEnd("小区活动详情主页面");
		MobclickAgent.onPause(mContext);
	}
}
