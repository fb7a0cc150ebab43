/*
 * Declares the Retrofit endpoints of the mobile API, and PrivateServiceHolder turns this interface
 * into a live implementation bound to one base URL. Each method only builds a Call, which sends
 * nothing until it is executed or enqueued. Gson then fills the wrapper types from the response
 * body. Every path starts with "/", so Retrofit keeps only the scheme and host of the base URL and
 * drops any path it carries.
 */
package com.brirolor.mobileapi.base;

import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.pri.HouseAndRoom;
import com.brirolor.mobileapi.pri.HouseThirdAccount;
import com.brirolor.mobileapi.pri.SubSystemModel;
import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.pub.RoomView;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * Retrofit接口定义
 */

public interface MobileApiService {

    @GET("/GuestApi/PrivateCloud/GetSubSystems")
    Call<ResultList<SubSystemModel>> getSubSystems();

    /**
     * The token travels in the query string here, while updatePassword and publish send it as a
     * form field.
     */
    @GET("/MobileApi/House/GetUserRoom")
    Call<ResultList<RoomView>> getUserRooms(@Query("token") String token);

    /**
     * thirdType is boxed, so passing null leaves it out of the URL entirely.
     */
    @GET("/MobileApi/House/GetMyThirdAccount")
    Call<ResultList<HouseThirdAccount>> getThirdAccounts(
            @Query("token") String token,
            @Query("thirdType") Integer thirdType);


    @FormUrlEncoded
    @POST("/MobileApi/House/Login")
    Call<ResultObj<HouseAndRoom>> login(
            @Field("account") String account,
            @Field("password") String password,
            @Field("loginType") Integer loginType
    );

    @FormUrlEncoded
    @POST("/MobileApi/House/UpdatePasswordByCode")
    Call<ResultObj<House>> resetPasswordByCode(
            @Field("account") String account,
            @Field("newPassword") String newPassword,
            @Field("mobileCode") String mobileCode
    );

    /**
     * Each map key becomes a part name and each RequestBody becomes that part's content, so the
     * caller must build the bodies.
     */
    @Multipart
    @POST("/MobileApi/House/InitialUpdate")
    Call<ResultObj<HouseAndRoom>> initialUpdate(
            @PartMap Map<String, RequestBody> params
    );



    @FormUrlEncoded
    @POST("/MobileApi/House/UpdatePassword")
    Call<ResultObj<House>> updatePassword(
            @Field("oldPassword") String oldPassword,
            @Field("newPassword") String newPassword,
            @Field("token") String token
            );

    @Multipart
    @POST("/MobileApi/House/Update")
    Call<ResultObj<House>> updateHouse(
            @PartMap Map<String, RequestBody> params
            );

    @FormUrlEncoded
    @POST("/MobileApi/Publisher/Publish")
    Call<Result> publish(
            @Field("channel") String channel,
            @Field("message") String message,
            @Field("token") String token);
}
