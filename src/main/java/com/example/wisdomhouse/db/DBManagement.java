/*
 * Runs SQL against the database that DBHelper opens with StaticStateUtils.DB_NAME and VERSION.
 * Writes go through the writable database, with or without bound arguments. Queries are copied
 * into a list of maps from column name to string value.
 */
package com.example.wisdomhouse.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.wisdomhouse.utils.StaticStateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库操作（wisdomhouse.db，经由 DBHelper 打开）。SQL 中的值以 ? 占位，由参数传入。
 */
public class DBManagement {

	private DBHelper dbHelper;

	public DBManagement(Context context) {
		dbHelper = new DBHelper(context, StaticStateUtils.DB_NAME, null,
				StaticStateUtils.VERSION);
	}

	/** 建表 */
	public void createTable(String sql) {
		dbHelper.getWritableDatabase().execSQL(sql);
	}

	/** 执行带参数的增删改语句 */
	public void updateBySQL(String sql, Object[] bindArgs) {
		// Values in bindArgs fill the ? placeholders in order. For example, "DELETE FROM t WHERE
		// id=?" with {5} deletes the row whose id is 5.
		dbHelper.getWritableDatabase().execSQL(sql, bindArgs);
	}

	/** 执行不带参数的增删改语句 */
	public void updateBySQL1(String sql) {
		dbHelper.getWritableDatabase().execSQL(sql);
	}

	/** 查询，每行一个 列名->值 的 Map */
	public List<Map<String, String>> queryMultiMaps(String sql, String[] selectionArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		try {
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Each column is read as a string, and SQL NULL stays null. If two result
					// columns share a name, the later one overwrites the earlier in the map.
					map.put(cursor.getColumnName(i), cursor.getString(i));
				}
				list.add(map);
			}
		} finally {
			// The finally block closes the cursor even when reading throws, and the database is
			// left open.
			cursor.close();
		}
		// A query that matches no rows returns an empty list rather than null.
		return list;
	}
}
