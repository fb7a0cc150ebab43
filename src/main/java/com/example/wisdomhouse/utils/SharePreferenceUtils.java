/*
 * Wraps Android SharedPreferences to save a map of typed values, read a whole preference set back
 * as a map, and clear a set by file name. Each call opens the named set in private mode from the
 * context given to the constructor. Values are written with one editor and committed together, so
 * a save applies all of its supported entries at once.
 */
package com.example.wisdomhouse.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public class SharePreferenceUtils {

    private final String TAG = "SharePreferenceUtils";
    /**
     * Every preference lookup goes through this context.
     */
    private Context context;

    public SharePreferenceUtils(Context context) {
        super();
        this.context = context;
    }

    /**
     * 保存值
     */
    public boolean saveSharePreference(String sharePreferenceName,
                                       Map<String, Object> paramsMap) {
        // MODE_PRIVATE limits the set to the calling app.
        SharedPreferences sharePreference = context.getSharedPreferences(
                sharePreferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePreference.edit();
        Iterator<Map.Entry<String, Object>> entries = paramsMap.entrySet()
                .iterator();

        while (entries.hasNext()) {
            Map.Entry<String, Object> entry = entries.next();
            String keyString = entry.getKey();
            Object obj = entry.getValue();
            // The value's runtime type picks the put method; values of other types, such as
            // Double, Set or null, are skipped without error.
            if (obj instanceof Boolean) {
                Boolean aBoolean = (Boolean) obj;
                editor.putBoolean(keyString, aBoolean);
            } else if (obj instanceof Integer) {
                Integer anInt = (Integer) obj;
                editor.putInt(keyString, anInt);
            } else if (obj instanceof Float) {
                Float aFloat = (Float) obj;
                editor.putFloat(keyString, aFloat);
            } else if (obj instanceof Long) {
                Long aLong = (Long) obj;
                editor.putLong(keyString, aLong);
            } else if (obj instanceof String) {
                String aString = (String) obj;
                editor.putString(keyString, aString);
            }

        }

        // commit writes synchronously and returns true only if the new values reach storage.
        return editor.commit();
    }

    /**
     * 取值
     */
    public Map<String, ?> getSharePreference(String sharePreferenceName) {
        SharedPreferences sharePreference = context.getSharedPreferences(
                sharePreferenceName, Context.MODE_PRIVATE);

        // getAll returns every key in the set with its stored type; an unknown set name gives an
        // empty map.
        Map<String, ?> ret = sharePreference.getAll();

        return ret;

    }

    /**
     * 删除文件
     */
    public boolean delSharedFile(String fileName) {

        // fileName carries the .xml suffix of the preferences file; the named preferences are
        // emptied where the app keeps them, in the process and in the file.
        return context.getSharedPreferences(fileName.replace(".xml", ""), Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

}
