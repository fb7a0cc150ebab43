/*
 * Static entry points for the private API. Each method checks its arguments and throws TcException
 * with ERROR_NULL or ERROR_FORMAT before any request is built. It then calls the MobileApiService
 * held by PrivateServiceHolder and wraps the Retrofit Call in Convert and RequestCall. toBindPri
 * and toLogin first pass their privateUrl to PrivateServiceHolder.setBaseUrl; every other method
 * uses whatever base URL the holder was last given, here or by PublicApi.getPriUrl and
 * PublicApi.toLogin. getSubSystemConfig alone runs its request synchronously and returns a
 * boolean.
 */
package com.brirolor.mobileapi.base;

import android.text.TextUtils;

import com.brirolor.call.CloudCallService;
import com.brirolor.http.Convert;
import com.brirolor.http.HttpUtil;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.http.TcException;
import com.brirolor.mobileapi.pri.HouseAndRoom;
import com.brirolor.mobileapi.pri.HouseThirdAccount;
import com.brirolor.mobileapi.pri.SubSystemModel;
import com.brirolor.mobileapi.pri.UpdateHouse;
import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.pub.RoomView;
import com.brirolor.mobileapi.util.MobileValidator;
import com.brirolor.mobileapi.util.UnlockMessage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * description: 私有api <br>
 */

public class PrivateApi {

    /**
     * Device-type codes for toLogin's deviceType argument. toLogin passes the value through
     * without checking it against this set.
     */
    public static final int DEVICE_OTHER=0;

    public static final int DEVICE_IPHONE=1;

    public static final int DEVICE_IPAD=2;

    public static final int DEVICE_ANDROID_PHONE=3;

    public static final int DEVICE_ANDROID_PAD=4;


    //第三方账号对应的类型，账号类型（0=云视讯，1=个推）
    private static final int THIRD_ACCOUNT_CALL=0;
    private static final int THIRD_ACCOUNT_PUSH=1;


    /**
     * 个人中心初始化绑定 接口
     * @param privateUrl 必需值
     */
    public static RequestCall<ResultObj<HouseAndRoom>> toBindPri(UpdateHouse updateHouse, String privateUrl) {
        if (TextUtils.isEmpty(privateUrl))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_PRI_URL_NULL);
        if (updateHouse==null)
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_UPDATE_HOUSE_NULL);
        // Account, Password and DefaultRoomId are required for binding and are checked and added
        // in that order. The first failing check throws, so later fields are never examined.
        Map<String, RequestBody> map = new HashMap<>();
        if (TextUtils.isEmpty(updateHouse.getAccount()))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_MOBILE_NULL);
        // An account that is present but fails MobileValidator throws ERROR_FORMAT rather than
        // ERROR_NULL.
        if (!MobileValidator.isValid(updateHouse.getAccount()))
            throw new TcException(TcException.ERROR_FORMAT, TcException.ERR_MSG_ACCOUNT_MALFPRMED);
        map.put("Account", HttpUtil.turn2RequestBody(updateHouse.getAccount()));
        if (TextUtils.isEmpty(updateHouse.getPassword()))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_PWD_NULL);
        map.put("Password", HttpUtil.turn2RequestBody(updateHouse.getPassword()));
        if (TextUtils.isEmpty(updateHouse.getDefaultRoomId()))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_DEF_ROOM_NULL);
        map.put("DefaultRoomId", HttpUtil.turn2RequestBody(updateHouse.getDefaultRoomId()));
        // Optional profile fields go into the same map. This step can also throw for an
        // IdentityType/IdentityNo mismatch.
        checkUpdateHouseParams(updateHouse,map);
        // The base URL is set only after every check has passed, so a rejected call leaves the
        // holder's previous base URL in place.
        PrivateServiceHolder.setBaseUrl(privateUrl);
        Call<ResultObj<HouseAndRoom>> call=getPrivateService().initialUpdate(map);
        return new RequestCall<ResultObj<HouseAndRoom>>().convert(new Convert<ResultObj<HouseAndRoom>>(call));
    }

    /**
     * 通过手机验证码重置密码（忘记密码）
     */
    public static RequestCall<ResultObj<House>> updatePwdByForget(String account, String newPwd, String code) {
        if (TextUtils.isEmpty(account))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_MOBILE_NULL);
        if (TextUtils.isEmpty(newPwd))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_NEW_PWD_NULL);
        if (TextUtils.isEmpty(code))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_SMS_CODE_NULL);
        // No privateUrl or token is taken here, so the request uses the holder's current base URL.
        // Unlike PublicApi.updatePwdByForget, the account is not run through MobileValidator.
        Call<ResultObj<House>> call = getPrivateService().resetPasswordByCode(account, newPwd, code);
        return new RequestCall<ResultObj<House>>().convert(new Convert<ResultObj<House>>(call));
    }

    /**
     * 登录接口
     * @param privateUrl 必需值
     */
    public static RequestCall<ResultObj<HouseAndRoom>> toLogin(String account, String pwd, int deviceType,String privateUrl) {
        if (TextUtils.isEmpty(privateUrl))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_PRI_URL_NULL);
        if (TextUtils.isEmpty(account))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_MOBILE_NULL);
        if (TextUtils.isEmpty(pwd))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_PWD_NULL);
        // As in toBindPri, setBaseUrl runs only after validation and before the service is fetched
        // for this call.
        PrivateServiceHolder.setBaseUrl(privateUrl);
        Call<ResultObj<HouseAndRoom>> call = getPrivateService().login(account, pwd, deviceType);
        return new RequestCall<ResultObj<HouseAndRoom>>().convert(new Convert<ResultObj<HouseAndRoom>>(call));
    }

    /**
     * 更新站内账号密码
     */
    public static RequestCall<ResultObj<House>> updatePwd(String oldPwd, String newPwd, String token) {
       // The token is checked before the passwords, so when several arguments are empty the token
       // message is the one thrown.
       if (TextUtils.isEmpty(token))
           throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_TOKEN_NULL);
        if (TextUtils.isEmpty(oldPwd))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_OLD_PWD_NULL);
        if (TextUtils.isEmpty(newPwd))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_NEW_PWD_NULL);
        Call<ResultObj<House>> call=getPrivateService().updatePassword(oldPwd,newPwd,token);
        return new RequestCall<ResultObj<House>>().convert(new Convert<ResultObj<House>>(call));
    }



    /**
     * 更新站内账号信息
     */
    public static RequestCall<ResultObj<House>>  updateUserInfo(UpdateHouse updateHouse, String token) {
        if (TextUtils.isEmpty(token))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_TOKEN_NULL);
        if (updateHouse==null)
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_UPDATE_HOUSE_NULL);
        Map<String, RequestBody> mapParams = new HashMap<>();
        // checkUpdateHouseParams adds only non-null fields. If none were set the map stays empty
        // and the call is refused. The token is added afterwards because it alone would make the
        // map non-empty.
        checkUpdateHouseParams(updateHouse,mapParams);
        if (mapParams.isEmpty())
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_UPDATE_HOUSE_PARAMS_NULL);
        mapParams.put("token", HttpUtil.turn2RequestBody(token));
        Call<ResultObj<House>> call = getPrivateService().updateHouse(mapParams);
        return new RequestCall<ResultObj<House>>().convert(new Convert<ResultObj<House>>(call));
    }

    /**
     * 设置默认房间
     */
    public static RequestCall<ResultObj<House>> setDefRoom(String roomId) {
        if (TextUtils.isEmpty(roomId))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_ROOM_ID_NULL);
        Map<String, RequestBody> map = new HashMap<>();
        // The map holds only DefaultRoomId, sent through the same updateHouse endpoint that
        // updateUserInfo uses.
        map.put("DefaultRoomId", HttpUtil.turn2RequestBody(roomId));
        Call<ResultObj<House>> call =getPrivateService(). updateHouse(map);
        return new RequestCall<ResultObj<House>>().convert(new Convert<ResultObj<House>>(call));
    }

    /**
     * 获取房间列表
     */
    public static RequestCall<ResultList<RoomView>> getRoomList(String token) {
        if (TextUtils.isEmpty(token))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_TOKEN_NULL);
        Call<ResultList<RoomView>> call =getPrivateService(). getUserRooms(token);
        return new RequestCall<ResultList<RoomView>>().convert(new Convert<ResultList<RoomView>>(call));
    }


    /**
     * 获取子系统账号配置
     * @param token 用户token
     * @param thirdType  账号类型（0=云视讯，1=个推）
     *
     * @return true 值获取成功
     */
    public static  boolean getSubSystemConfig(String token, int thirdType) {
        if (TextUtils.isEmpty(token))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_TOKEN_NULL);
        // thirdType is passed to the server as given; the branch below is chosen from the returned
        // account, not from this argument.
        Call<ResultList<HouseThirdAccount>> call =getPrivateService().getThirdAccounts(token, thirdType);
        try {
            // execute() blocks the calling thread until the response arrives, so on Android this
            // must run off the main thread. An IOException is rethrown as a TcException whose code
            // stays ERROR_NULL.
            Response<ResultList<HouseThirdAccount>> response=call.execute();
            if (response.isSuccessful()) {
                ResultList<HouseThirdAccount> result=response.body();
                // false is returned for a non-2xx status, a false state, or a null or empty list.
                // Otherwise only the first account in the list is used.
                if (result.isState()) {
                    if (result.getData() == null || result.getData().isEmpty())
                        return false;
                    HouseThirdAccount account=result.getData().get(0);
                    // Only THIRD_ACCOUNT_CALL can yield true. THIRD_ACCOUNT_PUSH and any other
                    // type return false without configuring anything.
                    switch (account.getThirdType()) {
                        case THIRD_ACCOUNT_CALL:  //云视讯
                            try {
                                // Class.forName probes for the optional CloudCall library, and its
                                // ClassNotFoundException is turned into a TcException. When the
                                // class is found, the account's JSON is handed to
                                // CloudCallService.initConfig.
                                Class.forName("com.brirolor.call.CloudCallService");
                                CloudCallService.initConfig(account.getAccountJson());
                                return true;
                            } catch (ClassNotFoundException e) {
                                throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_CLOUD_CALL_NOT_FOUND);
                            }
                        case THIRD_ACCOUNT_PUSH: //个推
                            return false;
                        default:return  false;
                    }
                }else {
                    return false;
                }
            }else {
                return false;
            }
        } catch (IOException e) {
            throw new TcException(e);
        }
    }

    /**
     * Same shape as toUnlock, but publishes a caller-supplied message instead of a generated
     * unlock payload.
     */
    private static RequestCall<Result> toPublishMsg(String target, String publishMsg, String token) {
        if (TextUtils.isEmpty(token))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_TOKEN_NULL);
        if (TextUtils.isEmpty(target))
            throw new TcException(TcException.ERROR_NULL);
        if (TextUtils.isEmpty(publishMsg))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_PUBLISH_MSG_NULL);
        Call<Result> call =getPrivateService(). publish(target, publishMsg, token);
        return new RequestCall<Result>().convert(new Convert<Result>(call));
    }

    /**
     * 根据门禁msgUnlock信息,生成规定格式的开门json信息
     * @param target 对应门禁id值
     * @param formUid user标识
     */
    public static RequestCall<Result> toUnlock(String target, String formUid, String token) {
        if (TextUtils.isEmpty(token))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_TOKEN_NULL);
        if (TextUtils.isEmpty(target))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_DOOR_ID_NULL);
        if (TextUtils.isEmpty(formUid))
            throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_USER_ID_NULL);
        // The payload is built from formUid alone; target is sent separately on the publish call
        // to select the door.
        String publishMsg = UnlockMessage.buildUnlockJson(formUid);
        Call<Result> call = getPrivateService().publish(target, publishMsg, token);
        return new RequestCall<Result>().convert(new Convert<Result>(call));
    }

    /**
     * 获取SubSystem子系统配置列表
     */
    public static RequestCall<ResultList<SubSystemModel>> getSubSystemList() {
        // Takes no token or arguments, so nothing is validated before the call is built.
        Call<ResultList<SubSystemModel>> call = getPrivateService().getSubSystems();
        return new RequestCall<ResultList<SubSystemModel>>().convert(new Convert<ResultList<SubSystemModel>>(call));
    }

    /**
     * Copies each non-null UpdateHouse field into mapParams under its server key and leaves null
     * fields out, so callers can send partial updates. IdentityType and IdentityNo are added
     * together only when IdentityNo is set and the type is one of 99, 38, 20, 14 or 10.
     */
    private static void checkUpdateHouseParams(UpdateHouse updateHouse ,Map<String, RequestBody> mapParams){
        if (updateHouse.getName() != null) {
            mapParams.put("Name", HttpUtil.turn2RequestBody(updateHouse.getName()));
        }
        if (updateHouse.getGender() != null) {
            mapParams.put("Gender", HttpUtil.turn2RequestBody(updateHouse.getGender()));
        }
        // For example: type 20 with a number adds both parts; type 5 with a number throws
        // ERR_MSG_IDENTITY_TYPE_INVALID; type 20 without a number throws
        // ERR_MSG_IDENTITY_NUM_NULL; type 5 without a number adds nothing.
        if (updateHouse.getIdentityNo() != null && (updateHouse.getIdentityType() == 99 || updateHouse.getIdentityType() == 38 || updateHouse.getIdentityType() == 20 || updateHouse.getIdentityType() == 14 || updateHouse.getIdentityType() == 10)) {
            // The int type is sent as its decimal string, so 20 becomes "20".
            mapParams.put("IdentityType", HttpUtil.turn2RequestBody(updateHouse.getIdentityType()+""));
            mapParams.put("IdentityNo", HttpUtil.turn2RequestBody(updateHouse.getIdentityNo()));
        } else {
            if (updateHouse.getIdentityType() != 99 || updateHouse.getIdentityType() != 38 || updateHouse.getIdentityType() != 20 || updateHouse.getIdentityType() != 14 || updateHouse.getIdentityType() != 10) {
                // Reaching this point with a non-null IdentityNo means the type is outside the
                // accepted five, so the pair is rejected.
                if (updateHouse.getIdentityNo() != null) {
                    throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_IDENTITY_TYPE_INVALID);
                }
            }
            if (updateHouse.getIdentityType() == 99 || updateHouse.getIdentityType() == 38 || updateHouse.getIdentityType() == 20 || updateHouse.getIdentityType() == 14 || updateHouse.getIdentityType() == 10) {
                // Reaching this point with an accepted type means IdentityNo is null, which is
                // rejected with its own message.
                if (updateHouse.getIdentityNo() == null) {
                    throw new TcException(TcException.ERROR_NULL, TcException.ERR_MSG_IDENTITY_NUM_NULL);
                }
            }
        }
        if (updateHouse.getAddress() != null) {
            mapParams.put("Address", HttpUtil.turn2RequestBody(updateHouse.getAddress()));
        }
        if (updateHouse.getMail() != null) {
            mapParams.put("Mail", HttpUtil.turn2RequestBody(updateHouse.getMail()));
        }
        if (updateHouse.getQQ()!= null) {
            mapParams.put("QQ", HttpUtil.turn2RequestBody(updateHouse.getQQ()));
        }
        if (updateHouse.getBirthDay() != null) {
            mapParams.put("BirthDay", HttpUtil.turn2RequestBody(updateHouse.getBirthDay()));
        }
        if (updateHouse.getNickName() != null) {
            mapParams.put("NickName", HttpUtil.turn2RequestBody(updateHouse.getNickName()));
        }
    }


    /**
     * Looked up from PrivateServiceHolder on each call rather than cached here, so every request
     * uses the holder's current service.
     */
    private static MobileApiService getPrivateService() {
        return PrivateServiceHolder.getService();
    }


}
