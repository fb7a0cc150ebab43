/*
 * A started Android service that connects the call SDK to app code. onCreate registers the service
 * as the SDK's connection and call-state listener, applies preview and audio settings, enables SDK
 * logging and finally initializes the SDK; onDestroy undoes these steps. Each SDK callback is
 * forwarded to every registered CloudCallListener while holding a lock on the shared static list.
 * Static helpers start and stop the service, manage that list and parse account settings from JSON
 * into mAccount, which CloudCall.connect() reads. A shutdown broadcast ends any active call.
 */
package com.brirolor.call;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.Gson;
import com.reason.UcsReason;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSCameraType;
import com.yzx.api.UCSService;
import com.yzx.listenerInterface.CallStateListener;
import com.yzx.listenerInterface.ConnectionListener;

import java.util.ArrayList;

/**
 * @package com.brirolor.call
 * @description:云之讯通话管理
 */
public class CloudCallService extends Service implements ConnectionListener, CallStateListener{

	// <editor-fold defaultstate="collapsed" desc="成员变量">
	
	private static final String TAG = "CloudCallService";
	/**
	 * Static, so listeners can be added before the service starts. onDestroy clears it, so
	 * listeners must register again after a restart.
	 */
	private static ArrayList<CloudCallListener> mListeners = new ArrayList<CloudCallListener>();
	private static boolean isOpenLogCat = true; //SDK 日志输出控制
	private static boolean isSaveSDKLog = true; //SDK 生成日志文件控制
	/**
	 * Read only in onCreate. Calling startSDK on a service that is already running updates this
	 * field, but onCreate does not run again, so the new value has no effect until a restart.
	 */
	private static boolean isOpenPreview = true; //是否打开本地视频预览
	/**
	 * Filled by initConfig. CloudCall.connect() throws while it is still null.
	 */
	protected static Account mAccount;
	
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="生命周期">
	
	@Override
	public void onCreate() {
		super.onCreate();
			//线程策略检查
			if (Build.VERSION.SDK_INT >= 14) {
				// Logs main-thread disk reads, disk writes and network access instead of failing
				// on them.
				StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
			}
			//注册关机监听
			IntentFilter inf = new IntentFilter();
			inf.addAction(ACTION_SYSTEM_SHUTDOWN);
			// Registered with the service context so that a device shutdown reaches mReceiver.
			registerReceiver(mReceiver, inf);
			
			//云之讯
		    UCSService.addConnectionListener(this);
		    UCSCall.addCallStateListener(this);
			UCSCall.setCameraPreViewStatu(this, isOpenPreview); //本地打开视频预览
			// External audio transport is turned off, and the audio hooks below are empty stubs
			// that return 0.
			UCSCall.setExtAudioTransEnable(this, false);
		    UCSService.openSdkLog(this, isSaveSDKLog); //生成SDK日志文件
			UCSService.init(this, isOpenLogCat); //初始化SDK
	}
	
	@Override
	public void onDestroy() {
	    // Teardown mirrors onCreate: it detaches both SDK listeners, releases the SDK, then drops
	    // every app listener.
	    UCSService.removeConnectionListener(this);
		UCSCall.removeCallStateListener(this);
		UCSService.uninit();
		mListeners.clear();
		super.onDestroy();
	}
	
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="云之讯回调">
		
		@Override
		public void initPlayout(int arg0, int arg1, int arg2) {}
		
		@Override
		public void initRecording(int arg0, int arg1, int arg2) {}
		
		@Override
		public int readRecordingData(byte[] arg0, int arg1) {
			return 0;
		}
		
		@Override
		public int writePlayoutData(byte[] arg0, int arg1) {
			return 0;
		}
		
		@Override
		public void onConnectionSuccessful() {
			// Returns before locking when no listener is registered. The other forwarding
			// callbacks use the same guard.
			if (mListeners == null || mListeners.size() <= 0) {
				return;
			}
			// Delivery holds the list lock, so add and remove calls from other threads wait until
			// it ends. A listener must not add or remove itself inside its callback, because
			// changing the list during the for-each loop throws ConcurrentModificationException.
			synchronized (mListeners) {
				for (CloudCallListener l : mListeners) {
					Log.v(TAG, "onConnectionSuccessful, hashCode = " + l.hashCode());
					l.connectionSuccess();
				}
			}
		}

		@Override
		public void onConnectionFailed(UcsReason ucsReason) {
			// Unlike the other callbacks there is no early return here, because the hang-up below
			// must run even with no listener.
			if (mListeners != null && mListeners.size() > 0) {
				synchronized (mListeners) {
					for (CloudCallListener l : mListeners) {
						l.connectionFialure(ucsReason);
					}
				}
			}
			// Ends any call once the connection is lost or refused.
			UCSCall.hangUp("");
		}

		@Override
		public void onDialFailed(String callId, UcsReason ucsReason) {
			if (mListeners == null || mListeners.size() <= 0) {
				return;
			}
			synchronized (mListeners) {
				for (CloudCallListener l : mListeners) {
					Log.v(TAG, "onDialFailed " + l.hashCode());
					l.onDialFailed(callId, ucsReason);
				}
			}
		}

		@Override
		public void onIncomingCall(String callId, String from, String to, String userData, String reserved) {
			if (mListeners == null || mListeners.size() <= 0) {
				return;
			}
			synchronized (mListeners) {
				for (CloudCallListener l : mListeners) {
					l.onIncomingCall(callId, from, to, userData, reserved);
				}
			}
		}

		@Override
		public void onHangUp(String callId, UcsReason ucsReason) {
			if (mListeners == null || mListeners.size() <= 0) {
				return;
			}
			synchronized (mListeners) {
				for (CloudCallListener l : mListeners) {
					Log.v(TAG, "onHangUp " + l.hashCode());
					l.onHangUp(callId, ucsReason);
				}
			}
		}

		@Override
		public void onAlerting(String callId) {
			if (mListeners == null || mListeners.size() <= 0) {
				return;
			}
			synchronized (mListeners) {
				for (CloudCallListener l : mListeners) {
					Log.v(TAG, "onAlerting " + l.hashCode());
					l.onAlerting(callId);
				}
			}
		}

		@Override
		public void onAnswer(String callId) {
			if (mListeners == null || mListeners.size() <= 0) {
				return;
			}
			synchronized (mListeners) {
				for (CloudCallListener l : mListeners) {
					Log.v(TAG, "onAnswer " + l.hashCode());
					l.onAnswer(callId);
				}
			}
		}
		
		@Override
		public void onNetWorkState(int netState) {
			if (mListeners == null || mListeners.size() <= 0) {
				return;
			}
			synchronized (mListeners) {
				for (CloudCallListener l : mListeners) {
					l.onNetWorkState(netState);
				}
			}
		}

		@Override
		public void onDTMF(int dtmfCode) {
			if (mListeners == null || mListeners.size() <= 0) {
				return;
			}
			synchronized (mListeners) {
				for (CloudCallListener l : mListeners) {
					l.onDTMF(dtmfCode);
				}
			}
		}

		@Override
		public void onCameraCapture(String filePath) {
			if (mListeners == null || mListeners.size() <= 0) {
				return;
			}
			synchronized (mListeners) {
				for (CloudCallListener l : mListeners) {
					l.onCameraCapture(filePath);
				}
			}
		}

		@Override
		public void onRemoteCameraMode(UCSCameraType ucsCameraType) {
			if (mListeners == null || mListeners.size() <= 0) {
				return;
			}
			synchronized (mListeners) {
				for (CloudCallListener l : mListeners) {
					l.onRemoteCameraMode(ucsCameraType);
				}
			}
		}
		
		@Override
		public void onUserState(ArrayList userState) {
			if (mListeners == null || mListeners.size() <= 0) {
				return;
			}
			synchronized (mListeners) {
				for (CloudCallListener l : mListeners) {
					l.onUserState(userState);
				}
			}
		}

	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="外部调用列表">
		
		/**
		 * 启动云之讯SDK
		 */
		public static void startSDK(Context context, boolean isOpenPreview) {
			// Stored before startService, so a newly created service reads the value in onCreate.
			CloudCallService.isOpenPreview = isOpenPreview;
			Intent mIntent = new Intent(context, CloudCallService.class);
			context.startService(mIntent);
		}
		
		/**
		 * 停止云之讯SDK
		 */
		public static void stopSDK(Context context) {
			Intent mIntent = new Intent(context, CloudCallService.class);
			context.stopService(mIntent);
		}
		
		/**
		 * 监听集合
		 * @return 监听的集合
		 */
		protected static ArrayList<CloudCallListener> getCloudCallListeners() {
			// Returns the live list, not a copy, so callers that touch it should lock on it the
			// way this class does.
			return mListeners;
		}
		
		/**
		 * 添加回调
		 * @param listener 回调
		 */
		public static void addCloudCallListener(CloudCallListener listener) {
			synchronized (mListeners) {
				// Duplicate adds are ignored, so each listener gets every callback once;
				// ArrayList.contains compares with equals.
				if (!mListeners.contains(listener)) {
					boolean success = mListeners.add(listener);
					if (success) {
						Log.v(TAG, "addCloudCallListener Successful, hashCode = " + listener.hashCode());
					} else {
						Log.v(TAG, "addCloudCallListener Failure, hashCode = " + listener.hashCode());
					}
				}
			}
		}
		
		/**
		 * 移除回调
		 * @param listener 回调
		 */
		public static void removeCloudCallListener(CloudCallListener listener) {
			synchronized (mListeners) {
				// Removing a listener that is not present does nothing.
				if (mListeners.contains(listener)) {
					boolean success = mListeners.remove(listener);
					if (success) {
						Log.v(TAG, "removeCloudCallListener Successful, hashCode = " + listener.hashCode());
					} else {
						Log.v(TAG, "removeCloudCallListener Failure, hashCode = " + listener.hashCode());
					}
				}
			}
		}
		
		/**
		 * 初始化参数
		 * @param json Account实体类中的字段
		 */
		public static void initConfig(final String json) {
			// Gson maps the JSON fields onto Account. Malformed JSON throws and leaves the
			// previous mAccount in place.
			mAccount = new Gson().fromJson(json, Account.class);
		}
		
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="关机监听广播">
		
		private BroadcastReceiver mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if(ACTION_SYSTEM_SHUTDOWN.equals(action)) {
					String callID = UCSCall.getCurrentCallId();
					// A non-empty call ID means a call is in progress, so ringing is stopped and
					// the call is ended before power-off.
					if(callID.length() > 0) {
						UCSCall.stopRinging();
						UCSCall.hangUp("");
					}
				}
			}
		};  
		
		/**
		 * 关机广播
		 */
		private static final String ACTION_SYSTEM_SHUTDOWN = "android.intent.action.ACTION_SHUTDOWN";

	// </editor-fold>
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered; clients use startSDK and the static methods instead.
		return null;
	}

}
