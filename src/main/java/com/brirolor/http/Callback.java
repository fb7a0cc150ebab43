package com.brirolor.http;

/**
 * Outcome of a RequestCall, delivered on the main thread: onResponse for every HTTP reply (body
 * null when the status is not 2xx), onFailure when no reply came.
 */
public interface Callback<T> {

    void onResponse(RequestCall<T> call, Response<T> response);

    void onFailure(RequestCall<T> call, Throwable t);
}
