package com.brirolor.http;

/**
 * An HTTP reply as the caller sees it: the body after Convert.func, and the status message.
 */
public class Response<T> {

    private final T body;
    private final String message;

    Response(T body, String message) {
        this.body = body;
        this.message = message;
    }

    /** The reply body; null when the status was not 2xx. */
    public T body() {
        return body;
    }

    public String message() {
        return message;
    }
}
