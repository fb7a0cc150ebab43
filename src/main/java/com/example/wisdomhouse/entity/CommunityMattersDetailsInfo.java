/*
 * Holds one item's details as a serializable bean of six string fields: result, message, a path,
 * title, content and creation time, each with plain accessors and null when unset.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;

public class CommunityMattersDetailsInfo implements Serializable {

	/**
	 * Fixed id: older copies survive added fields but not renamed ones.
	 */
	private static final long serialVersionUID = -758459502806858414L;
	private String ExecuteResult;
	private String ExecuteMsg;
	/**
	 * The field is UrlPath but the bean property from getUrlPath is urlPath, so field-based and
	 * accessor-based mapping see different names.
	 */
	private String UrlPath;
	private String title;
	private String content;
	private String create_time;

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
	public String getUrlPath() {
		return UrlPath;
	}
	public void setUrlPath(String urlPath) {
		UrlPath = urlPath;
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
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
