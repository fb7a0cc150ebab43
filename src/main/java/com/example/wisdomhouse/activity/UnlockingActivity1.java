/*
 * Lists nearby Bluetooth door locks for which key records are stored locally, and opens them
 * through the RfBleKey object supplied by BleService. On create, the screen prunes aged key
 * records, prepares the shake sensor and sound, and binds BleService; the connection callback
 * fetches rfBleKey and installs listeners that turn result codes into toasts. The open button and
 * a shake both post a message to handler, which runs openKeyDoor. With no stored keys, openKeyDoor
 * downloads them in getKeyLock, saves them, and posts message 2 to refreshDoor; otherwise it calls
 * refreshDoor directly. refreshDoor matches each discovered device's 9-byte address against the
 * database to fill totallist; a tap on an entry, or a single match, calls openDoor and logs the
 * use.
 */
package com.example.wisdomhouse.activity;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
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
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.reformer.rfBleService.BleDevContext;
import cn.com.reformer.rfBleService.BleService;
import cn.com.reformer.rfBleService.OnCompletedListener;
import cn.com.reformer.rfBleService.OnPasswordWriteListener;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.UnlockingAdapter;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.UnlockingInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.NetUtils;
import com.example.wisdomhouse.utils.PracticalUtil;
import com.example.wisdomhouse.utils.ScreenUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 钥匙门禁，蓝牙开门
 */
public class UnlockingActivity1 extends BaseActivity implements View.OnClickListener {

	private final static String TAG = "UnlockingActivity1";

	private BluetoothAdapter BA;

	private LinearLayout unlockingone_kong;
	private ListView unlockingone_listview;
	private Button unlockingone_btn1;
	private ImageView unlockingone_iv, unlockingone_iv2;
	private TextView unlockingone_tv2, unlockingone_tv3, unlockingone_tv4;

	private CustomProgressDialog cProgressDialog;

	private String UserID;

	private BleService mService;

	private final static String VK = "3131313131313131";
	private String VK1 = "D67D67966DA21301";

	private String result = "";
	private BleService.RfBleKey rfBleKey = null;
	private int ceshi_pos;

	private List<Map<String, String>> list;

	private UnlockingAdapter ulAdapter;
	/**
	 * Holds the lock rows matched to discovered devices. The adapter shows this same list object,
	 * so refreshDoor clears and refills it in place, and item-click positions index straight into
	 * it.
	 */
	private List<Map<String, String>> totallist = new ArrayList<Map<String, String>>();

	/* 震动，声音 */
	private SensorManager sensorManager;
	private Vibrator vibrator;
	/**
	 * Message code posted by the shake listener; handler treats it exactly like code 3 from the
	 * open button.
	 */
	private static final int SENSOR_SHAKE = 10;
	private SoundPool msoundPool;

	/**
	 * Created on the UI thread, so messages from the sensor callback, the button and the HTTP
	 * success callback all run their work there. Code 2 goes straight to refreshDoor because
	 * getKeyLock has just stored the keys.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SENSOR_SHAKE:// 摇一摇
				openKeyDoor();
				break;
			case 2:
				refreshDoor();
				break;
			case 3:
				openKeyDoor();
				break;
			default:
				break;
			}
		}
	};

	/* onCreate开始 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unlocking_one);

		initView();
		BA = BluetoothAdapter.getDefaultAdapter();
		/* 删除过期数据 */
		deleteKeyLock();
		/* 摇晃 */
		shake();
		/* 声音 */
		voicePrompts();
		Intent bindIntent = new Intent(getApplicationContext(),
				BleService.class);
		// Binding is asynchronous: rfBleKey stays null until onServiceConnected runs, and
		// onDestroy unbinds this same connection object.
		bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

		unlockingone_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

					Log.i(TAG, "totallist.size()------>" + totallist.size());
					Log.i(TAG, "totallist------>" + position + "--------"
							+ totallist.get(position).get("name"));
					Log.i(TAG, "name------>"
							+ totallist.get(position).get("name").toString());
					for (int i = 0; i < totallist.size(); i++) {
						Log.i(TAG, "totallist------>i" + i + "--------"
								+ totallist.get(i).get("name"));
					}

					// Entries with a blank pwd are not opened. The first 18 characters of sn give
					// the 9 address bytes that stringToBytes needs. waitingtime goes through
					// Integer.decode, so "5" and "0x05" both give 5.
					if (!StringUtil.isBlank(totallist.get(position).get("pwd")
							.toString())) {
						// 去掉末尾特征码
						String mac = totallist.get(position).get("sn")
								.toString().substring(0, 18);
						String outputTime = totallist.get(position)
								.get("waitingtime").toString();
						String pwd = totallist.get(position).get("pwd")
								.toString();
						int ret = rfBleKey.openDoor(stringToBytes(mac),
								Integer.decode(outputTime), pwd);
						// The dialog and the usage record follow only a return of 0; the
						// completion listener closes the dialog later.
						if (ret == 0) {
							inputKeyData(totallist, position);
							startProgressDialog("开门中...");
							ceshi_pos = position;
						}
					} else {
						VK1 = "D67D67966DA21301";
					}
			}

		});
	}

	/* onCreate结束 */

	/* 初始化数据 */
	public void initView() {
		unlockingone_iv = (ImageView) findViewById(R.id.unlockingone_iv);
		unlockingone_iv2 = (ImageView) findViewById(R.id.unlockingone_iv2);
		unlockingone_tv2 = (TextView) findViewById(R.id.unlockingone_tv2);
		unlockingone_tv3 = (TextView) findViewById(R.id.unlockingone_tv3);
		unlockingone_tv3.setVisibility(View.GONE);
		unlockingone_tv4 = (TextView) findViewById(R.id.unlockingone_tv4);
		unlockingone_kong = (LinearLayout) findViewById(R.id.unlockingone_kong);
		unlockingone_listview = (ListView) findViewById(R.id.unlockingone_listview);
		unlockingone_btn1 = (Button) findViewById(R.id.unlockingone_btn1);

		unlockingone_iv.setOnClickListener(this);
		unlockingone_iv2.setOnClickListener(this);
		unlockingone_btn1.setOnClickListener(this);
		unlockingone_tv4.setOnClickListener(this);

		unlockingone_tv4.setText(Html.fromHtml("<u>打不开门,请点这里哦</u>"));
		// The id of the logged-in user. getKeyLock sends it, and inputKeyData stores it with each
		// usage record.
		UserID = StaticStateUtils.sPreferenceUtils.getSharePreference("login")
				.get("id").toString();

		unlockingone_tv2.setText("请打开蓝牙");
		StaticStateUtils.changeFontLocalColor(unlockingone_tv2, 2, 3, 5, 0);

		// daysLeft returns -99 when no key rows exist, so that case also shows the expired text.
		if (daysLeft() > 0) {
			float fontsize1 = ScreenUtil.getScreenWidth(mContext)/720;
			int fontsize = (int) (55*fontsize1);
			unlockingone_tv3.setText("你的门禁授权时间还剩" + daysLeft() + "天");
			StaticStateUtils.changeFontLocalColor(unlockingone_tv3, 1, 10, 12,
					fontsize);
		} else {
			unlockingone_tv3.setText("你的门禁授权时间已经过期！");
		}

	}

	/* 按钮监听 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unlockingone_iv:
			finish();
			break;
		case R.id.unlockingone_iv2:
			Intent intent = new Intent(UnlockingActivity1.this,
					KeyDataDisplayActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.unlockingone_btn1:

			// Rejects repeated taps within the interval PracticalUtil.isFastClick tracks.
			// Otherwise code 3 is posted, so openKeyDoor runs through handler, as it does for a
			// shake.
			if (PracticalUtil.isFastClick()) {
				ToastManager.getInstance(UnlockingActivity1.this).showToast(
						"请不要重复点击按钮！", 1);
				return;
			}

			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);

			break;
		case R.id.unlockingone_tv4:
			Intent intent1 = new Intent(UnlockingActivity1.this,
					UnlockingHelpActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/** 关闭等待锁屏 */
	private void stopProgressDialog() {
		// Nulling the reference lets startProgressDialog build a fresh dialog with new text; a
		// second call finds null and does nothing.
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	/** 蓝牙Service连接 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			mService = ((BleService.LocalBinder) rawBinder).getService();
			rfBleKey = mService.getRfBleKey();
			rfBleKey.init(null);
			// The result is moved to the UI thread before the dialog or toasts are touched. Codes
			// 0 to 3 close the dialog and show a toast, and 0 also plays the sample that
			// voicePrompts loaded, referenced as id 1. Any other code leaves the dialog showing.
			rfBleKey.setOnCompletedListener(new OnCompletedListener() {
				@Override
				public void OnCompleted(byte[] Cmd, final int errNo) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							switch (errNo) {
							case 0:
								/* 开门成功 */
								stopProgressDialog();
								msoundPool.play(1, 1, 1, 1, 0, 1);
								ToastManager.getInstance(UnlockingActivity1.this).showToast("开门成功！", 1);
								break;
							case 1:
								/* 密码设置有误 */
								stopProgressDialog();
								ToastManager.getInstance(UnlockingActivity1.this).showToast("密码错误！", 1);
								break;
							case 2:
								/* 蓝牙异常断开 */
								stopProgressDialog();
								ToastManager.getInstance(UnlockingActivity1.this).showToast("蓝牙异常断开！", 1);
								break;
							case 3:
								/* 开门超时 */
								stopProgressDialog();
								ToastManager.getInstance(UnlockingActivity1.this).showToast("开门超时,请重试！", 1);
								break;
							default:
								break;
							}
						}
					});
				}

			});
			// Password-write results: 0 and 1 each show a toast, and other codes are ignored.
			rfBleKey.setOnPasswordWriteListener(new OnPasswordWriteListener() {

				@Override
				public void OnPasswordWrite(byte[] Cmd, final int errNo) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (errNo == 0) {
								/* 设置成功 */
								ToastManager.getInstance(UnlockingActivity1.this).showToast("设置成功！", 1);
							} else if (errNo == 1) {
								/* 设置失败 */
								ToastManager.getInstance(UnlockingActivity1.this).showToast("设置失败！", 1);
							}
						}
					});
				}
			});

		}

		public void onServiceDisconnected(ComponentName classname) {
			mService = null;
		}
	};

	/**开启等待锁屏 **/
	private void startProgressDialog(String string) {
		// An existing dialog is reused unchanged, so it keeps its first message even when a
		// different string is passed. stopProgressDialog must run in between for new text to
		// appear.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog
					.createDialog(UnlockingActivity1.this);
			cProgressDialog.setMessage(string);
		}

		cProgressDialog.show();

	}

	/** 16进制字符串取末两位并左补0 */
	public static String bytePadLeft(String str, int length) {
		// Keeps only the last two characters, which turns Integer.toHexString of a negative byte,
		// e.g. -2 giving "fffffffe", into "fe". It then left-pads with zeros up to length when
		// length lies in 0..16 and exceeds the current size, so "a" with length 2 becomes "0a".
		String res = str;
		String pad = "0000000000000000";
		if (res.length() > 2) {
			res = res.substring(res.length() - 2);
		}
		int len = res.length();
		if (length > len && (length <= 16) && (length >= 0)) {
			res = pad.substring(0, length - len) + res;
		}
		return res;

	}

	public static byte[] stringToBytes(String outStr) {
		byte[] mac = null;
		// Accepts only an 18-character hex string, i.e. 9 bytes, and returns null for any other
		// length. A pair above 127 is shifted down by 256 to fit a signed byte: "FE" is 254 and
		// becomes -2, while "7F" stays 127 via Byte.valueOf. Non-hex characters make valueOf throw
		// NumberFormatException.
		if (outStr.length() != 18) {
			return null;
		}
		int len = outStr.length() / 2;
		mac = new byte[len];
		for (int i = 0; i < len; i++) {
			String temp = outStr.substring(2 * i, 2 * i + 2);
			if (Integer.valueOf(temp, 16) > 127) {
				mac[i] = (byte) (Integer.valueOf(temp, 16) - 255 - 1);
			} else {
				mac[i] = Byte.valueOf(temp, 16);
			}
		}
		return mac;
	}

	/**
	 * 开门：本地无钥匙数据时从服务器获取
	 */
	public void openKeyDoor() {
		List<Map<String, String>> list = WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_KEYLOCK1, null);
		// An empty result triggers a download only when the network is connected; offline, a toast
		// asks for it. Any stored rows go straight to refreshDoor.
		if (list.size() == 0) {
			if (NetUtils.isNetworkConnected(UnlockingActivity1.this)) {
				getKeyLock(UserID);
			} else {
				ToastManager
						.getInstance(UnlockingActivity1.this)
						.showToast("钥匙数据已过期，请打开网络更新!", 1);
			}
		} else {
			refreshDoor();
		}
	}

	/***
	 * 1,获取锁的信息 2,将锁的信息插入数据库 3.显示蓝牙数据
	 * 
	 * @param UserID
	 *            用户id
	 */
	public void getKeyLock(String UserID) {

		// Every response path closes this dialog. refreshDoor is reached only through message 2,
		// after all rows are inserted.
		startProgressDialog("获取中...");

		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "lock");
		params.put("UserID", UserID);
		HttpUtil.get(HttpAddress.LOCK_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						StaticStateUtils.connectionTimeout(UnlockingActivity1.this);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();

						String jsonString = StringUtil
								.byte2String(responseBody);

						Log.i(TAG, "onSuccess--lock--->" + statusCode);

						if (!StringUtil.isBlank(jsonString)) {
							UnlockingInfo u = ParsingJsonUtil
									.getUnlockingInfo(jsonString);
							// Only executeResult "1" stores rows. keys_id and uid are saved as
							// empty strings, and date is today's date, which deleteKeyLock and
							// daysLeft later read to age the keys. A "1" result with an empty list
							// changes nothing on screen.
							if ("1".equals(u.getExecuteResult())) {
								if (u.getList().size() != 0) {
									for (int i = 0; i < u.getList().size(); i++) {
										String keys_id = "";
										String community_id = u.getList().get(i).get("community_id").toString();
										String lock_id = u.getList().get(i).get("lock_id").toString();
										String uid = "";
										String waiting_time = u.getList().get(i).get("waiting_time").toString();
										String name = u.getList().get(i).get("name").toString();
										String sn = u.getList().get(i).get("sn").toString();
										String pwd = u.getList().get(i).get("pwd").toString();
										String date = DateUtil.getCurrentDate();
										String brirolor = u.getList().get(i).get("brirolor").toString();
										String EQ_Num = u.getList().get(i).get("EQ_Num").toString();
										String Talk_Name = u.getList().get(i).get("Talk_Name").toString();

										Object[] bindArgs = new Object[] { keys_id,
												community_id, lock_id, uid,
												waiting_time, name, sn, pwd, date,
												brirolor, EQ_Num, Talk_Name };
										WisdomHouseApplication.dbManagement
												.updateBySQL(
														StaticStateUtils.SQL_INSERT_KEYLOCK,
														bindArgs);
									}
									//显示蓝牙数据
									Message message = handler.obtainMessage();
									message.what = 2;
									message.sendToTarget();
								}
							} else {
								stopProgressDialog();
								ToastManager.getInstance(UnlockingActivity1.this).showToast(u.getExecuteMsg(), 1);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(UnlockingActivity1.this).showToast("服务器异常，请稍后在试！", 1);
						}
					}
				});

	}

	/* 显示附近蓝牙门禁中本地有钥匙数据的列表 */
	public void refreshDoor() {
		// Clearing and notifying first empties the visible list even when Bluetooth is off or the
		// service is not connected yet.
		totallist.clear();
		if (ulAdapter != null) {
			ulAdapter.notifyDataSetChanged();
		}
		// States 10 and 11 only show a toast. The device scan runs only in state 12 with rfBleKey
		// set, so before the service connects the list just stays empty.
		if (BA.getState() == 10) {
			ToastManager.getInstance(this).showToast("蓝牙是关闭状态，请开启！", 1);
		} else if (BA.getState() == 11) {
			ToastManager.getInstance(this).showToast("蓝牙正在开启，请稍后！", 1);
		} else if (BA.getState() == 12 && rfBleKey != null) {
			ArrayList<BleDevContext> lst = rfBleKey.getDiscoveredDevices();
			Log.i(TAG, "lst----->" + lst.size());
			for (BleDevContext dev : lst) {
				StringBuffer stringBuffer = new StringBuffer();
				// Each of the 9 address bytes becomes two hex digits through bytePadLeft. The
				// upper-cased 18-character result is the lookup key for SQL_SELECT_KEYLOCK, the
				// same length openDoor callers cut from sn.
				stringBuffer.append(bytePadLeft(Integer.toHexString(dev.mac[0]), 2))
				.append(bytePadLeft(Integer.toHexString(dev.mac[1]), 2))
				.append(bytePadLeft(Integer.toHexString(dev.mac[2]), 2))
				.append(bytePadLeft(Integer.toHexString(dev.mac[3]), 2))
				.append(bytePadLeft(Integer.toHexString(dev.mac[4]), 2))
				.append(bytePadLeft(Integer.toHexString(dev.mac[5]), 2))
				.append(bytePadLeft(Integer.toHexString(dev.mac[6]), 2))
				.append(bytePadLeft(Integer.toHexString(dev.mac[7]), 2))
				.append(bytePadLeft(Integer.toHexString(dev.mac[8]), 2));

				Log.i(TAG,
						"stringBuffer.toString().toUpperCase()----->"
								+ stringBuffer.toString().toUpperCase());
				List<Map<String, String>> data_list = WisdomHouseApplication.dbManagement
						.queryMultiMaps(
								StaticStateUtils.SQL_SELECT_KEYLOCK,
								new String[] { stringBuffer.toString()
										.toUpperCase() });

				// Rows from every device are appended, so a device that matches several records
				// adds several entries.
				totallist.addAll(data_list);
			}

			addTotallist(totallist, lst);
		}
	}

	/* 添加到list中，只有一个门禁时直接开门 */
	public void addTotallist(List<Map<String, String>> data_list,
			ArrayList<BleDevContext> lst) {
		Log.i(TAG, "totallist.size()----->" + totallist.size());
		// A new adapter is built over totallist on each refresh. refreshDoor passes totallist
		// itself as data_list, so data_list's index 0 is the single row shown.
		ulAdapter = new UnlockingAdapter(totallist, this);
		unlockingone_listview.setAdapter(ulAdapter);

		if (totallist.size() == 0) {
			unlockingone_kong.setVisibility(View.VISIBLE);
		} else {
			unlockingone_listview.setVisibility(View.VISIBLE);
			unlockingone_kong.setVisibility(View.GONE);
			
			// With exactly one match, the door is opened without a tap, using the same steps as
			// the item click.
			if(totallist.size() == 1){
				if (!StringUtil.isBlank(data_list.get(0).get("pwd").toString())) {
					// 去掉末尾特征码
					String mac = data_list.get(0).get("sn").toString().substring(0, 18);
					String outputTime = data_list.get(0).get("waitingtime").toString();
					String pwd = data_list.get(0).get("pwd").toString();
					int ret = rfBleKey.openDoor(stringToBytes(mac), Integer.decode(outputTime), pwd);
					if (ret == 0) {
						inputKeyData(data_list, 0);
						startProgressDialog("开门中...");
					}
				}
			}
		}
		ulAdapter.notifyDataSetChanged();
	}

	/* 删除过期钥匙表 */
	public void deleteKeyLock() {
		// 当前日期
		int date_now = DateUtil.getDayNumber(DateUtil.getCurrentDate());
		// 获取任一条数据，以获取插入数据时的时间
		List<Map<String, String>> list = WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_KEYLOCK2,null);
		Log.i(TAG,"deleteKeyLock:list----->" + list.size());
		if (list.size() != 0) {
			// 插入时间
			int date_old = DateUtil.getDayNumber(list.get(0).get("date").toString());
			// 作比较
			Log.i(TAG,"datedifference----->" + (date_now - date_old));
			// When the keys are more than 30 days old, SQL_DELETE_KEYLOCK runs.
			if ((date_now - date_old) > 30) {
				WisdomHouseApplication.dbManagement.updateBySQL1(StaticStateUtils.SQL_DELETE_KEYLOCK);
			}
		}
	}

	/* 退出时取消绑定 */
	protected void onDestroy() {
		// rfBleKey is freed before unbinding. If the service never connected, it is null and only
		// the unbind runs.
		if (rfBleKey != null) {
			rfBleKey.free();
		}
		unbindService(mServiceConnection);
		if (msoundPool != null) {
			msoundPool.release();
		}
		super.onDestroy();
	}

	/* 摇晃 */
	public void shake() {
		// Only fetches the system services here; the listener is registered in onResume and
		// removed in onStop.
		sensorManager = (SensorManager) this.getSystemService(this.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
	}

	/* 注册监听器 */
	protected void onResume() {
		super.onResume();
		// 注册listener，第一个参数是Sensor变化后的监听器，第二个是Sensor的类型，第三个是给获取数据的传递速度
		if (sensorManager != null) {// 注册监听器
			sensorManager.registerListener(
					sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}

	}

	/* 取消监听器 */
	protected void onStop() {
		super.onStop();
		if (sensorManager != null) {// 取消监听器
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	/* 摇晃监听，超过阈值时震动并开门 */
	private SensorEventListener sensorEventListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			// 传感器信息改变时执行该方法
			float[] values = event.values;
			float x = values[0]; // x轴方向的重力加速度，向右为正
			float y = values[1]; // y轴方向的重力加速度，向前为正
			float z = values[2]; // z轴方向的重力加速度，向上为正
			int medumValue = 17;// 摇晃阈值
			// Gravity alone is about 9.8 m/s², so a phone at rest stays below 17 on every axis.
			// An event above it, outside the repeat interval, vibrates for 200 ms and posts a message.
			if ((Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) && !PracticalUtil.isFastClick()) {
				vibrator.vibrate(200);
				Message msg = new Message();
				msg.what = SENSOR_SHAKE;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {
		}
	};

	/* 开门信息存到数据库 */
	public void inputKeyData(List<Map<String, String>> data_list, int position) {
		// With more than one row, the record at position is stored; otherwise row 0 is. The keys
		// read are the database columns lockid and communityid, not the server keys lock_id and
		// community_id used in getKeyLock.
		if (data_list.size() > 1) {
			String uid = UserID;
			String lock_id = data_list.get(position).get("lockid").toString();
			String lock_name = data_list.get(position).get("name").toString();
			String community_id = data_list.get(position).get("communityid").toString();
			String create_time = DateUtil.getCurrentDateTime();
			String use_type = "0";

			Object[] bindArgs = new Object[] { uid, lock_id, lock_name,
					community_id, create_time, use_type };
			WisdomHouseApplication.dbManagement
					.updateBySQL(StaticStateUtils.SQL_INSERT_KEYUSERECORD,
							bindArgs);
		} else {
			String uid = UserID;
			String lock_id = data_list.get(0).get("lockid").toString();
			String lock_name = data_list.get(0).get("name").toString();
			String community_id = data_list.get(0).get("communityid").toString();
			String create_time = DateUtil.getCurrentDateTime();
			String use_type = "0";

			Object[] bindArgs = new Object[] { uid, lock_id, lock_name,
					community_id, create_time, use_type };
			WisdomHouseApplication.dbManagement
					.updateBySQL(StaticStateUtils.SQL_INSERT_KEYUSERECORD,
							bindArgs);

		}
	}

	/* 钥匙数据剩余有效天数，无数据时返回-99 */
	public int daysLeft() {
		// 当前日期
		int daysleft = -99;
		int date_now = DateUtil.getDayNumber(DateUtil.getCurrentDate());
		// 获取任一条数据，以获取插入数据时的时间
		List<Map<String, String>> list = WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_KEYLOCK2, null);
		// Example: stored on day 100 and read on day 112 gives 30 - 12 = 18 days left; from day
		// 130 on, the result is zero or negative.
		if (list.size() != 0) {
			int date_old = DateUtil.getDayNumber(list.get(0).get("date").toString());
			// 有效期30天
			daysleft = 30 - (date_now - date_old);
		}
		return daysleft;
	}

	/* 声音 */
	public void voicePrompts() {
		// Allows up to 10 streams on the system stream. The single sample loaded here is what the
		// success branch plays as id 1.
		msoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 10);
		msoundPool.load(this, R.raw.northstar, 1);
	}

}
