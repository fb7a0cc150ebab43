/*
 * Holds one app version description as a serializable bean: download address, name, code, name of
 * the version, change log and tips, all strings with plain accessors and null when unset.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;

public class AppVersionInfoSecond implements Serializable {

	/**
	 * Fixed id keeps older serialized copies readable after fields are added; a renamed field
	 * loses its value.
	 */
	private static final long serialVersionUID = -758459502806858414L;
	private String apkUrl;
	private String appName;
	/**
	 * Stored as text, so parse before comparing numerically: as strings "10".compareTo("9") is
	 * negative, although 10 is greater than 9.
	 */
	private String versionCode;
	private String versionName;
	private String changeLog;
	private String updateTips;

	public String getApkUrl() {
		return apkUrl;
	}
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getChangeLog() {
		return changeLog;
	}
	public void setChangeLog(String changeLog) {
		this.changeLog = changeLog;
	}
	public String getUpdateTips() {
		return updateTips;
	}
	public void setUpdateTips(String updateTips) {
		this.updateTips = updateTips;
	}
}
