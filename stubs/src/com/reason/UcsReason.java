package com.reason;

/**
 * Stand-in for the cloud-call SDK's reason of a failed connection, failed dial or hang-up
 * (com.reason.UcsReason): a code and its text.
 */
public class UcsReason {

    private final int reason;
    private final String msg;

    public UcsReason(int reason, String msg) {
        this.reason = reason;
        this.msg = msg;
    }

    public int getReason() {
        return reason;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "UcsReason{reason=" + reason + ", msg='" + msg + "'}";
    }
}
