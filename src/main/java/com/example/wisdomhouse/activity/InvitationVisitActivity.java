/*
 * Lets a user invite a visitor by picking a visit date in a date picker, entering a name and
 * mobile, choosing a sex in a bottom popup, and choosing one of their bound houses from a list
 * fetched from the server, then sending everything as an "addguest" request. The sex, house_id and
 * community_id fields are shared state: popup handlers write them and the submit path reads them.
 * A house must be tapped in the list before submission passes validation. On a successful submit
 * the screen opens the visitor history and finishes, and page statistics are reported in onResume
 * and onPause.
 */
package com.example.wisdomhouse.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.HomeRepairPopAdapter1;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.HomeRepairBindHouseInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.CheckUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.PracticalUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgent.EScenarioType;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Acts as the click listener for its own views and as the callback target for the date picker,
 * which reports a chosen date to onDateSet.
 */
public class InvitationVisitActivity extends FragmentActivity implements OnClickListener,DatePickerDialog.OnDateSetListener,TimePickerDialog.OnTimeSetListener{

	private static final String TAG = "InvitationVisitActivity";
	
	private ImageView invitationvisit_iv;
	private TextView invitationvisit_tv1;
	private LinearLayout invitationvisit_ll1;
	private LinearLayout invitationvisit_ll2;
	private LinearLayout invitationvisit_ll3;
	private TextView invitationvisit_tv2;
	private TextView invitationvisit_tv3;
	private TextView invitationvisit_tv4;
	private Button invitationvisit_btn1;

	private Calendar calendar;
	private DatePickerDialog datePickerDialog;
	/**
	 * Zero-padded year, month and day strings built in onDateSet and joined into the date shown in
	 * invitationvisit_tv2.
	 */
	private String _year,_month,_day;
	
	/**
	 * The inflated root view is kept so both popups can use it as the anchor for showAtLocation.
	 */
	private View InvitationVisitView;
	
	private ImageView mi_popsex_iv1,mi_popsex_iv2;
	private LinearLayout mi_popsex_ll;
	private PopupWindow sexpop,repairpop1;
	
	private LinearLayout  homerepair_pop_ll1;
	
	private ListView homerepair_pop_listview1;

	private EditText invitationvisit_et2;
	private EditText invitationvisit_et3;
	
	/**
	 * Sex code sent with the invitation: the popup handlers set "1" when 男 is tapped and "0" when
	 * 女 is tapped, and the default "1" matches the tick shown when the popup is built.
	 */
	private String sex = "1";
	
	private Context mContext;

	private CustomProgressDialog cProgressDialog;
	
	/**
	 * Rows from the last non-empty bind-house response; the same list backs the adapter, so the
	 * item click can read it by position.
	 */
	private List<Map<String, Object>> hPoplist1;
	
	private HomeRepairPopAdapter1 hPopAdapter1;
	
	/**
	 * Set only when a house row is tapped; until then it is null, and addNewVisitor refuses a
	 * blank house.
	 */
	private String house_id;
	
	/**
	 * Set together with house_id from the tapped row; a blank value is rejected by addNewVisitor
	 * before the house check.
	 */
	private String community_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated by hand rather than by layout id so the view reference is available as the
		// popup anchor.
		InvitationVisitView = getLayoutInflater().inflate(R.layout.activity_invitationvisit, null);
		setContentView(InvitationVisitView);
		mContext = getApplicationContext();
		MobclickAgent.setScenarioType(mContext, EScenarioType.E_UM_NORMAL);
	    // initView must run first, because it creates homerepair_pop_listview1 through
	    // initPopWidonw1; the listener below would otherwise be set on null.
	    initView();
	    
	    
	   homerepair_pop_listview1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				
				
				// Each value is read with toString, so a row missing one of these keys throws a
				// NullPointerException here.
				String CityName = hPoplist1.get(position).get("CityName").toString();
				String CommunityName = hPoplist1.get(position).get("CommunityName").toString();
				String BuildingName = hPoplist1.get(position).get("BuildingName").toString();
				String UnitName = hPoplist1.get(position).get("UnitName").toString();
				String HouseName = hPoplist1.get(position).get("HouseName").toString();
				
				
				house_id = hPoplist1.get(position).get("house_id").toString();
				
				community_id = hPoplist1.get(position).get("community_id").toString();
				
				// The five parts are joined with no separator into the single line shown as the
				// chosen house.
				invitationvisit_tv4.setText(CityName + CommunityName + BuildingName + UnitName + HouseName);
				
				// Closing the popup and clearing the slide-in animation lets the next showing
				// start the animation afresh.
				repairpop1.dismiss();
				homerepair_pop_ll1.clearAnimation();
				
			}
		});

		
	    
	}
	//初始化视图
	public void initView() {
		
		// The date dialog is created here so it exists before any click on invitationvisit_ll1
		// calls startDatePicker.
		initTimePicker();
		
		invitationvisit_iv = (ImageView) findViewById(R.id.invitationvisit_iv);
		
		invitationvisit_tv1 = (TextView) findViewById(R.id.invitationvisit_tv1);
		
		invitationvisit_ll1 = (LinearLayout) findViewById(R.id.invitationvisit_ll1);
		
		invitationvisit_tv2 = (TextView) findViewById(R.id.invitationvisit_tv2);
		
		invitationvisit_ll2 = (LinearLayout) findViewById(R.id.invitationvisit_ll2);
		
		invitationvisit_ll3 = (LinearLayout) findViewById(R.id.invitationvisit_ll3);
		
		invitationvisit_tv3 = (TextView) findViewById(R.id.invitationvisit_tv3);
		
		invitationvisit_tv4 = (TextView) findViewById(R.id.invitationvisit_tv4);
		
		invitationvisit_btn1 = (Button) findViewById(R.id.invitationvisit_btn1);
		
		
		invitationvisit_et2 = (EditText) findViewById(R.id.invitationvisit_et2);
		
		invitationvisit_et3 = (EditText) findViewById(R.id.invitationvisit_et3);
		
		invitationvisit_iv.setOnClickListener(this);
		
		invitationvisit_tv1.setOnClickListener(this);
		
		invitationvisit_ll1.setOnClickListener(this);
		
		invitationvisit_ll2.setOnClickListener(this);
		
		invitationvisit_ll3.setOnClickListener(this);
		
		invitationvisit_btn1.setOnClickListener(this);
		
		// Both popups are built once here and reused on every showing.
		initSexPopWidonw();
		
		initPopWidonw1();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invitationvisit_iv: //返回按钮
			finish(); 
			break;
		case R.id.invitationvisit_tv1: //访客历史
			Intent intent1 = new Intent(InvitationVisitActivity.this, VisitorHistoryActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, an existing VisitorHistoryActivity in the task is
			// brought forward and the activities above it are removed, instead of another copy
			// being stacked.
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			break;
		case R.id.invitationvisit_ll2: // 设置性别
			
			// The content is animated first and then the popup is shown at the bottom of the root
			// view.
			mi_popsex_ll.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.pop_translate_in1));
			sexpop.showAtLocation(InvitationVisitView, Gravity.BOTTOM, 0, 0);
			
			break;
		case R.id.invitationvisit_ll1:
			//预计到访时间
			startDatePicker();
			
			break;
		case R.id.invitationvisit_ll3:
			//绑定房屋
			String UserID = StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("id").toString();
			getBindHouse(UserID);
			
			break;
		case R.id.invitationvisit_btn1: //点击提交按钮
			
			// A second tap in quick succession only shows a toast, which keeps a double tap from
			// sending two invitations.
			if (PracticalUtil.isFastClick()) {
				ToastManager.getInstance(this).showToast("请不要重复点击按钮！", 1);
				return;
			}
			
				String UserID1 = StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("id").toString();
				// This is the text of the date view; addNewVisitor treats the exact text 预计到访时间 as
				// no date chosen.
				String expectedtime = invitationvisit_tv2.getText().toString().trim(); 
				String name = invitationvisit_et2.getText().toString().trim();
				String mobile = invitationvisit_et3.getText().toString().trim();
				// community_id and house_id come from the house list tap and are null if no house
				// has been chosen.
				addNewVisitor(expectedtime,community_id,mobile,name,sex,UserID1,house_id); //邀请来访
			break;
		
		default:
			break;
		}
	}
	
	
	/**
	 * 性别选择窗口
	 */
	public void initSexPopWidonw() {
		sexpop = new PopupWindow(this);
		View view1 = getLayoutInflater().inflate(R.layout.pop_modifymineinformation_sex, null);
		mi_popsex_ll = (LinearLayout) view1.findViewById(R.id.mi_popsex_ll);
		sexpop.setWidth(LayoutParams.MATCH_PARENT);
		sexpop.setHeight(LayoutParams.WRAP_CONTENT);
		// A non-null background, together with focusable and outside-touchable, lets the popup
		// close on a touch outside it or on the back key.
		sexpop.setBackgroundDrawable(new BitmapDrawable());
		sexpop.setFocusable(true);
		sexpop.setOutsideTouchable(true);
		sexpop.setContentView(view1);

		RelativeLayout mi_popsex_rl = (RelativeLayout) view1.findViewById(R.id.mi_popsex_rl);
		LinearLayout mi_popsex_ll1 = (LinearLayout) view1.findViewById(R.id.mi_popsex_ll1);
		LinearLayout mi_popsex_ll2 = (LinearLayout) view1.findViewById(R.id.mi_popsex_ll2);
		mi_popsex_iv1 = (ImageView) view1.findViewById(R.id.mi_popsex_iv1);
		mi_popsex_iv2 = (ImageView) view1.findViewById(R.id.mi_popsex_iv2);
		
		// The tick follows sex at build time; since this runs from onCreate, it starts on the 男
		// row.
		if ("1".equals(sex)) {
			mi_popsex_iv1.setVisibility(View.VISIBLE);
			mi_popsex_iv2.setVisibility(View.GONE);
		} else {
			mi_popsex_iv1.setVisibility(View.GONE);
			mi_popsex_iv2.setVisibility(View.VISIBLE);
		}
		// 点击其它区域
		mi_popsex_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sexpop.dismiss();
				mi_popsex_ll.clearAnimation();
			}
		});
		// 点击男
		mi_popsex_ll1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mi_popsex_iv1.setVisibility(View.VISIBLE);
				mi_popsex_iv2.setVisibility(View.GONE);
				invitationvisit_tv3.setText("男");
				sex = "1";
				sexpop.dismiss();
				mi_popsex_ll.clearAnimation();
			}
		});
		// 点击女
		mi_popsex_ll2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mi_popsex_iv1.setVisibility(View.GONE);
				mi_popsex_iv2.setVisibility(View.VISIBLE);
				invitationvisit_tv3.setText("女");
				sex = "0";
				sexpop.dismiss();
				mi_popsex_ll.clearAnimation();
			}
		});
	}
	
	
	/**
	 *第一个弹出窗口 
	 */
	public void initPopWidonw1() {
		repairpop1 = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.pop_homerepair, null);
		homerepair_pop_ll1 = (LinearLayout) view.findViewById(R.id.homerepair_pop_ll);
		LinearLayout homerepair_pop_ll3 = (LinearLayout) view.findViewById(R.id.homerepair_pop_ll3);
		homerepair_pop_listview1 = (ListView) view.findViewById(R.id.homerepair_pop_listview);
		repairpop1.setWidth(LayoutParams.MATCH_PARENT);
		// Unlike the sex popup, this one fills the screen, so homerepair_pop_ll3 can serve as the
		// blank area that closes it.
		repairpop1.setHeight(LayoutParams.MATCH_PARENT);
		repairpop1.setBackgroundDrawable(new BitmapDrawable());
		repairpop1.setFocusable(true);
		repairpop1.setOutsideTouchable(true);
		repairpop1.setContentView(view);

		// 点击空白区域关闭
		homerepair_pop_ll3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				repairpop1.dismiss();
				homerepair_pop_ll1.clearAnimation();
			}
		});
	}
	
	
	
	/**
	 * 获取绑定的房屋
	 */
	public void getBindHouse(String UserID) {
		
		// The message is only applied when the dialog is created; stopProgressDialog nulls it, so
		// each request gets a new dialog showing its own message.
		startProgressDialog("加载中...");
		
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "validhouse");
		params.put("UserID", UserID);
		
		// Runs asynchronously; both handlers close the progress dialog before doing anything else.
		HttpUtil.get(HttpAddress.VALIDHOUSE_PATH, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						stopProgressDialog();
						String validHouseResult = StringUtil.byte2String(bytes);
						Log.i(TAG, "onSuccess----->" + validHouseResult);
						// An empty body is reported as a server error and no popup is shown.
						if (StringUtil.isBlank(validHouseResult)) {
							stopProgressDialog();
							ToastManager.getInstance(InvitationVisitActivity.this).showToast("服务器异常，请稍后在试！",1);
							return;
						}

						HomeRepairBindHouseInfo bindHouseInfo = ParsingJsonUtil.getHomeRepairBindHouseInfo(validHouseResult);
						// An executeResult of "1" means success; any other value shows the
						// server's executeMsg as a toast.
						if ("1".equals(bindHouseInfo.getExecuteResult()) ) {
							
							// An empty list leaves hPoplist1 and the adapter unchanged and shows a
							// toast instead of the popup.
							if (bindHouseInfo.getList().size() == 0) {
								
								ToastManager.getInstance(InvitationVisitActivity.this).showToast("暂无房屋数据！", 1);
								
								repairpop1.dismiss();
								homerepair_pop_ll1.clearAnimation();
								
								return;
							} else {
								
								// The list is stored before the adapter is set so item clicks
								// index the same rows the user sees.
								hPoplist1 = bindHouseInfo.getList();
								hPopAdapter1 = new HomeRepairPopAdapter1(bindHouseInfo.getList(), InvitationVisitActivity.this);
								homerepair_pop_listview1.setAdapter(hPopAdapter1);
								hPopAdapter1.notifyDataSetChanged();
								homerepair_pop_ll1.startAnimation(AnimationUtils.loadAnimation(InvitationVisitActivity.this,
										R.anim.pop_translate_in1));
								repairpop1.showAtLocation(InvitationVisitView, Gravity.CENTER, 0, 0);
								
							}
							
						} else {
							stopProgressDialog();
							ToastManager.getInstance(InvitationVisitActivity.this).showToast(bindHouseInfo.getExecuteMsg(), 1);
							return;
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						
						// Network or HTTP failures are handed to
						// StaticStateUtils.connectionTimeout for the user-facing response.
						StaticStateUtils.connectionTimeout(InvitationVisitActivity.this);
						
					}

				});
	}
	
	
	/**
	 * 邀请来访
	 */
	public void addNewVisitor(String expectedtime,String community,String mobile,String name,String sex,String UserID,String house) {
		
		// Checks run in order: name, community, mobile blank, mobile format, date chosen, date not
		// past, house chosen. Only the first failure is shown and nothing is sent. Because
		// community_id and house_id are set together, a user who has not picked a house sees
		// 小区ID为空! first.
		if(StringUtil.isBlank(name)){
			ToastManager.getInstance(this).showToast("姓名不能为空!",1);
		} else if(StringUtil.isBlank(community)){
			ToastManager.getInstance(this).showToast("小区ID为空!",1);
		} else if(StringUtil.isBlank(mobile)){
			ToastManager.getInstance(this).showToast("手机号不能为空!",1);
		} else if(!CheckUtil.isMobileNO(mobile)){
			ToastManager.getInstance(this).showToast("手机号格式不正确!",1);
		} else if("预计到访时间".equals(expectedtime)) {
			ToastManager.getInstance(this).showToast("请选择到访时间!",1);
		} else {
			// 当前日期
			String date_now = DateUtil.getCurrentDate();
			// Removing the dashes turns YYYY-MM-DD into the integer YYYYMMDD, whose numeric order
			// matches date order because onDateSet pads month and day to two digits. parseInt
			// throws if either string holds anything else.
			int date_now1 = Integer.parseInt(date_now.replaceAll("-", ""));
			int expected_time = Integer.parseInt(expectedtime.replaceAll("-", ""));

			// Only a negative difference is rejected, so a visit dated today passes.
			if ((expected_time - date_now1) < 0) {
				ToastManager.getInstance(this).showToast("到访时间要在今天之后",1);
			} else if(StringUtil.isBlank(house)){
				ToastManager.getInstance(this).showToast("请选择绑定的房屋！",1);
			} else {

				startProgressDialog("提交中...");
				new HttpUtil();
				RequestParams params = new RequestParams();
				// Every field goes as a query parameter of one GET request, with the sex code "1"
				// or "0".
				params.put("action", "addguest");
				params.put("expectedtime", expectedtime);
				params.put("community", community);
				params.put("mobile", mobile);
				params.put("name", name);
				params.put("sex", sex);
				params.put("house", house);
				params.put("UserID", UserID);
				HttpUtil.get(HttpAddress.ADDGUEST_PATH, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						stopProgressDialog();
						String addguest = StringUtil.byte2String(bytes);
						Log.i(TAG, "onSuccess----->" + addguest);
						if (StringUtil.isBlank(addguest)) {
							stopProgressDialog();
							ToastManager.getInstance(InvitationVisitActivity.this).showToast("服务器异常，请稍后在试！",1);
							return;
						}

						CommonInfo addguestInfo = ParsingJsonUtil.getCommonInfo(addguest);
						// On success the history screen is opened with FLAG_ACTIVITY_CLEAR_TOP and
						// this screen is finished, so back does not return to the filled form.
						if ("1".equals(addguestInfo.getExecuteResult())) {
							
							Intent intent1 = new Intent(InvitationVisitActivity.this, VisitorHistoryActivity.class);
							intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent1);
							finish();
							
						} else {
							stopProgressDialog();
							ToastManager.getInstance(InvitationVisitActivity.this).showToast(addguestInfo.getExecuteMsg(), 1);
							return;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						
						StaticStateUtils.connectionTimeout(InvitationVisitActivity.this);
						
					}
				});
			}
		}
	}
	/**
	 * 初始化时间选择器
	 */
	public void initTimePicker() {
		// The dialog opens on today's date, taken from the device clock once when the screen is
		// created.
		calendar = Calendar.getInstance();
		datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
	}
	
	public void startDatePicker() {
		datePickerDialog.setVibrate(false);
		// Limits the years the picker offers to this range.
		datePickerDialog.setYearRange(1910, 2028);
		// Tapping a day does not close the dialog; the user confirms the choice separately.
		datePickerDialog.setCloseOnSingleTapDay(false);
		datePickerDialog.show(getSupportFragmentManager(), "datepicker");
	}
	
	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		
	}
	
	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
		_year = year + "";
		// The picker reports a zero-based month, as Calendar does, so 1 is added; month 2 becomes
		// "03", and day 7 becomes "07".
		if (month + 1 < 10) {
			_month = "0" + (month + 1);
		} else {
			_month = (month + 1) + "";
		}
		if (day < 10) {
			_day = "0" + day;
		} else {
			_day = day + "";
		}
		String date = _year + "-" + _month + "-" + _day;
		invitationvisit_tv2.setText(date);
	}
	
	
	/** 显示Dialog */
	private void startProgressDialog(String msg) {
		// A dialog is only created when none exists, so a call while one is showing reuses it and
		// keeps its old message.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}
	/** 关闭Dialog */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			// Clearing the reference makes the next startProgressDialog build a new dialog.
			cProgressDialog = null;
		}
	}
	
	/**
     * 加入统计代码
     */
    @Override
    protected void onResume() {
       super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the statistics
        // library pairs the start and end of the visit.
        MobclickAgent.onPageStart("邀请来访主页面");
    	MobclickAgent.onResume(mContext);
    }
    
    @Override
    protected void onPause() {
       super.onPause();
       MobclickAgent.onPageEnd("邀请来访主页面");
       MobclickAgent.onPause(mContext);
    }
		
}
