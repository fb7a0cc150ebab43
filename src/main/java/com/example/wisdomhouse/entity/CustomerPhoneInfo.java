/*
 * A serializable bean of four strings: a name, a telephone value, and a result flag and message
 * pair. Each is read and written through a direct getter and setter with no checks.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;

/**
 * 客服电话实体类
 */
public class CustomerPhoneInfo implements Serializable{
	/**
	 * Most entity classes here use this same value. It is checked per class, so sharing it does
	 * not link the classes, but it must stay fixed for stored copies to load.
	 */
	private static final long serialVersionUID = -758459502806858414L;
	private String name;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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
	private String ExecuteResult;
	private String ExecuteMsg;
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	private String tel;
	
}
