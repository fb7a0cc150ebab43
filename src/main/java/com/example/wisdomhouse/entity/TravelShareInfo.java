/*
 * Holds a status pair, a count kept as text and a list of string-keyed maps, each set and read
 * through a plain getter and setter that neither checks nor copies its value.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

//旅游分享页面解析数据
public class TravelShareInfo implements Serializable{

	private static final long serialVersionUID = -2739074793000610881L;
	private String ExecuteResult;
	private String ExecuteMsg;
	/**
	 * The count is text rather than a number, and nothing in this class ties it to list.size().
	 */
	private String ExecuteCount;
	private List<Map<String,Object>> list;
	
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
	@Override
	public String toString() {
		return "TravelShareInfo [ExecuteResult=" + ExecuteResult
				+ ", ExecuteMsg=" + ExecuteMsg + ", ExecuteCount="
				+ ExecuteCount + ", list=" + list + "]";
	}
	
}
