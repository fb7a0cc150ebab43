/*
 * Holds status, count and value strings plus one list of string-keyed maps, each set and read
 * through a matching getter and setter with no checks.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

//旅游二级页面解析数据
public class TravelinListDetailyInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private String ExecuteResult;
	private String ExecuteMsg;
	private String ExecuteCount;
	private String ResultValue;
	/**
	 * This field is named List, the same as the java.util.List type; Java tells them apart by
	 * context, so the setter's bare List = list assigns this field.
	 */
	private List<Map<String,Object>> List;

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
	public String getResultValue() {
		return ResultValue;
	}
	public void setResultValue(String resultValue) {
		ResultValue = resultValue;
	}
	public List<Map<String, Object>> getList() {
		return List;
	}
	public void setList(List<Map<String, Object>> list) {
		List = list;
	}
	
}
