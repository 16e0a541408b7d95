package com.base.download;

import com.jalnotor.sdk.media.UrlBean;

import java.util.List;

/**
 * States of the downloads of DownloadManager, passed on to the screens and the notification.
 */
public interface DownLoadListener {
    void addDownloads(DlMedia dlMedia, List<UrlBean> urls);

    void delDlBean(List<DlBean> dlBeans);

    void analyze(DlBean dlBean);

    void start(DlBean dlBean);

    void downloading(DlBean dlBean);

    void pause(DlBean dlBean);

    void finish(DlBean dlBean);

    void timeOut(DlBean dlBean);

    void errorUrl(DlBean dlBean);

    void errorFile(DlBean dlBean);

    void errorNetWork(DlBean dlBean);

    void errorNoSdcard(DlBean dlBean);

    void errorSdcardFull(DlBean dlBean);

    void errorUnknown(DlBean dlBean);
}
