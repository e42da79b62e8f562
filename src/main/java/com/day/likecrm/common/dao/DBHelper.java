/*
 * Creates and migrates the local SQLite database that holds sale alarms, follow-up drafts, panels,
 * sales plans, sales chances and payments. A fresh install builds every table in onCreate. An
 * existing database receives, in onUpgrade, the tables introduced after its version.
 */
package com.day.likecrm.common.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper{
	private Context context;
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, so each
	 * increase needs a matching step there and the new tables in onCreate.
	 */
	private static final int DB_VIRSION=4;
	private static final String DB_NAME="saleCRM.db";
	public static final String SALECALARM="t_sale_alarm";//销售提醒
	public static final String RECORD_DRAFT="t_record_draft";//跟进记录草稿
	public static final String PANEL="t_panel";//面板列表
	public static final String SALEPLANINFO="t_sale_planinfo";//销售计划
	public static final String SALECHANCE="t_sale_chance";//销售机会
	public static final String SALEMONEY="t_sale_money";//回款
	/**
	 * Shared by onCreate and the version 4 upgrade step, so both build the same three tables.
	 */
	private static final String CREATE_SALE_TABLES[]={
		"CREATE TABLE "+SALEPLANINFO+"(planinfo_id bigint(20) PRIMARY KEY,user_id bigint(20),plan_date bigint(20),plan_money double,plan_type INTEGER,up_time bigint(20),is_del INTEGER,operation_time bigint(20))",
		"CREATE TABLE "+SALECHANCE+"(chance_id bigint(20) PRIMARY KEY,user_id bigint(20),payable double,chance_state INTEGER,is_del INTEGER)",
		"CREATE TABLE "+SALEMONEY+"(money_id INTEGER PRIMARY KEY AUTOINCREMENT,chance_id bigint(20),user_id bigint(20),money double,money_time bigint(20),remark VARCHAR(500))"};
	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VIRSION);
		this.context=context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate has to produce the same schema an upgraded database reaches, so any DDL change
		// here must be repeated in onUpgrade.
		db.execSQL("CREATE TABLE "+SALECALARM+"(alarm_id INTEGER PRIMARY KEY,backlog_id bigint(20))");
		db.execSQL("CREATE TABLE "+RECORD_DRAFT+"(_id INTEGER PRIMARY KEY AUTOINCREMENT,log_type VARCHAR(20),summary VARCHAR(500),plan VARCHAR(500),person_ids VARCHAR(500),person_names VARCHAR(500),files VARCHAR(500),create_date VARCHAR(20),update_date VARCHAR(20),user_id VARCHAR(30))");
		db.execSQL("CREATE TABLE "+PANEL+"(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,panel_name VARCHAR(50),is_show INTEGER,panel_sort INTEGER,user_id INTEGER NOT NULL,panel_id INTEGER NOT NULL)");
		for (String sql : CREATE_SALE_TABLES) {
			db.execSQL(sql);
		}
		Log.v("DBHelper","DBHelper1");
	}

	/**
	 * Creates every table added after the old version, up to the target version, so an upgrade
	 * that skips versions still gets all intermediate tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// t_sale_alarm is never created here, so upgrades rely on it already existing in the older
		// database.
		Log.v("DBHelper","DBHelper");
		if(oldVersion<2 && newVersion>=2) {
			Log.v("DBHelper", "DBHelper2");
			db.execSQL("CREATE TABLE " + RECORD_DRAFT + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,log_type VARCHAR(20),summary VARCHAR(500),plan VARCHAR(500),person_ids VARCHAR(500),person_names VARCHAR(500),files VARCHAR(500),create_date VARCHAR(20),update_date VARCHAR(20),user_id VARCHAR(30))");
		}

		if(oldVersion<3 && newVersion>=3){
			Log.v("DBHelper","DBHelper3");
			// Same DDL as in onCreate; the two copies must be changed together.
			db.execSQL("CREATE TABLE  "+PANEL+"(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,panel_name VARCHAR(50),is_show INTEGER,panel_sort INTEGER,user_id INTEGER NOT NULL,panel_id INTEGER NOT NULL)");
		}

		if(oldVersion<4 && newVersion>=4){
			for (String sql : CREATE_SALE_TABLES) {
				db.execSQL(sql);
			}
		}
	}

}
