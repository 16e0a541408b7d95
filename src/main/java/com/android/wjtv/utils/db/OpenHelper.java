/*
 * Creates and versions the app's SQLite database "xsc.db" with four tables used by the DAO
 * classes: watch history, search text, live appointments and download history. The DAOs insert
 * positionally without naming columns, so each table's column order here fixes the order of the
 * values they bind.
 */
package com.android.wjtv.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpenHelper extends SQLiteOpenHelper {
	
	public static final String TABLE_WATCHHISTORY = "watchhistory";
	public static final String TABLE_LIVESEARCH = "livesearch";
	public static final String TABLE_LIVE_APPOINTMENT = "live_appointment";
	public static final String TABLE_DOWNLOAD_HISTORY="download_history";

	public OpenHelper(Context context) {
		// Database version 1; raising this number triggers onUpgrade on existing installs.
		super(context, "xsc.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		/*
		 * 观看记录表包括字段：
		 * type:类型
		 * videoid:视频id或者视频组id等
		 * image:图片地址
		 * title:标题
		 * url:视频地址
		 * time:观看到的那一刻
		 * sort_time:观看到的那一刻System.currentTimeMillis()
		 * */
		db.execSQL("create table if not exists watchhistory(type integer," +
				"position integer," +
				"groupid text," +
					"videoid text," +
					"image text," +
					"title text," +
					"url text," +
 					"time text," +
					"sort_time text)");

		db.execSQL("create table if not exists livesearch(" +
				"seachtext text," +
				"time text)");
		
		// The column order f_id, nid, live_value matches the three-value insert in
		// AppointmentDBDao.
		db.execSQL("create table if not exists live_appointment(" +
				"f_id text," +
				"nid text," +
				"live_value text)");
		
		/**
		 * 下载历史表
		 */
		db.execSQL("create table if not exists download_history(" +
				"download_id text,"+
				"group_id text,"+
				"group_name text,"+
				"group_image text,"+
                "video_id text,"+
				"video_name text,"+
				"video_image text,"+
				"video_url text,"+
				"download_date text)");
		
		
		
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 // Upgrading discards all stored history, searches, appointments and downloads, because
		 // every table is dropped and then recreated empty by onCreate.
		 db.execSQL("DROP TABLE IF EXISTS " + TABLE_WATCHHISTORY);
		 db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIVESEARCH);
		 db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIVE_APPOINTMENT);
		 db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD_HISTORY);
		 onCreate(db);
	}

}
