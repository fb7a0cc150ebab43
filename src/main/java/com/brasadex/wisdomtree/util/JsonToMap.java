/*
 * Flattens the top level of a JSON object into a string map with one entry per key, and returns an
 * empty map for "{}".
 */
package com.brasadex.wisdomtree.util;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将Json数据转化为MAP的kv格式
 */
public class JsonToMap {

	/**
	 * json->map，解析失败时返回null
	 * <p>
	 * @param jsonStr
	 * @return
	 */

	public static HashMap<String, String> ConvertJsonToMap(String jsonStr) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject KeyValuePair = new JSONObject(jsonStr);
			// names() is null for "{}", so an empty object yields an empty map.
			JSONArray keyList = KeyValuePair.names();
			if (keyList == null) {
				return map;
			}
			for (int i = 0; i < keyList.length(); i++) {
				// getString turns any value into text, so numbers and nested objects are stored as
				// strings. A JSON null, or the literal string "null", reads as "null" and is
				// stored as a Java null.
				if (KeyValuePair.getString(keyList.getString(i)) != null && !KeyValuePair.getString(keyList.getString(i)).equals("null")) {
					map.put(keyList.getString(i), KeyValuePair.getString(keyList.getString(i)));
				}else{
					map.put(keyList.getString(i), null);
				}
			}
			return map;
		} catch (Exception e) {
			// Any parse failure makes the whole result null rather than a partial map.
			map = null;
		}
		return map;
	}

}
