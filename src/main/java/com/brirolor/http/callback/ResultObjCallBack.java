/*
 * Same routing as ResultCallBack, but for a ResultObj<T> body. A true state hands the single
 * getData() object to onSuccess(T), and a false state, a missing body, a non-2xx status or a
 * transport failure all end in onFail(String).
 */
package com.brirolor.http.callback;

import android.util.Log;

import com.brirolor.http.ResultObj;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResultObjCallBack<T> implements Callback<ResultObj<T>> {


    private final String TAG = getClass().getSimpleName();
    @Override
    public void onResponse(Call<ResultObj<T>> call, Response<ResultObj<T>> response) {
        Log.d(TAG, String.valueOf(response.body()));
        if (response.isSuccessful()) {
            ResultObj<T> result = response.body();
            if (result != null && result.isState()) {
                // getData() is passed without a null check, so a successful result with no data
                // reaches onSuccess as null.
                onSuccess(result.getData());
            }else if (result != null&& !result.isState()) {
                Log.d(TAG,"result false");
                onFail(result.getMsg());
            } else  {
                Log.d(TAG,"result null");
                onFail("操作失败");
            }
        }else {
            Log.d(TAG,"resp unSuccessful");
            onFail(response.message());
        }
    }

    @Override
    public void onFailure(Call<ResultObj<T>> call, Throwable t) {
        Log.d(TAG,"onFailure");
        t.printStackTrace();
        // Transport failures lose their Throwable here; subclasses see only the fixed "network
        // error" text.
        onFail("网络异常");
    }



    public abstract void onFail(String error);


    public abstract void onSuccess(T data);

}
