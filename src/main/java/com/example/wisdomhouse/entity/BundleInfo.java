/*
 * Wraps one list of key-to-value rows so it can travel as a single Serializable object.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BundleInfo implements Serializable {

	private static final long serialVersionUID = -758459502806858414L;
	/**
	 * Serializing this succeeds only if the runtime list, each map and each value are themselves
	 * serializable.
	 */
	private List<Map<String, Object>> list;

	public List<Map<String, Object>> getList() {
		return list;
	}
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}
}
