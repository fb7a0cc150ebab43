package com.brirolor.call;

import com.reason.UcsReason;
import com.yzx.api.UCSCameraType;
import com.yzx.tcp.packet.UcsStatus;

import java.util.ArrayList;

/**
 * 云呼叫回调：CloudCallService把云之讯SDK的连接与通话事件转给每个注册的监听
 */
public interface CloudCallListener {

    /** 连接成功 */
    void connectionSuccess();

    /** 连接失败 */
    void connectionFialure(UcsReason reason);

    /** 被叫方响铃 */
    void onAlerting(String callId);

    /** 对方接听 */
    void onAnswer(String callId);

    /** 视频截图完成 */
    void onCameraCapture(String path);

    /** 收到按键 */
    void onDTMF(int dtmfCode);

    /** 呼叫失败 */
    void onDialFailed(String callId, UcsReason reason);

    /** 通话挂断 */
    void onHangUp(String callId, UcsReason reason);

    /**
     * 来电
     * @param callId 通话ID
     * @param type 呼叫类型
     * @param from 主叫
     * @param nickname 主叫昵称
     * @param customData 透传数据（门禁ID）
     */
    void onIncomingCall(String callId, String type, String from, String nickname, String customData);

    /** 网络状态 */
    void onNetWorkState(int netState);

    /** 对方视频模式 */
    void onRemoteCameraMode(UCSCameraType cameraType);

    /** 用户在线状态 */
    void onUserState(ArrayList<UcsStatus> statusList);

    /** 单通 */
    void singlePass(int pass);
}
