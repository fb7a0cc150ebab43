/*
 * Combines a list result and single-item fields in one serializable bean: result, message and
 * count strings with rows of key-to-value maps, plus an id, title, content, creation time and read
 * flag as strings. Either part may be filled independently, and whatever is never set reads as
 * null.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class NoticeListInfo implements Serializable {

	/**
	 * Fixed id: adding fields keeps older copies readable; renaming one loses its value.
	 */
	private static final long serialVersionUID = -758459502806858414L;
	private String ExecuteResult;
	private String ExecuteMsg;
	/**
	 * Count as text; Integer.parseInt("6") gives 6 and throws on null.
	 */
	private String ExecuteCount;
	/**
	 * Row values are Object and need casting; the list is returned by reference.
	 */
	private List<Map<String, Object>> list;
	/**
	 * These per-item fields are independent of the list and are not filled from it by this class.
	 */
	private String log_id;
	private String title;
	private String content;
	private String create_time;
	/**
	 * A flag held as a raw string, with no allowed values defined here.
	 */
	private String is_read;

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
	public List<Map<String, Object>> getList() {
		return list;
	}
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}
	public String getLog_id() {
		return log_id;
	}
	public void setLog_id(String log_id) {
		this.log_id = log_id;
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
	public String getIs_read() {
		return is_read;
	}
	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}
}
