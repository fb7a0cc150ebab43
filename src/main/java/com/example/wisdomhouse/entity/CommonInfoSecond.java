/*
 * Like CommonInfo with an extra ResultValue string, but it does not extend CommonInfo and has its
 * own serialVersionUID.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;

public class CommonInfoSecond implements Serializable {

	/**
	 * Unlike the other entities here, which share one value, this class has its own. Changing it
	 * stops older serialized instances from being read back.
	 */
	private static final long serialVersionUID = 3581293341661710352L;
	
	private String ExecuteResult;
	private String ExecuteMsg;
	private String ImgUrl;
	private String ResultValue;
	public String getResultValue() {
		return ResultValue;
	}
	public void setResultValue(String resultValue) {
		ResultValue = resultValue;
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
	
	
}
