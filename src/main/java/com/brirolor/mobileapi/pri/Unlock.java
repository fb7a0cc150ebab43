/*
 * Holds a device uid, a message and an operation-type code, with plain accessors and a toString
 * that lists all three.
 */
package com.brirolor.mobileapi.pri;

public class Unlock {

	private String formuid;   //验证的设备uid标识
	
	private String msg;

	/**
	 * As an int, it reads 0 until set.
	 */
	private int messageSenderType;  // 操作类型

	public void setFormuid(String formuid) {
		this.formuid = formuid;
	}

	public String getFormuid() {
		return formuid;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	public void setMessageSenderType(int messageSenderType) {
		this.messageSenderType = messageSenderType;
	}

	public int getMessageSenderType() {
		return messageSenderType;
	}

	/**
	 * A null msg prints as msg='null'.
	 */
	@Override
	public String toString() {
		return "Unlock{" +
				"formuid='" + formuid + '\'' +
				", msg='" + msg + '\'' +
				", messageSenderType=" + messageSenderType +
				'}';
	}
}
