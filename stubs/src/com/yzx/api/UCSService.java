package com.yzx.api;

import android.content.Context;

import com.reason.UcsReason;
import com.yzx.listenerInterface.ConnectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cloud-call SDK's service entry (com.yzx.api.UCSService), which no registry
 * serves and whose vendor servers can't be reached. It keeps no network connection: connect
 * checks that the credentials are present, marks the session connected and reports the outcome to
 * the connection listeners at once, on the calling thread.
 */
public class UCSService {

    /** The real SDK's code for a failed sign-in (also listed in CloudCall.mStatus). */
    static final int REASON_NOT_AUTHENTICATED = 300223;

    private static final List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();
    private static boolean connected;

    public static void init(Context context, boolean openLogCat) {
    }

    public static void openSdkLog(Context context, boolean saveLogFile) {
    }

    /** Ends the session: a later connect starts a new one. */
    public static void uninit() {
        connected = false;
    }

    public static void connect(String sid, String token, String clientNumber, String clientPwd) {
        report(isPresent(sid) && isPresent(token) && isPresent(clientNumber) && isPresent(clientPwd));
    }

    public static void connect(String token) {
        report(isPresent(token));
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void addConnectionListener(ConnectionListener listener) {
        synchronized (connectionListeners) {
            if (!connectionListeners.contains(listener)) {
                connectionListeners.add(listener);
            }
        }
    }

    public static void removeConnectionListener(ConnectionListener listener) {
        synchronized (connectionListeners) {
            connectionListeners.remove(listener);
        }
    }

    private static boolean isPresent(String value) {
        return value != null && value.length() > 0;
    }

    private static void report(boolean success) {
        connected = success;
        List<ConnectionListener> listeners;
        synchronized (connectionListeners) {
            listeners = new ArrayList<ConnectionListener>(connectionListeners);
        }
        for (ConnectionListener listener : listeners) {
            if (success) {
                listener.onConnectionSuccessful();
            } else {
                listener.onConnectionFailed(new UcsReason(REASON_NOT_AUTHENTICATED, "missing cloud-call credentials"));
            }
        }
    }
}
