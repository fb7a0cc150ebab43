/*
 * Holds status strings, a banner image address and two separate lists of string-keyed maps, each
 * set and read by a plain getter and setter that stores exactly what it is given.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

//境内游一栏解析数据
public class TravelingDomesticInfo implements Serializable{

	/**
	 * The same value appears in several classes; it only has to match across builds of this one
	 * class, not be unique.
	 */
	private static final long serialVersionUID = 1L;

	private String ExecuteResult;
	private String ExecuteMsg;
	private String ExecuteCount;
	private String BannerImgUrl;
	private String ResultValue;
	/**
	 * RecommendList and MoreList are held independently; nothing here keeps them apart or limits
	 * their size, and either may be null until it is set.
	 */
	private List<Map<String,Object>> RecommendList;
	private List<Map<String,Object>> MoreList;

	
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
	public String getBannerImgUrl() {
		return BannerImgUrl;
	}
	public void setBannerImgUrl(String bannerImgUrl) {
		BannerImgUrl = bannerImgUrl;
	}
	public List<Map<String, Object>> getRecommendList() {
		return RecommendList;
	}
	public void setRecommendList(List<Map<String, Object>> recommendList) {
		RecommendList = recommendList;
	}
	public List<Map<String, Object>> getMoreList() {
		return MoreList;
	}
	public void setMoreList(List<Map<String, Object>> moreList) {
		MoreList = moreList;
	}
	public String getResultValue() {
		return ResultValue;
	}
	public void setResultValue(String resultValue) {
		ResultValue = resultValue;
	}

	
}
