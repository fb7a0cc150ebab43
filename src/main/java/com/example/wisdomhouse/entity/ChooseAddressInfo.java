/*
 * Carries an address-selection reply: status strings, the name strings that place a house from
 * city down to unit, several id strings, a default marker and a list of row maps. All of them are
 * exposed through plain getters and setters.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ChooseAddressInfo implements Serializable {

	private static final long serialVersionUID = -758459502806858414L;
	
	private String ExecuteResult;
	private String ExecuteMsg;
	private String HouseName;
	private String BuildingName;
	private String CommunityName;
	private String UnitName;
	private String CityName;
	/**
	 * Kept as a string, not a boolean, so callers compare its text, and a null value means it was
	 * never set.
	 */
	private String IsDefault;
	/**
	 * Stored and returned by reference, and null until set. Each row maps string keys to Object
	 * values that must be cast.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Four strings are declared on one line. Their accessors keep the underscores, as getHouse_id
	 * for house_id and getRelation_id for relation_id.
	 */
	private String Realname,community_id,house_id,relation_id;
	
	/**
	 * The field starts with a capital letter, but its accessor pair is getRealname and
	 * setRealname.
	 */
	public String getRealname() {
		return Realname;
	}
	public void setRealname(String realname) {
		Realname = realname;
	}
	public String getRelation_id() {
		return relation_id;
	}
	public void setRelation_id(String relation_id) {
		this.relation_id = relation_id;
	}
	public String getHouse_id() {
		return house_id;
	}
	public void setHouse_id(String house_id) {
		this.house_id = house_id;
	}
	public String getCommunity_id() {
		return community_id;
	}
	public void setCommunity_id(String community_id) {
		this.community_id = community_id;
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
	public String getHouseName() {
		return HouseName;
	}
	public void setHouseName(String houseName) {
		HouseName = houseName;
	}
	public String getBuildingName() {
		return BuildingName;
	}
	public void setBuildingName(String buildingName) {
		BuildingName = buildingName;
	}
	public String getCommunityName() {
		return CommunityName;
	}
	public void setCommunityName(String communityName) {
		CommunityName = communityName;
	}
	public String getUnitName() {
		return UnitName;
	}
	public void setUnitName(String unitName) {
		UnitName = unitName;
	}
	public String getCityName() {
		return CityName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	public String getIsDefault() {
		return IsDefault;
	}
	public void setIsDefault(String isDefault) {
		IsDefault = isDefault;
	}
	public List<Map<String, Object>> getList() {
		return list;
	}
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}
	
	
}
