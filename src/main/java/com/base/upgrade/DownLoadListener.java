package com.base.upgrade;

/**
 * Progress of an UpgradeDownLoad, reported to UpgradeService. Sizes are in KB.
 */
public interface DownLoadListener
{
    void start();

    void downLoading(int totalKB, int downKB);

    void finish(UpgradeBean bean, String filePath);

    void md5Checking();

    void md5CheckSuccess(UpgradeBean bean, String filePath);

    void md5CheckFail();

    void cancel();

    void timeOut();

    void errorUrl(String url);

    void errorFile();

    void errorNetwork();

    void errorNoSdcard();

    void errorUnknown();
}
