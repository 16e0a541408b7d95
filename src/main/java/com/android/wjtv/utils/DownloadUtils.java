package com.android.wjtv.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.android.wjtv.model.LocalVideoBean;
import com.android.wjtv.service.DownloadService;
import com.android.wjtv.utils.db.DownloadDao;

/**
 * Video downloads through the system DownloadManager: DownloadService enqueues them and records
 * them in download_history; this class starts them and reads their state back.
 */
public class DownloadUtils {

	/** Where DownloadManager publishes changes of the app's own downloads. */
	private static final Uri MY_DOWNLOADS = Uri.parse("content://downloads/my_downloads");

	private static final DownloadUtils instance = new DownloadUtils();
	private DownloadManager downloadManager;

	public static DownloadUtils getInstance() {
		return instance;
	}

	public void initDownloadManager(Context context) {
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	public void download(Context context, LocalVideoBean bean) {
		context.startService(new Intent(context, DownloadService.class).putExtra("data", bean));
	}

	/**
	 * True when this url was downloaded before and DownloadManager still knows that download.
	 */
	public boolean checkIsDownload(String url) {
		String id = DownloadDao.getInstance().queryDownloadIdByUrl(url);
		return id != null && queryDownloadStatus(Long.parseLong(id)) != null;
	}

	/**
	 * The manager's state of one download, or null when it has no such download.
	 */
	public DownloadStatus queryDownloadStatus(long downloadId) {
		if (downloadManager == null) {
			return null;
		}
		Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
		if (c == null) {
			return null;
		}
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			DownloadStatus status = new DownloadStatus();
			status.status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			status.currentSize = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			status.totalSize = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			status.filePath = localUri == null ? null : Uri.parse(localUri).getPath();
			return status;
		} finally {
			c.close();
		}
	}

	/**
	 * Cancels the download and deletes its file.
	 */
	public void removeFileById(long downloadId) {
		if (downloadManager != null && downloadId > 0) {
			downloadManager.remove(downloadId);
		}
	}

	public void registObserver(Context context, ContentObserver observer) {
		context.getContentResolver().registerContentObserver(MY_DOWNLOADS, true, observer);
	}

	public void unregistObserver(Context context, ContentObserver observer) {
		context.getContentResolver().unregisterContentObserver(observer);
	}

	public static class DownloadStatus {
		/** One of DownloadManager.STATUS_*. */
		public int status;
		public long currentSize;
		public long totalSize;
		public String filePath;
	}
}
