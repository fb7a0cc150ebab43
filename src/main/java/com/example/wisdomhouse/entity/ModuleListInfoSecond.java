/*
 * Carries a list response (result flag, message, count and a list of row maps) that can travel
 * both through Java serialization and through an Android Parcel. writeToParcel writes the three
 * strings and then the list, and CREATOR rebuilds an instance by reading them back in that order.
 * Adding a field therefore means changing both places at the same position.
 */
package com.example.wisdomhouse.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页与服务商作为第二层返回的公共实体类
 */
public class ModuleListInfoSecond implements Serializable,Parcelable{
	private static final long serialVersionUID = -758459502806858414L;
	private String ExecuteResult;
	private String ExecuteMsg;
	private String ExecuteCount;
	
	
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
	public String getExecuteCount() {
		return ExecuteCount;
	}
	public void setExecuteCount(String executeCount) {
		ExecuteCount = executeCount;
	}
	public List<Map<String, Object>> getList() {
		return list;
	}
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}
	private List<Map<String,Object>> list;
	
	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}
	// written in the same order that CREATOR reads them back
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ExecuteResult);
		dest.writeString(ExecuteMsg);
		dest.writeString(ExecuteCount);
		// Each map value must be a type the Parcel can write, or marshalling fails at runtime.
		dest.writeList(list);
	}
	
	public static final Parcelable.Creator<ModuleListInfoSecond> CREATOR = new Creator() {
		@Override
		public ModuleListInfoSecond createFromParcel(Parcel arg0) {
			ModuleListInfoSecond info = new ModuleListInfoSecond();
			info.setExecuteResult(arg0.readString());
			info.setExecuteMsg(arg0.readString());
			info.setExecuteCount(arg0.readString());
			// A fresh list is always assigned before reading into it, so a restored instance never
			// has a null list.
			info.list = new ArrayList<Map<String, Object>>();
			// Uses the class loader of this anonymous creator class to resolve any custom value
			// types found in the list.
			arg0.readList(info.list, getClass().getClassLoader());
			return info;
		}

		@Override
		public Object[] newArray(int arg0) {
			// Returns an array of the requested length with every slot null.
			return new ModuleListInfoSecond[arg0];
		}
	};

}
