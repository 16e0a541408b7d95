/*
 * Stores watch history in the watchhistory table, one row per videoid, and reads it back as
 * WatchHistory objects. Like the download DAO, it shares a static database handle that getInstance
 * fills, so the instance must come from there. Adding deletes the old row for the same videoid
 * before inserting, so replaying a video moves it to the top of the sort_time-descending listing.
 */
package com.android.wjtv.utils.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.wjtv.application.MyApplication;
import com.android.wjtv.model.WatchHistory;

import java.util.ArrayList;
import java.util.List;

public class WatchHistoryDao {

    /**
     * Assigned only in getInstance and used by every method.
     */
    static SQLiteDatabase db;

    private static final class WatchHistoryDaoInstance {
        private static final WatchHistoryDao instance = new WatchHistoryDao();
    }

    public static WatchHistoryDao getInstance() {
        if (db == null) {
            db = MyApplication.helper.getWritableDatabase();
        }
        return WatchHistoryDaoInstance.instance;
    }

    /**
     * 添加观看记录
     */
    public void addWatchhistory(String type, int position, String groupid, String videoid, String image, String title, String url, String time) {
        // Removing first keeps a single row per videoid; sort_time is then set to the current
        // milliseconds.
        deleteWatchhistory(videoid);
        String sqlStr = "insert into watchhistory values(?,?,?,?,?,?,?,?,?)";
        // Values follow the table's column order: type, position, groupid, videoid, image, title,
        // url, time, sort_time. Position is the only value bound as a number.
        db.execSQL(sqlStr, new Object[]{String.valueOf(type), position, String.valueOf(groupid), String.valueOf(videoid), String.valueOf(image), String.valueOf(title), String.valueOf(url), String.valueOf(time), String.valueOf(System.currentTimeMillis())});
    }

    /**
     * 删除观看记录
     */
    public void deleteWatchhistory(String videoid) {
        String sqlStr = "delete from watchhistory where videoid=?";
        db.execSQL(sqlStr, new Object[]{String.valueOf(videoid)});

    }

    /**
     * 查询观看记录
     *
     * @return
     */
    public List<WatchHistory> selectWatchhistory() {
        List<WatchHistory> list = new ArrayList<WatchHistory>();
        // Rows come newest first by sort_time, and an empty table yields an empty list.
        Cursor cursor = db.rawQuery("select * from watchhistory order by sort_time desc", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                WatchHistory bean = new WatchHistory();
                bean.type = cursor.getString(cursor.getColumnIndex("type"));
                bean.videoid = cursor.getString(cursor.getColumnIndex("videoid"));
                bean.groupid = cursor.getString(cursor.getColumnIndex("groupid"));
                bean.url = cursor.getString(cursor.getColumnIndex("url"));
                bean.title = cursor.getString(cursor.getColumnIndex("title"));
                bean.image = cursor.getString(cursor.getColumnIndex("image"));
                bean.time = cursor.getString(cursor.getColumnIndex("time"));
                bean.position = cursor.getInt(cursor.getColumnIndex("position"));
                list.add(bean);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 查询一条观看记录，按groupid查询时取最新的一条
     *
     * @return
     */
    public WatchHistory selectOneWatchhistory(String name, String value) {
        WatchHistory bean = null;
        // name is placed into the SQL as a column name, so it must be one of the watchhistory
        // columns; value is bound as text.
        Cursor cursor = db.rawQuery("select * from watchhistory where " + name + "=? order by sort_time desc", new String[]{String.valueOf(value)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                bean = new WatchHistory();
                bean.type = cursor.getString(cursor.getColumnIndex("type"));
                bean.videoid = cursor.getString(cursor.getColumnIndex("videoid"));
                bean.groupid = cursor.getString(cursor.getColumnIndex("groupid"));
                bean.url = cursor.getString(cursor.getColumnIndex("url"));
                bean.title = cursor.getString(cursor.getColumnIndex("title"));
                bean.image = cursor.getString(cursor.getColumnIndex("image"));
                bean.time = cursor.getString(cursor.getColumnIndex("time"));
                bean.position = cursor.getInt(cursor.getColumnIndex("position"));
                // For groupid the loop stops at the first, newest row. For any other column it
                // runs to the end, so the oldest matching row is returned. Null is returned when
                // nothing matches.
                if ("groupid".equals(name)) {
                    break;
                }
            }
            cursor.close();
        }
        return bean;
    }

}
