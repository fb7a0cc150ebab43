/*
 * Unchecked exception thrown by the argument checks in PublicApi and PrivateApi. Besides the usual
 * message and cause, it carries an int code. Callers read getCode() to tell an empty or missing
 * value (ERROR_NULL) from a malformed one (ERROR_FORMAT). The string constants are the detail
 * messages paired with those codes, so getMessage() names the argument that failed.
 */
package com.brirolor.http;

public class TcException extends RuntimeException {


    /**
     * Detail messages passed to the (int, String) constructor. Comparing getMessage() against one
     * of them shows which check rejected the call.
     */
    public static final String ERR_MSG_MAP_NULL = "ParamsMap is null!";
    public static final String ERR_MSG_TOKEN_NULL = "Token is null!";
    public static final String ERR_MSG_MAP_TOKEN_NULL = "ParamsMap does not contain Token!";
    public static final String ERR_MSG_HTTP_CLIENT_NULL = "HttpClient is null!";
    public static final String ERR_MSG_ACCOUNT_MALFPRMED = "Account is malformed!";
    public static final String ERR_MSG_PUBLIC_SERVICE_NULL = "PublicService is null!";
    public static final String ERR_MSG_PRI_URL_NULL = "PrivateUrl is null!";
    public static final String ERR_MSG_PWD_NULL = "Pwd is null!";
    public static final String ERR_MSG_DOOR_ID_NULL = "DoorId is null!";
    public static final String ERR_MSG_USER_ID_NULL = "UserId is null!";
    public static final String ERR_MSG_PUBLISH_MSG_NULL = "PublishMsg is null!";
    public static final String ERR_MSG_DEF_ROOM_NULL = "DefaultRoomId is null!";
    public static final String ERR_MSG_IDENTITY_TYPE_INVALID = "IdentityType is invalid!";
    public static final String ERR_MSG_IDENTITY_NUM_NULL = "IdentityNo is null!";
    public static final String ERR_MSG_UPDATE_HOUSE_PARAMS_NULL = "The number of UpdateHouse's params is 0!";
    public static final String ERR_MSG_PARAM_NULL = "Param is null!";
    public static final String ERR_MSG_OLD_PWD_NULL = "OldPwd is null!";
    public static final String ERR_MSG_NEW_PWD_NULL = "NewPwd is null!";
    public static final String ERR_MSG_MOBILE_MALFPRMED = "Parameters 'mobile' is malformed!";
    public static final String ERR_MSG_SMS_CODE_NULL = "VerificationCode is null!";
    public static final String ERR_MSG_MOBILE_NULL = "Account/Mobile is null!";
    public static final String ERR_MSG_UPDATE_HOUSE_NULL = "UpdateHouse is null!";
    public static final String ERR_MSG_SMART_ENTRY_SERVICE_NULL = "SmartEntryService is null!";
    public static final String ERR_MSG_SMART_ENTRY_URL_NULL = "SmartEntryUrl is null!";
    public static final String ERR_MSG_COMMUNITY_ID_NULL = "CommunityId is null!";
    public static final String ERR_MSG_AREA_ID_NULL = "AreaId is null!";
    public static final String ERR_MSG_PARENT_ID_NULL = "ParentId is null!";
    public static final String ERR_MSG_COMMUNITY_STRUCT_ID_NULL = "CommunityStructId is null!";
    public static final String ERR_MSG_ROOM_ID_NULL = "RoomId is null!";
    public static final String ERR_MSG_AFFICHE_ID_NULL = "AfficheId is null!";
    public static final String ERR_MSG_CLOUD_CALL_NOT_FOUND = "Can't found the CloudCall library!";
    public static final String ERR_MSG_CLOUD_CALL_CONFIG_NULL = "CloudCall config is null!";

    /**
     * Error codes returned by getCode(). Of these, PrivateApi and PublicApi pass only ERROR_NULL
     * and ERROR_FORMAT.
     */
    public static final int ERROR_UNKNOW = -1;
    public static final int ERROR_NULL = 0;
    public static final int ERROR_CONNECT = 1;
    public static final int ERROR_FORMAT = 2;

    /**
     * Defaults to ERROR_NULL, so every constructor without an int argument reports code 0,
     * including those that wrap a Throwable. For example, getSubSystemConfig wrapping an
     * IOException gives getCode() == ERROR_NULL, not ERROR_CONNECT.
     */
    private int code = ERROR_NULL;

    public TcException() {
    }

    /**
     * Leaves the detail message null. PrivateApi.toPublishMsg uses this for an empty target, so
     * getMessage() returns null there.
     */
    public TcException(int code) {
        this.code = code;
    }

    public TcException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public TcException(String detailMessage) {
        super(detailMessage);
    }

    public TcException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public TcException(Throwable throwable) {
        super(throwable);
    }

    public int getCode() {
        return code;
    }
}
