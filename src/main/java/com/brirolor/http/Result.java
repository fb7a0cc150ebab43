package com.brirolor.http;

/**
 * Reply envelope of the door cloud for calls that return no data: state true means the call
 * succeeded; otherwise msg tells why and code is the server's error code.
 */
public class Result {

    private boolean state;

    private String msg;

    private int code;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "Result{" +
                "state=" + state +
                ", msg='" + msg + '\'' +
                ", code=" + code +
                '}';
    }
}
