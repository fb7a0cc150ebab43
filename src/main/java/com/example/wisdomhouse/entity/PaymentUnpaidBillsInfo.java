/*
 * Holds a list response with a count string, a result flag and message, a list of row maps and one
 * extra result value string. No field is computed from another, so the count and result value
 * reflect only what the caller stored.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 待缴费界面实体类
 */
public class PaymentUnpaidBillsInfo implements Serializable{
	private static final long serialVersionUID = -758459502806858414L;
	/**
	 * Kept as text and never compared with the list size.
	 */
	private String ExecuteCount;
	private String ExecuteResult;
	private String ExecuteMsg;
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
	public String getExecuteCount() {
		return ExecuteCount;
	}
	public void setExecuteCount(String executeCount) {
		ExecuteCount = executeCount;
	}
	public List<Map<String, Object>> getList() {
		return list;
	}
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}
	private List<Map<String,Object>> list;
	
	/**
	 * A separate string from ExecuteResult. Both are set independently, and neither is parsed
	 * here.
	 */
	private String ResultValue;
	public String getResultValue() {
		return ResultValue;
	}
	public void setResultValue(String resultValue) {
		ResultValue = resultValue;
	}

}
