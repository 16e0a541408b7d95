/*
 * Records video downloads in the download_history table and reads them back as LocalVideoBean
 * objects. One shared instance comes from getInstance, which also fills the static db handle that
 * every method uses, so the instance must be obtained through it before any call. queryDownloads
 * joins stored rows with live state from DownloadUtils and keeps only rows whose download is still
 * known there. The other methods look up or delete by download id, group id or URL.
 */
package com.android.wjtv.utils.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.devlib.util.JsonUtils;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.model.LocalVideoBean;
import com.android.wjtv.utils.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao {

    /**
     * Shared by all calls and assigned only in getInstance.
     */
    static SQLiteDatabase db;

    /**
     * Holder class: the single instance is created by class initialization the first time
     * getInstance reads it.
     */
    private static final class DownloadDaoInstance {
        private static final DownloadDao instance = new DownloadDao();
    }

    public static DownloadDao getInstance() {
        if (db == null) {
            db = MyApplication.helper.getWritableDatabase();
        }
        return DownloadDaoInstance.instance;
    }


    /**
     * 增加下载
     *
     * @param download_id
     * @param group_id
     * @param group_name
     * @param group_image
     * @param video_id
     * @param video_name
     * @param video_image
     * @param video_url
     */
    public void addDownload(long download_id, String group_id, String group_name, String group_image, String video_id,
                            String video_name, String video_image, String video_url) {
        // The nine values are positional and must follow the column order in OpenHelper; the last
        // one, download_date, is the current time in milliseconds.
        String sqlStr = "insert into download_history values(?,?,?,?,?,?,?,?,?)";

        db.execSQL(sqlStr, new Object[]{String.valueOf(download_id), String.valueOf(group_id),
                String.valueOf(group_name), String.valueOf(group_image), String.valueOf(video_id),
                String.valueOf(video_name), String.valueOf(video_image), String.valueOf(video_url),
                String.valueOf(System.currentTimeMillis())});

    }


    /**
     * 查询下载历史
     *
     * @param download_id
     * @param video_url
     * @param status      下载row中的状态：-1为所有
     * @return
     */
    public List<LocalVideoBean> queryDownloads(long download_id, String video_url, int status) {
        // Filtering happens only when download_id is positive and JsonUtils.checkStringIsNull
        // accepts video_url. A row then matches on either value; otherwise every row is read.
        boolean hasWhere = download_id > 0 && JsonUtils.checkStringIsNull(video_url);
        String sqlStr = "select * from download_history" + (hasWhere
                ? " where download_id=? or video_url=?" : "");

        List<LocalVideoBean> list = new ArrayList<LocalVideoBean>();
        Cursor cursor = db.rawQuery(sqlStr, hasWhere
                ? new String[]{String.valueOf(download_id), String.valueOf(video_url)} : null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                LocalVideoBean bean = new LocalVideoBean();

                bean.download_id = Long.parseLong(cursor.getString(cursor.getColumnIndex("download_id")));
                bean.download_id = Long.parseLong(cursor.getString(cursor.getColumnIndex("download_id")));
                bean.group_id = cursor.getString(cursor.getColumnIndex("group_id"));
                bean.video_image = cursor.getString(cursor.getColumnIndex("video_image"));
                bean.group_name = cursor.getString(cursor.getColumnIndex("group_name"));
                bean.video_id = cursor.getString(cursor.getColumnIndex("video_id"));
                bean.video_name = cursor.getString(cursor.getColumnIndex("video_name"));
                bean.video_url = cursor.getString(cursor.getColumnIndex("video_url"));
                // Rows are dropped when their id is not positive or DownloadUtils reports no
                // status for it. A status of -1 keeps every remaining row; any other value keeps
                // only rows whose current status equals it.
                if (bean.download_id > 0) {
                    DownloadUtils.DownloadStatus downloadStatus = DownloadUtils.getInstance().queryDownloadStatus(bean.download_id);
                    if (downloadStatus != null) {
                        if (-1 != status) {
                            if (downloadStatus.status == status) {
                                list.add(bean);
                            }
                        } else {
                            list.add(bean);
                        }
                    }
                }
            }
            cursor.close();
        }
        return list;
    }

    public String queryDownloadIdByUrl(String url) {
        String sqlStr = "select download_id from download_history where video_url=?";
        Cursor cursor = db.rawQuery(sqlStr, new String[]{String.valueOf(url)});
        String id = null;
        // Only the first matching row is read, and null is returned when no row has this URL.
        if (null != cursor && cursor.moveToNext()) {
            id = cursor.getString(cursor.getColumnIndex("download_id"));
        }
        if (null != cursor) {
            cursor.close();
        }
        return id;

    }


    public void deleteDownload(long download_id, String group_id, String video_url) {
        String deleteStr = " where download_id=?";
        String arg = String.valueOf(download_id);
        // Filters are tried in order: a positive download_id, then group_id, then video_url. When
        // none applies, every row is deleted.
        if (download_id <= 0) {
            if (JsonUtils.checkStringIsNull(group_id)) {
                deleteStr = " where group_id=?";
                arg = String.valueOf(group_id);
            } else if (JsonUtils.checkStringIsNull(video_url)) {
                deleteStr = " where video_url=?";
                arg = String.valueOf(video_url);
            } else {
                // 无条件时删除全部
                deleteStr = "";
                arg = null;
            }
        }

        String sqlStr = "delete from download_history" + deleteStr;
        // The unfiltered delete has no placeholder to bind, so the argument-free execSQL is used.
        if (arg == null) {
            db.execSQL(sqlStr);
        } else {
            db.execSQL(sqlStr, new Object[]{arg});
        }

    }

}
