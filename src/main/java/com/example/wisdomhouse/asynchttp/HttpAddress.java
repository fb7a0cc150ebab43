/*
 * Holds the server URLs the app calls, as public static strings built once when the class is
 * initialized by appending a handler path to the shared base address in bath. Many entries produce
 * exactly the same text, so the constant chosen does not by itself tell a handler which operation
 * is wanted; whatever a caller appends after the trailing '?' or 'filename=' carries the rest.
 * Because no field is final, any of them can be reassigned at runtime, but each derived string
 * keeps the value bath had at class initialization.
 */
package com.example.wisdomhouse.asynchttp;

/**
 * Has no instance members; all access goes through the static fields.
 */
public class HttpAddress {
     /**
      * Base address for every path built from it below. It must stay the first declaration,
      * because the initializers below read it by simple name and Java rejects such a forward
      * reference at compile time. Assigning a new value later rebuilds nothing: setting bath to
      * another host after the class has loaded still leaves LOGIN_PATH pointing at the old one.
      */
     public static String bath = "http://www.service.example:8325/";
    
    /** login **/
    public static String LOGIN_PATH = bath + "ProprietorHandler.ashx?";  
    /**
     * Same string as LOGIN_PATH and the other ProprietorHandler entries. The constants differ only
     * in name, so repointing one of them leaves the rest untouched.
     */
    public static String PHONEUSER_PATH = bath + "ProprietorHandler.ashx?";
    public static String PHONECODE_PATH = bath + "ProprietorHandler.ashx?";
    public static String REGISTERED_PATH = bath + "ProprietorHandler.ashx?";
    public static String PERSONAL_PATH = bath + "ProprietorHandler.ashx?";
    public static String CHANGEPWD_PATH = bath + "ProprietorHandler.ashx?";
    public static String RESETCHECK_PATH = bath + "ProprietorHandler.ashx?";
    public static String RESETPWD_PATH = bath + "ProprietorHandler.ashx?";
    /**
     * Ends with 'filename=' so the caller's file name is appended directly. For example, appending
     * 'a.jpg' gives ...UpdateHeadHandler1.ashx?filename=a.jpg. A name containing URL-reserved
     * characters needs encoding before it is appended.
     */
    public static String CHANGEHEADPIC_PATH = bath + "UpdateHeadHandler1.ashx?filename=";
    public static String UPDATEUSER_PATH = bath + "ProprietorHandler.ashx?";
    public static String MYHOUSE_PATH = bath + "ProprietorHandler.ashx?";
    /** addhouse **/
    public static String COMMUNITY_PATH = bath + "ProprietorHandler.ashx?";  
    public static String BUILD_PATH = bath + "ProprietorHandler.ashx?"; 
    public static String UNIT_PATH = bath + "ProprietorHandler.ashx?"; 
    public static String HOUSE_PATH = bath + "ProprietorHandler.ashx?"; 
    public static String BINDHOUSE_PATH = bath + "ProprietorHandler.ashx?"; 
    public static String LOCK_PATH = bath + "ProprietorHandler.ashx?"; 
    /** community **/
    public static String ELIFE_PATH = bath + "CommunityHandler.ashx?";  
    /**
     * Every CommunityHandler entry in this class resolves to this same URL, including those in the
     * guest and community-information groups further down.
     */
    public static String NOTICELIST_PATH = bath + "CommunityHandler.ashx?";  
    public static String NOTICE_PATH = bath + "CommunityHandler.ashx?"; 
    public static String ACTIVITYLIST_PATH = bath + "CommunityHandler.ashx?";  
    public static String ACTIVITY_PATH = bath + "CommunityHandler.ashx?"; 
    /** repair **/
    public static String FAMILYTYPE_PATH = bath + "RepairHandler.ashx?";  
    /**
     * Sits in the repair group but targets ProprietorHandler, not RepairHandler like its
     * neighbours.
     */
    public static String VALIDHOUSE_PATH = bath + "ProprietorHandler.ashx?";  
    /**
     * Root-level upload handler. The file name goes straight after 'filename='.
     */
    public static String PICUPDATE_PATH = bath + "UpdateRepairHandler.ashx?filename=";  
    public static String ADDREPAIR_PATH = bath + "RepairHandler.ashx?";
    public static String REPAIR_PATH = bath + "RepairHandler.ashx?";
    public static String SCORE_PATH = bath + "RepairHandler.ashx?";
    /**
     * Nested under the Repair folder, whereas PICUPDATE_PATH sits at the root, so these are
     * different endpoints.
     */
    public static String REPAIRREPLYPIC_PATH = bath + "Repair/UploadCommentHandler.ashx?filename=";
    /**
     * Uses the same handler as ADDREPAIR_PATH but already opens the query with 'filename=', so
     * anything appended becomes that key's value.
     */
    public static String REPAIRADDCOMMENT_PATH = bath + "RepairHandler.ashx?filename=";
    public static String COMMUNITYTYPE_PATH = bath + "RepairHandler.ashx?";  
    public static String REPAIRLIST_PATH = bath + "RepairHandler.ashx?";  
    /**
     * Already carries apptype=1 in its query, so any further parameter appended here needs a
     * leading '&' rather than starting a new query.
     */
    public static String UPDATEHELPER_PATH = bath + "AppVersionHandler.ashx?apptype=1";
    
    /** complaint **/
    public static String CATEGORY_PATH = bath + "Complaints/ComplaintsHandler.ashx?";  
    /**
     * Upload handler under the Complaints folder. The file name is appended after 'filename='.
     */
    public static String COMPLAINTPICUPDATE_PATH = bath + "Complaints/UploadComplaintsHandler.ashx?filename=";  
    public static String ADDMY_PATH = bath + "Complaints/ComplaintsHandler.ashx?";
    public static String COMMUNITYLIST_PATH = bath + "CommunityHandler.ashx?";
    public static String MYCOMPLAINTS_PATH = bath + "Complaints/ComplaintsHandler.ashx?";
    public static String COMPLAINT_PATH = bath + "Complaints/ComplaintsHandler.ashx?";
    public static String ADDCOMMENT_PATH = bath + "Complaints/ComplaintsHandler.ashx?";
    /**
     * Complaints-handler counterpart of the repair group's SCORE_PATH. It shares one URL with the
     * other ComplaintsHandler entries.
     */
    public static String SROCE_PATH = bath + "Complaints/ComplaintsHandler.ashx?";
    public static String COMPLAINTCOMMENTPICUPDATE_PATH = bath + "Complaints/UploadCommentHandler.ashx?filename=";
    
    /** guests **/
    public static String ADDGUEST_PATH = bath + "CommunityHandler.ashx?";
    public static String GUESTLIST_PATH = bath + "CommunityHandler.ashx?";
    public static String GUEST_PATH = bath + "CommunityHandler.ashx?";
    
    /** courier **/
    public static String COURIERLIST_PATH = bath + "ExpressHandle.ashx?";
    /**
     * All three courier entries use ExpressHandle.ashx, spelled without the final 'r' that the
     * other handler names here carry.
     */
    public static String EXPRESS_PATH = bath + "ExpressHandle.ashx?";
    public static String EXPRESSSIGN_PATH = bath + "ExpressHandle.ashx?";
    
    /** 城市列表 **/
    public static String CITY_PATH = bath + "ProprietorHandler.ashx?";
    public static String DEFAULTHOUSE_PATH = bath + "ProprietorHandler.ashx?"; 
    public static String COMMUNITYPICTURE_PATH = bath + "CommunityHandler.ashx?"; 
    /**
     * This group mixes ProprietorHandler and CommunityHandler targets; which handler is reached
     * comes from each string, not from the group heading.
     */
    public static String COMMUNITYPHONE_PATH = bath + "CommunityHandler.ashx?"; 
    public static String CHECKHOUSE_PATH = bath + "ProprietorHandler.ashx?"; 
    
    /** 通知管理 **/
    public static String GETNOTIFICATIONLIST_PATH = bath + "NotificationHandler.ashx?";
    public static String GETNOTIFICATIONINFO_PATH = bath + "NotificationHandler.ashx?";
    /**
     * The list, detail and delete entries for notifications are one identical NotificationHandler
     * URL.
     */
    public static String DELETENOTIFICATION_PATH = bath + "NotificationHandler.ashx?"; 
    
    /** 退出登录 **/
    public static String EXITUSER_PATH = bath + "ProprietorHandler.ashx?";
    
    /** 欠费提醒 **/
    public static String ADDPAYMENT_PATH = bath + "Payment/PaymentHandler.ashx?";
    /**
     * Shares the Payment/PaymentHandler URL with the payment-detail, status and shell-pay entries
     * further down.
     */
    public static String GETPAYMENTLIST_PATH = bath + "Payment/PaymentHandler.ashx?"; 
    
    /** 检测token有效性 **/
    public static String CHECKTOKEN_PATH = bath + "ProprietorHandler.ashx?";
    
    /** 获取话题列表,新增话题,更新话题图片,获取话题详情,删除话题,添加话题评论 **/
    public static String GETTOPICLIST_PATH = bath + "Topic/TopicHandler.ashx?";
    public static String ADDTOPIC_PATH = bath + "Topic/TopicHandler.ashx?";
    public static String UPDATETOPIC_PATH = bath + "Topic/UpdateTopicHandler.ashx?filename=";
    public static String GETTOPICINFO_PATH = bath + "Topic/TopicHandler.ashx?";
    public static String DELETETOPIC_PATH = bath + "Topic/TopicHandler.ashx?";
    public static String ADDTOPICCOMMENT_PATH = bath + "Topic/TopicHandler.ashx?";
    /**
     * Each Topic/TopicHandler entry here, and GETHOMETOPICLIST_PATH further down, is the same
     * string. Only UPDATETOPIC_PATH, an upload handler taking 'filename=', differs.
     */
    public static String DELETETOPICCOMMENT_PATH = bath + "Topic/TopicHandler.ashx?";
    
    /** 提交意见反馈 **/
    public static String ADDFEEDBACK_PATH = bath + "ProprietorHandler.ashx?"; 
    
    /** 获取活动列表,获取活动分类,发布活动,上传活动图片,获取活动详情,报名参加活动,取消参加活动,分享活动,删除活动 **/
    public static String GETEVENTLIST_PATH = bath + "Event/EventHandler.ashx?";
    public static String GETEVENTCATEGORY_PATH = bath + "Event/EventHandler.ashx?";
    /**
     * The only field name in mixed case; references must match it exactly.
     */
    public static String AddEvent_PATH = bath + "Event/EventHandler.ashx?";
    /**
     * Event picture upload handler, separate from EventHandler. The file name is appended after
     * 'filename='.
     */
    public static String UPLOADEVENTPIC_PATH = bath + "Event/UploadEventHandler.ashx?filename=";
    public static String GETEVENTINFO_PATH = bath + "Event/EventHandler.ashx?";
    public static String ATTENDEVENT_PATH = bath + "Event/EventHandler.ashx?";
    public static String CANCELATTENDEVENT_PATH = bath + "Event/EventHandler.ashx?";
    public static String SHAREEVENT_PATH = bath + "Event/EventHandler.ashx?";
    public static String DELETEEVENT_PATH = bath + "Event/EventHandler.ashx?";
    
    /** 获取职位列表,获取检查项列表,上传验房图片,新增验房,获取验房列表,获取验房详情,新增评论 **/
    public static String GETPOSITIONLIST_PATH = bath + "Inspection/InspectionHandler.ashx?";
    public static String GETITEMLIST_PATH = bath + "Inspection/InspectionHandler.ashx?";
    /**
     * One of two Inspection upload handlers in this group, each ending in 'filename=' for an
     * appended name. The other is UploadCommentHandler.
     */
    public static String UPLOADCHECKHOUSEPIC_PATH = bath + "Inspection/UploadHandler.ashx?filename=";
    public static String ADDINSPECTION_PATH = bath + "Inspection/InspectionHandler.ashx?";
    public static String GETINSPECTIONLIST_PATH = bath + "Inspection/InspectionHandler.ashx?";
    public static String GETINSPECTIONINFO_PATH = bath + "Inspection/InspectionHandler.ashx?";
    public static String UPLOADCHECKHOUSEREPLYPIC_PATH = bath + "Inspection/UploadCommentHandler.ashx?filename=";
    public static String ADDINSPECTIONCOMMENT_PATH = bath + "Inspection/InspectionHandler.ashx?";
    public static String CHANGESTATUS_PATH = bath + "Inspection/InspectionHandler.ashx?";
    /**
     * These status and description entries share InspectionHandler with the rest of the group.
     */
    public static String GETHOUSESTATUS_PATH = bath + "Inspection/InspectionHandler.ashx?";
    public static String GETINSPECTIONSTATUS_PATH = bath + "Inspection/InspectionHandler.ashx?";
    public static String GETDESCRIPTIONLIST_PATH = bath + "Inspection/InspectionHandler.ashx?";
    
    /** 提交开锁单 **/
    public static String SUBMITLOCKLIST_PATH = bath + "ProprietorHandler.ashx?";
    
    /** 汇公社 **/
    public static String HUILIFE_PATH = bath + "Life/index.html";
    /**
     * Same URL as GETTOPICLIST_PATH.
     */
    public static String GETHOMETOPICLIST_PATH = bath + "Topic/TopicHandler.ashx?";
    
    /** 汇生活 **/
    public static String GETQUICKNOTESLIST_PATH = bath + "LifeHandler.ashx?";
    /**
     * LifeHandler sits at the server root, not under the Life folder that holds the HUILIFE_PATH
     * page.
     */
    public static String GETMODULELIST_PATH = bath + "LifeHandler.ashx?";
    
    /** 删除房屋 **/
    public static String DELETEHOUSE_PATH = bath + "ProprietorHandler.ashx?";
    
    /** 获取欠费订单详情&更新订单支付状态 **/
    public static String GETPAYMENTINFO_PATH = bath + "Payment/PaymentHandler.ashx?";
    /**
     * Detail lookup and pay-status update go to one identical PaymentHandler URL.
     */
    public static String UPDATEPAYSTATUS_PATH = bath + "Payment/PaymentHandler.ashx?";
    
    /** 二维码下载地址 **/
    public static String QRCODEADDRESS_PATH = bath + "Life/downLoad/downLoad.html";
    
    /** 分享广场 **/
    public static String SQUARESHARE_PATH = bath + "Life/share/share.html?";
    
    /** 分享游记 **/
    public static String TRAVELSHARE_PATH = bath + "Travel/TravelHandler.ashx?";
    /**
     * Identical to TRAVELSHARE_PATH; both reach Travel/TravelHandler.
     */
    public static String FUXINGTRAVELING_PATH = bath + "Travel/TravelHandler.ashx?";
    
    /** 注册外壳支付，获取用户外壳支付状态 **/
    public static String REGISTERSHELLPAY_PATH = bath + "Payment/PaymentHandler.ashx?";
    /**
     * Same URL as the other Payment/PaymentHandler query entries, ending in '?' for appended
     * parameters.
     */
    public static String GETUSERSHELLPAYSTATUS_PATH = bath + "Payment/PaymentHandler.ashx?";
    
    /** 外壳支付回写订单信息 **/
    public static String WRITEBACKORDERINFO_PATH = bath + "Payment/PaymentHandler.ashx";
    
    /** 获取会员信息 **/
    public static String GETMEMBERINFO_PATH = bath + "ProprietorHandler.ashx?";

    /** 获取登录界面图片 **/
    public static String TCCLOGIMAGE_PATH = "http://image.example/";

    /** 获取小区ID列表 **/
    public static String COMMUNITYAREA_PATH = bath + "ProprietorHandler.ashx?";

    /** 获取订单编号列表 **/
    public static String GETCHARGESN_PATH = bath + "Payment/PaymentHandler.ashx?";

    /** 获取被绑定承租人 **/
    public static String GETBINDUSER_PATH = bath + "ProprietorHandler.ashx?";

    /** 外壳支付宝支付回调地址 **/
    public static String ALIPAYCALLBACK_PATH = bath + "Payment/AlipayHandler.ashx";

    /** 外壳微信支付回调地址 **/
    public static String WEIXINCALLBACK_PATH = bath + "Payment/WeixinHandler.ashx";

    /** 获取手机验证码(新版) **/
    public static String PHONECODENEW_PATH = bath + "ShortMessageHandler.ashx?";
}
