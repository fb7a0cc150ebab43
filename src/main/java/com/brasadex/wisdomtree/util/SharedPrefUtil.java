/*
 * Wraps one private SharedPreferences file named in the constructor, with boolean and string
 * getters and setters.
 */
package com.brasadex.wisdomtree.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class SharedPrefUtil {

	private final SharedPreferences preferences;

	public SharedPrefUtil(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean getSharedBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void setSharedBoolean(String key, boolean value) {
		// commit writes synchronously before returning, so each setter blocks the calling thread
		// until the write is done.
		preferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * 没有该键时返回 null
	 */
	public String getSharedStr(String key) {
		return preferences.getString(key, null);
	}

	public void setSharedStr(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
