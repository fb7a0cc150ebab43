/*
 * Carries a list result as a serializable bean: result and message strings, a count as text, and
 * key-to-value rows.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PaymentRecordInfo implements Serializable {

	/**
	 * Fixed id: added fields keep older serialized copies loadable, renamed ones lose values.
	 */
	private static final long serialVersionUID = -758459502806858414L;
	private String ExecuteResult;
	private String ExecuteMsg;
	/**
	 * Text count; parse before arithmetic, since "1" + "2" concatenates to "12".
	 */
	private String ExecuteCount;
	private List<Map<String, Object>> list;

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
	/**
	 * Returns the held list itself, so edits through it change this object.
	 */
	public List<Map<String, Object>> getList() {
		return list;
	}
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}
}
