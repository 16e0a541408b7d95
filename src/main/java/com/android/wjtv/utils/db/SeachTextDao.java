/*
 * Keeps search history in the livesearch table. Adding a text first deletes any equal entry and
 * reinserts it with the current time. Each text is therefore stored once, and the most recent
 * search comes first when the list is read by time.
 */
package com.android.wjtv.utils.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.wjtv.activity.search.model.SearchBean;
import com.android.wjtv.application.MyApplication;

import java.util.ArrayList;

public class SeachTextDao {
	
	SQLiteDatabase db;
	public SeachTextDao(Context context) {
		db = MyApplication.helper.getWritableDatabase();
	}
	
	 
	/**
	 * 添加搜索历史
	 * @param text
	 */
	public void addSeachText(String text){
		deleteSeachText(text);
		String sqlStr = "insert into livesearch(seachtext,time)values(?,?)";
		db.execSQL(sqlStr, new Object[]{String.valueOf(text), String.valueOf(System.currentTimeMillis())});
		
	}
	
	/**
	 * 删除搜索记录，为null时删除全部
	 */
	public void deleteSeachText(String text){
		// A null text leaves out the placeholder and deletes every row.
		String sqlStr = "delete from livesearch"+(text == null ? "":" where seachtext=?");
		if (text == null) {
			db.execSQL(sqlStr);
		} else {
			db.execSQL(sqlStr, new Object[]{text});
		}
		
	}
	
	/**
	 * 查询搜索记录
	 * @return
	 */
	public ArrayList<SearchBean> selectSeachText(){
		ArrayList<SearchBean> list = new ArrayList<SearchBean>();
		Cursor cursor = null;
		// Any query error is printed and the rows read so far are returned, so callers get a
		// possibly empty list rather than an exception.
		try {
			cursor = db.rawQuery("select * from livesearch order by time desc", null);
			while (cursor.moveToNext()) {
				SearchBean bean = new SearchBean();
				bean.name = cursor.getString(cursor.getColumnIndex("seachtext"));
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

}
