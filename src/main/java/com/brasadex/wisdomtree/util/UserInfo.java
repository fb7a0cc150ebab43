/*
 * Keeps one process-wide user profile and mirrors it as JSON in the "userinfo" shared preferences.
 * getInstance loads it from that JSON on the first call, or starts empty. Each setter except
 * setBarCodePayActOnrestart writes the whole object back through update. update saves through the
 * static context, which each getInstance call replaces, so getInstance must run before any setter.
 */
package com.brasadex.wisdomtree.util;

import android.content.Context;

import framework.util.JsonUtil;

/**
 * 用户的信息对象
 */
public class UserInfo {

	private UserInfo() {
	}

	private static UserInfo userInfo = null;
	public static Context context;

	// 客户的唯一id标志
	private String custId;

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
		update();
	}

	// 是否用身份证
	private boolean haveIdChk;

	// 账户余额
	private String acctBal;

	// 可用余额
	private String avlBal;

	// 是否设置过交易密码
	private boolean haveTransPwd;

	// 登录之后保存的token
	private String token;

	// 判断是否可以短时间多次点击登录
	private boolean isCanClickForNext = true;

	// 是否进入条码支付在登录以后
	private boolean isBarCodePayActOnrestart = false;

	// 用户名
	private String usrName;

	// 身份证号
	private String certId;

	// 手机号码
	private String telphone;

	// 银行卡的张数
	private String bindCardCount;

	/**
	 * Only the first call reads preferences. Later calls return the cached object but still swap
	 * in the new context.
	 */
	public static UserInfo getInstance(Context context) {
		UserInfo.context = context;
		if (userInfo == null) {
			SharedPrefUtil sp = new SharedPrefUtil(context, "userinfo");
			if (sp.getSharedStr("userinfo") != null) {
				userInfo = (UserInfo) JsonUtil.jsonToObject(
						sp.getSharedStr("userinfo"), UserInfo.class);
			} else {
				userInfo = new UserInfo();
			}

		}
		return userInfo;
	}

	/**
	 * Serialises the whole singleton into one JSON string under key "userinfo", in the preferences
	 * file of the same name.
	 */
	public static void update() {
		SharedPrefUtil sp = new SharedPrefUtil(context, "userinfo");
		sp.setSharedStr("userinfo", JsonUtil.objetcToJson(userInfo));
	}

	/**
	 * Resets session fields in memory only, since it calls no update. Balances become "0.00",
	 * names become "", and token and telphone become null. custId and bindCardCount are left
	 * unchanged.
	 */
	public void clearUserInfo() {
		acctBal = "0.00";
		avlBal = "0.00";
		usrName = "";
		telphone = null;
		token = null;
		certId = "";
		haveIdChk = false;
		haveTransPwd = false;
	}

	public String getAcctBal() {
		return acctBal;
	}

	public void setAcctBal(String acctBal) {
		this.acctBal = acctBal;
		update();
	}

	public String getAvlBal() {
		return avlBal;
	}

	public void setAvlBal(String avlBal) {
		this.avlBal = avlBal;
		update();
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
		update();
	}

	public boolean isHaveIdChk() {
		return haveIdChk;
	}

	public void setHaveIdChk(boolean haveIdChk) {
		this.haveIdChk = haveIdChk;
		update();
	}

	public boolean isHaveTransPwd() {
		return haveTransPwd;
	}

	public void setHaveTransPwd(boolean haveTransPwd) {
		this.haveTransPwd = haveTransPwd;
		update();
	}

	public String getUsrName() {
		return usrName;
	}

	public void setUsrName(String usrName) {
		this.usrName = usrName;
		update();
	}

	public String getCertId() {
		return certId;
	}

	public void setCertId(String certId) {
		this.certId = certId;
		update();
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
		update();
	}

	public String getBindCardCount() {
		return bindCardCount;
	}

	public void setBindCardCount(String bindCardCount) {
		this.bindCardCount = bindCardCount;
		update();
	}

	public boolean isBarCodePayActOnrestart() {
		return isBarCodePayActOnrestart;
	}

	/**
	 * The only setter that does not persist. The flag is stored only when some other setter next
	 * calls update.
	 */
	public void setBarCodePayActOnrestart(boolean isBarCodePayActOnrestart) {
		this.isBarCodePayActOnrestart = isBarCodePayActOnrestart;
	}

}
