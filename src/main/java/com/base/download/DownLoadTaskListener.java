package com.base.download;

/**
 * Told when a DownloadTask has ended, whatever the outcome.
 */
public interface DownLoadTaskListener {
    void taskOver(DownloadTask task);
}
