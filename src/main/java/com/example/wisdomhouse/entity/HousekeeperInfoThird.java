/*
 * Holds one contact record (nickname, mobile number and image path) together with a result flag
 * and message. Each is a string set and read directly.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;

/**
 * 物业管家实体类
 */
public class HousekeeperInfoThird implements Serializable{
	private static final long serialVersionUID = -758459502806858414L;
	private String ExecuteResult;
	private String ExecuteMsg;
	private String nickname;
	private String mobile;
	/**
	 * The path is stored as given. Nothing here checks or completes it, so a relative value stays
	 * relative.
	 */
	private String headpath;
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
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getHeadpath() {
		return headpath;
	}
	public void setHeadpath(String headpath) {
		this.headpath = headpath;
	}

}
