/*
 * Creates and upgrades the local SQLite database that holds a follow-up alarm table and a log
 * draft table. A fresh install runs onCreate, which builds both tables at once. An existing
 * version 1 database reaches version 2 through onUpgrade, which adds only the draft table, so both
 * paths end with the same schema.
 */
package com.day.likecrm.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper{

	public final static String RECORD_DRAFT = "t_record_draft";//日志草稿
	public final static String SALECALARM = "t_sale_alarm";//跟进表
	private final static String DB_NAME = "saleCRM.db";// 数据库名称
	/**
	 * Raising this number makes Android call onUpgrade on devices that already have an older
	 * database file.
	 */
	private final static int DB_VIRSION = 2;// 数据库版本号,数据库版本号从 1 开始,当修改数据库表结构时必须升级版本号

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VIRSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// alarm_id is declared INTEGER PRIMARY KEY, so SQLite uses it as the row id; backlog_id
		// stores the id of the related backlog item.
		db.execSQL("CREATE TABLE " + SALECALARM + "(alarm_id INTEGER PRIMARY KEY,backlog_id bigint(20))");
		db.execSQL("CREATE TABLE " + RECORD_DRAFT + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"log_type VARCHAR(20)," +
				"summary VARCHAR(500)," +
				"plan VARCHAR(500)," +
				"person_ids VARCHAR(500)," +
				"person_names VARCHAR(500)," +
				"files VARCHAR(500)," +
				"create_date VARCHAR(20)," +
				"update_date VARCHAR(20)," +
				"user_id VARCHAR(30))");
		Log.v("DBHelper", "DBHelper1");
	}


	// 升级到版本 2 时创建日志草稿表
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.v("DBHelper","DBHelper");
		// The draft table is created only when the target version is 2, so upgraded databases get
		// the table that onCreate builds for new installs.
		if (newVersion == 2){
			Log.v("DBHelper","DBHelper2");
			db.execSQL("CREATE TABLE " + RECORD_DRAFT + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"log_type VARCHAR(20)," +
					"summary VARCHAR(500)," +
					"plan VARCHAR(500)," +
					"person_ids VARCHAR(500)," +
					"person_names VARCHAR(500)," +
					"files VARCHAR(500)," +
					"create_date VARCHAR(20)," +
					"update_date VARCHAR(20)," +
					"user_id VARCHAR(30))");
		}

	}
}
