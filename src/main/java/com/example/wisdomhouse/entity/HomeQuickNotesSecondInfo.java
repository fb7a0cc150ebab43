/*
 * Holds a list response: a count string, a result flag and message, and a list of row maps, with
 * plain getters and setters and no derived values.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 服务商内查询二级界面实体类
 */
public class HomeQuickNotesSecondInfo implements Serializable{
	private static final long serialVersionUID = -758459502806858414L;
	/**
	 * Kept as text. Nothing checks that it matches the size of the list.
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
	/**
	 * May stay null. getList returns whatever was last set, without copying it.
	 */
	private List<Map<String,Object>> list;

}
