/*
 * Holds status strings, several identifier and time strings, further named strings and one list of
 * string-keyed maps, all set and read through plain getters and setters. No setter checks or
 * converts its input, so each field keeps whatever text or null it was last given. Unlike
 * SquareDynamicDetailInfoSecond and TravelShareInfo, it defines no toString, so printing an
 * instance shows only the class name and hash code.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

//开锁对讲呼叫数据解析bean
public class UnlockingInfo implements Serializable {

	private static final long serialVersionUID = -758459502806858414L;

	private String ExecuteResult;
	private String ExecuteMsg;
	private String keys_id;//ID 
	private String community_id;//所在物业ID
	private String lock_id;//设备ID
	/**
	 * IDs and the time are kept as strings, so any comparison is by text: "7" and "07" count as
	 * different values.
	 */
	private String uid;//用户ID
	private String waiting_time;//发起开锁呼叫对讲时间
	private List<Map<String, Object>> list;
	private String name;
	private String sn;
	private String pwd;
	private String Talk_Name;
	private String EQ_Num;
	private String brirolor;
	public String getBrirolor() {
		return brirolor;
	}
	public void setBrirolor(String brirolor) {
		this.brirolor = brirolor;
	}
	public String getEQ_Num() {
		return EQ_Num;
	}
	/**
	 * The parameter eQ_Num differs in case from the field EQ_Num, which is why the assignment
	 * needs no this. prefix.
	 */
	public void setEQ_Num(String eQ_Num) {
		EQ_Num = eQ_Num;
	}
	public String getTalk_Name() {
		return Talk_Name;
	}
	public void setTalk_Name(String talk_Name) {
		Talk_Name = talk_Name;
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
	public String getKeys_id() {
		return keys_id;
	}
	public void setKeys_id(String keys_id) {
		this.keys_id = keys_id;
	}
	public String getCommunity_id() {
		return community_id;
	}
	public void setCommunity_id(String community_id) {
		this.community_id = community_id;
	}
	public String getLock_id() {
		return lock_id;
	}
	public void setLock_id(String lock_id) {
		this.lock_id = lock_id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getWaiting_time() {
		return waiting_time;
	}
	public void setWaiting_time(String waiting_time) {
		this.waiting_time = waiting_time;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public List<Map<String, Object>> getList() {
		return list;
	}
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}
	
	
	
}
