/*
 * Describes one house by city, community, building, unit and house names plus the house and
 * community ids, alongside a result flag, message and a list of row maps. All values are strings,
 * or a raw list stored by reference. No field is derived from another, so names and ids set
 * separately can disagree unless the caller sets them together.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 首页与物业报修的添加房屋实体
 */
public class HomeRepairBindHouseInfo implements Serializable{

	private static final long serialVersionUID = -758459502806858414L;
	private String ExecuteResult;
	private String ExecuteMsg;
	private String CommunityName; // 小区名称
	private String UnitName; // 单元名称
	private String CityName; // 城市名称
	private String BuildingName; // 楼栋名称
	private String HouseName; // 户名称
	/**
	 * Ids are strings, so they compare with equals and keep any leading zeros or non-digit
	 * characters exactly as received.
	 */
	private String house_id; // 户id
	private String community_id; // 小区id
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
	public String getBuildingName() {
		return BuildingName;
	}
	public void setBuildingName(String buildingName) {
		BuildingName = buildingName;
	}
	public String getHouseName() {
		return HouseName;
	}
	public void setHouseName(String houseName) {
		HouseName = houseName;
	}
	public String getHouse_id() {
		return house_id;
	}
	public void setHouse_id(String house_id) {
		this.house_id = house_id;
	}
	public List<Map<String, Object>> getList() {
		return list;
	}
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}
	/**
	 * This list is not tied to the single-house fields above; each is set on its own.
	 */
	private List<Map<String,Object>> list;

}
