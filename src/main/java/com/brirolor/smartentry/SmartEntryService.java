/*
 * Retrofit endpoints of the smart-entry subsystem, used by SmartEntryApi's service. Each one is a
 * GET that sends the token as a query parameter.
 */
package com.brirolor.smartentry;

import com.brirolor.http.DataPacket;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.smartentry.entity.Equipment_Mobile;
import com.brirolor.smartentry.entity.OpenDoorLog;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit接口定义（智能门禁子系统）
 */

public interface SmartEntryService {

    @GET("/MobileApi/SmartEntry/GetEquipmentList")
    Call<ResultList<Equipment_Mobile>> getEquipmentList(@Query("token") String token);

    @GET("/MobileApi/SmartEntry/GetRandomUnlockPwd")
    Call<ResultObj<String>> getRandomUnlockPwd(@Query("token") String token);

    /**
     * The log reply nests the page inside ResultObj: data is a DataPacket of OpenDoorLog rows,
     * fetched with pageIndex and pageSize.
     */
    @GET("/MobileApi/SmartEntry/GetUnlockLog")
    Call<ResultObj<DataPacket<OpenDoorLog>>> getUnlockLog(
            @Query("token") String token,
            @Query("pageIndex") int pageIndex,
            @Query("pageSize") int pageSize);
}
