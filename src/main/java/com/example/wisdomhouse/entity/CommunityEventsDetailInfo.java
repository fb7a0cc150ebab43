/*
 * Holds one event's full details as a serializable bean: title and content, start, end and
 * deadline times, address, participant limit, cost, attention count, the poster's id, sex, type,
 * name, path and mobile, creation time, status, category, an attendance flag and a list of picture
 * rows. All scalar values are strings, so numbers, times and flags arrive unparsed and any field
 * never set reads as null. Accessors store and return values directly, with no validation and no
 * copying of the picture list.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CommunityEventsDetailInfo implements Serializable {

	/**
	 * Fixed id: adding fields keeps older serialized copies readable, but renaming a field loses
	 * its value because fields match by name.
	 */
	private static final long serialVersionUID = -758459502806858414L;
	private String ExecuteResult;
	private String ExecuteMsg;
	private String title;
	private String content;
	/**
	 * Times are kept as text; this class parses none of stime, etime, deadline or create_time, so
	 * ordering them needs parsing first.
	 */
	private String stime;
	private String etime;
	private String deadline;
	private String address;
	/**
	 * The getter and setter spell this LimitCount, giving the bean property limitCount while the
	 * field is limitcount; name-based mapping through fields and through accessors will use
	 * different keys.
	 */
	private String limitcount;
	/**
	 * Like limitcount and attentionCount, a number held as text: parse before arithmetic, since
	 * "5" + "3" concatenates to "53".
	 */
	private String cost;
	private String attentionCount;
	private String uid;
	/**
	 * A flag held as a raw string; this class defines no allowed values for it.
	 */
	private String is_attend;
	private String sex;
	private String user_type;
	private String username;
	private String path;
	private String create_time;
	private String status;
	private String category_type;
	private String mobile;
	/**
	 * Picture rows as untyped maps; values need casting and the list and maps must be serializable
	 * for this object to serialize.
	 */
	private List<Map<String, Object>> picture_event;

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
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getStime() {
		return stime;
	}
	public void setStime(String stime) {
		this.stime = stime;
	}
	public String getEtime() {
		return etime;
	}
	public void setEtime(String etime) {
		this.etime = etime;
	}
	public String getDeadline() {
		return deadline;
	}
	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLimitCount() {
		return limitcount;
	}
	public void setLimitCount(String limitcount) {
		this.limitcount = limitcount;
	}
	public String getCost() {
		return cost;
	}
	public void setCost(String cost) {
		this.cost = cost;
	}
	public String getAttentionCount() {
		return attentionCount;
	}
	public void setAttentionCount(String attentionCount) {
		this.attentionCount = attentionCount;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getIs_attend() {
		return is_attend;
	}
	public void setIs_attend(String is_attend) {
		this.is_attend = is_attend;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getUser_type() {
		return user_type;
	}
	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCategory_type() {
		return category_type;
	}
	public void setCategory_type(String category_type) {
		this.category_type = category_type;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public List<Map<String, Object>> getPicture_event() {
		return picture_event;
	}
	public void setPicture_event(List<Map<String, Object>> picture_event) {
		this.picture_event = picture_event;
	}
}
