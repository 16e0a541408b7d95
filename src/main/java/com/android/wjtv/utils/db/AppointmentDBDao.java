/*
 * Stores live-channel appointments in the live_appointment table, keyed by f_id and nid, with the
 * channel kept as JSON in live_value. addAppointment consults hasAppointment, which runs
 * queryAppointment. Duplicates are therefore judged by the same either-id match that is used for
 * reading and deleting.
 */
package com.android.wjtv.utils.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.wjtv.activity.Live.model.LiveChannelBean;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.model.CommBiz;

import java.util.ArrayList;

public class AppointmentDBDao {
	
	SQLiteDatabase db;
	
	/**
	 * Each instance fetches the writable database from MyApplication.helper, so that helper must
	 * exist before construction.
	 */
	public AppointmentDBDao() {
		db = MyApplication.helper.getWritableDatabase();
	}
	
	/**
	 * 增加预约
	 * @param f_id
	 * @param nid
	 * @param value
	 * @return 已存在预约时为true
	 */
	public boolean addAppointment(String f_id,String nid,String value){
		boolean b = false;
		// A row matching either f_id or nid counts as existing, so nothing is inserted and true is
		// returned; false means a new row was written.
		if(!hasAppointment(f_id, nid)){
			String sqlStr = "insert into live_appointment values(?,?,?)";
			db.execSQL(sqlStr, new Object[]{String.valueOf(f_id), String.valueOf(nid), String.valueOf(value)});
			b = false;
		}else{
			b = true;
		}
		return b;
	}
	
	public boolean hasAppointment(String f_id,String nid){
		ArrayList<LiveChannelBean> list = queryAppointment(f_id, nid);
		return list != null && !list.isEmpty();
	}
	
	public void deleteAppointment(String f_id,String nid){
		// Every row whose f_id or nid matches is removed, so one call can drop several
		// appointments.
		String sql = "delete from " + OpenHelper.TABLE_LIVE_APPOINTMENT +
				" where f_id=? or nid=?";
		db.execSQL(sql, new Object[]{String.valueOf(f_id), String.valueOf(nid)});
	}
	
	public ArrayList<LiveChannelBean> queryAppointment(String f_id,String nid){
		// The whole table is returned only when both ids are null; otherwise a row matches on
		// either id.
		boolean isAll = f_id == null && nid == null;
		String sqlStr = "select * from live_appointment"+ (isAll ? "" : " where f_id=? or nid=?");
		Cursor cursor = db.rawQuery(sqlStr, isAll ? null : new String[]{String.valueOf(f_id), String.valueOf(nid)});
		ArrayList<LiveChannelBean> list = new ArrayList<LiveChannelBean>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String value = cursor.getString(cursor.getColumnIndex("live_value"));
				// The channel is rebuilt from the stored JSON through Gson, and its nid is then
				// overwritten from the row's own nid column.
				LiveChannelBean liveChannlBean = CommBiz.getInstance().getGson().fromJson(value, LiveChannelBean.class);
				liveChannlBean.nid = cursor.getString(cursor.getColumnIndex("nid"));
				list.add(liveChannlBean);
			}
			cursor.close();
		}
		return list;
	}
	
	public String queryNidByEpgId(String f_id){
		String sql = "select nid from live_appointment where f_id=?";
		String nid = null;
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(f_id)});
		if (cursor != null) {
			// When several rows match, the last row's nid wins; null is returned when none match.
			while (cursor.moveToNext()) {
				nid = cursor.getString(cursor.getColumnIndex("nid"));
			}
			cursor.close();
		}
		return nid;
	}
	 
}
