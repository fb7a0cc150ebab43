/*
 * Holds one record's details as a serializable bean: status, user name, time, position, item,
 * content, a path and a description name, all strings, plus two lists of key-to-value rows for
 * pictures and for comments. Every accessor reads or writes its field directly with no checks, so
 * anything never set stays null and the lists are shared by reference with callers.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CheckHouseRecordDetailInfo implements Serializable {

	/**
	 * Fixed id: adding fields keeps older serialized copies loadable, while renaming a field loses
	 * its stored value since fields match by name.
	 */
	private static final long serialVersionUID = -758459502806858414L;
	private String ExecuteResult;
	private String ExecuteMsg;
	private String username;
	private String create_time;
	/**
	 * Kept as a raw string; this class gives it no fixed set of values and does no checking.
	 */
	private String status;
	private String position_name;
	private String item_name;
	private String content;
	private String path;
	private String description_name;
	/**
	 * Each row is an untyped map, so values come back as Object and need a cast; a missing key
	 * yields null from get.
	 */
	private List<Map<String, Object>> pictureList;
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
	/**
	 * Here the bean property is create_time, the same as the field, unlike ExecuteResult whose
	 * property is executeResult.
	 */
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
	public String getPosition_name() {
		return position_name;
	}
	public void setPosition_name(String position_name) {
		this.position_name = position_name;
	}
	public String getItem_name() {
		return item_name;
	}
	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getDescription_name() {
		return description_name;
	}
	public void setDescription_name(String description_name) {
		this.description_name = description_name;
	}
	public List<Map<String, Object>> getPictureList() {
		return pictureList;
	}
	public void setPictureList(List<Map<String, Object>> pictureList) {
		this.pictureList = pictureList;
	}
	public List<Map<String, Object>> getCommentList() {
		return commentList;
	}
	public void setCommentList(List<Map<String, Object>> commentList) {
		this.commentList = commentList;
	}
}
