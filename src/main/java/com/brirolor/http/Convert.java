package com.brirolor.http;

import retrofit2.Call;

/**
 * Holds the Retrofit call of a request and turns its reply body before the caller's callback sees
 * it. func is also given a null body (a non-2xx reply), so an override must allow for null.
 */
public class Convert<T> {

    private final Call<T> call;

    public Convert(Call<T> call) {
        this.call = call;
    }

    Call<T> getCall() {
        return call;
    }

    /**
     * Returns the body as it is; overridden where a reply must change the SDK's state first.
     */
    public T func(T body) {
        return body;
    }
}
