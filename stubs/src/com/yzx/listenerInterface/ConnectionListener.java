package com.yzx.listenerInterface;

import com.reason.UcsReason;

/**
 * Stand-in for the cloud-call SDK's connection listener (com.yzx.listenerInterface.ConnectionListener).
 */
public interface ConnectionListener {

    void onConnectionSuccessful();

    void onConnectionFailed(UcsReason reason);
}
