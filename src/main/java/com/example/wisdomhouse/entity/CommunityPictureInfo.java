/*
 * Holds a picture reply: status strings, an advspic string and a link string, a list of row maps
 * and a count kept as text. All of them are reached through plain getters and setters.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CommunityPictureInfo implements Serializable {

	private static final long serialVersionUID = -758459502806858414L;
	
	private String ExecuteResult;
	private String ExecuteMsg;
	private String advspic;
	private String link;
	/**
	 * Stored and returned by reference, and null until set, so callers should check before
	 * iterating.
	 */
	private List<Map<String, Object>> list;
	/**
	 * The count is kept as a string. Parsing it to a number fails on null or non-digit text.
	 */
	private String ExecuteCount;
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
	public String getAdvspic() {
		return advspic;
	}
	public void setAdvspic(String advspic) {
		this.advspic = advspic;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public List<Map<String, Object>> getList() {
		return list;
	}
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}
	public String getExecuteCount() {
		return ExecuteCount;
	}
	public void setExecuteCount(String executeCount) {
		ExecuteCount = executeCount;
	}
	
}
