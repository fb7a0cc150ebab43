package com.brirolor.call;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gl.softphone.VideoDecParam;
import com.gl.softphone.VideoEncParam;
import com.yzx.api.CallType;
import com.yzx.api.RotateType;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSCameraType;
import com.yzx.api.UCSFrameType;
import com.yzx.api.UCSService;

import java.util.HashMap;

/**
 * @package com.brirolor.call
 * @description:云之讯通话工具类
 */
public class CloudCall {
	
	// <editor-fold defaultstate="collapsed" desc="成员变量">
	public static final HashMap<Integer, String> mStatus = new HashMap<>();
    static {
        // Maps SDK reason codes to display messages. A code not listed here returns null from
        // get(), so callers need their own fallback text.
        mStatus.put(300101, "网络类型不支持");
        mStatus.put(300102, "消息路由不可达");
        mStatus.put(300103, "拨打失败，未知错误");
        mStatus.put(300104, "TCP连接异常挂断");
        mStatus.put(300105, "组件RTP超时挂断");
        mStatus.put(300106, "会话已存在");
        mStatus.put(300107, "呼叫失败，请检查是否已授予该应用录音权限");

        // The second group starts at 300210. The codes 300225 and 300226 tell a local hangup from
        // a remote one.
        mStatus.put(300210, "服务器错误");
        mStatus.put(300211, "余额不足");
        mStatus.put(300212, "对方正忙");
        mStatus.put(300213, "对方拒绝接听");
        mStatus.put(300214, "被叫号码不在线");
        mStatus.put(300215, "被叫号码错误");
        mStatus.put(300216, "被叫被冻结");
        mStatus.put(300217, "主叫被冻结");
        mStatus.put(300218, "主号账户过期");
        mStatus.put(300219, "不能拨打自己绑定号码");
        mStatus.put(300220, "呼叫请求超时");
        mStatus.put(300221, "对方无人应答");
        mStatus.put(300222, "被叫不在线,转直拨");
        mStatus.put(300223, "鉴权失败(TCP未认证)，需重新登录");
        mStatus.put(300224, "未知错误");
        mStatus.put(300225, "自己挂断电话");
        mStatus.put(300226, "对方挂断电话");
        mStatus.put(300247, "对方正在响铃");
        mStatus.put(300248, "自己拒绝接听");
        mStatus.put(300249, "该设备不支持视频通话");
        mStatus.put(300250, "呼叫失败（频繁呼叫已被列入黑名单）");
        mStatus.put(300267, "2G不能拨打免费、直拨、视频和智能通话");
        mStatus.put(300403, "不允许转呼");
        mStatus.put(300500, "reason发送失败");
    }
	
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="SDK配置">
	
	private static final String TAG = "CloudCallService";
	
	/**
	 * 释放SDK
	 */
	public static void uninit() {
		// Releases the SDK directly. CloudCallService.onDestroy also calls uninit, so stopping the
		// service releases it as well.
		UCSService.uninit();
	}
	
	/**
	 * 平台连接并登陆
	 */
	public static void connect() {
		// initConfig must run first. Otherwise this throws TcException with code 0 and never
		// reaches the SDK.
		if(CloudCallService.mAccount == null) {
			throw new TcException(0, "CloudCall config is null!");
		}
		// The account fields go in the same order as the four-argument overload: open name as sid,
		// open password as token, then the client account and password.
		UCSService.connect(
				CloudCallService.mAccount.getYzxOpenName(), 
				CloudCallService.mAccount.getYzxOpenPwd(),
				CloudCallService.mAccount.getAccount(), 
				CloudCallService.mAccount.getPassWord()
		);
	}
	
	/**
	 * 使用token连接
	 * @param token token
	 */
	public static void connect(String token) {
		UCSService.connect(token);
	}
	
	/**
	 * 使用账户信息连接
	 * @param sid sid
	 * @param token token
	 * @param client 客户端账号
	 * @param pwd 客户端密码
	 */
	public static void connect(String sid, String token, String client, String pwd) {
		UCSService.connect(sid, token, client, pwd);
	}
	
	/**
	 * 获取SDK连接状态
	 * @return 是否连接
	 */
	public static boolean isConnected() {
		return UCSService.isConnected();
	}
	
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="电话功能">
	
	/**
	 * 去电
	 */
	public static void dial(Context aty, CallType callType, String calleeNum, String userData){ 
		UCSCall.dial(aty, callType, calleeNum, userData);
	}
	/**
	 * 挂机
	 */
	public static void hangUp() {
		// The same hangup call is made by the service when a connection fails and when the device
		// shuts down.
		UCSCall.hangUp("");
	}
	/** 
	 * 接听
	 */
	public static void answer() {
		UCSCall.answer("");
	}
	
	/**
	 * 拍键
	 */
	public static void sendDTMF(Context aty, int dtmfCode, EditText mEdtNumber) {
		UCSCall.sendDTMF(aty, dtmfCode,  mEdtNumber);
	}
	
	/**
	 * 扬声器是否开启
	 * @param on true:开启
	 */
	public static void setSpeakerphone(boolean on) {
		UCSCall.setSpeakerphone(on);
	}
	
	/**
	 * 获取扬声器是否开启
	 * @return true:开启
	 */
	public static boolean isSpeakerphoneOn() {
		return UCSCall.isSpeakerphoneOn();
	}
	
	/**
	 * 设置麦克风是否开启
	 * @param on false :关闭
	 */
	public static void setMic(boolean on) {
		// The SDK takes a mute flag, so the value is inverted: setMic(true) unmutes the
		// microphone.
		UCSCall.setMicMute(!on);
	}
	
	/**
	 * 获取麦克风是否开启
	 * @return false :关闭
	 */
	public static boolean isMicOn() {
		// Inverted in the same way: true means the microphone is not muted.
		return !UCSCall.isMicMute();
	}
	
	/**互联网铃声（响铃，震动） 
	 * 开始播放默认互联网电话来电提示音，设置是否同时开始震动。
	 * @param isVibrator，布尔值，true：播放铃声同时震动，false：只播放铃声 
	 */
	public static void startRinging(boolean isVibrator) {
		UCSCall.startRinging(isVibrator);
	}
	
	/**互联网铃声（响铃） 
	 * 停止播放互联网电话来电铃声，停止震动。
	 */
	public static void stopRinging() {
		UCSCall.stopRinging();
	}
	
	/**回铃音 
	 * 开始播放传入的回铃音
	 * @param filePath 回铃音文件路径
	 */
	public static void startCallRinging(String filePath) {
		UCSCall.startCallRinging(filePath);
	}
	
	/**回铃音 
	 * 停止播放回铃音
	 */
	public static void stopCallRinging() {
		UCSCall.stopCallRinging();
	}
	
	/**
	 * 开启通话录音
	 * @param savePath 保存录音地址
	 * @return boolean true成功，false失败
	 */
	public static boolean startRecord(String savePath) {
		// Only a return code of 0 counts as success. Every other code yields false.
		return UCSCall.StartRecord(savePath) == 0;
	}
	
	/**
	 * 结束通话录音
	 * @return boolean true成功，false失败
	 */
	public static boolean stopRecord() {
		// The same rule applies: only 0 from the SDK gives true.
		return UCSCall.StopRecord() == 0;
	}
	
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="摄像头功能">
	
	/**
	 * 视频通话界面添加远端和本地视频
	 * @param aty 调用所在的Activity
	 * @param mRemoteView 远端视频的父容器
	 * @param mLocalView 本地视频的父容器
	 */
	public static void initVideoCall(final Activity aty, LinearLayout mRemoteView, LinearLayout mLocalView) {
		UCSCall.initCameraConfig(aty, mRemoteView, mLocalView);
	}
	
	/**
	 * 设置视频质量
	 * @param vDec 视频解码参数
	 * @param vEnc 视频编码参数
	 */
	public static void setVideoAttr(final VideoDecParam vDec, final VideoEncParam vEnc) {
		UCSCall.setVideoAttr(vDec, vEnc);
	}
	
	/**
	 * 本地视频刷新
	 * @param ucsCameraType 本地摄像头类型
	 * @param isWaterMark true使用FRAME模式，false使用ORIGINAL模式
	 */
	public static void refreshCamera(final UCSCameraType ucsCameraType, final boolean isWaterMark) {
		// true selects FRAME and false selects ORIGINAL. No other frame type can be chosen from
		// here.
		UCSCall.refreshCamera(ucsCameraType, isWaterMark ? UCSFrameType.FRAME: UCSFrameType.ORIGINAL);
	}
	
	/**
	 * 获取摄像头总数
	 * @return 摄像头总数
	 */
	public static int getCameraNum() {
		return UCSCall.getCameraNum();
	}
	
	/**
	 * 获取当前使用的摄像头索引
	 * @return 当前使用的摄像头索引
	 */
	public static int getCurCameraIndex() {
		return UCSCall.getCurrentCameraIndex();
	}
	
	/**
	 * 切换到指定摄像头
	 */
	public static void switchCamera(final int camearIndex, final RotateType rotateType) {
		UCSCall.switchCameraDevice(camearIndex, rotateType);
	}
	
	/**
	 * 开启摄像头，用于视频通话 
	 * @param ucsCameraType 本地摄像头类型
	 */
	public static void openCamera(final UCSCameraType ucsCameraType) {
		UCSCall.openCamera(ucsCameraType);
	}
	
	/**
	 * 关闭摄像头，用于视频通话
	 */
	public static void closeCamera(final UCSCameraType ucsCameraType) {
		UCSCall.closeCamera(ucsCameraType);
	}
	
	/**将视频模式都设置为传入值
	 * @param camera 摄像头类型
	 */
	public static void switchVideoMode(final UCSCameraType camera) {
		UCSCall.switchVideoMode(camera);
	}
	
	/**
	 * 预览模式
	 * @param OpenPreView true:开启预览模式
	 */
	public static void openVideoPreview(Context aty, boolean OpenPreView) {
		// Changes the preview state at runtime. CloudCallService.onCreate sets the first state
		// from the flag passed to startSDK.
		UCSCall.setCameraPreViewStatu(aty, OpenPreView);
	}
	
	/**
	 * 是否处于预览模式
	 * @return true:预览模式
	 */
	public static boolean isOpenVideoPreview(Context aty) {
		return UCSCall.isCameraPreviewStatu(aty);
	}
	
	/**
	 * 视频截图
	 * @param ucsCameraType 本地摄像头类型
	 * @param fileName 生成图片的名字
	 * @param savePath 图片保存的地址
	 */
	public static void videoCapture(UCSCameraType ucsCameraType, String fileName, String savePath) {
		UCSCall.videoCapture(ucsCameraType, fileName, savePath);
	}
	
	/**
	 * 视频方向设置 
	 */
	public static void setVideoRotation(int local, int remote) {
		UCSCall.videoSetSendReciveRotation(local, remote);
	}
	
	/**
	 * 开启闪光灯 
	 * @param openFlash 是否开启闪光灯
	 */
	public static void openFlash(boolean openFlash) {
		UCSCall.setFlashCode(openFlash);
	}
	
	/**
	 * 获取开启闪光灯状态
	 */
	public static boolean isFlashOn() {
		return UCSCall.getFlashCode();
	}
	
	// </editor-fold>
	
}
