/*
 * After registration, this screen logs the user in with the phone and password it was launched
 * with, plus device info and coordinates taken from StaticStateUtils. ToLogin and ToLogin1 post
 * the same form to HttpAddress.LOGIN_PATH. When executeResult is "1", both store login, community
 * and house maps through sPreferenceUtils and put the phone under "username" in the "loginuser"
 * preferences. ToLogin then opens MainFragmentSecond and ToLogin1 opens MyHouseActivity, and each
 * finishes this screen. The back key runs the same login as the first button. A single progress
 * dialog field is shown when a request starts and cleared on every response path.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.LoginInfo;
import com.example.wisdomhouse.fragment.MainFragmentSecond;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class RegisteredCompleteActivity extends Activity implements View.OnClickListener
{
	/**登录请求过程中显示的等待dialog*/
    private CustomProgressDialog cProgressDialog;
	private static final String TAG = "RegisteredCompleteActivity";
    /**
     * Private "loginuser" preferences; a successful login writes the phone here as "username".
     */
    private SharedPreferences preferences;
	private Button registeredcomplete_btn1,registeredcomplete_btn2;
	/**
	 * Filled from the "phone" and "pwd" extras in onCreate and reused for every login attempt,
	 * including the back-key one.
	 */
	private String phone,pwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registeredcompletesecond);
		initView();
		// Extras are read after initView, but clicks can only arrive once onCreate has returned,
		// so the fields are set before any login runs.
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		pwd = intent.getStringExtra("pwd");
	}
	
	public void initView()
	{
		preferences = getSharedPreferences("loginuser",Context.MODE_PRIVATE);
		registeredcomplete_btn1 = (Button) findViewById(R.id.registeredcomplete_btn1);
		registeredcomplete_btn2 = (Button) findViewById(R.id.registeredcomplete_btn2);
		registeredcomplete_btn1.setOnClickListener(this);
		registeredcomplete_btn2.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		// Each case asks for a fresh location first, then turns blank longitude or latitude into
		// "" so the request always carries both keys.
		switch(v.getId())
		{
			// Same flow as registeredcomplete_btn1 and lands on MainFragmentSecond.
			case R.id.registeredcomplete_iv:
				StaticStateUtils.getLocation(RegisteredCompleteActivity.this);
				String longitude1 = "";
				String latitude1 = "";
				if(!StringUtil.isBlank(StaticStateUtils.longitude)){
					 longitude1 = String.valueOf(StaticStateUtils.longitude);
				}
				if(!StringUtil.isBlank(StaticStateUtils.latitude)){
					latitude1 = String.valueOf(StaticStateUtils.latitude);
				}
				// phoneinfo is model and release joined by a comma; for example, model "X1" and
				// release "8.1" give "X1,8.1".
				ToLogin(phone, pwd, StaticStateUtils.androidmodel + ","  + StaticStateUtils.androidrelease, longitude1, latitude1);
				break;
			case R.id.registeredcomplete_btn1:
				StaticStateUtils.getLocation(RegisteredCompleteActivity.this);
				String longitude2 = "";
				String latitude2 = "";
				if(!StringUtil.isBlank(StaticStateUtils.longitude)){
					 longitude2 = String.valueOf(StaticStateUtils.longitude);
				}
				if(!StringUtil.isBlank(StaticStateUtils.latitude)){
					latitude2 = String.valueOf(StaticStateUtils.latitude);
				}
				ToLogin(phone, pwd, StaticStateUtils.androidmodel + ","  + StaticStateUtils.androidrelease, longitude2, latitude2);
				break;
			// The only path into ToLogin1, which lands on MyHouseActivity instead of
			// MainFragmentSecond.
			case R.id.registeredcomplete_btn2:
				StaticStateUtils.getLocation(RegisteredCompleteActivity.this);
				String longitude3 = "";
				String latitude3 = "";
				if(!StringUtil.isBlank(StaticStateUtils.longitude)){
					longitude3 = String.valueOf(StaticStateUtils.longitude);
				}
				if(!StringUtil.isBlank(StaticStateUtils.latitude)){
					latitude3 = String.valueOf(StaticStateUtils.latitude);
				}
				ToLogin1(phone, pwd, StaticStateUtils.androidmodel + ","  + StaticStateUtils.androidrelease, longitude3, latitude3);
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * 登录接口
	 * @param phone
	 * @param pwd
	 * @param parameter
	 * @param longitude
	 * @param latitude
	 */
	public void ToLogin(final String phone,final String pwd,String parameter,String longitude,String latitude)
	{
		// The dialog goes up before the asynchronous post; each success, error and failure branch
		// below takes it down again.
		startProgressDialog("登录中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "login");
		params.put("phone", phone);
		params.put("pwd", pwd);
		params.put("phoneinfo", parameter);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		// The call returns at once; the handler's callbacks run later on the thread that created
		// it, here the UI thread, so they may touch views and start activities.
		HttpUtil.post(HttpAddress.LOGIN_PATH, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody)
			{
				stopProgressDialog();
				// A blank body counts as a server fault and only shows the retry toast; nothing is
				// saved.
				String jsonstring = StringUtil.byte2String(responseBody);
				Log.i(TAG, "onSuccess--login--->"+statusCode);
				if(!StringUtil.isBlank(jsonstring))
				{
					LoginInfo loginInfo = ParsingJsonUtil.getLoginInfo(jsonstring);
					String executeCode = loginInfo.getExecuteResult();
					// Only the string "1" means success; any other result shows the server's
					// executeMsg and stays on this screen.
					if("1".equals(executeCode)){
						//新增登录信息
						Map<String,Object> login_map = new HashMap<String,Object>();
						login_map.put("phone",phone);
						login_map.put("id", loginInfo.getId());
						login_map.put("token", loginInfo.getToken());
						login_map.put("username", loginInfo.getUsername());
						login_map.put("defaultcommunityid", loginInfo.getDefaultcommunityid());
						login_map.put("headpic", loginInfo.getImgUrl());
						login_map.put("sex", loginInfo.getSex());
						login_map.put("CityID", loginInfo.getCityID());
						login_map.put("usertype", loginInfo.getUsertype());
						StaticStateUtils.sPreferenceUtils.saveSharePreference("login", login_map);
						//新增登录者社区
						Map<String,Object> community_map = new HashMap<String,Object>();
						community_map.put("name", loginInfo.getCommunityName());
						community_map.put("city", loginInfo.getCityName());
						// community_id and defaultcommunity_id both get the default community id,
						// so the stored current community starts as the default one.
						community_map.put("community_id", loginInfo.getDefaultcommunityid());
						community_map.put("defaultcommunity_id", loginInfo.getDefaultcommunityid());
						StaticStateUtils.sPreferenceUtils.saveSharePreference("community", community_map);
						//新增登录的社区的房子id
						Map<String,Object> house_map = new HashMap<String,Object>();
						house_map.put("house_id", loginInfo.getHouse_id());
						StaticStateUtils.sPreferenceUtils.saveSharePreference("house", house_map);
						
						// commit writes synchronously, so "username" is on disk before the next
						// screen starts.
						SharedPreferences.Editor prefEditor = preferences.edit();
						prefEditor.putString("username", phone);
						prefEditor.commit();
						Intent intent = new Intent(RegisteredCompleteActivity.this, MainFragmentSecond.class);
						// CLEAR_TOP together with finish() removes this screen, so back from the
						// main screen does not return to the registration flow.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						ToastManager.getInstance(RegisteredCompleteActivity.this).showToast("登录成功！", 1);
						stopProgressDialog();
					}else{
						stopProgressDialog();
						ToastManager.getInstance(RegisteredCompleteActivity.this).showToast(loginInfo.getExecuteMsg(), 1);
					}
					
				}else{
					stopProgressDialog();
					ToastManager.getInstance(RegisteredCompleteActivity.this).showToast("服务器异常，请稍后在试！", 1);
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error)
			{
				stopProgressDialog();
				Log.i(TAG, "onFailure----->"+statusCode);
				// Failure only logs the status code and hands messaging to connectionTimeout;
				// nothing is stored.
				StaticStateUtils.connectionTimeout(RegisteredCompleteActivity.this);
			}
		});
	}
	
	/**
	 * Same request and the same stored data as ToLogin, but the success toast is shown before
	 * saving, and the user is sent to MyHouseActivity with a "classname" extra naming this screen.
	 */
	public void ToLogin1(final String phone,final String pwd,String parameter,String longitude,String latitude)
	{
		startProgressDialog("登录中...");
		
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "login");
		params.put("phone", phone);
		params.put("pwd", pwd);
		params.put("phoneinfo", parameter);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		HttpUtil.post(HttpAddress.LOGIN_PATH, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody)
			{
				stopProgressDialog();
				String jsonstring = StringUtil.byte2String(responseBody);
				LogUtil.i("onSuccess--login--->" + statusCode);
				if(!StringUtil.isBlank(jsonstring))
				{
					LoginInfo loginInfo = ParsingJsonUtil.getLoginInfo(jsonstring);
					String executeCode = loginInfo.getExecuteResult();
					if("1".equals(executeCode)){
						
						stopProgressDialog();
						ToastManager.getInstance(RegisteredCompleteActivity.this).showToast("登录成功！", 1);
						
						//新增登录信息
						Map<String,Object> login_map = new HashMap<String,Object>();
						login_map.put("phone",phone);
						login_map.put("id", loginInfo.getId());
						login_map.put("token", loginInfo.getToken());
						login_map.put("username", loginInfo.getUsername());
						login_map.put("defaultcommunityid", loginInfo.getDefaultcommunityid());
						login_map.put("headpic", loginInfo.getImgUrl());
						login_map.put("sex", loginInfo.getSex());
						login_map.put("CityID", loginInfo.getCityID());
						login_map.put("usertype", loginInfo.getUsertype());
						StaticStateUtils.sPreferenceUtils.saveSharePreference("login", login_map);
						//新增登录者社区
						Map<String,Object> community_map = new HashMap<String,Object>();
						community_map.put("name", loginInfo.getCommunityName());
						community_map.put("city", loginInfo.getCityName());
						community_map.put("community_id", loginInfo.getDefaultcommunityid());
						community_map.put("defaultcommunity_id", loginInfo.getDefaultcommunityid());
						StaticStateUtils.sPreferenceUtils.saveSharePreference("community", community_map);
						//新增登录的社区的房子id
						Map<String,Object> house_map = new HashMap<String,Object>();
						house_map.put("house_id", loginInfo.getHouse_id());
						StaticStateUtils.sPreferenceUtils.saveSharePreference("house", house_map);
						
						SharedPreferences.Editor prefEditor = preferences.edit();
						prefEditor.putString("username", phone);
						prefEditor.commit();
						
						Intent intent = new Intent(RegisteredCompleteActivity.this, MyHouseActivity.class);
						intent.putExtra("classname", "RegisteredCompleteActivity");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}else{
						stopProgressDialog();
						ToastManager.getInstance(RegisteredCompleteActivity.this).showToast(loginInfo.getExecuteMsg(), 1);
					}
					
				}else{
					stopProgressDialog();
					ToastManager.getInstance(RegisteredCompleteActivity.this).showToast("服务器异常，请稍后在试！", 1);
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error)
			{
				stopProgressDialog();
				Log.i(TAG, "onFailure----->"+statusCode);
				StaticStateUtils.connectionTimeout(RegisteredCompleteActivity.this);
			}
		});
	}
	
	/**
	 * 显示dialog
	 * @param msg
	 */
	private void startProgressDialog(String msg) {
        // The message is set only when a new dialog is built. Because stopProgressDialog nulls the
        // field, each later start builds a new one with the new message.
        if (cProgressDialog == null){
        	cProgressDialog = CustomProgressDialog.createDialog(this);
        	cProgressDialog.setMessage(msg);
        }
        cProgressDialog.show();
    }
	
	/**
	 * 取消dialog
	 */
    private void stopProgressDialog() {
        // Nulling after dismiss makes repeated stops, as in the success branches, harmless no-ops.
        if (cProgressDialog != null){
        	cProgressDialog.dismiss();
        	cProgressDialog = null;
        }
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean flag;
		switch(keyCode)
		{
			// Back does not close the screen: it starts the same login as registeredcomplete_btn1
			// and returns true to consume the key.
			case KeyEvent.KEYCODE_BACK:
				StaticStateUtils.getLocation(RegisteredCompleteActivity.this);
				String longitude1 = "";
				String latitude1 = "";
				if(!StringUtil.isBlank(StaticStateUtils.longitude)){
					 longitude1 = String.valueOf(StaticStateUtils.longitude);
				}
				if(!StringUtil.isBlank(StaticStateUtils.latitude)){
					latitude1 = String.valueOf(StaticStateUtils.latitude);
				}
				ToLogin(phone, pwd, StaticStateUtils.androidmodel + ","  + StaticStateUtils.androidrelease, longitude1, latitude1);
				flag=true;
				break;
			default:
				flag=super.onKeyDown(keyCode,event);
				break;
		}
		return flag;
	}
    
}
