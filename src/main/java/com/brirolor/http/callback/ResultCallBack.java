/*
 * Retrofit callback for calls whose body is a bare Result. It reduces every outcome to onSuccess()
 * with no data or onFail(String) with a readable reason, so subclasses implement only those two
 * methods.
 */
package com.brirolor.http.callback;

import android.util.Log;

import com.brirolor.http.Result;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResultCallBack implements Callback<Result>{

    /**
     * Holds the runtime class name, so log lines name the concrete subclass rather than this base
     * class.
     */
    private final String TAG  = getClass().getSimpleName();


    @Override
    public void onResponse(Call<Result> call, Response<Result> response) {
        Log.d(TAG, String.valueOf(response.body()));
        // onFail receives the server's msg when state is false, a fixed "operation failed" text
        // when a 2xx response has no body, and the HTTP reason phrase for a non-2xx status.
        if (response.isSuccessful()) {
            Result result = response.body();
            if (result != null && result.isState()) {
                onSuccess();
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
    public void onFailure(Call<Result> call, Throwable t) {
        Log.d(TAG,"onFailure");
        t.printStackTrace();
        onFail("网络异常");
    }


    public abstract void onFail(String error);


    public abstract void onSuccess();
}
