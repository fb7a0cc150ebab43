/*
 * Holds a named text entry with its community name, plus a result flag and message. Every field is
 * a string stored and returned unchanged.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;

/**
 * 物业简介实体类
 */
public class PropertyIntroductionInfo implements Serializable{
	private static final long serialVersionUID = -758459502806858414L;
	private String ExecuteResult;
	private String ExecuteMsg;
	private String name;
	/**
	 * The content is kept exactly as received; any markup in it is neither stripped nor escaped
	 * here.
	 */
	private String content;
	private String CommunityName; // 小区名称
	public String getCommunityName() {
		return CommunityName;
	}
	public void setCommunityName(String communityName) {
		CommunityName = communityName;
	}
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

}
