/*
 * Holds seven identifier and name strings as a serializable bean, unlike the response beans here
 * it has no result or message fields; each accessor reads or writes its field directly and unset
 * fields are null.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;

public class NoticeIdentifierInfo implements Serializable {

	/**
	 * Fixed id: older serialized copies load after fields are added but lose renamed ones.
	 */
	private static final long serialVersionUID = -758459502806858414L;
	private String orderID;
	private String recordtype;
	private String repair_id;
	private String complaints_id;
	private String name;
	private String log_id;
	/**
	 * Capitalized field, but the bean property from getUserID is userID, so field-based and
	 * accessor-based name mapping differ.
	 */
	private String UserID;

	public String getOrderID() {
		return orderID;
	}
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
	public String getRecordtype() {
		return recordtype;
	}
	public void setRecordtype(String recordtype) {
		this.recordtype = recordtype;
	}
	public String getRepair_id() {
		return repair_id;
	}
	public void setRepair_id(String repair_id) {
		this.repair_id = repair_id;
	}
	public String getComplaints_id() {
		return complaints_id;
	}
	public void setComplaints_id(String complaints_id) {
		this.complaints_id = complaints_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLog_id() {
		return log_id;
	}
	public void setLog_id(String log_id) {
		this.log_id = log_id;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
}
