/*
 * Reads the unfinished or finished download list synchronously from the DownloadManager singleton
 * and hands it to the listener on the caller's thread; a null listener makes either call do
 * nothing.
 */
package com.misavel.model;

import com.base.download.DlMedia;
import com.base.download.DownloadManager;

import java.util.List;

public class OfflineCacheModelImpl implements OfflineCacheModel {
	@Override
	public void getDownlondingComplete(OnListener listener) {
		if(listener != null) {
			listener.getDownlondingSuccess(DownloadManager.getInstance().getDlMediasUnFinished());
		}
	}

	@Override
	public void getDownloadedComplete(OnListener listener) {
		if(listener != null) {
			listener.getDownloadedSuccess(DownloadManager.getInstance().getDlMediasFinished());
		}
	}

	public interface OnListener{
		void getDownlondingSuccess(List<DlMedia> list);
		void getDownloadedSuccess(List<DlMedia> list);
	}
}
