/*
 * Carries a reply with a result string, a message and a list of rows, each row a map of string
 * keys to Object values that callers cast.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CommunityEventsTypeInfo implements Serializable {

	private static final long serialVersionUID = -758459502806858414L;
	
	private String ExecuteResult;
	private String ExecuteMsg;
	/**
	 * setList keeps the caller's list itself, so later changes through either reference are seen
	 * by both.
	 */
	private List<Map<String, Object>> list;
	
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
	public List<Map<String, Object>> getList() {
		return list;
	}
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}
}
