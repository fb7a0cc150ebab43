/*
 * Retrofit description of the public cloud's guest endpoints. Each method only builds a Call, and
 * nothing is sent until the caller runs it. Query methods send their values as URL parameters,
 * form methods send them as url-encoded fields, and register sends a multipart body. Every reply
 * is parsed into ResultObj or ResultList, with the typed payload in data.
 */
package com.brirolor.mobileapi.base;

import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.pub.Area;
import com.brirolor.mobileapi.pub.Community;
import com.brirolor.mobileapi.pub.CommunityStruct;
import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.pub.Login;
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
 * Retrofit接口定义（公有云，无需token）
 */

public interface PublicService {

    @GET("/GuestApi/PublicCloud/GetVerificationCode")
    Call<ResultObj<String>> getVerificationCode(
            @Query("account") String account,
            @Query("type") int type);

    /**
     * Each map entry becomes one multipart part, and the entry's key is the part's name, so the
     * keys are the field names the server receives.
     */
    @Multipart
    @POST("/GuestApi/PublicCloud/Register")
    Call<ResultObj<House>> register(
            @PartMap Map<String, RequestBody> params
    );

    @GET("/GuestApi/PublicCloud/GetPrivateUrl")
    Call<ResultObj<String>> getPriUrl(@Query("account") String account);

    /**
     * Sends the three values as url-encoded form fields, and the reply's data is parsed as a House
     * record.
     */
    @FormUrlEncoded
    @POST("/GuestApi/PublicCloud/UpdatePasswordByCode")
    Call<ResultObj<House>> resetPasswordByCode(
            @Field("account") String account,
            @Field("newPassword") String newPassword,
            @Field("mobileCode") String mobileCode
    );

    /**
     * The reply's data is parsed as a Login object, which is the only use of that type in these
     * endpoints.
     */
    @FormUrlEncoded
    @POST("/GuestApi/PublicCloud/Login")
    Call<ResultObj<Login>> login(
            @Field("account") String account,
            @Field("password") String password
    );

    /**
     * Each of the four lookup calls below sends one id as a query parameter and gets a list reply.
     */
    @GET("/GuestApi/PublicCloud/GetArea")
    Call<ResultList<Area>> getArea(@Query("id") String id);

    @GET("/GuestApi/PublicCloud/GetCommunity")
    Call<ResultList<Community>> getCommunity(@Query("areaId") String areaId);

    @GET("/GuestApi/PublicCloud/GetCommunityStruct")
    Call<ResultList<CommunityStruct>> getCommunityStruct(
            @Query("communityId") String communityId,
            @Query("parentId") String parentId);

    @GET("/GuestApi/PublicCloud/GetRoom")
    Call<ResultList<RoomView>> getRoom(@Query("structId") String structId);
}
