/*
 * Lazily built singleton that holds the public cloud's Retrofit service. The nested holder class
 * creates the single instance on the first getInstance call. That constructor initializes
 * HttpClient first, because initService asks HttpClient.get for the client it builds the service
 * on.
 */
package com.brirolor.mobileapi.base;

import android.util.Log;

import com.brirolor.http.HttpClient;
import com.brirolor.http.TcException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PublicServiceHolder {

    private final String logTag = getClass().getSimpleName();
    private PublicService publicService;
    /**
     * This flag is read only in initService, so it has to be set before the first getInstance
     * call. Changing it later does not switch the base URL.
     */
    protected static boolean debugMode = false;

    PublicServiceHolder() {
        HttpClient.init();
        initService();
    }


    private static final class InstanceHolder{
        private static PublicServiceHolder INSTANCE = new PublicServiceHolder();
    }

    protected static PublicServiceHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void initService(){
        Log.v(logTag, "Development model is " + (debugMode ? "debug" : "release"));

        // The flag picks between the test and the release base URL.
        publicService = new Retrofit.Builder()
                .baseUrl(debugMode ? "http://testcloud.example/" : "http://public.example/")
                .client(HttpClient.get())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PublicService.class);
    }

    PublicService getPublicService(){
        if(publicService == null){
            throw new TcException(0,"PublicService is null!");
        }
        return publicService;
    }

}
