package com.yzx.listenerInterface;

import com.reason.UcsReason;
import com.yzx.api.UCSCameraType;
import com.yzx.tcp.packet.UcsStatus;

import java.util.ArrayList;

/**
 * Stand-in for the cloud-call SDK's call-state listener (com.yzx.listenerInterface.CallStateListener),
 * with the callbacks CloudCallService implements. An incoming call is reported as call id, call
 * type, caller, caller's nickname and the data the caller sent along (the door id).
 */
public interface CallStateListener {

    void onDialFailed(String callId, UcsReason reason);

    void onIncomingCall(String callId, String callType, String callerNumber, String nickName, String userData);

    void onHangUp(String callId, UcsReason reason);

    void onAlerting(String callId);

    void onAnswer(String callId);

    void onNetWorkState(int netState);

    void onDTMF(int dtmfCode);

    void onCameraCapture(String path);

    void onRemoteCameraMode(UCSCameraType cameraType);

    void onUserState(ArrayList<UcsStatus> statusList);

    void initPlayout(int sampleRate, int bytesPerSample, int channels);

    void initRecording(int sampleRate, int bytesPerSample, int channels);

    int readRecordingData(byte[] data, int length);

    int writePlayoutData(byte[] data, int length);
}
