/*
 * Holds the result of an image upload: a result flag and message plus the file's id and path, each
 * a string stored and returned as given.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;

/**
 * 上传头像实体类
 */
public class HeadPicInfo implements Serializable{
	private static final long serialVersionUID = -758459502806858414L;
	private String ExecuteResult;
	private String ExecuteMsg;
	/**
	 * Both file fields stay null until their setters run, and nothing here checks them against the
	 * result flag.
	 */
	private String FileID;
	private String FilePath;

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

	public String getFileID() {
		return FileID;
	}

	public void setFileID(String fileID) {
		FileID = fileID;
	}

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}

}
