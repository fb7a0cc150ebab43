/*
 * Base reply holding an execution result, a message and an image URL string. CheckHouseInfo
 * extends it.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;

public class CommonInfo implements Serializable {

	private static final long serialVersionUID = -758459502806858414L;
	
	private String ExecuteResult;
	private String ExecuteMsg;
	/**
	 * A plain string with no format check, so it may be null or empty if the reply lacked it.
	 */
	private String ImgUrl;
	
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
	
	
}
