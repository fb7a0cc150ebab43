/*
 * Same routing as ResultCallBack, but for a ResultList<T> body. A true state passes getData() to
 * onSuccess(List<T>), and every other outcome, including transport failures in onFailure, ends in
 * onFail(String).
 */
package com.brirolor.http.callback;

import android.util.Log;

import com.brirolor.http.ResultList;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResultListCallBack<T>  implements  Callback<ResultList<T>> {


    private final String TAG  = getClass().getSimpleName();


    @Override
    public void onResponse(Call<ResultList<T>> call, Response<ResultList<T>> response) {
        Log.d(TAG, String.valueOf(response.body()));
        if (response.isSuccessful()) {
            ResultList<T> result = response.body();
            if (result != null && result.isState()) {
                // getData() is forwarded without a null or empty check, so onSuccess must cope
                // with whatever list the server produced.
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
    public void onFailure(Call<ResultList<T>> call, Throwable t) {
        Log.d(TAG,"onFailure");
        t.printStackTrace();
        // A call that got no response at all is reported with a fixed "network error" text. The
        // Throwable is only printed, never passed to onFail.
        onFail("网络异常");
    }



    public abstract void onFail(String error);


    public abstract void onSuccess(List<T> data);

}
