package com.base.download;

/**
 * Progress of a DelTask: one call per file removed, then one when the task is done.
 */
public interface DeleteListener {
    void deleting(DlMedia dlMedia, DlBean dlBean, long delBytes, long totalBytes);

    void deleteFinish();
}
