/*
 * Holds a parcel list response: a result flag, message and count string, a list of row maps, and
 * one record's id, status, carrier, tracking number and stored time. The single-record fields and
 * the list are independent, and setting one never updates the other. A caller that fills both must
 * keep them consistent itself.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 快递接受
 */
public class ExpressCollectionNoSignInfo implements Serializable{
	private static final long serialVersionUID = -758459502806858414L;
	
	
	private String ExecuteResult;
	
	private String ExecuteMsg;
	/**
	 * The count is a string and is not parsed here. A caller turning it into a number must handle
	 * null or non-numeric text.
	 */
	private String ExecuteCount;
	private String express_id;
	private String status;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getExecuteCount() {
		return ExecuteCount;
	}
	public void setExecuteCount(String executeCount) {
		ExecuteCount = executeCount;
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
	private String express_company; // 快递公司
	/**
	 * Stored as received text, with no date parsing or format check.
	 */
	private String put_time; // 入库时间
	private String express_sn; // 快递单号
	public String getExpress_company() {
		return express_company;
	}
	public void setExpress_company(String express_company) {
		this.express_company = express_company;
	}
	public String getPut_time() {
		return put_time;
	}
	public void setPut_time(String put_time) {
		this.put_time = put_time;
	}
	public String getExpress_sn() {
		return express_sn;
	}
	public void setExpress_sn(String express_sn) {
		this.express_sn = express_sn;
	}
	public String getExpress_id() {
		return express_id;
	}
	public void setExpress_id(String express_id) {
		this.express_id = express_id;
	}
	
	/**
	 * Stored and returned by reference, with no copy and no empty default, so getList returns null
	 * until setList is called.
	 */
	private List<Map<String,Object>> list;
	public List<Map<String, Object>> getList() {
		return list;
	}
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}


}
