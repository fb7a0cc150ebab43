/*
 * Keeps one shared MobileApiService for the process: setBaseUrl builds it and getService hands it
 * out, so setBaseUrl must run first.
 */
package com.brirolor.mobileapi.base;

import android.text.TextUtils;

import com.brirolor.http.HttpClient;
import com.brirolor.http.TcException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PrivateServiceHolder {
    private static String baseUrl;
    private static MobileApiService service;

    static void setBaseUrl(String url){
        // A null or empty url is ignored, and the previous service, if any, stays in use.
        if(!TextUtils.isEmpty(url)){
            // Retrofit rejects base URLs without a trailing slash, so a url ending in "api" is
            // stored ending in "api/".
            baseUrl = url.endsWith("/") ? url : url + "/";
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(HttpClient.get())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(MobileApiService.class);
        }
    }

    static MobileApiService getService(){
        if(service == null){
            throw new TcException(0,"PrivateUrl is null!");
        }
        return service;
    }

}
