/*
 * Holds one building entry (its id, the id of the area it belongs to, and its name) next to a
 * result flag, message and a list of row maps. Each field has a direct getter and setter, and the
 * list is shared by reference with whoever set it.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MyHouseBuildingInfo implements Serializable{
	private static final long serialVersionUID = -758459502806858414L;
	
	private String ExecuteMsg;
	private String ExecuteResult;
	private String building_id;
	/**
	 * Links the building to its area only by id; no lookup or check happens here.
	 */
	private String communityarea_id; 
	private String name;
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
	public String getBuilding_id() {
		return building_id;
	}
	public void setBuilding_id(String building_id) {
		this.building_id = building_id;
	}
	public String getCommunityarea_id() {
		return communityarea_id;
	}
	public void setCommunityarea_id(String communityarea_id) {
		this.communityarea_id = communityarea_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<Map<String, Object>> getList() {
		return list;
	}
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}
	private List<Map<String,Object>> list;
}
