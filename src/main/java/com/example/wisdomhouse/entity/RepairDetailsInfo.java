/*
 * Carries the details of one repair record as a Serializable bean: text fields for the request,
 * the repairer, the place and the result, plus two lists of maps for pictures and comments. Every
 * scalar value, cost and score included, is kept as a String and nothing is parsed or checked
 * here, so any conversion falls to the caller.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RepairDetailsInfo implements Serializable {

	/**
	 * The same number appears in the other entity classes here. Java serialization compares it
	 * only against the class of the same name, so the shared value does not link them.
	 */
	private static final long serialVersionUID = -758459502806858414L;
	private String ExecuteResult;
	private String ExecuteMsg;
	private String username;
	private String content;
	private String create_time;
	private String categoryName;
	private String status;
	/**
	 * Cost and score are text, so null, empty or non-numeric values all pass through unchanged.
	 */
	private String repair_cost;
	private String RepairHeadImg;
	private String repairer;
	private String repairer_mobile;
	private String score;
	private String communityName;
	private String BuildingName;
	private String UnitName;
	private String HouseName;
	private String title;
	private String reply;
	/**
	 * Serializing this object also writes these lists and every map, key and value in them, so
	 * each must itself be Serializable or writing fails with NotSerializableException.
	 */
	private List<Map<String, Object>> piclist;
	private List<Map<String, Object>> commentList;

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
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getRepair_cost() {
		return repair_cost;
	}
	public void setRepair_cost(String repair_cost) {
		this.repair_cost = repair_cost;
	}
	public String getRepairHeadImg() {
		return RepairHeadImg;
	}
	public void setRepairHeadImg(String repairHeadImg) {
		RepairHeadImg = repairHeadImg;
	}
	public String getRepairer() {
		return repairer;
	}
	public void setRepairer(String repairer) {
		this.repairer = repairer;
	}
	public String getRepairer_mobile() {
		return repairer_mobile;
	}
	public void setRepairer_mobile(String repairer_mobile) {
		this.repairer_mobile = repairer_mobile;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getCommunityName() {
		return communityName;
	}
	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}
	public String getBuildingName() {
		return BuildingName;
	}
	/**
	 * The parameter differs from the field only in case, so the bare assignment still writes the
	 * field.
	 */
	public void setBuildingName(String buildingName) {
		BuildingName = buildingName;
	}
	public String getUnitName() {
		return UnitName;
	}
	public void setUnitName(String unitName) {
		UnitName = unitName;
	}
	public String getHouseName() {
		return HouseName;
	}
	public void setHouseName(String houseName) {
		HouseName = houseName;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getReply() {
		return reply;
	}
	public void setReply(String reply) {
		this.reply = reply;
	}
	public List<Map<String, Object>> getPiclist() {
		return piclist;
	}
	/**
	 * The list reference is stored as given, not copied, so later changes to the caller's list
	 * show through getPiclist.
	 */
	public void setPiclist(List<Map<String, Object>> piclist) {
		this.piclist = piclist;
	}
	public List<Map<String, Object>> getCommentList() {
		return commentList;
	}
	public void setCommentList(List<Map<String, Object>> commentList) {
		this.commentList = commentList;
	}
}
