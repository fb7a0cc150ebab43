package com.brirolor.http;

import android.os.Handler;
import android.os.Looper;

/**
 * A request of the SDK: runs its Retrofit call in the background and hands the outcome to the
 * caller's Callback on the main thread, after Convert.func has turned the body.
 */
public class RequestCall<T> {

    private Convert<T> convert;

    public RequestCall<T> convert(Convert<T> convert) {
        this.convert = convert;
        return this;
    }

    public void enqueue(final Callback<T> callback) {
        final RequestCall<T> requestCall = this;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        convert.getCall().enqueue(new retrofit2.Callback<T>() {
            @Override
            public void onResponse(retrofit2.Call<T> call, final retrofit2.Response<T> response) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        T body = convert.func(response.body());
                        callback.onResponse(requestCall, new Response<T>(body, response.message()));
                    }
                });
            }

            @Override
            public void onFailure(retrofit2.Call<T> call, final Throwable t) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(requestCall, t);
                    }
                });
            }
        });
    }
}
