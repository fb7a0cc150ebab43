/*
 * Holds one response as plain string fields plus a list of row maps, with no validation or
 * conversion. Every setter stores its argument as given and every getter returns the stored
 * reference, so nulls pass through untouched and the order of calls does not matter.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 当前户的人员界面实体类
 */
public class CurrentHousePeploeInfo implements Serializable{
	/**
	 * Java serialization compares this value when reading, so changing it makes earlier serialized
	 * copies fail to load.
	 */
	private static final long serialVersionUID = 2188966982547544383L;
	private String ExecuteResult;
	private String ExecuteMsg;
	private String ExecuteCount;

	private String Title;
	private String Name;
	private String Utype;
	private String PartMobile;
	private String ImgPath;
	
	/**
	 * Each row is a map from field name to value. Java serialization of this object succeeds only
	 * if the list and every map and value in it are serializable.
	 */
	private List<Map<String,Object>> list;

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

	public List<Map<String, Object>> getList() {
		return list;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show through
	 * getList.
	 */
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	public String getExecuteCount() {
		return ExecuteCount;
	}

	public void setExecuteCount(String executeCount) {
		ExecuteCount = executeCount;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getUtype() {
		return Utype;
	}

	public void setUtype(String utype) {
		Utype = utype;
	}

	public String getPartMobile() {
		return PartMobile;
	}

	public void setPartMobile(String partMobile) {
		PartMobile = partMobile;
	}

	public String getImgPath() {
		return ImgPath;
	}

	public void setImgPath(String imgPath) {
		ImgPath = imgPath;
	}

}
