/*
 * Started service that turns each start intent into one system download. It reads a LocalVideoBean
 * from the "data" extra, enqueues its video_url with DownloadManager into the app's download
 * folder, and records the returned id in MyApplication.downloadIds, MyApplication.downloadMap
 * (keyed by video_id) and the DownloadDao database. It stops itself after every command, while the
 * download itself continues inside DownloadManager and is later reported to DownloadReceiver.
 */
package com.android.wjtv.service;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.android.wjtv.R;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.model.ConstData;
import com.android.wjtv.model.LocalVideoBean;
import com.android.wjtv.utils.db.DownloadDao;

@TargetApi(11)
public class DownloadService extends Service {

	private DownloadManager dowanloadmanager = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// onCreate runs before any onStartCommand, so the manager is set before download uses it.
		initDownloadManager(getApplicationContext());
		super.onCreate();
	}

	public void initDownloadManager(Context context) {
		dowanloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		download(intent);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 下载
	 * 
	 * @param intent
	 */
	private void download(Intent intent) {
		// A null intent skips enqueuing, but the service still stops itself below.
		if (intent != null) {
			LocalVideoBean bean = (LocalVideoBean) intent.getSerializableExtra("data");
			String link = bean.video_url;
			Uri uri = Uri.parse(link);
			// The destination set below is ConstData.DEFAULT_DOWNLOADLIST_FOLDER plus the link's
			// last path segment; a link ending in /v/clip.mp4 saves as clip.mp4, so links sharing
			// a final segment target the same file.
			Request request = new Request(uri);
			// 隐藏下载通知栏
			request.setNotificationVisibility(Request.VISIBILITY_HIDDEN);
			request.setDescription(getString(R.string.click_cancel_download));
			// setAllowedNetworkTypes 允许用户下载的网络类型
			request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);
			// 不允许漫游时下载
			request.setAllowedOverRoaming(false);
			// 指定目录 指定绝对路径
			request.setDestinationUri(Uri.parse("file://" + ConstData.DEFAULT_DOWNLOADLIST_FOLDER + "/" + link.substring(link.lastIndexOf("/") + 1)));
			// 添加这个下载请求到下载队列，并返回一个唯一的下载
			// enqueue 排队
			// 代表此次下载任务的ID
			long download_id = dowanloadmanager.enqueue(request);
			// The id goes into the list that DownloadReceiver prunes on completion, and into a map
			// from video_id to download id.
			MyApplication.downloadIds.add(download_id);
			MyApplication.downloadMap.put(bean.video_id, download_id);
			// 将下载信息保存到数据库
			DownloadDao.getInstance().addDownload(download_id, bean.group_id, bean.group_name, bean.group_image, bean.video_id, bean.video_name, bean.video_image, bean.video_url);
		}
		// Stopping here ends the service after each request, because DownloadManager carries on
		// the transfer by itself.
		stopSelf();
	}
}
