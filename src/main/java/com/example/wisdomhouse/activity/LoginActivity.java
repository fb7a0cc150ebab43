/*
 * Runs the phone-and-password sign-in screen: it checks the inputs, posts a login with device
 * model and coordinates, and on success writes user, community and house data to shared
 * preferences before opening the main screen. A successful login also starts a request that clears
 * the local key-lock table and refills it from the server. A separate chain logs in to a public
 * API for a private host, then to that host for a token and house id, then fetches the subsystem
 * list to start smart-entry. Its token and uid fields are what the main login saves under
 * TCCPrivateLogin.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.LoginInfo;
import com.example.wisdomhouse.entity.UnlockingInfo;
import com.example.wisdomhouse.fragment.MainFragmentSecond;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brirolor.call.CloudCall;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.http.TcException;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.base.PublicApi;
import com.brirolor.mobileapi.pri.HouseAndRoom;
import com.brirolor.mobileapi.pri.SubSystemModel;
import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.pub.Login;
import com.brirolor.smartentry.SmartEntryApi;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the application context rather than the activity; it is what the Umeng calls receive.
	 */
	private Context mContext;
	private TextView login_tv1, login_tv2, login_tv3;//登录文本控件
	private Button login_btn;//登录按钮
	private EditText login_et1, login_et2;//用户名，密码
	private ImageView login_iv1;//密码显示
	private SharedPreferences preferences;//记录用户名
	private CustomProgressDialog cProgressDialog;
	/**
	 * token and uid are set only by toPriLogin after a successful private login; until then both
	 * stay empty, and ToLogin saves whatever they hold at that moment.
	 */
	private String token = "";
	private String uid = "";
	/**
	 * True while the password is shown as plain text; each click on the eye icon flips it together
	 * with the transformation method and the icon.
	 */
	private boolean eyesflag = false;//密码的显示与隐藏
	private static final String TAG = "LoginActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginsecond);
		mContext = getApplicationContext();
		// The Umeng scenario type is set here, before the session calls made in onResume.
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
		initView();
	}

	/**
	 * 
	 * @Title: initView
	 * @Description: 初始化控件
	 * @return 参数说明 返回类型 void 返回类型
	 * @throws
	 */
	public void initView() {
		// The same private file is read here to prefill the user name and written on a successful
		// login, so the last phone number used reappears on the next visit.
		preferences = getSharedPreferences("loginuser", MODE_PRIVATE);
		login_tv1 = (TextView) findViewById(R.id.login_tv1);
		login_tv2 = (TextView) findViewById(R.id.login_tv2);
		login_tv3 = (TextView) findViewById(R.id.login_tv3);
		login_btn = (Button) findViewById(R.id.login_btn);
		login_et1 = (EditText) findViewById(R.id.login_et1);
		login_et2 = (EditText) findViewById(R.id.login_et2);
		login_iv1 = (ImageView) findViewById(R.id.login_iv1);
		login_et1.setText(preferences.getString("username", ""));
		login_tv1.setOnClickListener(this);
		login_tv2.setOnClickListener(this);
		login_tv3.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		login_iv1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_iv:
			finish();
			break;
		case R.id.login_btn:
			String login_phone = login_et1.getText().toString().trim();//获取登录用户名
			String login_pwd = login_et2.getText().toString().trim();//获取登录密码
			// The position is requested first; if the shared longitude or latitude is still blank,
			// an empty string is sent for it instead.
			StaticStateUtils.getLocation(this);//获取经纬度
			String lng = "";//经度
			String lat = "";//纬度
			if (!StringUtil.isBlank(StaticStateUtils.longitude)) {
				lng = String.valueOf(StaticStateUtils.longitude);
			}
			if (!StringUtil.isBlank(StaticStateUtils.latitude)) {
				lat = String.valueOf(StaticStateUtils.latitude);
			}
			// Device info is the model and the release joined by a comma, e.g. model X with
			// release 9 gives "X,9".
			ToLogin(login_phone, login_pwd, StaticStateUtils.androidmodel
					+ "," + StaticStateUtils.androidrelease, lng, lat);//登录
			break;
		case R.id.login_tv1:
			//注册
			Intent intent = new Intent(this, RegisteredActivity.class);
			// CLEAR_TOP removes activities above an existing instance of the target; register and
			// skip also finish this screen, while forgot-password leaves it on the back stack so
			// back returns here.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//只保留当前的页面
			startActivity(intent);
			finish();
			break;
		case R.id.login_tv2:
			//忘记密码
			Intent intent2 = new Intent(this, ForgotPasswordActivitySecond.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//只保留当前的页面
			startActivity(intent2);
			break;
		case R.id.login_iv1:
			//密码显示与隐藏
			if (eyesflag) {
				login_et2.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				login_iv1.setImageResource(R.drawable.eyes_close_two_second);
				eyesflag = false;
			} else {
				login_et2.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				login_iv1.setImageResource(R.drawable.eyes_open_two_second);
				eyesflag = true;
			}
			break;
		case R.id.login_tv3:
			//跳过登录
			Intent intent3 = new Intent(this, MainFragmentSecond.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//只保留当前的页面
			startActivity(intent3);
			finish();
			break;
		}
	}
	
	/**
	 * @Title: ToLogin 
	 * @Description: 登录请求 
	 * @param phone 用户名
	 * @param pwd 密码
	 * @param phoneinfo 机型信息
	 * @param longitude 经度
	 * @param latitude 维度
	 * @return void 返回类型 
	 * @throws
	 */
	public void ToLogin(final String phone, final String pwd,
			String phoneinfo, String longitude, String latitude) {
		// Checks run in order and stop at the first failure, empty phone, then empty password,
		// then format, each shown as a long toast with no request sent.
		if (StringUtil.isBlank(phone)) {
			ToastManager.getInstance(this).showToast("用户名为空!",
					Toast.LENGTH_LONG);
		} else if (StringUtil.isBlank(pwd)) {
			ToastManager.getInstance(this).showToast("密码为空!",
					Toast.LENGTH_LONG);
		} else {
			// The pattern needs one non-whitespace character followed by at least five letters or
			// digits, so six characters minimum: "abc123" matches, "abc12" is too short, and
			// "ab#123" fails because the symbol is past the first position.
			String pwdRegex = "\\S[a-zA-Z0-9]{5,}";
			Pattern pattern = Pattern.compile(pwdRegex);
			Matcher matcher = pattern.matcher(pwd.toLowerCase());
			if (!matcher.matches()) {
				ToastManager.getInstance(this).showToast("密码格式为6位以上数字或字母!",
						Toast.LENGTH_LONG);
			} else {
				// The dialog is dismissed in both callbacks, so every outcome of the request
				// closes it.
				startProgressDialog("登录中...");
				new HttpUtil();
				RequestParams params = new RequestParams();
				params.put("action", "login");
				params.put("phone", phone);
				params.put("pwd", pwd);
				params.put("phoneinfo", phoneinfo); 
				params.put("longitude", longitude);
				params.put("latitude", latitude);
				// The request runs asynchronously; these callbacks fire later, after ToLogin has
				// already returned.
				HttpUtil.post(HttpAddress.LOGIN_PATH, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								// Dismissing also clears the dialog reference, so the later
								// stopProgressDialog calls in the failure branches do nothing.
								stopProgressDialog();
								String result = StringUtil.byte2String(arg2);
								LogUtil.i("onSuccess--login--->" + result);
								if (!StringUtil.isBlank(result)) {
									LoginInfo info = ParsingJsonUtil
											.getLoginInfo(result);
									// Only an execute result of exactly "1" counts as success; any
									// other value shows the server's message as a toast.
									if ("1".equals(info.getExecuteResult())) {
										// Stores the token and uid fields as they are now; they
										// hold values only if the private login chain has already
										// finished, otherwise empty strings.
										Map<String, Object> tccPrivateLogin_map = new HashMap<String, Object>();
										tccPrivateLogin_map.put("token", token);
										tccPrivateLogin_map.put("uid", uid);
										StaticStateUtils.sPreferenceUtils.saveSharePreference("TCCPrivateLogin", tccPrivateLogin_map);
										
										
										// Push delivery is resumed if it was stopped, so the
										// signed-in user receives notifications again.
										if (JPushInterface
												.isPushStopped(LoginActivity.this)) {
											JPushInterface
													.resumePush(LoginActivity.this);
										}
										// The "login" entry holds the session values other screens
										// read; isRedPoint is reset to "false" on every login.
										Map<String, Object> login_map = new HashMap<String, Object>();
										login_map.put("phone", phone);
										login_map.put("id", info.getId());
										login_map.put("token", info.getToken());
										login_map.put("username", info.getUsername());
										login_map.put("defaultcommunityid", info.getDefaultcommunityid());
										login_map.put("headpic", info.getImgUrl());
										login_map.put("sex", info.getSex());
										login_map.put("CityID", info.getCityID());
										login_map.put("usertype", info.getUsertype());
										login_map.put("isRedPoint", "false");
										// 用户Info保存信息
										StaticStateUtils.sPreferenceUtils
												.saveSharePreference("login",
														login_map);
										// 收集特定用户帐号ID
										MobclickAgent.onProfileSignIn(info.getId());
										// The default community id goes under both community_id
										// and defaultcommunity_id, so the current and the default
										// community start out the same.
										Map<String, Object> community_map = new HashMap<String, Object>();
										community_map.put("name", info.getCommunityName());
										community_map.put("city", info.getCityName());
										community_map.put("community_id", info.getDefaultcommunityid());
										community_map.put("defaultcommunity_id", info.getDefaultcommunityid());
										StaticStateUtils.sPreferenceUtils
										.saveSharePreference("community",
												community_map);
										// Only the house id is kept under "house".
										Map<String, Object> house_map = new HashMap<String, Object>();
										house_map.put("house_id", info.getHouse_id());
										// 用户info保存信息
										StaticStateUtils.sPreferenceUtils.saveSharePreference("house", house_map);
										// commit writes synchronously, so the phone number is on
										// disk before this screen finishes.
										SharedPreferences.Editor editor = preferences.edit();//存入用户名
										editor.putString("username", phone);
										editor.commit();
										//先将本地锁列表清空，再从新添加
										getKeyLock(info.getId());
										// getKeyLock above only starts an asynchronous request, so
										// the main screen may open before the lock table is
										// refilled.
										StaticStateUtils.key_flag = false;
										Intent intent = new Intent(
												LoginActivity.this,
												MainFragmentSecond.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//只保留当前的页面
										startActivity(intent);
										finish();
										// The toast is shown after finish, using this activity as
										// the toast manager's context.
										ToastManager.getInstance(
												LoginActivity.this)
												.showToast("登录成功！",
														Toast.LENGTH_LONG);
									} else {
										stopProgressDialog();
										ToastManager.getInstance(
												LoginActivity.this)
												.showToast(
														info.getExecuteMsg(),
														Toast.LENGTH_LONG);
									}
								} else {
									// A blank body is treated as a server error rather than
									// parsed.
									stopProgressDialog();
									ToastManager.getInstance(LoginActivity.this)
											.showToast("服务器异常，请稍后在试！",
													Toast.LENGTH_LONG);
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								// On a transport failure the dialog is closed and the shared
								// timeout handler informs the user.
								stopProgressDialog();
								Log.i(TAG, "onFailure----->" + arg0);
								StaticStateUtils.connectionTimeout(LoginActivity.this);
							}

						});
			}
		}
	}
	
	/**
	 * @Title: toLoginPublicApi 
	 * @Description: 讨论组内的登錄方法（备用）
	 * @param phone 用户名
	 * @param pwd 密码
	 * @return void 返回类型 
	 * @throws
	 */
	protected void toLoginPublicApi(final String phone, final String pwd){
		// A TcException thrown while building or enqueuing the request is logged with its code and
		// message; failures of the call itself go to onFailure.
		try {
			PublicApi.toLogin(phone, pwd).enqueue(new Callback<ResultObj<Login>>() {

				// Starts empty and is filled only on a successful response, so a rejected login
				// still saves an empty priUrl below.
				private String priUrl = "";

				@Override
				public void onResponse(RequestCall<ResultObj<Login>> arg0,
                                       Response<ResultObj<Login>> arg1) {
					if (arg1 != null) {
						ResultObj<Login> result = arg1.body();
						if(result == null){
						Toast.makeText(LoginActivity.this, "TCC"+"登录result为空", Toast.LENGTH_SHORT).show();
						}else if(result.isState()){
							// The private host is passed straight to toPriLogin, which starts the
							// second step of the chain.
							priUrl = result.getData().getPrivateHost();//得到私有IP
							toPriLogin(priUrl, phone, pwd);
						}else if(!result.isState()){
							Toast.makeText(LoginActivity.this, "TCC门禁"+result.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(LoginActivity.this, "TCC arg1:" + arg1.message(), Toast.LENGTH_SHORT).show();
					}
					// Runs after every response branch, overwriting the stored priUrl each time.
					Map<String, Object> tccPublicLogin_map = new HashMap<String, Object>();
					tccPublicLogin_map.put("priUrl", priUrl);
					StaticStateUtils.sPreferenceUtils.saveSharePreference("TCCPublicLogin", tccPublicLogin_map);
				}

				@Override
				public void onFailure(RequestCall<ResultObj<Login>> arg0, Throwable arg1) {
					Log.i(TAG, "TCCPublicThrowable+" + arg1.getMessage());
				}
			});	
		} catch (TcException e) {
			Log.i(TAG, "异常错误码："+e.getCode());//异常错误码
			Log.i(TAG, "异常错误信息："+e.getMessage());//异常错误信息
		}
	}
	
	/**
	 * @Title: toPriLogin 
	 * @Description: 讨论组内的私有登録(备用)
	 * @param priUrl 私有IP
	 * @param phone 用户名
	 * @param pwd 密码
	 * @return void 返回类型 
	 * @throws
	 */
	protected void toPriLogin(String priUrl,final String phone, final String pwd){
		try {
			// Logs in to the private host from toLoginPublicApi; on success it fills the token and
			// uid fields and moves on to the subsystem list.
			PrivateApi.toLogin(phone, pwd, 3, priUrl).enqueue(new Callback<ResultObj<HouseAndRoom>>() {

				@Override
				public void onResponse(RequestCall<ResultObj<HouseAndRoom>> arg0,
                                       Response<ResultObj<HouseAndRoom>> arg1) {
					if (arg1 != null) {
						ResultObj<HouseAndRoom> result = arg1.body();
						Log.i(TAG, "onResponse------->result" + result);
						if(result == null){
							Log.d("sdkTest", "result = null");
						}else if(result.isState()){
							// token is handed to toGetSubSystemList and uid comes from the
							// returned house's id; both stay in fields so ToLogin can later save
							// them.
							token = result.getData().getToken();
							House house = result.getData().getHouse();
							uid = house.getID();
							result.getData().getPriRoomView();
							Log.i(TAG, "TCC-------->uid"+uid);
							toGetSubSystemList(token);
						}else if(!result.isState()){
							Toast.makeText(LoginActivity.this, "TCC门禁"+result.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(LoginActivity.this, "TCC arg1:" + arg1.message(), Toast.LENGTH_SHORT).show();
					}
					// Saved after every branch, so a rejected login stores the current field
					// values, which are empty unless an earlier call succeeded.
					Map<String, Object> tccPrivateLogin_map = new HashMap<String, Object>();
					tccPrivateLogin_map.put("token", token);
					tccPrivateLogin_map.put("uid", uid);
					StaticStateUtils.sPreferenceUtils.saveSharePreference("TCCPrivateLogin", tccPrivateLogin_map);
					Toast.makeText(LoginActivity.this, "TCC token:" + token + "    uid:" + uid, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(RequestCall<ResultObj<HouseAndRoom>> arg0,
                                      Throwable arg1) {
					Log.i(TAG, "TCCPrivateThrowable+" + arg1.getMessage());
				}
			});
		} catch (TcException e) {
			Log.i(TAG, "异常错误码："+e.getCode());//异常错误码
			Log.i(TAG, "异常错误信息："+e.getMessage());//异常错误信息
		}
	}
	
	/**
	 * 
	 * @Title: startProgressDialog 
	 * @Description: 创建进度条
	 * @return void 返回类型 
	 * @throws
	 */
	private void startProgressDialog(String msg) {
		// A dialog is created only when none exists, and the message is applied only then; because
		// stopProgressDialog nulls the field, the next call builds a fresh dialog with its own
		// message.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}
	
	/**
	 * 
	 * @Title: stopProgressDialog 
	 * @Description: 销毁进度条
	 * @return void 返回类型 
	 * @throws
	 */
	private void stopProgressDialog() {
		// Calls after the first do nothing, because the field is set to null on dismissal.
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
	
	/**
	 * 
	 * @Title: deleteKeyLock 
	 * @Description: 查询列表，然后删除
	 * @return void 返回类型 
	 * @throws
	 */
	public void deleteKeyLock(){
		// 当前日期
		String cdate = DateUtil.getCurrentDate();
		Integer.parseInt(cdate.replaceAll("-", ""));
		//查询数据库中的数据再删除
		List<Map<String, String>> list = WisdomHouseApplication.dbManagement
				.queryMultiMaps(StaticStateUtils.SQL_SELECT_KEYLOCK2, null);
		// The rows are queried only to log how many exist; the delete below then removes the
		// key-lock rows whatever the count.
		Log.i(TAG, "deleteKeyLock:list----->" + list.size());
		WisdomHouseApplication.dbManagement.updateBySQL1(StaticStateUtils.SQL_DELETE_KEYLOCK);
		
	}
	
	/**
	 * @Title: getKeyLock 
	 * @Description: 重新登录后从新存入本地数据库中
	 * @param userID 用户id
	 * @return void 返回类型 
	 * @throws
	 */
	public void getKeyLock(String userID){
		// Fetches the user's locks and replaces the local table with them; a transport failure
		// only writes a log line, with no message to the user.
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "lock");
		params.put("UserID", userID);
		HttpUtil.get(HttpAddress.LOCK_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess--lock--->" + result);
						if (!StringUtil.isBlank(result)) {
							UnlockingInfo info = ParsingJsonUtil
									.getUnlockingInfo(result);
							if ("1".equals(info.getExecuteResult())) {
								// The table is cleared before the empty check, so a successful
								// response with no locks leaves the local table empty rather than
								// keeping old rows.
								deleteKeyLock();
								if(info.getList().size()==0){
									return;
								}
								// Each lock entry is read by these fixed keys and each value is
								// turned into a string with toString.
								for (int i = 0; i < info.getList().size(); i++) {
									String id = "";
									String commnuninity_id = info.getList().get(i).get("community_id").toString();
									String lock_id = info.getList().get(i).get("lock_id").toString();
									String userId = "";
									String waiting_time = info.getList().get(i).get("waiting_time").toString();
									String name = info.getList().get(i).get("name").toString();
									String sn = info.getList().get(i).get("sn").toString();
									String pwd = info.getList().get(i).get("pwd").toString();
									// The stored date is the device's current date at insert time,
									// not a value from the server.
									String date = DateUtil.getCurrentDate();
									String brirolor = info.getList().get(i).get("brirolor").toString();
									String EQ_Num = info.getList().get(i).get("EQ_Num").toString();
									String Talk_Name = info.getList().get(i).get("Talk_Name").toString();
									// Positional values for the insert statement in this order; id
									// and userId go in as empty strings.
									Object[] object = { id, commnuninity_id,
											lock_id, userId, waiting_time, name,
											sn, pwd, date, brirolor,EQ_Num, Talk_Name
									};
									WisdomHouseApplication.dbManagement
											.updateBySQL(
													StaticStateUtils.SQL_INSERT_KEYLOCK,
													object);
								}
							} else {
								ToastManager.getInstance(LoginActivity.this)
										.showToast(info.getExecuteMsg(),
												Toast.LENGTH_LONG);
							}
						} else {
							ToastManager.getInstance(LoginActivity.this)
									.showToast("服务器异常，请稍后在试！",
											Toast.LENGTH_LONG);
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Log.i(TAG, "onFailure----->" + arg0);
					}

				});
	}
	
	/**
	 * 
	 * @Title: onKeyDown 
	 * @Description: 监听返回键，返回键退出当前页面
	 * @param keyCode
	 * @param event
	 * @return boolean 返回类型 
	 * @throws
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen and returns true so the key is consumed; every other key keeps
		// the default handling.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * 
	 * @Title: toGetSubSystemList 
	 * @Description: 用户登录私有网关，得到一个SubSystemModel ，随即用户登录
	 * @param token private登录后获取
	 * @return void 返回类型 
	 * @throws
	 */
	public void toGetSubSystemList(final String token){
		// Called from toPriLogin with the token it just received; the subsystem list itself is
		// requested without that token.
		PrivateApi.getSubSystemList().enqueue(new Callback<ResultList<SubSystemModel>>() {

			@Override
			public void onResponse(RequestCall<ResultList<SubSystemModel>> arg0, Response<ResultList<SubSystemModel>> arg1) {
				if (arg1 != null) {
					ResultList<SubSystemModel> result = arg1.body();
					if(result == null){
						Log.d("sdkTest", "result = null");
					}else if(result.isState()){
						ArrayList<SubSystemModel> subSystemModelList = result.getData();
						// A missing or empty list ends the chain here, with only a log line.
						if (subSystemModelList == null || subSystemModelList.isEmpty()) {
							Log.d("sdkTest", "subSystemModelList is empty");
							return;
						}
						// Only the first subsystem's host is used; smart-entry is initialised with
						// it before the config request and the cloud connection are made.
						String seUrl = subSystemModelList.get(0).getSubSystemHost();
						SmartEntryApi.init(seUrl);
						PrivateApi.getSubSystemConfig(token, 0);
						CloudCall.connect();
					}else if(!result.isState()){
						Toast.makeText(LoginActivity.this, "TCC门禁"+result.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(LoginActivity.this, "TCC arg1:" + arg1.message(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(RequestCall<ResultList<SubSystemModel>> arg0, Throwable arg1) {
				Toast.makeText(LoginActivity.this, "TCC Throwable:" + arg1.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The same page name is used here and in onPause so Umeng can pair start and end into one
		// visit; onResume and onPause also report the session.
		MobclickAgent.onPageStart("登录主页面");
		MobclickAgent.onResume(mContext);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("登录主页面");
		MobclickAgent.onPause(mContext);
	}
}
