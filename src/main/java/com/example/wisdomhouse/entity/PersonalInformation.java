/*
 * Holds one person's profile details as a Serializable bean of String fields, beside a status text
 * and message pair. Each value is read and written only through its getter and setter, and nothing
 * is parsed or checked here.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;

public class PersonalInformation implements Serializable {

	private static final long serialVersionUID = -758459502806858414L;
	/**
	 * The field is capitalised but its accessors use executeResult-style names, so each setter
	 * parameter differs only in case and the bare assignment still writes the field. Field-based
	 * readers see ExecuteResult, while bean-style access sees executeResult.
	 */
	private String ExecuteResult;
	private String ExecuteMsg;
	private String username;
	private String mobile;
	private String sex;
	private String birthday;
	private String id;
	private String thumb;
	private String path;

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
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
}
