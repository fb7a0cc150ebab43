/*
 * Holds the details of one visitor entry as a Serializable bean of String fields: the guest, the
 * expected time, the address parts and a real name, beside a status text and message.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;

public class VisitorDetailsInfo implements Serializable {

	private static final long serialVersionUID = -758459502806858414L;
	private String ExecuteResult;
	private String ExecuteMsg;
	private String guest_name;
	private String guest_mobile;
	private String sex;
	/**
	 * The expected time is kept as text, with no format enforced here.
	 */
	private String expected_time;
	/**
	 * These four fields are all lower case, while their accessors use getCommunityName-style
	 * names. Bean introspection therefore reports communityName, unitName, buildingName and
	 * houseName, whereas anything reading the fields themselves sees the lower-case names.
	 */
	private String communityname;
	private String unitname;
	private String buildingname;
	private String housename;
	private String realname;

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
	public String getGuest_name() {
		return guest_name;
	}
	public void setGuest_name(String guest_name) {
		this.guest_name = guest_name;
	}
	public String getGuest_mobile() {
		return guest_mobile;
	}
	public void setGuest_mobile(String guest_mobile) {
		this.guest_mobile = guest_mobile;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getExpected_time() {
		return expected_time;
	}
	public void setExpected_time(String expected_time) {
		this.expected_time = expected_time;
	}
	/**
	 * The accessor name does not match the field, so renaming one does not rename the other.
	 */
	public String getCommunityName() {
		return communityname;
	}
	public void setCommunityName(String communityname) {
		this.communityname = communityname;
	}
	public String getUnitName() {
		return unitname;
	}
	public void setUnitName(String unitname) {
		this.unitname = unitname;
	}
	public String getBuildingName() {
		return buildingname;
	}
	public void setBuildingName(String buildingname) {
		this.buildingname = buildingname;
	}
	public String getHouseName() {
		return housename;
	}
	public void setHouseName(String housename) {
		this.housename = housename;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
}
