/*
 * Holds status, count and value strings and one recommended list of string-keyed maps, set and
 * read through plain accessors. It has the same fields as TravelingDomesticInfo except the banner
 * address and MoreList.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

//某一系列的国内旅游list数据解析
public class TravelingDomesticListInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	private String ExecuteResult;
	private String ExecuteMsg;
	private String ExecuteCount;
	private String ResultValue;
	private List<Map<String,Object>> RecommendList;
	
	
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
	/**
	 * Returns the stored list itself, so a caller that adds or removes entries changes this object
	 * too.
	 */
	public List<Map<String, Object>> getRecommendList() {
		return RecommendList;
	}
	public void setRecommendList(List<Map<String, Object>> recommendList) {
		RecommendList = recommendList;
	}
	public String getResultValue() {
		return ResultValue;
	}
	public void setResultValue(String resultValue) {
		ResultValue = resultValue;
	}
	
	
}
