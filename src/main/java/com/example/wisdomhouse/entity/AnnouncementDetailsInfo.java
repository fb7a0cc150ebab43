/*
 * Holds one announcement as a serializable bean of four string fields with plain accessors; a
 * field never set reads as null.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;

public class AnnouncementDetailsInfo implements Serializable {

	/**
	 * With this id fixed, adding a field still lets older serialized copies load, but renaming one
	 * drops its value, because Java serialization matches fields by name.
	 */
	private static final long serialVersionUID = -758459502806858414L;
	/**
	 * The field is capitalized but the bean property derived from its getter is executeResult, so
	 * name-based mapping differs between field and accessor.
	 */
	private String ExecuteResult;
	private String ExecuteMsg;
	private String title;
	private String content;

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
}
