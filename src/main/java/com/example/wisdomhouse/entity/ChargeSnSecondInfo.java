/*
 * Holds a reply as three strings (the execution result, its message and a result value) with plain
 * getters and setters. It is Serializable so Java serialization can write it.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;

public class ChargeSnSecondInfo implements Serializable {

	/**
	 * Shared with most entity classes here. Changing it stops previously serialized objects from
	 * being read back.
	 */
	private static final long serialVersionUID = -758459502806858414L;
	
	private String ExecuteResult;
	private String ExecuteMsg;
	private String ResultValue;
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
	public String getResultValue() {
		return ResultValue;
	}
	public void setResultValue(String resultValue) {
		ResultValue = resultValue;
	}
	
	
}
