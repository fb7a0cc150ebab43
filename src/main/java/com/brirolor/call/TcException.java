package com.brirolor.call;

/**
 * The cloud-call module's TcException: the SDK's own, so callers that catch
 * com.brirolor.http.TcException catch it too.
 */
public class TcException extends com.brirolor.http.TcException {

    public TcException(int code, String detailMessage) {
        super(code, detailMessage);
    }
}
