package com.yzx.api;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gl.softphone.VideoDecParam;
import com.gl.softphone.VideoEncParam;
import com.reason.UcsReason;
import com.yzx.listenerInterface.CallStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cloud-call SDK's call control (com.yzx.api.UCSCall). There is no media engine,
 * camera or vendor server here: it keeps the state of one call and reports each step to the
 * call-state listeners at once, on the calling thread, in the order the real calls go:
 * dial gives onAlerting (or onDialFailed when not connected), answer gives onAnswer, hang-up gives
 * onHangUp. An incoming call from a door station is handed in through {@link #receiveCall}.
 * Audio, video, ringing and recording settings are only remembered.
 */
public class UCSCall {

    static final int REASON_SESSION_EXISTS = 300106;
    static final int REASON_LOCAL_HANGUP = 300225;

    private static final List<CallStateListener> callStateListeners = new ArrayList<CallStateListener>();
    private static int callCount;
    private static String currentCallId = "";
    private static boolean speakerphoneOn;
    private static boolean micMute;
    private static boolean cameraPreview;
    private static boolean flashOn;

    public static void addCallStateListener(CallStateListener listener) {
        synchronized (callStateListeners) {
            if (!callStateListeners.contains(listener)) {
                callStateListeners.add(listener);
            }
        }
    }

    public static void removeCallStateListener(CallStateListener listener) {
        synchronized (callStateListeners) {
            callStateListeners.remove(listener);
        }
    }

    public static void dial(Context context, CallType callType, String calleeNumber, String userData) {
        String callId = newCallId();
        if (!UCSService.isConnected()) {
            UcsReason reason = new UcsReason(UCSService.REASON_NOT_AUTHENTICATED, "not connected");
            for (CallStateListener listener : listeners()) {
                listener.onDialFailed(callId, reason);
            }
            return;
        }
        if (currentCallId.length() > 0) {
            UcsReason reason = new UcsReason(REASON_SESSION_EXISTS, "a call is already going on");
            for (CallStateListener listener : listeners()) {
                listener.onDialFailed(callId, reason);
            }
            return;
        }
        currentCallId = callId;
        for (CallStateListener listener : listeners()) {
            listener.onAlerting(callId);
        }
    }

    /**
     * Stand-in only: a door station calls this user. Becomes the current call and is reported to
     * the listeners as onIncomingCall; nothing happens while another call is going on.
     */
    public static String receiveCall(CallType callType, String callerNumber, String nickName, String userData) {
        if (currentCallId.length() > 0) {
            return "";
        }
        currentCallId = newCallId();
        for (CallStateListener listener : listeners()) {
            listener.onIncomingCall(currentCallId, callType.name(), callerNumber, nickName, userData);
        }
        return currentCallId;
    }

    public static void answer(String callId) {
        if (currentCallId.length() == 0) {
            return;
        }
        for (CallStateListener listener : listeners()) {
            listener.onAnswer(currentCallId);
        }
    }

    public static void hangUp(String callId) {
        if (currentCallId.length() == 0) {
            return;
        }
        String endedCallId = currentCallId;
        currentCallId = "";
        UcsReason reason = new UcsReason(REASON_LOCAL_HANGUP, "hung up here");
        for (CallStateListener listener : listeners()) {
            listener.onHangUp(endedCallId, reason);
        }
    }

    public static String getCurrentCallId() {
        return currentCallId;
    }

    public static void sendDTMF(Context context, int dtmfCode, EditText numberView) {
    }

    public static void setSpeakerphone(boolean on) {
        speakerphoneOn = on;
    }

    public static boolean isSpeakerphoneOn() {
        return speakerphoneOn;
    }

    public static void setMicMute(boolean mute) {
        micMute = mute;
    }

    public static boolean isMicMute() {
        return micMute;
    }

    public static void startRinging(boolean vibrate) {
    }

    public static void stopRinging() {
    }

    public static void startCallRinging(String filePath) {
    }

    public static void stopCallRinging() {
    }

    /** No audio engine here, so nothing can be recorded: answers a failure code. */
    public static int StartRecord(String savePath) {
        return -1;
    }

    public static int StopRecord() {
        return -1;
    }

    public static void initCameraConfig(Activity activity, LinearLayout remoteView, LinearLayout localView) {
    }

    public static void setVideoAttr(VideoDecParam decParam, VideoEncParam encParam) {
    }

    public static void refreshCamera(UCSCameraType cameraType, UCSFrameType frameType) {
    }

    /** No camera here. */
    public static int getCameraNum() {
        return 0;
    }

    public static int getCurrentCameraIndex() {
        return 0;
    }

    public static void switchCameraDevice(int cameraIndex, RotateType rotateType) {
    }

    public static void openCamera(UCSCameraType cameraType) {
    }

    public static void closeCamera(UCSCameraType cameraType) {
    }

    public static void switchVideoMode(UCSCameraType cameraType) {
    }

    public static void setCameraPreViewStatu(Context context, boolean open) {
        cameraPreview = open;
    }

    public static boolean isCameraPreviewStatu(Context context) {
        return cameraPreview;
    }

    public static void videoCapture(UCSCameraType cameraType, String fileName, String savePath) {
    }

    public static void videoSetSendReciveRotation(int sendRotation, int receiveRotation) {
    }

    public static void setFlashCode(boolean on) {
        flashOn = on;
    }

    public static boolean getFlashCode() {
        return flashOn;
    }

    public static void setExtAudioTransEnable(Context context, boolean enable) {
    }

    private static String newCallId() {
        return "call-" + (++callCount);
    }

    private static List<CallStateListener> listeners() {
        synchronized (callStateListeners) {
            return new ArrayList<CallStateListener>(callStateListeners);
        }
    }
}
