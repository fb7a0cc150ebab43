/*
 * Static entry points for the public API used before a private server is known. Each method
 * validates its arguments and throws TcException before any request is built. It then calls the
 * PublicService from PublicServiceHolder and wraps the Retrofit Call in Convert and RequestCall.
 * Account and mobile arguments must be non-empty and pass MobileValidator. getPriUrl and toLogin
 * hook the Convert step so that a successful result also hands a base URL to PrivateServiceHolder.
 * That is how PrivateApi methods without a privateUrl argument reach a server.
 */
package com.brirolor.mobileapi.base;

import android.text.TextUtils;

import com.brirolor.http.Convert;
import com.brirolor.http.HttpUtil;
import com.brirolor.http.RequestCall;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.http.TcException;
import com.brirolor.mobileapi.pub.Area;
import com.brirolor.mobileapi.pub.Community;
import com.brirolor.mobileapi.pub.CommunityStruct;
import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.pub.Login;
import com.brirolor.mobileapi.pub.RoomView;
import com.brirolor.mobileapi.util.MobileValidator;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class PublicApi {

    /**
     * 获取验证码类型（注册）
     */
    public static final int VERIFICATION_CODE_REGISTRY=0;


    /**
     * 获取验证码类型（忘记密码）
     */
    public static final int VERIFICATION_CODE_FORGOT_PWD=1;

    /**
     * 当前sdk版本号
     */
    public static final String SDK_VERSION="v1.1";


    /**
     * 设置调试模式
     */
    public static void setDebugMode() {
        // Sets a static flag on PublicServiceHolder. Nothing in this class clears it, so it stays
        // on for the rest of the process.
        PublicServiceHolder.debugMode = true;
    }

    /**
     * 获取当SdkVersion值
     * @return SdkVersion
     */
    public static String getSdkVersion() {
        return SDK_VERSION;
    }


    /**
     * 获取验证码
     * @param type  验证码类型 0=注册类型的验证码（表示此验证码用于注册账号），1=找回密码类型的验证码（表示此验证码用于找回密码）
     */
    public static RequestCall<ResultObj<String>>  getVerificationCode(String account, int type) {
       if (TextUtils.isEmpty(account))
           throw new  TcException(TcException.ERROR_NULL, TcException.ERR_MSG_MOBILE_NULL);
       if (!MobileValidator.isValid(account))
           throw new TcException(TcException.ERROR_FORMAT, TcException.ERR_MSG_MOBILE_MALFPRMED);
        // type is not checked, so values other than VERIFICATION_CODE_REGISTRY and
        // VERIFICATION_CODE_FORGOT_PWD reach the server as given.
        Call<ResultObj<String>> call= getPublicService().getVerificationCode(account,type);
        return new RequestCall<ResultObj<String>>().convert(new Convert<ResultObj<String>>(call));
    }


    /**
     * 注册账号接口
     */
    public static RequestCall<ResultObj<House>> toRegistry(String account, String pwd, String code) {
        if (TextUtils.isEmpty(account))
            throw new  TcException(TcException.ERROR_NULL, TcException.ERR_MSG_MOBILE_NULL);
        if (!MobileValidator.isValid(account))
            throw new TcException(TcException.ERROR_FORMAT, TcException.ERR_MSG_MOBILE_MALFPRMED);
        if (TextUtils.isEmpty(pwd))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_PWD_NULL);
        if (TextUtils.isEmpty(code))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_SMS_CODE_NULL);
        Map<String, RequestBody> map = new HashMap<>();
        // The same validated mobile number fills both Mobile and Account. RegMethod "1" and Gender
        // "0" are fixed values sent with every registration.
        map.put("Mobile", HttpUtil.turn2RequestBody(account));
        map.put("Account", HttpUtil.turn2RequestBody(account));
        map.put("Password", HttpUtil.turn2RequestBody(pwd));
        map.put("mobileCode", HttpUtil.turn2RequestBody(code));
        map.put("RegMethod", HttpUtil.turn2RequestBody("1"));
        map.put("Gender", HttpUtil.turn2RequestBody("0"));
        Call<ResultObj<House>> call = getPublicService().register(map);
        return new RequestCall<ResultObj<House>>().convert(new Convert<ResultObj<House>>(call));
    }



    /**
     * 根据账号手机号获取智能门禁私有/站内服务接口URL
     * 成功后设置为私有服务的基地址
     */
    public static RequestCall<ResultObj<String>> getPriUrl(String accountOrMobile) {
        if (TextUtils.isEmpty(accountOrMobile))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_MOBILE_NULL);
        if (!MobileValidator.isValid(accountOrMobile))
            throw new TcException(TcException.ERROR_FORMAT, TcException.ERR_MSG_MOBILE_MALFPRMED);
        Call<ResultObj<String>> call =getPublicService().getPriUrl(accountOrMobile);
        // A raw Convert subclass overrides func so the result passes through handleResult. On a
        // true state, the returned data string becomes the private base URL. The result is
        // returned unchanged either way, so a failed lookup leaves the previous base URL in place.
        return new RequestCall<ResultObj<String>>().convert(new Convert(call) {
            @Override
            public Object func(Object o) {
                return handleResult((ResultObj<String>) o);
            }

            public ResultObj<String> handleResult(ResultObj<String> result) {
                if (result != null && result.isState()) {
                    PrivateServiceHolder.setBaseUrl(result.getData());//设置基地址
                }
                return result;
            }
        });

    }

    /**
     * 忘记密码
     * @param password 不能为空，否则在网络请求前会被拦截
     */
    public static RequestCall<ResultObj<House>> updatePwdByForget(String account,String password,String verificationCode) {
        if (TextUtils.isEmpty(account))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_MOBILE_NULL);
        if (!MobileValidator.isValid(account))
            throw new TcException(TcException.ERROR_FORMAT, TcException.ERR_MSG_MOBILE_MALFPRMED);
        if (TextUtils.isEmpty(password))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_NEW_PWD_NULL);
        if (TextUtils.isEmpty(verificationCode))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_SMS_CODE_NULL);
        // Unlike PrivateApi.updatePwdByForget, the account is also checked with MobileValidator,
        // and the request goes through the public service.
        Call<ResultObj<House>> call= getPublicService().resetPasswordByCode(account,password,verificationCode);
        return  new RequestCall<ResultObj<House>>().convert(new Convert<ResultObj<House>>(call));
    }

    /**
     * 登陆接口
     */
    public static RequestCall<ResultObj<Login>> toLogin(String accountOrMobile, String password) {
        if (TextUtils.isEmpty(accountOrMobile))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_MOBILE_NULL);
        if (!MobileValidator.isValid(accountOrMobile))
            throw new TcException(TcException.ERROR_FORMAT, TcException.ERR_MSG_MOBILE_MALFPRMED);
        if (TextUtils.isEmpty(password))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_PWD_NULL);

        Call<ResultObj<Login>> call =   getPublicService().login(accountOrMobile,password);
        // Same hook as getPriUrl, except that the base URL comes from the privateHost of the
        // returned Login. One successful login therefore also points the private service at that
        // host.
        return new RequestCall<ResultObj<Login>>().convert(new Convert(call) {
            @Override
            public Object func(Object o) {
                return handleResult((ResultObj<Login>) o);
            }

            public ResultObj<Login> handleResult(ResultObj<Login> result) {
                if (result != null && result.isState()) {
                    PrivateServiceHolder.setBaseUrl(result.getData().getPrivateHost());//设置基地址
                }
                return result;
            }
        });
    }


    /**
     * 查询下一级行政区域
     */
    public static  RequestCall<ResultList<Area>> getArea(String id) {
        // Unlike getCommunity and getRoom, id is passed to the service without an emptiness check.
        Call<ResultList<Area>> call = getPublicService().getArea(id);
        return new RequestCall<ResultList<Area>>().convert(new Convert<ResultList<Area>>(call));
    }

    /**
     * 查询行政区域AreaId下社区列表
     * @param id 行政区域ID
     */
    public static RequestCall<ResultList<Community>> getCommunity(String id) {
        if (TextUtils.isEmpty(id))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_AREA_ID_NULL);
        Call<ResultList<Community>> call = getPublicService().getCommunity(id);
        return new RequestCall<ResultList<Community>>().convert(new Convert<ResultList<Community>>(call));
    }

    /**
     * 获取小区结构信息
     */
    public static RequestCall<ResultList<CommunityStruct>> getCommunityStruct(String communityId, String parentId) {
        if (TextUtils.isEmpty(communityId))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_COMMUNITY_ID_NULL);
        // Only communityId is required; parentId is passed through as given, null included.
        Call<ResultList<CommunityStruct>> call =  getPublicService().getCommunityStruct(communityId, parentId);
        return  new RequestCall<ResultList<CommunityStruct>>().convert(new Convert<ResultList<CommunityStruct>>(call));
    }

    /**
     * 获取小区结构下的房间列表
     * @param id 小区结构ID
     */
    public static RequestCall<ResultList<RoomView>> getRoom(String id) {
        if (TextUtils.isEmpty(id))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_COMMUNITY_STRUCT_ID_NULL);
        Call<ResultList<RoomView>> call =  getPublicService().getRoom(id);
        return  new RequestCall<ResultList<RoomView>>().convert(new Convert<ResultList<RoomView>>(call));
    }

    private static PublicService getPublicService() {
        // Fetched through PublicServiceHolder.getInstance() on each call, so this class caches no
        // service of its own.
        return PublicServiceHolder.getInstance().getPublicService();
    }

}
