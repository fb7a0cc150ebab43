/*
 * Carries the detail of one parcel record: its ids, status, community, recipient, carrier,
 * tracking number and stored time, plus a result flag and message. Fields are declared in
 * scattered order, but each has a matching getter and setter that store and return the value
 * unchanged. No field is derived from another, so the order of calls does not matter.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;

public class ExpressCollectionDetailsInfo implements Serializable{
	private static final long serialVersionUID = -758459502806858414L;
	
	
	private String ExecuteResult;
	
	private String ExecuteMsg;
	/**
	 * Status is kept as an opaque string. Nothing here restricts its values, so any comparison
	 * against expected states belongs to the caller.
	 */
	private String status;
	
	
	private String express_id;
	private String communityname;
	public String getCommunityname() {
		return communityname;
	}
	public void setCommunityname(String communityname) {
		this.communityname = communityname;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMember_get() {
		return member_get;
	}
	public void setMember_get(String member_get) {
		this.member_get = member_get;
	}
	private String member_get; //收件人
	private String express_company; // 快递公司
	private String express_sn; // 快递单号
	/**
	 * The time is stored as text, not as a date type, so any parsing, and any error from a bad
	 * format, happens elsewhere.
	 */
	private String put_time; // 入库时间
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
	public String getExpress_company() {
		return express_company;
	}
	public void setExpress_company(String express_company) {
		this.express_company = express_company;
	}
	public String getExpress_sn() {
		return express_sn;
	}
	public void setExpress_sn(String express_sn) {
		this.express_sn = express_sn;
	}
	public String getPut_time() {
		return put_time;
	}
	public void setPut_time(String put_time) {
		this.put_time = put_time;
	}
	public String getExpress_id() {
		return express_id;
	}
	public void setExpress_id(String express_id) {
		this.express_id = express_id;
	}

}
