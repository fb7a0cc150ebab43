/*
 * Static entry to the smart-entry subsystem. init builds one Retrofit service for the given base
 * URL and stores it in a static field. Each request method takes that service, creates the
 * Retrofit Call for its endpoint and wraps it in a Convert inside a RequestCall for the caller to
 * run. Any request made before init throws TcException.
 */
package com.brirolor.smartentry;

import android.text.TextUtils;

import com.brirolor.http.Convert;
import com.brirolor.http.DataPacket;
import com.brirolor.http.HttpClient;
import com.brirolor.http.RequestCall;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.http.TcException;
import com.brirolor.smartentry.entity.Equipment_Mobile;
import com.brirolor.smartentry.entity.OpenDoorLog;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 智能门禁子系统api：init 以子系统列表中的智能门禁地址设置基地址后方可调用
 */
public class SmartEntryApi {

    /**
     * Shared by every caller. A later init replaces it, while calls already created stay bound to
     * the old service.
     */
    private static SmartEntryService service;

    /**
     * 设置智能门禁基地址
     */
    public static void init(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_SMART_ENTRY_URL_NULL);
        // Retrofit's builder rejects a base URL without a trailing slash, so one is added: a base
        // of host/entry becomes host/entry/.
        service = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(HttpClient.get())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SmartEntryService.class);
    }

    /**
     * 获取门禁设备列表
     */
    public static RequestCall<ResultList<Equipment_Mobile>> getEquipmentList(String token) {
        // Creating the Call sends nothing; the request goes out only when the returned RequestCall
        // runs it.
        Call<ResultList<Equipment_Mobile>> call = getService().getEquipmentList(token);
        return new RequestCall<ResultList<Equipment_Mobile>>().convert(new Convert<ResultList<Equipment_Mobile>>(call));
    }

    /**
     * 获取访客随机开门密码
     */
    public static RequestCall<ResultObj<String>> getRandomUnlockPwd(String token) {
        Call<ResultObj<String>> call = getService().getRandomUnlockPwd(token);
        return new RequestCall<ResultObj<String>>().convert(new Convert<ResultObj<String>>(call));
    }

    /**
     * 获取开门记录（分页，pageIndex从1开始）
     */
    public static RequestCall<ResultObj<DataPacket<OpenDoorLog>>> getUnlockLog(String token, int pageIndex, int pageSize) {
        // pageIndex and pageSize are passed through unchecked, so zero or negative values reach
        // the server as they are.
        Call<ResultObj<DataPacket<OpenDoorLog>>> call = getService().getUnlockLog(token, pageIndex, pageSize);
        return new RequestCall<ResultObj<DataPacket<OpenDoorLog>>>().convert(new Convert<ResultObj<DataPacket<OpenDoorLog>>>(call));
    }

    /**
     * Guard shared by all request methods: it turns a missing init into a TcException rather than
     * a NullPointerException.
     */
    private static SmartEntryService getService() {
        if (service == null)
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_SMART_ENTRY_SERVICE_NULL);
        return service;
    }
}
