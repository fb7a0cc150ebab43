/*
 * Opens BLE door locks from keys cached in a local database. onCreate reads the login, community
 * and account preferences, builds the views, purges stale keys, prepares the accelerometer and
 * sound, and binds BleService, whose RfBleKey arrives later in onServiceConnected. The retry
 * button and a shake both post a message to handler, which calls openKeyDoor. openKeyDoor either
 * fetches keys from the server into the database (getKeyLock) or goes straight to refreshDoor.
 * refreshDoor matches discovered devices' MACs against stored keys into totallist, which
 * addTotallist shows and may open automatically, while getKeyLock1 shows the server's list
 * instead; open results return through OnCompletedListener.
 */
package com.example.wisdomhouse.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.reformer.rfBleService.BleDevContext;
import cn.com.reformer.rfBleService.BleService;
import cn.com.reformer.rfBleService.OnCompletedListener;
import cn.com.reformer.rfBleService.OnPasswordWriteListener;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.AccessListviewAdapter;
import com.example.wisdomhouse.adapter.AccessListviewAdapter2;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommunityPictureInfo;
import com.example.wisdomhouse.entity.UnlockingInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.NetUtils;
import com.example.wisdomhouse.utils.PracticalUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brirolor.call.CloudCall;
import com.brirolor.http.TcException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 门锁遥控
 */
public class UnlockingActivityThird extends Activity implements OnClickListener {

	private static final String TAG = "UnlockingActivityThird";

	private Button tcc_unlockingone_btn1;
	private RelativeLayout brirolor_home_back_rl;
	private RelativeLayout opendoor_list_rl;
	private RelativeLayout brirolor_opendoor_change_place_rl;
	private RelativeLayout brirolor_opendoor_help_rl;
	private CustomProgressDialog cProgressDialog;
	private ListView community_popupwindow_lv;
	/**
	 * Backing list for the community popup; getCommunityPopUpWindow clears it before getData
	 * appends to it again.
	 */
	private ArrayList<String> mArrayList = new ArrayList<String>();
	private PopupWindow mPopupWindow;
	/**
	 * Starts as "" so that initView's setText shows an empty label when no community has been
	 * chosen.
	 */
	private String community_name = "";
	/**
	 * Stays null when no community is stored, and is then sent as is in getCommunityPicture's
	 * request.
	 */
	private String community_id;
	private String UserID;
	private String pwd;
	private RelativeLayout brirolor_opendoor_rl;
	private RelativeLayout tcc_unlockingone_rl;
	private String phone;
	private String tcctoken;
	private String tccuid;
	public String token;
	public String uid;
	
	private ListView  unlocking_thrid_access_listview;
	/**
	 * Server lock rows from the last successful getKeyLock1, bound to AccessListviewAdapter2.
	 */
	private List<Map<String, Object>> list;
	
	private ImageView unlocking_thrid_ad;
	private TextView brirolor_opendoor_place_change_tv;
	private String priUrl;
	

	private SoundPool msoundPool;
	private BluetoothAdapter BA;
    /**
     * Reassigned by the row click handler when the tapped key has a blank password.
     */
    private String VK1 ="D67D67966DA21301";
    private BleService mService;
    /**
     * Null until onServiceConnected runs; while it is null, refreshDoor falls back to the server
     * list through getKeyLock1.
     */
    private BleService.RfBleKey rfBleKey = null;
    
    /**
     * Message code for a shake, distinct from 2 (refresh after download) and 3 (retry button).
     */
    private static final int SENSOR_SHAKE = 10;

	private static final String VK = "3131313131313131";

	/**
	 * Local key records whose sn matched a discovered device; refreshDoor clears and refills this
	 * same instance, so the adapter that wraps it sees the changes after notifyDataSetChanged.
	 */
	private List<Map<String, String>> totallist =new ArrayList<Map<String, String>>();

	/**
	 * Created in addTotallist over totallist; null until the first successful refresh.
	 */
	private AccessListviewAdapter adapter;

	private SensorManager sensorManager;

	private Vibrator vibrator;
	
	/**
	 * Created on the main thread, so every case below runs there and can touch views and the
	 * progress dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Posted once per lock row that getKeyLock inserts into the database.
			case 2:
				refreshDoor();
				break;
			// Posted by the retry button in onClick.
			case 3:
				openKeyDoor();
				break;
			// Posted by the accelerometer listener; a shake takes the same path as the button.
			case SENSOR_SHAKE: // 摇一摇
				openKeyDoor();
				break;

			default:
				break;
			}
		}
	};
	

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unlocking_third);
		
		// A failed connect is only logged; the rest of setup goes on.
		try { CloudCall.connect(); } catch (TcException e) {
			e.printStackTrace();
			Log.i(TAG, "printStackTrace-------->"+e.getMessage());
		}
		
		// 1 判断是否登录
		if (StaticStateUtils.whetherLogin()) {

			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
			UserID = login_map.get("id").toString();
		}
		// 2判断是否选择小区
		if (StaticStateUtils.whetherCommunity()) {

			Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils.getSharePreference("community");
			community_name = community_map.get("name").toString();
			community_id = community_map.get("community_id").toString();
		}
		// 3判断是否有太川账号
		if (StaticStateUtils.whetherTCCPriLogin()) {

			Map<String, String> tccmap = new HashMap<String, String>();
			Map<String, ?> tccPrivateLogin_map = StaticStateUtils.sPreferenceUtils.getSharePreference("TCCPrivateLogin");
			tcctoken = (String) tccPrivateLogin_map.get("token");
			tccuid = (String) tccPrivateLogin_map.get("uid");
		}

		// Must follow the preference reads, because initView shows community_name and its picture
		// request sends community_id.
		initView();
		BA = BluetoothAdapter.getDefaultAdapter();
		// 删除超过30天的数据
		deleteKeyLock();
		// 设置摇一摇
		shake();
		// 声音
		voicePrompts();
		
		// Binding is asynchronous; rfBleKey stays null until onServiceConnected is called.
		Intent bindIntent = new Intent(getApplicationContext(), BleService.class);
		bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		if (StaticStateUtils.whetherTCCPriLogin()) {
			Map<String, String> tccmap = new HashMap<String, String>();
			Map<String, ?> tccPrivateLogin_map = StaticStateUtils.sPreferenceUtils.getSharePreference("TCCPrivateLogin");
			token =(String) tccPrivateLogin_map.get("token");
		}

		// Registered after initView so every view it touches has already been looked up.
		initListener();
	}
	
	private void initData(){
		
		openKeyDoor();
	}

	// 初始化
	private void initView() {

		brirolor_home_back_rl = (RelativeLayout) findViewById(R.id.brirolor_home_back_rl);
		opendoor_list_rl = (RelativeLayout) findViewById(R.id.opendoor_list_rl);
		unlocking_thrid_ad = (ImageView) findViewById(R.id.unlocking_thrid_ad);
		unlocking_thrid_access_listview = (ListView) findViewById(R.id.unlocking_thrid_access_listview);
		brirolor_opendoor_change_place_rl = (RelativeLayout) findViewById(R.id.brirolor_opendoor_change_place_rl);
		brirolor_opendoor_help_rl =(RelativeLayout) findViewById(R.id.brirolor_opendoor_help_rl);
		brirolor_opendoor_rl =(RelativeLayout) findViewById(R.id.brirolor_opendoor_rl);
		tcc_unlockingone_rl = (RelativeLayout) findViewById(R.id.tcc_unlockingone_rl);
		tcc_unlockingone_btn1 =(Button) findViewById(R.id.tcc_unlockingone_btn1);
		brirolor_opendoor_place_change_tv =(TextView) findViewById(R.id.brirolor_opendoor_place_change_tv);
		brirolor_opendoor_place_change_tv.setText(community_name);
		getCommunityPicture();
	}

	// 设置监听
	private void initListener() {

		brirolor_home_back_rl.setOnClickListener(this);
		opendoor_list_rl.setOnClickListener(this);
		unlocking_thrid_ad.setOnClickListener(this);
		brirolor_opendoor_change_place_rl.setOnClickListener(this);
		brirolor_opendoor_help_rl.setOnClickListener(this);
		tcc_unlockingone_btn1.setOnClickListener(this);
		
		// Taps index totallist; when the server list from getKeyLock1 is on screen, totallist is
		// empty, so the size check makes taps do nothing.
		unlocking_thrid_access_listview.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(totallist.size()>0){
					// A blank password only resets VK1; no open request is sent.
					if(StringUtil.isBlank(totallist.get(position).get("pwd").toString())){
						VK1 ="D67D67966DA21301";
					}else{
						// The first 18 characters of sn are a 9-byte MAC in hex; an sn shorter
						// than 18 characters makes substring throw
						// StringIndexOutOfBoundsException.
						String mac = totallist.get(position).get("sn").toString().substring(0, 18);
				      	// Integer.decode accepts decimal, 0x hex or leading-zero octal: "30" gives
				      	// 30, "0x1E" gives 30, "010" gives 8.
				      	String outputTime = totallist.get(position).get("waitingtime").toString();
				      	String pwd =totallist.get(position).get("pwd").toString();
				      	// A return of 0 means the request was accepted; the real outcome arrives
				      	// later in OnCompletedListener, which closes the dialog opened here.
				      	if(rfBleKey.openDoor(stringToBytes(mac), Integer.decode(outputTime), pwd) == 0){
				      		inputKeyData(totallist, position);
				      		startProgressDialog("开门中...");
				      	}
					}
				}
				
			}
			
		});
		
	}

	// 点击相应事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.brirolor_home_back_rl:

			finish();

			break;
		case R.id.opendoor_list_rl:
			Intent intent1 = new Intent(this, OpenDoorLogActivityThird.class);
			startActivity(intent1);
			break;
		case R.id.tcc_unlockingone_btn1:
				// The retry panel is hidden before the throttle check; the open flow shows it
				// again on failure or completion.
				tcc_unlockingone_rl.setVisibility(View.GONE);
				
				// When PracticalUtil.isFastClick() reports a rapid repeat, only a toast is shown
				// and message 3 is not sent.
				if (PracticalUtil.isFastClick()) {
					ToastManager.getInstance(this).showToast("请不要重复点击按钮！",
							Toast.LENGTH_LONG);
				} else {
					Message msg = new Message();
					msg.what =3;
					handler.sendMessage(msg);
				}
			break;
		case R.id.brirolor_opendoor_help_rl:

			Intent intent = new Intent(this, OpenDoorForHelpActivityThird.class);
			// NEW_TASK makes the help screen start in a new task rather than on top of this one.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	private void toLogin() {
	}

	// 显示小区选择弹窗
	private void getCommunityPopUpWindow() {

		// 清空数据方便更新
		mArrayList.clear();

		LayoutInflater inflater = getLayoutInflater();
		View popupView = inflater.inflate(R.layout.activity_choose_community_third, null);

		// 创建全屏且可获取焦点的PopupWindow
		mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set because on older Android releases PopupWindow responds to
		// outside touches and the back key only when it has one.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		community_popupwindow_lv = (ListView) popupView.findViewById(R.id.choose_community_third_listview);
		community_popupwindow_lv.setAdapter(new ArrayAdapter<String>(this, R.layout.community_popupwindow_lv_content,getData()));

		// 居中显示PopupWindow
		mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

		// Only dismisses the popup and shows a toast; the selected position is not read.
		community_popupwindow_lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 小区切换
				mPopupWindow.dismiss();
				Toast.makeText(UnlockingActivityThird.this, "切换小区成功!", Toast.LENGTH_SHORT).show();

			}
		});
	}

	// listview 数据加载
	private ArrayList<String> getData() {
		mArrayList.add("测试数据1");
		mArrayList.add("测试数据2");
		mArrayList.add("测试数据3");
		mArrayList.add("测试数据4");
		mArrayList.add("测试数据5");
		mArrayList.add("测试数据6");
		return mArrayList;
	}

	// 获取太川用户名下的门锁列表
	public void getKeyLock(final String UserID) {

		startProgressDialog("（数据库无数据）获取中...");
		HttpUtil http = new HttpUtil();
		RequestParams params = new RequestParams();

		params.put("action", "lock");
		params.put("UserID", UserID);
		HttpUtil.get(HttpAddress.LOCK_PATH, params, new AsyncHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				// Dismissed first, so the later stopProgressDialog calls in the error branches do
				// nothing.
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(responseBody);
				Log.i(TAG, "onSuccess--lock--->" + UserID);
				if (!StringUtil.isBlank(jsonString)) {

					UnlockingInfo info = ParsingJsonUtil.getUnlockingInfo(jsonString);
					// 1成功
					if ("1".equals(info.getExecuteResult())) {
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
						list = info.getList();
						if (info.getList().size() != 0) {
							for (int i = 0; i < info.getList().size(); i++) {
								// keys_id and uid are stored as empty strings; bindArgs must stay
								// in the same 12-value order as the placeholders of
								// SQL_INSERT_KEYLOCK.
								String keys_id="";
								// Every row must carry all of these keys, since toString() on a
								// missing one throws NullPointerException.
								String community_id = info.getList().get(i).get("community_id").toString();
								String lock_id = info.getList().get(i).get("lock_id").toString();
								String uid = "";
								String waiting_time = info.getList().get(i).get("waiting_time").toString();
								String name = info.getList().get(i).get("name").toString();
								String sn = info.getList().get(i).get("sn").toString();
								String pwd =  info.getList().get(i).get("pwd").toString();
								String brirolor = info.getList().get(i).get("brirolor").toString();
								String EQ_Num =  info.getList().get(i).get("EQ_Num").toString();
								String Talk_Name =  info.getList().get(i).get("Talk_Name").toString();
								
								// This date ages the cache: deleteKeyLock and daysLeft compare it
								// with today.
								String date = DateUtil.getCurrentDate();

								Object[] bindArgs = new Object[] {keys_id, community_id, lock_id, uid, waiting_time, name, sn,pwd,date, brirolor,EQ_Num,Talk_Name};
								
								WisdomHouseApplication.dbManagement.updateBySQL(StaticStateUtils.SQL_INSERT_KEYLOCK, bindArgs);
								
								// The messages run only after this callback returns on the main
								// thread, so each refreshDoor sees every inserted row; with three
								// locks, refreshDoor runs three times and rebuilds the same list
								// each time. A success with zero rows posts nothing.
								Message message = handler.obtainMessage();
								message.what = 2; 
								message.sendToTarget(); 
							}
						}
					} else {

						stopProgressDialog();
						tcc_unlockingone_rl.setVisibility(View.VISIBLE);
						ToastManager.getInstance(UnlockingActivityThird.this).showToast(info.getExecuteMsg(),
								Toast.LENGTH_LONG);
					}
				} else {

					stopProgressDialog();
					tcc_unlockingone_rl.setVisibility(View.VISIBLE);
					ToastManager.getInstance(UnlockingActivityThird.this).showToast("服务器异常，请稍后在试！", 
							Toast.LENGTH_LONG);
				}

			}

			// The retry panel is shown again so the user can start over.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				stopProgressDialog();
				tcc_unlockingone_rl.setVisibility(View.VISIBLE);
				Log.i(TAG, "onFailure----->" + statusCode);
				StaticStateUtils.connectionTimeout(UnlockingActivityThird.this);

			}
		});
	}
	
	/**
	 * 吐出ProgressDialog
	 */
	private void startProgressDialog(String msg){
		if (cProgressDialog == null){
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/**
	 * 隐藏ProgressDialog
	 */
	private void stopProgressDialog(){
		if (cProgressDialog != null){
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
	
	// 声音初始化
	public void voicePrompts(){
		msoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 10);
		msoundPool.load(this, R.raw.northstar, 1);
	}
	
	/**
	 * Clears the key cache when the first row of SQL_SELECT_KEYLOCK2 is more than 30 days old. For
	 * example, today is day 100: a stored day of 69 gives 31 and deletes, while 70 gives 30 and
	 * keeps the cache.
	 */
	public void deleteKeyLock() {

		int date_now = DateUtil.getDayNumber(DateUtil.getCurrentDate());
		List<Map<String, String>> list = WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_KEYLOCK2, null);
		Log.i(TAG, "deleteKeyLock:list----->" + list.size());
		if (list.size() != 0) {
			int date_old = DateUtil.getDayNumber(list.get(0).get("date").toString());
			Log.i(TAG, "datedifference----->" + (date_now - date_old));
			if (date_now - date_old > 30) {
				WisdomHouseApplication.dbManagement.updateBySQL1(StaticStateUtils.SQL_DELETE_KEYLOCK);
			}
		}

	}
	
	/**
	 * Only gets the services here; the listener is registered in onResume and removed in onStop.
	 */
	public void shake() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onStop, so shakes are detected only while the screen is in
		// the foreground.
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
	
	private SensorEventListener sensorEventListener = new SensorEventListener() {

		// 重力感应器感应获得变化数据
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			float x = values[0]; // x轴方向的重力加速度，向右为正
			float y = values[1]; // y轴方向的重力加速度，向前为正
			float z = values[2]; // z轴方向的重力加速度，向上为正

			// Gravity alone is about 9.8 m/s², so a phone at rest never passes 17; a reading of x
			// = 18 passes.
			int medumValue = 17;// 摇动判定阈值
			if ((Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue)
					&& !PracticalUtil.isFastClick()) {
				
				// Vibrates for 200 ms as feedback before the open request is queued.
				vibrator.vibrate(200); // 摇动手机后，再伴随震动提示~~
				Message msg = new Message();
				msg.what = SENSOR_SHAKE;
				handler.sendMessage(msg);
				
				
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	
	/**
	 * Writes one usage record with the current time and use_type "0". With more than one row it
	 * uses position; with a single row it always uses row 0. The keys lockid and communityid are
	 * the column names of the local table.
	 */
	public void inputKeyData(List<Map<String, String>> data,int position){
		
		String uid;
		String lock_id;
		String lock_name;
		String community_id;
		String create_time; 
		String use_type;
		if(data.size()>1){
			uid  = UserID;
			lock_id =data.get(position).get("lockid").toString();
			lock_name = data.get(position).get("name").toString();
			community_id = data.get(position).get("communityid").toString();
			create_time =DateUtil.getCurrentDateTime();
			use_type ="0";
			Object[] bindArgs = new Object[]{uid, lock_id, lock_name, community_id, create_time, use_type};
			WisdomHouseApplication.dbManagement.updateBySQL(StaticStateUtils.SQL_INSERT_KEYUSERECORD, bindArgs);
		}else{
			uid  = UserID;
			lock_id =data.get(0).get("lockid").toString();
			lock_name = data.get(0).get("name").toString();
			community_id =data.get(0).get("communityid").toString();
			create_time =DateUtil.getCurrentDateTime();
			use_type ="0";
			Object[] bindArgs = new Object[]{uid, lock_id, lock_name, community_id, create_time, use_type};
			WisdomHouseApplication.dbManagement.updateBySQL(StaticStateUtils.SQL_INSERT_KEYUSERECORD, bindArgs);
		}
		
		
	}
	
	
	/**
	 * Returns 30 minus the cache's age in days, or -99 when the cache is empty; for example,
	 * stored day 90 and today 100 give 20.
	 */
	public int daysLeft() {
		
		int daysleft = -99;
		int date_now = DateUtil.getDayNumber(DateUtil.getCurrentDate());
		List<Map<String, String>> list = WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_KEYLOCK2, null);
		if (list.size() != 0) {
			int date_old = DateUtil.getDayNumber(list.get(0).get("date").toString());
			daysleft = 30-(date_now - date_old);
		}
		return daysleft;
	}
	
	
	/**
	 * An empty cache is refilled from the server only when a network is available; a non-empty
	 * cache goes straight to device matching.
	 */
	public void openKeyDoor(){
		//1先从数据库获取钥匙列表
		List<Map<String, String>>lst  = WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_KEYLOCK1, null);
		Log.i(TAG, "TCClist------>list"+lst.toString());
		if (lst.size() == 0) {
        	
			if(NetUtils.isNetworkConnected(UnlockingActivityThird.this)){
				getKeyLock(UserID);
			}else{
				ToastManager.getInstance(UnlockingActivityThird.this).showToast("钥匙数据已过期，请打开网络更新!", Toast.LENGTH_LONG);
			}
        } else{
        	Log.i(TAG, "TCClist------>list100000000000");
        	refreshDoor();
        }
	}
	
	
	/**
	 * The list is cleared and redrawn first, so old rows disappear even when Bluetooth is off.
	 * Only the off, turning-on and on states are handled; in any other state nothing else happens.
	 */
	public void refreshDoor() {

		totallist.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (BA.getState() == BluetoothAdapter.STATE_OFF) {
			ToastManager.getInstance(UnlockingActivityThird.this).showToast("蓝牙是关闭状态，请开启！", Toast.LENGTH_LONG);
			tcc_unlockingone_rl.setVisibility(View.VISIBLE);
		} else if (BA.getState() == BluetoothAdapter.STATE_TURNING_ON) {
			ToastManager.getInstance(UnlockingActivityThird.this).showToast("蓝牙正在开启，请稍后！", Toast.LENGTH_LONG);
			tcc_unlockingone_rl.setVisibility(View.VISIBLE);
		}else if(BA.getState() == BluetoothAdapter.STATE_ON){
			
			if(rfBleKey!=null){
				
				ArrayList<BleDevContext> lst = rfBleKey.getDiscoveredDevices();
				Log.i(TAG, "lst----->" + lst.size());
				for (BleDevContext dev : lst) {
					// Builds an 18-character hex MAC from the 9 device bytes. For a negative byte,
					// toHexString gives "ffffffab" and bytePadLeft keeps "ab"; 5 gives "5", which
					// is padded to "05".
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append(bytePadLeft(Integer.toHexString(dev.mac[0]), 2)).append(bytePadLeft(Integer.toHexString(dev.mac[1]), 2))
							.append(bytePadLeft(Integer.toHexString(dev.mac[2]), 2)).append(bytePadLeft(Integer.toHexString(dev.mac[3]), 2))
							.append(bytePadLeft(Integer.toHexString(dev.mac[4]), 2)).append(bytePadLeft(Integer.toHexString(dev.mac[5]), 2))
							.append(bytePadLeft(Integer.toHexString(dev.mac[6]), 2)).append(bytePadLeft(Integer.toHexString(dev.mac[7]), 2))
							.append(bytePadLeft(Integer.toHexString(dev.mac[8]), 2));
				
					Log.i(TAG, "stringBuffer.toString().toUpperCase()----->" + stringBuffer.toString().toUpperCase());
					// Upper-cased so it matches the stored sn; each match adds that lock's rows to
					// totallist.
					List<Map<String, String>> data = WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_KEYLOCK,
							new String[] { stringBuffer.toString().toUpperCase() });
					totallist.addAll(data);
				}
		       // Called even when no devices were discovered; the empty list then leads to
		       // getKeyLock1.
		       addTotallist(totallist,lst);
			}else{
				getKeyLock1(UserID);
			}
		}
	}
	
	/**
	 * First keeps only the last two characters, then pads on the left with zeros up to len: "a"
	 * with len 2 becomes "0a". A len above 16 or below zero returns the text unpadded.
	 */
	public static String bytePadLeft(String str, int len) {
		if (str.length() > 2) {
			str = str.substring(str.length() - 2);
		}

		String pad = "0000000000000000";

		if (len <= str.length() || len > 16 || len < 0) {
			return str;
		}
		return pad.substring(0, len - str.length()) + str;
	}
	
	/**
	 * Turns an 18-character hex string into 9 bytes and returns null for any other length. A pair
	 * above 127 is mapped to its signed value: "ab" is 171, and 171 - 256 = -85, which is byte
	 * 0xAB. Characters that are not hex throw NumberFormatException.
	 */
	public static byte[] stringToBytes(String outStr) {
		byte[] mac = null;
		if (outStr.length() != 18) {
			return mac;
		}
		mac = new byte[outStr.length() / 2];
		for (int i = 0; i < mac.length; i++) {
			String outStr2 = outStr.substring(i * 2, i * 2 + 2);
			if (Integer.valueOf(outStr2, 16) > 127) {
				mac[i] = (byte) (Integer.valueOf(outStr2, 16) - 255 - 1);
			} else {
				mac[i] = Byte.valueOf(outStr2, 16);
			}
		}
		return mac;
	}
	
	
	/**
	 * At its only call site, data is totallist itself. A new adapter is set on each call; an empty
	 * list switches to the server list, and exactly one key with a password is opened without a
	 * tap.
	 */
	public void addTotallist(List<Map<String, String>> data, ArrayList<BleDevContext> lst){
		
		Log.i(TAG, "totallist.size()----->"+totallist.size());
		adapter = new AccessListviewAdapter(this, totallist);
		unlocking_thrid_access_listview.setAdapter(adapter);
		
		if (totallist.size() == 0) {
			getKeyLock1(UserID);
		} else {
			
			tcc_unlockingone_rl.setVisibility(View.GONE);
			// With two or more matches, nothing opens until the user taps a row.
			if (totallist.size() ==1 &&!StringUtil.isBlank(data.get(0).get("pwd").toString())) {
				String mac = data.get(0).get("sn").toString().substring(0, 18);
				String outputTime = data.get(0).get("waitingtime").toString();
				String pwd = data.get(0).get("pwd").toString();
				// Reached only from refreshDoor's non-null rfBleKey branch; a 0 return logs the
				// use and waits for OnCompletedListener.
				if (rfBleKey.openDoor(stringToBytes(mac), Integer.decode(outputTime), pwd) == 0) {
					inputKeyData(data, 0);
					startProgressDialog("开门中...");
				}
			}
		}
		adapter.notifyDataSetChanged();
		            
	}
	
	
	// 绑定蓝牙服务
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			
			Log.i(TAG, "TCClist------>listmServiceConnection"+rawBinder.toString());
	        // Casting to LocalBinder works only because the service runs in this process and
	        // returns that binder.
	        mService = ((BleService.LocalBinder) rawBinder).getService();
	        rfBleKey =mService.getRfBleKey();
	        rfBleKey.init(null);
	        Log.i(TAG, "TCClist------>listmmService"+rfBleKey.toString());
	        // The callback may arrive off the main thread, so the dialog and view work is posted
	        // with runOnUiThread. Statuses 0 to 3 each close the dialog and show the retry panel;
	        // any other status leaves the dialog open.
	        rfBleKey.setOnCompletedListener(new OnCompletedListener() {
				
				@Override
				public void OnCompleted(byte[] pMac, final int status) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							switch (status) {
							case 0:// Success
								stopProgressDialog();
								tcc_unlockingone_rl.setVisibility(View.VISIBLE);
								// Plays sound 1 at full left and right volume, priority 1, no
								// loop, normal rate.
								msoundPool.play(1, 1, 1, 1, 0, 1);
								ToastManager.getInstance(UnlockingActivityThird.this).showToast("开门成功！", Toast.LENGTH_LONG);
								break;
							case 1:// PWD_ERROR
								stopProgressDialog();
								tcc_unlockingone_rl.setVisibility(View.VISIBLE);
								ToastManager.getInstance(UnlockingActivityThird.this).showToast("密码错误！", Toast.LENGTH_LONG);
								break;
							case 2:// LINK_LOSS
								stopProgressDialog();
								tcc_unlockingone_rl.setVisibility(View.VISIBLE);
								ToastManager.getInstance(UnlockingActivityThird.this).showToast("蓝牙异常断开！", Toast.LENGTH_LONG);
								break;
							case 3:// WAITTIMEOUT
								stopProgressDialog();
								tcc_unlockingone_rl.setVisibility(View.VISIBLE);
								ToastManager.getInstance(UnlockingActivityThird.this).showToast("开门超时,请重试！", Toast.LENGTH_LONG);
								break;
							default:
								break;
							}
						}
					});
				}
			});
	        
	        
	        // Reports the result of a password write: 0 shows success, 1 shows failure, and any
	        // other code shows nothing.
	        rfBleKey.setOnPasswordWriteListener(new OnPasswordWriteListener() {
				@Override
				public void OnPasswordWrite(byte[] pMac, final int pStatusCode) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (pStatusCode == 0) {
								ToastManager.getInstance(UnlockingActivityThird.this).showToast("设置成功！", Toast.LENGTH_LONG);
							} else if (pStatusCode == 1) {
								ToastManager.getInstance(UnlockingActivityThird.this).showToast("设置失败！", Toast.LENGTH_LONG);
							}
						}
					});
				}
	        });
	        
		}
		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Only mService is cleared; rfBleKey keeps the old reference.
			mService = null;
		}

	};
	
	/**
	 * rfBleKey is freed before the service is unbound, and the sound pool is released at the same
	 * time.
	 */
	protected void onDestroy() {
		
		if (rfBleKey != null) {
			rfBleKey.free();
		}
		msoundPool.release();
		unbindService(mServiceConnection);
		super.onDestroy();
	}
	
	
	// 获取太川用户名下的门锁列表
	public void getKeyLock1(final String UserID) {

		startProgressDialog("网络门禁列表获取中...");
		HttpUtil http = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "lock");
		params.put("UserID", UserID);
		HttpUtil.get(HttpAddress.LOCK_PATH, params, new AsyncHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(responseBody);
				Log.i(TAG, "onSuccess--->" + UserID);
				if (!StringUtil.isBlank(jsonString)) {

					UnlockingInfo info = ParsingJsonUtil.getUnlockingInfo(jsonString);
					// 1成功
					if ("1".equals(info.getExecuteResult())) {
						// The field is replaced with the server's list; AccessListviewAdapter2
						// below is built on that list.
						list = new ArrayList<Map<String, Object>>();
						list = info.getList();
						if (info.getList().size() != 0) {
							for (int i = 0; i < info.getList().size(); i++) {
								String community_id = info.getList().get(i).get("community_id").toString();
								String lock_id = info.getList().get(i).get("lock_id").toString();
								String waiting_time = info.getList().get(i).get("waiting_time").toString();
								String name = info.getList().get(i).get("name").toString();
								String sn = info.getList().get(i).get("sn").toString();
								String pwd =info.getList().get(i).get("pwd").toString();
								String brirolor =info.getList().get(i).get("brirolor").toString();
								String EQ_Num =info.getList().get(i).get("EQ_Num").toString();
								String Talk_Name =info.getList().get(i).get("Talk_Name").toString();
								
							}
						}
						//网络门禁显示
						tcc_unlockingone_rl.setVisibility(View.GONE);
						// This adapter replaces the local one, and row taps then find totallist
						// empty.
						AccessListviewAdapter2 adapter1 = new AccessListviewAdapter2(UnlockingActivityThird.this, list);
						unlocking_thrid_access_listview.setAdapter(adapter1);
						
					} else {

						tcc_unlockingone_rl.setVisibility(View.VISIBLE);
						stopProgressDialog();
						ToastManager.getInstance(UnlockingActivityThird.this).showToast(info.getExecuteMsg(),
								Toast.LENGTH_LONG);
					}
				} else {

					tcc_unlockingone_rl.setVisibility(View.VISIBLE);
					stopProgressDialog();
					ToastManager.getInstance(UnlockingActivityThird.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				stopProgressDialog();
				tcc_unlockingone_rl.setVisibility(View.VISIBLE);
				Log.i(TAG, "onFailure----->" + statusCode);
				StaticStateUtils.connectionTimeout(UnlockingActivityThird.this);

			}
		});
	}
	
	//获取广告图片
	public void getCommunityPicture() {

		// 显示广告图
		String UserID = "";

		if (StaticStateUtils.whetherLogin()) {

			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
			UserID = login_map.get("id").toString();

		}

		HttpUtil http = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "community");
		params.put("community", community_id);
		params.put("UserID", UserID);
		params.put("position", "9");
		HttpUtil.get(HttpAddress.COMMUNITYPICTURE_PATH, params, new AsyncHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String jsonString = StringUtil.byte2String(responseBody);
				Log.i(TAG, "onSuccess--->" + jsonString);
				if (!StringUtil.isBlank(jsonString)) {
					CommunityPictureInfo info = ParsingJsonUtil.getCommunityPictureInfo(jsonString);
					// 1成功
					if ("1".equals(info.getExecuteResult())) {

						List<Map<String, Object>> picture_event = info.getList();
						if (!StringUtil.isBlank(picture_event) && picture_event.size() > 0) {
							String url = picture_event.get(0).get("advspic").toString();
							StaticStateUtils.downLoadImage.DownLoadPic1(url, unlocking_thrid_ad);
						} else {
							unlocking_thrid_ad.setBackgroundResource(R.drawable.appmain_bg2);
						}
					} else {

						LogUtil.i("门禁首页广告图片----->" + info.getExecuteMsg());
					}

				} else {

					LogUtil.i("门禁首页广告图片----->服务器异常!");

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtil.i("onFailure----->" + statusCode);
			}
		});
	}


}
