/*
 * Reacts to the system download manager's broadcasts. On completion it drops the finished id from
 * the app-wide MyApplication.downloadIds collection that DownloadService fills, then queries that
 * download's row. On a notification click it removes every clicked download from the manager and
 * shows a cancellation toast.
 */
package com.android.wjtv.service;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.android.devlib.util.ToastUtils;
import com.android.wjtv.R;
import com.android.wjtv.application.MyApplication;

/**
 * 下载广播接受者
 *
 */
@SuppressLint("InlinedApi")
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // "download" is the value of Context.DOWNLOAD_SERVICE, so this yields the system
        // DownloadManager.
        DownloadManager dowanloadmanager = (DownloadManager) context.getSystemService("download");
        // 检测下载完成
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            //查询下载信息
            DownloadManager.Query query = new DownloadManager.Query();
            //等到传递下载请求的id
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            // The guard skips removal when the app-wide collection was never created or holds
            // nothing.
            if (MyApplication.downloadIds != null && !MyApplication.downloadIds.isEmpty()) {
                MyApplication.downloadIds.remove(Long.valueOf(id));
            }
            query.setFilterById(id);
            Cursor c = dowanloadmanager.query(query);
            try {
                if (c.moveToFirst()) {
                    //获取文件下载路径
                    c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                }
            } finally {
                // Closing in finally releases the cursor even if reading the row throws.
                c.close();
            }
        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            // 点击广播事件
            // 对当前下载过程中的条目进行处理
            long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            // 将被点击的下载条目停止下载
            dowanloadmanager.remove(ids);
            // 弹出一个Toast提示
            ToastUtils.showToast(context, R.string.cancel_download);
        }
    }
}
