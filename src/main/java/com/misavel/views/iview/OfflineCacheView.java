/*
 * Receives download media lists when offline cache loading completes and when cache downloads
 * complete.
 */
package com.misavel.views.iview;

import com.base.download.DlMedia;

import java.util.List;

public interface OfflineCacheView {
    void getOfflineCacheComplete(List<DlMedia> dlMediaList);
    void getCacheDownloadComplete(List<DlMedia> dlMediaList);
}
