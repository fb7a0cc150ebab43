/*
 * Holds the result of a sign-in: a result flag and message plus the user's id, name, token, image
 * URL, sex, type, house, city and default community. Every field is an independent string with a
 * direct getter and setter. Ids and their matching names are kept separately, so updating a city
 * or community id does not change its name. Because the class is serializable, the token is
 * written along with every other field wherever an instance is serialized.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;

/**
 * 登录实体类
 */
public class LoginInfo implements Serializable{
	private static final long serialVersionUID = -758459502806858414L;
	private String ExecuteMsg;
	private String ExecuteResult;
	private String username;
	private String id;
	/**
	 * Stored as plain text, with no expiry or format check here.
	 */
	private String token;
	private String ImgUrl; // 头像
	private String sex;
	private String house_id; //户id
	/**
	 * Not linked to CityName: setting one leaves the other as it was.
	 */
	private String CityID; // 当前用户默认的城市编号
	private String usertype; // 用户类型
	/**
	 * Likewise independent of communityName, so a caller switching communities must set both.
	 */
	private String defaultcommunityid; // 默认小区编号
	private String communityName; // 小区名称
	private String CityName; // 当前用户默认的城市名称
	
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getCommunityName() {
		return communityName;
	}
	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}
	public String getCityName() {
		return CityName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	public String getDefaultcommunityid() {
		return defaultcommunityid;
	}
	public void setDefaultcommunityid(String defaultcommunityid) {
		this.defaultcommunityid = defaultcommunityid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getExecuteResult() {
		return ExecuteResult;
	}
	public void setExecuteResult(String executeResult) {
		ExecuteResult = executeResult;
	}
	public String getExecuteMsg() {
		return ExecuteMsg;
	}
	public void setExecuteMsg(String executeMsg) {
		ExecuteMsg = executeMsg;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public String getHouse_id() {
		return house_id;
	}
	public void setHouse_id(String house_id) {
		this.house_id = house_id;
	}
	public String getCityID() {
		return CityID;
	}
	public void setCityID(String cityID) {
		CityID = cityID;
	}
	public String getUsertype() {
		return usertype;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	
}
