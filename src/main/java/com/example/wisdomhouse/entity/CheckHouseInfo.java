/*
 * Extends CommonInfo and adds a real-name string. Its own ExecuteResult and ExecuteMsg fields and
 * accessors override the parent's, while ImgUrl stays in CommonInfo.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;

public class CheckHouseInfo extends CommonInfo {

	/**
	 * Uses the same value as CommonInfo, but each class in a hierarchy keeps its own
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = -758459502806858414L;
	
	private String ExecuteResult;
	private String ExecuteMsg;
	private String realname;
	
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
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	
	
}
