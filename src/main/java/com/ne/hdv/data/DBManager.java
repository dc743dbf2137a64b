/*
 * Opens a SQLite database file through Android's SQLiteOpenHelper and builds one bookmark table,
 * keyed by an autoincrementing _id, with name, url, mark and icon text columns.
 */
package com.ne.hdv.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBManager extends SQLiteOpenHelper {
    public static final String DB_NAME = "hdvmark.db"; // 데이터베이스 파일명
    public static final int DB_VERSION = 1; // 데이터베이스 버전
    public static final String TABLE_NAME = "hdvmark"; // 테이블명
    
	String quary = "CREATE TABLE "+TABLE_NAME+"("
			+"_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+"name TEXT ,"
			+"url TEXT,"
			+"mark TEXT,"
			+"icon TEXT );";
	    
	public DBManager(Context context){
	        super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created.
		db.execSQL(quary);
	}

	/**
	 * Does nothing, so raising DB_VERSION leaves existing tables with their first schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
