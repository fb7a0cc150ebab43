/*
 * Opens the app's SQLite database through SQLiteOpenHelper and, when the requested version is
 * higher than the stored one, adds three text columns to db_keylock during the upgrade step.
 */
package com.example.wisdomhouse.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;

public class DBHelper extends SQLiteOpenHelper {

	private static final String TAG = "DBHelper";
	
	/**
	 * All three are run together by onUpgrade when the target version is 2, and SQLite throws if
	 * any of these columns already exists.
	 */
	private String addCOLUMN1 = "ALTER TABLE db_keylock ADD COLUMN brirolor varchar(20);";
	private String addCOLUMN2 = "ALTER TABLE db_keylock ADD COLUMN eq_num varchar(20);";
	private String addCOLUMN3 = "ALTER TABLE db_keylock ADD COLUMN talk_name varchar(20);";
	
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.i("onUpgrade--newVersion--->"+newVersion);
		
		StaticStateUtils.newVersion = newVersion;
		
		// The case is chosen by the target version only. An upgrade to 2 adds the columns; any
		// other target, such as 3, changes nothing.
		switch (newVersion) {
		case 2:
			db.execSQL(addCOLUMN1);
			db.execSQL(addCOLUMN2);
			db.execSQL(addCOLUMN3);
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		Log.i(TAG, "----->onOpen");
	}

}
