/*
 * Runs a door-intercom call screen that either places an outgoing video call to the account in
 * talkName or handles an incoming call from a door unit, letting the user answer by voice or
 * video, reject the call, or unlock the door. onCreate reads the stored token and uid and the
 * intent extras, binds the views, then runs initTCC, which turns off system sound effects,
 * registers this activity as the call listener, prepares the video windows, and either dials or
 * starts ringing. Call events then arrive through the CloudCallListener methods, while buttons go
 * through onClick. onDestroy undoes the ringing, the listener registration and the sound-effect
 * change.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomDialogOpenDoor;
import com.example.wisdomhouse.dialog.CustomDialogRefuseOpenDoor;
import com.example.wisdomhouse.entity.CommunityPictureInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.reason.UcsReason;
import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallListener;
import com.brirolor.call.CloudCallService;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.smartentry.SmartEntryApi;
import com.brirolor.smartentry.entity.Equipment_Mobile;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgent.EScenarioType;
import com.yzx.api.CallType;
import com.yzx.api.UCSCameraType;
import com.yzx.tcp.packet.UcsStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 被叫开门   已接
 */
public class CalledOpenDoorActivityThird extends Activity implements OnClickListener,CloudCallListener{
    private RelativeLayout tcc_called_open_door_back_rl;
    private RelativeLayout open_door_key_rl;//开门
    private RelativeLayout open_door_voice_rl;//应答
    private RelativeLayout open_door_over_rl;//拒接
    private RelativeLayout open_door_video_answer_rl;
    private ImageView open_door_key_iv;
    private ImageView open_door_voice_iv;
    private ImageView open_door_over_iv;
    private ImageView open_door_video_answer_iv;
    private ImageView called_open_door_ad_iv;
    private TextView called_open_door_community_tv;
    private Context mContext;
    /**
     * Overwritten in onCreate from the "isCallOut" extra, which also defaults to true, so a
     * missing extra makes the screen dial out instead of ring.
     */
    private boolean isCallOut = true;
	/**
	 * Holds the "IsVideo" preference as text; only the exact string "true" shows the remote video
	 * window.
	 */
	private String tccvideo;
	private Chronometer open_door_voice_time_chronometer;//计时
	private boolean speakerPhoneState = false;// 记录免提的状态
	/**
	 * Set to true only in onAnswer, so the headset receiver changes nothing before a call has been
	 * answered.
	 */
	private boolean open_headset = false;// 用于记录耳机是否处于打开状态
	private boolean isDownHome = false;// 首页启动标识（true为打开）
    private LinearLayout a_video_remotelayout;// 被叫出现的视频
    private LinearLayout a_video_locallayout;// 临时——自己视频
	// 记录音效是否打开，开为1关为0
	private int sound;
	private static final String TAG = "CalledOpenDoorActivityThird";
	// 接受邀请方名字
	private String talkName;
	private String tccshock;
    private String name = "";
	/**
	 * Starts as the "doorId" extra and is replaced by transData in onIncomingCall; it is the id
	 * sent to unlock and matched against EQ_Num to find the door name.
	 */
	protected String doorId;
    private String community_id;
	/**
	 * token and uid stay null unless the private-login preference exists; both are sent with the
	 * unlock and equipment-list requests.
	 */
	private String token;
	private String uid;
    //小区名字
    Map<String, String> EQneme_map = new HashMap<>();
    //自定义Dialog开门成功
    private CustomDialogOpenDoor customDialogOpenDoor;
    //自定义Dialog已拒绝
    private CustomDialogRefuseOpenDoor customDialogRefuseOpenDoor;
    private AudioManager mAudioManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_called_open_door);
        // Enables the microphone before any call is dialed or answered on this screen.
        CloudCall.setMic(true);
        if (StaticStateUtils.whetherTCCPriLogin()) {
            Map<String, ?> tccPrivateLogin_map = StaticStateUtils.sPreferenceUtils.getSharePreference("TCCPrivateLogin");
            token = (String) tccPrivateLogin_map.get("token");
            uid = (String) tccPrivateLogin_map.get("uid");
        }

		Intent intent1 = getIntent();
		doorId = intent1.getStringExtra("doorId");
		talkName = intent1.getStringExtra("talkName");
		name = intent1.getStringExtra("name");
		// The extras are read before initView and initTCC, because initView shows name and initTCC
		// branches on isCallOut and dials talkName.
		isCallOut = intent1.getBooleanExtra("isCallOut",true);
		mContext = getApplicationContext();
		MobclickAgent.setScenarioType(mContext, EScenarioType.E_UM_NORMAL);
		// initView must come first: initTCC starts the chronometer and passes the video layouts,
		// which are null until findViewById has run.
		initView();
		initTCC();
		initListener();
	}
	//初始化
	private void initTCC() {
		try {
			// The audio manager is fetched before the settings read, so it is set even when getInt
			// throws, and the speaker call after the catch can use it.
			mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			sound = Settings.System.getInt(getContentResolver(),Settings.System.SOUND_EFFECTS_ENABLED);
			if (sound == 1) {
				// Sound effects are switched off for the whole device while this screen is open;
				// the earlier value in sound lets onDestroy switch them back on.
				Settings.System.putInt(getContentResolver(),Settings.System.SOUND_EFFECTS_ENABLED, 0);
				mAudioManager.unloadSoundEffects();
			}
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		mAudioManager.setSpeakerphoneOn(false);// 关闭扬声器
		// This registers the listener, so call events such as onAnswer, onHangUp and
		// onIncomingCall reach this activity until onDestroy removes it.
		CloudCallService.addCloudCallListener(this);
		// 初始化视频通话通话窗口
		CloudCall.initVideoCall(CalledOpenDoorActivityThird.this,a_video_remotelayout, a_video_locallayout);
		// isCallOut 为true表示呼出，为false表示呼入
		if (isCallOut){
            // For an outgoing call the timer starts at dial time; for an incoming call it starts
            // only when the user answers in onClick.
            open_door_voice_time_chronometer.start();//计时
           //判断视频开关
            if (StaticStateUtils.whetherTCCIsVideo()){
                Map<String, ?> tccvideo_map = StaticStateUtils.sPreferenceUtils.getSharePreference("IsVideo");
                tccvideo = (String) tccvideo_map.get("tccvideo");
                // With no stored preference, the else branch saves "true" and shows the video, so
                // a first run behaves as if video were enabled.
                if (tccvideo.equals("true")) {
                    a_video_remotelayout.setVisibility(View.VISIBLE);
                } else {
                    a_video_remotelayout.setVisibility(View.GONE);
                }
            }else {
                Map<String, Object> tccvideo_map = new HashMap<>();
                tccvideo_map.put("tccvideo", "true");
                StaticStateUtils.sPreferenceUtils.saveSharePreference("IsVideo", tccvideo_map);
                a_video_remotelayout.setVisibility(View.VISIBLE);
            }
            open_door_video_answer_iv.setImageResource(R.drawable.open_door_video_answer);

            // The empty last argument is passed as is; talkName is the account being called.
            CloudCall.dial(CalledOpenDoorActivityThird.this,CallType.VIDEO,talkName,"");// 发起视频呼叫，talkName为需要拨打的账号
        } else{
            // An incoming call only activates the local camera and fetches the door name; ringing
            // is started below.
            CloudCall.refreshCamera(UCSCameraType.ALL, false);// 激活本地视频窗口
            togetEquipmentList();
        }
		// 判断是呼入还是跳出  true为呼出、false为呼入
		// 呼入铃音开始工作 串线不管
		if (!isCallOut ) {
			//判断震动的开关
            if (StaticStateUtils.whetherTCCIsShock()){
                Map<String, ?> tccshock_map = StaticStateUtils.sPreferenceUtils.getSharePreference("IsShock");
                tccshock = (String) tccshock_map.get("tccshock");
                Log.i(TAG, "TCC-------->tccshock"+tccshock);
                // The stored vibration choice picks the startRinging flag: "false" passes false,
                // and any other value, or a missing preference (saved as "true"), passes true.
                if (tccshock.equals("false")){
                    CloudCall.startRinging(false);
                }else {
                    CloudCall.startRinging(true);
                }
            }else {
                Log.i(TAG, "TCC-------->tccshock"+tccshock);
                Map<String, Object> tccshock_map = new HashMap<>();
                tccshock_map.put("tccshock", "true");
                StaticStateUtils.sPreferenceUtils.saveSharePreference("IsShock", tccshock_map);
                CloudCall.startRinging(true);
            }
		}
	}

    // 获取小区名称
    private void togetEquipmentList() {
        // Asks for the equipment list with the stored token, and on success uses it to turn doorId
        // into a readable door name.
        SmartEntryApi.getEquipmentList(token)
                .enqueue(new Callback<ResultList<Equipment_Mobile>>() {
                    @Override
                    public void onFailure(
                            RequestCall<ResultList<Equipment_Mobile>> call,
                            Throwable t) {
                        // Both network failure and an empty response show the same toast, and the
                        // label keeps the name from the intent.
                        Toast.makeText(mContext, "门口机名称获取失败！", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onResponse(
                            RequestCall<ResultList<Equipment_Mobile>> call,
                            Response<ResultList<Equipment_Mobile>> response) {
                        if (response == null) {
                            Toast.makeText(mContext, "门口机名称获取失败！",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        ResultList<Equipment_Mobile> result = response.body();
                        if (result == null) {
                            Toast.makeText(mContext, "门口机名称获取失败！",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // A result whose state is false is dropped without a message.
                            if (result.isState()) {
                                ArrayList<Equipment_Mobile> equipmentMobileList = result
                                        .getData();
                                if (equipmentMobileList.size() > 0) {
                                    // Every entry is checked, so when several share doorId the
                                    // last one wins; for example, with entries ("A","Gate 1") and
                                    // ("B","Gate 2") and doorId "B", the label becomes "Gate 2".
                                    for (int i = 0; i < equipmentMobileList.size(); i++) {
                                        String EQname = equipmentMobileList
                                                .get(i).getEQ_Num();
                                        if (doorId.equals(EQname)) {
                                            name = equipmentMobileList.get(i).getEQ_Name();
                                            called_open_door_community_tv.setText(name);
                                        }
                                    }
                                }

                            }
                        }
                    }
                });
    }
	private void initView() {
        tcc_called_open_door_back_rl = (RelativeLayout) findViewById(R.id.tcc_called_open_door_back_rl);
        called_open_door_community_tv = (TextView)findViewById(R.id.called_open_door_community_tv);
		called_open_door_ad_iv = (ImageView) findViewById(R.id.called_open_door_ad_iv);
		a_video_remotelayout = (LinearLayout) findViewById(R.id.a_video_remotelayout);
		a_video_locallayout = (LinearLayout) findViewById(R.id.a_video_locallayout);
        open_door_key_rl = (RelativeLayout) findViewById(R.id.open_door_key_rl);
        open_door_voice_rl = (RelativeLayout) findViewById(R.id.open_door_voice_rl);
        open_door_over_rl = (RelativeLayout) findViewById(R.id.open_door_over_rl);
        open_door_video_answer_rl = (RelativeLayout) findViewById(R.id.open_door_video_answer_rl);
        open_door_key_iv = (ImageView) findViewById(R.id.open_door_key_iv);
        open_door_voice_iv = (ImageView)findViewById(R.id.open_door_voice_iv);
        open_door_over_iv = (ImageView) findViewById(R.id.open_door_over_iv);
        open_door_video_answer_iv = (ImageView) findViewById(R.id.open_door_video_answer_iv);
		open_door_voice_time_chronometer = (Chronometer)findViewById(R.id.open_door_voice_time_chronometer);
		// Setting the base to now makes the display read 00:00 when start() is later called.
		open_door_voice_time_chronometer.setBase(SystemClock.elapsedRealtime()); // 计时器清零
        //获取广告图片
        getCommunityPicture();
        // Shows the name from the intent until the equipment lookup replaces it.
        called_open_door_community_tv.setText(name);
	}

	private void initListener() {
        // Apart from the back area, clicks are taken on the image views, not on their surrounding
        // layouts.
        tcc_called_open_door_back_rl.setOnClickListener(this);
        open_door_key_iv.setOnClickListener(this);
        open_door_voice_iv.setOnClickListener(this);
		open_door_over_iv.setOnClickListener(this);
		open_door_video_answer_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
           case R.id.tcc_called_open_door_back_rl:
               // Leaving the screen always hangs up first, so no call stays open after finish.
               CloudCall.hangUp();
               finish();
               break;
		   //开门
		   case R.id.open_door_key_iv:
			    // Sends doorId with the user's uid and token; only a result whose state is true
			    // gives visible success.
			    PrivateApi.toUnlock(doorId, uid, token).enqueue(new Callback<Result>() {
					@Override
					public void onFailure(RequestCall<Result> call,Throwable t) { Toast.makeText(mContext, "开门失败,请重试!",Toast.LENGTH_SHORT).show();}
					@Override
					public void onResponse(RequestCall<Result> call, Response<Result> response) {
						if (response == null) { Toast.makeText(mContext, "开门错误，请重试！", Toast.LENGTH_SHORT).show(); return;}
						Result result = response.body();
						if (result == null) {
                            Toast.makeText(mContext, "开门错误，请重试！", Toast.LENGTH_SHORT).show();
						} else {
							//判断是否成功  成功后提示信息
							if (result.isState()) {
                                // The success dialog shows the current door name, then message 1
                                // is queued to close it 3000 ms later through handler.
                                startCustomDialogOpenDoor(name);
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessageDelayed(message, 3000);
							}
						}
					}
				});
        	  break;
		   //应答
		   case R.id.open_door_voice_iv:
               // Voice answer hides the remote video and switches both icons to their voice-mode
               // images before answering.
               a_video_remotelayout.setVisibility(View.GONE);
			   open_door_video_answer_iv.setImageResource(R.drawable.open_door_video_answer_on);
			   open_door_voice_iv.setImageResource(R.drawable.open_door_voice_on);
        	   // Ringing is stopped before answer so the tone does not overlap the call audio.
        	   CloudCall.stopRinging();
        	   CloudCall.answer();
        	   open_door_voice_time_chronometer.start();
        	   break;
		   //拒接
		   case R.id.open_door_over_iv:
			   // 挂断
			   CloudCall.hangUp();
			   CloudCall.stopRinging();
			   // Reset so the timer reads 00:00 if it is shown again.
			   open_door_voice_time_chronometer.setBase(SystemClock.elapsedRealtime()); // 计时器清零
			   startCustomRefuseDialog();
               // The refuse dialog is created just before, so its text can be set; the activity
               // then closes.
               customDialogRefuseOpenDoor.setMessage("已挂断");
			   finish();
			   break;
		   //接听（视频）
		   case R.id.open_door_video_answer_iv:
			   // 判断是否开启视频，true开启视频、false关闭视频
			   if (StaticStateUtils.whetherTCCIsVideo()){
				   Map<String, ?> tccvideo_map = StaticStateUtils.sPreferenceUtils.getSharePreference("IsVideo");
				   tccvideo = (String) tccvideo_map.get("tccvideo");
				   if (tccvideo.equals("true")) {
					   a_video_remotelayout.setVisibility(View.VISIBLE);
				   } else {
					   a_video_remotelayout.setVisibility(View.GONE);
				   }
			   }else {
				   Map<String, Object> tccvideo_map = new HashMap<>();
				   tccvideo_map.put("tccvideo", "true");
				   StaticStateUtils.sPreferenceUtils.saveSharePreference("IsVideo", tccvideo_map);
				   a_video_remotelayout.setVisibility(View.VISIBLE);
			   }
			   // Video answer sets both icons back to their normal images, the reverse of the
			   // voice-answer case.
			   open_door_video_answer_iv.setImageResource(R.drawable.open_door_video_answer);
			   open_door_voice_iv.setImageResource(R.drawable.open_door_voice);
			   CloudCall.stopRinging();
			   CloudCall.answer();
			   open_door_voice_time_chronometer.start();
			   break;
		 }
	}

    //3S后关闭开门成功提示框
    Handler handler = new Handler() {
        // Created in a field initializer on the main thread, so its messages run there and may
        // touch the dialog; only what == 1 is handled.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    customDialogOpenDoor.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

	// 接受广播通知
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 有线耳机插拔时切换扬声器
			if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
				// The "state" extra is 1 when a headset is plugged in and 0 when it is removed;
				// any other value is ignored.
				if (intent.getIntExtra("state", 0) == 1) {// 使用耳机
					if (open_headset) {
						speakerPhoneState = CloudCall.isSpeakerphoneOn();
						CloudCall.setSpeakerphone(false);// 关闭扬声器
					}
				} else if (intent.getIntExtra("state", 0) == 0) {// 没有使用耳机
					if (open_headset) {
						if (speakerPhoneState) {
							CloudCall.setSpeakerphone(true);
						}
					}
				}
			}
		};
	};
	/**
	 * 调用CustomDialog 开门成功后的提示框
	 */
	private void startCustomDialogOpenDoor(String msg) {
		// One success dialog is reused after first creation, and only its text changes, so
		// repeated unlocks never stack dialogs.
		if (customDialogOpenDoor == null) {
			customDialogOpenDoor = CustomDialogOpenDoor.createDialog(this);
			customDialogOpenDoor.setMessage(msg);
		} else {
			customDialogOpenDoor.setMessage(msg);
		}
		customDialogOpenDoor.show();
	}
	/**
	 * 显示提示框
	 */
	private void startCustomRefuseDialog() {
		// A new refuse dialog is made on each call and kept in the field so the caller can set its
		// text.
		customDialogRefuseOpenDoor = CustomDialogRefuseOpenDoor.createDialog(this);
		customDialogRefuseOpenDoor.show();
	}
	@Override
	protected void onResume() {
		// When isDownHome is true, the camera is reopened on return, matching the closeCamera in
		// onPause.
		if (isDownHome) {// 这个是界面已经被home掉，在点开之后，再重新激活界面，隐藏的控件需要接着隐藏
			CloudCall.refreshCamera(UCSCameraType.ALL, false);// 激活本地视频窗口
		}
		super.onResume();
		// 分析SDK
		MobclickAgent.onPageStart("被叫开门页面第三版");
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		if (isDownHome) {// 如果界面跳转到后台，本地视频关闭
			CloudCall.closeCamera(UCSCameraType.ALL);
		}
		super.onPause();
		// 分析SDK
		MobclickAgent.onPageEnd("被叫开门页面第三版");
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void connectionFialure(UcsReason reason) {

	}

	@Override
	public void connectionSuccess() {

	}

	@Override
	public void onAlerting(String callId) {
		// The thread only posts work back to the UI thread; the camera is refreshed only for
		// outgoing calls.
		new Thread() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isCallOut) {
							// 激活本地视频窗口
							CloudCall.refreshCamera(UCSCameraType.ALL, false);
						}
					}
				});
			}
		}.start();
	}

	@Override
	public void onAnswer(String callId) {
		// 切换到扬声器播放
        CloudCall.setSpeakerphone(true);
        CloudCall.stopCallRinging();
        CloudCall.stopRinging();

		// 设置耳机为开
		open_headset = true;
		// 本地再刷新一下
		new Thread() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The camera is refreshed only when the video preview is not already open.
						if (!CloudCall.isOpenVideoPreview(CalledOpenDoorActivityThird.this)) {
							CloudCall.refreshCamera(UCSCameraType.ALL, false);
						}
					}
				});
			}
		}.start();

	}

	@Override
	public void onCameraCapture(String path) {

	}

	@Override
	public void onDTMF(int key) {

	}

	@Override
	public void onDialFailed(String callId, UcsReason reason) {
		// 通话连接失败回调
		// 呼出连接失败回调
		CloudCall.stopCallRinging();
		CloudCall.stopRinging();
		finish();
	}

	@Override
	public void onHangUp(String callId, UcsReason reason) {
		// 对方挂断回调
		CloudCall.stopCallRinging();
		CloudCall.stopRinging();
		finish();
	}

	@Override
	public void onIncomingCall(String callId, String type, String from,
                               String nickname, String transData) {
		//设备id
		doorId = transData;
		Log.i(TAG, "TCC-------->  callId:" + callId + "   type:" + type
				+ "   from:" + from + "   nickname：" + nickname + "   transData:"
				+ transData);

	}

	@Override
	public void onNetWorkState(int state) {

	}

	@Override
	public void onRemoteCameraMode(UCSCameraType cameraType) {

	}

	@Override
	public void onUserState(ArrayList<UcsStatus> statusList) {

	}

	@Override
	public void singlePass(int pass) {
		Log.i(TAG, "TCC-------->singlePass" + pass);
		//串线信息
	}

	@Override
	protected void onDestroy() {
		// Restores sound effects only if initTCC found them enabled and turned them off.
		if (sound == 1) {
			Settings.System.putInt(getContentResolver(),Settings.System.SOUND_EFFECTS_ENABLED, 1);
			mAudioManager.loadSoundEffects();
		}
		// 被叫震动铃音停止工作
		CloudCall.stopCallRinging();
		CloudCall.stopRinging();
		// Removing the listener stops call events from reaching this closed activity.
		CloudCallService.removeCloudCallListener(this);
		// The success dialog closes with the screen, and its pending close is dropped.
		handler.removeMessages(1);
		if (customDialogOpenDoor != null) {
			customDialogOpenDoor.dismiss();
		}
		super.onDestroy();
	}

    /// 请求门禁首页广告图片
    public void getCommunityPicture() {
        // UserID stays empty unless a login is stored; community_id comes from the stored
        // community preference.
        String UserID = "";
        // 用户ID
        if (StaticStateUtils.whetherLogin()) {
            Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
                    .getSharePreference("login");
            UserID = login_map.get("id").toString();
        }
        // 小区ID
        if (StaticStateUtils.whetherCommunity()) {
            Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils
                    .getSharePreference("community");
            community_id = community_map.get("community_id").toString();
        }
        new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("action", "community");
        params.put("community", community_id);
        params.put("UserID", UserID);
        // The request asks for the picture at position "9"; the value is sent as given.
        params.put("position", "9");
        HttpUtil.get(HttpAddress.COMMUNITYPICTURE_PATH, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String jsonString = StringUtil
                                .byte2String(responseBody);
                        Log.i(TAG, "onSuccess--community--->" + jsonString);
                        // A blank body is logged as a server error and leaves the ad view
                        // unchanged.
                        if (!StringUtil.isBlank(jsonString)) {
                            CommunityPictureInfo info = ParsingJsonUtil.getCommunityPictureInfo(jsonString);
                            // Only an execute result of "1" counts as success; any other result
                            // just logs the server's message.
                            if ("1".equals(info.getExecuteResult())) {
                                List<Map<String, Object>> picture_event = info.getList();
                                // Only the first entry's "advspic" URL is loaded into the ad view;
                                // an empty list shows the default background.
                                if (!StringUtil.isBlank(picture_event) && picture_event.size() > 0) {
                                    String url = picture_event.get(0).get("advspic").toString();
                                    StaticStateUtils.downLoadImage.DownLoadPic1(url, called_open_door_ad_iv);
                                }
                                else {
                                    called_open_door_ad_iv.setImageResource(R.drawable.appmain_bg2);
                                }
                            } else {
                                LogUtil.i("门禁首页广告图片----->" + info.getExecuteMsg());
                            }
                        } else {
                            LogUtil.i("门禁首页广告图片----->" + "服务器异常!");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // A failed request only logs the status code, and the ad view keeps
                        // whatever it showed.
                        LogUtil.i("onFailure----->" + statusCode);
                    }
                });

    }
}
